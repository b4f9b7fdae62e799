/*
 * Exercises both tabs of the main screen end to end. A status-tab tap must reach the player with a
 * raw resource URI. A folders-tab tap must pass through the album grid, the video grid and the
 * durations, then reach the player with a file path.
 */
package com.bradenex.rajputanafullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds the player from the intent the main screen started and returns its video view, so a
     * test can check what would be played.
     */
    private static VideoView playerVideo(Intent intent) {
        TUD_PlayVideoActivity player = Robolectric.buildActivity(TUD_PlayVideoActivity.class, intent).setup().get();
        return player.findViewById(R.id.video);
    }

    @Test
    public void statusTabPlaysTheTappedRawVideo() {
        TUD_MainActivity main = Robolectric.buildActivity(TUD_MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        // Both tabs are checked through the static adapter the activity stored, which must also be
        // the one the pager holds.
        assertEquals(2, TUD_Utills.tabPagerAdapter.getCount());
        assertEquals("Video Folders", TUD_Utills.tabPagerAdapter.getPageTitle(1));
        assertTrue(TUD_Utills.tabPagerAdapter.getItem(1) instanceof TUD_Vdo_Folder_Fragment);
        assertEquals(TUD_Utills.tabPagerAdapter, pager.getAdapter());

        ListView list = main.findViewById(R.id.lvStatus);
        // Position 1 of the reflected raw names is expected to be status2, and the player's URI
        // then ends with that resource's id.
        list.performItemClick(null, 1, 1);
        assertEquals("status2", TUD_Vid_Status_Fragment.vdoName);
        VideoView video = playerVideo(shadowOf(main).getNextStartedActivity());
        assertEquals("android.resource://com.bradenex.rajputanafullscreen/" + R.raw.status2,
                shadowOf(video).getVideoURIString());
    }

    @Test
    public void foldersTabListsFoldersThenVideosWithDurationThenPlays() throws Exception {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        movies.mkdirs();
        camera.mkdirs();
        // notes.txt sits in Camera and must not be counted as a video, which is why Camera shows
        // 1.
        File first = new File(movies, "a.mp4"), second = new File(movies, "b.mp4"), older = new File(camera, "c.mp4");
        for (File video : new File[]{first, second, older, new File(camera, "notes.txt")})
            video.createNewFile();
        // Folders come newest first by their newest video, videos newest first.
        older.setLastModified(1500000L);
        // The newest file in Movies is at 2000000 and the newest in Camera at 1500000, so Movies
        // is row 0; inside Movies, a at 2000000 comes before b at 1000000.
        first.setLastModified(2000000L);
        second.setLastModified(1000000L);
        // Only a gets a duration, 65000 ms, which cell 0 must show as 01:05.
        ShadowMediaMetadataRetriever.addMetadata(first.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // Registered before the activity is built, so the folder fragment's first query sees these
        // files.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");

        TUD_MainActivity main = Robolectric.buildActivity(TUD_MainActivity.class).setup().get();
        GridView folders = main.findViewById(R.id.ListView);
        assertEquals(2, folders.getAdapter().getCount());
        View row = folders.getAdapter().getView(0, null, folders);
        assertEquals("Movies", text(row, R.id.albumName));
        assertEquals("2 videos", text(row, R.id.albumCount));
        assertEquals("1 videos", text(folders.getAdapter().getView(1, null, folders), R.id.albumCount));

        // Opening a folder hides the album grid and fills the video grid. Thumbnails and durations
        // come from background tasks, hence the waits.
        folders.performItemClick(null, 0, 0);
        GridView videos = main.findViewById(R.id.mGridView);
        Wait.until(() -> videos.getAdapter() != null && videos.getChildCount() == 2);
        assertEquals(View.GONE, folders.getVisibility());
        Wait.until(() -> "01:05".equals(text(videos.getChildAt(0), R.id.videoDuration)));

        videos.performItemClick(null, 0, 0);
        // A tap on a video sets isFromVdoFolder and the static path, and the player plays that
        // path as given.
        assertTrue(TUD_Utills.isFromVdoFolder);
        assertEquals(first.getPath(), TUD_Vdo_Folder_Fragment.path);
        assertEquals(first.getPath(), shadowOf(playerVideo(shadowOf(main).getNextStartedActivity())).getVideoURIString());
    }
}
