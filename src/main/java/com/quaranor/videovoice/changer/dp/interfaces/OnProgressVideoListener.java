/*
 * Progress callback; ProgressBarView uses time and max and ignores scale.
 */
package com.quaranor.videovoice.changer.dp.interfaces;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);
}
