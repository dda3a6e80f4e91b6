package com.quaranor.videovoice.changer.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Test media made at run time with ffmpeg on Robolectric's storage, ffprobe, and waiting for the
 * FFmpeg stand-in's callbacks on the main looper.
 */
class TestSupport {

    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** A test-pattern video with a tone, seconds long, at storage path. */
    static File video(String path, int seconds) throws Exception {
        return run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", storage(path).getPath());
    }

    /** A tone as mp3, seconds long, at storage path. */
    static File mp3(String path, int seconds) throws Exception {
        return run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=" + seconds, storage(path).getPath());
    }

    /** What ffprobe says of one stream or format entry, e.g. ("stream=codec_type", file). */
    static String probe(String entries, File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).start();
        String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
        p.waitFor();
        return out;
    }

    private static File run(String... cmd) throws Exception {
        File out = new File(cmd[cmd.length - 1]);
        out.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    /** Runs the main looper until the condition holds (FFmpeg works on its own thread). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    static Intent waitForStartedActivity() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
