/*
 * Plain screen: back_btn acts like the system back key, and the version label is filled from the
 * package manager's versionName for this app's own package.
 */
package com.quaranor.videovoice.changer.dp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * What the app does and its version, with a back button.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // getPackageInfo declares a checked NameNotFoundException; if it is thrown, only the stack
        // trace is printed and the label keeps its layout text.
        try {
            tv_version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
