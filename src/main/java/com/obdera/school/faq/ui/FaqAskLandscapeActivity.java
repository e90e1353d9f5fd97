/*
 * Lets the user ask a question in landscape, with typed text and at most one attached image. The
 * send button calls submitQuestion, which checks the network, the content and the course id,
 * builds a title and fills faqQuestion. It then hands faqQuestion and uploadParams to
 * FaqDataLoader, whose replies arrive at resultHandler. resultHandler closes the progress dialog,
 * shows a toast and finishes the screen. Picked images come back through onActivityResult, are
 * decoded and saved, set on faqQuestion and shown on the camera button. photoSelectListener lets
 * the user preview the attached image or remove it.
 */
package com.obdera.school.faq.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.util.BitmapUtil;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.faq.widget.CameraButtonWidget;
import com.obdera.school.faq.widget.FaqDataLoader;
import com.obdera.school.faq.widget.FaqImagePicker;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("InflateParams")
public class FaqAskLandscapeActivity extends BaseUIActivity {
	private String uid;
	private ImageButton menuButton;
	private CameraButtonWidget imagePicker;
	private FaqImagePicker photoSelector;
	private EditText contentEdit;
	private TextView titleText;
	private FaqQuestion faqQuestion = new FaqQuestion();
	private FaqDataLoader questionSubmitter;
	private String courseId;
	private String courseName;
	/**
	 * Holds the last decoded pick. It is combined into the button background and recycled in
	 * onDestroy.
	 */
	private Bitmap bitmap;
	/**
	 * Formatted once when the activity object is built, so the question carries that time rather
	 * than the time of sending.
	 */
	private String currentTime = DateUtils.format(new Date());
	/**
	 * Built in initTitleBar; submitQuestion adds title and content to it before uploading.
	 */
	private HashMap<String, String> uploadParams;

	@Override
	protected View createBodyView() {
		BaseApplication app = (BaseApplication) getApplication();
		// The global setting is loaded before the body is inflated, as part of creating the body
		// view.
		app.getGlobalSetting().load();
		return inflater.inflate(R.layout.faq_from_listen_layout, null);
	}

	@Override
	protected void initData() {
		uid = PageExtra.getUid();
		courseName = getIntent().getStringExtra("cName");
		photoSelector = new FaqImagePicker(context, null);
		questionSubmitter = new FaqDataLoader(context);
	}

	@Override
	protected void initWidgets() {
		menuButton = (ImageButton) findViewById(R.id.faq_from_photo);
		imagePicker = new CameraButtonWidget(menuButton);
		contentEdit = (EditText) findViewById(R.id.faq_from_content);
		titleText = (TextView) findViewById(R.id.faq_ask_title_landsc);
		contentEdit.setFocusable(true);
		contentEdit.requestFocus();
		// The field has just requested focus, so this normally asks for the keyboard to be shown.
		toggleKeyboard(contentEdit.isFocused(), contentEdit);

	}

	@Override
	protected void initListeners() {
		// Both actions need an SD card and hide the keyboard before opening a dialog. Only onVideo
		// registers photoSelectListener, right after showing the view dialog.
		imagePicker.setActionListener(new CameraButtonWidget.CameraActionListener() {

			@Override
			public void onPhoto() {
				boolean sysMemery = NetworkUtils.hasSdCard();
				if (sysMemery) {
					hideKeyboard();
					photoSelector.showPhotoDialog();
				} else {
					ToastUtil.showTip(context, R.string.global_please_insert_sdcard);
				}
			}

			@Override
			public void onVideo() {
				boolean sysMemery = NetworkUtils.hasSdCard();
				if (sysMemery) {
					hideKeyboard();
					photoSelector.showViewDialog();
					photoSelector.setViewListener(photoSelectListener);
				} else {
					ToastUtil.showTip(context, R.string.global_please_insert_sdcard);
				}

			}
		});
	}

	public String getSiteName() {
		return getResources().getString(R.string.site_name);
	}

	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 counts as success, and 21 and 22 count as upload failure. The failure
			// toast depends on whether the user is a subject in AppPreferences. Every handled code
			// dismisses the dialog and finishes the screen.
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				ToastUtil.showTip(context, R.string.faq_ask_success);
				finish();
				break;
			case 21:
			case 22:
				dismissProgressDialog();
				if (AppPreferences.getInstance().isSubject(PageExtra.getUid())) {
					ToastUtil.showTip(context, R.string.faq_upload_fault);
				} else {
					ToastUtil.showTextTip(context, "提问失败");
				}
				finish();
				break;
			case 0:
				// An empty course id or "0" gives the board-id error toast; any other id gives the
				// saved-fault toast.
				if ((courseId == null) || ("".equals(courseId))) {
					ToastUtil.showTip(context, R.string.faq_ask_fault_boardid_error);
				} else if (!("0".equals(courseId))) {
					ToastUtil.showTip(context, R.string.faq_ask_fault_saved);
				} else {
					ToastUtil.showTip(context, R.string.faq_ask_fault_boardid_error);
				}
				dismissProgressDialog();
				finish();
				break;
			}
		}
	};
	private FaqImagePicker.ViewActionListener photoSelectListener = new FaqImagePicker.ViewActionListener() {

		@Override
		public void onView(View view) {
			// item_one previews the attached image in TouchNewActivity at position 0. item_two
			// detaches it by clearing the path and the images list and restoring the plain photo
			// icon.
			if (view.getId() == R.id.item_one) {
				Intent intent = new Intent(context, TouchNewActivity.class);
				intent.putExtra("from", "FaqAskLandscapeActivity");
				intent.putExtra("path", faqQuestion.getImagePath());
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			if (view.getId() == R.id.item_two) {
				imagePicker.setButtonBackground(R.drawable.faq_from_listen_photo);
				imagePicker.setVideoMode(false);
				faqQuestion.setImagePath(null);
				faqQuestion.setImages(null);
			}
		}
	};

	private void submitQuestion() {
		if (NetworkUtil.isNetConnected(this)) {
			String text = contentEdit.getText().toString().trim();
			// Text or an image is enough; only both missing blocks sending.
			if (TextUtils.isEmpty(text) && TextUtils.isEmpty(faqQuestion.getImagePath())) {
				ToastUtil.showToast(context, "请输入提问内容");
				return;
			}
			if ((courseId == null) || ("".equals(courseId))) {
				ToastUtil.showTip(context, R.string.faq_ask_fault_boardid_error);
			} else {
				// The title is the site name, a space and then the course name when one is set;
				// otherwise it uses the start of the text.
				if (StringUtil.isNotEmpty(courseName)) {
					faqQuestion.setTitle(getSiteName() + " " + courseName);
				} else {
					// A 25-character text takes substring(0, 19), so its first 19 characters
					// follow the site name. Texts of up to 19 characters are used whole.
					if (text.length() < 20) {
						faqQuestion.setTitle(getSiteName() + " " + text);
					} else {
						faqQuestion.setTitle(getSiteName() + " " + text.substring(0, 19));
					}
				}
				faqQuestion.setContent(text);
				// Relies on uploadParams having been created by initTitleBar; courseId is also set
				// there.
				uploadParams.put("title", faqQuestion.getTitle());
				uploadParams.put("content", text);

				faqQuestion.setUid(uid);
				faqQuestion.setCategoryID("16");
				faqQuestion.setCourseID(courseId);
				faqQuestion.setTime(currentTime);
				faqQuestion.setFaqType("1");
				hideKeyboard();
				showProgressDialog(getResources().getString(R.string.global_uploading));
				questionSubmitter.uploadQuestion(resultHandler, faqQuestion, uploadParams, "", -1);
			}
		} else {
			ToastUtil.showToast(context, R.string.global_no_internet);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled picks are ignored.
		if (resultCode == RESULT_OK) {
			handleSelectResult(requestCode, intent);
		}
		// super is called for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void handleSelectResult(int requestCode, Intent imageData) {
		Uri imageUri = null;
		// For request code 2 the picked Uri must come in the result data, and a missing intent or
		// Uri shows an error toast. Any other code uses the Uri kept by photoSelector.
		if (requestCode == 2) {
			if (imageData == null) {
				ToastUtil.showToast(context, R.string.faq_select_pic_error);
				return;
			}
			imageUri = imageData.getData();
			if (imageUri == null) {
				ToastUtil.showToast(context, R.string.faq_select_pic_error);
				return;
			}
		} else {
			imageUri = photoSelector.getImageUri();
		}
		loadSelectedImage(imageUri);

	}

	private void loadSelectedImage(Uri imageUri) {
		try {
			// A decode failure is only logged; saving continues with whatever bitmap currently
			// holds.
			bitmap = BitmapUtil.decodeUri(getContentResolver(), imageUri);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String imageName = createImageFileName();
		BitmapUtil.saveBitmap(imageName, bitmap, context);
		String path = BitmapUtil.getImageFile(imageName, context).getPath();
		faqQuestion.setImagePath(path);
		// The uploader sends the pictures in the images list; this screen holds one.
		faqQuestion.setImages(Collections.singletonList(path));
		showSelectedImage();
	}

	private String createImageFileName() {
		// The file name is the current millisecond count plus ".jpg", so two picks in the same
		// millisecond get the same name.
		return String.valueOf(System.currentTimeMillis()) + ".jpg";
	}

	private void showSelectedImage() {
		Bitmap decodedBitmap = BitmapUtil.decodeBitmap(faqQuestion.getImagePath());
		// The saved file is decoded again and combined with bitmap to form the button image.
		// setVideoMode(true) here pairs with setVideoMode(false) in the remove branch.
		Drawable backgroud = BitmapUtil.toDrawable(BitmapUtil.combineBitmap(decodedBitmap, bitmap));
		imagePicker.setButtonBackground(backgroud);
		imagePicker.setVideoMode(true);
	}

	@Override
	protected void initTitleBar() {
		titleBar.setRightText("发送");
		titleBar.setTitle("提问");
		titleText.setText(courseName);
		Intent i = getIntent();
		courseId = i.getStringExtra("siteCourseID");
		String QNo = i.getStringExtra("QNo");
		String url = i.getStringExtra("url");
		String from = i.getStringExtra("from");
		uploadParams = new FaqParamsBuilder().build(uid, PageExtra.getUserName(), courseId, QNo, url, from, "");
	}

	protected void onLeftClick() {
		hideKeyboard();
		finish();
		// Closes the screen with a downward exit animation instead of the default transition.
		overridePendingTransition(0, R.anim.activity_down_out);
	}

	protected void onRightClick() {
		submitQuestion();
	}

	@Override
	protected void onInitDone() {
	}

	protected void onDestroy() {
		super.onDestroy();
		// The last decoded bitmap is released here, since it is only used for the button image.
		if (bitmap != null) {
			bitmap.recycle();
		}
		setResult(4097);
	};
}
