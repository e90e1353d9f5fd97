/*
 * Shows the home page's tile grid, with the same per-role preference storage and long-press
 * reordering as TSEditHomeGrideViewActivity, plus navigation on tap. initView loads the saved
 * tiles and drops kwhd and piaoju unless PageExtra.isHuoDong() and PageExtra.getBill() allow them.
 * It then binds the list to GridItemAdapter and sets three listeners: one gates long presses, one
 * scales a dragged tile and saves the order on release, and one opens a screen picked by the
 * tile's tag and PageExtra.isTeacher().
 */
package com.obdera.school.ts.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.school.R;
import com.obdera.school.base.fragment.ZSGXBaseFragment;
import com.obdera.school.base.view.fragment.BaseFragment;
import com.obdera.school.bill.ui.CompanyListActivity;
import com.obdera.school.education.view.activity.ExtracurricularActivity;
import com.obdera.school.education.view.activity.StudentExtracurricularActivity;
import com.obdera.school.education.view.activity.TeacherDataStatisticsActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.teacher.activity.CurriculumHomeActivity;
import com.obdera.school.teacher.activity.TeaCoursePeakActivity;
import com.obdera.school.ts.adapter.GridItemAdapter;
import com.obdera.school.ts.bean.TSEditHomeGrideViewBean;
import com.obdera.school.ts.fragment.MarkActivity;
import com.obdera.school.ts.lesson.PrepareIdStore;
import com.obdera.school.ts.tealesson.TeaGoLessonActivity;
import com.obdera.school.ts.view.handygridview.HandyGridView;
import com.obdera.school.ts.view.handygridview.listener.OnItemCapturedListener;
import com.obdera.school.util.PreferenceUtils;
import com.obdera.school.webcast.ui.WebCastListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TSEditHomeGrideViewFragment extends ZSGXBaseFragment {

    private HandyGridView gridView;
    private GridItemAdapter gridAdapter;
    private List<TSEditHomeGrideViewBean> gridItems = new ArrayList<TSEditHomeGrideViewBean>();

    /**
     * Set only by newInstance, so each call replaces it, and a fragment built another way is not
     * recorded.
     */
    public static TSEditHomeGrideViewFragment instance;

    public static TSEditHomeGrideViewFragment newInstance() {
        TSEditHomeGrideViewFragment fragment = new TSEditHomeGrideViewFragment();
        instance = fragment;
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragme_tsedit_home_gride_view;
    }

    /** Home's tile grid sits inside the home page, under its header: no title bar (and no back) of its own. */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initView() {

        // The grid is looked up in rootView, so initView needs the layout already inflated.
        gridView = (HandyGridView) rootView.findViewById(R.id.grid_hands);

        // loadGridItems replaces the field with a new, filtered list; the adapter gets that same
        // object, and saveGridOrder later writes it out.
        gridItems = loadGridItems();
        gridAdapter = new GridItemAdapter(getActivity(), gridItems);
        gridView.setAdapter(gridAdapter);

        gridView.setMode(HandyGridView.Mode.LONG_PRESS);
        gridView.setAutoOptimize(false);
        gridView.setScrollSpeed(750);

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same gating as in the editing activity: the long press is consumed only while
                // the grid is idle and the tile is not fixed.
                return !gridView.isAnimating() && !gridView.isDragging() && !gridAdapter.isFixed(position);
            }
        });
        gridView.setOnItemCapturedListener(new OnItemCapturedListener() {
            @Override
            public void onItemCaptured(View item, int position) {
                item.setScaleX(1.2f);
                item.setScaleY(1.2f);

            }

            @Override
            public void onItemReleased(View item, int position) {
                item.setScaleX(1f);
                item.setScaleY(1f);
                // The saved list is the filtered one, so kwhd or piaoju tiles dropped at load are
                // also missing from the stored JSON and do not come back when their flags later
                // allow them.
                saveGridOrder();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes the adapter's items; an out-of-range index throws and is
                    // swallowed by the catch below.
                    String tag = gridAdapter.items.get(position).tag;
                    // The first matching branch wins, and several tags are matched before any role
                    // check. A teacher's paixu tap does nothing, while kecheng, shangke, zhibo,
                    // xiaoxi and piaoju open their screens for every role.
                    if (PageExtra.isTeacher() && "paixu".equals(tag)) {
                    } else if ("kecheng".equals(tag)) {//课程
                        startActivity(new Intent(getActivity(), CurriculumHomeActivity.class));
                    } else if (!PageExtra.isTeacher() && "kecheng".equals(tag)) {
                    } else if ("shangke".equals(tag)) {//上课
                        // Started from the application context, which needs
                        // FLAG_ACTIVITY_NEW_TASK; examUrl and the prepare id from PageExtra are
                        // stored first so they are in place when TeaGoLessonActivity starts.
                        Intent intent = new Intent(ModelApplication.getInstance(), TeaGoLessonActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ModelApplication.examUrl = "shangke";
                        PrepareIdStore.savePrepareId(PageExtra.getCurrentLessonPrepareID());
                        ModelApplication.getInstance().startActivity(intent);
                        com.i.b.b_2.a(ModelApplication.getInstance(), "200");
                    } else if (PageExtra.isTeacher() && "shuju".equals(tag)) {//数据
                        Intent intent = new Intent(activity, TeacherDataStatisticsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if ("zhibo".equals(tag)) {//直播
                        Intent intent = new Intent(BaseFragment.getCurrentActivity(), WebCastListActivity.class);
                        startActivity(intent);
                    } else if ("xiaoxi".equals(tag)) {//消息
                        getActivity().startActivity(new Intent(getActivity(), MessageActivity.class));
                    } else if ("piaoju".equals(tag)) {//票据
                        getActivity().startActivity(new Intent(getActivity(), CompanyListActivity.class));
                    } else if ("fengzhi".equals(tag)) {//峰值
                        // Only teachers get a screen; for anyone else, a fengzhi tap does nothing.
                        if (PageExtra.isTeacher()) {
                            Intent intent = new Intent(activity, TeaCoursePeakActivity.class);
                            startActivity(intent);
                        }
                    } else if (PageExtra.isTeacher() && "kwhd".equals(tag)) {//课外活动
                        // The teachers' kwhd branch also launches from the application context, so
                        // it needs FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(ModelApplication.getInstance(), ExtracurricularActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ModelApplication.getInstance().startActivity(intent);
                        com.i.b.b_2.a(activity, "s105");
                    } else if (!PageExtra.isTeacher() && "kecheng".equals(tag)) {
                    } else if (!PageExtra.isTeacher() && "shangke".equals(tag)) {
                    } else if (!PageExtra.isTeacher() && "chengji".equals(tag)) {//成绩
                        // Reached only by non-teachers; a teacher's chengji tap matches no branch.
                        startActivity(new Intent(getActivity(), MarkActivity.class));
                    } else if (!PageExtra.isTeacher() && "zhibo".equals(tag)) {
                    } else if (!PageExtra.isTeacher() && "kwhd".equals(tag)) {//课外活动
                        ModelApplication.lastNotice = "yuren"; // as CeShiPluger sets it: homework handed in from these tasks goes to the activities' address
                        // Launched from the application context, so the new-task flag is required
                        // here too.
                        Intent intent = new Intent(ModelApplication.getInstance(), StudentExtracurricularActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ModelApplication.getInstance().startActivity(intent);
                        com.i.b.b_2.a(activity, "s105");
                    } else if (!PageExtra.isTeacher() && "xiaoxi".equals(tag)) {
                    }
                } catch (Exception e) {
                    // Any exception while picking or starting a screen is printed, and the tap is
                    // ignored.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same storage format as the editing activity's saveGridOrder: pages of at most six {tag, str,
     * ico} objects, with the last page added after the loop; 7 tiles give [[6 tiles],[1 tile]].
     */
    private void saveGridOrder() {
        List<List<Map<String, String>>> lists = new ArrayList<List<Map<String, String>>>();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < gridItems.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("tag", gridItems.get(i).tag);
            map.put("str", gridItems.get(i).name);
            map.put("ico", gridItems.get(i).image);
            if(list.size() == 6){
                lists.add(list);
                list = new ArrayList<Map<String, String>>();
            }
            list.add(map);
        }

        lists.add(list);

        String tsGridJson = com.alibaba.fastjson.JSONObject.toJSONString(lists);
        if (PageExtra.isTeacher()) {
            PreferenceUtils.putString2("tHome", "tHome_tea", tsGridJson);

        } else {
            PreferenceUtils.putString2("tHome", "tHome_stu", tsGridJson);
        }

    }

    private List<TSEditHomeGrideViewBean> loadGridItems() {
        // Reads the same tHome name and role key that saveGridOrder writes.
        String tsGridJson = "";
        if (PageExtra.isTeacher()) {
            tsGridJson = PreferenceUtils.getString2("tHome", "tHome_tea");

        } else {
            tsGridJson = PreferenceUtils.getString2("tHome", "tHome_stu");
        }
        // A fresh list on each call, so calling initView again does not duplicate tiles; a parse
        // error keeps the tiles read before it.
        gridItems = new ArrayList<TSEditHomeGrideViewBean>();
        try {
            JSONArray jsonArray = new JSONArray(tsGridJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray array = jsonArray.getJSONArray(i);
                for (int j = 0; j < array.length(); j++) {
                    JSONObject jsonObject = array.getJSONObject(j);
                    TSEditHomeGrideViewBean homeGrideViewBean = new TSEditHomeGrideViewBean(jsonObject.getString("ico"), jsonObject.getString("str"), jsonObject.getString("tag"));
                    gridItems.add(homeGrideViewBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without activities enabled, drop the extracurricular item
        if (!PageExtra.isHuoDong()) {
            Iterator<TSEditHomeGrideViewBean> iterator = gridItems.iterator();
            while (iterator.hasNext()) {
                if ("kwhd".equals(iterator.next().tag)) {
                    // Iterator.remove avoids the ConcurrentModificationException that removing
                    // from gridItems inside a for-each loop would throw.
                    iterator.remove();
                }
            }
        }

        // piaoju is kept only when PageExtra.getBill() returns "1"; null or any other value drops
        // it.
        if (!"1".equals(PageExtra.getBill())) {
            Iterator<TSEditHomeGrideViewBean> iterator = gridItems.iterator();
            while (iterator.hasNext()) {
                if ("piaoju".equals(iterator.next().tag)) {
                    iterator.remove();
                }
            }
        }


        // With neither flag set, the result lacks both kwhd and piaoju tiles, even though the
        // stored JSON may still list them.
        return gridItems;
    }

}
