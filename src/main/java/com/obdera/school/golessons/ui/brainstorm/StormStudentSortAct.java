/*
 * Lets a student rank brainstorm ideas for one action by dragging them into order, and then submit
 * that order. On load, a background thread checks a preference flag and a cached file, both keyed
 * by lesson, action and user. A usable cache is shown read-only through the Handler. Otherwise the
 * ideas are fetched from the server and arrive through an event bus subscriber. Submitting sends
 * the comma-joined item ids, sets the flag and caches the list as JSON, and a socket state message
 * of "0" for this action clears stored data and moves on to BrainStormAct.
 */
package com.obdera.school.golessons.ui.brainstorm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdera.frame.widget.ProgressDialogUtil;
import com.obdera.frame.log.Logger;
import com.obdera.school.R;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.StormIdea;
import com.obdera.school.golessons.entity.gson.GsonBrainStormRandomFiveItem;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.phone.util.CacheUtil;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class StormStudentSortAct extends BaseUIActivity {

    /**
     * Read from the "actionId" intent extra; it goes into the server requests and into both
     * preference and cache keys, so stored state only matches when the same id is passed again.
     */
    private String actionId;
    private RecyclerView recyclerView;
    private TextView tipsView;
    StormSortAdapter adapter;
    /**
     * Set true only when a cached, already-submitted ranking is shown; setupAdapter reads it to
     * leave dragging off.
     */
    private boolean answerLoaded = false;
    public static final String TAG = StormStudentSortAct.class.getSimpleName();


    /**
     * The actionId extra is the only value this page reads from its intent.
     */
    public static void start(Context context, String actionId) {
        Intent intent = new Intent(context, StormStudentSortAct.class);
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.activity_storm_sort, null);
    }

    @Override
    protected void initData() {
        // The dialog stays up until setupAdapter, a failed fetch or a submit callback dismisses
        // it.
        ProgressDialogUtil.show(this, "");
        actionId = getIntent().getStringExtra("actionId");
        titleBar.setTitle("");
        titleBar.getRightText().setText("");
    }

    /**
     * Despite its name, this returns the cached file's contents read under the sort cache key, not
     * a path; an empty result makes loadSortData fall back to the server.
     */
    private String getSortCachePath() {
        return CacheUtil.readFromFile(getSortCacheKey(), CacheUtil.getCacheDir() + CacheUtil
                .getCacheFileName(StormStudentSortAct.class.getSimpleName()));
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findViewById(R.id.rlv_idea);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        tipsView = (TextView) findViewById(R.id.tv_sort_tips);

    }

    @Override
    protected void initListener() {

    }

    /**
     * Assigned in loadSortData; the loader thread sends what 0 to request a server fetch, or what
     * 1 with the cached result in a Bundle.
     */
    private Handler handler;

    @Override
    protected void loadSortData() {
        // A Handler built without a Looper argument binds to the looper of the thread creating it,
        // so the view updates below run on the thread that called loadSortData.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        fetchSortData(actionId, PageExtra.getCurrentLessonPrepareID(), PageExtra.getUid());
                        break;
                    case 1:
                        // Must be set before setupAdapter runs, so the cached ranking is shown
                        // without drag support.
                        answerLoaded = true;
                        titleBar.getRightText().setText("");
                        titleBar.getRightText().setEnabled(false);
                        tipsView.setText("");
                        Bundle bundle = msg.getData();
                        GsonBrainStormRandomFiveItem sortItem = (GsonBrainStormRandomFiveItem) bundle.getSerializable("result");
                        List<StormIdea> ideaList = sortItem.getAnswerList();
                        setupAdapter((ArrayList<StormIdea>) ideaList);

                        break;
                    default:
                        break;
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.log(TAG, "");
                // The flag is written true on submit and reset to false when the submit fails or
                // is refused, so only a submitted ranking skips the fetch.
                boolean hasCache = AppPreferences.getInstance().getBoolean(getSortCacheKey(), false);
                if (!hasCache) {
                    Logger.log(TAG, "");
                    handler.sendEmptyMessage(0);
                    return;
                } else {
                    String cachePath = getSortCachePath();
                    if (TextUtils.isEmpty(cachePath)) {
                        Logger.log(TAG, "");
                        handler.sendEmptyMessage(0);
                        return;
                    } else {
                        GsonBrainStormRandomFiveItem sortItem = new GsonParser().parse(cachePath, GsonBrainStormRandomFiveItem.class);
                        List<StormIdea> ideaList = sortItem.getAnswerList();
                        // A cache that parses but holds no ideas, such as {"answerList":[]}, is
                        // treated like no cache and the ideas are fetched.
                        if (ListUtil.isEmpty(ideaList)) {
                            Logger.log(TAG, "");
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        Logger.log(TAG, "");
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("result", sortItem);
                        msg.setData(bundle);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    private void setupAdapter(ArrayList<StormIdea> ideaList) {
        // Dismissing comes before the empty check, so an empty list still clears the dialog; the
        // adapter then stays null and onRightClick shows its wait toast.
        ProgressDialogUtil.dismiss(this);
        if (ListUtil.isEmpty(ideaList)) {
            return;
        }
        adapter = new StormSortAdapter(ideaList);
        adapter.openLoadAnimation(3);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(
                adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // The touch helper is always attached, but items only become draggable when enableDragItem
        // runs, which happens only for a freshly fetched list.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        if (!answerLoaded) {
            adapter.enableDragItem(itemTouchHelper);
            adapter.setOnItemDragListener(dragListener);
        }
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        try {
            // Any exception while checking the adapter ends the tap without submitting.
            if (adapter == null || ListUtil.isEmpty(adapter.getData())) {
                ToastUtil.show(ModelApplication.appContext, "当前无其他学生答案，请等待老师结束评分", 1);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        final List items = adapter.getData();
        StringBuilder answerString = new StringBuilder();
        StormIdea idea;
        // After dragging, the adapter's data order is the ranking; ids are joined in that order
        // with a trailing comma, e.g. ids 7, 3, 9 give "7,3,9,".
        for (Object item : items) {
            idea = (StormIdea) item;
            answerString.append(idea.getItemId() + ",");
            Logger.log(TAG, "titleRightButton: idea. = " + idea.getItemId() + ", idea.sequence = " + idea.getSequence());
        }
        ProgressDialogUtil.show(context, "");
        // The post is asynchronous, so the flag and cache below are written before the server
        // answers; the failure paths undo the flag.
        postSortAnswers(actionId, answerString.toString(),
                PageExtra.getCurrentLessonPrepareID(), PageExtra.getUid());
        //把这个已排序的状态保存到本地
        AppPreferences.getInstance().writeBoolean(getSortCacheKey(), true);
        //异步缓存json结果
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // items is the adapter's own list, serialized on a separate thread from the
                    // one that started the submit.
                    cacheSortResult((List<StormIdea>) items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //排序结果写入文件保存到本地目录，文件名以本地keykey_sort
    private void cacheSortResult(List<StormIdea> sortResult) throws JSONException {
        // Uses the same key and file path that getSortCachePath reads and clearSortCache deletes,
        // so all three address one cached ranking.
        String key = getSortCacheKey();
        String path = CacheUtil.getCacheDir()
                + CacheUtil.getCacheFileName(StormStudentSortAct.class.getSimpleName());
        JSONObject jsonObject = new JSONObject();
        // The list is serialized by Gson and wrapped under "answerList", giving the object shape
        // that loadSortData parses back into GsonBrainStormRandomFiveItem.
        JSONArray jsonarray = new JSONArray(new Gson().toJson(sortResult));
        jsonObject.put("answerList", jsonarray);
        CacheUtil.saveToFile(key, path, jsonObject.toString());
    }

    /**
     * All three callbacks are empty; the ranking is not tracked here but read from the adapter's
     * data when the user submits.
     */
    OnItemDragListener dragListener = new com.chad.library.adapter
            .base.listener.OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                                     RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        }
    };

    //提交答案
    private void postSortAnswers(String actionId, String answerIds, String preparedId, String userId) {
        // answerIds is the comma-joined string built in onRightClick, passed on unchanged.
        final Map<String, String> params = new ActionUrlBuilder().getSubmitSortParams(actionId, answerIds, preparedId, userId);
        String url = new ActionUrlBuilder().getSubmitSortUrl();
        RequestHelper.post(url, params, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                // The response is parsed off the callback thread and delivered to
                // onReponseEventBus(GsonCommonRes) through EventPoster.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventPoster.post(GsonCommonRes.fromJson(json));
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                ProgressDialogUtil.dismiss(context);
                // The server never got the sort: drop the sorted state saved on the tap, so the
                // page opens again sortable and the sort can be sent again.
                AppPreferences.getInstance().writeBoolean(getSortCacheKey(), false);
                Logger.log(TAG, "onErrorResponse: ");
            }
        });
    }

    //提交排序后返回的结果
    @Subscriber
    private void onReponseEventBus(GsonCommonRes res) {
        // Runs for every submit response that reaches the bus, so the dialog shown in onRightClick
        // is dismissed on both outcomes.
        ProgressDialogUtil.dismiss(context);
        if (!ResponseCodeChecker.isSuccess(res.getCode())) {
            // Refused by the server: as when it cannot be reached, the ranking can be sent again.
            AppPreferences.getInstance().writeBoolean(getSortCacheKey(), false);
            ToastUtil.show(ModelApplication.appContext,
                    TextUtils.isEmpty(res.getMsg()) ? "提交失败, 请稍后再试" : res.getMsg(), 1);
            return;
        }
        // On success the page is locked the same way as for a cached ranking: title action
        // disabled and dragging turned off.
        titleBar.getRightText().setText("");
        titleBar.getRightText().setEnabled(false);
        if (null != adapter) {
            adapter.disableDragItem();
        }
        tipsView.setText("");
        ToastUtil.show(ModelApplication.appContext, "已提交，请等待老师结束评分", 1);
        // The server's message body is forwarded over the socket through ActionStateSender.
        ActionStateSender.sendSocketMessage(res.getMessageBody(), "头脑风暴-学生提交排序评分");
    }

    /**
     * The handler passes actionId as ideaIds; the random answers URL is built from it together
     * with the lesson and user ids.
     */
    private void fetchSortData(String ideaIds, String preparedId, String userId) {
        RequestHelper.request(new ActionUrlBuilder().getRandomAnswersUrl(ideaIds, preparedId, userId), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(TAG, "");
                        // The parsed result reaches
                        // onReponseEventBus(GsonBrainStormRandomFiveItem), whose setupAdapter call
                        // enables dragging because answerLoaded is still false on this path.
                        GsonBrainStormRandomFiveItem resultFiveItem = new GsonParser().parse(json, GsonBrainStormRandomFiveItem.class);
                        EventPoster.post(resultFiveItem);
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                Logger.log(TAG, "onErrorResponse: ");
                // The dialog is closed and a retry toast shown, but nothing refetches
                // automatically.
                ProgressDialogUtil.dismiss(context);
                ToastUtil.show(ModelApplication.appContext, "加载失败，请重试", 1);
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonBrainStormRandomFiveItem fiveItem) {
        Logger.log(TAG, "");
        ProgressDialogUtil.dismiss(this);
        // The cast assumes getAnswerList returns an ArrayList, as setupAdapter requires that type.
        setupAdapter((ArrayList<StormIdea>) fiveItem.getAnswerList());

    }

    @Subscriber
    public void onReceiveEventBus(GroupMsg msg) {
        //处理长连接通知
        ToastUtil.show(this, "监测到长连接消息通知", 0);
        // A null result is ignored; only a non-null state of "0" for this action leaves the page.
        SocketActionStateMsg stateMsg = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), actionId);
        if (stateMsg != null) {
            if ("0".equals(stateMsg.getState())) {
                //show result
                clearSortState();
                clearSortCache();
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                BrainStormAct.start(this, actionId, 3, PageExtra.getCurrentLessonPrepareID());
                finish();
            }
        }

    }

    private void clearSortCache() {
        CacheUtil.deleteFile(getSortCacheKey(), CacheUtil.getCacheDir()
                + CacheUtil.getCacheFileName(StormStudentSortAct.class.getSimpleName()));
    }


    private void clearSortState() {
        AppPreferences.getInstance().removeKey(getSortStateKey());
    }

    /**
     * Both keys come from the same buildKey call and differ only by suffix: a built key K gives K
     * here and K_sort in getSortCacheKey.
     */
    private String getSortStateKey() {
        return ActionQueryBuilder.buildKey("", PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid());
    }

    private String getSortCacheKey() {
        return ActionQueryBuilder.buildKey("", PageExtra.getCurrentLessonPrepareID(), actionId, PageExtra.getUid()) + "_sort";
    }

    //排序用适配器
    class StormSortAdapter extends BaseItemDraggableAdapter {
        public StormSortAdapter(List<StormIdea> data) {
            super(R.layout.item_storm_sort, data);

        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (StormIdea) item);
        }

        protected void bindItem(BaseViewHolder helper, final StormIdea idea) {
            // A sequence is assigned only once, from the position plus one. For example, an idea
            // first bound at position 0 shows "1." and keeps it after being dragged to third
            // place, since later binds see 1, which is above 0.
            if (idea.getSequence() <= 0) {
                idea.setSequence(helper.getLayoutPosition() + 1);
            }
            helper.setText(R.id.tv_index, idea.getSequence() + ".");
            MultiImageView mImageView = (MultiImageView) helper.getView(R.id.ll_image_layout);
            String body = idea.getContent();
            if (ContentParser.hasImage(body)) {
                // Images are parsed from the content only while the idea has no picture list, then
                // kept on the idea for later binds and for the click handler.
                if (idea.getPicList() == null || idea.getPicList().size() == 0) {
                    idea.setPicList(ContentParser.parseImages(body));
                }

                // The text view gets the content with its images stripped, while the images
                // themselves go to the MultiImageView.
                String txtBody = ContentParser.stripImages(body);
                helper.setText(R.id.tv_content, txtBody);

                mImageView.setList(idea.getPicList());
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {//点击图片事件
                        // Tapping an image opens TouchNewActivity with the idea's full picture
                        // list and the tapped index.
                        Intent intent = new Intent(mContext, TouchNewActivity.class);
                        intent.putStringArrayListExtra("pathList", idea.getPicList());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                });

            } else {
                //文本
                mImageView.setVisibility(View.GONE);
                helper.setText(R.id.tv_content, idea.getContent());
            }

        }
    }
}
