/*
 * Single-method callback interface; onVideoPrepared takes no arguments.
 */
package com.quaranor.videovoice.changer.dp.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
