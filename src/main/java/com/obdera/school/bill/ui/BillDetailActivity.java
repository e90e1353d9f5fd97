/*
 * Shows a company's bills for one month as swipeable photo pages, with a horizontal category menu
 * for filing the current bill. loadBills sends a request through BillDataRequest, and its
 * callbacks drive the screen. onBillsLoaded parses the JSON, rebuilds the menu and chooses the
 * list to page through, while onLabelSet drops the filed bill from that list. reorgIndex is the
 * shared mode flag. At -1 the unsorted list is shown; any other value shows the category at that
 * menu index, which is then left out of the menu so bills can only be moved to other categories.
 */
package com.obdera.school.bill.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.bill.util.BillImageHelper;
import com.obdera.school.bill.adapter.BillDetailPageAdapter;
import com.obdera.school.bill.adapter.MenuAdapter;
import com.obdera.school.bill.adapter.MenuViewHolder;
import com.obdera.school.bill.bean.BillDetailBean;
import com.obdera.school.bill.bean.BillMenuBean;
import com.obdera.school.bill.bean.CompanyListBean;
import com.obdera.school.bill.view.ConfirmDialog;
import com.obdera.school.bill.view.TipDialog;
import com.obdera.school.faq.widget.ViewPagerFixed;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class BillDetailActivity extends BaseUIFragmentActivity implements
        BillDataRequest.BillDataCallback {
    private TextView titleView;
    private TextView timeView;
    private TextView numView;
    private TextView fixView;
    private TextView markView;
    private TextView emptyText;
    private ViewPagerFixed pager;
    private TextView leftBar;
    private ImageView markToggle;
    private ImageView rotateButton;
    private BillDetailPageAdapter billPageAdapter;
    private MenuAdapter<BillMenuBean> menuAdapter;
    private LinearLayout markLayout;
    private LinearLayout emptyLayout;
    private RecyclerView menuRecycler;
    private CompanyListBean.Company company;
    private BillDetailBean billDetail;
    /**
     * Results come back through the BillDataCallback methods of this activity, each of which
     * dismisses the loading dialog.
     */
    private BillDataRequest presenter = new BillDataRequest();
    /**
     * Replaced by buildMenuItems on every load, so an index into it is only meaningful against the
     * list that was current when it was taken.
     */
    private List<BillMenuBean> menuItems;
    private Gson gson = new Gson();
    private RelativeLayout realTop;
    private RelativeLayout realBottom;
    /**
     * False while a drag is in progress and true once the pager settles or rests; used to tell a
     * swipe that moved nothing from one that changed page.
     */
    private boolean pageIdle;
    /**
     * -1 means the unsorted bills are shown; otherwise it is the position, in the menu list of the
     * previous load, of the category being reviewed.
     */
    private int reorgIndex = -1;
    /**
     * menuId and billId are filled in by the confirm dialog just before reassignBill sends them.
     */
    private String menuId;
    private String billId;
    /**
     * Menu position of the category a bill is being filed into, so onLabelSet can raise that
     * category's count.
     */
    private int menuPosition;
    /**
     * The list the pager is showing; it is the same list object taken from billDetail, and filed
     * bills are removed from it in place.
     */
    private List<BillDetailBean.Bill> bills;

    @Override
    protected void initListeners() {

    }

    @Override
    protected View createBodyView() {
        // Keeps the screen on while bills are being viewed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return LayoutInflater.from(this).inflate(R.layout.activity_bill_detail, null);
    }

    @Override
    protected void initData() {
        // The rest of the screen reads company without a null check, so this extra must be
        // supplied when the activity is started.
        company = (CompanyListBean.Company) getIntent().getSerializableExtra("Company");
        // The tip dialog appears on every visit until the user ticks never remind, which stores
        // the flag checked here.
        if (!AppPreferences.getInstance().getBoolean("BillDetailTipDialog", false)) {
            new TipDialog(BillDetailActivity.this, R.style.MyDialogStyle,
                    new TipDialog.TipDialogListener() {
                        @Override
                        public void onResult(boolean neverRemind) {
                            if (neverRemind) {
                                AppPreferences.getInstance().saveBoolean("BillDetailTipDialog", true);
                            }
                        }
                    }).show();
        }
        loadBills();

    }

    private void loadBills() {
        LoadingDialog.show(BillDetailActivity.this);
        // The response arrives in onBillsLoaded or onBillsFailed.
        presenter.requestBills(this, company.companyID, company.year, company.month);
    }

    /**
     * Menu ids go to the server as the label for a bill, and the list order is the on-screen
     * order. That is why month-end (id 7) comes last, after ids 9 and 10.
     */
    private void buildMenuItems() {
        menuItems = new ArrayList<>();
        menuItems.add(new BillMenuBean(1, billDetail.saleList.size(), R.drawable.bill_normal_1,
                "销售"));
        menuItems.add(new BillMenuBean(2, billDetail.buyList.size(), R.drawable.bill_normal_2,
                "采购"));
        menuItems.add(new BillMenuBean(3, billDetail.costList.size(), R.drawable.bill_normal_3,
                "费用"));
        menuItems.add(new BillMenuBean(4, billDetail.accountList.size(), R.drawable.bill_normal_4,
                "收款"));
        menuItems.add(new BillMenuBean(5, billDetail.payList.size(), R.drawable.bill_normal_5,
                "付款"));
        menuItems.add(new BillMenuBean(6, billDetail.tranList.size(), R.drawable.bill_normal_6,
                "转账"));
        // Only the cost and salary lists may be missing from the response; a missing list is shown
        // with a count of 0.
        if (billDetail.primeList != null) {
            menuItems.add(new BillMenuBean(9, billDetail.primeList.size(),
                    R.drawable.bill_normal_8, "成本"));
        } else {
            menuItems.add(new BillMenuBean(9, 0, R.drawable.bill_normal_8, "成本"));
        }
        if (billDetail.salaryList != null) {
            menuItems.add(new BillMenuBean(10, billDetail.salaryList.size(),
                    R.drawable.bill_normal_9, "工资"));
        } else {
            menuItems.add(new BillMenuBean(10, 0, R.drawable.bill_normal_9, "工资"));
        }
        menuItems.add(new BillMenuBean(7, billDetail.monthList.size(),
                R.drawable.bill_normal_7, "月末事项"));

    }

    @Override
    protected void initViews() {
        leftBar = (TextView) findViewById(R.id.bar_left);
        titleView = (TextView) findViewById(R.id.bar_title);
        fixView = (TextView) findViewById(R.id.tv_fix);
        titleView.setText(company.companyName);
        timeView = (TextView) findViewById(R.id.bar_time);
        timeView.setText(company.year + "-" + company.month);
        numView = (TextView) findViewById(R.id.bar_num);
        markView = (TextView) findViewById(R.id.tv_mark);
        markToggle = (ImageView) findViewById(R.id.bar_image);
        emptyLayout = (LinearLayout) findViewById(R.id.linear_empty);
        markLayout = (LinearLayout) findViewById(R.id.linear_mark);
        emptyText = (TextView) findViewById(R.id.empty_desc);
        pager = (ViewPagerFixed) findViewById(R.id.viewpager);
        rotateButton = (ImageView) findViewById(R.id.image_change);
        menuRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        realTop = (RelativeLayout) findViewById(R.id.real_top);
        realBottom = (RelativeLayout) findViewById(R.id.real_bottom);
        // While a category is being reviewed, the back arrow returns to the unsorted list instead
        // of closing the screen; onBackPressed follows the same rule.
        leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reorgIndex != -1) {
                    loadBills();
                    // The reload is handled as the unsorted view once reorgIndex is back at -1.
                    reorgIndex = -1;
                } else {
                    finish();
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                BillDetailBean.Bill bill = bills.get(position);
                // Refreshes the remark text for the newly shown bill so an open remark panel
                // matches the page.
                if (!TextUtils.isEmpty(bill.billMark)) {
                    markView.setText("  " + bill.billMark);
                } else {
                    markView.setText("票据未添加备注");
                }
                // The position counter is only shown when reviewing a category; the unsorted view
                // shows a remaining count instead, set in refreshViews.
                if (reorgIndex != -1) {
                    numView.setText(position + 1 + "/" + bills.size());
                    fixView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A drag on the last page that ends without a settle (state goes DRAGGING
                        // then IDLE) leaves pageIdle false, so the "last one" toast appears only
                        // when the user tries to swipe past the end.
                        if (pager.getCurrentItem() == billPageAdapter.getCount() - 1 && !pageIdle) {
                            ToastUtil.show(BillDetailActivity.this, "已是最后一张");
                        }
                        pageIdle = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        pageIdle = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        pageIdle = true;
                        break;
                }
            }
        });
        markToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark is re-read from the current bill before toggling, so the panel never
                // shows a stale remark.
                BillDetailBean.Bill bill = bills.get(pager.getCurrentItem());
                if (!TextUtils.isEmpty(bill.billMark)) {
                    markView.setText("  " + bill.billMark);
                } else {
                    markView.setText("票据未添加备注");
                }
                if (markLayout.isShown()) {
                    markLayout.setVisibility(View.GONE);
                } else {
                    markLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the page adapter returning the live fragment for the current position;
                // rotation is applied only to that page's photo.
                BillDetailFragment fragment = (BillDetailFragment) billPageAdapter
                        .getFragment(pager.getCurrentItem());
                fragment.rotatePhoto();
            }
        });
    }

    /**
     * Files the current bill under menuId; success comes back in onLabelSet.
     */
    private void reassignBill() {
        LoadingDialog.show(BillDetailActivity.this);
        presenter.setBillLabel(this, billId, menuId);

    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onBillsLoaded(String json) {
        LoadingDialog.dismiss();
        billDetail = gson.fromJson(json, BillDetailBean.class);
        // The category name is read from the old menu list before buildMenuItems replaces it,
        // because reorgIndex points into that old list.
        String toRemove = null;
        if (reorgIndex != -1) {
            toRemove = menuItems.get(reorgIndex).name;
        }
        buildMenuItems();
        //移除新的menuItems中重复的标签
        if (reorgIndex != -1) {
            // Removes the category being reviewed, at its first match by name, so the menu only
            // offers moving a bill to another category.
            for (int i = 0; i < menuItems.size(); i++) {
                if (menuItems.get(i).name.equals(toRemove)) {
                    menuItems.remove(i);
                    break;
                }
            }
            menuAdapter.setData(menuItems);
        }

        if (reorgIndex != -1) {
            leftBar.setText(toRemove + "类");
            // Maps the reviewed category name back to its bill list. The names must match those
            // given in buildMenuItems.
            switch (toRemove) {
                case "销售":
                    bills = billDetail.saleList;
                    break;
                case "采购":
                    bills = billDetail.buyList;
                    break;
                case "费用":
                    bills = billDetail.costList;
                    break;
                case "收款":
                    bills = billDetail.accountList;
                    break;
                case "付款":
                    bills = billDetail.payList;
                    break;
                case "转账":
                    bills = billDetail.tranList;
                    break;
                case "月末事项":
                    bills = billDetail.monthList;
                    break;
                case "成本":
                    bills = billDetail.primeList;
                    break;
                case "工资":
                    bills = billDetail.salaryList;
                    break;
            }

        } else {
            // In the default view only bills not yet filed are shown.
            bills = billDetail.noPlanList;
            leftBar.setText("未整理");
        }
        // The adapters are built on the first load only; later loads just swap their data so the
        // views keep their layout managers.
        if (menuAdapter == null) {
            menuAdapter = new MenuAdapter<BillMenuBean>(this, menuItems,
                    R.layout.item_bill_menu) {
                @Override
                public void convert(MenuViewHolder holder, BillMenuBean billDetailBean, int
                        position, boolean isScrolling) {
                    ImageView image = (ImageView) holder.getView(R.id.image);
                    TextView num = (TextView) holder.getView(R.id.num);
                    TextView desc = (TextView) holder.getView(R.id.tv_name);
                    // A zero count is hidden with INVISIBLE rather than GONE, which keeps every
                    // menu cell the same size.
                    if (billDetailBean.num == 0) {
                        num.setVisibility(View.INVISIBLE);
                    } else {
                        num.setVisibility(View.VISIBLE);
                        num.setText(billDetailBean.num + "");
                    }
                    desc.setText(billDetailBean.name);
                    image.setImageDrawable(BillDetailActivity.this.getResources().getDrawable(billDetailBean.picUrl));
                }
            };
            menuRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                    .HORIZONTAL, false));
            menuRecycler.setAdapter(menuAdapter);
        } else {
            menuAdapter.setData(menuItems);
        }
        if (billPageAdapter == null) {
            // Each page fragment receives toggleListener so that tapping a photo shows or hides
            // the top and bottom bars.
            billPageAdapter = new BillDetailPageAdapter
                    (getSupportFragmentManager(), bills, new BillDetailPageAdapter
                            .PageFragmentProvider() {
                        @Override
                        public BillDetailFragment.ToggleListener getToggleListener() {
                            return toggleListener;
                        }

                    });
            pager.setAdapter(billPageAdapter);


        } else {
            billPageAdapter.setBills(bills);
        }

        refreshViews();
        // Called after every load, so the click listeners always see the current menuItems and
        // mode.
        bindMenuListeners();
    }

    private void bindMenuListeners() {
        // 添加菜单条目的点击监听
        menuAdapter.setOnItemClickListener(new MenuAdapter.OnMenuClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, final int position) {
                // With no bill on screen there is nothing to file, so the tap is ignored.
                if (bills == null || bills.size() <= 0) {
                    return;
                }
                // Saved before the dialog opens because onLabelSet needs it after the request
                // returns.
                menuPosition = position;
                String msg;
                if (reorgIndex == -1) {
                    msg = "整理到  " + menuItems.get(position).name + "类";
                } else {
                    msg = "重新整理到  " + menuItems.get(position).name + "类";
                }

                final ConfirmDialog dialog = new ConfirmDialog(BillDetailActivity.this);
                dialog.show();
                ConfirmDialog.ConfirmDialogViews views = dialog.getViews();
                views.messageText.setText(msg);
                views.confirmButton.setText("确定");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        BillMenuBean billMenuBean = menuItems.get(position);

                        menuId = billMenuBean.id + "";
                        // The bill id is read when the user confirms, not when the menu was
                        // tapped, so it is the page showing at that moment.
                        billId = bills.get(pager.getCurrentItem()).billID;
                        reassignBill();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Made non-cancellable so the dialog closes only through one of its two buttons.
                dialog.setCancelable(false);
            }
        });

        // A long press switches to reviewing that category. Confirming stores its menu position in
        // reorgIndex and reloads, and onBillsLoaded then uses it.
        menuAdapter.setOnItemLongClickListener(new MenuAdapter.OnMenuLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, final int position) {
                String msg = "查看已整理到" + menuItems.get(position).name + "类的票据";

                final ConfirmDialog dialog = new ConfirmDialog(BillDetailActivity.this);
                dialog.show();
                ConfirmDialog.ConfirmDialogViews views = dialog.getViews();
                views.messageText.setText(msg);
                views.confirmButton.setText("确定");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        reorgIndex = position;
                        loadBills();
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(false);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onLabelSet(String json) {
        LoadingDialog.dismiss();
        // The filed bill is dropped from the list locally rather than reloading. For example,
        // filing page 3 of 5 leaves 4 bills, and the pager shows the one that followed.
        bills.remove(pager.getCurrentItem());
        billPageAdapter.setBills(bills);
        refreshViews();

        //目标分类的票据数加一
        menuItems.get(menuPosition).num += 1;
        menuAdapter.setData(menuItems);
    }

    private void refreshViews() {
        // An empty or missing list hides the page controls and shows a message. The message
        // differs between the unsorted view (all filed) and category review (no bills).
        if (bills == null || bills.size() == 0) {
            numView.setVisibility(View.GONE);
            markToggle.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            if (reorgIndex == -1) {
                emptyText.setText("票据已全部整理！");
            } else {
                emptyText.setText("无票据");
            }
        } else {
            numView.setVisibility(View.VISIBLE);
            markToggle.setVisibility(View.VISIBLE);
            rotateButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        if (reorgIndex == -1) {
            // In the unsorted view the label counts what is left to file, e.g. "未整理4张" after
            // filing one of five.
            numView.setText("未整理" + bills.size() + "张");
            fixView.setVisibility(View.GONE);
        } else {
            if (bills != null) {
                // getCurrentItem is zero-based, so the first page reads 1/N.
                numView.setText(pager.getCurrentItem() + 1 + "/" + bills.size());
                fixView.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onBillsFailed(String error) {
        LoadingDialog.dismiss();
        ToastUtil.show(BillDetailActivity.this, error);
    }

    @Override
    public void onLabelFailed(String error) {
        LoadingDialog.dismiss();
        ToastUtil.show(BillDetailActivity.this, error);
    }

    /**
     * Bars slide from beyond their own edges. The top bar moves from minus its height to 0, and
     * the bottom bar from plus its height to 0; hiding runs the same slides in reverse.
     */
    private void toggleBars(boolean appear) {
        if (appear) {
            realBottom.setVisibility(View.VISIBLE);
            realTop.setVisibility(View.VISIBLE);
            realTop.startAnimation(createSlideAnimation(0, 0, realTop.getHeight() * -1, 0, true));
            realBottom.startAnimation(createSlideAnimation(0, 0, realBottom.getHeight(), 0, true));
        } else {
            realTop.startAnimation(createSlideAnimation(0, 0, 0, realTop.getHeight() * -1, false));
            realBottom.startAnimation(createSlideAnimation(0, 0, 0, realBottom.getHeight(),
                    false));
            realTop.setVisibility(View.GONE);
            realBottom.setVisibility(View.GONE);
        }
    }

    /**
     * All bar slides share a 300 ms duration. fillAfter keeps the end position once the animation
     * finishes.
     */
    private TranslateAnimation createSlideAnimation(float fromX, float toX, float fromY, float
            toY, boolean fillAfter) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setFillAfter(fillAfter);
        animation.setDuration(300);
        return animation;
    }

    /**
     * Passed to every page fragment; a tap on the photo first closes the remark panel, then flips
     * both bars based on whether the bottom bar is showing.
     */
    public BillDetailFragment.ToggleListener toggleListener = new BillDetailFragment
            .ToggleListener() {
        @Override
        public void onToggle() {
            if (markLayout.isShown()) {
                markLayout.setVisibility(View.GONE);
            }
            if (realBottom.isShown()) {
                toggleBars(false);
            } else {
                toggleBars(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bill image cache when the screen closes, and drops the page adapter
        // reference.
        BillImageHelper.clearCache();
        billPageAdapter = null;
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow: leave category review before leaving the screen.
        if (reorgIndex != -1) {
            loadBills();
            reorgIndex = -1;
        } else {
            finish();
        }
    }
}
