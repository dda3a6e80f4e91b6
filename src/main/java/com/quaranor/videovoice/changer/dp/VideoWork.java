/*
 * Lists the .mp4 files found in VideoVoiceChanger/silent under external storage, keeping only
 * those whose length can be read, in a grid. onCreateView starts loadCursordata, which shows a
 * progress dialog, scans the folder on a background thread through getVideoList, then builds the
 * grid adapter. The adapter and the empty-list label are static fields, so they can be reached
 * from outside this fragment.
 */
package com.quaranor.videovoice.changer.dp;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

public class VideoWork extends Fragment {

    /**
     * Static, so it holds the adapter of the most recently loaded instance of this fragment.
     */
    public static VideoGridAdapter videoListAdapter;
    GridView lvMyVideo;
    public static TextView nofavourite;
    ProgressDialog pDialog;
    public ArrayList<VideoData> videoList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fregment, container, false);
        this.lvMyVideo = view.findViewById(R.id.lvMyVideo);
        VideoWork.nofavourite = view.findViewById(R.id.nofavouritetransaltor);
        new loadCursordata().execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.pDialog.dismiss();
    }

    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        protected void onPreExecute() {
            VideoWork.this.pDialog = new ProgressDialog(getActivity());
            VideoWork.this.pDialog.setMessage("Wait for a second ...");
            VideoWork.this.pDialog.setIndeterminate(false);
            VideoWork.this.pDialog.setCancelable(false);
            VideoWork.this.pDialog.show();
        }

        protected Boolean doInBackground(Void... params) {
            // Runs on a background thread; each file opens a MediaPlayer, which is why the scan is
            // kept off the main thread.
            return VideoWork.this.getVideoList();
        }

        protected void onPostExecute(Boolean listed) {
            // getVideoList always returns true, so a new adapter is set after every scan, even
            // when the list is empty.
            if (listed) {
                VideoWork.videoListAdapter = new VideoGridAdapter(VideoWork.this.getActivity(), VideoWork.this.videoList);
                VideoWork.this.lvMyVideo.setAdapter(VideoWork.videoListAdapter);
            }
            if (VideoWork.this.videoList.size() == 0) {
                VideoWork.nofavourite.setVisibility(View.VISIBLE);
            } else {
                VideoWork.nofavourite.setVisibility(View.GONE);
            }
            VideoWork.this.pDialog.cancel();
        }
    }

    /**
     * Clears the list first so that a rescan does not add duplicates. A missing folder, or a null
     * result from listFiles, leaves an empty list.
     */
    private boolean getVideoList() {
        File[] files = new File[0];
        if (this.videoList.size() > 0) {
            this.videoList.clear();
        }
        File file = new File(Environment.getExternalStorageDirectory(), "VideoVoiceChanger/silent");
        if (file.isDirectory()) {
            files = file.listFiles();
        }
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                String absolutePath = files[i].getAbsolutePath();
                // The duration is read for each entry before the .mp4 check, so other files in the
                // folder are opened by the player too.
                long duration = getDuration(Uri.parse(absolutePath));
                // Matches ".mp4" anywhere in the full path, not only at the end of the name.
                if (absolutePath.contains(".mp4")) {
                    VideoData videoData = new VideoData();
                    // The id is the index in the raw file array, so skipped files leave gaps
                    // between ids.
                    videoData.videoId = i;
                    videoData.videoName = files[i].getName();
                    videoData.videoPath = absolutePath;
                    videoData.videouri = Uri.parse(absolutePath);
                    videoData.duration = duration;
                    // Files the player can't open get a duration of 0 and are left out.
                    if (duration > 0) {
                        this.videoList.add(videoData);
                    }
                }
            }
        }
        return true;
    }

    private long getDuration(Uri uri) {
        MediaPlayer player = MediaPlayer.create(this.lvMyVideo.getContext(), uri);
        // MediaPlayer.create returns null when the file can't be prepared; that case reads as 0,
        // and any player that was created is released straight away.
        int duration = player != null ? player.getDuration() : 0;
        if (player != null) {
            player.release();
        }
        return duration;
    }
}
