/*
 * Daily reminder service. A start without the NOTIFY action schedules a repeating alarm that
 * restarts this same class with NOTIFY. A NOTIFY start posts the notice and stops the service. The
 * hour, id and text are overridable hooks, so a subclass gets its own alarm and notification.
 */
package com.quaranor.videovoice.changer.dp.firebase;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import com.quaranor.videovoice.changer.dp.MainActivity;
import java.util.Calendar;

public class MorningNotifyService extends Service {

    public static final String ACTION_NOTIFY = "NOTIFY";
    private static final String CHANNEL_ID = "daily_reminder";

    protected int hour() {
        return 8;
    }

    protected int id() {
        return 101;
    }

    protected String text() {
        return "Good morning! Change the voice of a video today.";
    }

    /**
     * A null intent or any other action falls through to schedule.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NOTIFY.equals(intent.getAction())) {
            notifyUser();
            stopSelf();
        } else {
            schedule();
        }
        // START_NOT_STICKY: the system does not restart the service on its own after killing it.
        return START_NOT_STICKY;
    }

    /**
     * The trigger is today at hour():00:00.000, or tomorrow if that time is now or already past.
     * For example, a start at 21:15 puts the 20:00 alarm on the next day, while a start at 07:30
     * keeps the 08:00 alarm for today.
     */
    private void schedule() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour());
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() <= System.currentTimeMillis()) c.add(Calendar.DAY_OF_MONTH, 1);
        // getClass() points the alarm at the running subclass, so each subclass schedules itself
        // and not this base class.
        Intent i = new Intent(this, getClass()).setAction(ACTION_NOTIFY);
        // The id() request code plus FLAG_UPDATE_CURRENT make a repeat call of schedule replace
        // the same alarm instead of adding another one.
        PendingIntent pi = PendingIntent.getService(this, id(), i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires by wall-clock time even when the device is asleep, then repeats every
        // INTERVAL_DAY.
        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    private void notifyUser() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder b;
        // Channels exist only from Android O on, and the builder there needs the channel id.
        // Creating a channel that already exists is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder",
                    NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(this, CHANNEL_ID);
        } else {
            b = new Notification.Builder(this);
        }
        PendingIntent content = PendingIntent.getActivity(this, id(),
                new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        b.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle("Video Voice Changer")
                .setContentText(text())
                .setAutoCancel(true)
                .setContentIntent(content);
        // Using id() as the notification id makes a new reminder replace the earlier one from the
        // same service.
        nm.notify(id(), b.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is used only through start
        // requests.
        return null;
    }
}
