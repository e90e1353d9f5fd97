/*
 * Builds the personal-center screen entirely in code: a header with avatar, name and signature,
 * six menu rows, a settings row and a logout row, stacked in a vertical LinearLayout inside a
 * ScrollView. onCreateView calls the init methods in a fixed order because each one appends to
 * rootLayout, and initMenu sets menuLayout, which the handler and setItemVisibility read later.
 * Menu rows are wired by child index, so a row's position decides which action a tap runs. Logging
 * out clears session state in PageExtra, stops the download service and resets push registration,
 * then opens the login screen.
 */
package com.obdera.school.phone.ui.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obdera.analysis.StatisticsAgent;
import com.obdera.chinaacc.lplayer.utils.Log;
import com.obdera.dlupdate.UpdateDialog;
import com.obdera.dlupdate.UpdateListener;
import com.obdera.download.down.DownloadService;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.feedback.FeedbackActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.AboutActivity;
import com.obdera.school.phone.ui.LoginActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.PersonalInfoActivity;
import com.obdera.school.phone.ui.ScanMainActivity;
import com.obdera.school.phone.ui.SettingMainActivity;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.obdera.school.phone.ui.widget.ShareBoardView;
import com.obdera.school.phone.util.AvatarUtil;
import com.obdera.school.phone.util.ContextClickListener;
import com.obdera.school.phone.util.SettingsObserver;
import com.obdera.frame.widget.ToastUtil;

import java.util.HashSet;

/**
 * 个人中心页面
 * 
 */
public class PersonalFragment extends Fragment {
	ScrollView scrollView;
	LinearLayout rootLayout;
	LinearLayout menuLayout;
	LinearLayout logoutLayout;
	SettingsObserver contentObserver;
	private ImageView updateBadge;
	private TextView signatureView;

	/**
	 * Receives messages whose obj is an Integer badge id made by addNewBadge. A what of 6576 hides
	 * that badge and 9876 shows it; other codes are ignored. The cast runs before the switch, so
	 * every message sent here must carry an Integer obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// obj 为标记视图的 id
			int count = (Integer) msg.obj;
			switch (msg.what) {
			case 6576:
				setItemVisibility(View.GONE, count);
				break;
			case 9876:
				setItemVisibility(View.VISIBLE, count);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps a badge id back to its menu row. addNewBadge set id = row + 9528, so id 9530 gives row
	 * 2, and the badge is then looked up inside that row. Any failure is printed and swallowed,
	 * such as findViewById returning null for a row without a badge (only rows 0 and 2 have one).
	 */
	private void setItemVisibility(int VISIBLE, int what) {
		int position = what - 9528;
		try {
			menuLayout.getChildAt(position).findViewById(what).setVisibility(VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Order matters: initRootView creates the rootLayout that every later step appends to, so
		// the screen reads header, menu, settings row, logout row from top to bottom. The
		// ScrollView is returned, not rootLayout.
		initRootView();
		initHeader();
		initMenu();
		initSettingItem();
		initLogoutButton();
		return scrollView;
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Status bar colouring is only available from Lollipop on. The translucent flag is cleared
		// and the draw-backgrounds flag added so that setStatusBarColor takes effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getActivity().getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getActivity().getResources().getColor(R.color.common_gb_text_blue_person));
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when an observer was set, since the field may still be null here.
		if(contentObserver != null){
			getActivity().getContentResolver().unregisterContentObserver(contentObserver);
		}
	}

	/**
	 * 初始化rootView
	 */
	private void initRootView() {
		rootLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
		// The ScrollView holds rootLayout as its single child, so the whole page scrolls as one
		// column.
		scrollView = new ScrollView(getActivity());
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.addView(rootLayout);
	}

	private void initHeader() {
		// 使用自定义的layout
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View header = inflater.inflate(R.layout.phone_personal_header, null);
		rootLayout.addView(header);

		TextView reback = (TextView) header.findViewById(R.id.tv_left_btn);
		TextView scan = (TextView) header.findViewById(R.id.tv_right_btn);
		CircleImageView imageCircle = (CircleImageView) header.findViewById(R.id.image_circle);
		RelativeLayout realInfo = (RelativeLayout) header.findViewById(R.id.real_info);
		TextView name = (TextView) header.findViewById(R.id.name);
		 signatureView = (TextView) header.findViewById(R.id.tv_desc);
		/**
		 * 获取头像
		 */
		AvatarUtil.loadAvatar(getActivity(), imageCircle);
		// Shows the stored full name for the current uid, and falls back to the uid itself when
		// that name is empty or null.
		if (TextUtils.isEmpty(AppPreferences.getInstance().getFullName(PageExtra.getUid()))){
			name.setText(PageExtra.getUid());
		}else{
			name.setText(AppPreferences.getInstance().getFullName(PageExtra.getUid()));
		}

		reback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openScanner();
			}
		});

		/**
		 * 个人资料设置
		 */
		realInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
			}
		});
	}

	//打开扫描二维码
	private void openScanner() {
		Intent intent = new Intent(getActivity(), ScanMainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		//动态更新签名
		signatureView.setText(PageExtra.getSign());
		if(PageExtra.isLogin()){
			logoutLayout.setVisibility(View.VISIBLE);
		}else{
			logoutLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化菜单
	 */
	private void initMenu() {
		int[] image = { R.drawable.wode_icon_dzs, R.drawable.wode_icon_wtfk,
				R.drawable.wode_icon_gywm, R.drawable.wode_icon_fx,
				R.drawable.wode_icon_gghp, R.drawable.wode_icon_jcgx };
		int[] teacherImage = { R.drawable.wode_icon_dzs, R.drawable.wode_icon_wtfk,
				R.drawable.wode_icon_gywm, R.drawable.wode_icon_fx,
				R.drawable.wode_icon_gghp, R.drawable.wode_icon_jcgx };

		String[] titles = {"电子书", "问题反馈", "关于我们", "分享", "给个好评", "检测更新"};
		String[] teacherTitles = {"电子书", "问题反馈", "关于我们", "分享", "给个好评", "检测更新"};
		// count decides how many rows are built, and setItemClickListeners switches on those same
		// child indexes, so cases 0 to 5 match these titles in order.
		int count = titles.length;// 标题的个数

		// 添加各项
		menuLayout = new LinearLayout(getActivity());

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuLayout.setLayoutParams(layoutParams);
		rootLayout.addView(menuLayout);

		// Each row reads titles, teacherTitles, image and teacherImage at the same index, so every
		// array needs at least count entries.
		for (int i = 0; i < count; i++) {
			View v = View.inflate(getActivity(),
					R.layout.phone_personal_item, null);
			menuLayout.addView(v);
			// Only rows 0 and 2 get a hidden NEW badge, with ids 0 + 9528 = 9528 and 2 + 9528 =
			// 9530, which the handler can toggle later.
			if (i == 0 || i == 2) {

				// The cast requires the inflated item layout's root to be a RelativeLayout,
				// because the badge uses RelativeLayout rules.
				addNewBadge((RelativeLayout) v,i);
			}


			TextView itemName = (TextView) v.findViewById(R.id.item_name);
			//判断是否显示讲师
			if (!PageExtra.isTeacher()){
				itemName.setText(titles[i]);
			}else {
				itemName.setText(teacherTitles[i]);
			}

			Drawable drawable = getActivity().getResources().getDrawable(
					PageExtra.isTeacher() ? teacherImage[i] : image[i]);
			itemName.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
		}

		setItemClickListeners(menuLayout);
		// Row 5 is the update row. Its badge comes from the item layout and shows when preferences
		// hold a pending update, which checkUpdate's listener records.
		updateBadge = (ImageView) menuLayout.getChildAt(5).findViewById(
				R.id.new_update_message);
		// 判断是否需要显示小红点
		if (AppPreferences.getInstance().isUpdate()) {
			updateBadge.setVisibility(View.VISIBLE);

		}
		// Row 1 is feedback. Its badge shows while PageExtra reports unread feedback.
		ImageView feedbackBadge = (ImageView) menuLayout.getChildAt(1).findViewById(R.id.new_update_message);
		if (!PageExtra.isRead()){
			feedbackBadge.setVisibility(View.VISIBLE);
			Log.e(PersonalFragment.class.getSimpleName(),PageExtra.isRead()+"");
		}

	}

	/**
	 * 添加NEW标记
	 *
	 * @param menuLayout 父布局
	 */
	private void addNewBadge(RelativeLayout menuLayout,int what) {
        // The badge starts hidden and sits vertically centred just left of the row's arrow, 8 dp
        // away from it.
        ImageView imageView = new ImageView(getActivity());
		imageView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The params object is attached before the rules are added. It is the same object, so the
		// later addRule calls and the margin still apply.
		imageView.setLayoutParams(params);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.LEFT_OF, R.id.iv_arrow);
		params.rightMargin= DensityUtil.dip2px(8);
		imageView.setId(what + 9528);
		imageView.setImageResource(R.drawable.my_ico_new);
		menuLayout.addView(imageView);
	}

	/**
	 * 添加退出当前账号的功能
	 */
	private void initLogoutButton() {
		logoutLayout = new LinearLayout(getActivity());
		// The height of 150 is in raw pixels, while the margins scale with density: 50 and 30
		// times density, for example 100 and 60 px at density 2.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 150);
		layoutParams.topMargin = (int) (50.0f * DensityUtil.density);
		layoutParams.bottomMargin = (int) (30.0f * DensityUtil.density);
		logoutLayout.setLayoutParams(layoutParams);
		logoutLayout.setClickable(true);
		logoutLayout.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(getActivity());
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setText("退出当前账号");
		tv.setGravity(Gravity.CENTER);
		logoutLayout.addView(tv);

		logoutLayout.setGravity(Gravity.CENTER);
		logoutLayout.setBackgroundColor(getResources().getColor(R.color.white));
		rootLayout.addView(logoutLayout);
		logoutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is cleared until the confirm listener runs. The dialog is dismissed only
				// after goToLogin has started the login screen.
				final ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
				dialog.show();
				dialog.setConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//确认退出
						goToLogin();
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * 初始化设置菜单
	 */
	private void initSettingItem() {
		View v = View
				.inflate(getActivity(), R.layout.phone_personal_item, null);
		TextView itemName = (TextView) v.findViewById(R.id.item_name);
		itemName.setText("设置");

		Drawable drawable = getActivity().getResources().getDrawable(
				R.drawable.wode_icon_sz);
		itemName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);

		rootLayout.addView(v);
		View line = v.findViewById(R.id.line);
		// The item's own bottom line is hidden because a full-width divider follows it. INVISIBLE
		// keeps the space the line occupied.
		line.setVisibility(View.INVISIBLE);
		rootLayout.addView(createDivider(0));

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityByClass(SettingMainActivity.class);
			}
		});
	}

	/**
	 * 生成分割线
	 *
	 * @return 分割线
	 */
	@SuppressWarnings("deprecation")
	private View createDivider(int topmargin) {
		// Creates a full-width view 1 px tall. topmargin is applied as pixels, not dp.
		View view = new View(getActivity());
		view.setBackgroundColor(Color.parseColor("#cccccc"));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		layoutParams.topMargin = topmargin;
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * 退出注销登录
	 *
	 * @param context
	 *	 上下文
	 */
	public static void logout(Context context) {
		// Static, so it can reset the session without a fragment instance. The PageExtra fields
		// are reset before the try block, so they are cleared even if a later call throws. The
		// analytics, service-stop and push calls share one try, so an exception in any of them
		// skips the rest.
		PageExtra.setBuy(false);
		PageExtra.setSid("");
		PageExtra.setUid("");
		PageExtra.setLogin(false);
		//退出的时候  学校新版 将是存在标志改为true
		PageExtra.setIsSelectSchoolHint(true);
		PageExtra.setIsThird(false);
		try {
			StatisticsAgent.onLogout();
			context.stopService(new Intent(context,
					DownloadService.class));
			// An empty alias and an empty tag set replace this device's push alias and tags.
			JPushInterface.setAlias(context, "", null);
			JPushInterface.setTags(context, new HashSet(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startActivityByClass(Class<?> cla) {
		Intent intent = new Intent(getActivity(), cla);
		getActivity().startActivity(intent);
	}

	/**
	 * 绑定item事件
	 */
	private void setItemClickListeners(LinearLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Copied into a final local so that each anonymous listener keeps its own row number.
			final int index = i;
			layout.getChildAt(i).setOnClickListener(
					new ContextClickListener(getActivity()) {
						@Override
						public void onClick(View v) {
							DebugLog.debug("AAA", "index" + index);
							switch (index) {
							case 0:
								// 电子书
								openEbook();
                                break;
							case 1:
								// 问题反馈初始化
								startActivityByClass(FeedbackActivity.class);

								break;
							case 2:

								// 关于我们
								Intent intent = new Intent(getActivity(),
										AboutActivity.class);
								intent.putExtra("title", "关于");
								getActivity().startActivity(intent);

								break;
							case 3:
								// 分享
								ShareBoardView.show(getActivity());

								break;
							case 4:
								// Opens the store page for this app's own package through a
								// market: URI. If no app can handle it, the
								// ActivityNotFoundException is swallowed and nothing happens.
								try {
									Uri uri = Uri.parse("market://details?id="
											+ getActivity().getPackageName());
									Intent mintent = new Intent(
											Intent.ACTION_VIEW, uri);
									mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(mintent);
								} catch (ActivityNotFoundException e) {
								}
								break;
							case 5:
								// 检查更新
								checkUpdate();
								break;
							default:
								break;
							}
							// The parent listener's onClick runs after the row's own action for
							// every index, including unmatched ones.
							super.onClick(v);
						}
					});
		}

	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// Without a network, only a warning toast appears and the update flag keeps its value.
		// Otherwise the flag is cleared before the check, and the listener sets it to true again
		// only when an update is needed, which later drives the row 5 badge.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			AppPreferences.getInstance().setUpdate(false);
			UpdateDialog dialog = new UpdateDialog(getActivity(),
					"setting");
			dialog.setThemeColor(getResources().getColor(R.color.main_green));
			dialog.setDialogBackground(R.drawable.daibantanceng);
			dialog.setUpdateListener(new UpdateListener() {
				@Override
				public void onNeedUpdate() {
					DebugLog.info(PersonalFragment.class.getSimpleName(),
							"需要升级，走异步升级流程");
					// 需要升级
					AppPreferences.getInstance().setUpdate(true);

				}

				@Override
				public void onNoUpdate() {
					DebugLog.info(PersonalFragment.class.getSimpleName(), "不需要升级");
					AppPreferences.getInstance().setUpdate(false);
				}
			});
		} else {
			ToastUtil.showToast(PersonalFragment.this.getActivity(),
					ToastUtil.ToastType.WARNING, R.string.global_no_internet);
		}
	}

	/**
	 * 跳转到登陆页面
	 */
	private void goToLogin() {
		// Clears the cached chapter, score and section data, the session and the application's
		// user data before opening login, so the next account starts empty. This clearing is
		// skipped when the fragment has no activity.
		if (getActivity() != null) {
			ModelApplication.chapterNames.clear();
			ModelApplication.subjectScores.clear();
			ModelApplication.sectionNames.clear();
			logout(getActivity());
			ModelApplication.getInstance().clearUserData();
		}
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// NEW_TASK lets the login screen start as a new task from this context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivity().startActivity(intent);
	}

	private void openEbook() {
		// Checks two ebook packages in a fixed order, and the first one found is launched after
		// confirmation. When neither is installed, the same prompt offers a download instead.
		if(isAppInstalled(getActivity(),"com.obdera.chinaacc.ebook")) {
			final ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
			dialog.show();
			ConfirmDialog2.DialogViews dialogviews = dialog.getViews();
			dialogviews.messageView.setText("电子书可以用掌上高校账号登录哦!");
			dialogviews.confirmButton.setText("去看书");
			dialogviews.cancelButton.setText("取消");
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 打开已安装的电子书应用
					try {
						// getLaunchIntentForPackage can return null. Any failure to start is
						// printed, and the dialog still closes.
						Intent intentLogin = getActivity().getPackageManager().getLaunchIntentForPackage("com.obdera.chinaacc.ebook");
						getActivity().startActivity(intentLogin);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});
		}else if(isAppInstalled(getActivity(),"com.obdera.jianshe.ebook")){
			final ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
			dialog.show();
			ConfirmDialog2.DialogViews dialogviews = dialog.getViews();
			dialogviews.messageView.setText("电子书可以用掌上高校账号登录哦!");
			dialogviews.confirmButton.setText("去看书");
			dialogviews.cancelButton.setText("取消");
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 打开已安装的电子书应用
					try {
						Intent intentLogin = getActivity().getPackageManager().getLaunchIntentForPackage("com.obdera.jianshe.ebook");
						getActivity().startActivity(intentLogin);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}
			});
		}else {

			final ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
			dialog.show();
			ConfirmDialog2.DialogViews dialogviews = dialog.getViews();
			dialogviews.messageView.setText("电子书可以用掌上高校账号登录哦!");
			dialogviews.confirmButton.setText("下载");
			dialogviews.cancelButton.setText("取消");
			dialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 下载电子书应用
					dialog.dismiss();
				try {
					// The download link is chosen by a substring match on PageExtra's domain. Any
					// other domain gets the second link.
					if (PageExtra.getdomain().contains("chinaacc")) {
						Uri uri = Uri.parse("https://downloads-one.example/android/ebook.apk");
						Intent mintent = new Intent(Intent.ACTION_VIEW, uri);
						getActivity().startActivity(mintent);
					} else {
						Uri uri = Uri.parse("https://downloads-two.example/android/ebook.apk");
						Intent mintent = new Intent(Intent.ACTION_VIEW, uri);
						getActivity().startActivity(mintent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			});
		}

	}

	private boolean isAppInstalled(Context context,String packagename) {
		PackageInfo packageInfo;
		try {
			// Flag 0 requests no extra package details, because only whether the lookup succeeds
			// matters here. NameNotFoundException means the package is not installed, which leads
			// to false.
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if(packageInfo ==null){
			return false;
		}else{
			return true;
		}
	}

}
