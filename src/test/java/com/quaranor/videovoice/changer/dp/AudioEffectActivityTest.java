package com.quaranor.videovoice.changer.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AudioEffectActivityTest {

    private static final String DIR = "VideoVoiceChanger/mp3_ringtone/";
    private static final String[] EFFECTS = {"chipmunk", "Helium", "Baby", "Space", "Echo", "Giant", "male", "Woman", "metal", "Mountain"};
    private static final int[] LOADING = {R.id.loading_chipmunk, R.id.loading_Helium, R.id.loading_Bee, R.id.loading_Open_Air,
            R.id.loading_Echo, R.id.loading_Giant, R.id.loading_Man, R.id.loading_Woman, R.id.loading_metal, R.id.loading_Mountain};

    private static void tap(AudioEffectActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void rendersTenEffectsThenPreviewsAndSavesTheChosenOneWithTheVideo() throws Exception {
        File mp3 = TestSupport.mp3(DIR + "abc_1.mp3", 3);
        AppHelper.videopath = TestSupport.video("src.mp4", 3).getPath();
        final AudioEffectActivity activity = Robolectric.buildActivity(AudioEffectActivity.class,
                new Intent().putExtra("audiopath", mp3.getPath())).setup().get();

        tap(activity, R.id.Mountain);
        assertEquals("Please Wait Song is being prepared", ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.done_btn);
        assertEquals("Please Select Only loaded audio effect", ShadowToast.getTextOfLatestToast());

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

        String giant = TestSupport.storage(DIR + "Giant.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(giant), new ShadowMediaPlayer.MediaInfo(5000, 0));
        tap(activity, R.id.Giant);
        assertTrue(activity.mp.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lotti_Giant).getVisibility());

        tap(activity, R.id.done_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.filename);
        name.setText("");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("Enter File Name !", ShadowToast.getTextOfLatestToast());
        name.setText("clip");
        dialog.findViewById(R.id.save).performClick();

        Intent started = TestSupport.waitForStartedActivity();
        File clip = TestSupport.storage("VideoVoiceChanger/video/clip.mp4");
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(clip.getPath(), started.getStringExtra("videourl"));
        assertEquals("video\naudio", TestSupport.probe("stream=codec_type", clip));
    }
}
