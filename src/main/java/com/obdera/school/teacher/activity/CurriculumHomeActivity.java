/*
 * Hosts one of five fragments in a single container, replacing it when a bottom-bar item is
 * picked. Teachers get the bar hidden and only see the first, curriculum fragment; everyone else
 * sees the bar and can switch between screens by position.
 */
package com.obdera.school.teacher.activity;

import android.os.Bundle;
import android.view.View;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
import com.obdera.school.base.activity.ZSGXBaseActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.ts.activity.DaiBanListFragment;
import com.obdera.school.ts.fragment.CurriculumFragment;
import com.obdera.school.ts.fragment.MarkFragment;
import com.obdera.school.ts.tealesson.TeaGoLessonFragment;
import com.obdera.school.webcast.ui.WebCastListFragment;
import com.wakehao.bar.BottomNavigationBar;
import com.wakehao.bar.c_2;

public class CurriculumHomeActivity extends ZSGXBaseActivity {

    BottomNavigationBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_home);
        bottomBar = (BottomNavigationBar) findViewById(R.id.bar);
        // Index 0 is shown for every user before the teacher check, so teachers still get this
        // fragment.
        showFragment(0);
        if (PageExtra.isTeacher()) {
            // With the bar hidden, teachers have no way to reach indexes 1 to 4.
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            bottomBar.a(3, 0);
            bottomBar.a(0, true);
            // Each selection shows the fragment whose index equals the item position.
            bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationBar.a_2() {
                @Override
                public boolean a(c_2 item, int position) {
                    bottomBar.a(position, true);
                    showFragment(position);
                    return false;
                }

                @Override
                public void b(c_2 item, int position) {
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LoadingDialog.onActivityRestart(CurriculumHomeActivity.this);
    }

    /**
     * Clicks routed to this activity through the base class are ignored.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Each call builds a fresh fragment and replaces the container contents without adding to the
     * back stack, so the previous fragment's state is not kept; indexes outside 0 to 4 change
     * nothing.
     */
    public void showFragment(int index) {
        switch (index) {
            case 0:
                getSupportFragmentManager().beginTransaction().replace(R.id
                          .ll_fragmemt,
                        new CurriculumFragment()).commit();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id
                          .ll_fragmemt,
                        new WebCastListFragment()).commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, new TeaGoLessonFragment()).commit();
                break;
            case 3:
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, new DaiBanListFragment()).commit();
                break;
            case 4:
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, new MarkFragment(this)).commit();
                break;
            default:
                break;
        }
    }
}
