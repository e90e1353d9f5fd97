/*
 * Lets the user pick a company, either from a list grouped by initial letter or from a filtered
 * overlay while typing, and hands the pick back to the page that started it. initViews binds the
 * views and starts the CompanyListRequest. When the response arrives, showResults turns each
 * company into an ItemEntity with its pinyin and index letter, sorts them, and builds both the
 * lettered list and the fuzzy-search list from the same sorted data. Focus on the search box
 * decides which list is visible, and handleCancel steps back from searching to browsing before it
 * leaves the page.
 */
package com.obdera.school.bill.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.bill.adapter.CompanyIndexAdapter;
import com.obdera.school.bill.adapter.FuzzySearchAdapter;
import com.obdera.school.bill.bean.ItemEntity;
import com.obdera.school.bill.bean.SearchCompanyBean;
import com.obdera.school.bill.fuzzysearch.azlist.AZItemDecoration;
import com.obdera.school.bill.fuzzysearch.azlist.AZWaveSideBarView;
import com.obdera.school.bill.fuzzysearch.azlist.LetterComparator;
import com.obdera.school.bill.fuzzysearch.pinyin.PinyinUtil;
import com.obdera.school.bill.view.RecyclerViewEmptySupport;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单位检索
 **/
public class SearchBillActivity extends BaseUIFragmentActivity implements CompanyListRequest.CompanyListCallback {
    private CompanyListRequest requester = new CompanyListRequest();
    /**
     * A plain view that takes focus when searching ends; handleCancel checks whether it has focus
     * to tell that no search is active.
     */
    private View focusHolder;
    private EditText searchInput;
    private ImageView cancelButton;
    private RecyclerView recyclerList;
    private AZWaveSideBarView sideBar;
    /**
     * Both adapters stay null until the company list has loaded. The side bar and the text watcher
     * check for that before using them.
     */
    private CompanyIndexAdapter letterAdapter;
    private ViewGroup fuzzyContainer;
    private RecyclerViewEmptySupport fuzzyList;
    private FuzzySearchAdapter fuzzyAdapter;
    private Gson parser;
    private SearchCompanyBean searchResult;

    @Override
    protected void prepare() {

    }

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_bill_search, null);
    }

    @Override
    protected void initViews() { // the views exist once the page is laid out (after init)
        focusHolder = findViewById(R.id.view_holder_for_focus);
        searchInput = (EditText) findViewById(R.id.edit_search_input);
        cancelButton = (ImageView) findViewById(R.id.text_search_cancel);
        recyclerList = (RecyclerView) findViewById(R.id.recycler_list);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.addItemDecoration(new AZItemDecoration(new AZItemDecoration.DecorationCallback(this)));
        sideBar = (AZWaveSideBarView) findViewById(R.id.bar_list);
        fuzzyContainer = (ViewGroup) findViewById(R.id.layout_fuzzy_search);
        fuzzyList = (RecyclerViewEmptySupport) findViewById(R.id.recycler_fuzzy_search_list);
        fuzzyList.setLayoutManager(new LinearLayoutManager(this));
        parser = new Gson();
        // The loading indicator stays up until onSuccess or onFailure hides it.
        LoadingUtil.showLoading(this);
        requester.requestCompanyList(this);
    }

    /**
     * Uses views bound in initViews, so that method must have run first.
     */
    @Override
    protected void setupViews() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCancel();
            }
        });
        sideBar.setOnLetterChangeListener(new AZWaveSideBarView.OnLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                if (letterAdapter == null) {
                    return;
                }
                // A result of -1 means no company is indexed under that letter, and then the list
                // does not move.
                int position = letterAdapter.getPositionForLetter(letter);
                if (position != -1) {
                    if (recyclerList.getLayoutManager() instanceof LinearLayoutManager) {
                        //noinspection ConstantConditions
                        ((LinearLayoutManager) recyclerList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    } else {
                        recyclerList.getLayoutManager().scrollToPosition(position);
                    }
                }
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus in the box shows the fuzzy overlay above the lettered list. Losing focus
                // hides the overlay again, as when handleCancel moves focus to the holder.
                if (hasFocus) {
                    fuzzyContainer.setVisibility(View.VISIBLE);

                } else {
                    fuzzyContainer.setVisibility(View.GONE);

                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (fuzzyAdapter != null) {
                    // Each change passes the whole current text, not just the newly typed
                    // characters, to the filter.
                    fuzzyAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    public void handleCancel() {
        // Works in two steps. While searching, a call clears the text, hides the keyboard and
        // moves focus away, which hides the overlay; once browsing, a call returns result code 2
        // and closes.
        if (focusHolder.isFocused()) {
            setResult(2);
            finish();
        } else {
            searchInput.setText("");
            hideKeyboard(SearchBillActivity.this, searchInput);
            focusHolder.requestFocus();
        }
    }

    private void showResults() {
        // The overlay is hidden whenever new results are shown, whatever the focus.
        fuzzyContainer.setVisibility(View.GONE);
        //noinspection ConstantConditions
        if (searchResult.companyList != null) {
            // Without a companyList in the response, no adapter is made, so both lists stay empty
            // and the side bar and text watcher keep skipping their work.
            List<ItemEntity> data = toItemEntities(searchResult.companyList);
            Collections.sort(data, new LetterComparator());
            recyclerList.setAdapter(letterAdapter = new CompanyIndexAdapter(data));
            // The fuzzy adapter is built from the same sorted list as the lettered one.
            fuzzyList.setAdapter(fuzzyAdapter = new FuzzySearchAdapter(data));
            letterAdapter.setOnItemClickListener(new CompanyIndexAdapter.ItemClickListener() {
                @Override
                public void onItemClick(ItemEntity item, int position) {
                    Intent intent = new Intent(SearchBillActivity.this, CompanyListActivity.class);
                    intent.putExtra("ItemEntity", item);
                    // CompanyListActivity reads result code 1, with the ItemEntity stored under
                    // "ItemEntity", to set its company.
                    setResult(1, intent);
                    finish();
                }
            });
            fuzzyAdapter.setOnItemClickListener(new FuzzySearchAdapter.ItemClickListener() {
                @Override
                public void onItemClick(ItemEntity item, int position) {
                    Intent intent = new Intent(SearchBillActivity.this, CompanyListActivity.class);
                    intent.putExtra("ItemEntity", item);
                    setResult(1, intent);
                    finish();
                }
            });
        }
    }

    private List<ItemEntity> toItemEntities(List<SearchCompanyBean.Company> companies) {
        List<ItemEntity> result = new ArrayList<>();
        for (SearchCompanyBean.Company c : companies) {
            String name = c.companyName;
            List<String> py = PinyinUtil.getPinyinList(name);
            // A company is indexed under "#" when its pinyin list is null or empty, or when the
            // first entry does not start with a Latin letter. A first entry "bei", for instance,
            // gives "B".
            String letter = "#";
            if (py != null && !py.isEmpty()) {
                String head = py.get(0).substring(0, 1).toUpperCase();
                if (head.matches("[A-Z]")) {
                    letter = head.toUpperCase();
                }
            }
            result.add(new ItemEntity(c.companyID, name, letter, py));
        }
        return result;
    }

    /**
     * Flag 0 hides the keyboard with no extra conditions, and a null service is skipped.
     */
    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same two-step path as the cancel button.
        handleCancel();
    }

    @Override
    public void onSuccess(String result) {
        LoadingUtil.hideLoading();
        // Gson returns null for an empty response body, and in that case nothing is shown.
        searchResult = parser.fromJson(result, SearchCompanyBean.class);
        if (searchResult != null) {
            showResults();
        }
    }

    @Override
    public void onFailure(String error) {
        LoadingUtil.hideLoading();
        // A failed load leaves both lists empty and shows the error text as a toast.
        ToastUtil.showMessage(this, error);
    }
}
