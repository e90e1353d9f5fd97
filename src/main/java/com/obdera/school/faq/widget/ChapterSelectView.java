/*
 * Builds a step-by-step entry form for locating a question. The layout comes from the ContentView
 * annotation, and createView binds the ViewInject fields; the base class is told not to set a
 * content view itself. Callers pass one input plus the shared next button to showViews through a
 * show method, then read the trimmed value with the matching get method. onInit routes clicks on
 * the chapter field and the next button through bindClicks. The EditText getters hand out the
 * widgets themselves for callers that need more than their text.
 */
package com.obdera.school.faq.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.school.R;
import com.obdera.school.phone.view.BaseView;
import com.obdera.school.phone.view.ContentView;
import com.obdera.school.phone.view.ViewInject;

@ContentView(layoutId = R.layout.select_chapter_layout)
public class ChapterSelectView extends BaseView {

    /**
     * This is the root of the inflated form, which getRootLayout returns for the host to place.
     */
    @ViewInject(viewId = R.id.ll)
    private LinearLayout rootLayout;

    @ViewInject(viewId = R.id.et_chapter)
    private EditText chapterEdit;

    /**
     * This container wraps the chapter input, and showChapterLayout shows the container rather
     * than the EditText alone.
     */
    @ViewInject(viewId = R.id.et_chapter_ll)
    private RelativeLayout chapterLayout;

    @ViewInject(viewId = R.id.et_page)
    private EditText pageEdit;

    @ViewInject(viewId = R.id.et_number)
    private EditText numberEdit;

    @ViewInject(viewId = R.id.et_measure)
    private EditText measureEdit;

    @ViewInject(viewId = R.id.et_module)
    private EditText moduleEdit;

    @ViewInject(viewId = R.id.et_set)
    private EditText setEdit;

    @ViewInject(viewId = R.id.et_testlet)
    private EditText testletEdit;

    @ViewInject(viewId = R.id.et_kaodian)
    private EditText kaodianEdit;

    @ViewInject(viewId = R.id.et_knowledge_point)
    private EditText knowledgePointEdit;

    @ViewInject(viewId = R.id.et_group_num)
    private EditText groupNumEdit;

    @ViewInject(viewId = R.id.bt_next)
    private Button nextButton;

    public ChapterSelectView(Context context) {
        super(context);
        // createView is called from the constructor, so the injected fields are bound once
        // construction returns.
        createView(context);
    }

    @Override
    protected boolean shouldSetContentView() {
        return false;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    @Override
    public void onInit() {
        // Registers both the chapter field and the next button with the base class's click
        // handling, so a tap on the chapter field is handled like a button press and not only as
        // text entry.
        bindClicks(chapterEdit, nextButton);
    }

    public void showChapterLayout() {
        showViews(chapterLayout, nextButton);
    }

    public String getChapterText() {
        // Surrounding whitespace is trimmed, so a field holding only spaces yields an empty
        // string. Every other get…Text method follows the same rule.
        return chapterEdit.getText().toString().trim();
    }

    public void showPageInput() {
        showViews(pageEdit, nextButton);
    }

    public String getPageText() {
        return pageEdit.getText().toString().trim();
    }

    public void showNumberInput() {
        showViews(numberEdit, nextButton);
    }

    public String getNumberText() {
        return numberEdit.getText().toString().trim();
    }

    public void showModuleInput() {
        showViews(moduleEdit, nextButton);
    }

    public String getModuleText() {
        return moduleEdit.getText().toString().trim();
    }

    public void showMeasureInput() {
        showViews(measureEdit, nextButton);
    }

    public String getMeasureText() {
        return measureEdit.getText().toString().trim();
    }

    public void showSetInput() {
        showViews(setEdit, nextButton);
    }

    public String getSetText() {
        return setEdit.getText().toString().trim();
    }

    public void showTestletInput() {
        showViews(testletEdit, nextButton);
    }

    public String getTestletText() {
        return testletEdit.getText().toString().trim();
    }

    public void showKaodianInput() {
        showViews(kaodianEdit, nextButton);
    }

    public String getKaodianText() {
        return kaodianEdit.getText().toString().trim();
    }

    public void showKnowledgePointInput() {
        showViews(knowledgePointEdit, nextButton);
    }

    public String getKnowledgePointText() {
        return knowledgePointEdit.getText().toString().trim();
    }

    public void showGroupNumInput() {
        showViews(groupNumEdit, nextButton);
    }

    public String getGroupNumText() {
        return groupNumEdit.getText().toString().trim();
    }

    /**
     * Fills the chapter field from code, for example after a value has been picked elsewhere,
     * without the user typing it.
     */
    public void setChapterText(CharSequence text) {
        chapterEdit.setText(text);
    }

    public RelativeLayout getChapterLayout() {
        return chapterLayout;
    }

    public EditText getPageEdit() {
        return pageEdit;
    }

    public EditText getNumberEdit() {
        return numberEdit;
    }

    public EditText getMeasureEdit() {
        return measureEdit;
    }

    public EditText getModuleEdit() {
        return moduleEdit;
    }

    public EditText getSetEdit() {
        return setEdit;
    }

    public EditText getTestletEdit() {
        return testletEdit;
    }

    public EditText getKaodianEdit() {
        return kaodianEdit;
    }

    public EditText getKnowledgePointEdit() {
        return knowledgePointEdit;
    }

    public EditText getGroupNumEdit() {
        return groupNumEdit;
    }

}
