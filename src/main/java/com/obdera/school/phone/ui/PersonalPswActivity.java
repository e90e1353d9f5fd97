/*
 * Shows a ChangePswFragment under the fixed title "重置密码" with the title bar's right text hidden.
 */
package com.obdera.school.phone.ui;

import android.os.Bundle;
import android.view.View;

import com.obdera.school.phone.ui.fragment.ChangePswFragment;

public class PersonalPswActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("重置密码");
        getRightText().setVisibility(View.GONE);
        addFragment(new ChangePswFragment());
    }
}
