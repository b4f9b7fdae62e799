/*
 * Serves TUD_MediaObject items to a grid and keeps each cell's thumbnail and duration views in a
 * ViewHolder stored as the view's tag. Outside code sets the flag through setFirstTime, and that
 * flag decides whether getView starts a ProcessGalleryFile task.
 */
package com.bradenex.rajputanafullscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenex.rajputanafullscreen.utills.ProcessGalleryFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Video grid of one folder. While firstTime is true each cell starts its own thumbnail task, so
 * the first screen is filled before any scroll; after that the fragment starts them when
 * scrolling stops.
 */
public class TUD_ImageAdapterTUD extends BaseAdapter {
    private final Context context;
    private List<TUD_MediaObject> data = new ArrayList<>();
    private boolean firstTime = true;

    public TUD_ImageAdapterTUD(Context context) {
        this.context = context;
    }

    public void setData(List<TUD_MediaObject> data) {
        this.data = data;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Ids are positions, so an item's id changes whenever the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once for each inflated cell, and a recycled cell brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tud_video_item, parent, false);
            holder = new ViewHolder();
            holder.imgThumb = convertView.findViewById(R.id.imgThumb);
            holder.videoDuration = convertView.findViewById(R.id.videoDuration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder is pointed at the current item on every bind, so code that reads a cell's
        // holder later gets the item the cell shows now.
        holder.object = data.get(position);
        if (firstTime)
            new ProcessGalleryFile(holder.imgThumb, holder.videoDuration, holder.object.getPath(),
                    holder.object.getMediaType()).execute();
        return convertView;
    }

    static class ViewHolder {
        ImageView imgThumb;
        TextView videoDuration;
        TUD_MediaObject object;
    }
}
