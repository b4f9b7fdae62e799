/*
 * Binds a list of TUD_GalleryPhotoAlbum objects to a grid, one cell per album. Each cell shows the
 * album's bucket name and total count. getCount, getItem and getView all read whichever list
 * setData passed last.
 */
package com.bradenex.rajputanafullscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Folder grid: each folder's name and its video count.
 */
public class TUD_GalleryAlbumAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<TUD_GalleryPhotoAlbum> albums = new ArrayList<>();

    public TUD_GalleryAlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so a grid that already shows
     * rows needs that call before it redraws.
     */
    public void setData(ArrayList<TUD_GalleryPhotoAlbum> albums) {
        this.albums = albums;
    }

    public int getCount() {
        return albums.size();
    }

    public Object getItem(int position) {
        return albums.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and both texts are rewritten below, so no text from
        // its earlier album remains.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.tud_album_item, parent, false);
        TUD_GalleryPhotoAlbum album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.albumName)).setText(album.getBucketName());
        ((TextView) convertView.findViewById(R.id.albumCount)).setText(album.getTotalCount() + " videos");
        return convertView;
    }
}
