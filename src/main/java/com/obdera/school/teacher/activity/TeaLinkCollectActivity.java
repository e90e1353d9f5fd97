/*
 * Receives a link, in the "jtb" extra, that is to be saved as a collected item. It stores the link
 * through PreferenceUtils and shows it. It then asks for a name and a description, and on confirm
 * passes all three to TeaAddLinkCollectActivity. Cancel clears the clipboard and closes the
 * screen. Destroying the screen sets needRefresh on the application.
 */
package com.obdera.school.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.activity.ZSGXBaseActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.ClipboardWatcher;
import com.obdera.school.util.PreferenceUtils;

public class TeaLinkCollectActivity extends ZSGXBaseActivity {
    TextView contentText;
    EditText descEdit;
    EditText nameEdit;
    String collectLink;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and then ignored, so the screen still opens.
        try {
            setContentView(R.layout.activity_link_collect_tea);
            collectLink = getIntent().getStringExtra("jtb");
            AppLog.logDebug(">] TeaLinkCollectActivity "+ collectLink);
            PreferenceUtils.putString2("","",collectLink);
            contentText = (TextView) findView(R.id.tv_nr);
            contentText.setText(collectLink);
            findViewById(R.id.tv_fq).setOnClickListener(this);
            findViewById(R.id.tv_qr).setOnClickListener(this);
            descEdit = (EditText) findView(R.id.et_ms);
            nameEdit = (EditText) findView(R.id.et_mc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ModelApplication application = (ModelApplication) getApplication();
        // The flag is set whenever this screen is destroyed, whether the user cancelled or
        // confirmed.
        application.needRefresh = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                case R.id.tv_fq:
                    ClipboardWatcher.clearClipboard((Context) this);
                    finish();
                    break;
                case R.id.tv_qr:
                    // Both the name and the description are required; when either is empty, break
                    // leaves the switch without starting the next screen.
                    if (TextUtils.isEmpty(nameEdit.getText())){
                        ToastUtil.showToast(context,"");
                        break;
                    }
                    if (TextUtils.isEmpty(descEdit.getText())){
                        ToastUtil.showToast(context,"");
                        break;
                    }
                    Intent intent = new Intent(this,TeaAddLinkCollectActivity.class);
                    intent.putExtra("ms",descEdit.getText().toString());
                    intent.putExtra("mc",nameEdit.getText().toString());
                    intent.putExtra("link",collectLink);
                    // This screen stays open under TeaAddLinkCollectActivity, because finish is
                    // not called here.
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
