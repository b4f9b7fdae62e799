/*
 * Reads the duration and builds a mini thumbnail off the main thread, then writes both into the
 * views in onPostExecute on the main thread. The views are held until the task ends.
 */
package com.bradenex.rajputanafullscreen.utills;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loads one video's thumbnail into an ImageView and its duration, as mm:ss, into a TextView.
 * Two tasks are equal when their paths are, so a set holds one task a video.
 */
public class ProcessGalleryFile extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView imageView;
    private final TextView durationView;
    private final String path;
    private String duration;

    public ProcessGalleryFile(ImageView imageView, TextView durationView, String path, TUD_MediaType mediaType) {
        this.imageView = imageView;
        this.durationView = durationView;
        this.path = path;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Any failure here, such as an unreadable file or a null duration that parseLong rejects,
        // leaves duration null, and the thumbnail is still attempted.
        try {
            retriever.setDataSource(path);
            long millis = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Minutes are not wrapped into hours: 65000 ms gives 1 minute and 65 % 60 = 5 seconds,
            // so 01:05, while 3725000 ms gives 62:05.
            duration = String.format("%02d:%02d", millis / 60000, millis / 1000 % 60);
            retriever.release();
        } catch (Exception ignored) {
        }
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        durationView.setText(duration);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProcessGalleryFile && path.equals(((ProcessGalleryFile) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
