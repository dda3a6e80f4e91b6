/*
 * Runs the save action of SilentVideoActivity on two inputs. A real two-second ffmpeg clip with a
 * tone is saved as a copy with only a video stream under VideoVoiceChanger/silent, opens in
 * VideoViewActivity and finishes the screen. A missing file gives a toast and starts nothing. The
 * save runs off the main thread, so both tests poll the main looper through TestSupport.
 */
package com.quaranor.videovoice.changer.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SilentVideoActivityTest {

    /** Opens the screen as ListViewAdapter does and taps save. */
    private static SilentVideoActivity save(File video) {
        // The static path and the intent extra carry the same file.
        AppHelper.videopath = video.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SilentVideoActivity.class)
                .putExtra(ListViewAdapter.EXTRA_VIDEO_PATH, video.getPath()).putExtra(ListViewAdapter.VIDEO_TOTAL_DURATION, 2000);
        SilentVideoActivity activity = Robolectric.buildActivity(SilentVideoActivity.class, intent).setup().get();
        // Setup has already handed the intent's path to the video view.
        assertEquals(video.getPath(), shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath());
        activity.findViewById(R.id.ll_save).performClick();
        return activity;
    }

    @Test
    public void savesVideoWithoutSoundAndOpensIt() throws Exception {
        SilentVideoActivity activity = save(TestSupport.video("Movies/beach.mp4", 2));
        Intent next = TestSupport.waitForStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra("videourl"));
        // The output lands in the silent folder, and ffprobe lists only a video stream, though the
        // source had a tone.
        assertEquals(TestSupport.storage("VideoVoiceChanger/silent"), out.getParentFile());
        assertEquals("video", TestSupport.probe("stream=codec_type", out));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedSaveShowsToastAndStays() throws Exception {
        // This path is never created, so the save must fail.
        SilentVideoActivity activity = save(TestSupport.storage("Movies/missing.mp4"));
        // Waits for any toast at all, then checks its text; the failed save starts nothing and
        // leaves the screen open.
        TestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Video format not supported", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
