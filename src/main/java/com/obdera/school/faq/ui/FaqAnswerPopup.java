/*
 * Shows a full-screen popup where an answer is typed and up to five pictures are attached, then
 * returns both through OnAnswerSubmitListener. The constructor inflates the layout, seeds the
 * picture list from initPictures, fills the text box from content rendered as HTML, and wires all
 * clicks. The picture list is shared state across the flow: the host activity must forward picker
 * results to addPickedImage, a long press can delete an entry, and the submit button hands the
 * same list to the listener. setListener must be called before submit is pressed, because the
 * submit click calls the listener directly.
 */
package com.obdera.school.faq.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.faq.entity.FaqTeaObj;
import com.obdera.school.faq.util.ContentParser;
import com.obdera.school.faq.widget.ChoiceDialog;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.second.photo.PermissionPhotoPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Faq解答框
 */

public class FaqAnswerPopup extends PopupWindow {
    /**
     * Created anew on every long press and kept in a field so the dialog's own click handler can
     * cancel it.
     */
    ChoiceDialog confirmDialog;
    private Activity activity;
    private OnAnswerSubmitListener listener;
    private String content;
    /**
     * The working list of picture paths, shown in multiImage and returned on submit. When
     * initPictures is non-null this becomes that same list object, so additions and removals also
     * change the caller's list.
     */
    private List<String> pictures = new ArrayList<>();
    private List<String> initPictures = new ArrayList<>();
    PermissionPhotoPicker imagePicker;
    private ContentParser faqUtil;
    private View contentView;
    /**
     * The add button is hidden once pictures reaches this count, so four pictures keep it visible
     * and a fifth hides it.
     */
    private int maxPicNum = 5;
    /**
     * Visible only while the picture list is empty, as set by the refresh code after each add or
     * delete.
     */
    private TextView picNumText;
    MultiImageView multiImage;
    ImageView addButton;

    /**
     * @param activity
     * @param content 初始显示的内容
     * @param initPictures 弹出时已带有的图片，不为空则直接显示
     */
    public FaqAnswerPopup(Activity activity, String content, List<String> initPictures) {
        super();
        this.activity = activity;
        this.content = content;
        this.initPictures = initPictures;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so the root's layout_ attributes are ignored
        // and the size comes from setWidth and setHeight below.
        contentView = inflater.inflate(R.layout.pup_faq_tea_answer, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus lets the EditText inside the popup receive keyboard input, and outside touches can
        // then dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Sets a transparent background drawable, 0x0000 in ARGB. The popup needs a non-null
        // background to handle outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(0x0000));

        // The picker reports its result through the activity, not here, which is why
        // addPickedImage exists for the host to call.
        imagePicker = new PermissionPhotoPicker(activity);
        faqUtil = new ContentParser(activity);

        picNumText = (TextView) contentView.findViewById(R.id.tv_desc_picnum);
        multiImage = (MultiImageView) contentView.findViewById(R.id.multi_image);
        addButton = (ImageView) contentView.findViewById(R.id.add_btn);

        final EditText answerEdit = (EditText) contentView.findViewById(R.id.et_faqpup_answer);
        final TextView cancelView = (TextView) contentView.findViewById(R.id.tv_faqpup_cancel);
        final TextView sureView = (TextView) contentView.findViewById(R.id.tv_faqpup_sure);
        final RelativeLayout shadowLayout = (RelativeLayout) contentView.findViewById(R.id.rela_faqpup_shadow);
        final LinearLayout bottomLayout = (LinearLayout) contentView.findViewById(R.id.line_faqpup_bottom);

        // Wraps content in a FaqTeaObj so ContentParser can work on it. The text box is filled at
        // the end from obj.getContent(), so it reflects whatever parse leaves there.
        FaqTeaObj obj = new FaqTeaObj();
        obj.setContent(content);

        // 加载图片，如果有内容，则从内容中解析一次。如果附带图片，则直接显示
        if (initPictures != null)
            pictures = initPictures;
        // Parsing happens only when ContentParser.hasContent accepts the text, and it runs before
        // the grid is built below.
        if(ContentParser.hasContent(obj.getContent())) {
            faqUtil.parse(obj);
        }

        // The grid is shown only for a non-empty list. A null or empty initPictures leaves
        // pictures as the empty list it started as, so the grid is hidden.
        if (pictures != null && pictures.size()>0) {
            multiImage.setVisibility(View.VISIBLE);
            multiImage.setList(pictures);
        } else {
            multiImage.setVisibility(View.GONE);
        }

        // Tapping a thumbnail opens the image viewer on the full list, starting at the tapped
        // index.
        multiImage.setOnItemClickListener(new MultiImageView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (pictures != null && pictures.size()>0) {
                    faqUtil.showImages(pictures, position);
                }
            }
        });

        // 拦截底部区域的点击，避免触发阴影区域的关闭
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping the shaded area outside the bottom panel closes the popup without submitting.
        shadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The text is trimmed before it is passed on, so "  ok \n" becomes "ok". The popup is not
        // dismissed here, so closing it after a submit is left to the listener.
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将解答的文字内容，图片一并返回
                listener.onSubmit(answerEdit.getText().toString().trim(), pictures);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the picker. The chosen path arrives later through addPickedImage.
                imagePicker.showPicker();
            }
        });

        multiImage.setOnItemLongClickListener(new MultiImageView.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // position is captured when the long press happens. The entry at that index is
                // removed only if the dialog's confirm view is clicked.
                confirmDialog = new ChoiceDialog(activity,R.style.MyDialogStyle);
                confirmDialog.show();
                confirmDialog.setChoices(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The view with id is confirms the deletion and then refreshes the three
                        // views the same way addPickedImage does. For example, removing the only
                        // picture hides the grid, shows the count hint and shows the add button.
                        // The view with id no only closes the dialog.
                        if(v.getId() == R.id.is){
                            confirmDialog.cancel();
                            pictures.remove(position);
                            multiImage.setList(pictures);
                            multiImage.setVisibility(pictures.size()==0?View.GONE:View.VISIBLE);
                            picNumText.setVisibility(pictures.size() == 0 ? View.VISIBLE : View.GONE);
                            addButton.setVisibility(pictures.size()<maxPicNum?View.VISIBLE:View.GONE);
                        }else if(v.getId() == R.id.no){
                            confirmDialog.cancel();
                        }
                    }
                }, "是否删除此图片？","否","是");
            }
        });

        // Runs last, after parsing, so the text box shows the parsed content rendered from HTML.
        answerEdit.setText(Html.fromHtml(obj.getContent()));
    }

    /**
     * The host must forward its activity result here. handleResult turns it into a file path, and
     * an empty or null path leaves the list and the views unchanged. The picture limit is applied
     * only by hiding the add button after each refresh.
     */
    public void addPickedImage(int requestCode, int resultCode, Intent data) {
        String picPath = imagePicker.handleResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(picPath)) {
            pictures.add(picPath);
            multiImage.setList(pictures);
            multiImage.setVisibility(pictures.size()==0?View.GONE:View.VISIBLE);
            picNumText.setVisibility(pictures.size() == 0 ? View.VISIBLE : View.GONE);
            addButton.setVisibility(pictures.size()<maxPicNum?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Shows the popup if it is hidden and dismisses it otherwise. The height was set to
     * MATCH_PARENT (-1), so getHeight returns -1 and the y offset becomes the anchor's top plus
     * one. An anchor at y=300 therefore gives y=301.
     */
    public  void toggle(View anchor) {
        if (!this.isShowing()) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            this.showAtLocation(anchor, Gravity.TOP, location[0], location[1] - this.getHeight());
        } else {
            dismiss();
        }
    }

    public void setListener(OnAnswerSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerSubmitListener {
        /**
         * 提交回复内容。
         * @param content 回复的文字内容
         * @param pictures 图片路径
         */
        void onSubmit(String content, List<String> pictures);
    }
}
