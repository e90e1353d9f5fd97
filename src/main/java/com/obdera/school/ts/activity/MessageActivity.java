/*
 * Hosts the message list: on creation it shows activity_message and places a new MessageFragment,
 * built with this activity, in the ll_fragmemt container.
 */
package com.obdera.school.ts.activity;

import android.os.Bundle;

import com.obdera.school.R;
import com.obdera.school.base.activity.ZSGXBaseActivity;

/**
 * 消息
 */

public class MessageActivity extends ZSGXBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt,new MessageFragment(MessageActivity.this)).commit();
    }

}
