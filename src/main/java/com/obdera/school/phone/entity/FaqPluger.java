/*
 * Pluger entry that opens one of several question-and-answer screens, chosen by its type field and
 * the user's role, reusing an Intent supplied through setIntent. A shared instance is available
 * through getInstance, and the constructor is also public. start sets ModelApplication.lastNotice,
 * routes by type and logs a click. The private startActivity retargets the stored intent, or shows
 * a toast when none was set. As a Callback<String>, it reads a JSON code to set hasNew and then
 * notifies checkNewInterface.
 */
package com.obdera.school.phone.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.ui.FaqAskLandscapeActivity;
import com.obdera.school.faq.ui.FaqTeaActivity;
import com.obdera.school.faq.ui.FaqTopicActivity;
import com.obdera.school.phone.view.Callback;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.second.faq.faqboard.FaqBoardNewAct;
import com.stats.event.ClickLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答疑
 * 
 */
public class FaqPluger extends Pluger implements Callback<String> {
	private static FaqPluger instance;
	/**
	 * 传递到活动界面的数据
	 */
	private Intent intent;
	
	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * 答疑模块的类型 1提问板 2话题讨论 3在线问答
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public FaqPluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.setImageResource(R.drawable.home_dyb);
	}
	
	/**
	 * The name and path are used only on the first call. Later calls return the existing instance
	 * unchanged.
	 */
	public static FaqPluger getInstance(String name, String path){
		if (instance == null) {
			instance = new FaqPluger(name, path);
		}
		return instance;
	}

	@Override
	public void start(Context context) {
		ModelApplication.lastNotice = "dayiban";
		// A type other than 1, 2 or 3 opens nothing, but the click event below is still logged.
		switch (type) {
		case 1: {
			if (PageExtra.isTeacher()) {
				startActivity(FaqTeaActivity.class);
			} else {
				startActivity(FaqBoardNewAct.class);
			}
			break;
		}
		case 2: {
			startActivity(FaqTopicActivity.class);
			break;
		}
		case 3: {
			//在线问答
			startActivity(FaqAskLandscapeActivity.class);
			break;
		}
		}
		ClickLogger.onEvent(context, "700");
	}

	/**
	 * 
	 * 用保存的intent启动指定页面
	 * @param classO 目标页面
	 *
	 */
	private void startActivity(Class<? extends Activity> classO) {
		if (null != intent) {
			// setClass changes the stored intent in place, so its extras carry over and its target
			// is overwritten on every launch.
			intent.setClass(ModelApplication.appContext, classO);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ModelApplication.appContext.startActivity(intent);
		} else {
			ToastUtil.show(ModelApplication.appContext, "参数异常");
		}
	}
	
	@Override
	public void Install() {
		
	}

	@Override
	public void successCallBack(String request) {
		try {
			JSONObject object=new JSONObject(request);
			// A missing code defaults to 0, so hasNew becomes true only when code is exactly 1.
			// For example, {"code":2} yields false.
			int code=object.optInt("code",0);
			hasNew=code==1?true:false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(checkNewInterface!=null){
			checkNewInterface.CheckNewCallBack(false);
		}
	}

	@Override
	public void failCallBack() {
		// Failure leaves hasNew at its previous value and only notifies the listener.
		if(checkNewInterface!=null){
			checkNewInterface.CheckNewCallBack(false);
		}
	}
	@Override
	public void CheckHasNew() {
	}
	
}
