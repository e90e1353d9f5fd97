/*
 * Binds the web view field of a ShowPictureActivity from the given root view, and clears it on
 * unbind.
 */
package com.obdera.school.exam.newexam.util;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import com.obdera.school.R;

public class ShowPictureActivity_ViewBinding<T extends ShowPictureActivity> implements Unbinder {

    protected T target;

    public ShowPictureActivity_ViewBinding(T target, View view) {
        this.target = target;
        target.pictureShowWv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.wv_picture_show, "field 'pictureShowWv'", WebView.class);
    }

    @Override
    public void unbind() {
        // Nulling target makes a second unbind do nothing.
        if (target != null) {
            target.pictureShowWv = null;
            target = null;
        }
    }
}
