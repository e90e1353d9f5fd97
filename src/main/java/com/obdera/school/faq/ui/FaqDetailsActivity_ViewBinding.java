/*
 * Connects FaqDetailsActivity's view fields to views found by ID in a source view, and clears them
 * again. The constructor looks up each ID with Utils.findRequiredViewAsType, which throws when a
 * view is missing or of another type, naming the field in its message. unbind sets every field
 * back to null and then drops the target, so a second unbind throws IllegalStateException. It has
 * to run after the body layout is inflated, since every lookup searches the source view.
 */
package com.obdera.school.faq.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.faq.widget.MultiImageView;

public class FaqDetailsActivity_ViewBinding<T extends FaqDetailsActivity> implements Unbinder {
	/**
	 * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
	 */
	protected T target;

	/**
	 * The source must be the inflated view that contains all seventeen IDs below; any one missing
	 * aborts binding with an exception.
	 */
	public FaqDetailsActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.faqDetailQuestion = Utils.findRequiredViewAsType(source, R.id.faq_detail_question, "field 'faqDetailQuestion'", RelativeLayout.class);
		target.faqDetailReply = Utils.findRequiredViewAsType(source, R.id.faq_detail_reply, "field 'faqDetailReply'", LinearLayout.class);
		target.askTitle = Utils.findRequiredViewAsType(source, R.id.ask_title, "field 'askTitle'", TextView.class);
		target.askImageLayout = Utils.findRequiredViewAsType(source, R.id.ask_image_layout, "field 'askImageLayout'", MultiImageView.class);
		target.askAudio = Utils.findRequiredViewAsType(source, R.id.ask_audio, "field 'askAudio'", ImageView.class);
		target.askAudioTime = Utils.findRequiredViewAsType(source, R.id.ask_audio_time, "field 'askAudioTime'", TextView.class);
		target.askAudioLayout = Utils.findRequiredViewAsType(source, R.id.ask_audio_layout, "field 'askAudioLayout'", RelativeLayout.class);
		target.askDesc = Utils.findRequiredViewAsType(source, R.id.ask_desc, "field 'askDesc'", TextView.class);
		target.askTime = Utils.findRequiredViewAsType(source, R.id.ask_time, "field 'askTime'", TextView.class);
		target.replyName = Utils.findRequiredViewAsType(source, R.id.reply_name, "field 'replyName'", TextView.class);
		target.replyTime = Utils.findRequiredViewAsType(source, R.id.reply_time, "field 'replyTime'", TextView.class);
		target.replyContent = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'replyContent'", TextView.class);
		target.replyLl = Utils.findRequiredViewAsType(source, R.id.reply_ll, "field 'replyLl'", LinearLayout.class);
		target.replyImageLayout = Utils.findRequiredViewAsType(source, R.id.reply_image_layout, "field 'replyImageLayout'", MultiImageView.class);
		target.replyAudio = Utils.findRequiredViewAsType(source, R.id.reply_audio, "field 'replyAudio'", ImageView.class);
		target.replyAudioTime = Utils.findRequiredViewAsType(source, R.id.reply_audio_time, "field 'replyAudioTime'", TextView.class);
		target.replyAudioLayout = Utils.findRequiredViewAsType(source, R.id.reply_audio_layout, "field 'replyAudioLayout'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Guards against a second call, which would otherwise null the fields of an activity no
		// longer bound.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.faqDetailQuestion = null;
		target.faqDetailReply = null;
		target.askTitle = null;
		target.askImageLayout = null;
		target.askAudio = null;
		target.askAudioTime = null;
		target.askAudioLayout = null;
		target.askDesc = null;
		target.askTime = null;
		target.replyName = null;
		target.replyTime = null;
		target.replyContent = null;
		target.replyLl = null;
		target.replyImageLayout = null;
		target.replyAudio = null;
		target.replyAudioTime = null;
		target.replyAudioLayout = null;

		// Dropping the reference lets the activity be garbage-collected independently of this
		// binder.
		this.target = null;
	}
}
