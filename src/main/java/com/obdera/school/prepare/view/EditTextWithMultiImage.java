/*
 * Stacks a text field, a MultiImageView and an "添加图片" button, with picPaths as the single list
 * behind the pictures. The button opens PhotoPicker, passing the room left. The host must forward
 * its activity result here so returned photos are added up to MAX_IMAGES. Every change redraws the
 * pictures from picPaths.
 */
package com.obdera.school.prepare.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litao.android.lib.d.b_2;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.second.photo.PhotoPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Text field with up to six attached pictures: "添加图片" opens the photo screen; a long press on a
 * picture removes it.
 */
public class EditTextWithMultiImage extends LinearLayout {

    private static final int MAX_IMAGES = 6;
    private final EditText editText;
    private final MultiImageView imageView;
    private final TextView addButton;
    private final ArrayList<String> picPaths = new ArrayList<>();

    public EditTextWithMultiImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        imageView = new MultiImageView(context);
        addButton = new TextView(context);
        addButton.setText("添加图片");
        addView(editText);
        addView(imageView);
        addView(addButton);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo screen opens only from an Activity context, and the tap does nothing
                // once six pictures are held. With four held, the number passed is 6 − 4 = 2.
                if (getContext() instanceof Activity && picPaths.size() < MAX_IMAGES) {
                    PhotoPicker.getInstance().openPhotos((Activity) getContext(), MAX_IMAGES - picPaths.size());
                }
            }
        });
        imageView.setOnItemLongClickListener(new MultiImageView.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // The position indexes picPaths directly, which works because the image view was
                // last given this same list.
                picPaths.remove(position);
                imageView.setList(picPaths);
            }
        });
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setEditVisible(boolean visible) {
        editText.setVisibility(visible ? VISIBLE : GONE);
    }

    public List<String> getPicPathList() {
        // Returns the live list itself, so a caller's edits change what the widget holds without
        // redrawing it.
        return picPaths;
    }

    /**
     * Copies the given paths into picPaths; null simply leaves the list empty.
     */
    public void setImageList(List<String> paths) {
        picPaths.clear();
        if (paths != null) picPaths.addAll(paths);
        imageView.setList(picPaths);
    }

    /** Takes the photos the photo screen returned (result 1000: a list, 2000: one photo). */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is never checked: any result whose extras carry "PhotoEntry" with result
        // code 1000 or 2000 is taken.
        if (data == null || data.getExtras() == null) return;
        Serializable extra = data.getExtras().getSerializable("PhotoEntry");
        // Code 1000 needs a List; code 2000 wraps the single extra in a one-item list. Any other
        // code or shape gives null, and the result is ignored.
        List<?> entries = resultCode == 1000 && extra instanceof List ? (List<?>) extra
                : resultCode == 2000 && extra != null ? java.util.Collections.singletonList(extra) : null;
        if (entries == null) return;
        for (Object entry : entries) {
            if (picPaths.size() < MAX_IMAGES) picPaths.add("file://" + ((b_2) entry).c());
        }
        imageView.setList(picPaths);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }
}
