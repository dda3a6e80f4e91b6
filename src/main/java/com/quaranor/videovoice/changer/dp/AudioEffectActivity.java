/*
 * Lets the user pick a voice effect for a recorded audio file and lays that effect's sound over a
 * video. On creation it renders ten effect mp3s one after another with FFmpeg from the "audiopath"
 * extra, and each finished render hides that tile's loading layout, which unlocks preview and
 * saving for that effect. Tapping an unlocked tile plays its mp3 in a single shared MediaPlayer
 * and records it as the selection. The done button asks for a file name, muxes the video at
 * AppHelper.videopath with the selected mp3 into an mp4, and opens VideoViewActivity, possibly
 * after an interstitial ad. Banner and interstitial ads load on every resume according to FastSave
 * flags, and action_name tells the ad close handler whether to finish or go to the preview.
 */
package com.quaranor.videovoice.changer.dp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class AudioEffectActivity extends AppCompatActivity {
    /**
     * Assigned this in onCreate and not cleared in onDestroy, so it keeps pointing at the last
     * created instance even after that instance has finished.
     */
    public static AudioEffectActivity audioEffectActivity;
    RelativeLayout chipmunk, Helium, Baby, Space, Echo, Giant, male, Woman, metal,Mountain, Robot, alien, Monster, Cave,Reverse;
    /**
     * Input audio path from the intent extra, spliced into every render command built by makeecho.
     */
    String fname;
    /**
     * Render command for the current effect, rebuilt by each makeecho call before it is split into
     * arguments.
     */
    String cmd;
    FFmpeg ffmpeg;
    LottieAnimationView lotti_chipmunk, lotti_Helium, lotti_Baby, lotti_Space, lotti_Echo, lotti_Giant, lotti_Woman,lotti_Mountain, lotti_male, lotti_metal;
    /**
     * Shared by makeecho and makevideo, each of which overwrites it, so it only holds the path of
     * the latest command that was built.
     */
    String output;
    /**
     * Each effect tile pairs with one lottie view, shown while its preview plays, and one loading
     * layout, visible until its render finishes. The pairings are not all by name: Baby uses
     * loading_Bee, Space uses loading_Open_Air and male uses loading_Man.
     */
    LinearLayout loading_chipmunk, loading_Helium, loading_Bee, loading_Open_Air, loading_Echo, loading_Giant, loading_Woman, loading_Man, loading_metal,loading_Mountain;
    /**
     * Keeps the mp4 path from makevideo, because the render chain can still reassign output while
     * the mux runs; next_act passes this value on.
     */
    String finalpath;
    ImageView done_btn;
    ProgressDialog progressDialog;
    /**
     * Effect whose render is running; the render handler's onFinish reads it to choose which tile
     * to unlock and which effect to render next.
     */
    String name_task = "";
    /**
     * Set by the mux handler's onSuccess or onFailure and read in onFinish, which runs after them,
     * to decide between opening the preview and showing an error.
     */
    boolean video_done = false;
    MediaPlayer mp;
    /**
     * Kept in a field so replacePlayer can attach the same listener to every new player it
     * creates.
     */
    MediaPlayer.OnCompletionListener onPreviewEnd;
    /**
     * Last effect tapped, empty until a tile is tapped. It names both the mp3 being previewed and
     * the mp3 that makevideo muxes, and the done button checks it.
     */
    String selnm = "";
    Dialog dislog_rename;
    Animation objAnimation;
    ImageView back_btn;
    /**
     * Effect passed to the previous play_audio call; a second tap on the same tile toggles
     * playback instead of reloading.
     */
    String previous = "";
    /**
     * Routes the flow after an interstitial closes: BACK finishes the activity and PREVIEW_ACT
     * opens the video preview. It starts as BACK, a successful mux sets PREVIEW_ACT, and a back
     * press resets it to BACK.
     */
    String action_name = "back";
    String BACK = "back", PREVIEW_ACT = "PREVIEW_ACT";


    //AD Sequence
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_effect);
        objAnimation = AnimationUtils.loadAnimation(AudioEffectActivity.this,
                R.anim.viewpush);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        audioEffectActivity = this;
        // The support check only shows a toast, so onCreate goes on and the render chain is still
        // started when FFmpeg is unsupported.
        ffmpeg = FFmpeg.getInstance(this);
        loadFFMpegBinary();
        initUI();
        AppHelper.enabledelete = 0;
        // The caller must start this activity with extras holding "audiopath"; if there are no
        // extras, getExtras returns null and this line throws.
        fname = getIntent().getExtras().getString("audiopath");

        lotti_chipmunk = findViewById(R.id.lotti_chipmunk);
        lotti_Helium = findViewById(R.id.lotti_Helium);
        lotti_Baby = findViewById(R.id.lotti_Baby);
        lotti_Space = findViewById(R.id.lotti_Space);
        lotti_Echo = findViewById(R.id.lotti_Echo);
        lotti_Giant = findViewById(R.id.lotti_Giant);
        lotti_Woman = findViewById(R.id.lotti_Woman);
        lotti_male = findViewById(R.id.lotti_male);
        lotti_metal = findViewById(R.id.lotti_metal);
        lotti_Mountain = findViewById(R.id.lotti_Mountain);

        loading_chipmunk = findViewById(R.id.loading_chipmunk);
        loading_Helium = findViewById(R.id.loading_Helium);
        loading_Bee = findViewById(R.id.loading_Bee);
        loading_Open_Air = findViewById(R.id.loading_Open_Air);
        loading_Echo = findViewById(R.id.loading_Echo);
        loading_Giant = findViewById(R.id.loading_Giant);
        loading_Woman = findViewById(R.id.loading_Woman);
        loading_Man = findViewById(R.id.loading_Man);
        loading_metal = findViewById(R.id.loading_metal);
       loading_Mountain = findViewById(R.id.loading_Mountain);

        done_btn = findViewById(R.id.done_btn);

        chipmunk = findViewById(R.id.chipmunk);
        Helium = findViewById(R.id.Helium);
        Baby = findViewById(R.id.Baby);
        Space = findViewById(R.id.Space);
        Echo = findViewById(R.id.Echo);
        metal = findViewById(R.id.metal);
        Giant = findViewById(R.id.Giant);
        male = findViewById(R.id.male);

        Woman = findViewById(R.id.Woman);
        Mountain = findViewById(R.id.Mountain);


        // Every tile follows one pattern: it works only once its loading layout is GONE. It then
        // plays the effect's mp3, stores the effect name in selnm, hides all indicators and shows
        // its own, so at most one indicator is visible.
        chipmunk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                if (loading_chipmunk.getVisibility() == View.GONE) {
                    play_audio("chipmunk");
                    selnm = "chipmunk";
                    lotianimation_hide();
                    lotti_chipmunk.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Helium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading_Helium.getVisibility() == View.GONE) {
                    v.startAnimation(objAnimation);
                    play_audio("Helium");
                    selnm = "Helium";
                    lotianimation_hide();
                    lotti_Helium.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Baby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Baby's readiness is tracked by loading_Bee, the layout that onFinish hides after
                // the Baby render.
                if (loading_Bee.getVisibility() == View.GONE) {
                    v.startAnimation(objAnimation);
                    play_audio("Baby");
                    selnm = "Baby";
                    lotianimation_hide();
                    lotti_Baby.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Space's readiness is tracked by loading_Open_Air, hidden after the Space render.
                if (loading_Open_Air.getVisibility() == View.GONE) {
                    v.startAnimation(objAnimation);
                    play_audio("Space");
                    selnm = "Space";
                    lotianimation_hide();
                    lotti_Space.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Echo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading_Echo.getVisibility() == View.GONE) {
                    v.startAnimation(objAnimation);
                    play_audio("Echo");
                    selnm = "Echo";
                    lotianimation_hide();
                    lotti_Echo.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Giant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading_Giant.getVisibility() == View.GONE) {
                    v.startAnimation(objAnimation);
                    play_audio("Giant");
                    selnm = "Giant";
                    lotianimation_hide();
                    lotti_Giant.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // The male tile is gated by loading_Man, hidden after the male render.
                if (loading_Man.getVisibility() == View.GONE) {
                    play_audio("male");
                    selnm = "male";
                    lotianimation_hide();
                    lotti_male.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                if (loading_Woman.getVisibility() == View.GONE) {
                    play_audio("Woman");
                    selnm = "Woman";
                    lotianimation_hide();
                    lotti_Woman.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });
        metal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                if (loading_metal.getVisibility() == View.GONE) {
                    play_audio("metal");
                    selnm = "metal";
                    lotianimation_hide();
                    lotti_metal.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Mountain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                if (loading_Mountain.getVisibility() == View.GONE) {
                    play_audio("Mountain");
                    selnm = "Mountain";
                    lotianimation_hide();
                    lotti_Mountain.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Please Wait Song is being prepared", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Stops the preview, then opens the save dialog only if the selected effect's render has
        // finished. An empty selnm, meaning no tile has been tapped, falls through to the final
        // else.
        done_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mp.stop();
                if (selnm.equals("chipmunk")) {
                    if (loading_chipmunk.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }
                } else if (selnm.equals("Helium")) {
                    if (loading_Helium.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }
                } else if (selnm.equals("Baby")) {
                    if (loading_Bee.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }
                } else if (selnm.equals("Space")) {
                    if (loading_Open_Air.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }

                } else if (selnm.equals("Echo")) {

                    if (loading_Echo.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }
                } else if (selnm.equals("Giant")) {

                    if (loading_Giant.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }

                } else if (selnm.equals("male")) {
                    if (loading_Man.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }

                } else if (selnm.equals("Woman")) {
                    if (loading_Woman.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }

                } else if (selnm.equals("metal")) {
                    if (loading_metal.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }

                } else if (selnm.equals("Mountain")) {
                    if (loading_Mountain.getVisibility() == View.GONE) {
                        savedialog();
                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(AudioEffectActivity.this, "Please Select Only loaded audio effect", Toast.LENGTH_SHORT).show();
                }


            }

        });
        // The player is created after the listeners are registered; they only use mp when clicked,
        // which can happen only after onCreate returns.
        mp = new MediaPlayer();
        // When a preview ends, its indicator is hidden and the player is swapped for a fresh idle
        // one, so the next play_audio can call setDataSource on a player in the idle state.
        mp.setOnCompletionListener(onPreviewEnd = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {

                lotianimation_hide();
                replacePlayer();
            }
        });
        // Starts the render chain with the first effect; the other nine follow one at a time from
        // the render handler's onFinish.
        create_song();
    }

    /**
     * Plays the rendered mp3 for an effect, from the same mp3_ringtone folder that makeecho writes
     * to. A different effect replaces a playing preview and starts the new file. The same effect
     * stops the preview if it is playing, or replays it from the start if it is not.
     */
    public void play_audio(String type) {
        if (!previous.equals(type)) {
            String path_s = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/" + type + ".mp3";
            // A player that is still playing a different effect is replaced first, because
            // setDataSource works only on an idle player.
            if (mp.isPlaying()) {
                replacePlayer();
            }
            mp.setLooping(false);
            try {

                // Errors from setDataSource and from prepare are only printed, and start is still
                // reached.
                mp.setDataSource(path_s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // prepare is synchronous, so the file is read on the UI thread before playback
                // starts.
                mp.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mp.start();

        } else {
            // A second tap on the tile that is playing stops playback. The early return leaves
            // previous unchanged, since it already equals type.
            if (mp.isPlaying()) {
                lotianimation_hide();
                replacePlayer();
                return;
            }
            // The same effect is not playing here, for example after the completion listener
            // replaced the player, so the file is loaded into the idle player again and replayed.
            String path_s = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/" + type + ".mp3";
            mp.setLooping(false);
            try {
                mp.setDataSource(path_s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mp.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mp.start();
        }
        // Recorded after both branches so the next call can tell a repeated tap from a new effect.
        previous = type;
    }

    // Stops and releases the preview player and puts a fresh idle one, with the end listener, in
    // its place.
    private void replacePlayer() {
        mp.stop();
        mp.release();
        mp = new MediaPlayer();
        mp.setOnCompletionListener(onPreviewEnd);
    }

    /**
     * Hides all ten playing indicators; callers then show the one for the effect they start.
     */
    public void lotianimation_hide() {
        lotti_chipmunk.setVisibility(View.GONE);
        lotti_Helium.setVisibility(View.GONE);
        lotti_Baby.setVisibility(View.GONE);
        lotti_Space.setVisibility(View.GONE);
        lotti_Echo.setVisibility(View.GONE);
        lotti_Giant.setVisibility(View.GONE);
        lotti_Woman.setVisibility(View.GONE);
        lotti_male.setVisibility(View.GONE);
        lotti_metal.setVisibility(View.GONE);
        lotti_Mountain.setVisibility(View.GONE);
    }

    /**
     * Builds a non-cancelable dialog, so only its save and cancel buttons close it. The name field
     * is prefilled with a timestamp, with the cursor placed at its end.
     */
    public void savedialog() {
        dislog_rename = new Dialog(AudioEffectActivity.this);
        dislog_rename.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dislog_rename.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dislog_rename.setCancelable(false);
        dislog_rename.setContentView(R.layout.file_save);
        Button save = (Button) dislog_rename.findViewById(R.id.save);
        Button cancel = (Button) dislog_rename.findViewById(R.id.cancel);
        final EditText et_file = (EditText) dislog_rename.findViewById(R.id.filename);

        // The default name is the date and time to the second. Locale.US keeps the digits ASCII.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        Date now = new Date();
        String fileName_s = formatter.format(now);

        et_file.setText(fileName_s);
        et_file.setSelection(fileName_s.length());
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name keeps the dialog open with a toast. Any other text is used as
                // typed and becomes the mp4 file name with ".mp4" added, for example "clip"
                // becomes video/clip.mp4.
                if (!et_file.getText().toString().equals("")) {

                    // The mux is started before the dialog is dismissed; the progress dialog from
                    // its onStart handles the waiting.
                    makevideo(et_file.getText().toString());
                    dislog_rename.dismiss();
                } else {
                    Toast.makeText(AudioEffectActivity.this, "Enter File Name !", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dislog_rename.dismiss();
            }
        });
        dislog_rename.show();
    }

    private void initUI() {
        // This single progress dialog is reused by every mux: onStart shows it and onFinish
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
    }

    /**
     * Only warns: an unsupported check or an exception from the library shows a toast and nothing
     * else is stopped.
     */
    private void loadFFMpegBinary() {
        try {
            if (!FFmpeg.getInstance(this).isSupported()) {
                Toast.makeText(this, "ffmpeg not supported", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
            Toast.makeText(this, "ffmpeg not supported", Toast.LENGTH_SHORT).show();
        }
    }

    public void makevideo(String filename) {
        // Creates the output video folder if it is missing. mkdirs also creates any missing parent
        // folders.
        File ff = new File(Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/video");
        if (!ff.exists()) {
            ff.mkdirs();
        }
        // Same file that play_audio previews for selnm, so the saved video carries the effect the
        // user last heard.
        String voicepath = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/" + selnm + ".mp3";
        output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/video/" + filename + ".mp4";
        finalpath = output;
        // The video stream is copied unchanged from the first input. Only the first audio stream
        // of the effect mp3 is taken, so the video's own audio is dropped. Each path is one
        // argument, so spaces in it are kept, and -y overwrites a video of the same name.
        String[] data = {"-y", "-i", AppHelper.videopath, "-i", voicepath, "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", output};
        if (data.length != 0) {
            execFFmpegBinary(data);
        } else {
            Toast.makeText(this, "You cannot execute empty command", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the mux. onStart shows the progress dialog, onProgress updates its text, onSuccess or
     * onFailure sets video_done, and onFinish dismisses the dialog and routes on that flag. An
     * exception thrown by execute is caught with an empty block, so no dialog or message appears.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("log", s);
                    video_done = false;
                    addTextViewToLayout("FAILED with output : " + s);
                    Toast.makeText(AudioEffectActivity.this, "FAILED with output : " + s, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s) {
                    addTextViewToLayout("SUCCESS with output : " + s);
                    // Must be set here, before onFinish runs, because onFinish reads it to decide
                    // whether to open the preview.
                    video_done = true;
                    // The Handler is created on the thread that runs this callback, and the toast
                    // appears 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AudioEffectActivity.this, "Complete", Toast.LENGTH_SHORT).show();
                        }
                    }, 500);


                }

                @Override
                public void onProgress(String s) {
                    addTextViewToLayout("progress : Create Video");
                    progressDialog.setMessage("Processing : Create Video");
                }

                @Override
                public void onStart() {
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    if (video_done) {
                        // Set before loadonbuttonclick so that, if an interstitial is shown, its
                        // close handler sends NextScreen to next_act instead of finishing.
                        action_name = PREVIEW_ACT;
                        loadonbuttonclick();

                    } else {
                        Toast.makeText(AudioEffectActivity.this, "Something wrong use different audio format not supported !", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Only the first render is started here; chaining through onFinish keeps the ten effects
     * rendering one at a time rather than in parallel.
     */
    public void create_song() {
        makeecho("chipmunk");
    }

    /**
     * Builds and starts the FFmpeg render of fname into mp3_ringtone/<effect>.mp3. name_task is
     * set first so the handler's onProgress and onFinish refer to this effect.
     */
    public void makeecho(String effect) {
        name_task = effect;

        // Default path, used only when the effect matches none of the ten names below.
        output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/ss_echo.mp3";

        //  for chipmunk
        if (effect.equals("chipmunk")) {
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/chipmunk.mp3";
            // asetrate=35100*4 makes the input play as if sampled at 140400 Hz. For a 44100 Hz
            // input, pitch and speed rise by about 3.18 times. The two atempo=0.6 filters then
            // multiply tempo by 0.36 without changing pitch, so the net speed is about 1.15 times.
            cmd = "-i " + fname + " -af asetrate=35100*4,atempo=0.6,atempo=0.6 " + output + " -c:v libx264 -c:v libx264 -preset ultrafast";

        } else if (effect.equals("Helium")) {
            // for Helium
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/Helium.mp3";
            // 44100*1.8 = 79380 Hz, and aresample brings the rate back to 44100. For a 44100 Hz
            // input, pitch and speed both rise 1.8 times, so 10 s of audio becomes about 5.6 s.
            cmd = "-i " + fname + " -af asetrate=44100*1.8,aresample=44100 " + output + " -c:v libx264 -c:v libx264 -preset ultrafast";

        } else if (effect.equals("Baby")) {
            // for Baby
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/Baby.mp3";
            // Uses the same filter chain as Helium, so both mp3s come out alike.
            cmd = "-i " + fname + " -af asetrate=44100*1.8,aresample=44100 " + output + " -c:v libx264 -preset ultrafast";

        } else if (effect.equals("Space")) {
            // for Space
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/Space.mp3";
            // aecho with input gain 0.6, output gain 0.3, a single echo delayed 1000 ms and decay
            // 0.5. -map 0 keeps every stream of the input.
            cmd = "-i " + fname + " -map 0 -c:v copy -af aecho=0.6:0.3:1000:0.5 " + output + " -c:v libx264 -preset ultrafast";

        } else if (effect.equals("Echo")) {
            // for Echo
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/Echo.mp3";
            // Same command as Space apart from the output file.
            cmd = "-i " + fname + " -map 0 -c:v copy -af aecho=0.6:0.3:1000:0.5 " + output + " -c:v libx264 -preset ultrafast";

        } else if (effect.equals("Giant")) {
            // for Giant
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/Giant.mp3";
            // 44100*0.6 = 26460 Hz, resampled back to 44100. For a 44100 Hz input, pitch and speed
            // drop to 0.6 times, so 10 s becomes about 16.7 s.
            cmd = "-i " + fname + " -af asetrate=44100*0.6,aresample=44100 " + output + " -c:v libx264 -preset ultrafast";

        } else if (effect.equals("male")) {
            // for male
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/male.mp3";
            // asetrate 44100*3/4 = 33075 lowers pitch and speed to 0.75 times for a 44100 Hz
            // input. atempo 4/3 then restores the speed, since 0.75 × 4/3 = 1, so only the pitch
            // stays lower.
            cmd = "-i " + fname + " -af asetrate=44100*3/4,atempo=4/3 " + output + " -c:v libx264 -preset ultrafast";

        } else if (effect.equals("Woman")) {
            // for Woman
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/Woman.mp3";
            // The reverse of male: atempo 3/4 slows the audio first, then asetrate 44100*4/3 =
            // 58800 raises pitch and speed by 4/3. The speeds cancel (3/4 × 4/3 = 1) and the pitch
            // ends up 4/3 higher.
            cmd = "-i " + fname + " -af atempo=3/4,asetrate=44100*4/3 " + output + " -c:v libx264 -preset ultrafast";

        } else if (effect.equals("metal")) {
            // for metal
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/metal.mp3";
            // Short echo, delayed 60 ms with decay 0.4, input gain 0.8 and output gain 0.88.
            cmd = "-i " + fname + " -map 0 -c:v copy -af aecho=0.8:0.88:60:0.4 " + output + " -c:v libx264 -preset ultrafast";

        } else if (effect.equals("Mountain")) {
            // for Mountain
            output = Environment.getExternalStorageDirectory() + "/VideoVoiceChanger/mp3_ringtone/Mountain.mp3";
            // Same command as metal apart from the output file.
            cmd = "-i " + fname + " -map 0 -c:v copy -af aecho=0.8:0.88:60:0.4 " + output + " -c:v libx264 -preset ultrafast";

        }
        // The command is split on single spaces, so fname must contain no spaces. A space would
        // turn one path into two separate ffmpeg arguments. -y overwrites the mp3 of an earlier
        // visit.
        String[] data = ("-y " + cmd).split(" ");
        if (data.length != 0) {
            audio_execFFmpegBinary(data);
        } else {
            Toast.makeText(this, "You cannot execute empty command", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs one effect render. onFailure only logs, and the next step happens in onFinish.
     * Exceptions thrown by execute are swallowed, and the chain then stops at that effect because
     * no onFinish arrives.
     */
    private void audio_execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e("log", s);
                    addTextViewToLayout("FAILED with output : " + s);

                }

                @Override
                public void onSuccess(String s) {
                    addTextViewToLayout("SUCCESS with output : " + s);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 500);

                }

                @Override
                public void onProgress(String s) {
                    addTextViewToLayout("progress : " + name_task);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // Each finished effect unlocks its tile and starts rendering the next one
                    if (name_task.equals("chipmunk")) {
                        // This runs from onFinish rather than onSuccess, so a render that fails
                        // still unlocks its tile and moves the chain on.
                        loading_chipmunk.setVisibility(View.GONE);
                        makeecho("Helium");
                    } else if (name_task.equals("Helium")) {
                        loading_Helium.setVisibility(View.GONE);
                        makeecho("Baby");

                    } else if (name_task.equals("Baby")) {
                        loading_Bee.setVisibility(View.GONE);
                        makeecho("Space");

                    } else if (name_task.equals("Space")) {
                        loading_Open_Air.setVisibility(View.GONE);
                        makeecho("Echo");

                    } else if (name_task.equals("Echo")) {
                        loading_Echo.setVisibility(View.GONE);
                        makeecho("Giant");

                    } else if (name_task.equals("Giant")) {
                        loading_Giant.setVisibility(View.GONE);
                        makeecho("male");

                    } else if (name_task.equals("male")) {
                        loading_Man.setVisibility(View.GONE);
                        makeecho("Woman");

                    } else if (name_task.equals("Woman")) {
                        loading_Woman.setVisibility(View.GONE);
                        makeecho("metal");

                    } else if (name_task.equals("metal")) {
                        loading_metal.setVisibility(View.GONE);
                        makeecho("Mountain");

                    }else if (name_task.equals("Mountain")) {
                        // Mountain is the last effect, so nothing further is started and name_task
                        // stays "Mountain".
                        loading_Mountain.setVisibility(View.GONE);

                    }


                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Has an empty body, so the status text passed in by the FFmpeg handlers is discarded.
     */
    private void addTextViewToLayout(String text) {

    }

    private void audio_addTextViewToLayout(String text) {
    }

    //Start Ad Sequence
    @Override
    protected void onResume() {
        // Ad state is re-evaluated on every resume, including when the user returns from another
        // screen.
        super.onResume();
        AdMobConsent();
    }

    /**
     * Hides the ad area when REMOVE_ADS is set or the device is offline. An EEA user with no
     * stored consent goes to the consent flow. Everyone else goes to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS",
                false)) {
            if (EUGeneralClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean(
                        "EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean(
                            "ADS_CONSENT_SET", false)) {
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
        } else {
            HideViews();
        }
    }

    /**
     * Both ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area is
     * hidden.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean(
                "GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // "npa" = "1" asks AdMob for non-personalized ads. The bundle is only attached when
        // SHOW_NON_PERSONALIZE_ADS is set.
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        // Clears any banner added on an earlier resume, so repeated resumes don't stack banners in
        // the container.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp, for example 1080 px at density 2.625 gives 411.4, which is
        // truncated to 411 dp.
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                adWidth);
    }

    /**
     * Creates a fresh interstitial on every resume. The listener is attached right after loadAd
     * and before any show call. Only closing the ad continues the flow, through NextScreen; a
     * failed load does nothing, and ShowAdMobInterstitialAd later falls back because isLoaded is
     * false.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial
                    .setAdUnitId(EUGeneralHelper.ad_mob_interstitial_ad_id);

            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    NextScreen();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, before action_name is set and the ad or BackScreen
        // path is chosen. The back button in the layout also comes through here.
        super.onBackPressed();

        action_name = BACK;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowAdMobInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the interstitial only if it has loaded, and the flow then resumes in onAdClosed. With
     * no ad object or no loaded ad, it proceeds straight to NextScreen.
     */
    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            if (ad_mob_interstitial.isLoaded()) {
                ad_mob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    private void NextScreen() {
        // Compared ignoring case; any value other than BACK, in practice PREVIEW_ACT, goes to
        // next_act.
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else {
            next_act();
        }
    }

    /**
     * Called after a successful mux. Store users without REMOVE_ADS see an interstitial first, and
     * everyone else goes straight to next_act.
     */
    public void loadonbuttonclick() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                next_act();
            }

        } else {   // go to next screen from here
            next_act();
        }
    }

    public void next_act() {
        // Does nothing unless action_name is PREVIEW_ACT. It finishes this activity after starting
        // the preview, so back from the preview does not return here.
        if (action_name.equalsIgnoreCase(PREVIEW_ACT)) {
            Intent intent = new Intent(this, VideoViewActivity.class);
            intent.putExtra("videourl", finalpath);
            startActivity(intent);
            finish();
        }
    }

    private void BackScreen() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever player mp points to at the time; replacePlayer always leaves mp on
        // the newest instance.
        mp.release();
    }

}
