/*
 * Shows a course summary in two parts: a list of six categories from the server response, and a
 * one-page tab pager holding a PositionFragment with coins and class rank. initParams reads the
 * ids from the arguments. initEvents builds the pager, binds an empty list, shows a loading dialog
 * and asks ClassCwareRequest to load cwId and cwareId. The reply reaches onResult, which fills
 * both the list adapter and positionFragment, so both must exist before the request is sent.
 */
package com.obdera.school.ts.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.CourseInfoBen;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.ts.adapter.MarkInfoAdapter;
import com.obdera.school.ts.fragment.PositionFragment;
import com.obdera.school.widget.EmptyView2;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

public class StuMarkInfoFragment extends BaseFragment implements ClassCwareRequest.ClassCwareCallback {
    @BindView(R.id.tabmain_viewPager)
    SViewPager viewPager;
    @BindView(R.id.tabmain_indicator)
    Indicator indicator;
    private IndicatorViewPager tabHelper;
    @BindView(R.id.lv_list)
    ListView lv_list;
    @BindView(R.id.ll_null)
    LinearLayout ll_null;
    MarkInfoAdapter adapter;
    ClassCwareRequest presenter;
    String cwId;
    String cwareId;
    String courseId;
    String courseName;
    protected LayoutInflater inflater;
    /**
     * Created in bindLeftButton and kept so that onResult can hand it courseInfo and set its coin
     * and rank text.
     */
    PositionFragment positionFragment;
    /**
     * Backing list for TabPagerAdapter; it holds only positionFragment, so the pager has one page
     * and one tab.
     */
    List<Fragment> fragments;

    @Override
    protected void initParams() {
        inflater = LayoutInflater.from(getCurrentActivity());
        cwId = getArguments().getString("cwID");
        cwareId = getArguments().getString("cwareID");
        courseId = getArguments().getString("courseID");
        courseName = getArguments().getString("courseName");
    }

    @Override
    protected String getTitle() {
        return courseName;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mark_info;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Runs before the request so that positionFragment exists when onResult writes into it.
        bindLeftButton();
        adapter = new MarkInfoAdapter(getCurrentActivity());
        lv_list.setAdapter(adapter);
        // The list height is recalculated from the adapter each time its items change: here while
        // the list is still empty, and again in both outcomes of onResult.
        ResourceOpener.setListViewHeight(lv_list);
        adapter.notifyDataSetChanged();
        ll_null.addView(new EmptyView2(getCurrentContext()).rootView);
        presenter = new ClassCwareRequest();
        // The dialog stays up until onResult, which dismisses it as its first step.
        LoadingDialog.show(getCurrentActivity(), "加载中。。。");
        // The reply arrives in onResult either as the raw response text or as a message in ex,
        // which is shown directly.
        presenter.loadClassCware(cwId, cwareId, this);
    }

    public void bindLeftButton() {
        positionFragment = PositionFragment.newInstance(1);
        positionFragment.cwareId = cwareId;
        positionFragment.cwId = cwId;
        positionFragment.courseId = courseId;
        fragments = new ArrayList<>();
        fragments.add(positionFragment);
        tabHelper = new IndicatorViewPager(indicator, viewPager);
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        tabHelper.setAdapter(adapter);
        viewPager.setCanScroll(true);
        viewPager.setOffscreenPageLimit(2);
    }


    /**
     * Dismisses the dialog, then shows ex if it is set, or shows the server msg when code is not
     * "1". Otherwise it reads the top-level object as the CourseInfoBen that supplies coins,
     * position and user count, plus six nested objects that become list rows.
     */
    @Override
    public void onResult(String result, String ex) {
        LoadingDialog.dismiss(getCurrentActivity());

        // Any exception from parsing or from the view updates is caught below; the list is emptied
        // and the user is told that loading failed.
        try {
            if (ex != null) {
                ToastUtil.show(getCurrentActivity(), ex);
            } else {
                JSONObject gsonUtil = JSON.parseObject(result);
                // The code is compared as a string: {"code":"0","msg":"..."} only shows the msg
                // and leaves the list unchanged.
                if (!"1".equals(gsonUtil.getString("code"))) {
                    ToastUtil.show(getCurrentActivity(), gsonUtil.getString("msg"));
                } else {
                    // Serialising the parsed object and parsing it again maps its top-level fields
                    // onto a CourseInfoBen, which the adapter and positionFragment then share.
                    CourseInfoBen courseInfo = JSON.parseObject(gsonUtil.toJSONString(), new TypeReference<CourseInfoBen>() {
                    });
                    adapter.courseInfo = courseInfo;
                    positionFragment.courseInfo = courseInfo;
                    // A missing nested key makes getString return null and parseObject return
                    // null, so setDataType throws and the catch block clears the list.
                    CourseInfoBen viewCourseInfo = JSON.parseObject(gsonUtil.getString("viewCourseMap"), new TypeReference<CourseInfoBen>() {
                    });
                    viewCourseInfo.setDataType("kk");
                    // Rows are appended to a list that starts empty in initEvents, so one
                    // successful reply leaves six rows in the order kk, zt, cq, kthd, rw, sx.
                    adapter.items.add(viewCourseInfo);
                    CourseInfoBen doExerciseInfo = JSON.parseObject(gsonUtil.getString("doexercisesMap"), new TypeReference<CourseInfoBen>() {
                    });
                    doExerciseInfo.setDataType("zt");
                    adapter.items.add(doExerciseInfo);
                    CourseInfoBen attendInfo = JSON.parseObject(gsonUtil.getString("attendMap"), new TypeReference<CourseInfoBen>() {
                    });
                    attendInfo.setDataType("cq");
                    adapter.items.add(attendInfo);
                    CourseInfoBen classActivityInfo = JSON.parseObject(gsonUtil.getString("classActivityMap"), new TypeReference<CourseInfoBen>() {
                    });
                    classActivityInfo.setDataType("kthd");
                    adapter.items.add(classActivityInfo);
                    CourseInfoBen attendTaskInfo = JSON.parseObject(gsonUtil.getString("attendtaskMap"), new TypeReference<CourseInfoBen>() {
                    });
                    attendTaskInfo.setDataType("rw");
                    adapter.items.add(attendTaskInfo);
                    CourseInfoBen trainInfo = JSON.parseObject(gsonUtil.getString("trainMap"), new TypeReference<CourseInfoBen>() {
                    });
                    trainInfo.setDataType("sx");
                    adapter.items.add(trainInfo);

                    ResourceOpener.setListViewHeight(lv_list);
                    adapter.notifyDataSetChanged();
                    // Two white lines, with the coin count above the label; for example, 120 coins
                    // shows "120" over "我的金豆".
                    Spanned text = Html.fromHtml("<font color=\"#FFFFFF\">" + courseInfo.getMyCoins() + "</font><br/><font color=\"#FFFFFF\">我的金豆" + "" + "</font>");
                    // If positionFragment's coinsText or rankText is still null, this throws, and
                    // the catch block clears the rows just added.
                    positionFragment.coinsText.setText(text);
                    // Example: position 3 with 40 users gives "班级排名3/40".
                    positionFragment.rankText.setText("班级排名" + courseInfo.getPosition() + "/" + courseInfo.getUserCnt());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rows added before the failure are removed, so a failed reply leaves no partial set.
            adapter.items.clear();
            ResourceOpener.setListViewHeight(lv_list);
            adapter.notifyDataSetChanged();
            ToastUtil.show(getCurrentActivity(), "加载失败");
        }
    }

    /**
     * Pager adapter over fragments: getCount, getFragmentForPage and the tab view from
     * getViewForTab.
     */
    public class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Every tab inflates the same tab_guide layout with nothing set per position; a
                // convertView that is passed in is reused as is.
                convertView = inflater.inflate(R.layout.tab_guide, container, false);
            }
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }

    }
}
