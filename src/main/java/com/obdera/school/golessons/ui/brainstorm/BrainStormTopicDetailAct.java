/*
 * Shows one brainstorm topic: its title goes to the title bar and its body goes to a text view.
 * When the body carries image markup, ContentParser splits it so the plain text shows in the text
 * view and the image paths fill a MultiImageView grid. Tapping an image opens TouchNewActivity at
 * that image's position.
 */
package com.obdera.school.golessons.ui.brainstorm;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.phone.ui.BaseUIActivity;

import java.util.ArrayList;

/**
 * 头脑风暴问题详情页面
 */
public class BrainStormTopicDetailAct extends BaseUIActivity {

	/**
	 * 启动当前Activity
	 * 
	 * @param context
	 */
	public static void start(Context context, String title, String content) {
		// The "title" and "content" extra keys must match the ones read back in initData.
		Intent intent = new Intent(context, BrainStormTopicDetailAct.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		context.startActivity(intent);
	}

	private TextView contentView;
	private MultiImageView imageLayout;
	private ArrayList<String> imagePaths;
	private String title;
	private String content;

	@Override
	protected View createBodyView() {
		return View.inflate(this, R.layout.act_brain_storm_topic_detail, null);
	}

	@Override
	protected void initData() {
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
	}

	@Override
	protected void initViews() {
		super.initViews();
		contentView = (TextView) findViewById(R.id.tv_post_content);
		imageLayout = (MultiImageView) findViewById(R.id.ll_image_layout);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void loadContent() {
		titleBar.setTitle(title);
		// If the content has no images, the grid is hidden and the raw content is shown unchanged.
		if (ContentParser.hasImage(this.content)) {
			contentView.setText(ContentParser.stripImages(content));
			imagePaths = ContentParser.parseImages(content);
			imageLayout.setList(imagePaths);
			imageLayout.setVisibility(View.VISIBLE);
			imageLayout.setOnItemClickListener(new MultiImageView.ItemClickListener() {

				@Override
				public void onItemClick(View v, int position) {
					// The whole path list goes along with the tapped index, so the viewer can page
					// through every image and start on the tapped one.
					Intent i = new Intent(context, TouchNewActivity.class);
					i.putStringArrayListExtra("pathList", imagePaths);
					i.putExtra("position", position);
					startActivity(i);
				}
			});

		} else {
			imageLayout.setVisibility(View.GONE);
			contentView.setText(content);
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

}
