/*
 * Tests the video picker reached from the home tiles. Media is a ContentProvider registered under
 * the media authority that MediaStore uses; it answers every query with the installed files and
 * records delete arguments. open() makes two real clips, installs them, registers their durations,
 * grants storage permissions, taps a home tile and builds VideoListActivity from the intent that
 * tile started. Rows are built straight from the list adapter, and a tapped row is checked for the
 * screen it opens and the path and duration it passes.
 */
package com.quaranor.videovoice.changer.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    /**
     * Its fields are static and shared by every instance, so install() resets them before each
     * use.
     */
    public static class Media extends ContentProvider {
        static File[] videos;
        static ArrayList<String> deleted;

        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        /**
         * Records the first selection argument, the deleted file's path in MyworkActivityTest, and
         * reports one row deleted.
         */
        public int delete(Uri u, String s, String[] a) {
            return deleted.add(a[0]) ? 1 : 0;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "duration", "_data"});
            for (int i = 0; i < videos.length; i++) {
                // The duration column is (i + 2) * 1000, giving 2000 and 3000 ms, which match the
                // lengths of the two clips open() makes; _id is the row index.
                c.addRow(new Object[]{i, videos[i].getName(), (i + 2) * 1000, videos[i].getPath()});
            }
            return c;
        }

        static void install(File... files) {
            videos = files;
            deleted = new ArrayList<>();
            Robolectric.buildContentProvider(Media.class).create("media");
        }
    }

    /**
     * Keys the media info by a URI data source with no context.
     */
    static void duration(Uri u, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(null, u), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    private ListView list;

    private VideoListActivity open(int tile) throws Exception {
        File a = TestSupport.video("Movies/Beach.mp4", 2);
        File b = TestSupport.video("Movies/Party.mp4", 3);
        Media.install(a, b);
        duration(Uri.fromFile(a), 2000);
        duration(Uri.fromFile(b), 3000);
        // Both storage permissions are granted, so the tile goes straight to the list;
        // deniedStorageOpensNoList covers the other case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(tile).performClick();
        VideoListActivity v = Robolectric.buildActivity(VideoListActivity.class, TestSupport.waitForStartedActivity()).setup().get();
        list = v.findViewById(R.id.list_video);
        return v;
    }

    private View row(int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private String text(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    /**
     * The create listener must be in place before the click so that it sees every MediaPlayer made
     * from then on. After the tap, the helper checks the target screen, the path and duration
     * extras, and that the picker finishes.
     */
    private void tap(VideoListActivity v, String screen, String name, int ms) {
        final ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        row(0).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState()); // the player that read the duration
        Intent next = shadowOf(v).getNextStartedActivity();
        assertEquals(screen, next.getComponent().getShortClassName());
        assertEquals(TestSupport.storage("Movies/" + name).getPath(), next.getStringExtra(ListViewAdapter.EXTRA_VIDEO_PATH));
        assertEquals(ms, next.getIntExtra(ListViewAdapter.VIDEO_TOTAL_DURATION, 0));
        assertTrue(v.isFinishing());
    }

    @Test
    public void voiceChangerListsSearchesAndOpensTrimmer() throws Exception {
        VideoListActivity v = open(R.id.video_cutter);
        assertEquals(2, list.getCount());
        assertEquals("Beach.mp4", text(0, R.id.tv_movie));
        // 2000 ms is shown as minutes and seconds, 00:02.
        assertEquals("Duration - 00:02", text(0, R.id.tv_duration));
        assertEquals("Duration - 00:03", text(1, R.id.tv_duration));
        // A Glide target tag on the thumbnail shows that an image load was started for that row.
        assertNotNull(row(1).findViewById(R.id.img_thumbnail).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        ((EditText) v.findViewById(R.id.et_search)).setText("PAR");
        // "PAR" matches Party.mp4 regardless of case, leaving one row, so row 0 is then Party with
        // 3000 ms.
        assertEquals(1, list.getCount());
        tap(v, ".VideoToRingToneActivity", "Party.mp4", 3000);
    }

    @Test
    public void searchEmptyRestoresAndSilentOpens() throws Exception {
        VideoListActivity v = open(R.id.silent_video);
        EditText q = v.findViewById(R.id.et_search);
        // A query matching nothing shows the empty label; clearing it brings back both rows.
        q.setText("zz");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_empty).getVisibility());
        q.setText("");
        assertEquals(2, list.getCount());
        tap(v, ".SilentVideoActivity", "Beach.mp4", 2000);
    }

    @Test
    public void deniedStorageOpensNoList() {
        MainActivity h = Robolectric.buildActivity(MainActivity.class).setup().get();
        h.findViewById(R.id.video_cutter).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest r = shadowOf(h).getLastRequestedPermission();
        // Both permissions are answered with -1, denied. The first activity popped is the
        // platform's permission request, so no list screen was started before it.
        h.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1, -1});
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(h).getNextStartedActivity().getAction());
    }
}
