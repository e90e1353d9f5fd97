/*
 * Hosts the score-management web fragment under a title bar and sends both the title-bar back
 * control and the hardware back key through the page's history. Page script reports a name through
 * the fragment, and the handler shows it as the title; stepping back restores the default title.
 */
package com.obdera.school.score;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.obdera.school.phone.ui.BaseTitleActivity;

@SuppressLint("HandlerLeak")
public class ScoreMangerActivity extends BaseTitleActivity {
	private ScoreMangerFragment fragment;
	/**
	 * Built on the main thread, so messages sent from the page's JavaScript bridge are handled
	 * where changing the title is allowed. Only what == 1 is handled, and it reads the name stored
	 * under "title".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String title = msg.getData().getString("title");
				setTitle(title + "成绩分析");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("成绩管理");
		getLeftText().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fragment.webView.canGoBack()) {
					try {
						WebBackForwardList list = fragment.webView
								.copyBackForwardList();
						// Index 1 means one entry lies behind. If that entry is not http, it is
						// the empty page the fragment loads first, so the screen closes instead of
						// going back to a blank view.
						if (list.getCurrentIndex() == 1
								&& list.getSize() >= 1
								&& !list.getItemAtIndex(0).getUrl()
										.startsWith("http")) {
							finish();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					fragment.webView.goBack();
					setTitle("成绩管理");
					return;
				}
				finish();
			}
		});

		fragment = new ScoreMangerFragment();
		// The handler must be set before the page can call click; otherwise the bridge's null
		// check drops the title.
		fragment.setHandler(handler);
		replaceFragment(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fragment.webView.canGoBack()) {
				try {
					WebBackForwardList list = fragment.webView
							.copyBackForwardList();
					if (list.getCurrentIndex() == 1
							&& list.getSize() >= 1
							&& !list.getItemAtIndex(0).getUrl()
									.startsWith("http")) {
						finish();
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				fragment.webView.goBack();
				setTitle("成绩管理");
				return true;
			}
			finish();
		}
		// Every key except back reaches this line. Back also reaches it after finish() when there
		// is no history.
		return super.onKeyDown(keyCode, event);
	}
}
