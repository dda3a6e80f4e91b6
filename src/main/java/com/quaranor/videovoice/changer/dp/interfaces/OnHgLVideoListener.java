package com.quaranor.videovoice.changer.dp.interfaces;

public interface OnHgLVideoListener {
    void onVideoPrepared();
}
