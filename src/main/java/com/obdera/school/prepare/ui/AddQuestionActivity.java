/*
 * Builds a Question from a title field, a single/multiple radio group and a column of option
 * fields. onCreate fills the form from a passed question, or starts with two empty options. The
 * add button appends a field. Save collects the non-blank options, checks the form, and then
 * either inserts the question into the static list or returns it in the result.
 */
package com.obdera.school.prepare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.prepare.entity.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes or edits one survey question: text, single/multiple choice, and its options. "type" 1
 * adds the question to AddVoteActivity.questions at "index"; type 2 hands the edited question back
 * with its 1-based "index". Answers request code 100 with the same "type".
 */
public class AddQuestionActivity extends Activity implements View.OnClickListener {

    private EditText titleEdit;
    private RadioGroup typeGroup;
    private LinearLayout optionsLayout;
    /**
     * Read from the "type" extra, default 1, and sent back in the result so the caller can tell an
     * insert from an edit.
     */
    private int type;
    /**
     * Read from the "index" extra, default 0. For type 1 it is the insert position; for type 2 it
     * is returned unchanged.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_d_add_question);
        titleEdit = (EditText) findViewById(R.id.et_d_question_title);
        typeGroup = (RadioGroup) findViewById(R.id.rg_d_question_type);
        optionsLayout = (LinearLayout) findViewById(R.id.ll_d_question_options);
        findViewById(R.id.tv_d_add_option).setOnClickListener(this);
        findViewById(R.id.tv_d_save_question).setOnClickListener(this);
        type = getIntent().getIntExtra("type", 1);
        index = getIntent().getIntExtra("index", 0);
        Question question = (Question) getIntent().getSerializableExtra("question");
        if (question != null) {
            titleEdit.setText(question.getTitle());
            // Question type 2 selects the multiple button; any other value selects single.
            typeGroup.check(question.getType() == 2 ? R.id.rb_d_multi : R.id.rb_d_single);
            if (question.getOptions() != null) {
                for (QuestionOption2 option : question.getOptions()) addOption(option.getQuesValue());
            }
        } else {
            typeGroup.check(R.id.rb_d_single);
            // A new question starts with two empty fields, which is the minimum that save accepts.
            addOption("");
            addOption("");
        }
    }

    private void addOption(String text) {
        EditText edit = new EditText(this);
        // The hint numbers the field by its 1-based position, so the third field added gets 3.
        edit.setHint("选项" + (optionsLayout.getChildCount() + 1));
        edit.setText(text);
        optionsLayout.addView(edit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_d_add_option) {
            addOption("");
            return;
        }
        // Blank fields are skipped, and sequence counts only the options kept, so the fields "A",
        // "", "B" get sequences 1 and 2.
        List<QuestionOption2> options = new ArrayList<>();
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            String text = ((EditText) optionsLayout.getChildAt(i)).getText().toString().trim();
            if (text.length() > 0) {
                QuestionOption2 option = new QuestionOption2();
                option.setQuesValue(text);
                option.setSequence(options.size() + 1);
                options.add(option);
            }
        }
        // A non-blank title and at least two non-blank options are required. Otherwise a toast
        // shows and the activity stays open with no result set.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim()) || options.size() < 2) {
            Toast.makeText(this, "请填写题目和至少两个选项", Toast.LENGTH_SHORT).show();
            return;
        }
        Question question = new Question();
        question.setTitle(titleEdit.getText().toString().trim());
        question.setType(typeGroup.getCheckedRadioButtonId() == R.id.rb_d_multi ? 2 : 1);
        question.setOptions(options);
        Intent result = new Intent();
        result.putExtra("type", type);
        if (type == 2) {
            question.setIndex(index);
            result.putExtra("index", index);
            result.putExtra("question", question);
        } else {
            question.setIndex(index + 1);
            // Clamping to the list size keeps add() from throwing IndexOutOfBoundsException; for
            // example, index 5 in a list of 3 inserts at 3. The question's own index is set one
            // above the requested position.
            AddVoteActivity.questions.add(Math.min(index, AddVoteActivity.questions.size()), question);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
