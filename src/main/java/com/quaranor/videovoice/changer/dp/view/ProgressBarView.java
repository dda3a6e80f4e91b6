/*
 * Paints the played part of the chosen range as a yellow bar. Thumb percents arrive as
 * RangeSeekBarView listener calls, where onCreate and onSeek both move them, and playback arrives
 * through updateProgress. Both are kept as percents from 0 to 100 of the view's width, and every
 * change triggers a redraw.
 */
package com.quaranor.videovoice.changer.dp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quaranor.videovoice.changer.dp.interfaces.OnProgressVideoListener;
import com.quaranor.videovoice.changer.dp.interfaces.OnRangeSeekBarListener;

public class ProgressBarView extends View implements OnRangeSeekBarListener, OnProgressVideoListener {
    private final Paint mPaint = new Paint();
    /**
     * Until a listener call arrives, the range is the whole width.
     */
    private final float[] mThumbs = {0f, 100f};
    private float mProgress = -1f;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.YELLOW);
    }

    public void updateProgress(int time, int max, float scale) {
        // A max of zero or less gives -1, which keeps the bar hidden while the start thumb is at 0
        // or above. Example: time 30000 with max 120000 gives 25.
        mProgress = max > 0 ? time * 100f / max : -1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // played part: from the start thumb to the current position, not past the end thumb
        float end = Math.min(mProgress, mThumbs[1]);
        // Example: on a width of 400 with thumbs at 10 and 80 and progress 50, the bar runs from x
        // 40 to x 200. If progress is still at or before the start thumb, nothing is drawn.
        if (end > mThumbs[0]) {
            canvas.drawRect(mThumbs[0] * getWidth() / 100f, 0, end * getWidth() / 100f, getHeight(), mPaint);
        }
    }

    private void setThumb(int index, float value) {
        mThumbs[index] = value;
        invalidate();
    }

    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setThumb(index, value);
    }

    public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
        setThumb(index, value);
    }

    /**
     * Drag start and stop change nothing here, because the values already arrive through onSeek.
     */
    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }

    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
    }
}
