/*
 * Adapter over a list it keeps by reference; the count and rows read that list directly, and
 * getItemId is simply the position. Each cell loads its thumbnail from the file path with Glide,
 * formats the duration through VideoViewActivity.formatTimeUnit and binds a tap that sets
 * AppHelper.enabledelete to 1 before it starts VideoViewActivity with the path as videourl.
 */
package com.quaranor.videovoice.changer.dp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Cells of the My work grid: thumbnail, name and duration. A tap opens the video in the viewer
 * with delete offered.
 */
public class VideoGridAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<VideoData> videoList;

    public VideoGridAdapter(Context context, ArrayList<VideoData> videoList) {
        this.mContext = context;
        // The caller's list object is stored, not copied, so changes to it show up here once the
        // adapter is told its data changed.
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public VideoData getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell view is reused, and only a fresh one is inflated, with parent given for
        // layout params but not attached.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_video_grid, parent, false);
        }
        final VideoData videoData = videoList.get(position);
        ImageView img_thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_duration = (TextView) view.findViewById(R.id.tv_duration);
        Glide.with(mContext).load(videoData.videoPath).into(img_thumbnail);
        tv_name.setText(videoData.videoName);
        try {
            // If formatTimeUnit throws a ParseException, the trace is printed and the duration
            // text is not set for this row.
            tv_duration.setText(VideoViewActivity.formatTimeUnit(videoData.duration));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The listener is set again on every bind, so a recycled cell opens the video it shows
        // now, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the viewer starts so that it is already 1 when the viewer
                // reads it.
                AppHelper.enabledelete = 1;
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("videourl", videoData.videoPath);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
