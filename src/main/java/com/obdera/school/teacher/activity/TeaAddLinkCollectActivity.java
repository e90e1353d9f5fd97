/*
 * Lets a teacher file a copied link into the resource bank by picking a course, chapter, knowledge
 * point and type on four pages of TeaAddLinkCollectFragment, held in a CustomViewPager and reached
 * through four tabs. The course page's selected item supplies the chapter page's data from its
 * "chapterList", and the chapter selection supplies "pointList"; the type page shows the course
 * fragment's typeList. A tab opens only once the step before it has a selection, and selectStep
 * clears later selections when an earlier one is chosen. submit sends the four selected IDs with
 * the intent's extras through ResourceApi, and onResult opens the resource bank when the reply's
 * code is "1".
 */
package com.obdera.school.teacher.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.activity.ZSGXBaseActivity;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;
import com.obdera.school.ts.adapter.MainViewPageAdapter;
import com.obdera.school.teacher.fragment.TeaAddLinkCollectFragment;
import com.obdera.school.util.ClipboardWatcher;
import com.obdera.school.widget.CustomViewPager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师拷贝链接添加收藏
 **/

public class TeaAddLinkCollectActivity extends ZSGXBaseActivity implements ResourceApi.UploadCallback {

    public CustomViewPager viewPager;
    /**
     * Tab whose label is currently highlighted; highlightTab treats child 0 of each tab as the
     * label TextView and child 1 as the indicator it shows or hides.
     */
    LinearLayout selectedTab;
    LinearLayout tabLayout;
    LinearLayout courseTab, chapterTab, pointTab, typeTab;
    TextView titleView, backView, rightView, confirmView, cancelView;

    /**
     * Set in submit from the selected course and read again in onResult, so the resource bank
     * opened there gets the IDs of the course that was just submitted.
     */
    private String cwareId;
    private String courseId;
    /**
     * courseName, description and linkUrl come from the "mc", "ms" and "link" extras and are
     * passed to uploadResource unchanged; each is null when its extra is absent.
     */
    String courseName = null;
    String description;
    String linkUrl;
    ResourceApi submitter;

    /**
     * Page order here is the pager index: 0 course, 1 chapter, 2 knowledge point, 3 type, matching
     * the indexes used in onClick and selectStep.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    MainViewPageAdapter pagerAdapter;
    public TeaAddLinkCollectFragment courseFragment, chapterFragment, pointFragment, typeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_add_link_collect_tea);
            courseName = this.getIntent().getStringExtra("mc");
            description = this.getIntent().getStringExtra("ms");
            linkUrl = this.getIntent().getStringExtra("link");
            findViewById(R.id.bar_left).setOnClickListener(this);
            titleView = (TextView) findView(R.id.bar_title);
            titleView.setText("资源库");
            backView = (TextView) findView(R.id.bar_left);
            backView.setOnClickListener(this);
            rightView = (TextView) findView(R.id.bar_right);
            rightView.setOnClickListener(this);
            rightView.setVisibility(View.VISIBLE);
            rightView.setText("提交");
            tabLayout = (LinearLayout) findView(R.id.ll_tab);
            courseTab = (LinearLayout) findView(R.id.ll_kc);
            courseTab.setOnClickListener(this);
            // The course tab starts as the selected one so the first highlightTab call has a
            // previous tab to reset.
            selectedTab = courseTab;
            chapterTab = (LinearLayout) findView(R.id.ll_zj);
            chapterTab.setOnClickListener(this);
            pointTab = (LinearLayout) findView(R.id.ll_zsd);
            pointTab.setOnClickListener(this);
            typeTab = (LinearLayout) findView(R.id.ll_lb);
            typeTab.setOnClickListener(this);
            confirmView = (TextView) findView(R.id.tv_qr);
            confirmView.setOnClickListener(this);
            cancelView = (TextView) findView(R.id.tv_fq);
            cancelView.setOnClickListener(this);
            viewPager = (CustomViewPager) findView(R.id.project_viewpager);

            // All four pages are the same fragment class, told their step by the strings "0" to
            // "3" and each given this activity.
            courseFragment = TeaAddLinkCollectFragment.newInstance("0", this);
            fragments.add(courseFragment);
            chapterFragment = TeaAddLinkCollectFragment.newInstance("1", this);
            fragments.add(chapterFragment);
            pointFragment = TeaAddLinkCollectFragment.newInstance("2", this);
            fragments.add(pointFragment);
            typeFragment = TeaAddLinkCollectFragment.newInstance("3", this);
            fragments.add(typeFragment);

            pagerAdapter = new MainViewPageAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            // A limit of 4 covers the three other pages from any position, so all four fragments
            // stay alive and this activity can read and refill their adapters whichever page is
            // showing.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setScanScroll(false);
            submitter = new ResourceApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                case R.id.bar_left:
                    onBackPressed();
                    break;
                // The course tab is always reachable and reloads the course page with the full
                // courseList.
                case R.id.ll_kc:
                    viewPager.setCurrentItem(0);
                    courseFragment.adapter.setData(courseFragment.courseList);
                    highlightTab(courseTab);
                    break;
                case R.id.ll_zj:
                    // Each later tab is gated on the previous page's selection; without one it
                    // shows a toast and the pager stays where it is.
                    if (courseFragment.adapter.selectedItem == null) {
                        ToastUtil.show(context, "请选择课程");
                    } else {
                        viewPager.setCurrentItem(1);
                        JSONArray chapters = courseFragment.adapter.selectedItem.getJSONArray("chapterList");
                        chapterFragment.adapter.setData(chapters);
                        highlightTab(chapterTab);
                    }
                    break;
                case R.id.ll_zsd:
                    if (chapterFragment.adapter.selectedItem == null) {
                        ToastUtil.show(context, "请选择章节");
                    } else {
                        viewPager.setCurrentItem(2);
                        JSONArray points = chapterFragment.adapter.selectedItem.getJSONArray("pointList");
                        pointFragment.adapter.setData(points);
                        highlightTab(pointTab);
                    }
                    break;
                case R.id.ll_lb:
                    if (pointFragment.adapter.selectedItem == null) {
                        ToastUtil.show(context, "请选择知识点");
                    } else {
                        viewPager.setCurrentItem(3);
                        // The type list does not depend on the chosen point; the point selection
                        // only unlocks this tab.
                        typeFragment.adapter.setData(courseFragment.typeList);
                        highlightTab(typeTab);
                    }
                    break;
                case R.id.tv_qr:
                    submit();
                    break;
                case R.id.tv_fq:
                    // getInstance can return null, in which case only finish runs.
                    if (ClipboardWatcher.getInstance() != null) {
                        ClipboardWatcher.getInstance().closeActivity();
                        ClipboardWatcher.clearClipboard(this);
                    }
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks selections in step order and reports only the first missing one; for example, with a
     * course and chapter chosen but no point, it shows the knowledge point toast and sends
     * nothing.
     */
    public void submit() {
        try {
            if (courseFragment.adapter.selectedItem == null) {
                ToastUtil.show(context, "请选择课程");
            } else if (chapterFragment.adapter.selectedItem == null) {
                ToastUtil.show(context, "请选择章节");
            } else if (pointFragment.adapter.selectedItem == null) {
                ToastUtil.show(context, "请选择知识点");
            } else if (typeFragment.adapter.selectedItem == null) {
                ToastUtil.show(context, "请选择类型");
            } else {
                // Keys are read exactly as the adapters' JSON items spell them, including
                // "CwareID" with a capital C; a missing key gives null, which is passed on as is.
                cwareId = courseFragment.adapter.selectedItem.getString("CwareID");
                courseId = courseFragment.adapter.selectedItem.getString("courseID");
                String cpnetId = chapterFragment.adapter.selectedItem.getString("chapterID");
                String pointId = pointFragment.adapter.selectedItem.getString("pointID");
                String resourceType = typeFragment.adapter.selectedItem.getString("typeID");
                // The chapter ID comes first in uploadResource's argument list, before the course
                // and courseware IDs; the reply arrives in onResult because this activity is the
                // callback.
                submitter.uploadResource(this, cpnetId, courseId, cwareId, pointId, description, linkUrl, courseName, resourceType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the flow on after an item is chosen on page selected (0 course, 1 chapter, 2 point);
     * other values do nothing. There is no try block, so a null selection on that page throws to
     * the caller. Stale later selections get "xz" reset to "0" before being dropped. For example,
     * choosing a new course after chapter A and point P clears A and P, shows the new course's
     * chapters, empties the point page and moves to the chapter tab.
     */
    public void selectStep(int selected) {
        if (selected == 0) {
            JSONArray chapters = courseFragment.adapter.selectedItem.getJSONArray("chapterList");
            if (chapterFragment.adapter.selectedItem != null) {
                chapterFragment.adapter.selectedItem.put("xz", "0");
                chapterFragment.adapter.selectedItem = null;
            }
            chapterFragment.adapter.setData(chapters);

            if (pointFragment.adapter.selectedItem != null) {
                pointFragment.adapter.selectedItem.put("xz", "0");
                pointFragment.adapter.selectedItem = null;
            }
            // The point page is emptied rather than left showing the old chapter's points until a
            // new chapter is picked.
            pointFragment.adapter.setData(new JSONArray());

            highlightTab(chapterTab);
            viewPager.setCurrentItem(1);
        }
        else if (1 == selected) {
            if (pointFragment.adapter.selectedItem != null) {
                pointFragment.adapter.selectedItem.put("xz", "0");
                pointFragment.adapter.selectedItem = null;
            }
            JSONArray points = chapterFragment.adapter.selectedItem.getJSONArray("pointList");
            pointFragment.adapter.setData(points);
            highlightTab(pointTab);
            viewPager.setCurrentItem(2);
        } else if (2 == selected) {
            if (typeFragment.adapter.selectedItem != null) {
                typeFragment.adapter.selectedItem.put("xz", "0");
                typeFragment.adapter.selectedItem = null;
            }
            courseFragment.adapter.setData(courseFragment.courseList);
            highlightTab(typeTab);
            viewPager.setCurrentItem(3);
            typeFragment.adapter.setData(courseFragment.typeList);
        }
    }

    /**
     * Resets the previous tab's label to c_4A4A4A and hides its indicator, then colours the new
     * tab's label and shows its indicator; passing the already selected tab leaves it highlighted.
     */
    private void highlightTab(LinearLayout tab) {
        try {
            TextView desc = (TextView) selectedTab.getChildAt(0);
            desc.setTextColor(getResources().getColor(R.color.c_4A4A4A));
            selectedTab.getChildAt(1).setVisibility(View.GONE);
            TextView descSelect = (TextView) tab.getChildAt(0);
            descSelect.setTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
            tab.getChildAt(1).setVisibility(View.VISIBLE);
            selectedTab = tab;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null errorMessage is shown and nothing else happens; otherwise the message is parsed
     * and its "msg" is shown whatever the code. Malformed JSON throws and is only logged, so no
     * toast appears.
     */
    @Override
    public void onResult(String message, String errorMessage) {
        try {
            if (errorMessage != null) {
                ToastUtil.show(context, errorMessage);
            } else {
                JSONObject json = JSON.parseObject(message);
                if (json == null) {
                    ToastUtil.show(context, "请求数据为null");
                } else {
                    ToastUtil.show(context, json.getString("msg"));
                    // Only the string code "1" counts as success, and "1".equals also copes with a
                    // missing code; on success the resource bank opens for the submitted course's
                    // IDs and this screen closes.
                    if ("1".equals(json.getString("code"))) {
                        Intent intent = new Intent(context, ResourceAndActionBankAct.class);
                        intent.putExtra("bankType", "1");
                        intent.putExtra("courseID", courseId);
                        intent.putExtra("cwareID", cwareId);
                        intent.putExtra("cwName", "全部资源库");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        if (ClipboardWatcher.getInstance() != null) {
                            ClipboardWatcher.getInstance().closeActivity();
                            ClipboardWatcher.clearClipboard(this);
                        }
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
