/*
 * Immutable holder filled by VideoListActivity.LoadVideos from one MediaStore row. It keeps the
 * display name, the duration in milliseconds, the row's content Uri as a string
 * (file_Content_path) and the DATA column path (file_Original_path), and exposes each only through
 * a getter.
 */
package com.quaranor.videovoice.changer.dp;

/**
 * One video of the device's media database as the video list shows it.
 */
public class AllListFile {
    private String file_name;
    private long duration;
    private String file_Content_path;
    private String file_Original_path;

    public AllListFile(String file_name, long duration, String file_Content_path, String file_Original_path) {
        this.file_name = file_name;
        this.duration = duration;
        this.file_Content_path = file_Content_path;
        this.file_Original_path = file_Original_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public long getDuration() {
        return duration;
    }

    public String getFile_Content_path() {
        return file_Content_path;
    }

    public String getFile_Original_path() {
        return file_Original_path;
    }
}
