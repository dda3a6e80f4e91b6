/*
 * Single-method callback that receives an error message as a string.
 */
package com.quaranor.videovoice.changer.dp.interfaces;

public interface OnTrimVideoListener {
    void onError(String message);
}
