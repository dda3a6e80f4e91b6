package com.quaranor.videovoice.changer.dp;

import android.net.Uri;

/**
 * One saved video of My work.
 */
public class VideoData {
    public int videoId;
    public String videoName;
    public String videoPath;
    public Uri videouri;
    public long duration;
}
