/*
 * A banner that pages through a list of live items with an indicator strip, built from a ViewPager
 * and a FixedIndicatorView joined by a BannerComponent. The constructors inflate the layout and
 * attach the adapter. setGsons then swaps the list and notifies the adapter, and because
 * getItemPosition reports every page as gone, each page is rebuilt from the new list. Each page
 * shows a cover image, name, teacher, time and a status label. A tap on a page's root layout
 * reports that page's position to the listener set through setOnPageSelected. Auto-play runs every
 * 4000 ms, but only between startAutoPlay and stopAutoPlay calls.
 */
package com.obdera.school.webcast.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdera.school.R;
import com.obdera.school.webcast.bean.WebCastListBean;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class WebCastBannerView extends FrameLayout {

    private LayoutInflater inflater;
    private com.shizhefei.view.indicator.BannerComponent indicatorViewPager;
    /**
     * Shared by reference with the adapter below; null counts as an empty list.
     */
    private List<WebCastListBean.Live> lives;

    /**
     * The pager adapter is a field initialiser, so it exists before this can be called. Passing
     * null empties the banner.
     */
    public void setGsons(List<WebCastListBean.Live> lives) {
        this.lives = lives;
        pagerAdapter.notifyDataSetChanged();
    }

    private IndicatorViewPager.IndicatorViewPagerAdapter pagerAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        @Override
        public int getCount() {
            return lives == null ? 0 : lives.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (null == convertView) {
                // Inflated once and reused with no per-position binding, so every indicator tab
                // looks the same.
                convertView = inflater.inflate(R.layout.tab_guide,
                        container, false);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(final int position, View convertView, ViewGroup container) {
            // A recycled view that is passed in is bound again like a new one, so it shows
            // this position's item.
            if (null == convertView) {
                // Forced to full width with wrap-content height, whatever the inflated layout
                // specifies.
                convertView = inflater.inflate(R.layout.view_banner_web_cast,
                        container, false);
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // A page is bound only when its position is inside the current list. Otherwise the
            // inflated view is returned without any data.
            if (position < lives.size()) {
                WebCastListBean.Live gson = lives.get(position);
                RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.linear_root);
                TextView tvState = (TextView) convertView
                        .findViewById(R.id.item_tv_course_states);
                TextView tvName = (TextView) convertView
                        .findViewById(R.id.item_tv_course_name);
                TextView tvTime = (TextView) convertView
                        .findViewById(R.id.item_tv_time);
                TextView tvTeacherName = (TextView) convertView
                        .findViewById(R.id.item_tv_teacher_name);

                ImageView imageView = (ImageView) convertView.findViewById(R.id.image_banner);

                // The placeholder stays until the image loads. skipMemoryCache makes Glide bypass
                // its memory cache on every bind.
                Glide
                        .with(getContext())
                        .load(gson.imgUrl)
                        .placeholder(R.drawable.icon_course_default)
                        .skipMemoryCache(true)
                        .into(imageView);
                tvName.setText(gson.liveName);
                tvTeacherName.setText(gson.teacherName);
                tvTime.setText(gson.liveTime + "  ");
                // Status 0 to 2 use the orange background and 3 uses the red one. Any other
                // value leaves the label as it is.
                switch (gson.liveStatus) {
                    case 0:
                        tvState.setText("已结束");
                        tvState.setBackgroundResource(R.drawable.webcast_orange_bg_180);
                        break;
                    case 1:
                        tvState.setBackgroundResource(R.drawable.webcast_orange_bg_180);
                        tvState.setText("回放");
                        break;
                    case 2:
                        tvState.setBackgroundResource(R.drawable.webcast_orange_bg_180);
                        tvState.setText("预告");
                        break;
                    case 3:
                        tvState.setBackgroundResource(R.drawable.webcast_red_bg_180);
                        tvState.setText("直播中");
                        break;
                }
                // The listener is read when the tap happens, so setOnPageSelected must have been
                // called before any page is tapped.
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the final parameter captured at bind time, so it is the
                        // index into lives as it stood when the page was built.
                        pageSelectedListener.onPageSelected(position);
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 即 POSITION_NONE,刷新数据时重建页面
            return -2;
        }

    };

    public WebCastBannerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        // The banner layout is attached directly to this FrameLayout, so the findViewById calls
        // below search that inflated tree.
        inflater.inflate(R.layout.view_banner_web, this, true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.banner_viewPager);
        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.banner_indicator);
        // Keeps two pages on each side of the current one alive, which cuts rebinding while
        // swiping or auto-playing.
        viewPager.setOffscreenPageLimit(2);

        indicatorViewPager = new com.shizhefei.view.indicator.BannerComponent(indicatorView, viewPager, false);
        indicatorViewPager.setAdapter(pagerAdapter);
        // Only sets the interval. Nothing starts until startAutoPlay is called.
        indicatorViewPager.setAutoPlayTime(4000L);
    }

    public WebCastBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void startAutoPlay() {
        indicatorViewPager.startAutoPlay();
    }

    public void stopAutoPlay() {
        indicatorViewPager.stopAutoPlay();
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int index);
    }

    /**
     * Null until setOnPageSelected is called.
     */
    private OnPageSelectedListener pageSelectedListener;

    public void setOnPageSelected(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }
}
