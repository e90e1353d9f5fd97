/*
 * Lets the user rearrange two channel lists: a draggable grid of chosen channels and a grid of the
 * remaining ones. Tapping an item moves it to the other grid with an animated bitmap copy. The
 * item is first added to the target adapter with its cell hidden, the copy slides to the target's
 * last cell, and when the animation ends the target shows the item and the source removes it.
 * isAnimating blocks further taps until then. Both lists are loaded from ChannelStore at start and
 * written back on a non-edit tap in the chosen grid and on back.
 */
package com.obdera.school.student.view.columnmanage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.tool.ActivityTool;
import com.obdera.school.R;
import com.obdera.school.homework.view.MyGridView;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.student.activity.StudentCourseActivity;

import java.util.ArrayList;

public class ColumnActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, DragGrid.OnEnterEditModeListener {
    /**
     * Filled from ChannelStore in initGrids; the two adapters are built on these lists.
     */
    ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
    ArrayList<ChannelItem> userChannels = new ArrayList<ChannelItem>();
    UserChannelAdapter userAdapter;
    ColumnAdapter otherAdapter;
    /**
     * Set when a move is started and cleared when it ends; clicks are dropped while it is
     * true.
     */
    boolean isAnimating = false;
    TextView doneButton;
    private DragGrid userGrid;
    private MyGridView otherGrid;
    private Vibrator vibrator = null;
    /**
     * Set when the user grid reports edit mode and cleared by the done button; chosen channels can
     * be tapped away only while it is true.
     */
    private boolean dragMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column);
        ActivityTool.init(this);
        userGrid = (DragGrid) findViewById(R.id.userGridView);
        otherGrid = (MyGridView) findViewById(R.id.otherGridView);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The done button and both adapters are created here, before any click or edit-mode
        // callback can use them.
        initDoneButton();
        initGrids();

    }

    public void initDoneButton() {
        doneButton = (TextView) findViewById(R.id.tvDragDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode updates the adapter too and hides the button until the grid
                // enters edit mode again.
                dragMode = false;
                userAdapter.setEditMode(dragMode);
                doneButton.setVisibility(View.GONE);
            }
        });
    }

    private void initGrids() {

        // The casts require the store to return ArrayList instances; any other List type would
        // throw ClassCastException here.
        userChannels = (ArrayList<ChannelItem>) ChannelStore.getInstance(
                ModelApplication.getInstance().getColumnManager()).getUserChannels();
        otherChannels = (ArrayList<ChannelItem>) ChannelStore.getInstance(
                ModelApplication.getInstance().getColumnManager()).getOtherChannels();
        userAdapter = new UserChannelAdapter(this, userChannels);
        userGrid.setAdapter(userAdapter);
        otherAdapter = new ColumnAdapter(this, otherChannels);
        otherGrid.setAdapter(otherAdapter);

        otherGrid.setOnItemClickListener(this);
        userGrid.setOnItemClickListener(this);
        userGrid.setOnEnterEditModeListener(this);
    }

    @Override
    public void onEnterEditMode() {
        dragMode = true;
        // Edit mode shows the done button so the user can leave it again.
        doneButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // Taps during a move are ignored, so two moves never overlap on the same adapters.
        if (isAnimating) {
            return;
        }
        switch (parent.getId()) {
            case R.id.userGridView:
                if (dragMode) {
                    if (position != 0) {// 第1个元素不可移除
                        final ImageView dragImage = createDragImage(view);
                        if (dragImage == null) {
                            break;
                        }
                        TextView textView = (TextView) view.findViewById(R.id.text_item);
                        final int[] location = new int[2];
                        // The animation starts from the item's text view, measured in window
                        // coordinates.
                        textView.getLocationInWindow(location);
                        final ChannelItem item = ((UserChannelAdapter) parent.getAdapter()).getItemAt(position);
                        // The item joins the target grid at once, but the target's last cell stays
                        // hidden until the animation ends, so the item does not show before the
                        // copy arrives.
                        otherAdapter.setShowLastItem(false);
                        otherAdapter.addItem(item);
                        isAnimating = true;
                        // The 50 ms delay lets the target grid lay out the new cell before its
                        // position is read.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // The last visible child is taken as the new item's cell; if
                                    // reading it throws, for example because the child is null,
                                    // the catch below moves the item without animation.
                                    otherGrid.getChildAt(otherGrid.getLastVisiblePosition())
                                            .getLocationInWindow(endLocation);
                                    animateItemMove(dragImage, location, endLocation, item, userGrid);
                                    // The selected position tells removeSelectedItem, called when
                                    // the animation ends, which item to take out of the source.
                                    userAdapter.setSelectedPosition(position);
                                } catch (Exception localException) {
                                    // Fallback path: remove the item from the source, reveal the
                                    // target cell immediately and allow taps again.
                                    userAdapter.setSelectedPosition(position);
                                    userAdapter.removeSelectedItem();
                                    otherAdapter.setShowLastItem(true);
                                    otherAdapter.notifyDataSetChanged();
                                    isAnimating = false;
                                }
                            }
                        }, 50L);
                    }

                } else {
                    // Outside edit mode, a tap on a chosen channel only saves both lists.
                    saveChannels();

                }
                break;
            case R.id.otherGridView:
                // Tapping a remaining channel moves it to the chosen grid whether or not edit mode
                // is on. The steps mirror the case above with the two adapters swapped.
                final ImageView dragImage = createDragImage(view);

                if (dragImage != null) {
                    TextView textView = (TextView) view.findViewById(R.id.text_item);
                    final int[] location = new int[2];
                    textView.getLocationInWindow(location);
                    final ChannelItem item = ((ColumnAdapter) parent.getAdapter()).getItemAt(position);
                    userAdapter.setShowLastItem(false);
                    userAdapter.addItem(item);
                    isAnimating = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                userGrid.getChildAt(userGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                animateItemMove(dragImage, location, endLocation, item, otherGrid);
                                otherAdapter.setSelectedPosition(position);
                            } catch (Exception localException) {
                                otherAdapter.setSelectedPosition(position);
                                otherAdapter.removeSelectedItem();
                                userAdapter.setShowLastItem(true);
                                userAdapter.notifyDataSetChanged();
                                isAnimating = false;
                            }
                        }
                    }, 50L);
                }
                break;
        }
    }

    /**
     * 点击ITEM移动动画
     */
    private void animateItemMove(View dragImage, int[] startLocation, int[] endLocation, ChannelItem moveChannel, GridView clickGridView) {
        int[] initLocation = new int[2];  //定义图片位置
        dragImage.getLocationInWindow(initLocation);  //获取图片坐标

        final ViewGroup moveLayout = createOverlayLayout();
        View moveView = addAnimatedView(moveLayout, dragImage, initLocation);  //获取移动的VIEW


        // Moves from the tapped cell's window position to the target cell's window position over
        // 300 ms.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);

        AnimationSet moveSet = new AnimationSet(true);
        // The copy is not held at its end position; the animation end removes it from the overlay.
        moveSet.setFillAfter(false);
        moveSet.addAnimation(moveAnimation);
        moveView.startAnimation(moveSet);

        final ViewGroup finalMoveLayout  = moveLayout;  //设置常量，避免内部类重复引用修改
        final  View finalMoveView  = moveView ;
        moveSet.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                finalMoveLayout.removeView(finalMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(finalMoveLayout);
                // A DragGrid source means the item went from the chosen grid to the other grid;
                // otherwise it went the other way, so the adapters swap roles.
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setShowLastItem(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.removeSelectedItem();

                } else {
                    userAdapter.setShowLastItem(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.removeSelectedItem();
                }
                // The flag is cleared only after both adapters are updated, so the next tap sees
                // consistent lists.
                isAnimating = false;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // Also set in onItemClick before the delay, so taps are already blocked while the
                // copy is being prepared.
                isAnimating = true;
            }
        });
    }


    private View addAnimatedView(ViewGroup viewGroup, View view, int[] location){
        int originLeft = location[0];
        int originTop = location[1];
        // The copy is added first and then positioned with margins. The params must be
        // LinearLayout params because the parent is the overlay LinearLayout.
        viewGroup.addView(view);
        // Margins place the copy at the given window coordinates.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = originLeft;
        params.topMargin = originTop;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Each move adds a new full-size overlay to the decor view, and onAnimationEnd removes it
     * again.
     */
    private ViewGroup createOverlayLayout(){
        ViewGroup localView = (ViewGroup) getWindow().getDecorView();
        LinearLayout localLinearLayout = new LinearLayout(this);
        // The overlay spans the whole decor view and animated copies can
        // cross both grids.
        localLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        localView.addView(localLinearLayout);
        return localLinearLayout;
    }
    /**
     * 获取点击的Item的对应View， 因为需要点击ITEM的动画效果，所以高仿一个IMAGEVIEW  以点击 的VIEW是多大，IMAGEVIEW 的透视图就是多大
     *
     * @param view view->bitmap->imageview
     */
    private ImageView createDragImage(View view) {
        // Destroying and re-enabling the cache makes getDrawingCache render the view as it looks
        // now. The bitmap is copied before the cache is disabled, because disabling it releases
        // the cached bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap localBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView localImageView = new ImageView(this);
        localImageView.setImageBitmap(localBitmap);
        return localImageView;
    }

    private void saveChannels() {
        // Stored channels are cleared before both current lists are written, so the store ends up
        // holding exactly the adapters' items.
        ChannelStore.getInstance(ModelApplication.getInstance().getColumnManager()).clearChannels();
        ChannelStore.getInstance(ModelApplication.getInstance().getColumnManager()).saveUserChannels(userAdapter.getItems());
        ChannelStore.getInstance(ModelApplication.getInstance().getColumnManager()).saveOtherChannels(otherAdapter.getItems());
    }


    @Override
    public void onBackPressed() {
        // Saves on every back press, whether or not anything changed.
        saveChannels();
        if (userAdapter.isListChanged()) {//如果最新的选择列表与之前的有变动，返回结果
            // Result code 2 tells the caller that the chosen list changed; when nothing changed,
            // no result is set.
            setResult(2, new Intent(getApplicationContext(), StudentCourseActivity.class));
        }
        super.onBackPressed();
    }

}
