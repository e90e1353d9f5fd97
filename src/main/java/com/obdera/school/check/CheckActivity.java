/*
 * Shows the base title screen with the title 学生测评 and adds nothing of its own.
 */
package com.obdera.school.check;

import android.os.Bundle;

import com.obdera.school.phone.ui.BaseTitleActivity;

/**
 * 学生测评（AssessPluger 的入口页）
 */
public class CheckActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("学生测评");
    }
}
