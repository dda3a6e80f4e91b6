/*
 * Two-thumb selector whose values are percents of the view's width; index 0 is the start thumb and
 * index 1 the end thumb, and dragging never lets the start pass the end. A touch picks the nearer
 * thumb on down, moves it on move and releases it on up or cancel. Listeners get onSeekStart,
 * onSeek and onSeekStop in that order. setThumbValue and size changes report through onCreate
 * instead, and they notify every listener in the order added.
 */
package com.quaranor.videovoice.changer.dp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaranor.videovoice.changer.dp.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

public class RangeSeekBarView extends View {
    private final List<OnRangeSeekBarListener> mListeners = new ArrayList<>();
    /**
     * The start and end thumbs as percents; they begin at the full range.
     */
    private final float[] mValues = {0f, 100f};
    private final Paint[] mThumbPaints = {new Paint(), new Paint()};
    private final Paint mShadowPaint = new Paint();
    /**
     * Thumb width is 8 dp in pixels; for example, density 3 gives 24 px.
     */
    private final float mThumbWidth;
    /**
     * -1 means no drag is in progress. Otherwise it holds the index of the thumb being dragged.
     */
    private int mCurrentThumb = -1;

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbWidth = 8 * getResources().getDisplayMetrics().density;
        mThumbPaints[0].setColor(Color.GREEN);
        mThumbPaints[1].setColor(Color.RED);
        mShadowPaint.setColor(0x99000000);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        mListeners.add(listener);
    }

    // A value set by the code is told as onCreate, so the screen's own positions stay as they are.
    public void setThumbValue(int index, float percent) {
        mValues[index] = percent;
        invalidate();
        for (OnRangeSeekBarListener l : mListeners) {
            l.onCreate(this, index, percent);
        }
    }

    /**
     * Only asks for a redraw; the stored values stay as they are.
     */
    public void initMaxWidth() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a new size, every listener gets both current values again, so pixel positions can
        // be recomputed for the new width.
        for (OnRangeSeekBarListener l : mListeners) {
            l.onCreate(this, 0, mValues[0]);
            l.onCreate(this, 1, mValues[1]);
        }
    }

    private float toX(int index) {
        // Example: 25 percent on a 400 px view gives x 100.
        return mValues[index] * getWidth() / 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x0 = toX(0);
        float x1 = toX(1);
        int h = getHeight();
        // Everything outside the range is shaded, that is left of the start thumb and right of the
        // end thumb.
        canvas.drawRect(0, 0, x0, h, mShadowPaint);
        canvas.drawRect(x1, 0, getWidth(), h, mShadowPaint);
        // start thumb sits just inside the range on its left edge, end thumb on its right edge
        canvas.drawRect(Math.min(x0, getWidth() - mThumbWidth), 0, Math.min(x0 + mThumbWidth, getWidth()), h, mThumbPaints[0]);
        // The clamps keep the end thumb inside the view. At x1 = 0 it is drawn from 0 to
        // mThumbWidth rather than past the left edge.
        canvas.drawRect(Math.max(x1 - mThumbWidth, 0), 0, Math.max(x1, mThumbWidth), h, mThumbPaints[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, and the percent step below would divide by it, so touches
        // are ignored.
        if (getWidth() == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float d0 = Math.abs(x - toX(0));
                float d1 = Math.abs(x - toX(1));
                // When both distances tie, as when the thumbs overlap, a touch left of them takes
                // the start thumb and any other takes the end one, so the pair can be pulled
                // apart. Example: both thumbs at x 200; a touch at 190 picks 0 and a touch at 210
                // picks 1.
                mCurrentThumb = d0 < d1 || (d0 == d1 && x < toX(0)) ? 0 : 1;
                for (OnRangeSeekBarListener l : mListeners) {
                    l.onSeekStart(this, mCurrentThumb, mValues[mCurrentThumb]);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no thumb chosen on down is ignored.
                if (mCurrentThumb < 0) {
                    return false;
                }
                // Example: with a width of 400, x 500 clamps to 100 and x -20 clamps to 0.
                float percent = Math.max(0f, Math.min(100f, x / getWidth() * 100f));
                // The start cannot pass the end and the end cannot pass the start. For example,
                // with the end at 60, dragging the start to 80 leaves it at 60.
                percent = mCurrentThumb == 0 ? Math.min(percent, mValues[1]) : Math.max(percent, mValues[0]);
                mValues[mCurrentThumb] = percent;
                invalidate();
                for (OnRangeSeekBarListener l : mListeners) {
                    l.onSeek(this, mCurrentThumb, percent);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentThumb >= 0) {
                    for (OnRangeSeekBarListener l : mListeners) {
                        l.onSeekStop(this, mCurrentThumb, mValues[mCurrentThumb]);
                    }
                }
                // Reset after every up or cancel, so the next gesture has to start with a fresh
                // down.
                mCurrentThumb = -1;
                return true;
        }
        return false;
    }
}
