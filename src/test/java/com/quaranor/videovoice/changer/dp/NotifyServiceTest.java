/*
 * Checks the daily reminders. Starting MainActivity starts both notify services and enables
 * ReBootReceiver, unless REMOVE_ADS is set. A service's first start command schedules a daily
 * RTC_WAKEUP alarm at its hour; started again from that alarm's intent, it posts a notification
 * that opens MainActivity. A boot broadcast restarts both services. The assertions pop the
 * application's queue of started services in order.
 */
package com.quaranor.videovoice.changer.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.quaranor.videovoice.changer.dp.firebase.EveningNotifyService;
import com.quaranor.videovoice.changer.dp.firebase.MorningNotifyService;
import com.quaranor.videovoice.changer.dp.firebase.ReBootReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * DEFAULT means the receiver's state was never changed; ENABLED is expected once reminders are
     * registered.
     */
    private int receiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ReBootReceiver.class));
    }

    /**
     * The queue is popped in start order, so the morning service must have been started before the
     * evening one.
     */
    private void assertBothStarted() {
        assertEquals(MorningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(EveningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startRegistersRemindersUnlessAdsRemoved() {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, receiverState());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertBothStarted();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
    }

    @Test
    public void dailyAlarmPostsReminderThatOpensApp() {
        // Services and hours are paired by index: morning at 8:00 and evening at 20:00.
        Class<?>[] services = {MorningNotifyService.class, EveningNotifyService.class};
        int[] hours = {8, 20};
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 2; i++) {
            Class<MorningNotifyService> cls = (Class<MorningNotifyService>) services[i];
            // startId 1 stands for the first start, which schedules the alarm.
            Robolectric.buildService(cls, new Intent(app, cls)).create().startCommand(0, 1);
            ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            // The trigger must fall within the next day. For example, at 21:00 the evening alarm
            // is due at 20:00 tomorrow, 23 hours ahead.
            long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
            assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Compares minutes of the day, so 20 * 60 = 1200 needs exactly 20:00 local time, with
            // zero minutes.
            assertEquals(hours[i] * 60, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));

            // Starting the service from the intent the alarm holds posts one notification per
            // service, so the count reaches i + 1.
            Robolectric.buildService(cls, shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 2);
            assertEquals(i + 1, shadowOf(nm).getAllNotifications().size());
        }
        // Every posted notification, morning and evening, must open MainActivity.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void bootStartsBothServices() {
        new ReBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertBothStarted();
    }
}
