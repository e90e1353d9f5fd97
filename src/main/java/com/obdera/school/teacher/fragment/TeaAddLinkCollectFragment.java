/*
 * Shows one step of TeaAddLinkCollectActivity as a vertical list driven by LinkCollectAdapter.
 * newInstance stores the resource type both in a field and in the arguments, and initView falls
 * back to the arguments and the host activity when the fields are empty. Only for type "0" does
 * initView start a ResourceApi request. The answer arrives in onResult, which fills the adapter
 * with courseList and keeps typeList. The static instance points at the last fragment built until
 * that fragment is destroyed.
 */
package com.obdera.school.teacher.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.fragment.ZSGXBaseFragment;
import com.obdera.school.teacher.activity.ResourceApi;
import com.obdera.school.teacher.activity.TeaAddLinkCollectActivity;
import com.obdera.school.teacher.adapter.LinkCollectAdapter;
import com.obdera.school.util.AppLog;

public class TeaAddLinkCollectFragment extends ZSGXBaseFragment implements ResourceApi.SyncCallback {

    RecyclerView recyclerView;
    public LinkCollectAdapter adapter;
    ResourceApi loader;
    public JSONArray courseList;
    public JSONArray typeList;
    String resourceType;
    TeaAddLinkCollectActivity activity;
    /**
     * Points at the fragment newInstance built last; onDestroy clears it only while it still
     * points at the fragment being destroyed, so a newer fragment stays set.
     */
    public static TeaAddLinkCollectFragment instance;

    /**
     * The direct field writes serve the first initView; the Bundle copy lets a fragment that the
     * system recreates without these fields recover the type.
     */
    public static TeaAddLinkCollectFragment newInstance(String resourceType, TeaAddLinkCollectActivity activity) {
        instance = new TeaAddLinkCollectFragment();
        Bundle args = new Bundle();
        args.putString("resourceType", resourceType);
        instance.setArguments(args);
        instance.resourceType = resourceType;
        instance.activity = activity;
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tea_add_link_collect;
    }

    /** Each step is a page under TeaAddLinkCollectActivity's own bar and tabs: no bar of its own. */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initView() {
        try {
            if (resourceType == null && getArguments() != null) {
                resourceType = getArguments().getString("resourceType");
            }
            // The activity is not put in the Bundle, so a recreated fragment takes it from its
            // host when that host is a TeaAddLinkCollectActivity; otherwise it stays null when
            // passed to the adapter.
            if (activity == null && getActivity() instanceof TeaAddLinkCollectActivity) {
                activity = (TeaAddLinkCollectActivity) getActivity();
            }
            //获取控件
            recyclerView = (RecyclerView) findView(R.id.rv_list);
            //实例化适配器
            adapter = new LinkCollectAdapter(context, resourceType, activity);
            //实例化布局管理器
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            //设置布局管理器布局方式
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            //设置布局管理器
            recyclerView.setLayoutManager(layoutManager);
            //设置分割线
            recyclerView.addItemDecoration(new DividerItemDecoration(context,
                    DividerItemDecoration.VERTICAL));
            //设置适配器
            recyclerView.setAdapter(adapter);

            AppLog.logDebug(">] onCreateView lx=" + resourceType);
            // only type "0" loads course and type lists from the server
            if ("0".equals(resourceType)) {
                loader = new ResourceApi();
                loader.requestSync(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * ResourceApi calls this with either an error text, which is shown as a toast, or a JSON
     * string. Code "0" only shows msg as a toast; any other code, including a missing one, is read
     * as data.
     */
    @Override
    public void onResult(String results, String error) {
        try {
            AppLog.logDebug(">] getActResourceCondition");
            if (error != null) {
                ToastUtil.showToast(context, error);
            } else {
                JSONObject json = JSONObject.parseObject(results);
                if (json == null) {
                    ToastUtil.showToast(context, "请求数据为null");
                } else {
                    String code = json.getString("code");
                    if ("0".equals(code)) {
                        ToastUtil.showToast(context, json.getString("msg"));
                    } else {
                        courseList = new JSONArray();
                        courseList = json.getJSONArray("courseList");

                        // Only courseList feeds the list; typeList is kept in a public field and
                        // is not read in this class.
                        adapter.setData(courseList);

                        typeList = new JSONArray();
                        typeList = json.getJSONArray("typeList");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
