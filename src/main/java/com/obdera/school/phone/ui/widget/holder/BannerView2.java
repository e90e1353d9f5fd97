/*
 * Auto-scrolling banner that inflates a ViewPager with a fixed indicator, joins them in a
 * BannerComponent with a four-second auto-play and renders one page per string map in items. Each
 * map's "type" picks the page: "0" is a default-image placeholder placed first by init and
 * setData, "1" shows course-coin text, and any other value loads its "imgUrl" with Glide. setData
 * replaces everything after a fresh placeholder and restarts auto-play, while setGsons swaps only
 * the coin pages. Both end with notifyDataSetChanged, and since getItemPosition returns
 * POSITION_NONE, every page is rebuilt on each change.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obdera.school.R;
import com.obdera.school.phone.entity.gson.GsonStudentGradeBanner;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerView2  extends FrameLayout {
	
	private com.shizhefei.view.indicator.BannerComponent indicatorController;
	private LayoutInflater inflater;
	/**
	 * Shared with pagerAdapter, which reads it for the page count and for each page's content.
	 */
	public List<Map<String, String>> items;
	Context context;

	public BannerView2(Context context) {
		this(context, null);
	}

	public BannerView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	private void init() {
		// One placeholder page keeps the banner from being empty before any data arrives.
		items = new ArrayList<Map<String, String>>();
		Map<String, String> item = new HashMap<String, String>();
		item.put("type", "0");
		items.add(item);
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_banner, this, true);
		ViewPager v_pager = (ViewPager) findViewById(R.id.banner_viewPager);
		FixedIndicatorView v_indicator = (FixedIndicatorView) findViewById(R.id.banner_indicator);
		// Keeps two pages on each side of the current one alive.
		v_pager.setOffscreenPageLimit(2);
		indicatorController = new com.shizhefei.view.indicator.BannerComponent(v_indicator, v_pager, false);
		// Field initializers run before the constructor body, so pagerAdapter is already built
		// when init uses it here.
		indicatorController.setAdapter(pagerAdapter);
		// 4000 ms per page.
		indicatorController.setAutoPlayTime(4 * 1000L);
	}

	public void startScroll() {
		indicatorController.startAutoPlay();
	}

	public void stopScroll() {
		indicatorController.stopAutoPlay();
	}

	/** One page per course the student has coins in (type "1"), after the placeholder and adverts; earlier coin pages go. */
	public void setGsons(List<GsonStudentGradeBanner.CourseCoinsListBean> gsons){
		// Walks backwards so each removal does not shift the indices still to be visited.
		for (int i = items.size() - 1; i >= 0; i--) if ("1".equals(items.get(i).get("type"))) items.remove(i);
		for (GsonStudentGradeBanner.CourseCoinsListBean gson : gsons) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("type", "1");
			// For example "Math：120 课程币，班级排名 3/40" for 120 coins, rank 3 in a class of 40.
			item.put("coins", gson.getCwName() + "：" + gson.getTotalCoins() + " 课程币，班级排名 " + gson.getClassRank() + "/" + gson.getClassNum());
			items.add(item);
		}
		pagerAdapter.notifyDataSetChanged();
	}
	
	public void setData(List<Map<String, String>> items) {
		this.items.clear();
		Map<String, String> item = new HashMap<String, String>();
		item.put("type", "0");
		this.items.add(item);
		// The caller's maps follow the placeholder; their references are added, not copied.
		this.items.addAll(items);
		pagerAdapter.notifyDataSetChanged();
		indicatorController.startAutoPlay();
	}

	 private com.shizhefei.view.indicator.IndicatorViewPager.IndicatorViewPagerAdapter pagerAdapter = new com.shizhefei.view.indicator.IndicatorViewPager.IndicatorViewPagerAdapter() {

		@Override
		public int getCount() {
			// Zero pages when items is null.
			return items == null ? 0 : items.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and recreate every page on
			// notifyDataSetChanged, so changed content shows up.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				// Tab views are reused once created.
				convertView = inflater.inflate(R.layout.tab_guide, container, false);
			}
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView, ViewGroup container) {
			try {
				// The passed convertView is ignored and a fresh layout is inflated on every call.
				convertView = View.inflate(context,R.layout.view_study_info_home_fragment, null);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				Map<String, String> item = items.get(position);
				AppLog.logDebug(">]d="+CommonUtils.formatForLog(item));
				// "0" shows the bundled default image, "1" fills the coin text, anything else
				// loads imgUrl.
				if("0".equals(item.get("type"))){
					iv_img.setImageResource(R.drawable.home_lbmoren);
				}else if("1".equals(item.get("type"))){
					((android.widget.TextView) convertView.findViewById(R.id.tv_coins)).setText(item.get("coins"));
				}else{
					// An empty or missing URL leaves the layout's own image in place.
					if(!TextUtils.isEmpty(item.get("imgUrl"))){
						Glide.with(context).load(item.get("imgUrl")).into(iv_img);
					}
				}
			} catch (Exception e) {
				// Any exception is printed and whatever convertView holds at that point is
				// returned.
				e.printStackTrace();
			}
			return convertView;
		}
	};
	
}
