/*
 * Renders each question-and-answer round of one FAQ thread as a list row. Each bind resets every
 * view from the row's bean, because rows are recycled. A bind parses images and audio from the
 * HTML content into the bean through the shared ContentParser, then shows or hides the image grid,
 * the audio button, the text and the reply block. The same parser also plays audio and opens image
 * previews, and the screen reaches it through getHelper to stop playback.
 */
package com.obdera.school.second.faq.faqdetail;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.golessons.view.EmptyView;
import com.obdera.school.second.module.FaqItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Row adapter over the rounds of one FAQ thread, with an empty view shown when the list is empty.
 */
class FaqDetailAdapter extends BaseQuickAdapter {

    private FaqItemBean faqItem;
    /**
     * Parses content, plays audio and shows images for every row, so audio state is shared across
     * rows.
     */
    private ContentParser helper;

    /**
     * The parameter named helper here is the row holder and shadows the parser field; it is passed
     * on as the holder.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        this.bindItem(helper, (FaqItemBean.FaqListBean) item);
    }

    FaqDetailAdapter(FaqItemBean faqItemBean, Context context) {
        // The rows are backed directly by the bean's list, so its order is the display order.
        super(R.layout.act_faq_detail_new_item, faqItemBean.getFaqList());

        this.faqItem = faqItemBean;
        this.helper = new ContentParser(context);

        EmptyView emptyView = new EmptyView(context);
        emptyView.setNoDataDesc("暂无答疑记录");
        this.setEmptyView(emptyView);

    }


    /**
     * Fills one row in a fixed order: header texts, point toggle, question media and text, then
     * the reply block.
     */
    protected void bindItem(final BaseViewHolder holder, final FaqItemBean.FaqListBean item) {
        // The last three characters of the time are cut off, so a 19-character value shows its
        // first 16.
        if (!TextUtils.isEmpty(item.getCreateTime())) {
            holder.setText(R.id.ask_time, item.getCreateTime().substring(0, item.getCreateTime()
                    .length() - 3));
        } else {
            holder.setText(R.id.ask_time, "");
        }

        final View timeLayout = holder.getView(R.id.time_layout);
        // The knowledge-point line follows the item's flag on every bind because views are recycled.
        holder.setVisible(R.id.point_more_tv, item.isShowPoint());
        String textDesc;
        // The question branch is checked first, so an item with both a question ID and a point ID,
        // and with flag 0, is labelled as a question and hides the point icon.
        if (item.getQuestionID() > 0 && item.getFaqFlag() == 0) {
            textDesc = "针对" + item.getBoardName() + "题目";
            holder.setVisible(R.id.point_more_icon, false);

        } else if (item.getPointID() > 0) {
            textDesc = "针对" + item.getBoardName() + "知识点";
            holder.setVisible(R.id.point_more_icon, true);
            holder.setText(R.id.point_more_tv, "知识点：" + item.getPointName());

        } else {
            textDesc = "针对" + item.getBoardName() + "课程";
            holder.setVisible(R.id.point_more_icon, false);
        }
        holder.setText(R.id.ask_desc, textDesc);

        // The toggle writes the flag back into the bean, so the expanded state survives recycling;
        // items without a point ID ignore the tap.
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getPointID() > 0) {
                    item.setShowPoint(!item.isShowPoint());
                    holder.setVisible(R.id.point_more_tv, item.isShowPoint());
                }
            }
        });

        String content = item.getContent();
        // Parsing fills the bean's image list from the content, so it must run before getAskImages
        // is read.
        if (ContentParser.hasImage(content)) {
            helper.parseAskImages(item);
        }

        final List<String> askImages = item.getAskImages();
        MultiImageView askImageLayout = (MultiImageView) holder.getView(R.id.ask_image_layout);

        if (askImages != null && askImages.size() > 0) {
            askImageLayout.setVisibility(View.VISIBLE);
            askImageLayout.setList(askImages);
            askImageLayout.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    helper.showImages(askImages, position);
                }
            });
        } else {
            askImageLayout.setVisibility(View.GONE);
        }

        if (ContentParser.hasAudio(content)) {
            helper.parseAskAudio(item);
        }

        // Set by parseAskAudio when the content has audio; the literal string "null" counts as no
        // audio.
        String audioPath = item.getArmPath();
        RelativeLayout askAudioLayout = (RelativeLayout) holder
                .getView(R.id.ask_audio_layout);
        if (StringUtil.isEmpty(audioPath) || "null".equals(audioPath)) {
            askAudioLayout.setVisibility(View.GONE);
        } else {
            askAudioLayout.setVisibility(View.VISIBLE);
        }

        // Image tags are stripped before the HTML is rendered, because images are shown in the
        // grid instead.
        Spanned askSpanned = Html.fromHtml(ContentParser.stripImages(item.getContent()).trim());
        if (TextUtils.isEmpty(askSpanned)) {
            holder.setVisible(R.id.ask_content, false);
        } else {
            holder.setVisible(R.id.ask_content, true);
            TextView contentTv = (TextView) holder.getView(R.id.ask_content);
            contentTv.setText(askSpanned);
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        holder.setText(R.id.ask_title, (ContentParser.stripImages(item.getTitle())));

        // The path travels on the view's tag, so the click reads whatever path the recycled view
        // was last bound with.
        askAudioLayout.setTag(item.getArmPath());
        askAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ImageView imageView = (ImageView) view.findViewById(R.id.ask_audio);
                final TextView timeTextView = (TextView) view.findViewById(R.id.ask_audio_time);
                helper.playAudio(imageView, (String) view.getTag(), timeTextView);
            }
        });

        LinearLayout reply = (LinearLayout) holder.getView(R.id.faq_detail_reply);
        // An empty answer means the round has no reply yet, and the block is hidden.
        if (!TextUtils.isEmpty(item.getAnswer())) {
            reply.setVisibility(View.VISIBLE);
            
            holder.setText(R.id.reply_name, item.getReplyer());
            if (!TextUtils.isEmpty(item.getAnswerTime())) {
                holder.setText(R.id.reply_time,
                        item.getAnswerTime().substring(0, item.getAnswerTime().length() - 3));
            } else {
                holder.setText(R.id.reply_time, "");
            }
            String answerContent = item.getAnswer();
            if (ContentParser.hasImage(answerContent)) {
                helper.parseAnswerImages(item);
            }
            final List<String> answerImages = item.getAnswerImages();
            MultiImageView replyImageLayout = (MultiImageView) holder
                    .getView(R.id.reply_image_layout);
            if (answerImages != null && answerImages.size() > 0) {
                replyImageLayout.setVisibility(View.VISIBLE);
                replyImageLayout.setList(answerImages);
                replyImageLayout.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        helper.showImages(answerImages, position);
                    }
                });
            } else {
                replyImageLayout.setVisibility(View.GONE);
            }

            Spanned replySpanned = Html.fromHtml(ContentParser.stripImages(item.getAnswer()
                    .trim()));
            TextView replyContent = (TextView) holder.getView(R.id.reply_content);
            if (replySpanned.length() == 0) {
                replyContent.setVisibility(View.GONE);
            } else {
                replyContent.setVisibility(View.VISIBLE);
                replyContent.setText(replySpanned);
                replyContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            // INVISIBLE rather than GONE, so the block still takes its space in the row.
            reply.setVisibility(View.INVISIBLE);
        }
    }

    public ContentParser getHelper() {
        return helper;
    }
}
