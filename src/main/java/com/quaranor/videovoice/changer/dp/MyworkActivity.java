/*
 * Shows a back button and places one VideoWork fragment into fragment_container.
 */
package com.quaranor.videovoice.changer.dp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * My work: hosts the VideoWork grid of the saved videos.
 */
public class MyworkActivity extends AppCompatActivity {
    public static Activity myworkActivity;
    ImageView back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywork);
        // Set to the newest instance on each onCreate.
        myworkActivity = this;
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After a recreation the fragment manager restores the existing VideoWork itself. Adding
        // another one here would stack a second copy on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new VideoWork()).commit();
        }
    }
}
