/*
 * Lays out nine node images as a three-by-three grid in a square sized to the screen width. It
 * pairs that grid with a GestureLockView, which draws lines and reads touches over the same nodes.
 * The constructor builds the nodes with their hit rectangles before it creates the drawing view,
 * which shares that node list. setParentView must then be called to size both views and add the
 * drawing view to the parent before the grid.
 */
package com.obdera.school.sign.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdera.frame.util.PackageUtils;
import com.obdera.school.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势布局
 *
 */
public class GestureLockLayout extends ViewGroup
{
    // 九宫格点位
    private List<GestureNode> nodes;
    //屏幕宽度
    private int[] screenSize;
    //上下文
    private Context context;
    //单元格尺寸
    private int cellSize;
    //手势解锁使用
    private GestureLockView gestureView;
    //Padding
    private int padding = 6;
    //是否校验模式
    private boolean verifyMode;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public GestureLockLayout(Context context, boolean verifyMode, String password, GestureLockView.OnGestureListener listener) {
        super(context);
        this.screenSize = PackageUtils.getScreenSize(context);
        // Each cell is a third of the screen width; a 1080-pixel width gives 360.
        this.cellSize = screenSize[0] / 3;
        this.nodes = new ArrayList<GestureNode>();
        this.context = context;
        this.verifyMode = verifyMode;
        createNodes();
        gestureView = new GestureLockView(context, nodes, verifyMode, password, listener);
    }

    /**
     * 创建九宫格
     */
    private void createNodes()
    {
        for (int i = 0; i < 9; i++) {
            ImageView imgView = new ImageView(context);
            imgView.setBackgroundResource(R.drawable.gesture_node_normal);
            this.addView(imgView);
            invalidate();

            int column = i % 3;
            int row = i / 3;

            // Each side is inset by cellSize / padding. With cellSize 360 and padding 6 that is
            // 60, so node 4 (row 1, column 1) spans 420 to 660 on both axes.
            int leftX = column * cellSize + cellSize / padding;
            int topY = row * cellSize + cellSize / padding;
            int rightX = (column * cellSize) + cellSize - cellSize / padding;
            int bottomY = (row * cellSize) + cellSize - cellSize / padding;

            GestureNode node = new GestureNode(leftX, rightX, topY, bottomY, imgView, i);
            nodes.add(node);
        }
    }

    /**
     * 初始化视图界面
     *
     * @param parent 父视图
     */
    public void setParentView(ViewGroup parent)
    {
        int size = screenSize[0];
        LayoutParams params = new LayoutParams(size, size);
        this.setLayoutParams(params);
        gestureView.setLayoutParams(params);

        parent.addView(gestureView);
        parent.addView(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Recomputes the same rectangles as createNodes from the child index, so child order must
        // match node index order for the images to sit over the hit areas.
        for (int i = 0; i < this.getChildCount(); i++)
        {
            //坐标
            int column = i % 3;
            int row = i / 3;
            int leftX = column * cellSize + (cellSize / padding);
            int topY = row * cellSize + (cellSize / padding);
            int rightX = (column * cellSize) + cellSize - (cellSize / padding);
            int bottomY = (row * cellSize) + cellSize - (cellSize / padding);
            this.getChildAt(i).layout(leftX, topY, rightX, bottomY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < this.getChildCount(); i++) {
            // Passes this view's own measure specs, unchanged, to every child.
            this.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置重绘的延迟时间
     *
     * delay 延迟时间（毫秒）
     */
    public void setResetDelay(long delay)
    {
        gestureView.setResetDelay(delay);
    }

}
