/*
 * An immutable value that pairs a file path with a TUD_MediaType. Both fields are final, only the
 * constructor sets them, and the getters return them unchanged.
 */
package com.bradenex.rajputanafullscreen;

import com.bradenex.rajputanafullscreen.utills.TUD_MediaType;

/**
 * One media file: its path and its kind.
 */
public class TUD_MediaObject {
    private final String path;
    private final TUD_MediaType mediaType;

    public TUD_MediaObject(String path, TUD_MediaType mediaType) {
        this.path = path;
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public TUD_MediaType getMediaType() {
        return mediaType;
    }
}
