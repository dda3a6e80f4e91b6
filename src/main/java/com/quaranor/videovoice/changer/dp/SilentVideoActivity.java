/*
 * Reads the video path from the intent and plays or pauses it with a single toggle button. On save
 * it runs FFmpeg asynchronously. The handler's callbacks share the videosuc flag: onSuccess or
 * onFailure sets it, and onFinish, which follows either one, reads it to choose between opening
 * the result and showing a toast. The progress dialog stays up from onStart to onFinish.
 */
package com.quaranor.videovoice.changer.dp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Shows the chosen video and saves a copy without its sound into VideoVoiceChanger/silent, then
 * opens the copy in VideoViewActivity.
 */
public class SilentVideoActivity extends AppCompatActivity {
    /**
     * Set to the newest instance on each onCreate.
     */
    public static SilentVideoActivity silentVideoActivity;
    VideoView video_view;
    ImageView img_play, back_btn;
    ProgressDialog progressDialog;
    String path;
    String output;
    /**
     * Written by onSuccess or onFailure and read in onFinish; it tells the finish step which
     * outcome happened.
     */
    boolean videosuc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silent_video);
        silentVideoActivity = this;
        path = getIntent().getStringExtra(ListViewAdapter.EXTRA_VIDEO_PATH);
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so it blocks the screen until onFinish
        // closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait ...");

        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        video_view = (VideoView) findViewById(R.id.video_view);
        video_view.setVideoPath(path);
        img_play = (ImageView) findViewById(R.id.img_play);
        img_play.setImageResource(R.drawable.ic_play);
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video_view.isPlaying()) {
                    video_view.pause();
                    img_play.setImageResource(R.drawable.ic_play);
                } else {
                    video_view.start();
                    img_play.setImageResource(R.drawable.ic_pause);
                }
            }
        });
        findViewById(R.id.ll_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveSilentVideo();
            }
        });
    }

    private void SaveSilentVideo() {
        // Playback stops and the icon resets to play before the conversion starts, so the button
        // state matches the paused video.
        video_view.pause();
        img_play.setImageResource(R.drawable.ic_play);
        // Files go into a silent folder under the external storage root. mkdirs runs only when the
        // folder is missing.
        File folder = new File(Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/silent");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name follows Silent_yyyyMMdd_HHmmss.mp4. Locale.US keeps the digits ASCII whatever
        // the device language. Two saves within the same second give the same name, and the -y
        // flag makes FFmpeg overwrite the earlier file.
        output = folder + "/Silent_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        // The picture is copied as it is and the sound streams are left out.
        FFmpeg.getInstance(this).execute(new String[]{"-y", "-i", path, "-c:v", "copy", "-an", output}, new ExecuteBinaryResponseHandler() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String s) {
                videosuc = true;
            }

            @Override
            public void onFailure(String s) {
                videosuc = false;
            }

            @Override
            public void onFinish() {
                // The dialog is closed first on both paths, so a failure does not leave the screen
                // blocked.
                progressDialog.dismiss();
                if (videosuc) {
                    Intent intent = new Intent(SilentVideoActivity.this, VideoViewActivity.class);
                    intent.putExtra("videourl", output);
                    startActivity(intent);
                    // The new screen gets the output path as videourl, and this one finishes, so
                    // it does not stay behind the viewer.
                    finish();
                } else {
                    // Any failure, including a bad input path, is reported with this same message.
                    Toast.makeText(SilentVideoActivity.this, "Video format not supported", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
