/*
 * Shows a paged, pull-to-refresh list of one company's bills for a chosen month, and opens a bill
 * detail page when a row is tapped. The company comes back from SearchBillActivity as an
 * ItemEntity, and the month comes from MonthPickerDialog. Both feed loadBills, which asks
 * CompanyBillRequest for the range pageIndex to pageIndex + pageSize; the reply comes back through
 * onSuccess or onFailure on this activity. pageIndex, loadingMore and companyBills form the shared
 * paging state: load-more advances pageIndex, and the callbacks undo that step when nothing new
 * arrives.
 */
package com.obdera.school.bill.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.bill.adapter.CompanyBillAdapter;
import com.obdera.school.bill.bean.CompanyListBean;
import com.obdera.school.bill.bean.ItemEntity;
import com.obdera.school.bill.view.MonthPickerDialog;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.List;

/**
 * 公司票据列表
 **/
public class CompanyListActivity extends BaseUIFragmentActivity implements CompanyBillRequest.CompanyBillCallback {
    private ListView listView;
    private CompanyBillAdapter adapter;
    private EditText searchInput;
    private String companyId;
    private String month;
    private TextView weekText;
    private ImageView weekImage;
    private LinearLayout emptyView;
    private TextView emptyDesc;
    private Gson parser;
    private SmartRefreshLayout refreshLayout;
    MonthPickerDialog monthPicker = null;
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True only while a load-more request is outstanding. It decides whether the response is
     * appended to the list or replaces it.
     */
    private boolean loadingMore = false;
    private List<CompanyListBean.Company> companyBills;
    private CompanyBillRequest requester = new CompanyBillRequest();

    @Override
    protected void prepare() {

    }

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_bill_list, null);

    }

    @Override
    protected void init() {
        parser = new Gson();
        adapter = new CompanyBillAdapter(this);

    }

    @Override
    protected void setupViews() {
        titleBar.setTitle("票据整理");
        listView = (ListView) findViewById(R.id.sign_history_lv);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_out_layout);
        listView.setAdapter(adapter);
        searchInput = (EditText) findViewById(R.id.edit_search_input);
        weekImage = (ImageView) findViewById(R.id.image_week);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        listView.setEmptyView(emptyView);
        weekText = (TextView) findViewById(R.id.tv_curr_week);
        emptyDesc = (TextView) findViewById(R.id.empty_desc);
        emptyDesc.setText("还没有分配公司");
        // Picking a month restarts paging from the first page before reloading. The label still
        // shows the month as picked, unit included.
        monthPicker = new MonthPickerDialog(this, new MonthPickerDialog.OnMonthSelectedListener() {
            @Override
            public void onMonthSelected(String month) {
                loadingMore = false;
                pageIndex = 1;
                CompanyListActivity.this.month = month;
                // 去掉末尾的单位字符
                CompanyListActivity.this.month = month.substring(0, month.length() - 1);
                weekText.setText(month);
                loadBills();
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 opens the company search, and onActivityResult acts only on
                // result code 1 from it.
                startActivityForResult(new Intent(CompanyListActivity.this, SearchBillActivity.class), 1);
            }
        });
        weekImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPicker.show();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新执行事件
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadingMore = false;
                pageIndex = 1;
                loadBills();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadingMore = true;
                // With pageSize 20, the first load-more moves pageIndex from 1 to 22, so loadBills
                // then asks for indexes 22 to 42.
                pageIndex = pageIndex + pageSize + 1;
                loadBills();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompanyListActivity.this, BillDetailActivity.class);
                // The tapped row's position indexes straight into companyBills, which is the list
                // last given to the adapter.
                intent.putExtra("Company", (Serializable) companyBills.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 carries the chosen company, while the search page returns 2 on cancel,
        // which leaves companyId unchanged. The new companyId is used by the reload in onResume,
        // which Android calls after this method when the activity comes back.
        if (resultCode == 1) {
            ItemEntity entity = (ItemEntity) data.getSerializableExtra("ItemEntity");
            searchInput.setText(entity.getValue());
            companyId = entity.getmID();
        }
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();

        // The title-bar back button and the hardware back key both close an open month picker
        // first, and leave the page only when no picker is showing.
        if (monthPicker != null && monthPicker.isShowing()) {
            monthPicker.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (monthPicker != null && monthPicker.isShowing()) {
                monthPicker.dismiss();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadBills() {
        LoadingUtil.showLoading(this);
        // The end index is pageIndex + pageSize, so a first page asks for indexes 1 to 21.
        requester.requestCompanyBills(this, companyId, month, pageIndex, pageIndex + pageSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the page, including the first start and coming back from the search,
        // reloads from the first page.
        pageIndex = 1;
        loadingMore = false;
        loadBills();
    }

    @Override
    public void onSuccess(String result) {
        LoadingUtil.hideLoading();
        // Both are finished because either a pull-to-refresh or a load-more may be the pending
        // gesture.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        CompanyListBean companyListBean = parser.fromJson(result, CompanyListBean.class);
        List<CompanyListBean.Company> companyList = companyListBean.companyBillList;
        // When a load-more page comes back empty, pageIndex moves back by the step it advanced and
        // the current list is kept.
        if (loadingMore) {
            if (companyList == null || companyList.size() == 0) {
                pageIndex = pageIndex - pageSize - 1;
            } else {
                companyBills.addAll(companyList);
            }
        } else {
            // A first-page load replaces the list with whatever came back, including null or
            // empty.
            companyBills = companyList;
        }
        loadingMore = false;
        adapter.setData(companyBills);
    }

    @Override
    public void onFailure(String error) {
        // A failed load-more undoes its step (for example, 22 back to 1), so the next attempt asks
        // for the same page again.
        if (loadingMore) {
            pageIndex = pageIndex - pageSize - 1;
            loadingMore = false;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        ToastUtil.showMessage(this, error);
        LoadingUtil.hideLoading();
    }
}
