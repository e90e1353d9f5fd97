/*
 * ButterKnife binding that looks up the PDFView with id pv_pdf_open into pdfOpenPv when it is
 * constructed, and throws if that view is absent or of another type. unbind clears the field and
 * the target, so a second unbind throws IllegalStateException.
 */
package com.obdera.school.expandmodule.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.github.barteksc.pdfviewer.PDFView;

public class OpenPdfActivity_ViewBinding<T extends OpenPdfActivity> implements Unbinder {
  protected T target;

  public OpenPdfActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pdfOpenPv = Utils.findRequiredViewAsType(source, R.id.pv_pdf_open, "field 'pdfOpenPv'", PDFView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pdfOpenPv = null;

    this.target = null;
  }
}
