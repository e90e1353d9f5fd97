package com.obdera.school.student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obdera.school.R;

/** A teacher's reminder (督促) from the to-do list: its text. */
public class DuCuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_du_cu);
        ((TextView) findViewById(R.id.du_cu_content)).setText(getIntent().getStringExtra("content"));
    }
}
