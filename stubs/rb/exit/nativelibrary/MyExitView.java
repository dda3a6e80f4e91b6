// Stand-in for the exit-screen library's MyExitView (stubs/): a plain exit confirmation, no ad.
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity a) {
        activity = a;
    }

    public static void OpenExitScreen(boolean purchased, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalized, String nativeAdId) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
