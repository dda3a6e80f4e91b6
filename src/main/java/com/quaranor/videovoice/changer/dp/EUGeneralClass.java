/*
 * Dialogs here are built on the given context and acted on through the given activity. isOnline
 * reads the active network from the connectivity service. ExitDialog finishes the activity only on
 * Yes. DoConsentProcess cannot be dismissed without an answer and writes two FastSave flags
 * through SaveConsent, so the flags exist only once the user has picked a button.
 */
package com.quaranor.videovoice.changer.dp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Checks and dialogs that every screen shares: network state, the exit question and the ad
 * consent question for EEA users.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, so that case counts as
        // offline.
        return info != null && info.isConnected();
    }

    public static void ExitDialog(Context context, final Activity activity) {
        // The No button has no listener, so it only closes the dialog and the activity keeps
        // running.
        new AlertDialog.Builder(context)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Asks whether ads may be personalised; either answer is stored as the user's consent.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // setCancelable(false) stops back presses and taps outside from closing the dialog, so it
        // ends only through one of the two buttons and one answer is always saved.
        new AlertDialog.Builder(context)
                .setTitle("Your privacy")
                .setMessage("Can we show you ads that are relevant to you? You can also choose less relevant ads.")
                .setCancelable(false)
                .setPositiveButton("Yes, relevant ads", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The relevant-ads answer stores non_personalized as false, while the
                        // less-relevant answer below stores true.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("Less relevant ads", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    /**
     * ADS_CONSENT_SET records that the question was answered; SHOW_NON_PERSONALIZE_ADS holds the
     * choice itself.
     */
    private static void SaveConsent(boolean non_personalized) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
    }
}
