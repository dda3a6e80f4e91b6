package com.quaranor.videovoice.changer.dp.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class UiThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    // the id is the token, so cancelAll(id) removes exactly these tasks
    public static void runTask(String id, Runnable task, long delay) {
        HANDLER.postAtTime(task, id, SystemClock.uptimeMillis() + delay);
    }

    public static void cancelAll(String id) {
        HANDLER.removeCallbacksAndMessages(id);
    }
}
