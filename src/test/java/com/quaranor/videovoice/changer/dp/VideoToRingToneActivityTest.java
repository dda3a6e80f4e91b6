/*
 * Robolectric tests of the video trimmer: open launches VideoToRingToneActivity on a video and
 * fires its prepared callback with a 4000 ms duration. drag and tap send synthetic touches to the
 * timeline bar and the video view. save clicks save, checks the hand-off to AudioEffectActivity,
 * and returns the probed length of the saved mp3, so each test can measure the range that was
 * kept.
 */
package com.quaranor.videovoice.changer.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoToRingToneActivityTest {

    /** Opens the trimmer as ListViewAdapter does, with the player prepared for a 4 s video. */
    private static VideoToRingToneActivity open(File video) {
        // Set before setup() so the static value is already in place while the activity is
        // created; every open overwrites it.
        AppHelper.videopath = video.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoToRingToneActivity.class)
                .putExtra(ListViewAdapter.EXTRA_VIDEO_PATH, video.getPath()).putExtra(ListViewAdapter.VIDEO_TOTAL_DURATION, 4000);
        VideoToRingToneActivity activity = Robolectric.buildActivity(VideoToRingToneActivity.class, intent).setup().get();
        VideoView view = activity.findViewById(R.id.video_loader);
        assertEquals(video.getPath(), shadowOf(view).getVideoURIString());
        // The duration is set before the prepared callback fires, so code in that callback that
        // reads it sees 4000.
        shadowOf(view).setDuration(4000);
        // Robolectric does not prepare media by itself, so the test calls the listener that the
        // activity registered.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        return activity;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /** Drags a thumb of the timeline from one fraction of its width to another. */
    private static void drag(Activity activity, float from, float to) {
        View bar = activity.findViewById(R.id.timeLineBar);
        // x is a fraction of the laid-out width: on a 1000 px bar, a from value of 0.25 gives 250
        // px.
        touch(bar, MotionEvent.ACTION_DOWN, from * bar.getWidth());
        touch(bar, MotionEvent.ACTION_MOVE, to * bar.getWidth());
        touch(bar, MotionEvent.ACTION_UP, to * bar.getWidth());
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_UP, 10);
        // Runs main-looper work due in the next 400 ms, so posted or delayed reactions to the tap
        // happen before the test checks them.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    private static int icon(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.icon_video_play)).getDrawable()).getCreatedFromResId();
    }

    /** Saves and returns the length in seconds of the mp3 that AudioEffectActivity is given. */
    private static double save(Activity activity) throws Exception {
        activity.findViewById(R.id.ll_save).performClick();
        Intent next = TestSupport.waitForStartedActivity();
        assertEquals(AudioEffectActivity.class.getName(), next.getComponent().getClassName());
        File mp3 = new File(next.getStringExtra("audiopath"));
        assertEquals(TestSupport.storage("VideoVoiceChanger/mp3_ringtone"), mp3.getParentFile());
        assertTrue(activity.isFinishing());
        return Double.parseDouble(TestSupport.probe("format=duration", mp3));
    }

    @Test
    public void showsVideoAndSavesTheDraggedRangeAsMp3() throws Exception {
        File video = TestSupport.video("Movies/holiday_trip.mp4", 4);
        VideoToRingToneActivity activity = open(video);
        assertEquals("holiday", text(activity, R.id.tv_filename));
        // Whole kilobytes, truncated: a 5000-byte file reads "4 KB".
        assertEquals(video.length() / 1024 + " KB", text(activity, R.id.textSize));
        assertEquals("00:00", text(activity, R.id.tv_starttime));
        assertEquals("00:04", text(activity, R.id.tv_endtime));
        drag(activity, 0, 0.25f);
        // 0.25 of the width on a 4000 ms video is 1000 ms, shown as 00:01; the start seek bar
        // moves to 250.
        assertEquals("00:01", text(activity, R.id.tv_starttime));
        assertEquals(250, ((SeekBar) activity.findViewById(R.id.handlerTop)).getProgress());
        // The kept range of 1000–4000 ms gives a 3 s mp3, within 0.2 s.
        assertEquals(3, save(activity), 0.2);

        File bare = new File(video.getParent(), "party_night");
        assertTrue(video.renameTo(bare));
        // In both cases the label is the name cut at the underscore.
        assertEquals("party", text(open(bare), R.id.tv_filename)); // a name with no extension is kept whole
    }

    @Test
    public void rangeUnderOneSecondIsWidenedToOneSecond() throws Exception {
        File video = TestSupport.video("Movies/clip.mp4", 4);
        // 0-600 ms grows at its end; 3400-4000 ms, with no room after, grows at its start
        float[][] drags = {{1, 0.15f}, {0, 0.85f}};
        for (float[] d : drags) {
            VideoToRingToneActivity activity = open(video);
            // Moving the end thumb from 1 to 0.15 leaves 0.15 × 4000 = 600 ms; moving the start
            // thumb to 0.85 leaves 4000 − 3400 = 600 ms.
            drag(activity, d[0], d[1]);
            assertEquals(1, save(activity), 0.2);
        }
    }

    @Test
    public void tapPlaysFromStartThumbAndPlaybackStopsAtEndThumb() throws Exception {
        VideoToRingToneActivity activity = open(TestSupport.video("Movies/clip.mp4", 4));
        VideoView video = activity.findViewById(R.id.video_loader);
        drag(activity, 0, 0.25f);
        // The start thumb is at 1000 ms, and the end thumb moves from the right edge to 2000 ms.
        drag(activity, 1, 0.5f);
        tap(video);
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_pause, icon(activity));
        // Playback begins at the start thumb, not at 0.
        assertEquals(1000, video.getCurrentPosition());
        video.seekTo(2000); // the player reaches the end thumb
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Within 100 ms of reaching 2000 ms, playback has stopped and the play icon is back.
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_play, icon(activity));
        tap(video);
        assertTrue(video.isPlaying());
        // A second tap starts again from the start thumb, not from where playback stopped.
        assertEquals(1000, video.getCurrentPosition());
    }
}
