/*
 * Records a gesture drawn across the nine shared nodes and reports it to a listener. When setting,
 * the listener gets the raw index string; when verifying, it gets a match or mismatch against the
 * stored password. Lines are painted into an offscreen square bitmap, which onDraw copies to the
 * view. Touch events grow inputBuffer and the connections list, and each move clears the bitmap,
 * then repaints every finished connection plus a live line to the finger. setResetDelay shows the
 * error colouring, blocks input, and later posts ResetTask to clear everything.
 */
package com.obdera.school.sign.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.frame.util.PackageUtils;
import com.obdera.school.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 手势解锁视图
 *
 */
public class GestureLockView extends View
{
    /**
     * 手势监听接口
     */
    public interface OnGestureListener
    {
        void onDrawn(String pwd);
        void onMatched();
        void onMismatch(int errorTimes);
    }

    /**
     * 重置任务
     */
    final class ResetTask  implements Runnable
    {
        @Override
        public void run()
        {
            // Restores what a fresh gesture needs: empty input, no connections, a blank bitmap,
            // all nodes normal, and touches enabled again.
            inputBuffer = new StringBuilder();
            connections.clear();
            // 清除手势线
            redrawConnections();
            Iterator<GestureNode> iterator = nodes.iterator();
            while (iterator.hasNext())
            {
                GestureNode node = iterator.next();
                node.setState(GestureNode.STATE_NORMAL);
            }

            invalidate();

            enabled = true;
        }

    }

    // 手势监听
    private OnGestureListener listener;

    // 上次点位
    private GestureNode lastNode;
    /**
     * Touch position where the current gesture began, set only on ACTION_DOWN.
     */
    private int lastX;
    private int lastY;
    // 点位置
    private List<GestureNode> nodes;
    // 每条线对应的中间点
    private Map<String, GestureNode> nodeMap;

    // 连线
    private List<Pair<GestureNode, GestureNode>> connections;

    // 是否启用
    private boolean enabled = true;

    // 是否校验模式
    private boolean verifyMode;
    // 触摸路径
    private StringBuilder inputBuffer;
    // 密码
    private String password;
    //上下文
    private Context context;
    //屏幕宽度
    private int[] screenSize;

    // 剩余机会
    private int errorTimes = 5;


    // 画布
    private Canvas canvas;
    // 画笔
    private Paint paint;

    /**
     * Offscreen layer that the canvas field draws into; lines stay on it between frames until it
     * is cleared.
     */
    private Bitmap bitmap;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param nodes 点数组
     */
    public GestureLockView(Context context, List<GestureNode> nodes, boolean verifyMode, String password, OnGestureListener listener)
    {
        super(context);
        this.context = context;
        this.screenSize = PackageUtils.getScreenSize(context);
        // 初始化画布和画笔
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The bitmap is square with the screen width as its side, matching the size the grid is
        // given.
        bitmap = Bitmap.createBitmap(screenSize[0],
                screenSize[0],Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);

        paint.setStyle(Paint.Style.STROKE);
        // 宽度为十个像素
        paint.setStrokeWidth(10.0F);
        // 颜色为绿色
        paint.setColor(context.getResources().getColor(R.color.common_gb_green));
        paint.setAntiAlias(true);

        this.nodes = nodes;
        connections = new ArrayList<Pair<GestureNode, GestureNode>>();
        initNodeMap();

        // 监听器
        this.listener = listener;
        // 校验模式
        this.verifyMode = verifyMode;

        inputBuffer = new StringBuilder();

        this.password = password;
    }

    /**
     * 初始化每条线对应的中间点
     *
     */
    private void initNodeMap()
    {
        // 初始化每条线对应包含的中间点
        nodeMap = new HashMap<String, GestureNode>();
        // Keys are the smaller index, a comma, then the larger one, the same form
        // findConnectingNode builds. Only straight lines that pass over another node have an
        // entry.
        nodeMap.put("0,2", findNodeByIndex(1));// 0-2线包含中间点1
        nodeMap.put("0,6", findNodeByIndex(3));// 0-6线包含中间点3
        nodeMap.put("0,8", findNodeByIndex(4));// 0-8线包含中间点4
        nodeMap.put("1,7", findNodeByIndex(4));// 1-7线包含中间点4
        nodeMap.put("2,6", findNodeByIndex(4));// 2-6线包含中间点4
        nodeMap.put("2,8", findNodeByIndex(5));// 2-8线包含中间点5
        nodeMap.put("3,5", findNodeByIndex(4));// 3-5线包含中间点4
        nodeMap.put("6,8", findNodeByIndex(7));// 6-8线包含中间点7

    }

    private GestureNode findNodeByIndex(int index)
    {
        // Linear search by node index; returns null if no node has that index.
        Iterator<GestureNode> iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            GestureNode node = iterator.next();
            if (node.getIndex() == index)
            {
                return node;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (enabled)
        {
            // Resets the paint to green on every touch, since showErrorConnections leaves it red.
            paint.setColor(context.getResources().getColor(R.color.common_gb_green));
            switch (event.getAction())
            {
                //按下
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getX();
                    lastY = (int) event.getY();
                    // A press outside every node rectangle leaves lastNode null, and MOVE then
                    // picks up the first node the finger reaches.
                    lastNode = findNodeAt(lastX, lastY);
                    if (lastNode != null)
                    {
                        lastNode.setState(GestureNode.STATE_PRESSED);
                        inputBuffer.append(lastNode.getIndex());
                    }
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // 正常校验
                    if (verifyMode)
                    {
                        // The comparison is on the string of indices in visit order; for example,
                        // a path through nodes 0, 4 and 8 yields "048".
                        if (password.equals(inputBuffer.toString()))
                        {
                            listener.onMatched();
                        } else
                        {
                            // errorTimes starts at 5 and drops by one per mismatch. The listener
                            // gets the value after the decrement, so the first failure reports 4.
                            errorTimes--;
                            listener.onMismatch(getErrorTimes());
                        }
                    }
                    // 设置
                    else
                    {
                        listener.onDrawn(inputBuffer.toString());
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Clearing and repainting the finished connections first erases the previous
                    // frame's line to the finger.
                    redrawConnections();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    GestureNode nextNode = findNodeAt(x, y);
                    if (lastNode == null && nextNode == null)
                    {
                        break;
                    }
                    if (lastNode == null)
                    {
                        lastNode = nextNode;
                        lastNode.setState(GestureNode.STATE_PRESSED);
                        inputBuffer.append(lastNode.getIndex());
                    }
                    // When the finger is outside any node, on the current node, or on a node
                    // already used, only a temporary line to the finger is drawn and nothing is
                    // recorded.
                    if (nextNode == null || lastNode.equals(nextNode) || GestureNode.STATE_PRESSED == nextNode.getState())
                    {
                        canvas.drawLine(lastNode.getCenterX(), lastNode.getCenterY(), event.getX(), event.getY(), paint);
                    } else
                    {
                        canvas.drawLine(lastNode.getCenterX(), lastNode.getCenterY(), nextNode.getCenterX(), nextNode.getCenterY(), paint);
                        nextNode.setState(GestureNode.STATE_PRESSED);
                        // Jumping over an unused middle node, such as going from 0 to 2 past 1,
                        // adds that node to the path as two segments, giving "012".
                        GestureNode nextNext = findConnectingNode(lastNode, nextNode);
                        if (nextNext != null && GestureNode.STATE_PRESSED != nextNext.getState())
                        {
                            Pair<GestureNode, GestureNode> connection = new Pair<GestureNode, GestureNode>(lastNode, nextNext);
                            connections.add(connection);

                            inputBuffer.append(nextNext.getIndex());

                            connection = new Pair<GestureNode, GestureNode>(nextNext, nextNode);
                            connections.add(connection);

                            inputBuffer.append(nextNode.getIndex());
                            nextNext.setState(GestureNode.STATE_PRESSED);
                            lastNode = nextNode;
                        } else
                        {
                            // When there is no middle node or it is already pressed, only the
                            // direct segment is recorded; for example, going from 0 to 2 after 1
                            // was used appends only 2.
                            Pair<GestureNode, GestureNode> connection = new Pair<GestureNode, GestureNode>(lastNode, nextNode);
                            connections.add(connection);

                            inputBuffer.append(nextNode.getIndex());

                            lastNode = nextNode;
                        }
                    }
                    invalidate();
                    break;
            }
        }
        // Consuming every event, even while disabled, keeps the gesture's later MOVE and UP events
        // coming to this view.
        return true;
    }

    /**
     * 设置重绘的延迟时间
     *
     * delay 延迟时间（毫秒）
     */
    public void setResetDelay(long delay)
    {
        // A positive delay recolours the path as an error and blocks touches until the reset runs.
        // Zero or less runs the reset without the error display.
        if (delay > 0)
        {
            enabled = false;
            showErrorConnections();
        }
        // Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new ResetTask(), delay);
    }

    private GestureNode findNodeAt(int x, int y)
    {
        Iterator<GestureNode> iterator = nodes.iterator();
        while (iterator.hasNext())
        {
            GestureNode node = iterator.next();
            int lx = node.getLeftX();
            int rx = node.getRightX();
            // Bounds are half-open: left and top are inclusive, right and bottom exclusive. The
            // gaps between the inset rectangles match no node.
            if (x >= lx && x < rx)
            {
                int ty = node.getTopY();
                int by = node.getBottomY();
                if (y >= ty && y < by)
                {
                    return node;
                }
            }
        }
        return null;
    }

    private GestureNode findConnectingNode(GestureNode fromNode, GestureNode toNode)
    {
        int fromIndex = fromNode.getIndex();
        int toIndex = toNode.getIndex();
        String key;
        // Ordering the two indices makes 2-to-0 and 0-to-2 share the key "0,2".
        if (fromIndex < toIndex)
        {
            key = fromIndex + "," + toIndex;
        } else
        {
            key = toIndex + "," + fromIndex;
        }
        return nodeMap.get(key);
    }

    private void redrawConnections()
    {
		// CLEAR mode wipes the bitmap to fully transparent pixels, whatever colour is given.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Iterator<Pair<GestureNode, GestureNode>> iterator = connections.iterator();
        while (iterator.hasNext())
        {
            final Pair<GestureNode, GestureNode> pair = iterator.next();
            canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair.second.getCenterX(), pair.second.getCenterY(), paint);
        }
    }

    /**
     * 显示错误连线
     */
    private void showErrorConnections()
    {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The paint stays red after this until the next touch event sets it back to green.
        paint.setColor(Color.rgb(255, 105, 105));
        Iterator<Pair<GestureNode, GestureNode>> iterator = connections.iterator();
        while (iterator.hasNext())
        {
            final Pair<GestureNode, GestureNode> pair = iterator.next();
            // Only nodes that appear in a connection turn red; a single-node gesture has no
            // connection, so its node keeps the pressed look until the reset.
            pair.first.setState(GestureNode.STATE_ERROR);
            pair.second.setState(GestureNode.STATE_ERROR);
            canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair.second.getCenterX(), pair.second.getCenterY(), paint);
        }
        invalidate();
    }

    /**
     * 获取剩余机会
     *
     * @return 剩余机会
     */
    public int getErrorTimes()
    {
        return errorTimes;
    }
}
