/*
 * Shows one local image file full screen in a zoomable PhotoView; the file path comes from the
 * "path" extra. Tapping the image or the close button finishes with a fade. The other two buttons
 * step the zoom by 2 between 1 and 5, which matches the view's maximum scale.
 */
package com.obdera.school.exam.newexam.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.bill.view.photoview.OnViewTapListener;
import com.obdera.school.bill.view.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 带缩放功能的大图的activity
 */
public class ImageZoomAct extends BaseActivity {
	private PhotoView pvImage;
	private Button btnClose;
	private Button btnEnlarge;
	private Button btnNarrow;

	private Bitmap bitmap = null;
	private String imagePath;
	/**
	 * The current button zoom level. It starts at 1 and is changed only in onClick.
	 */
	float scale = 1.0f;

	@Override
	protected void initContentView() {
		setContentView(R.layout.view_read_show_image);
	}

	@Override
	protected void initData() {
		imagePath = getIntent().getStringExtra("path");
		/* 设置全屏 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void findViews() {
		pvImage = (PhotoView) findViewById(R.id.show_image);
		pvImage.setMaxScale(5.0f);
		btnClose = (Button) findViewById(R.id.close_image_btn);
		btnEnlarge = (Button) findViewById(R.id.enlarge_image_btn);
		btnNarrow = (Button) findViewById(R.id.narrow_image_btn);

		// The button click listeners are attached here, while the image tap listener is set in
		// setListeners.
		btnClose.setOnClickListener(this);
		btnEnlarge.setOnClickListener(this);
		btnNarrow.setOnClickListener(this);
	}

	@Override
	protected void setListeners() {
		pvImage.setOnViewTapListener(new OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
	}

	@Override
	protected void loadData() {
		// Decodes the whole file at full size with default options. A missing file is only logged,
		// which leaves bitmap null.
		if (!StringUtil.isEmpty(imagePath)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			FileInputStream in = null;
			try {
				in = new FileInputStream(new File(imagePath));
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			pvImage.setImageBitmap(bitmap);

		}
	}

	@Override
	protected void release() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the decoded bitmap on destroy to free its pixel memory. The check skips the
		// null case and a bitmap that is already recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_image_btn:
			finish();
			break;
		case R.id.enlarge_image_btn:
			// Steps go 1, 3, 5; at 5 the level stays, so further taps keep the maximum.
			if (scale >= 5) {
				scale = scale;
			} else {
				scale += 2;
			}
			pvImage.setScale(scale, pvImage.getWidth() / 2,
					pvImage.getHeight() / 2);
			break;
		case R.id.narrow_image_btn:
			// Narrowing goes 5, 3, 1 and stops at 1. The equality test works because every step is
			// 2 from a start of 1.
			if (scale == 1) {
				scale = scale;
			} else {
				scale -= 2;
			}

			pvImage.setScale(scale, pvImage.getWidth() / 2,
					pvImage.getHeight() / 2);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
