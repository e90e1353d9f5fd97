/*
 * Builds a black ViewPager in code, with one ImageView per path. Glide loads each image when the
 * pager creates its page. Paths come from the "pathList" extra, or else from the single "path"
 * extra; with neither, the pager has no pages.
 */
package com.obdera.school.faq.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen viewer of the images in extra "pathList" (or the one in "path"), opened at
 * "position"; swipe between them, tap to close.
 */
public class TouchNewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("pathList");
        // pathList wins whenever it is present, even if empty; path is read only when pathList is
        // absent.
        if (paths == null) {
            paths = new ArrayList<>();
            if (getIntent().getStringExtra("path") != null) paths.add(getIntent().getStringExtra("path"));
        }
        final ArrayList<String> images = paths;
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(TouchNewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on an image closes the viewer.
                        finish();
                    }
                });
                container.addView(image);
                // Images load only for pages the pager creates, so distant pages load nothing
                // until they are reached.
                Glide.with(TouchNewActivity.this).load(images.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index has pages to apply to; ViewPager clamps an index past
        // the last page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
