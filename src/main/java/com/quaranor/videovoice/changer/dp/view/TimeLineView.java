/*
 * Draws a strip of video frames. setVideo and onSizeChanged both start a frame load, but only once
 * a Uri is set and the size is non-zero, so whichever comes last triggers it. Frames are decoded
 * on BackgroundExecutor and the finished list is swapped in on the main thread through
 * UiThreadExecutor, and the old frames stay on screen until then. Both executors are given the
 * same id here, so cancelling that id on each one stops pending loads.
 */
package com.quaranor.videovoice.changer.dp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.quaranor.videovoice.changer.dp.utils.BackgroundExecutor;
import com.quaranor.videovoice.changer.dp.utils.UiThreadExecutor;

import java.util.ArrayList;
import java.util.List;

public class TimeLineView extends View {
    private Uri mVideoUri;
    private List<Bitmap> mFrames = new ArrayList<>();

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(Uri uri) {
        mVideoUri = uri;
        // Before layout the size is still 0; in that case onSizeChanged starts the load once the
        // view is measured.
        if (getWidth() > 0 && getHeight() > 0) {
            loadFrames(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mVideoUri != null && w > 0 && h > 0) {
            loadFrames(w, h);
        }
    }

    private void loadFrames(final int width, final int height) {
        // The Uri is copied into a local so the background task uses the video from this call even
        // if setVideo changes the field later.
        final Uri uri = mVideoUri;
        BackgroundExecutor.execute("", new Runnable() {
            public void run() {
                final List<Bitmap> frames = new ArrayList<>();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(getContext(), uri);
                    // The duration metadata is in milliseconds and getFrameAtTime takes
                    // microseconds, hence the × 1000. Missing metadata makes parseLong throw,
                    // which the catch below handles.
                    long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                    // One square tile per height of width, rounded up. Example: 1000 by 100 gives
                    // 10 tiles, and 1050 by 100 gives 11, with the last one cut off at the edge.
                    int count = (int) Math.ceil((double) width / height);
                    for (int i = 0; i < count; i++) {
                        // Frames are spaced evenly from 0 up to just before the end.
                        // OPTION_CLOSEST_SYNC takes the nearest sync frame, which can differ
                        // slightly from the exact time.
                        Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) {
                            // Each frame is scaled to height by height so the tiles sit edge to
                            // edge; a null frame is skipped.
                            frames.add(Bitmap.createScaledBitmap(frame, height, height, false));
                        }
                    }
                } catch (Exception e) {
                    // no frames: the timeline stays empty
                } finally {
                    // Release has its own try so an error there cannot stop the result from being
                    // posted.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                    }
                }
                // The list is posted even when empty or partial, so a failed load clears the old
                // strip.
                UiThreadExecutor.runTask("", new Runnable() {
                    public void run() {
                        mFrames = frames;
                        invalidate();
                    }
                }, 0);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mFrames.size(); i++) {
            // Tile i starts at x = i × height, matching the square size used when the tiles were
            // made.
            canvas.drawBitmap(mFrames.get(i), i * getHeight(), 0, null);
        }
    }
}
