/*
 * Shows the comments on one group's record in an action, and lets the user post new comments or
 * replies. `loadComments` fetches the list, parses it on a background thread and posts it on the
 * event bus; the untagged `GsonGTCommentList` subscriber updates the count and rebuilds the
 * adapter. Tapping a comment row posts a `ReplyTarget` tagged "reply_comment", whose subscriber
 * puts the screen into reply mode by storing `replyCommentId`. A successful send arrives as
 * "sendNewComment", which clears the input and reloads the list. Leaving by back or left click
 * returns the latest comment count in the result.
 */
package com.obdera.school.golessons.ui.grouptask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.entity.gson.GsonGTCommentList;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.golessons.view.GroupTaskCommentReplyView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.BaseUIActivity;
import com.obdera.school.phone.ui.widget.CircleImageView;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.websocket.ActionStateSender;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class GroupTaskCommentListAct extends BaseUIActivity {
    private static final String TAG = "GroupTaskCommentListAct";

    private TextView commentCountView, replyTipView;
    private LinearLayout sendLayout;
    private EditText commentInput;
    private TextView sendButton;
    private RecyclerView commentListView;
    private String actionId, recordId;
    /**
     * An empty string means a plain comment; the "reply_comment" subscriber sets it to a comment
     * id. After a reply is sent it becomes null rather than empty, so later plain comments pass
     * null to `buildSendParams`.
     */
    private String replyCommentId = "";
    /**
     * Size of the top-level list from the last successful load; it is sent back to the caller in
     * the "commentCount" extra.
     */
    private int commentCount = 0;
    private String groupId;
    private String groupStudentNumber;

    /**
     * The context is cast to `Activity` for `startActivityForResult` with request code 0, so
     * callers must pass an `Activity`. The `tid` argument travels under the extra key "recordID".
     */
    public static void start(Context context, String actionId, String groupId, String groupStudentNumber, String tid) {

        Intent intent = new Intent(context, GroupTaskCommentListAct.class);
        intent.putExtra("actionId", actionId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("recordID", tid);
        intent.putExtra("groupStudentNumber", groupStudentNumber);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_grouptask_comment_list, null);
    }


    @Override
    protected void initData() {
        groupStudentNumber = getIntent().getStringExtra("groupStudentNumber");
        actionId = getIntent().getStringExtra("actionId");
        groupId = getIntent().getStringExtra("groupId");
        recordId = getIntent().getStringExtra("recordID");

        // For example, `groupId` "2" with `groupStudentNumber` "4" gives "2组 (4)".
        titleBar.setTitle(groupId + "组" + " (" + groupStudentNumber + ")");
        // The right title text opens the member list through `onRightClick`.
        titleBar.getRightText().setText("查看组员");


    }

    @Override
    protected void initView() {
        super.initView();
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);
        replyTipView = (TextView) findViewById(R.id.tv_reply);
        commentInput = (EditText) findViewById(R.id.et_comment_edit);
        sendButton = (TextView) findViewById(R.id.tv_send);
        commentListView = (RecyclerView) findViewById(R.id.rlv_comment_list);
        commentListView.setItemAnimator(new DefaultItemAnimator());
        commentListView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initListener() {

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty input is rejected; whitespace-only text is sent.
                if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    Toast.makeText(GroupTaskCommentListAct.this, "请输入评论内容 ", Toast.LENGTH_SHORT).show();
                } else {
                    // The input is not cleared here; it is cleared only when the success event
                    // arrives, so a failed send keeps the text.
                    sendComment(commentInput.getText().toString(), replyCommentId, recordId, PageExtra.getUid());

                    // Reply mode ends as soon as the send is issued, whether or not the server
                    // accepts it.
                    if (StringUtil.isNotEmpty(replyCommentId)) {
                        replyCommentId = null;
                        replyTipView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // This listener only receives clicks on child views registered through
        // `addOnClickListener` in `convertComment`, which here is just `ll_comment_root`.
        commentListView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_comment_root:
                        GsonGTCommentList.ResultListEntity resultListEntity = (GsonGTCommentList.ResultListEntity) adapter.getData().get(position);
                        ReplyTarget replyTarget = new ReplyTarget();
                        replyTarget.userName = resultListEntity.getUserName();
                        replyTarget.commentId = resultListEntity.getCommentID();
                        // The reply target goes through the event bus, not a direct call, and is
                        // handled by the subscriber tagged "reply_comment".
                        EventPoster.post(replyTarget, "reply_comment");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Event payload for entering reply mode: the id of the comment being answered and the name
     * shown in the reply tip.
     */
    public class ReplyTarget implements Serializable {
        public String commentId;
        public String userName;
    }

    @Override
    protected void loadData() {
        loadComments(groupId, recordId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());
    }

    private void showComments(List<GsonGTCommentList.ResultListEntity> comments) {
        // When `ListUtil.isEmpty` reports no comments, the adapter is not replaced, so any
        // previously shown list stays on screen.
        if (!ListUtil.isEmpty(comments)) {

            // A fresh adapter is built on every successful load, so the list is rebuilt rather
            // than updated in place.
            CommentAdapter commentAdapter = new CommentAdapter(comments);
            commentListView.setAdapter(commentAdapter);

        }
    }

    class CommentAdapter extends BaseQuickAdapter<GsonGTCommentList.ResultListEntity, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder holder, GsonGTCommentList.ResultListEntity item) {
            convertComment(holder, item);
        }

        public CommentAdapter(List<GsonGTCommentList.ResultListEntity> data) {
            super(R.layout.item_group_comment_list, data);
        }

        /**
         * Fills a row and attaches its reply list. The container's tag records which comment's
         * replies it currently holds; it is compared with the item before anything is added.
         */
        protected void convertComment(BaseViewHolder holder, GsonGTCommentList.ResultListEntity item) {
            holder.setText(R.id.tv_user_name, item.getUserName())
                    .setText(R.id.tv_comment_content, item.getContent());
            holder.addOnClickListener(R.id.ll_comment_root);
            CircleImageView circleImageView = (CircleImageView) holder.getView(R.id.iv_photo);
            if (!TextUtils.isEmpty(item.getIconurl())) {
                Picasso.with(mContext).load(item.getIconurl()).fit().centerCrop().placeholder(R.drawable.def_nan).error(R.drawable.def_nan).into(circleImageView);
            } else {
                circleImageView.setImageResource(R.drawable.def_nan);
            }

            // Marking the holder non-recyclable keeps its reply container from being reused across
            // rows; the tag check below still guards a rebind with a different comment.
            holder.setIsRecyclable(false);

            LinearLayout container = holder.getView(R.id.container);
            String tag = container.getTag() == null ? null : (String) container.getTag();
            DebugLog.log(TAG, "convert: position = " + holder.getLayoutPosition() + ", tag = " + tag);
            // The container still holds the replies of another comment
            if (StringUtil.isNotEmpty(tag)) {
                if (!tag.equals(item.getCommentID())) {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            }
            // Replies are added only to an empty container, so binding the same comment again does
            // not duplicate its reply view.
            if (item.getCommentList() != null && item.getCommentList().size() > 0&&container.getChildCount()==0) {
                DebugLog.log(TAG, "convert: position = " + holder.getLayoutPosition() + ", commentList = " + item.getCommentList().size());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.setVisibility(View.VISIBLE);
                GroupTaskCommentReplyView replyView = new GroupTaskCommentReplyView(GroupTaskCommentListAct.this);
                // The cast requires `getCommentList` to return an `ArrayList` instance.
                ArrayList sticky = (ArrayList) item.getCommentList();
                replyView.setCommentList(sticky);
                container.addView(replyView, params);
                // `BaseViewHolder.setTag` with a view id stores the comment id on the container
                // view itself, which is where the check above reads it.
                holder.setTag(R.id.container, item.getCommentID());
            }


        }
    }

    /**
     * The count is returned with `RESULT_CANCELED`, so the caller must read the extra without
     * treating the result code as success.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("commentCount", commentCount);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        Intent intent = new Intent();
        intent.putExtra("commentCount", commentCount);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();

        // The member list opens without a status or change flag, so it shows students read-only
        // with status 1.
        GroupStudentListAct.start(this, actionId, groupId);
    }

    private void sendComment(String commentContent, final String replyId, final String recordId, String uid) {

        Map params = new ActionUrlBuilder().buildSendParams(commentContent, replyId, recordId, uid);

        RequestHelper.post(new ActionUrlBuilder().sendCommentUrl(), params, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The parsed response is posted, and its message body broadcast over the
                        // socket sender, before any check of the response code.
                        GsonCommonRes gsonCommonRes = GsonCommonRes.fromJson(response);
                        EventPoster.post(gsonCommonRes, "sendNewComment");
                        ActionStateSender.broadcastSocketMessage(gsonCommonRes.getMessageBody());

                    }
                }).start();

            }

            // A failed send is ignored: no toast, and the input keeps its text.
            @Override
            public void onFailure() {
            }
        });
    }

    @Subscriber(tag = "sendNewComment")
    private void onReponseEventBus(GsonCommonRes gsonCommonRes) {
        if (ResponseCodeChecker.isSuccess(gsonCommonRes.getCode())) {

            Toast.makeText(GroupTaskCommentListAct.this, "评论成功", Toast.LENGTH_SHORT).show();
            commentInput.setText("");
            // The list is reloaded so the new comment appears; `commentCount` updates only when
            // that load succeeds.
            loadComments(groupId, recordId, actionId, PageExtra.getUid(), PageExtra.getCurrentLessonPrepareID());

        }
    }

    private void loadComments(String groupId, String recordID, String actionId, String uid, String lessonId) {

        RequestHelper.request(new ActionUrlBuilder().commentListUrl(groupId, recordID, actionId, uid, lessonId), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String response) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        EventPoster.post(new GsonParser().parse(response, GsonGTCommentList.class));
                    }
                }).start();

            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Subscriber
    private void onReponseEventBus(GsonGTCommentList gsonCommentList) {
        if (ResponseCodeChecker.isSuccess(gsonCommentList.getCode())) {
            // Only top-level comments are counted; replies nested under them are not.
            commentCount = gsonCommentList.getResultList().size();
            commentCountView.setText("评论(" + commentCount + ")");
            showComments(gsonCommentList.getResultList());
        }
    }

    @Subscriber(tag = "reply_comment")
    private void onReponseEventBus(final ReplyTarget replyTarget) {
        // The stored id is used by the next send, which turns it into a reply to this comment.
        replyCommentId = replyTarget.commentId;

        replyTipView.setVisibility(View.VISIBLE);
        replyTipView.setText("回复: " + replyTarget.userName);
        CountdownUtil.showKeyboard(commentInput);

    }
}
