/*
 * Plays one video file, whose path arrives in the "videourl" intent extra, with a play/pause
 * button, a seek bar and elapsed and total time labels, and offers share, delete, open-folder and
 * home actions. onCreate wires the views and the player listeners. After that, the play button,
 * seekrunnable, the completion listener and the seek bar callbacks all share isPlay, duration and
 * handler to keep the bar and labels in step with playback. Home, folder and back close this
 * screen and finish other screens through their static instance fields. onResume runs the ad
 * consent checks, which either load an adaptive banner into ad_layout or hide that layout.
 */
package com.quaranor.videovoice.changer.dp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class VideoViewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    VideoView videoview;
    FrameLayout flVideoView;
    ImageView btnPlayVideo, back_btn;
    boolean isPlay = false;
    SeekBar seekVideo;
    TextView tvVideoName, tvStartVideo, tvEndVideo;

    LinearLayout img_delete, img_share, img_home, img_folder;
    int duration;

    String outputformat;

    /**
     * Static reference to the live instance so other screens can finish it, in the same way this
     * class finishes them.
     */
    public static Activity video_view_activity;

    Handler handler = new Handler();

    /**
     * Stays false here and is never read in this class.
     */
    boolean isFromMain = false;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Holds the "videourl" extra; if that extra is missing it becomes null, and none of the player
     * listeners below are installed.
     */
    String videoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A freshly built VmPolicy has no detections, so installing it replaces any stricter
        // policy; Uri.fromFile is later passed in share and scan intents.
        video_view_activity = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        btnPlayVideo = (ImageView) findViewById(R.id.btnPlayVideo);
        flVideoView = (FrameLayout) findViewById(R.id.flVideoView);
        tvVideoName = (TextView) findViewById(R.id.tvVideoName);
        videoview = (VideoView) findViewById(R.id.vvScreen);
        seekVideo = (SeekBar) findViewById(R.id.sbVideo);
        tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
        tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);

        img_share = (LinearLayout) findViewById(R.id.img_share);
        img_folder = (LinearLayout) findViewById(R.id.img_folder);
        img_home = (LinearLayout) findViewById(R.id.img_home);
        img_delete = (LinearLayout) findViewById(R.id.img_delete);

        // When AppHelper.enabledelete is 1, Delete is shown in place of Folder. Home and Back both
        // reset the flag to 0.
        if (AppHelper.enabledelete == 1) {
            img_delete.setVisibility(View.VISIBLE);
            img_folder.setVisibility(View.GONE);
        } else {
            img_folder.setVisibility(View.VISIBLE);
            img_delete.setVisibility(View.GONE);
        }

        img_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                delete();
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                share();
            }
        });
        img_folder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyWorkScreen();
            }
        });
        img_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (videoview != null) {
                    videoview.pause();
                }
                AppHelper.enabledelete = 0;
                FinishAllActivities();
            }
        });

        this.videoPath = getIntent().getStringExtra("videourl");

        if (this.videoPath != null) {
            seekVideo.setOnSeekBarChangeListener(this);
            // Takes the text after the last dot, so "/x/clip.mp4" gives "mp4"; with no dot,
            // lastIndexOf is -1 and the whole path is kept.
            outputformat = this.videoPath.substring(this.videoPath.lastIndexOf(".") + 1);
            File file = new File(this.videoPath);
            this.videoview.setVideoPath(this.videoPath);
            // Moves to 100 ms before playback; onPrepared repeats this once the duration is known.
            this.videoview.seekTo(100);

            // Asks the media scanner to index the file so it is listed by MediaStore, the same
            // store deleteTmpFile removes it from.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and the completion listener is not called for it.
                    return true;
                }
            });

            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoview.seekTo(100);
                    duration = videoview.getDuration();
                    // The bar's range is the duration in milliseconds, so progress values can be
                    // passed straight to seekTo and formatTimeUnit.
                    seekVideo.setMax(duration);
                    tvStartVideo.setText("00:00");
                    try {
                        tvEndVideo.setText(formatTimeUnit(duration));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    btnPlayVideo.setBackgroundResource(R.drawable.ic_play_yellow);
                    videoview.seekTo(0);
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    // Stops the 500 ms updater and sets isPlay to false, so the next tap starts
                    // from 0 instead of pausing.
                    handler.removeCallbacks(seekrunnable);
                    isPlay = false;
                }
            });

            if (file.exists()) {
                // Shows the file name up to its first underscore, e.g. "Song_1712.mp4" becomes
                // "Song"; a name with no underscore is shown whole, extension included.
                tvVideoName.setText(file.getName().split("_", 2)[0]);
            }

            btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isPlay) {
                        videoview.pause();
                        handler.removeCallbacks(seekrunnable);
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_play_yellow);
                    } else {
                        // Resumes from wherever the bar is, so a drag made while paused takes
                        // effect on the next play.
                        videoview.seekTo(seekVideo.getProgress());
                        videoview.start();
                        handler.postDelayed(seekrunnable, 500);
                        videoview.setVisibility(View.VISIBLE);
                        btnPlayVideo.setBackgroundResource(R.drawable.ic_pause_yellow);
                    }
                    // Flipped after either branch, so isPlay always matches what the icon offers
                    // next.
                    isPlay = !isPlay;
                }
            });
        }

        // Runs even when no path was given, leaving the controls in a stopped state at 0.
        isPlay = false;
        btnPlayVideo.setBackgroundResource(R.drawable.ic_play_yellow);
        btnPlayVideo.bringToFront();
        videoview.seekTo(0);
        seekVideo.setProgress(0);
        tvStartVideo.setText("00:00");
    }

    /**
     * Yes deletes the file and its MediaStore entry and then moves to the My Work screen, which
     * finishes this one; No only closes the dialog.
     */
    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to delete this Video?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteTmpFile(videoPath);
                MyWorkScreen();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Removes the file and then the MediaStore row whose _data column equals the same path; if the
     * file is already gone, neither step runs.
     */
    public void deleteTmpFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            getContentResolver().delete(contentUri, "_data =?", new String[]{path});
        }
    }

    // Updates the seek bar and elapsed time every 500 ms while the video plays
    Runnable seekrunnable = new Runnable() {
        @Override
        public void run() {
            // While playing, the bar follows the player and the task reposts itself every 500 ms;
            // once playback has stopped it snaps the bar and label to the full duration and stops.
            if (videoview.isPlaying()) {
                int playposition = videoview.getCurrentPosition();
                seekVideo.setProgress(playposition);
                try {
                    tvStartVideo.setText(formatTimeUnit(playposition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Reaching exactly the duration resets the bar to the start instead of posting
                // another update.
                if (playposition == duration) {
                    seekVideo.setProgress(0);
                    tvStartVideo.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                } else {
                    handler.postDelayed(seekrunnable, 500);
                }
            } else {
                seekVideo.setProgress(duration);
                try {
                    tvStartVideo.setText(formatTimeUnit(duration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(seekrunnable);
            }
        }
    };

    @SuppressLint({"DefaultLocale"})
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int playposition = seekBar.getProgress();
        videoview.seekTo(playposition);
        try {
            tvStartVideo.setText(formatTimeUnit(playposition));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    private void share() {
        if (this.videoview != null && this.videoview.isPlaying()) {
            this.videoview.pause();
            this.handler.removeCallbacks(this.seekrunnable);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.videoPath)));
        intent.putExtra(Intent.EXTRA_TEXT, "video");
        startActivity(Intent.createChooser(intent, "Where to Share?"));
    }

    /**
     * Puts the screen into the stopped state first, so the video is not playing while the
     * confirmation dialog is open.
     */
    private void delete() {
        if (this.videoview != null) {
            this.videoview.pause();
        }
        handler.removeCallbacks(seekrunnable);
        btnPlayVideo.setBackgroundResource(R.drawable.ic_play_yellow);
        isPlay = false;
        deleteDialog();
    }

    /**
     * Finishes any running My Work instance before starting a new one, so only one copy of that
     * screen is left, then closes this one.
     */
    private void MyWorkScreen() {
        if (MyworkActivity.myworkActivity != null) {
            MyworkActivity.myworkActivity.finish();
        }
        startActivity(new Intent(VideoViewActivity.this, MyworkActivity.class));
        finish();
    }

    /**
     * Finishes every other screen that has a non-null static instance, then this one, which leaves
     * the screen below them in front.
     */
    private void FinishAllActivities() {
        if (AudioEffectActivity.audioEffectActivity != null) {
            AudioEffectActivity.audioEffectActivity.finish();
        }
        if (MyworkActivity.myworkActivity != null) {
            MyworkActivity.myworkActivity.finish();
        }
        if (SilentVideoActivity.silentVideoActivity != null) {
            SilentVideoActivity.silentVideoActivity.finish();
        }
        if (VideoListActivity.videolistactivity != null) {
            VideoListActivity.videolistactivity.finish();
        }
        if (VideoToRingToneActivity.videoToRingToneActivity != null) {
            VideoToRingToneActivity.videoToRingToneActivity.finish();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Checks run in order: if REMOVE_ADS is set or the device is offline, the ad layout is hidden.
     * Otherwise users flagged EEA_USER without ADS_CONSENT_SET go through the consent process, and
     * everyone else goes on to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(VideoViewActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(VideoViewActivity.this, VideoViewActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // A banner is loaded only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area
        // stays hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // The AdMob "npa" extra set to "1" requests non-personalized ads; it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // This runs on every onResume, and each run replaces the AdView in the layout.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The anchored adaptive banner needs the width in dp, e.g. 1080 px at density 2.75 gives
        // 392 dp after truncation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
    }

    @Override
    public void onBackPressed() {
        // The superclass call already finishes this activity; BackScreen then pauses the video,
        // closes the video list screen and clears the delete flag.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        if (this.videoview != null) {
            this.videoview.pause();
        }
        if (VideoListActivity.videolistactivity != null) {
            VideoListActivity.videolistactivity.finish();
        }
        AppHelper.enabledelete = 0;
        finish();
    }
}
