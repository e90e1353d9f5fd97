/*
 * Loads the chosen category's chapter data and shows one input for each mode the server lists. On
 * Next it joins the filled inputs into a location label for the ask page. The category comes from
 * the launching Intent. The loaded chapter list feeds the drop-down popup, which opens on any
 * click other than Next. A sent question comes back as RESULT_OK, and this page passes that on and
 * closes.
 */
package com.obdera.school.faq.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.faq.entity.Category;
import com.obdera.school.faq.entity.ChapterInfo;
import com.obdera.school.faq.entity.FaqChapterInfo;
import com.obdera.school.faq.entity.FaqInfo;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.widget.ChapterSelectPopup;
import com.obdera.school.faq.widget.ChapterSelectView;
import com.obdera.school.faq.widget.FaqDataLoader;
import com.obdera.school.faq.widget.FaqResultCallback;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * Where in the course a question is about (a category other than knowledge points): the category's
 * modes decide the inputs (modeView 0 chapter list, then page, number, module, measure, set,
 * testlet, exam point, knowledge point, group number). Next opens the ask page; a sent question
 * returns RESULT_OK down the chain.
 */
public class SelectChapterActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the "category" extra; next() reads its course id and id, so the extra must be
     * present before Next is pressed.
     */
    private Category category;
    private ChapterSelectView selectView;
    private ChapterSelectPopup popup;
    /**
     * Starts empty so the popup can open before chapters load, or after a failed load; a
     * successful load replaces it with the server list.
     */
    private List<ChapterInfo> chapters = new ArrayList<>();
    /**
     * The chapter picked in the popup; while it is null, next() sends an empty chapter id as qNo.
     */
    private ChapterInfo chapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = (Category) getIntent().getSerializableExtra("category");
        selectView = new ChapterSelectView(this);
        setContentView(selectView.getRootView());
        selectView.onInit();
        FaqDataLoader loader = new FaqDataLoader(this);
        loader.setChapterCallback(new FaqResultCallback<FaqChapterInfo>() {
            @Override
            public void onSuccess(FaqChapterInfo info) {
                showModes(info);
            }

            @Override
            public void onFailure() {
                Toast.makeText(SelectChapterActivity.this, "加载章节失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The result arrives through the callback above; on failure only a toast is shown, and
        // chapters keeps its current value.
        loader.loadChapters(category);
    }

    private void showModes(FaqChapterInfo info) {
        // A null chapter list keeps the current one; a null mode list shows no inputs at all.
        if (info.getChapterInfolist() != null) chapters = info.getChapterInfolist();
        if (info.getFaqInfoList() == null) return;
        for (FaqInfo mode : info.getFaqInfoList()) {
            // Each mode shows one input; a modeView above 8 or below 0 falls through to the
            // group-number input.
            switch (mode.getModeView()) {
                case 0: selectView.showChapterLayout(); break;
                case 1: selectView.showPageInput(); break;
                case 2: selectView.showNumberInput(); break;
                case 3: selectView.showModuleInput(); break;
                case 4: selectView.showMeasureInput(); break;
                case 5: selectView.showSetInput(); break;
                case 6: selectView.showTestletInput(); break;
                case 7: selectView.showKaodianInput(); break;
                case 8: selectView.showKnowledgePointInput(); break;
                default: selectView.showGroupNumInput();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Next is the only view checked by id; any other clicked view opens the chapter popup
        // anchored below it.
        if (v.getId() == R.id.bt_next) {
            next();
            return;
        }
        popup = new ChapterSelectPopup(this, chapters, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same chapters list given to the popup, so the pick maps
                // straight back to a ChapterInfo.
                chapter = chapters.get(position);
                selectView.setChapterText(chapter.getChapterName());
                popup.dismiss();
            }
        });
        popup.showAsDropDown(v);
    }

    private void next() {
        StringBuilder where = new StringBuilder();
        // The label follows this fixed order, and empty inputs are skipped: chapter "Unit 1" and
        // page "12" give "Unit 1 12 ", which is trimmed before sending.
        for (String text : new String[]{selectView.getChapterText(), selectView.getPageText(), selectView.getNumberText(),
                selectView.getModuleText(), selectView.getMeasureText(), selectView.getSetText(), selectView.getTestletText(),
                selectView.getKaodianText(), selectView.getKnowledgePointText(), selectView.getGroupNumText()}) {
            if (!TextUtils.isEmpty(text)) where.append(text).append(' ');
        }
        // With nothing filled in there is no location, so the ask page is not opened.
        if (where.length() == 0) {
            Toast.makeText(this, "请填写问题所在位置", Toast.LENGTH_SHORT).show();
            return;
        }
        FaqQuestion question = new FaqQuestion();
        question.setUid(PageExtra.getUid());
        question.setCourseID(category.getCourseID() + "");
        question.setCategoryID(category.getId() + "");
        question.setFaqType("0");
        Intent intent = new Intent(this, FaqAskPortraitActivity.class);
        // Opens the ask page in its type 2 mode; maps carries page size 20 and the picked
        // chapter's id as qNo.
        intent.putExtra("type", 2);
        intent.putExtra("question", question);
        intent.putExtra("maps", new FaqParamsBuilder().build(PageExtra.getUid(), PageExtra.getUserName(), question, 20,
                chapter == null ? "" : chapter.getChapterID(), "")); // as QuestionHelper.askQuestionLandscape builds them
        intent.putExtra("qNoName", where.toString().trim());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any RESULT_OK closes this page and reports RESULT_OK to
        // its caller, while other results leave it open for another try.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
