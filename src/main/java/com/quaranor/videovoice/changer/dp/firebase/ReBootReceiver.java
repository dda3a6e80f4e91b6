/*
 * Alarms do not survive a reboot. After boot this starts both reminder services without an action,
 * so each one schedules its daily alarm again.
 */
package com.quaranor.videovoice.changer.dp.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts other than boot completed are ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent(context, MorningNotifyService.class));
            context.startService(new Intent(context, EveningNotifyService.class));
        }
    }
}
