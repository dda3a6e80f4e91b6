package com.quaranor.videovoice.changer.dp.interfaces;

import com.quaranor.videovoice.changer.dp.view.RangeSeekBarView;

// value is a percent 0..100; index 0 is the start thumb, 1 the end thumb
public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
