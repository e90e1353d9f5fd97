/*
 * Lets the user browse resource or activity lists in a pager, narrow them with course, chapter,
 * knowledge-point, resource-type and file-type filters or a search, and collect picked items for
 * the caller. Filter menus report choices as messages on dataHandler, which stores the chosen id,
 * clears any search and reloads the visible fragment through refreshCurrentList. Picks arrive
 * through itemHandler or an activity result and are merged by addChosenItem into selectedAction,
 * whose comma-joined id string is the duplicate check. A tapped item comes in on the event bus:
 * activities open a detail screen, while resources first fetch a server address and open once
 * getIpCome receives it.
 */
package com.obdera.school.prepare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.golessons.ui.ActionDetailAct;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.ts.adapter.MainViewPageAdapter;
import com.obdera.school.prepare.entity.SelectedResourceAction;
import com.obdera.school.prepare.entity.gson.GsonResouceType;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.ui.Fragment.ResoucesListFragment;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.CourseMenuWindow;
import com.obdera.school.prepare.view.FilterMenuWindow;
import com.obdera.school.util.AppLog;
import com.obdera.simplelib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * initViews reads type, which readIntent sets, and the filter menus read the lists that loadData
 * fills; the event-bus subscribers receive posts only between onStart and onStop.
 */
public class ResourcesActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Values of the "type" extra: 2 shows activity lists and 1 shows resource lists; both
     * fragments also receive the value as a string.
     */
    public static int activityTypeCode = 2;
    public static int resourceTypeCode = 1;
    /**
     * Stays at 1 when the starting intent has no "type" extra.
     */
    private int type = resourceTypeCode;
    private ViewPager viewPager;
    private LinearLayout typeLayout;

    private TextView backButton, allTab, myTab, searchTab, chapterTab,
            ideasTab, fileTypeTab, resourceTypeTab;

    // 选择条件
    private String resourceTypeId;
    /**
     * This and resourceTypeId are set by dataHandler messages 3 and 4, stay null until a choice is
     * made, and are passed unchanged to every list load.
     */
    private String fileTypeId;

    // 是否搜索 ，搜索内容 为空视为非搜索
    private int searchMode;
    /**
     * searchMode becomes 1 only after a non-empty search result; each tab switch or filter change
     * sets it back to 0 and empties searchText.
     */
    private String searchText;
    private String chapterId;
    /**
     * courseId and chapterId are set together by dataHandler message 1, which also resets pointId.
     */
    private String courseId;
    private String pointId;
    /**
     * Read once from the "prepareID" extra and sent with every list load.
     */
    private String prepareId;
    /**
     * Also sent to the fragments as the list scope; activity mode starts at 2 because only the
     * "my" page exists there.
     */
    private int tabIndex; // 1全部 2我的
    /**
     * Holds the picked entities plus their ids as one comma-joined string such as "12,45"; both
     * fragments get that string when they are built.
     */
    private SelectedResourceAction selectedAction;

    /**
     * These lists are shared with the filter menus; populateTypes puts a "全部" entry at the head of
     * each, and pointList is filled only when a chapter is chosen.
     */
    private List<GsonResouceType.CourseListEntity> courseList = new ArrayList<GsonResouceType.CourseListEntity>();
    private List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterList = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity>();
    private List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity>();
    private List<GsonResouceType.DetailTypeListEntity> detailTypeList = new ArrayList<GsonResouceType.DetailTypeListEntity>();
    private List<GsonResouceType.TypeListEntity> typeList = new ArrayList<GsonResouceType.TypeListEntity>();

    /**
     * Page order: resource mode holds [all, my]; activity mode holds only [my], so page 0 is then
     * the "my" list.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Request code for SearchActivity; onActivityResult also accepts 200 and 300, which carry a
     * returned item.
     */
    public final int searchRequestCode = 100;
    public int filterMode = 1; // 1课程 2知识点 3资源类型 4文件类型
    /**
     * showFilterMenu compares the two: tapping the same filter while its menu is open closes the
     * menu instead of rebuilding it.
     */
    public int lastFilterMode = 0;
    private Activity hostActivity;
    private ResoucesListFragment allResourcesFragment;
    private ResoucesListFragment myResourcesFragment;
    /**
     * The last item tapped or returned; getIpCome opens it once the server address arrives.
     */
    private GsonResourceItem.ResourceListEntity selectedItem;
    /**
     * Keeps the last address from a reply with code 1, so a later reply without one reuses it.
     */
    private String serverIp;

    public ResourcesActivity() {
        searchMode = 0;
        selectedAction = new SelectedResourceAction();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_resources_layout);
    }

    @Override
    protected void readIntent() {
        hostActivity = this;
        // Falls back to the current field value, resource mode, when the extra is absent.
        type = getIntent().getIntExtra("type", type);
        prepareId = getIntent().getStringExtra("prepareID");
        selectedAction.getChooseItems().clear();
    }

    @Override
    protected void initViews() {
        AppLog.logDebug(">]  ResourcesActivity");
        backButton = (TextView) findViewById(R.id.backButton);
        DensityUtil.expandTouchArea(backButton, 80, 80, 80, 80);
        allTab = (TextView) findViewById(R.id.all_tv);
        myTab = (TextView) findViewById(R.id.my_tv);
        searchTab = (TextView) findViewById(R.id.search_tv);
        chapterTab = (TextView) findViewById(R.id.chapter);
        ideasTab = (TextView) findViewById(R.id.ideas);
        fileTypeTab = (TextView) findViewById(R.id.fileType);
        resourceTypeTab = (TextView) findViewById(R.id.resourceType);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        typeLayout = (LinearLayout) findViewById(R.id.type_layout);

        // The third argument is the list scope, "1" for all and "2" for mine, matching tabIndex;
        // itemHandler lets the fragment report picks as message 6.
        allResourcesFragment = new ResoucesListFragment(hostActivity,
                String.valueOf(type), String.valueOf(1), itemHandler, selectedAction.getChooseItemIds());
        myResourcesFragment = new ResoucesListFragment(hostActivity,
                String.valueOf(type), String.valueOf(2), itemHandler, selectedAction.getChooseItemIds());

        // Activity mode hides the "all" tab and never adds allResourcesFragment, so the pager has
        // a single page.
        if (type == activityTypeCode) {
            allTab.setText("网校活动");
            myTab.setText("我的活动");
            allTab.setVisibility(View.GONE);
            resourceTypeTab.setText("活动类别");
            fileTypeTab.setText("活动类型");
            tabIndex = 2;
        } else {
            allTab.setText("网校资源");
            myTab.setText("我的资源");
            tabIndex = 1;
            fragments.add(allResourcesFragment);
        }
        fragments.add(myResourcesFragment);

        MainViewPageAdapter adapter = new MainViewPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // Swipes go through switchTab, so the tab highlight, search reset and reload follow the
        // page the user lands on.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        allTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        searchTab.setOnClickListener(this);
        chapterTab.setOnClickListener(this);
        ideasTab.setOnClickListener(this);
        fileTypeTab.setOnClickListener(this);
        resourceTypeTab.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Type data cached under this type is parsed straight away; otherwise the request is made
        // with dataHandler, where message 5 hands a parsed GsonResouceType to populateTypes.
        String resoucesTypes = AppPreferences.getInstance().getResourceType(
                String.valueOf(type));
        if (StringUtils.isNotEmpty(resoucesTypes)) {
            GsonParser gson = new GsonParser();
            GsonResouceType responce = gson.parse(resoucesTypes,
                    GsonResouceType.class);
            populateTypes(responce);
        } else {
            PrepareRequest request = new PrepareRequest();
            request.loadResourceTypes(type, hostActivity, dataHandler);
        }
    }

    /**
     * Prepends a "全部" course to the response's own course list, then gives every course a new
     * chapter list that starts with a "全部" chapter. Example: courses [Math, Physics] become [全部,
     * Math, Physics]; 全部 gets [全部 + Math's chapters] and Math gets [全部 + Math's chapters]. The
     * detail-type and file-type lists then get a leading "全部" followed by the response entries.
     */
    private void populateTypes(GsonResouceType responce) {

        List<GsonResouceType.CourseListEntity> courses = responce.getCourseList();

        // 给课程下拉加一个全部
        GsonResouceType.CourseListEntity courseTmp = new GsonResouceType.CourseListEntity();
        courseTmp.setCwareName("全部");
        courses.add(0, courseTmp);

        this.courseList.clear();

        for (int i = 0; i < courses.size(); i++) {
            GsonResouceType.CourseListEntity course = new GsonResouceType.CourseListEntity();
            List<GsonResouceType.CourseListEntity.ChapterListEntity> chapterLE = new ArrayList<GsonResouceType.CourseListEntity.ChapterListEntity>();
            GsonResouceType.CourseListEntity.ChapterListEntity chapterTmp = new GsonResouceType.CourseListEntity.ChapterListEntity();
            chapterTmp.setChapterName("全部");
            chapterLE.add(0, chapterTmp);
            course = courses.get(i);
            // “全部”课程使用第一个课程的章节
            if (i == 0) {
                // Index 1 is the first real course after the insert, so the response must hold at
                // least one course.
                chapterLE.addAll(courses.get(1).getChapterList());
            } else {
                chapterLE.addAll(course.getChapterList());
            }
            course.setChapterList(chapterLE);
            this.courseList.add(course);
        }

        // 给资源类别下拉加一个全部
        GsonResouceType.DetailTypeListEntity resourceType2 = new GsonResouceType.DetailTypeListEntity();
        resourceType2.setTypeName("全部");
        detailTypeList.add(0, resourceType2);
        detailTypeList.addAll(responce.getDetailTypeList());

        // 给文件类型加一个全部
        GsonResouceType.TypeListEntity fileType = new GsonResouceType.TypeListEntity();
        fileType.setTypeName("全部");
        typeList.add(0, fileType);
        typeList.addAll(responce.getTypeList());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                // The result is set only when something was picked; with no picks the activity
                // finishes without setting one.
                if (selectedAction.getChooseItems().size() > 0) {
                    Intent data = new Intent();
                    data.putExtra("type", type);
                    data.putExtra("chooseItems", selectedAction);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            case R.id.all_tv:
                switchTab(1);
                break;
            case R.id.my_tv:
                switchTab(2);
                break;
            case R.id.search_tv:
                Intent intent = new Intent();
                intent.setClass(hostActivity, SearchActivity.class);
                startActivityForResult(intent, searchRequestCode);
                break;
            case R.id.chapter:
                filterMode = 1;
                // The course menu takes its preselection from courseId and chapterId, so no id is
                // passed.
                showFilterMenu(filterMode, "");
                break;
            case R.id.ideas:
                filterMode = 2;
                // pointList holds entries only after a chapter that has knowledge points was
                // chosen; until then the user is asked to choose a chapter first.
                if (pointList != null && pointList.size() > 0) {
                    showFilterMenu(filterMode, this.pointId);
                } else {
                    ToastUtil.show(hostActivity, "请选择章节");
                }
                break;
            case R.id.resourceType: // 活动类别
                filterMode = 3;
                showFilterMenu(filterMode, this.resourceTypeId);
                break;
            case R.id.fileType: // 活动类型
                filterMode = 4;
                showFilterMenu(filterMode, this.fileTypeId);
                break;
        }

    }

    /**
     * Tab ids 1 and 2 map to pages 0 and 1. The chosen tab gets the underline background and the
     * other gets the title-bar colour, then any search is cleared and the visible list reloads.
     */
    private void switchTab(int tabId) {
        viewPager.setCurrentItem(tabId - 1);

        tabIndex = tabId;
        if (tabIndex == 1) {
            allTab.setBackgroundResource(R.drawable.resourse_bottom_bg);
            myTab.setBackgroundColor(getResources().getColor(
                    R.color.title_bar_bg_color));
        } else {
            myTab.setBackgroundResource(R.drawable.resourse_bottom_bg);
            allTab.setBackgroundColor(getResources().getColor(
                    R.color.title_bar_bg_color));
        }
        searchMode = 0;
        searchText = "";
        refreshCurrentList();

    }

    /**
     * Receives the address posted by requestServerIp under this tag. selectedItem was set in
     * eventBusOnresponse before the request went out, and the dialog closed here was shown there.
     * An empty address (a failed request) closes the dialog and reports the failure.
     */
    @Subscriber(tag = "IPSERVER_ResourcesActivity")
    public void getIpCome(String ip) {
        DebugLog.info("AAA","IPSERVER_ResourcesActivity:"+ip);
        LoadingDialog.dismiss(ResourcesActivity.this);
        if (StringUtils.isEmpty(ip)) {
            ToastUtil.show(hostActivity, "获取服务器地址失败，请稍后重试");
            return;
        }
        // The reply holds a bare address, so the scheme is added here; this local hides the field
        // of the same name.
        String serverIp = "http://" + ip;
        // The last argument tells the opener whether the item is already picked, using the same
        // comma-wrapped match as addChosenItem.
        ResourceOpener.getInstance().openResource(selectedItem.getRsc_type_id(),
                serverIp, selectedItem.getFilePath(), selectedItem.getSuffix(),
                selectedItem.getResourceID(), hostActivity,
                ("," + selectedAction.getChooseItemIds() + ",").contains("," + selectedItem.getResourceID() + ","), selectedItem);
    }

    /**
     * Toggles using the field filterMode, which onClick has just set to this argument. Tapping
     * chapter twice closes the menu on the second tap; tapping ideas while the chapter menu is
     * open replaces it. Both windows are built on each call, but only the one for the current mode
     * is added.
     */
    private void showFilterMenu(int filterMode, String id) {

        if (typeLayout.getChildCount() > 0 && lastFilterMode == this.filterMode) {
            typeLayout.removeAllViews();
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.removeAllViews();
            FilterMenuWindow menuWindow = new FilterMenuWindow(
                    hostActivity,
                    dataHandler, chapterList, pointList, detailTypeList,
                    typeList, filterMode, id);

            CourseMenuWindow courseWindow = new CourseMenuWindow(hostActivity, courseList,
                    dataHandler, courseId, chapterId);

            if (filterMode == 1) {
                typeLayout.addView(courseWindow.getmMenuView());
            } else {
                typeLayout.addView(menuWindow.getmMenuView());
            }
            typeLayout.setVisibility(View.VISIBLE);
        }
        lastFilterMode = this.filterMode;
    }

    /**
     * Every message first closes the filter menu and then stores the choice it carries: 1 is a
     * course with the chapter index in arg1, 2 a point id, 3 a resource-type id, 4 a file-type id
     * and 5 loaded type data. Each message ends by clearing the search and reloading the visible
     * list.
     */
    private Handler dataHandler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;

            typeLayout.removeAllViews();
            typeLayout.setVisibility(View.GONE);
            switch (what) {
                case 1:
                    GsonResouceType.CourseListEntity courseTmp = (GsonResouceType.CourseListEntity) msg.obj;

                    courseId = courseTmp.getCourseID();
                    // arg1 indexes the course's chapter list, whose entry 0 is the "全部" chapter
                    // added by populateTypes.
                    chapterId = courseTmp.getChapterList().get(msg.arg1)
                            .getChapterID();

                    pointList.clear();
                    // 给知识点下拉加一个全部
                    GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity pointTmp = new GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity();

                    pointTmp.setPointName("全部");
                    pointList.add(0, pointTmp);
                    List<GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity> refreshPointList = courseTmp
                            .getChapterList().get(msg.arg1).getPointList();

                    // When the chapter has no points, the list is emptied completely, "全部"
                    // included, so the knowledge-point tab shows the "choose a chapter" toast.
                    if (refreshPointList != null && refreshPointList.size() > 0) {
                        pointList.addAll(refreshPointList);
                    } else {
                        // 该章节无知识点
                        pointList.clear();
                    }
                    typeLayout.setVisibility(View.GONE);
                    // The old point belonged to the previous chapter, so it no longer applies.
                    pointId = "";

                    break;
                case 2:
                    pointId = (String) msg.obj;
                    break;
                case 3:
                    resourceTypeId = (String) msg.obj;
                    break;
                case 4:
                    fileTypeId = (String) msg.obj;
                    break;
                case 5:
                    GsonResouceType responce = (GsonResouceType) msg.obj;
                    populateTypes(responce);
                    break;
            }
            searchMode = 0;

            searchText = "";

            refreshCurrentList();

        }

        ;
    };

    private Handler itemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 6 carries an entity the user picked inside a list fragment.
            if (msg.what == 6) {
                GsonResourceItem.ResourceListEntity entity = (GsonResourceItem.ResourceListEntity) msg.obj;
                addChosenItem(entity);
            }
        }
    };

    /**
     * Activity mode always loads the single "my" page; resource mode loads whichever page is
     * showing. searchMode is sent as "0" or "1".
     */
    private void refreshCurrentList() {
        if (type == activityTypeCode) {
            myResourcesFragment.loadResources(chapterId, searchText, courseId, String.valueOf(tabIndex), pointId, prepareId, resourceTypeId, fileTypeId, searchMode + "");
        } else {
            if (viewPager.getCurrentItem() == 0) {
                allResourcesFragment.loadResources(chapterId, searchText, courseId, String.valueOf(tabIndex), pointId, prepareId, resourceTypeId, fileTypeId, searchMode + "");
            } else {
                myResourcesFragment.loadResources(chapterId, searchText, courseId, String.valueOf(tabIndex), pointId, prepareId, resourceTypeId, fileTypeId, searchMode + "");
            }
        }
    }

    private void addChosenItem(GsonResourceItem.ResourceListEntity entity) {
        // Both sides are wrapped in commas so only whole ids match. With ids "12,45", id 45 is
        // found in ",12,45," and skipped, while id 4 is not, so the ids become "12,45,4". The
        // first pick is stored without a leading comma.
        if (!("," + selectedAction.getChooseItemIds() + ",").contains("," + entity.getResourceID() + ",")) {
            selectedAction.getChooseItems().add(entity);
            if(StringUtils.isNotEmpty(selectedAction.getChooseItemIds())) {
                selectedAction.setChooseItemIds(selectedAction.getChooseItemIds() + "," + entity.getResourceID());
            } else {
                selectedAction.setChooseItemIds(entity.getResourceID());
            }
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case searchRequestCode:
                if (data != null) {
                    searchText = data.getStringExtra("text");

                    DebugLog.debug("content", searchText);

                    // An empty or missing text leaves the current list and search state as they
                    // were.
                    if (StringUtils.isNotEmpty(searchText)) {
                        searchMode = 1;
                        refreshCurrentList();
                    }
                }
                break;
            case 200:
            case 300:
                // The returned entity joins the picks, and the list on the
                // current tab is refreshed.
                if (resultCode == RESULT_OK) {
                    // data must be present whenever the result is RESULT_OK, since it is read
                    // without a check.
                    selectedItem = (GsonResourceItem.ResourceListEntity) data.getSerializableExtra("item");
                    addChosenItem(selectedItem);
                    // tabIndex is 2 in activity mode, so its single fragment is the one refreshed.
                    if (tabIndex == 1) {
                        allResourcesFragment.refreshList();
                    } else {
                        myResourcesFragment.refreshList();
                    }

                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Activity items open the detail screen with a flag saying whether they are already picked;
     * resource items show a wait dialog and request the server address, and getIpCome then opens
     * selectedItem.
     */
    @Subscriber
    private void eventBusOnresponse(GsonResourceItem.ResourceListEntity item) {
        selectedItem = item;
        if (type == 2) {
            ActionDetailAct.startForResult(hostActivity, item.getResourceTypeID(), item, ("," + selectedAction.getChooseItemIds() + ",").contains("," + item.getResourceID() + ","));
        } else {
            LoadingDialog.show(ResourcesActivity.this, "请稍候...");
            requestServerIp();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result handling as the back button; repeats of a held key are ignored, so finish
        // runs once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (selectedAction.getChooseItems().size() > 0) {
                Intent data = new Intent();
                data.putExtra("type", type);
                data.putExtra("chooseItems", selectedAction);
                setResult(RESULT_OK, data);
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The reply is parsed off the main thread and handed back through the event bus. The field
     * keeps the last address from a reply with code 1; any other reply posts whatever the field
     * held before, or an empty address when none is known yet.
     */
    private void requestServerIp() {
        PrepareRequest request = new PrepareRequest();
        RequestHelper.request(request.getServerIpUrl(), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                serverIp = jsonObject.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A null field is sent as "", which getIpCome treats as a failure.
                        EventPoster.post(serverIp == null ? "" : serverIp, "IPSERVER_ResourcesActivity");
                    }
                }).start();

            }

            @Override
            public void onFailure() {
                // Failure posts an empty address so the subscriber still closes the wait dialog.
                EventPoster.post("", "IPSERVER_ResourcesActivity");
            }


        }, 10000);
    }
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Page index 0 or 1 maps to tab id 1 or 2.
            switchTab(viewPager.getCurrentItem() + 1);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }


}
