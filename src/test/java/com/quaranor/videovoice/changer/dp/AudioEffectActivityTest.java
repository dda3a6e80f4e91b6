/*
 * Runs the audio effect screen end to end on a real three-second mp3 made by ffmpeg. The screen
 * renders ten effect files in the background, and the test polls the main looper until every
 * loading spinner is gone, then checks each file. It then previews tiles through ShadowMediaPlayer
 * and saves the chosen effect with a video under a typed name. The test sets the static
 * AppHelper.videopath before building the screen, and the saved clip is probed for both a video
 * and an audio stream. Taps made before rendering ends are checked to give toasts instead of
 * playing or saving.
 */
package com.quaranor.videovoice.changer.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectActivityTest {

    /**
     * Folder under Robolectric's external storage that holds both the source mp3 and the rendered
     * effect files.
     */
    private static final String DIR = "VideoVoiceChanger/mp3_ringtone/";
    /**
     * Ten output file names checked after rendering; LOADING lists ten spinner ids that are
     * checked on their own, so the two arrays are never indexed together.
     */
    private static final String[] EFFECTS = {"chipmunk", "Helium", "Baby", "Space", "Echo", "Giant", "male", "Woman", "metal", "Mountain"};
    private static final int[] LOADING = {R.id.loading_chipmunk, R.id.loading_Helium, R.id.loading_Bee, R.id.loading_Open_Air,
            R.id.loading_Echo, R.id.loading_Giant, R.id.loading_Man, R.id.loading_Woman, R.id.loading_metal, R.id.loading_Mountain};

    private static void tap(AudioEffectActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Registers a 5000 ms duration for the effect's path, so a MediaPlayer given that path can
     * prepare and play under Robolectric. Without it the shadow has no media info for that data
     * source. The path is returned so a test can compare it with the player's data source.
     */
    private static String preview(String effect) {
        String path = TestSupport.storage(DIR + effect + ".mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return path;
    }

    @Test
    public void rendersTenEffectsThenPreviewsAndSavesTheChosenOneWithTheVideo() throws Exception {
        // The source mp3 sits in the same folder as the outputs.
        File mp3 = TestSupport.mp3(DIR + "abc_1.mp3", 3);
        AppHelper.videopath = TestSupport.video("src.mp4", 3).getPath();
        // Non-audio bytes left in Giant.mp3 beforehand; the later ffprobe check that finds an
        // audio stream shows rendering replaced this file.
        Files.write(TestSupport.storage(DIR + "Giant.mp3").toPath(), "left from an earlier visit".getBytes());
        ActivityController<AudioEffectActivity> screen = Robolectric.buildActivity(AudioEffectActivity.class,
                new Intent().putExtra("audiopath", mp3.getPath())).setup();
        final AudioEffectActivity activity = screen.get();

        // Before rendering has finished, a tile only gives a wait toast, and done refuses with a
        // toast.
        tap(activity, R.id.Mountain);
        assertEquals("Please Wait Song is being prepared", ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.done_btn);
        assertEquals("Please Select Only loaded audio effect", ShadowToast.getTextOfLatestToast());

        // waitUntil idles the main looper and sleeps 50 ms for up to 1200 rounds, about a minute,
        // until all ten spinners are GONE.
        TestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int id : LOADING) {
                    if (activity.findViewById(id).getVisibility() != View.GONE) return false;
                }
                return true;
            }
        });
        for (String effect : EFFECTS) {
            assertTrue(effect, TestSupport.storage(DIR + effect + ".mp3").length() > 0);
        }
        assertEquals("audio", TestSupport.probe("stream=codec_type", TestSupport.storage(DIR + "Giant.mp3")));

        // Media info is registered only for the three tiles tapped below.
        preview("Giant");
        preview("Echo");
        String helium = preview("Helium");
        tap(activity, R.id.Giant);
        // Kept so its state can be read after a second tap on the same tile has released it.
        MediaPlayer first = activity.mp;
        assertTrue(first.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lotti_Giant).getVisibility());
        tap(activity, R.id.Giant); // the same tile again stops the preview
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        tap(activity, R.id.Giant);
        // Advancing the looper by 5 seconds lets the 5000 ms preview run to completion.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        tap(activity, R.id.Echo);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // a second preview also plays to its end
        assertEquals(View.GONE, activity.findViewById(R.id.lotti_Echo).getVisibility());
        tap(activity, R.id.Helium);
        assertTrue(activity.mp.isPlaying());
        assertEquals(DataSource.toDataSource(helium), shadowOf(activity.mp).getDataSource());

        tap(activity, R.id.done_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.filename);
        // An empty name is refused with a toast and the dialog stays open for the next attempt.
        name.setText("");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("Enter File Name !", ShadowToast.getTextOfLatestToast());
        File clip = TestSupport.storage("VideoVoiceChanger/video/my clip.mp4");
        clip.getParentFile().mkdirs();
        // An existing file under the same name; the viewer is later expected to get exactly this
        // path, so the save keeps the typed name.
        clip.createNewFile(); // a video saved earlier under the same name
        name.setText("my clip");
        dialog.findViewById(R.id.save).performClick();

        // Merging runs off the main thread; this polls the looper until the viewer's intent is
        // queued.
        Intent started = TestSupport.waitForStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(clip.getPath(), started.getStringExtra("videourl"));
        assertEquals("video\naudio", TestSupport.probe("stream=codec_type", clip));
        // Tearing the screen down puts the last preview player into END.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
    }
}
