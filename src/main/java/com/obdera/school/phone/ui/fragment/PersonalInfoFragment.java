/*
 * Shows and edits the signed-in user's profile as three stacked row lists inside a pull-to-refresh
 * scroll view: basic profile (section code 48), account management (17) and signature (80).
 * onCreateView first loads a UserData from the local query store, or builds one from login data,
 * and then builds the sections in that order. Each row is later addressed by its section code plus
 * row index through ModifyInfo and findItemView. onResume and the pull gesture fetch fresh data
 * from the server and rewrite the rows through setFieldValue. Picker edits go through
 * ModifyRequests and report to the host activity; text edits open PersonalModifyActivity.
 */
package com.obdera.school.phone.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.callback.ApiListener;
import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.db.QueryManager;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.wechat.WeChatLogin;
import com.obdera.school.R;
import com.obdera.school.permison.PermissionHelper;
import com.obdera.school.permison.callback.PrivacyCallback;
import com.obdera.school.phone.checkphone.ChangePhoneNumberActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.UserData;
import com.obdera.school.phone.handler.GetUserDataHandler;
import com.obdera.school.phone.request.DataRequest;
import com.obdera.school.phone.request.QueryType;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.PersonalModifyActivity;
import com.obdera.school.phone.ui.SelectSchoolActivity;
import com.obdera.school.phone.ui.widget.AvatarPickDialog;
import com.obdera.school.phone.ui.widget.BottomDialog;
import com.obdera.school.phone.ui.widget.ListSheetDialog;
import com.obdera.school.phone.ui.widget.UnbindWeixinDialog;
import com.obdera.school.phone.ui.widget.holder.AvatarLoaderView;
import com.obdera.school.phone.ui.widget.holder.CityPicker;
import com.obdera.school.phone.ui.widget.holder.DatePickerHolder;
import com.obdera.school.phone.ui.widget.holder.PersonalInfoItemHolder;
import com.obdera.school.phone.ui.widget.holder.PersonalInfoListHolder;
import com.obdera.school.phone.ui.widget.holder.ProfileProgressHolder;
import com.obdera.school.phone.util.ModifyRequests;
import com.obdera.school.wxapi.WXEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoFragment extends Fragment {

    /**
     * Host activity cast in onAttach; submitModification reports success ("修改成功"), cancel and
     * error text through it.
     */
    ResultCallback<String> callback;

    /**
     * Precondition: the attaching activity must implement ResultCallback<String>, otherwise the
     * unchecked cast fails with a ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (ResultCallback<String>) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the build methods: it loads userData and creates contentLayout, and
        // every section reads the first and appends to the second.
        View view = createContentView();
        // Build order fixes the on-screen order: profile, then account, then signature, each
        // appended below the previous one.
        buildProfileSection();
        buildAccountSection();
        buildSignSection();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null only if the view was never built; the avatar is reloaded each time the fragment
        // becomes visible again.
        if(avatarHolder!=null){
            avatarHolder.loadAvatar();
        }
        // Relies on refreshLayout and profileProgress from onCreateView, which runs before
        // onResume.
        refreshUserData();
    }

    PersonalInfoListHolder profileSection;
    PersonalInfoListHolder accountSection;
    PersonalInfoListHolder signSection;
    SwipeRefreshLayout refreshLayout;
    ScrollView scrollView;
    LinearLayout contentLayout;
    UserData userData;
    /**
     * Created in buildProfileSection; its content view is placed inside the first profile row by
     * attachAvatar.
     */
    public AvatarLoaderView avatarHolder;
    ProfileProgressHolder profileProgress;

    private void buildAccountSection() {
        accountSection = new PersonalInfoListHolder(getActivity());
        final List<PersonalInfoItemHolder.InfoItem> list = new ArrayList<>();
        // Display values only: empty, null or the literal "null" become "未填写", which setFieldValue
        // later reads as "not filled".
        final String phone = valueOrUnfilled(userData.getPhone());
        final String email = valueOrUnfilled(userData.getEmail());
        final String name = valueOrUnfilled(userData.getName());
        final String wxbound = TextUtils.isEmpty(userData.getUnionID())?"未绑定":"已绑定";
        // The account id row shows an empty string instead of "未填写" when missing.
        String memberid = !TextUtils.isEmpty(userData.getMemberid())?userData.getMemberid():"";
        list.add(new PersonalInfoItemHolder.InfoItem("账号",memberid));
        list.add(new PersonalInfoItemHolder.InfoItem("姓名",name));
        list.add(new PersonalInfoItemHolder.InfoItem("手机号",phone));
        list.add(new PersonalInfoItemHolder.InfoItem("微信",wxbound));
        list.add(new PersonalInfoItemHolder.InfoItem("邮箱",email));
        // Row 5 has no value and is not rewritten by refreshUserData; tapping it falls to the
        // default branch and opens the modify screen.
        list.add(new PersonalInfoItemHolder.InfoItem("密码修改",""));
        accountSection.addItemsWithVisibility(17,list);
        ViewGroup container = (ViewGroup) accountSection.getRootView();
        contentLayout.addView(container);
        contentLayout.addView(createDivider((int) (20.0F*DensityUtil.density)));
        // Child positions in the container match the list order above, so the click index equals
        // the row index used elsewhere with section code 17.
        int total = container.getChildCount();
        for (int i = 0; i < total; i++) {
            View itemView = container.getChildAt(i);
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (index){
                        // Rows 0 (account) and 1 (name) ignore taps.
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:
                            Intent intent = new Intent(getActivity(), ChangePhoneNumberActivity.class);
                            startActivity(intent);
                            break;
                        case 3:
                            // Unbound accounts start a WeChat authorization with the configured
                            // app id; bound ones confirm first and then call unbindWeChat.
                            if(TextUtils.isEmpty(userData.getUnionID())){
                                WeChatLogin wxLogin = new WeChatLogin(getActivity(), BaseConfig.getInstance().getConfig().getProperty("wxappid"));
                                wxLogin.sendRequest("boundwxin");
                            }else{
                                UnbindWeixinDialog unbindWeixinDialog = new UnbindWeixinDialog(getActivity(),R.style.MyDialogStyle,new UnbindWeixinDialog.UnbindCallback() {
                                    @Override
                                    public void onUnbind() {
                                        unbindWeChat();
                                    }
                                });
                                unbindWeixinDialog.show();
                            }
                            break;
                        default:
                            // Rows 4 (email) and 5 (password) land here and open the modify screen
                            // with the row's current text.
                            startModifyActivity(17,index,readItemText(itemView));
                    }
                }
            });
        }
    }

    /**
     * 取消绑定
     */
    private void unbindWeChat() {
        // Endpoint is built from two configuration properties: the API base plus the bind/unbind
        // path.
        String path = BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("BINGWXBYACCOUNT");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DebugLog.info(WXEntryActivity.class.getCanonicalName(), s);
                try {
                    JSONObject object = new JSONObject(s);
                    if (s != null) {
                        String code = object.getString("code");
                        try {
                            // Only code "1" counts as success; the account rows are then reloaded
                            // so the WeChat row flips to "未绑定".
                            if ("1".equals(code)) {
                                refreshUserData();
                            } else {
                                Toast.makeText(BaseApplication.appContext, "取消绑定失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(BaseApplication.appContext, "取消绑定失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(BaseApplication.appContext, "取消绑定失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BaseApplication.appContext, "取消绑定失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                // The same time string is sent as "time" and mixed into the signature, so the
                // server can recompute pkey from the posted fields.
                String time = DateUtils.formatDate((new Date()));
                String ckey = AppPreferences.getInstance().getPrivateKey();
                String ltime = AppPreferences.getInstance().getLongTime();
                map.put("flag", "2");// 解绑标记
                map.put("ltime", ltime);
                // pkey is the MD5 of uid, "1", app version, time, a configured key and the stored
                // private key concatenated in this order; changing the order or any part breaks
                // the signature.
                String md5Value = Md5Utils.md5(com.obdera.school.phone.entity.PageExtra.getUid() + "1" + AppInfo.getVersionName(BaseApplication.appContext) + time + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY") + ckey);
                map.put("pkey", md5Value);
                map.put("platformSource", "1");
                map.put("time", time);
                map.put("unionID", userData.getUnionID());
                map.put("userID", com.obdera.school.phone.entity.PageExtra.getUid());
                map.put("version", AppInfo.getVersionName(BaseApplication.appContext));
                return map;
            }
        };
        // Sent through the application-wide Volley queue; both callbacks run on the main thread.
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void buildSignSection() {
        signSection = new PersonalInfoListHolder(getActivity());

        List<PersonalInfoItemHolder.InfoItem> list = new ArrayList<>();
        String sign = valueOrUnfilled(userData.getSign());

        list.add(new PersonalInfoItemHolder.InfoItem("签名档",sign));
        // The "切换学校" row exists only for teachers, so row index 1 of this section is present only
        // in that case.
        if(PageExtra.isTeacher()){
            list.add(new PersonalInfoItemHolder.InfoItem("切换学校",""));
        }

        // Bottom margin of 40 ends the scroll content under this last section.
        signSection.addItemsWithBottomMargin(list,40);
        ViewGroup container = (ViewGroup) signSection.getRootView();
        contentLayout.addView(container);

        int total = container.getChildCount();
        for (int i = 0; i < total; i++) {
            View itemView = container.getChildAt(i);
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (index){
                        case 0:
                            // Signature edits reuse the modify screen with section code 80.
                            startModifyActivity(80,index,readItemText(itemView));
                            break;
                        case 1:
                            Intent intent = new Intent(getActivity(), SelectSchoolActivity.class);
                            // Tells SelectSchoolActivity it was opened from this screen.
                            intent.putExtra("from","personal");
                            startActivity(intent);
                            break;
                    }
                }
            });
        }
    }

    private String readItemText(View itemView) {
        // Reads the row's description text through the PersonalInfoItemHolder stored as the row
        // view's tag.
        return ((PersonalInfoItemHolder) itemView.getTag()).descView.getText().toString().trim();
    }

    /**
     * Places the avatar view at the right edge of the row, vertically centered, just left of the
     * row's trailing icon.
     */
    private void attachAvatar(RelativeLayout parent, View holdingIcon, View avatarLayout) {
        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int iconWidth = 0;
        if(holdingIcon instanceof ImageView){
            iconWidth = ((ImageView) holdingIcon).getDrawable().getIntrinsicWidth();
        }
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) (holdingIcon.getLayoutParams());
        int iconMargin = iconParams.rightMargin;
        avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Right margin skips the icon plus its margins; for example a 24px icon with right margin
        // 10 and left margin 0 gives 34, so the avatar ends exactly where the icon begins.
        avatarParams.rightMargin = iconWidth + iconMargin + iconParams.leftMargin;
        avatarLayout.setLayoutParams(avatarParams);
        parent.addView(avatarLayout);
    }

    private String valueOrUnfilled(String value) {
        // For example null, "" and "null" all map to "未填写"; any other string is returned
        // unchanged.
        return (TextUtils.isEmpty(value) || "null".equals(value)) ? "未填写" : value;
    }

    private void buildProfileSection() {
        profileSection = new PersonalInfoListHolder(getActivity());
        avatarHolder = new AvatarLoaderView(getActivity());
        // Avatar is 30dp square with 15dp margins, converted to pixels for the current density.
        int size = DensityUtil.dpToPx(30);
        int margin =DensityUtil.dpToPx(15);
        avatarHolder.initViews(getActivity(), size, size, margin, margin, 1, -1);

        List<PersonalInfoItemHolder.InfoItem> list = new ArrayList<>();
        String nickname = valueOrUnfilled(userData.getNickName());
        String gender = valueOrUnfilled(userData.getSex());
        String region = valueOrUnfilled(userData.getAddress());
        String birthday = valueOrUnfilled(userData.getBirthday());
        // Row 0 carries no text; the avatar image fills it instead.
        list.add(new PersonalInfoItemHolder.InfoItem("头像",""));
        list.add(new PersonalInfoItemHolder.InfoItem("昵称",nickname));
        list.add(new PersonalInfoItemHolder.InfoItem("性别",gender));
        list.add(new PersonalInfoItemHolder.InfoItem("所在地",region));
        list.add(new PersonalInfoItemHolder.InfoItem("生日",birthday));
        // Section code 48 marks these rows as the profile section, and submitModification and
        // refreshUserData address them with the same code.
        profileSection.addItemsWithVisibility(48,list);

        ViewGroup container = (ViewGroup) profileSection.getRootView();
        contentLayout.addView(container);
        contentLayout.addView(createDivider((int) (20.0F*DensityUtil.density)));
        RelativeLayout avatarItem = (RelativeLayout) container.getChildAt(0);
        View holdingIcon = avatarItem.findViewById(R.id.iv_icon);
        // Must follow addView of the container so that row 0 and its icon exist and have
        // RelativeLayout parameters.
        attachAvatar(avatarItem,holdingIcon,avatarHolder.getContentView()); // the avatar with its progress bar (the avatar alone already has that parent)

        int total = container.getChildCount();
        for (int i = 0; i < total; i++) {
            View itemView = container.getChildAt(i);
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (index){
                        // The permission request and the avatar picker both start on the same tap;
                        // the allow and refuse callbacks take no action.
                        case 0:
                            /**
                             * 动态调用相机权限
                             */
                            PermissionHelper.requestPermissions(getActivity(), new PrivacyCallback() {
                                @Override
                                public void onAllow() {
                                }

                                @Override
                                public void onRefuse() {
                                }
                            }, getActivity().getResources().getString(R.string.permission_camera_storeage_title),getActivity().getResources().getString(R.string.permission_camera_storeage_content),
                                    permissions);
                            new AvatarPickDialog(getActivity()).show();
                            break;
                        case 1:
                            // Only the nickname is edited as free text; rows 2 to 4 use in-place
                            // pickers.
                            startModifyActivity(48,index,readItemText(itemView));
                            break;
                        case 2:
                            showGenderPicker();
                            break;
                        case 3:
                            showRegionPicker();
                            break;
                        case 4:
                            showBirthdayPicker();
                            break;
                    }
                }
            });
        }
    }

    /**
     * 打开区域选择器
     */
    private void showRegionPicker() {
        // Shown before the listener is set; selection arrives as province and city ids and names.
        ListSheetDialog regionDialog = new ListSheetDialog(getActivity());
        regionDialog.show();
        regionDialog.setOnItemSelectedListener(new BottomDialog.SimpleCallback<CityPicker.Selection2>() {
            @Override
            public void onSelected(CityPicker.Selection2 item) {
                if(item!=null){
                    // Sends ids as strings plus both names under type code 19; the result is
                    // written back to profile row 3.
                    submitModification(19,new String[]{item.provinceId+"",item.cityId+"",item.provinceName,item.cityName},3);
                }
            }
        });
    }

    /**
     * 选择生日
     */
    private void showBirthdayPicker() {
        BottomDialog datePicker = new BottomDialog(getActivity());
        datePicker.show();
        datePicker.setOnConfirmListener(new BottomDialog.SimpleCallback<DatePickerHolder.DateItem>() {
            @Override
            public void onSelected(DatePickerHolder.DateItem item) {
                // The DateItem's toString output is the value sent under type code 20 and shown in
                // row 4.
                String date = item.toString();
                Log.d("test", "birthday=" + date);
                submitModification(20,new String[]{date},4);
            }
        });
    }

    private void startModifyActivity(int type, int index, String value) {
        Intent i = new Intent(getActivity(), PersonalModifyActivity.class);
        i.putExtra("page", "personal");
        ModifyInfo info = new ModifyInfo();
        info.value = value;
        info.type = type;
        info.index = index;
        i.putExtra("modify_info", info);
        // Started from the host activity with request code 9076, so the result is delivered to the
        // activity's onActivityResult rather than to this fragment.
        getActivity().startActivityForResult(i,9076);
    }

    /**
     * 选择性别
     */
    List<AvatarPickDialog.ActionItem> genderOptions;
    private void showGenderPicker() {
        // Options are built once and reused on later openings.
        if(genderOptions==null){
            genderOptions = new ArrayList<>();
            genderOptions.add(new AvatarPickDialog.ActionItem("男", AvatarPickDialog.primaryColor));
            genderOptions.add(new AvatarPickDialog.ActionItem("女", AvatarPickDialog.primaryColor));
        }
        // Reuses the avatar dialog's two callbacks for the two gender choices: openGallery submits
        // "女" and openCamera submits "男", both as type code 18 for profile row 2.
        AvatarPickDialog avatarPickDialog = new AvatarPickDialog(getActivity()){
            @Override
            public void openGallery() {
                submitModification(18, new String[]{"女"},2);
            }

            @Override
            public void openCamera() {
                submitModification(18, new String[]{"男"},2);
            }
        };
        avatarPickDialog.show();
        // Items are set after show, replacing the dialog's own entries with the two gender
        // options.
        avatarPickDialog.setItems(genderOptions);
    }

    private void submitModification(final int type, String[] values, final int index) {
        ModifyRequests.submit(getActivity(), type, values, new ResultCallback<ModifyRequests.ModifyResult>() {
            @Override
            public void onSuccess(ModifyRequests.ModifyResult result) {
                // First returned value is the display text, except for type 19, where entries 2
                // and 3 (province name and city name in the submitted order) are joined, for
                // example a province name followed by a city name with no separator.
                String value = result.values[0];
                if(type==19){
                    try {
                        value = result.values[2] +result.values[3];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String fieldName = result.field;
                // Always targets the profile section (48), since every caller edits a profile row.
                ModifyInfo info = new ModifyInfo(48,value,index);
                // Must come before setFieldValue: refreshField reads the "filled" tag, which
                // setFieldValue may set to true.
                refreshField(info);
                setFieldValue(info);
                callback.onSuccess("修改成功");
                // Keeps the cached user record in step with the screen so the next local load
                // shows the new value.
                GetUserDataHandler.updateCachedUserField(fieldName,value);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onFail(String error) {
                callback.onError(error);
            }
        });
    }

    private View createDivider(int topMargin) {
        View divider = new View(getActivity());
        // One-pixel grey full-width line; the 20dp top margin passed in separates sections.
        divider.setBackgroundColor(Color.parseColor("#cccccc"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.topMargin = topMargin;
        divider.setLayoutParams(params);
        return divider;
    }

    /**
     * 优先从本地取，没有则用登录信息构造
     */
    private void loadUserData() {
        try {
            // Any failure in the local query is swallowed and treated like an empty result.
            userData = (UserData) QueryManager.getInstance().getQuery(QueryType.Query_UserData.name()).query(null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userData == null) {
            String uid = PageExtra.getUid();
            userData = new UserData();
            userData.setEmail(PageExtra.getEmail(uid));
            String phone = PageExtra.getPhone(uid);
            // Stored phone may contain "|" characters; they are removed before validation.
            if(phone.contains("|")){
                phone = phone.replace("|","");
            }
            // An 11-digit mobile number is masked, for example 13800001111 becomes 138****1111
            // (first three and last four digits kept).
            if(StringUtil.isMobileNumber(phone)&&phone.length()==11){
                phone = phone.substring(0,3)+"****"+phone.substring(7,phone.length());
            }
            userData.setPhone(phone);
            // The fallback fills only email, phone, name and nickname; other fields stay empty and
            // render as "未填写".
            userData.setName(AppPreferences.getInstance().getFullName(uid));
            userData.setNickName(PageExtra.getUserName());
        }
    }
    private View createContentView() {
        loadUserData();
        refreshLayout = new SwipeRefreshLayout(getActivity());
        contentLayout = PersonalInfoListHolder.createContainer(getActivity());
        profileProgress = new ProfileProgressHolder(getActivity());
        // Completion progress sits at the top, above all sections added later.
        contentLayout.addView(profileProgress.getView());
        scrollView = new ScrollView(getActivity());
        scrollView.addView(contentLayout);
        // Nesting is SwipeRefreshLayout, then ScrollView, then the vertical content layout.
        refreshLayout.addView(scrollView);
        refreshLayout.setColorSchemeColors(Color.WHITE, Color.parseColor("#0099ff"), Color.parseColor("#ff9900"), Color.WHITE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUserData();
            }
        });
        return refreshLayout;
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);

        // Posted so the scroll to the top runs after the current layout pass, once rewritten rows
        // have been measured.
        new Handler().post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    private void refreshUserData() {
        // Offline, no request is made: the spinner stops and the percent comes from the data
        // already held.
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            refreshLayout.setRefreshing(true);
            // Each refresh creates a new request; the listener reads the parsed UserData back from
            // the same request object.
            final DataRequest<UserData> request = new DataRequest<>(RequestType.UserData);
            request.setListener(new ApiListener() {
                @Override
                public void onError(Throwable error) {
                    stopRefreshing();
                    // On error the rows keep their old values; only the progress is redrawn from
                    // the current userData.
                    profileProgress.setPercent(userData.getPercent());
                }
                @Override
                public void onSuccess() {
                    stopRefreshing();
                    UserData data = request.getData();
                    if(data!=null){
                        // Replaces the held data, so later unbind and fallback paths use the
                        // server copy.
                        userData = data;
                        userData.toString();
                        profileProgress.setPercent(userData.getPercent());
                        // Row indices below must match the order rows were added in the build
                        // methods; the password row (account 5) and the school row (sign 1) are
                        // left as they are.
                        List<ModifyInfo> list = new ArrayList<>();
                        // 更新基本资料模块
                        list.add(new ModifyInfo(48,valueOrUnfilled(userData.getNickName()),1));
                        list.add(new ModifyInfo(48,valueOrUnfilled(userData.getSex()),2));
                        list.add(new ModifyInfo(48,valueOrUnfilled(userData.getAddress()),3));
                        list.add(new ModifyInfo(48,valueOrUnfilled(userData.getBirthday()),4));
                        for(ModifyInfo info:list){
                            setFieldValue(info);
                        }

                        // 更新账户管理模块
                        list.clear();
                        list.add(new ModifyInfo(17,valueOrUnfilled(userData.getMemberid()),0));
                        list.add(new ModifyInfo(17,valueOrUnfilled(userData.getName()),1));
                        list.add(new ModifyInfo(17,valueOrUnfilled(userData.getPhone()),2));
                        String wx = TextUtils.isEmpty(userData.getUnionID())?"未绑定":"已绑定";
                        list.add(new ModifyInfo(17,wx,3));
                        list.add(new ModifyInfo(17,valueOrUnfilled(userData.getEmail()),4));
                        for(ModifyInfo info:list){
                            setFieldValue(info);
                        }
                        // 更新签名档
                        setFieldValue(new ModifyInfo(80,valueOrUnfilled(userData.getSign()),0));
                    }
                }
            });
            request.execute();
        }else{
            stopRefreshing();
            profileProgress.setPercent(userData.getPercent());
        }
    }

    /**
     * 该项原本未填写时重新拉取资料
     * @param info 要修改的字段
     */
    public void refreshField(ModifyInfo info) {
        if(info!=null){
            // Returns null when the code is not 17, 48 or 80 or the holder has no row at that
            // index, in which case nothing happens.
            PersonalInfoItemHolder itemHolder = findItemView(info);
            if(itemHolder!=null){
                boolean filled = (boolean) itemHolder.contentView.getTag();
                if(!filled) refreshUserData();
            }
        }else{
            // Without a specific field, a full reload is always done.
            refreshUserData();
        }
    }

    /**
     *
     * @param info 要修改的字段信息
     */
    public void setFieldValue(ModifyInfo info) {
        String value = info.value;
        PersonalInfoItemHolder itemHolder = findItemView(info);
        if(itemHolder!=null){
            TextView contentView = itemHolder.contentView;
            String text = contentView.getText().toString();
            // Before overwriting, a row whose current text is a real value gets its content tag
            // set to true; "未填写" or empty text leave the tag unchanged.
            if(!TextUtils.isEmpty(text)&&!"未填写".equals(text)){
                contentView.setTag(true);
            }
            contentView.setText(value);
            contentView.requestFocus();
        }
    }

    /**
     * Maps section code to the matching section holder; any other code yields null.
     */
    private PersonalInfoItemHolder findItemView(ModifyInfo info) {
        PersonalInfoItemHolder itemHolder = null;
        int type = info.type;
        int index = info.index;
        switch (type) {
            case 17:// 账户管理模块
                itemHolder = accountSection.getItemHolder(index);
                break;
            case 48:// 基本资料模块
                itemHolder = profileSection.getItemHolder(index);
                break;
            case 80:// 签名档模块
                itemHolder = signSection.getItemHolder(index);
                break;
        }
        return itemHolder;
    }

    /**
     * Identifies one row by section code (17, 48 or 80) and index, with its display value;
     * Serializable so it can travel as an Intent extra to PersonalModifyActivity.
     */
    public static class ModifyInfo implements Serializable{
        public String value;
        public int type;
        public int index;

        public ModifyInfo(int type, String value, int index) {
            this.type = type;
            this.value = value;
            this.index = index;
        }
        /**
         * Used by startModifyActivity, which fills the fields one by one.
         */
        public ModifyInfo() {}
    }

    /**
     * Camera and external-storage write permissions requested before the avatar picker opens.
     */
    private final String[] permissions = new String[]{

            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
}
