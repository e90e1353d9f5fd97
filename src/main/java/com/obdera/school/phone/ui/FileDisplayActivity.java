/*
 * Shows a local file inside SuperFileView2. initViews stores the "path" extra, sets a listener and
 * then calls notifyPathReady. The view answers through the listener: onFilePathReady opens the
 * stored file, and onOpenFailed passes the same file to FileIntentUtil for another app and closes
 * this screen. The reader is stopped when the activity is destroyed.
 */
package com.obdera.school.phone.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.SuperFileView2;
import com.obdera.school.prepare.util.FileIntentUtil;

import java.io.File;

public class FileDisplayActivity extends AppCompatActivity {
    private String tag = "FileDisplayActivity";

    SuperFileView2 fileView;

    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        initViews();
    }

    public void initViews() {
        TextView leftText = (TextView) findViewById(R.id.bar_left);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        fileView = (SuperFileView2) findViewById(R.id.mSuperFileView);

        // The listener must be set before notifyPathReady below, or the view's callbacks would
        // have no receiver.
        fileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onFilePathReady(SuperFileView2 mSuperFileView2) {
                showFile(mSuperFileView2);
            }

            @Override
            public void onOpenFailed() {
                // Builds a new File from the same stored path and asks FileIntentUtil for an
                // intent to open it elsewhere; this screen then closes.
                startActivity(FileIntentUtil.getOpenFileIntent(new File(getFilePath()), FileDisplayActivity.this));
                finish();
            }
        });


        // Read through getSerializableExtra and cast, which works because a String extra is
        // Serializable. A missing or empty path leaves filePath null, and notifyPathReady is still
        // called.
        String path = (String) getIntent().getSerializableExtra("path");
        if (!TextUtils.isEmpty(path)) {
            setFilePath(path);
        }
        fileView.notifyPathReady();
    }

    private void showFile(SuperFileView2 mSuperFileView2) {
        mSuperFileView2.openFile(new File(getFilePath()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileView != null) {
            // fileView is only set in initViews, so the null check covers a destroy that happens
            // before that point.
            fileView.stopReader();
        }

    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private String getFilePath() {
        return this.filePath;
    }
}
