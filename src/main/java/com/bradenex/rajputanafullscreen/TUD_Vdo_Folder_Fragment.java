/*
 * Lists the device's video folders in one grid; tapping a folder hides that grid and shows a
 * second grid with the folder's videos. Folder rows come from one grouped MediaStore query, each
 * with a video count from its own query. Videos are read from a cursor on the UI thread, their
 * adapter is created on a worker thread and attached back on the UI thread. Thumbnails come from
 * ProcessGalleryFile tasks started for visible cells once scrolling stops and cancelled when it
 * starts, tracked in the tasks set. Tapping a video stores its path in the static path field, sets
 * flags in TUD_Utills and opens TUD_PlayVideoActivity.
 */
package com.bradenex.rajputanafullscreen;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bradenex.rajputanafullscreen.utills.ProcessGalleryFile;
import com.bradenex.rajputanafullscreen.utills.TUD_MediaType;
import com.bradenex.rajputanafullscreen.utills.TUD_Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TUD_Vdo_Folder_Fragment extends Fragment {
    View rootView;
    GridView albumGridView;
    private ArrayList<TUD_GalleryPhotoAlbum> arrayListAlbums;
    private TUD_GalleryAlbumAdapter galleryAlbumAdapter;
    GridView mGridView;
    /**
     * Set just before the player opens; being static, it is read through the class rather than
     * through this fragment.
     */
    public static String path;
    private Cursor mVideoCursor = null;
    /**
     * The videos of the tapped folder, newest first; the adapter shows them and item clicks index
     * into them by position.
     */
    private List<TUD_MediaObject> cursorData;
    private TUD_ImageAdapterTUD mAdapter;

    /**
     * Thumbnail tasks started at the last scroll stop; cancelAll cancels and removes each of them
     * when scrolling resumes.
     */
    Set<ProcessGalleryFile> tasks = new HashSet<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.tud_fragment_folder, container, false);
        albumGridView = rootView.findViewById(R.id.ListView);
        mGridView = rootView.findViewById(R.id.mGridView);

        arrayListAlbums = new ArrayList<TUD_GalleryPhotoAlbum>();
        // The folder queries run synchronously on the UI thread while the view is being built.
        getVideoList();
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                albumGridView.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                // Videos are matched by bucket id, so folders with the same name in different
                // places keep their own lists.
                initVideoImages(String.valueOf(arrayListAlbums.get(position).getBucketId()));
            }
        });

        return rootView;
    }

    private void getVideoList() {
        // The grouping in the selection refers to columns by position, so BUCKET_ID must stay
        // first and BUCKET_DISPLAY_NAME second.
        String[] projection = {MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DATA};

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Sorting by the newest date in each group puts the folder with the most recent video
        // first.
        final String orderBy = "MAX(" + MediaStore.Video.Media.DATE_TAKEN + ")";
        // The selection smuggles a GROUP BY in to get one row per bucket
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, "1) GROUP BY 1,(2", null, orderBy +
                " DESC");
        Log.v("ListingImages", " query count=" + cursor.getCount());

        if (cursor.moveToFirst()) {
            String bucketName, dateTaken, data;
            long bucketId;
            int bucketColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            int dateColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
            do {
                bucketName = cursor.getString(bucketColumn);
                dateTaken = cursor.getString(dateColumn);
                data = cursor.getString(dataColumn);
                bucketId = cursor.getInt(bucketIdColumn);

                // Rows with a null or empty folder name are skipped, so such folders never appear
                // in the grid.
                if (bucketName != null && bucketName.length() > 0) {
                    TUD_GalleryPhotoAlbum obj = new TUD_GalleryPhotoAlbum();
                    obj.setBucketId(bucketId);
                    obj.setBucketName(bucketName);
                    obj.setDateTaken(dateTaken);
                    obj.setData(data);
                    // Each kept folder costs one extra query to count its videos.
                    obj.setTotalCount(videoCountByAlbum(String.valueOf(bucketId)));
                    arrayListAlbums.add(obj);

                    Log.v("ListingImages", " bucket=" + bucketName
                            + "  date_taken=" + dateTaken + "  _data=" + data
                            + " bucket_id=" + bucketId);
                }
            } while (cursor.moveToNext());

        }
        cursor.close();

        setData();

    }

    /**
     * An empty folder list leaves albumGridView without an adapter; the first non-empty call
     * creates the adapter, and the list is then passed to it and attached.
     */
    private void setData() {
        if (arrayListAlbums.size() > 0) {
            if (galleryAlbumAdapter == null) {
                galleryAlbumAdapter = new TUD_GalleryAlbumAdapter(getActivity());
            } else {
                galleryAlbumAdapter.notifyDataSetChanged();
            }
            galleryAlbumAdapter.setData(arrayListAlbums);
            albumGridView.setAdapter(galleryAlbumAdapter);
        }
    }

    /**
     * Returns the number of videos in the bucket; any failure, including a null cursor, is caught
     * and gives 0.
     */
    private int videoCountByAlbum(String bucket_id) {
        try {
            String where = MediaStore.Video.Media.BUCKET_ID + " = ?";
            Cursor cur = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, where, new String[]{bucket_id}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            int count = cur.getCount();
            cur.close();
            if (count > 0) {
                return count;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads the folder's videos newest first. When the folder has none, cursorData and the video
     * grid stay as they were, although the visibility swap has already happened.
     */
    private void initVideoImages(String bucket_id) {
        try {

            String where = MediaStore.Video.Media.BUCKET_ID + " = ?";
            mVideoCursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    where, new String[]{bucket_id}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (mVideoCursor.getCount() > 0) {
                cursorData = new ArrayList<>();
                cursorData.addAll(TUD_Utils.extractMediaList(mVideoCursor, TUD_MediaType.VIDEO));
                // Hands the list to a worker thread; all view changes are posted back to the UI
                // thread inside the runnable.
                new Thread(loadVideosRunnable).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter on the worker thread, then on the UI thread gives it the data, wires the
     * scroll and click listeners and attaches it to mGridView.
     */
    Runnable loadVideosRunnable = new Runnable() {
        @Override
        public void run() {
            if (!cursorData.isEmpty()) {
                Log.v("cursorData.size", String.valueOf(cursorData.size()));
                mAdapter = new TUD_ImageAdapterTUD(getActivity());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(cursorData);
                        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView absListView, int i) {
                                View view;
                                TUD_ImageAdapterTUD.ViewHolder holder;
                                // Only when scrolling stops does each visible child get a
                                // thumbnail task; any other state cancels them all, so no
                                // thumbnails load during a fling.
                                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                    mAdapter.setFirstTime(false);
                                    int count = absListView.getChildCount();
                                    for (int j = 0; j < count; j++) {
                                        view = absListView.getChildAt(j);
                                        holder = (TUD_ImageAdapterTUD.ViewHolder) view.getTag();
                                        // A child without a holder ends the whole pass, so the
                                        // children after it get no task until the next stop.
                                        if (holder == null)
                                            return;
                                        ProcessGalleryFile task = new ProcessGalleryFile(holder.imgThumb, holder
                                                .videoDuration, holder.object.getPath(), holder.object
                                                .getMediaType());
                                        if (tasks == null)
                                            tasks = new HashSet<>();

                                        // A task is added only after execute succeeds, so one that
                                        // throws is not recorded and can be tried again at the
                                        // next stop.
                                        if (!tasks.contains(task)) {
                                            try {
                                                task.execute();
                                                tasks.add(task);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }
                                } else {
                                    try {
                                        cancelAll();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }

                            @Override
                            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                            }

                            // Cancels each task with interruption and removes it through the
                            // iterator, so the set is empty and every visible cell gets a fresh
                            // task at the next stop.
                            public void cancelAll() throws Exception {
                                for (Iterator<ProcessGalleryFile> iterator = tasks.iterator();
                                     iterator.hasNext(); ) {
                                    ProcessGalleryFile tsk = iterator.next();
                                    tsk.cancel(true);
                                    iterator.remove();
                                }
                            }
                        });
                        mGridView.setAdapter(mAdapter);
                        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                // pos indexes cursorData, the same list handed to the adapter, so
                                // the path matches the tapped cell; the flags are set before the
                                // player starts.
                                path = cursorData.get(pos).getPath();
                                TUD_Utills.isHome = false;
                                TUD_Utills.isFromVdoFolder = true;
                                Intent playvideo = new Intent(getActivity(), TUD_PlayVideoActivity.class);
                                startActivity(playvideo);

                            }
                        });
                    }
                });
            }
        }
    };
}
