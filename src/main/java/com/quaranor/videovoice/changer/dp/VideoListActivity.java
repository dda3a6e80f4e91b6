/*
 * Everything is built once in onCreate. LoadVideos fills videoList from a MediaStore query, the
 * adapter then receives that same list, and the empty view stands in whenever the adapter has no
 * rows. Each change in the search box passes the whole current text to the adapter's filter, not
 * just the typed character. Rows are newest first and carry both a content Uri and a file path,
 * and the adapter decides which one the next screen gets.
 */
package com.quaranor.videovoice.changer.dp;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the device's videos from MediaStore with a search box. A tap opens the trimmer or the
 * silent screen, by AppHelper.act_from (see ListViewAdapter).
 */
public class VideoListActivity extends AppCompatActivity {
    /**
     * Set to the newest instance on each onCreate.
     */
    public static Activity videolistactivity;
    ListView list_video;
    EditText et_search;
    TextView tv_empty;
    ImageView back_btn;
    ListViewAdapter adapter;
    ArrayList<AllListFile> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        videolistactivity = this;
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        list_video = (ListView) findViewById(R.id.list_video);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        et_search = (EditText) findViewById(R.id.et_search);

        // Loading runs before the adapter is made, so the adapter starts with the full list and
        // needs no later refresh.
        LoadVideos();
        adapter = new ListViewAdapter(this, videoList);
        list_video.setAdapter(adapter);
        // With no videos, or a null query result, the list is empty and tv_empty is shown in its
        // place.
        list_video.setEmptyView(tv_empty);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full current text is passed, so deleting characters widens the match again.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void LoadVideos() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Four columns are read: _ID to build the content Uri, DISPLAY_NAME, DURATION in
        // milliseconds, and DATA for the file path.
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA};
        // DATE_ADDED DESC puts the most recently added videos first.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves videoList empty instead of failing.
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            // The content Uri is the collection Uri with the row's _ID appended.
            // getColumnIndexOrThrow throws if a requested column is absent.
            videoList.add(new AllListFile(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)),
                    ContentUris.withAppendedId(uri, id).toString(),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))));
        }
        cursor.close();
    }
}
