/*
 * Checks the home screen's tiles, ad areas, in-app purchase dialog, exit dialog and consent
 * prompt. FastSave flags act as the shared switches: with GOOGLE_PLAY_STORE_USER_ONLY set the ad
 * layout is shown, REMOVE_ADS records a purchase, and EEA_USER brings up the consent question.
 * Helpers build MainActivity and then idle the main looper, so work posted during startup, such as
 * a dialog, has run before any assertion. Dialog buttons are tapped and the looper is idled again,
 * because their listeners run from it.
 */
package com.quaranor.videovoice.changer.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create through resume; the idle then runs whatever startup posted, such as the
     * consent dialog that the EEA test answers right after start().
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * A key that was never saved reads as false.
     */
    private static boolean flag(String key) {
        return FastSave.getInstance().getBoolean(key, false);
    }

    /** Taps a button of the latest AlertDialog; its listener runs from the main looper. */
    private static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each tile is a ViewGroup whose first child is expected to be the TextView carrying its
     * label; any other first child makes the cast throw.
     */
    private static String tileText(MainActivity activity, int id) {
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(0)).getText().toString();
    }

    @Test
    public void homeShowsTilesAndHidesAdAreas() {
        MainActivity activity = start();
        assertEquals("Voice Changer", tileText(activity, R.id.video_cutter));
        assertEquals("Silent Video", tileText(activity, R.id.silent_video));
        assertEquals("My Work", tileText(activity, R.id.my_work));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.static_layout).getVisibility());
        assertFalse(flag("REMOVE_ADS"));
    }

    @Test
    public void screensKeepOneBannerAcrossResumes() {
        // Ads are switched on so that each screen fills ad_layout. The extras carry one path under
        // every key the three screens read, and that file is never created.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        String path = TestSupport.storage("clip.mp4").getPath();
        Intent extras = new Intent().putExtra("videourl", path).putExtra(ListViewAdapter.EXTRA_VIDEO_PATH, path).putExtra("audiopath", path);
        for (Class<? extends Activity> screen : Arrays.<Class<? extends Activity>>asList(
                VideoViewActivity.class, VideoToRingToneActivity.class, AudioEffectActivity.class)) {
            // A pause and resume after setup checks that resuming does not add a second banner.
            Activity activity = Robolectric.buildActivity(screen, extras).setup().pause().resume().get();
            assertEquals(screen.getName(), 1, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());
        }
    }

    @Test
    public void infoIconOpensInfo() {
        MainActivity activity = start();
        activity.findViewById(R.id.img_info).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removeAdsDialogCancelsBuysNothingAndHonoursAReportedPurchase() throws Exception {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        MainActivity activity = start();
        // The ad layout is shown, but the native ad container is still empty after startup.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_layout)).getChildCount());

        activity.findViewById(R.id.img_ad_free).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Your In-App Purchase", ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        // No only closes the dialog.
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.img_ad_free).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Yes closes the dialog but, with no purchase reported yet, REMOVE_ADS stays false and the
        // ad-free icon stays visible.
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(flag("REMOVE_ADS"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_ad_free).getVisibility());

        // A purchase built from JSON for the remove-ads product with purchaseState 1, delivered
        // with response code OK, must set REMOVE_ADS and hide both the ad layout and the icon at
        // once.
        Purchase purchase = new Purchase("{\"productId\":\"" + EUGeneralHelper.REMOVE_ADS_PRODUCT_ID
                + "\",\"purchaseState\":1,\"purchaseToken\":\"token\"}", "signature");
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        assertTrue(flag("REMOVE_ADS"));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_ad_free).getVisibility());
    }

    @Test
    public void backAsksToExitNoStaysYesCloses() {
        MainActivity activity = start();
        // The exit dialog comes from back; the negative answer leaves the activity running and the
        // positive one finishes it.
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playStoreUserOnlineGetsTheExitScreen() {
        // With ads enabled the positive answer still finishes the activity.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        MainActivity activity = start();
        activity.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eeaUserWithoutConsentIsAskedAndTheAnswerStored() {
        // An EEA user with no stored consent is asked on start; the negative answer stores both
        // ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS as true.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        start();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(flag("ADS_CONSENT_SET"));
        assertTrue(flag("SHOW_NON_PERSONALIZE_ADS"));
    }
}
