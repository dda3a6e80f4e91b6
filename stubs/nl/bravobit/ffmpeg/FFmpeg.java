// Stand-in for bravobit FFmpeg (stubs/): runs the system's ffmpeg (found on PATH) on a thread,
// stdin from /dev/null, and posts the handler's callbacks to the main thread in order.
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            // The context is ignored; the library uses it to find its binary in the app's files.
            instance = new FFmpeg();
        }
        return instance;
    }

    public boolean isSupported() {
        // True when any PATH folder holds an executable ffmpeg, unlike the library, which checks
        // the device's CPU and its bundled binary.
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                if (new File(dir, "ffmpeg").canExecute()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void execute(final String[] args, final ExecuteBinaryResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(handler, 0, null);
                List<String> cmd = new ArrayList<>();
                cmd.add("ffmpeg");
                cmd.addAll(Arrays.asList(args));
                StringBuilder out = new StringBuilder();
                boolean ok = false;
                try {
                    Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                            .redirectInput(new File("/dev/null")).start();
                    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    while ((line = r.readLine()) != null) {
                        out.append(line).append('\n');
                        post(handler, 1, line);
                    }
                    ok = p.waitFor() == 0;
                } catch (IOException | InterruptedException e) {
                    out.append(e);
                }
                post(handler, ok ? 2 : 3, out.toString());
                post(handler, 4, null);
            }
        }).start();
    }

    private void post(final ExecuteBinaryResponseHandler h, final int kind, final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                switch (kind) {
                    case 0: h.onStart(); break;
                    case 1: h.onProgress(text); break;
                    case 2: h.onSuccess(text); break;
                    case 3: h.onFailure(text); break;
                    default: h.onFinish();
                }
            }
        });
    }
}
