/*
 * Binds each view field of FaqPointAct to the view with the matching id under the given root, and
 * clears them all again on unbind. The activity's fields are written directly, which is why they
 * cannot be private there. unbind may run only once: a second call finds target already null and
 * throws.
 */
package com.obdera.school.second.faq.faqpoint;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.second.faq.view.PointListLayout;

public class FaqPointAct_ViewBinding<T extends FaqPointAct> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an exception naming the field if the id is absent under source or the view
   * has a different type, so every id listed has to exist in the inflated layout.
   */
  public FaqPointAct_ViewBinding(T target, View source) {
    this.target = target;

    target.faqTitle = Utils.findRequiredViewAsType(source, R.id.faq_title, "field 'faqTitle'", EditText.class);
    target.faqContent = Utils.findRequiredViewAsType(source, R.id.faq_content, "field 'faqContent'", EditText.class);
    target.multiImage = Utils.findRequiredViewAsType(source, R.id.multi_image, "field 'multiImage'", MultiImageView.class);
    target.addImageBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addImageBtn'", ImageView.class);
    target.faqRecordArm = Utils.findRequiredViewAsType(source, R.id.faq_record_arm, "field 'faqRecordArm'", ImageView.class);
    target.faqAskVoice = Utils.findRequiredViewAsType(source, R.id.faq_ask_voice, "field 'faqAskVoice'", ImageView.class);
    target.deleteVoiceBtn = Utils.findRequiredViewAsType(source, R.id.delete_voice_btn, "field 'deleteVoiceBtn'", ImageView.class);
    target.tvAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'tvAudioTime'", TextView.class);
    target.faqAskVoiceDistrict = Utils.findRequiredViewAsType(source, R.id.faq_ask_voice_district, "field 'faqAskVoiceDistrict'", LinearLayout.class);
    target.pointList = Utils.findRequiredViewAsType(source, R.id.point_list, "field 'pointList'", PointListLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end of unbind, this guard rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references keeps the activity from holding the views after unbinding.
    target.faqTitle = null;
    target.faqContent = null;
    target.multiImage = null;
    target.addImageBtn = null;
    target.faqRecordArm = null;
    target.faqAskVoice = null;
    target.deleteVoiceBtn = null;
    target.tvAudioTime = null;
    target.faqAskVoiceDistrict = null;
    target.pointList = null;

    this.target = null;
  }
}
