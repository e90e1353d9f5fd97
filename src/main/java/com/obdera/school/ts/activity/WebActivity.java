/*
 * Shows the activity_web layout with a blank title and keeps a reference to its WebView; onCreate
 * loads no page.
 */
package com.obdera.school.ts.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.obdera.school.R;
import com.obdera.school.base.activity.ZSGXBaseActivity;

public class WebActivity extends ZSGXBaseActivity {
	WebView webView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		titleBar.titleText.setText("");
		webView = (WebView)this.findViewById(R.id.mywebView);
	}	
	
}
