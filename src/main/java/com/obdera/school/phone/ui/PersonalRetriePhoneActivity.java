/*
 * Hosts a PersonalRetriePhoneFragment, added through replaceFragment, under the fixed title
 * "安全认证".
 */
package com.obdera.school.phone.ui;

import android.os.Bundle;

import com.obdera.school.phone.ui.fragment.PersonalRetriePhoneFragment;

public class PersonalRetriePhoneActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("安全认证");
        replaceFragment(new PersonalRetriePhoneFragment());
    }
}
