/*
 * Runs the screen for posting a question tied to a chapter and knowledge point. Setup reads a
 * course and category from the launching intent and builds a photo picker, a VoiceRecorder bound
 * to the voice widgets and a presenter. loadData then fetches the chapter/point list behind a
 * loading dialog. Sending validates the form and has the presenter turn the picked images and the
 * recording into markup. Once onUploadSuccess returns the combined text, it publishes the question
 * with the chosen chapter and point. imagePaths is shared by the picker result, the thumbnail
 * grid, the delete dialog and the upload.
 */
package com.obdera.school.second.faq.faqpoint;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.entity.Category;
import com.obdera.school.faq.entity.Course;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.widget.ChoiceDialog;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.second.photo.PermissionPhotoPicker;
import com.obdera.school.second.faq.view.PointListLayout;
import com.obdera.school.second.module.PointListBean;

import java.util.ArrayList;
import java.util.List;

public class FaqPointAct extends BaseUIActivity implements FaqPointContract.View {

    @BindView(R.id.faq_title)
    EditText faqTitle;
    @BindView(R.id.faq_content)
    EditText faqContent;
    @BindView(R.id.multi_image)
    MultiImageView multiImage;
    @BindView(R.id.add_btn)
    ImageView addImageBtn;

    @BindView(R.id.faq_record_arm)
    ImageView faqRecordArm;

    @BindView(R.id.faq_ask_voice)
    ImageView faqAskVoice;
    @BindView(R.id.delete_voice_btn)
    ImageView deleteVoiceBtn;

    @BindView(R.id.tv_audio_time)
    TextView tvAudioTime;

    @BindView(R.id.faq_ask_voice_district)
    LinearLayout faqAskVoiceDistrict;

    @BindView(R.id.point_list)
    PointListLayout pointList;

    /**
     * Set in onRightClick and read again in onUploadSuccess, because publishing only happens after
     * the asynchronous media step returns.
     */
    private String title;

    private String voiceFlag;//音频的标示//有 则 传1 无 则 传""

    /**
     * Local paths of picked images in display order; the grid, the preview screen and the upload
     * all read this same list, and the add button is hidden once it holds six.
     */
    private List<String> imagePaths = new ArrayList<>();
    //true 代表title获得了焦点  false 反之
    private boolean titleFocused;

    PermissionPhotoPicker imagePicker;

    /**
     * Created in initWidgets with the record button, play icon, duration label, voice area and
     * delete button, and shows or hides those views itself as recording state changes.
     */
    VoiceRecorder voiceRecorder;

    ChoiceDialog imageDialog;

    /**
     * Both come from the intent as serializable extras, and loadData and onUploadSuccess
     * dereference them, so the launching screen has to supply both.
     */
    private Course course;
    private Category category;

    FaqPointContract.Presenter presenter;

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_faq_point, null);
    }

    /**
     * Success end of loadPointList: closes the loading dialog opened in loadData and hands the
     * chapter/point data to the selector.
     */
    @Override
    public void showPointList(PointListBean pointListBean) {
        LoadingDialog.dismiss(context);
        pointList.setPointListBean(pointListBean);
    }

    /**
     * A failed point-list load closes the screen after a toast; without that list the
     * chapter/point check in onRightClick could never pass.
     */
    @Override
    public void showInitError(String message) {
        LoadingDialog.dismiss(context);
        ToastUtil.showToast(context,message);
        finish();
    }

    /**
     * Second step of sending. fullContent is the typed text with the media markup already
     * appended. The course id and category id fill the presenter's courseID and cwID slots,
     * followed by the selected chapter and point. The loading dialog from onRightClick stays up
     * until a publish result arrives.
     */
    @Override
    public void onUploadSuccess(String fullContent) {
        presenter.publishQuestion(title, fullContent, voiceFlag, course.getId() + "", category.getId() + ""
                , pointList.getSelectedChapter(), pointList.getSelectedPoint());
    }

    /**
     * Unlike a publish or init failure, an upload failure keeps the screen open so the form can be
     * sent again.
     */
    @Override
    public void showUploadError(String message) {
        LoadingDialog.dismiss(context);
        ToastUtil.showToast(context, message);
    }

    /**
     * Returns RESULT_OK to the caller and posts the "faq_list_need_refresh" event so a listening
     * question list can reload.
     */
    @Override
    public void onPublishSuccess() {
        LoadingDialog.dismiss(context);
        ToastUtil.showToast(context, "发布成功！");
        setResult(RESULT_OK);
        EventPoster.post(true, "faq_list_need_refresh");
        finish();
    }

    @Override
    public void showPublishError(String message) {
        LoadingDialog.dismiss(context);
        ToastUtil.showToast(context, message);
        finish();
    }

    @Override
    protected void initWidgets() {
        course = (Course) getIntent().getSerializableExtra("course");
        category = (Category) getIntent().getSerializableExtra("category");
        titleBar.setTitle("提问");
        titleBar.setRightText("发送");
        imagePicker = new PermissionPhotoPicker(this);
        voiceRecorder = new VoiceRecorder(this, faqRecordArm, faqAskVoice, tvAudioTime, faqAskVoiceDistrict, deleteVoiceBtn);
        // The activity serves both as the contract view and as the context.
        presenter = new FaqPointPresenter(this, this);
    }

    @Override
    protected void onLeftClick() {
        finish();
    }

    @Override
    protected void onRightClick() {
        // Checks run in this order: title, then the recorder, then a selected chapter and point,
        // then at least one of text, recording or images. Each failure shows a toast and stops;
        // only a missing recorder also closes the screen.
        title = faqTitle.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(context, "请输入提问标题");
            return;
        }

        String content = faqContent.getText().toString();

        if (voiceRecorder == null) {
            ToastUtil.showToast(context, "未知错误");
            finish();
            return;
        }
        String selectedChapter = pointList.getSelectedChapter();
        String selectedPoint = pointList.getSelectedPoint();
        if (TextUtils.isEmpty(selectedChapter) || TextUtils.isEmpty(selectedPoint)) {
            ToastUtil.showToast(context, "请选择知识点！");
            return;
        }
        // getAudioPath gives an empty string both when nothing was recorded and after a recording
        // was deleted, so the emptiness checks below cover both.
        String audioPath = voiceRecorder.getAudioPath();

        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioPath) && (imagePaths == null || imagePaths.size() == 0)) {
            ToastUtil.showToast(context, "提问内容不能为空！");
        } else {
            if (TextUtils.isEmpty(audioPath)) {
                voiceFlag = "";
            } else {
                voiceFlag = "1";
            }
            // This dialog is closed only by the upload error, publish success or publish error
            // callbacks.
            LoadingDialog.show(context, "正在上传....", false);
            presenter.uploadAndSubmit(title,content, imagePaths, audioPath);
        }
    }

    @Override
    protected void initListeners() {
        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back through onActivityResult, which appends it to
                // imagePaths.
                imagePicker.showPicker();
            }
        });

        multiImage.setOnItemClickListener(new MultiImageView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the full-screen viewer on the tapped image; the paths are copied into an
                // ArrayList because putStringArrayListExtra takes that type.
                Intent intent = new Intent(context, TouchNewActivity.class);
                intent.putExtra("from", "FaqAskPortraitActivity");
                ArrayList<String> list = new ArrayList<>();
                list.addAll(imagePaths);
                intent.putStringArrayListExtra("pathList", list);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        multiImage.setOnItemLongClickListener(new MultiImageView.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                imageDialog = new ChoiceDialog(context, R.style.MyDialogStyle);
                imageDialog.show();
                imageDialog.setChoices(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming removes the long-pressed image and refreshes the grid. The
                        // grid hides when the list empties, and the add button reappears at five
                        // or fewer; e.g. deleting one of six images leaves five and shows it
                        // again.
                        if (v.getId() == R.id.is) {
                            imageDialog.cancel();
                            imagePaths.remove(position);
                            multiImage.setList(imagePaths);
                            multiImage.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
                            addImageBtn.setVisibility(imagePaths.size() <= 5 ? View.VISIBLE : View.GONE);

                        } else if (v.getId() == R.id.no) {
                            imageDialog.cancel();
                        }
                    }
                }, "是否删除此图片？", "否", "是");
            }
        });
        // A long press starts recording, going through the permission request first.
        faqRecordArm.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                voiceRecorder.requestPermissionAndRecord();
                return true;
            }
        });
        // Returning false leaves the touch events to the button's own handling, so the long press
        // above is still detected. Lifting or cancelling the touch ends the recording, and
        // stopRecording ignores the call when none is running.
        faqRecordArm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        voiceRecorder.stopRecording();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        faqAskVoiceDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the recording, or stops it when playback is already running.
                voiceRecorder.playAudio(voiceRecorder.getAudioPath());
            }
        });
        deleteVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceRecorder.showDeleteDialog();
            }
        });
    }

    @Override
    protected void loadData() {
        LoadingDialog.show(context, "加载中....", false);
        presenter.loadPointList(course.getCourseID(), course.getCwID());
        // The flag lets only the first call of loadData move focus to the title.
        if (!titleFocused) {
            titleFocused = true;
            faqTitle.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        // Playback is stopped and the player released when the screen is paused; the playing flag
        // is reset so the next tap on the voice area starts a fresh playback.
        if (voiceRecorder != null && voiceRecorder.isPlaying()) {
            voiceRecorder.releasePlayer();
            voiceRecorder.stopPlayAnimation();
            voiceRecorder.setPlaying(false);
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When handleResult returns an empty or null string, nothing is added. Otherwise the path
        // is appended and the same visibility rules as deletion apply, so a sixth image hides the
        // add button.
        String image = imagePicker.handleResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(image)) {
            imagePaths.add(image);
            multiImage.setList(imagePaths);
            multiImage.setVisibility(imagePaths.size() == 0 ? View.GONE : View.VISIBLE);
            addImageBtn.setVisibility(imagePaths.size() <= 5 ? View.VISIBLE : View.GONE);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
