/*
 * Backs a video-picker list: it keeps the full file list plus a filtered view of it, binds each
 * row's name, formatted duration and Glide-loaded thumbnail, and on a tap hands the chosen video
 * to one of two editing screens. filter rebuilds the visible list from the unfiltered copy, so a
 * search never loses items. The row click reads AppHelper.act_from, which MainActivity sets before
 * opening the list. It opens SilentVideoActivity when that is "silent" and VideoToRingToneActivity
 * otherwise, passing the path and a duration measured with MediaPlayer, then finishes the list
 * screen.
 */
package com.quaranor.videovoice.changer.dp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaranor.videovoice.changer.dp.utils.AppFileUtils;
import com.quaranor.videovoice.changer.dp.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ListViewAdapter extends BaseAdapter {
    /**
     * Intent extra keys under which the receiving activity gets the video path and its duration in
     * milliseconds.
     */
    static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    static final String VIDEO_TOTAL_DURATION = "VIDEO_TOTAL_DURATION";
    Context mContext;
    LayoutInflater inflater;
    /**
     * Rows currently shown; getCount, getItem and getView all read this list, and filter clears
     * and refills it.
     */
    private ArrayList<AllListFile> arraylist;
    // Unfiltered copy of the list, used as the source when filtering
    private ArrayList<AllListFile> allFiles;

    /**
     * Both lists are new ArrayLists, so clearing arraylist in filter leaves allFiles intact and
     * later changes to the caller's list do not reach the adapter.
     */
    public ListViewAdapter(Context context, List<AllListFile> fileList) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<AllListFile>();
        this.arraylist.addAll(fileList);
        this.allFiles = new ArrayList<AllListFile>(fileList);
    }

    /**
     * Caches the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        TextView name;
        TextView population;
        ImageView img_thumbnail;
        TextView duration;
        RelativeLayout lnr_background;
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public AllListFile getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so the same file can get a different id
        // after filter runs.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        final View result;

        // A null view means no row to recycle: inflate one, find its children once and store them
        // in the tag; otherwise reuse the holder stored earlier.
        if (view == null) {
            holder = new ViewHolder();
            result = view = inflater.inflate(R.layout.row_all_list, null);

            holder.name = (TextView) view.findViewById(R.id.tv_movie);

            holder.img_thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            holder.lnr_background = (RelativeLayout) view.findViewById(R.id.lnr_background);
            holder.duration = (TextView) view.findViewById(R.id.tv_duration);

            // Makes the thumbnail a square half the screen wide, e.g. 540 by 540 on a 1080-wide
            // screen.
            holder.img_thumbnail.setLayoutParams(new RelativeLayout.LayoutParams((int) AppFileUtils.getScreenWidth() / 2, (int) AppFileUtils.getScreenWidth() / 2));

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
            result = view;
        }
        try {
            holder.name.setText(arraylist.get(position).getFile_name());

            // For a 125000 ms video this shows "Duration - 02:05".
            holder.duration.setText("Duration - " + formatTimeUnit(arraylist.get(position).getDuration()));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String file_Content_path = arraylist.get(position).getFile_Content_path();

        final String origianl_path = arraylist.get(position).getFile_Original_path();

        // Recycled rows get a fresh Glide load into the same ImageView, so the thumbnail follows
        // the current position.
        Glide.with(mContext).load(file_Content_path).into(holder.img_thumbnail);

        // The listener is set on every bind so it captures this position's original path and not
        // that of the row's earlier item.
        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    if (AppHelper.act_from.equals("silent")) {
                        AppHelper.videopath = origianl_path;
                        Intent intent = new Intent(mContext, SilentVideoActivity.class);
                        intent.putExtra(EXTRA_VIDEO_PATH, FileUtils.getPath(mContext, Uri.fromFile(new File(AppHelper.videopath))));
                        intent.putExtra(VIDEO_TOTAL_DURATION, getMediaDuration(Uri.fromFile(new File(AppHelper.videopath))));
                        mContext.startActivity(intent);
                        // Closes the list screen through its static reference so Back from the
                        // editor skips it.
                        VideoListActivity.videolistactivity.finish();
                    } else {
                        AppHelper.videopath = origianl_path;
                        Intent intent = new Intent(mContext, VideoToRingToneActivity.class);
                        intent.putExtra(EXTRA_VIDEO_PATH, FileUtils.getPath(mContext, Uri.fromFile(new File(AppHelper.videopath))));
                        intent.putExtra(VIDEO_TOTAL_DURATION, getMediaDuration(Uri.fromFile(new File(AppHelper.videopath))));
                        mContext.startActivity(intent);
                        VideoListActivity.videolistactivity.finish();
                    }
                } catch (Exception e) {

                }
            }
        });

        return result;
    }

    /**
     * Prints whole minutes, then the seconds left over; minutes are not wrapped at 60, so 3725000
     * ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public void filter(String charText) {
        // Query and names are both lowercased with the default locale, making the match
        // case-insensitive substring search.
        charText = charText.toLowerCase(Locale.getDefault());
        arraylist.clear();
        // An empty query restores every file in original order.
        if (charText.length() == 0) {
            arraylist.addAll(allFiles);
        } else {
            for (AllListFile file : allFiles) {
                if (file.getFile_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arraylist.add(file);
                }
            }
        }
        // Tells the ListView to redraw from the new arraylist contents.
        notifyDataSetChanged();
    }

    /**
     * Builds a MediaPlayer synchronously for the file, reads its length in milliseconds, and
     * releases it at once so the player does not stay open.
     */
    private int getMediaDuration(Uri uriOfFile) {
        MediaPlayer mp = MediaPlayer.create(mContext, uriOfFile);
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }
}
