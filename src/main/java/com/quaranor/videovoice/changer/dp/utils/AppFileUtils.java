/*
 * Returns the full display width in pixels, from system resources, as a float.
 */
package com.quaranor.videovoice.changer.dp.utils;

import android.content.res.Resources;

public class AppFileUtils {
    public static float getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
