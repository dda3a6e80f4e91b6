/*
 * Covers the saved-videos grid and the viewer screen that it opens. Clips are real ffmpeg videos
 * under VideoVoiceChanger/silent with a 2000 ms duration registered for ShadowMediaPlayer. grid()
 * builds MyworkActivity and polls the main looper until its adapter is set, because the list is
 * read by a background AsyncTask. The viewer's buttons depend on the static
 * AppHelper.enabledelete, set before each build. The screens each tap opens are read from the
 * queue of started activities.
 */
package com.quaranor.videovoice.changer.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MyworkActivityTest {

    /**
     * The only folder the grid reads; every clip helper writes into it.
     */
    private static final String DIR = "VideoVoiceChanger/silent/";

    /**
     * The duration is keyed by Uri.parse of the plain path, which is a URI without a file scheme,
     * unlike the Uri.fromFile keys in VideoListActivityTest.
     */
    private static File clip(String name) throws Exception {
        File f = TestSupport.video(DIR + name, 2);
        VideoListActivityTest.duration(Uri.parse(f.getPath()), 2000);
        return f;
    }

    private static GridView grid() throws Exception {
        // Only the grid view is kept; a test that needs the activity gets it back from the grid's
        // context.
        final GridView g = Robolectric.buildActivity(MyworkActivity.class).setup().get().findViewById(R.id.lvMyVideo);
        TestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return g.getAdapter() != null;
            }
        });
        return g;
    }

    /**
     * Visibility of the no-videos text, found from the grid's root view.
     */
    private static int label(GridView g) {
        return g.getRootView().findViewById(R.id.nofavouritetransaltor).getVisibility();
    }

    /**
     * The flag is static and set before setup, so each viewer is built with the value chosen here.
     */
    private static Activity viewer(File f, int delete) {
        AppHelper.enabledelete = delete;
        return Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("videourl", f.getPath())).setup().get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String next() throws Exception {
        return TestSupport.waitForStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void gridOpensAVideoWithDelete() throws Exception {
        clip("A_1.mp4");
        clip("B_2.mp4");
        GridView g = grid();
        assertEquals(2, g.getCount());
        assertEquals(View.GONE, label(g));
        // Building the cell with a null convertView gives a fresh view; its name is read back
        // rather than assumed, since the grid's order comes from the app.
        View cell = g.getAdapter().getView(1, null, g);
        String name = ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
        // Reset to 0 before the tap, so the delete button seen afterwards does not come from a
        // value an earlier test left behind.
        AppHelper.enabledelete = 0;
        cell.performClick();
        Intent i = TestSupport.waitForStartedActivity();
        assertEquals(TestSupport.storage(DIR + name).getPath(), i.getStringExtra("videourl"));
        Activity v = Robolectric.buildActivity(VideoViewActivity.class, i).setup().get();
        assertEquals(View.VISIBLE, v.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.img_folder).getVisibility());
    }

    @Test
    public void noVideosLabelLeavesOutOtherFiles() throws Exception {
        // An empty folder shows the label. After that, a clip with a .mkv name and an empty .mp4
        // file are both left out of the grid.
        assertEquals(View.VISIBLE, label(grid()));
        clip("c.mkv");
        TestSupport.storage(DIR + "bad.mp4").createNewFile();
        GridView g = grid();
        assertEquals(0, g.getCount());
        assertEquals(View.VISIBLE, label(g));
    }

    @Test
    public void leavingBeforeTheListIsReadClosesItsWaitDialog() {
        // Holding the AsyncTask's work lets the screen be destroyed while its wait dialog still
        // shows. The held task then runs after destruction and the looper is idled, so an
        // exception from finishing on a dead screen would fail the test.
        final ArrayList<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        ActivityController<MyworkActivity> screen = Robolectric.buildActivity(MyworkActivity.class).setup();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        screen.pause().stop().destroy();
        assertFalse(wait.isShowing());
        held.get(0).run(); // the list is read after all
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void viewerPlaysSharesAndDeletesAfterYes() throws Exception {
        // With no videos installed, the provider exists only to record the delete that the viewer
        // sends.
        VideoListActivityTest.Media.install();
        File f = clip("T_1.mp4");
        Activity v = viewer(f, 1);
        VideoView vv = v.findViewById(R.id.vvScreen);
        // Two taps on the same button toggle playing and pausing.
        tap(v, R.id.btnPlayVideo);
        assertTrue(vv.isPlaying());
        tap(v, R.id.btnPlayVideo);
        assertFalse(vv.isPlaying());
        // Sharing wraps an ACTION_SEND for the file's URI in a chooser intent.
        tap(v, R.id.img_share);
        Intent c = TestSupport.waitForStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals(Uri.fromFile(f), s.getParcelableExtra(Intent.EXTRA_STREAM));

        // The negative answer keeps the file. The positive one deletes it, reports its path to the
        // provider, opens MyworkActivity and finishes the viewer.
        tap(v, R.id.img_delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(f.exists());
        tap(v, R.id.img_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(f.exists());
        assertEquals("[" + f + "]", VideoListActivityTest.Media.deleted.toString());
        assertEquals(".MyworkActivity", next());
        assertTrue(v.isFinishing());
    }

    @Test
    public void viewerFolderHomeAndBack() throws Exception {
        File f = clip("T_1.mp4");
        // The grid screen is kept so the test can check that the folder button finishes it along
        // with the viewer and opens a new MyworkActivity.
        Activity m = (Activity) grid().getContext();
        Activity v = viewer(f, 0);
        tap(v, R.id.img_folder);
        assertEquals(".MyworkActivity", next());
        assertTrue(m.isFinishing() && v.isFinishing());

        m = (Activity) grid().getContext();
        Activity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        v = viewer(f, 1);
        // Home finishes the grid, the picker and the viewer; back, checked next, finishes only the
        // picker and the viewer.
        tap(v, R.id.img_home);
        assertTrue(m.isFinishing() && list.isFinishing() && v.isFinishing());

        list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        v = viewer(f, 1);
        tap(v, R.id.back_btn);
        assertTrue(list.isFinishing() && v.isFinishing());
    }
}
