/*
 * Collects a search phrase and returns it to the caller as the "text" extra. One button serves
 * both to cancel and to search: it reads "搜索" once something is typed and "取消" after the clear
 * button empties the field. Its click handler picks the action by reading its own label.
 */
package com.obdera.school.prepare.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.school.R;
import com.obdera.school.prepare.util.ResourceOpener;

public class SearchActivity extends BaseActivity {
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;


    @Override
    protected void setLayout() {
        setContentView(R.layout.search_layout);
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_text);
        clearButton = (ImageView) findViewById(R.id.clear_text);
        searchButton = (TextView) findViewById(R.id.search_tv);
        // Hidden until the first text is typed, when the watcher shows it.
        clearButton.setVisibility(View.INVISIBLE);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
    }

    @Override
    protected void bindListeners()
    {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                searchEdit.setHint("输入搜索内容名称");
                searchButton.setText("取消");
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = searchButton.getText().toString();
                ResourceOpener.getInstance().hideKeyboard(SearchActivity.this);
                // Cancel finishes with RESULT_OK and no data, so the caller's null check leaves
                // its search unchanged.
                if(tag.equals("取消")) {
                    Intent searchIntent = new Intent();
                    searchIntent.putExtra("text", "");
                    SearchActivity.this.setResult(RESULT_OK);
                    finish();
                } else {
                    // The text is returned even when empty; the caller enters search mode only for
                    // a non-empty phrase.
                    String thisText = searchEdit.getText().toString();
                    Intent searchIntent = new Intent();
                    searchIntent.putExtra("text", thisText);
                    SearchActivity.this.setResult(RESULT_OK, searchIntent);
                    finish();
                }
            }
        });

    }



    @Override
    protected void initData() {

    }

    @Override
    protected void onSetup() {

    }

    class SearchTextWatcher implements TextWatcher {
        private final int maxLength = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the non-empty case is handled, so deleting every character by hand keeps the
            // "搜索" label and the clear button.
            if(searchEdit.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                searchButton.setText("搜索");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is also hidden here, which covers leaving the screen without pressing the
        // button.
        ResourceOpener.getInstance().hideKeyboard(SearchActivity.this);
    }
}
