package com.quaranor.videovoice.changer.dp;

/**
 * State that the screens share: which flow the video list serves, the chosen video, whether the
 * viewer offers delete, and the names that the trimmer builds its output path from.
 */
public class AppHelper {
    public static String act_from = "";
    public static String videopath = "";
    public static int enabledelete = 0;
    public static String activity_type = "video to audio convert";
    public static String mainfolder_name = "VideoVoiceChanger";
    public static String audio_format = "mp3";
}
