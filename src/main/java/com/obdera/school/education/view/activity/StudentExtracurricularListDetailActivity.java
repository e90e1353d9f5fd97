/*
 * Shows one extracurricular activity as four swipeable tabs of tasks, with the activity's name as
 * the title. onCreate binds the views, reads actID and theme from the launching intent, then
 * builds the tabs, each with a fragment created for that actID. The screen draws its own header
 * instead of the base title bar and closes through tv_left_btn.
 */
package com.obdera.school.education.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdera.school.R;
import com.obdera.school.education.adapter.MeFragmentAdapter;
import com.obdera.school.education.view.fragment.AllTaskFragment;
import com.obdera.school.education.view.fragment.HaveOverFragment;
import com.obdera.school.education.view.fragment.NoStartFragment;
import com.obdera.school.education.view.fragment.UnderwayFragment;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class StudentExtracurricularListDetailActivity extends BaseUIFragmentActivity {

    @BindView(R.id.tv_mid_title)
    TextView midTitleTv;

    @BindView(R.id.tbl_tab)
    TabLayout tabTbl;

    @BindView(R.id.vp_pager)
    ViewPager pagerVp;

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private String actId;
    private String theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because initTabs writes to midTitleTv, tabTbl and pagerVp, which are
        // null until bound.
        ButterKnife.bind(this);
        readIntentArgs();
        initTabs();
    }

    /**
     * 读取传递参数
     */
    private void readIntentArgs() {
        // getStringExtra returns null when the sender left a key out. These keys match the ones
        // StudentExtracurricularActivity.onItemClick puts.
        actId = getIntent().getStringExtra("actID");
        theme = getIntent().getStringExtra("theme");
    }

    protected void initTabs() {
        midTitleTv.setText(theme);
        // Titles and fragments are appended in the same order: position 0 pairs 全  部 with
        // AllTaskFragment, and position 3 pairs 已结束 with HaveOverFragment.
        titles.add("全  部");
        titles.add("进行中");
        titles.add("未开始");
        titles.add("已结束");

        AllTaskFragment allTaskFragment = AllTaskFragment.newInstance(actId);
        UnderwayFragment underwayFragment = UnderwayFragment.newInstance(actId);
        NoStartFragment noStartFragment = NoStartFragment.newInstance(actId);
        HaveOverFragment haveOverFragment = HaveOverFragment.newInstance(actId);
        fragments.add(allTaskFragment);
        fragments.add(underwayFragment);
        fragments.add(noStartFragment);
        fragments.add(haveOverFragment);

        MeFragmentAdapter fragmentPager = new MeFragmentAdapter(getSupportFragmentManager(),
                titles, fragments);

        // A limit of 4 covers the three pages beside any tab, so all four fragments stay attached
        // while the user swipes.
        pagerVp.setOffscreenPageLimit(4);
        pagerVp.setAdapter(fragmentPager);
        // Linking after setAdapter lets the TabLayout build its tabs from the adapter's pages.
        tabTbl.setupWithViewPager(pagerVp);
    }

    @OnClick(R.id.tv_left_btn)
    public void onClick() {
        finish();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected View createBodyView() {
        // The layout is inflated with a null parent. Because hasTitleBar returns false, this
        // layout's own tv_left_btn serves as the back control.
        return LayoutInflater.from(this).inflate(R.layout.activity_extracurricular_list_detail, null);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }
}
