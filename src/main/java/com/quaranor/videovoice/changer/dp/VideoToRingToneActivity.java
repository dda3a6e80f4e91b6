/*
 * Lets the user pick a time range of a video and extract that range's audio with FFmpeg, then
 * hands the new audio file to AudioEffectActivity. onCreate reads the video path and a maximum
 * range length from the Intent, loads the video and wires the listeners. Once the video is
 * prepared, onVideoPrepared learns the duration and places a first range. Range-thumb and seek-bar
 * callbacks then keep mStartPosition, mEndPosition and the playback position in step, while a 100
 * ms handler loop stops playback at the range end. The save button clears the ringtone folder and
 * calls makeringtone, whose FFmpeg callbacks open the next screen on success; onResume decides
 * whether to show a banner ad.
 */
package com.quaranor.videovoice.changer.dp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaranor.videovoice.changer.dp.interfaces.OnK4LVideoListener;
import com.quaranor.videovoice.changer.dp.interfaces.OnProgressVideoListener;
import com.quaranor.videovoice.changer.dp.interfaces.OnRangeSeekBarListener;
import com.quaranor.videovoice.changer.dp.interfaces.OnTrimVideoListener;
import com.quaranor.videovoice.changer.dp.utils.BackgroundExecutor;
import com.quaranor.videovoice.changer.dp.utils.TrimVideoUtils;
import com.quaranor.videovoice.changer.dp.utils.UiThreadExecutor;
import com.quaranor.videovoice.changer.dp.view.ProgressBarView;
import com.quaranor.videovoice.changer.dp.view.RangeSeekBarView;
import com.quaranor.videovoice.changer.dp.view.TimeLineView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class VideoToRingToneActivity extends AppCompatActivity {
    /**
     * One second in milliseconds. makeringtone uses it both as the shortest range it will extract
     * and as the divisor that turns millisecond positions into whole seconds for FFmpeg.
     */
    private static final int MIN_TIME_FRAME = 1000;
    final static String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    final static String VIDEO_TOTAL_DURATION = "VIDEO_TOTAL_DURATION";
    /**
     * Set in onCreate, so it refers to the most recently created instance.
     */
    public static VideoToRingToneActivity videoToRingToneActivity;
    File audio_path;
    ImageView back_btn;
    AdRequest banner_adRequest;
    String cmd;
    FFmpeg ffmpeg;
    String fileName;
    String fname;
    /**
     * Only set here and only read by makeringtone, which takes the external-storage branch while
     * it is true.
     */
    boolean isPresent = true;
    ProgressDialog progressDialog;
    Animation push_animation;
    RelativeLayout rel_ad_layout;
    String saved_audio_name;
    TextView tv_btn;
    TextView tv_endtime;
    TextView tv_filename;
    TextView tv_starttime;
    File vtoa_path;
    /**
     * Written by the onSuccess and onFailure callbacks and read in onFinish to decide between
     * opening the next screen and showing a toast.
     */
    boolean videosuc = false;
    private String mFinalPath;
    private SeekBar mHolderTopView;
    private RelativeLayout mLinearVideo;
    /**
     * Order matters: index 0 is the activity's own updater and index 1 is mVideoProgressIndicator,
     * and notifyProgressUpdate(false) addresses index 1 directly.
     */
    private List<OnProgressVideoListener> mListeners;
    /**
     * Compared in milliseconds against mDuration in setSeekBarPosition; onCreate falls back to 10
     * when the Intent has no value.
     */
    private int mMaxDuration;
    private OnK4LVideoListener mOnK4LVideoListener;
    private OnTrimVideoListener mOnTrimVideoListener;
    private long mOriginSizeFile;
    private ImageView mPlayView;
    private RangeSeekBarView mRangeSeekBarView;
    private Uri mSrc;
    private TextView mTextSize;
    private TextView mTextTime;
    private View mTimeInfoContainer;
    private TimeLineView mTimeLineView;
    private ProgressBarView mVideoProgressIndicator;
    private VideoView mVideoView;
    /**
     * Video length in milliseconds. It stays 0 until onVideoPrepared, and until then
     * notifyProgressUpdate and setProgressBarPosition do nothing.
     */
    private int mDuration = 0;
    /**
     * Length of the selected range in milliseconds; makeringtone stretches the range when it is
     * under MIN_TIME_FRAME.
     */
    private int mTimeVideo = 0;
    private int mStartPosition = 0;
    private int mEndPosition = 0;
    /**
     * When true, the next play seeks to mStartPosition first. updateVideoProgress sets it when
     * playback reaches the range end.
     */
    private boolean mResetSeekBar = true;
    // While the video plays, the progress listeners are told the position every 100 ms.
    private final Handler mProgressHandler = new Handler();
    /**
     * The first run always notifies, even when paused. The loop ends by itself once the video
     * stops playing, and onClickVideoPlayPause starts it again.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        public void run() {
            VideoToRingToneActivity.this.notifyProgressUpdate(true);
            if (VideoToRingToneActivity.this.mVideoView.isPlaying()) {
                VideoToRingToneActivity.this.mProgressHandler.postDelayed(this, 100);
            }
        }
    };
    String output;
    String path;
    private ProgressDialog pDialog_audio;
    /**
     * Passed as its own FFmpeg argument, between template parts 9 and 10.
     */
    String quality = "64k";

    static {
        // Loaded in the static initializer, so the library is in place before any instance can
        // call videotoringtone.
        System.loadLibrary("native-lib");
    }

    /**
     * Returns the comma-separated argument template that makeringtone splits; it must have at
     * least 14 parts.
     */
    public native String videotoringtone();

    
    /**
     * Sets up the screen, reads the Intent extras, loads the video and then attaches every
     * listener. The pause icon set here is replaced by the play icon in onVideoPrepared.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_ring_tone);
        videoToRingToneActivity = this;
        this.push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        this.back_btn = (ImageView) findViewById(R.id.back_btn);
        this.back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(VideoToRingToneActivity.this.push_animation);
                VideoToRingToneActivity.this.onBackPressed();
            }
        });
        // Other calls in this class use this instance, but loadFFMpegBinary fetches its own
        // through getInstance.
        this.ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();
        this.mHolderTopView = (SeekBar) findViewById(R.id.handlerTop);
        this.mVideoProgressIndicator = (ProgressBarView) findViewById(R.id.timeVideoView);
        this.mRangeSeekBarView = (RangeSeekBarView) findViewById(R.id.timeLineBar);
        this.mLinearVideo = (RelativeLayout) findViewById(R.id.layout_surface_view);
        this.mVideoView = (VideoView) findViewById(R.id.video_loader);
        this.mPlayView = (ImageView) findViewById(R.id.icon_video_play);
        this.mTimeInfoContainer = findViewById(R.id.timeText);
        this.mTextSize = (TextView) findViewById(R.id.textSize);
        this.mTextTime = (TextView) findViewById(R.id.textTime);
        this.mTimeLineView = (TimeLineView) findViewById(R.id.timeLineView);
        this.tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        this.tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        this.tv_btn = (TextView) findViewById(R.id.tv_btn);
        this.tv_filename = (TextView) findViewById(R.id.tv_filename);
        this.pDialog_audio = new ProgressDialog(this);
        this.pDialog_audio.setCancelable(false);
        this.pDialog_audio.setMessage("Please Wait ...");
        Intent extraIntent = getIntent();
        this.path = "";
        if (extraIntent != null) {
            this.path = extraIntent.getStringExtra(EXTRA_VIDEO_PATH);
            this.mMaxDuration = extraIntent.getIntExtra(VIDEO_TOTAL_DURATION, 10);
            Log.e("Path", this.path);
        }
        // Takes the name without folder or extension, e.g. "/sdcard/Movies/clip_01.mp4" gives
        // "clip_01.mp4" and then "clip_01". A name whose only dot is at index 0 keeps its full
        // text.
        String[] segments = this.path.split("/");
        String lastSegment = segments[segments.length - 1];
        this.fileName = lastSegment;
        if (lastSegment.indexOf(".") > 0) {
            this.fileName = lastSegment.substring(0, lastSegment.lastIndexOf("."));
        }
        Log.e("Path", this.fileName);
        // Shows only the text before the first underscore, so "clip_01" is shown as "clip".
        this.tv_filename.setText(this.fileName.split("_", 2)[0]);
        this.mSrc = Uri.parse(this.path);
        // Also measures the file size for mTextSize and gives the URI to the VideoView and the
        // timeline.
        setVideoURIsize(this.mSrc);
        this.mPlayView.setImageResource(R.drawable.ic_pause);
        setUpListeners();
    }

    /**
     * The boolean from isSupported is not checked; the device is reported as unsupported only when
     * the call throws.
     */
    private void loadFFMpegBinary() {
        try {
            FFmpeg.getInstance(this).isSupported();
        } catch (Exception e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * The dialog cannot be cancelled, so OK, which finishes the activity, is the only way out.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.device_not_supported)).setMessage(getString(R.string.device_not_supported_message)).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                VideoToRingToneActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * Builds the progress listener list and connects the save button, taps, video events, range
     * thumbs and the top seek bar to the activity's handlers.
     */
    private void setUpListeners() {
        this.mListeners = new ArrayList<>();
        this.mListeners.add(new OnProgressVideoListener() {
            public void updateProgress(int time, int max, float scale) {
                VideoToRingToneActivity.this.updateVideoProgress(time);
            }
        });
        this.mListeners.add(this.mVideoProgressIndicator);
        findViewById(R.id.ll_save).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
            public void onClick(View view) {
                view.startAnimation(VideoToRingToneActivity.this.push_animation);
                try {
                    // Removes every file directly inside the ringtone folder before the new
                    // extraction. Any exception, including list() returning null, is swallowed, so
                    // the extraction still starts.
                    File ringtoneDir = new File(Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/");
                    if (ringtoneDir.isDirectory()) {
                        String[] children = ringtoneDir.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(ringtoneDir, children[i]).delete();
                        }
                    }
                } catch (Exception e) {
                }
                // "abc" becomes the prefix of the saved file name.
                VideoToRingToneActivity.this.makeringtone("abc");
            }
        });
        // Only a confirmed single tap toggles playback. The touch listener below feeds every event
        // to this detector and returns true, so the VideoView consumes all touches.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent e) {
                VideoToRingToneActivity.this.onClickVideoPlayPause();
                return true;
            }
        });
        // Returning false lets MediaPlayer go on to call the completion listener, which seeks back
        // to mStartPosition. The trim listener, when set, gets the error code.
        this.mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (VideoToRingToneActivity.this.mOnTrimVideoListener == null) {
                    return false;
                }
                VideoToRingToneActivity.this.mOnTrimVideoListener.onError("Something went wrong reason : " + what);
                return false;
            }
        });
        this.mVideoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, @NonNull MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // The indicator is registered before the activity's own listener, so it receives each
        // thumb event first.
        this.mRangeSeekBarView.addOnRangeSeekBarListener(this.mVideoProgressIndicator);
        this.mRangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
            }

            public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
                VideoToRingToneActivity.this.onSeekThumbs(index, value);
            }

            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
            }

            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
                VideoToRingToneActivity.this.onStopSeekThumbs();
            }
        });
        // fromUser separates drags from the setProgress calls that setProgressBarPosition makes
        // during playback.
        this.mHolderTopView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoToRingToneActivity.this.onPlayerIndicatorSeekChanged(progress, fromUser);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                VideoToRingToneActivity.this.onPlayerIndicatorSeekStart();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                VideoToRingToneActivity.this.onPlayerIndicatorSeekStop(seekBar);
            }
        });
        this.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                VideoToRingToneActivity.this.onVideoPrepared(mp);
            }
        });
        this.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                VideoToRingToneActivity.this.onVideoCompleted();
            }
        });
    }

    
    /**
     * Pauses playback, makes the range at least one second long, picks the output folder and file
     * name, then builds the FFmpeg argument list and starts it. Any exception before the command
     * starts, such as a template with too few parts, closes the wait dialog and shows a toast.
     */
    public void makeringtone(String audio_nm) {
        this.pDialog_audio.show();
        try {
            if (this.isPresent) {
                this.mPlayView.setImageResource(R.drawable.ic_play);
                this.mVideoView.pause();
                // Prefers to extend the end, else moves the start back. Example: duration 60000,
                // start 10000, end 10400 gives mTimeVideo 400; 49600 left after the end is more
                // than the 600 needed, so the end becomes 11000. With duration 10000, start 9000
                // and end 9500, the 500 left is not more than 500, so the start becomes 8500.
                // mTimeVideo itself is not updated.
                if (this.mTimeVideo < MIN_TIME_FRAME) {
                    if (this.mDuration - this.mEndPosition > MIN_TIME_FRAME - this.mTimeVideo) {
                        this.mEndPosition += MIN_TIME_FRAME - this.mTimeVideo;
                    } else if (this.mStartPosition > MIN_TIME_FRAME - this.mTimeVideo) {
                        this.mStartPosition -= MIN_TIME_FRAME - this.mTimeVideo;
                    }
                }
                // vtoa_path is assigned only for the "video to audio convert" activity type.
                if (AppHelper.activity_type.equals("video to audio convert")) {
                    this.vtoa_path = new File(Environment.getExternalStorageDirectory() + "/" + AppHelper.mainfolder_name + "/" + getString(R.string.folder_v2a_convert));
                    if (!this.vtoa_path.exists()) {
                        this.vtoa_path.mkdirs();
                    }
                }
            } else if (AppHelper.activity_type.equals("video to audio convert")) {
                this.vtoa_path = getDir(AppHelper.mainfolder_name + "/" + getString(R.string.folder_v2a_convert), MODE_PRIVATE);
            }
            // Name pattern is "<prefix>_yyyyMMdd_HHmmss.<AppHelper.audio_format>". Locale.US keeps
            // the digits ASCII whatever the device locale.
            this.saved_audio_name = audio_nm + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + AppHelper.audio_format;
            this.audio_path = new File(this.vtoa_path + "/" + this.saved_audio_name);
            this.fname = this.audio_path.getAbsolutePath();
            // The native template supplies the fixed ffmpeg arguments as comma-separated parts
            String[] parts = videotoringtone().split(",");
            // Template parts have their double quotes removed and are interleaved with the input
            // path, start, length, quality and output path. Start and length are truncated to
            // whole seconds: start 12500 becomes "12" and a range of 8700 becomes "8".
            execFFmpegBinary(new String[]{parts[0].replace("\"", ""), parts[1].replace("\"", ""), this.path, parts[2].replace("\"", ""), "" + (this.mStartPosition / MIN_TIME_FRAME), parts[3].replace("\"", ""), "" + ((this.mEndPosition - this.mStartPosition) / MIN_TIME_FRAME), parts[4].replace("\"", ""), parts[5].replace("\"", ""), parts[6].replace("\"", ""), parts[7].replace("\"", ""), parts[8].replace("\"", ""), parts[9].replace("\"", ""), this.quality, parts[10].replace("\"", ""), parts[11].replace("\"", ""), parts[12].replace("\"", ""), parts[13].replace("\"", ""), this.audio_path.getAbsolutePath()});
        } catch (Exception e) {
            this.pDialog_audio.cancel();
            Toast.makeText(this, "Something is wrong....Try again or Please Choose another video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the command asynchronously. onSuccess or onFailure records the result in videosuc
     * before onFinish reads it, and an exception from execute closes the dialog and shows a toast.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            this.ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                public void onFailure(String s) {
                    Log.d("TAG", "FAILED with output : " + s);
                    VideoToRingToneActivity.this.videosuc = false;
                }

                public void onSuccess(String s) {
                    VideoToRingToneActivity.this.videosuc = true;
                    Log.e("TAG", "SUCCESS with output : " + s);
                }

                public void onProgress(String s) {
                    Log.d("TAG", "progress : " + s);
                }

                public void onStart() {
                    Log.e("TAG", "Started command : ffmpeg " + command);
                }

                // The wait dialog is closed in both cases. On success the output path goes to
                // AudioEffectActivity under "audiopath" and this screen finishes.
                public void onFinish() {
                    VideoToRingToneActivity.this.pDialog_audio.hide();
                    VideoToRingToneActivity.this.pDialog_audio.dismiss();
                    Log.e("TAG", "Finished command : ffmpeg " + command);
                    if (VideoToRingToneActivity.this.videosuc) {
                        Intent intent = new Intent(VideoToRingToneActivity.this, AudioEffectActivity.class);
                        intent.putExtra("audiopath", VideoToRingToneActivity.this.fname);
                        VideoToRingToneActivity.this.startActivity(intent);
                        Log.e("Audio", VideoToRingToneActivity.this.audio_path.toString());
                        VideoToRingToneActivity.this.finish();
                        return;
                    }
                    Toast.makeText(VideoToRingToneActivity.this, "Video format not supported", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            this.pDialog_audio.dismiss();
            Toast.makeText(this, "Something is wrong....Try again or Please Choose another video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pauses when playing. Otherwise it plays from the range start if mResetSeekBar is set, else
     * from the current position, and restarts the progress loop.
     */
    private void onClickVideoPlayPause() {
        if (this.mVideoView.isPlaying()) {
            this.mPlayView.setImageResource(R.drawable.ic_play);
            this.mVideoView.pause();
            return;
        }
        this.mPlayView.setImageResource(R.drawable.ic_pause);
        if (this.mResetSeekBar) {
            this.mResetSeekBar = false;
            this.mVideoView.seekTo(this.mStartPosition);
        }
        this.mVideoView.start();
        this.mProgressHandler.post(this.mProgressUpdater);
    }

    /**
     * The seek bar uses 0 to 1000. For mDuration 120000, progress 250 gives 30000, and the long
     * cast keeps the product from overflowing int. For user drags the time is clamped into the
     * range and the bar is moved back; only the time text changes, not the video position.
     */
    private void onPlayerIndicatorSeekChanged(int progress, boolean fromUser) {
        int duration = (int) (((long) this.mDuration) * progress / 1000);
        if (fromUser) {
            if (duration < this.mStartPosition) {
                setProgressBarPosition(this.mStartPosition);
                duration = this.mStartPosition;
            } else if (duration > this.mEndPosition) {
                setProgressBarPosition(this.mEndPosition);
                duration = this.mEndPosition;
            }
            setTimeVideo(duration);
        }
    }

    /**
     * notifyProgressUpdate(false) updates only the indicator, so updateVideoProgress cannot stop
     * or move anything mid-drag.
     */
    private void onPlayerIndicatorSeekStart() {
        this.mVideoView.pause();
        this.mPlayView.setImageResource(R.drawable.ic_play);
        notifyProgressUpdate(false);
    }

    private void onPlayerIndicatorSeekStop(@NonNull SeekBar seekBar) {
        this.mVideoView.pause();
        this.mPlayView.setImageResource(R.drawable.ic_play);
        // Uses the bar's progress, which onPlayerIndicatorSeekChanged has already clamped into the
        // range during the drag.
        int duration = (int) (((long) this.mDuration) * seekBar.getProgress() / 1000);
        this.mVideoView.seekTo(duration);
        setTimeVideo(duration);
        notifyProgressUpdate(false);
    }

    /**
     * The duration must be read before setSeekBarPosition and setTimeFrames, which both depend on
     * it; the K4L listener is told last.
     */
    private void onVideoPrepared(@NonNull MediaPlayer mp) {
        this.mPlayView.setImageResource(R.drawable.ic_play);
        this.mDuration = this.mVideoView.getDuration();
        setSeekBarPosition();
        setTimeFrames();
        setTimeVideo(0);
        if (this.mOnK4LVideoListener != null) {
            this.mOnK4LVideoListener.onVideoPrepared();
        }
    }

    /**
     * Centres a range of mMaxDuration when the video is long enough, else selects the whole video.
     * For duration 60000 and max 20000 the range is 20000 to 40000 and the thumbs get 33 and 66
     * after integer division. mTimeVideo is set to the full duration, not the range length, until
     * a thumb moves.
     */
    private void setSeekBarPosition() {
        if (this.mDuration >= this.mMaxDuration) {
            this.mStartPosition = (this.mDuration / 2) - (this.mMaxDuration / 2);
            this.mEndPosition = (this.mDuration / 2) + (this.mMaxDuration / 2);
            this.mRangeSeekBarView.setThumbValue(0, (this.mStartPosition * 100) / this.mDuration);
            this.mRangeSeekBarView.setThumbValue(1, (this.mEndPosition * 100) / this.mDuration);
        } else {
            this.mStartPosition = 0;
            this.mEndPosition = this.mDuration;
        }
        setProgressBarPosition(this.mStartPosition);
        this.mVideoView.seekTo(this.mStartPosition);
        this.mTimeVideo = this.mDuration;
        this.mRangeSeekBarView.initMaxWidth();
    }

    /**
     * Refreshes the start and end labels and resets the current-time label to the range start.
     */
    private void setTimeFrames() {
        this.tv_starttime.setText(String.format("%s %s", TrimVideoUtils.stringForTime(this.mStartPosition), ""));
        this.tv_endtime.setText(String.format("%s %s", TrimVideoUtils.stringForTime(this.mEndPosition), ""));
        this.mTextTime.setText(String.format("%s %s", TrimVideoUtils.stringForTime(this.mStartPosition), ""));
    }

    private void setTimeVideo(int position) {
        this.mTextTime.setText(String.format("%s %s", TrimVideoUtils.stringForTime(position), ""));
    }

    /**
     * value is a percentage of the duration. For 90000 ms, 25.5 gives 22950. Only the start thumb
     * seeks the video, and the range length is recalculated after either thumb moves.
     */
    private void onSeekThumbs(int index, float value) {
        switch (index) {
            case 0:
                this.mStartPosition = (int) (this.mDuration * value / 100.0f);
                this.mVideoView.seekTo(this.mStartPosition);
                break;
            case 1:
                this.mEndPosition = (int) (this.mDuration * value / 100.0f);
                break;
        }
        setProgressBarPosition(this.mStartPosition);
        setTimeFrames();
        this.mTimeVideo = this.mEndPosition - this.mStartPosition;
    }

    /**
     * Playback stays paused after a thumb drag until the user taps again.
     */
    private void onStopSeekThumbs() {
        this.mVideoView.pause();
        this.mPlayView.setImageResource(R.drawable.ic_play);
    }

    /**
     * Returns to the range start so the next play begins there.
     */
    private void onVideoCompleted() {
        this.mVideoView.seekTo(this.mStartPosition);
    }

    /**
     * Does nothing before the duration is known, which also avoids dividing by zero. The
     * percentage is an integer, e.g. position 4500 of 9000 gives 50. With all false only the
     * indicator at index 1 is told.
     */
    private void notifyProgressUpdate(boolean all) {
        if (this.mDuration != 0) {
            int position = this.mVideoView.getCurrentPosition();
            if (all) {
                for (OnProgressVideoListener item : this.mListeners) {
                    item.updateProgress(position, this.mDuration, position * 100 / this.mDuration);
                }
                return;
            }
            this.mListeners.get(1).updateProgress(position, this.mDuration, position * 100 / this.mDuration);
        }
    }

    /**
     * Stops at the range end and sets mResetSeekBar so the next play restarts from mStartPosition;
     * otherwise it moves the top bar and the time label.
     */
    private void updateVideoProgress(int time) {
        if (this.mVideoView != null) {
            if (time >= this.mEndPosition) {
                this.mVideoView.pause();
                this.mPlayView.setImageResource(R.drawable.ic_play);
                this.mResetSeekBar = true;
                return;
            }
            if (this.mHolderTopView != null) {
                setProgressBarPosition(time);
            }
            setTimeVideo(time);
        }
    }

    /**
     * Maps milliseconds onto the 0 to 1000 bar: 30000 of 120000 gives 250.
     */
    private void setProgressBarPosition(int position) {
        if (this.mDuration > 0) {
            this.mHolderTopView.setProgress((int) (((long) position) * 1000 / this.mDuration));
        }
    }

    public void setVideoInformationVisibility(boolean visible) {
        this.mTimeInfoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Read only by the VideoView error listener.
     */
    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        this.mOnTrimVideoListener = onTrimVideoListener;
    }

    /**
     * Read only by onVideoPrepared.
     */
    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        this.mOnK4LVideoListener = onK4LVideoListener;
    }

    public void setDestinationPath(String finalPath) {
        this.mFinalPath = finalPath;
    }

    /**
     * Asks the background and UI-thread executors to cancel their queued tasks.
     */
    public void destroy() {
        BackgroundExecutor.cancelAll("", true);
        UiThreadExecutor.cancelAll("");
    }

    public void setMaxDuration(int maxDuration) {
        this.mMaxDuration = maxDuration;
    }

    /**
     * The size text is only computed while mOriginSizeFile is 0. Above 1000 KB it is shown in
     * whole MB: 5242880 bytes is 5120 KB, shown as 5 MB, while 512000 bytes is shown as 500 KB.
     */
    public void setVideoURIsize(Uri videoURIsize) {
        this.mSrc = videoURIsize;
        if (this.mOriginSizeFile == 0) {
            File videoFile = new File(this.mSrc.getPath());
            this.mOriginSizeFile = videoFile.length();
            long fileSizeInKB = this.mOriginSizeFile / 1024;
            if (fileSizeInKB > 1000) {
                this.mTextSize.setText(String.format("%s %s", fileSizeInKB / 1024, getString(R.string.megabyte)));
            } else {
                this.mTextSize.setText(String.format("%s %s", fileSizeInKB, getString(R.string.kilobyte)));
            }
        }
        this.mVideoView.setVideoURI(this.mSrc);
        this.mVideoView.requestFocus();
        this.mTimeLineView.setVideo(this.mSrc);
    }

    
    /**
     * The ad decision is made again on each resume, so changed flags or connectivity take effect
     * when the user returns.
     */
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Hides the ad area when ads were removed or the device is offline. EEA users who have not yet
     * given consent go through the consent flow; everyone else goes on to AdsProcess.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            HideViews();
        } else if (EUGeneralClass.isOnline(this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    AdsProcess();
                } else {
                    EUGeneralClass.DoConsentProcess(this, this);
                }
            } else {
                AdsProcess();
            }
        } else {
            HideViews();
        }
    }

    /**
     * The banner is only loaded when the stored Play Store flag is set; otherwise the ad area is
     * hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        this.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        this.rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // AdMob's "npa" extra set to "1" asks for non-personalised ads; the bundle is attached
        // only when the stored flag asks for it.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            this.banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            this.banner_adRequest = new AdRequest.Builder().build();
        }
        this.rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        this.rel_ad_layout.setVisibility(View.VISIBLE);
        AdView banner_ad = new AdView(this);
        banner_ad.setAdSize(getAdSize());
        banner_ad.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
        banner_ad.loadAd(this.banner_adRequest);
        // Clearing first keeps repeated onResume calls from stacking several banners in the
        // layout.
        this.rel_ad_layout.removeAllViews();
        this.rel_ad_layout.addView(banner_ad);
    }

    /**
     * Width is converted to dp for the adaptive banner, e.g. 1080 px at density 2.625 gives 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }
}
