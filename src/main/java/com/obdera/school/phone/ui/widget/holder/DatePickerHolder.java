/*
 * Builds a three-wheel year/month/day picker from the date_layout view and keeps a DateItem with
 * the text of each chosen item, such as "5月" or "15日". setupWheels fills the wheels once at
 * construction: the year wheel spans the 120 years before the current one plus the current year
 * and opens 20 years back, while month and day open at today's month and day. Each wheel change or
 * click rebuilds adapters through updateYear, updateMonth, updateMonthWithCount, updateDays or
 * updateDaysWithCount, and these also write into selectedDate. When the selected year is the
 * current year, the change listeners shrink the month wheel to months up to the current one. In
 * the current month they also shrink the day wheel to days up to today, and callers read the
 * result through getSelectedDate.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.phone.ui.wheel.AbstractWheelTextAdapter;
import com.obdera.school.phone.ui.wheel.NumericWheelAdapter;
import com.obdera.school.phone.ui.wheel.OnWheelChangedListener;
import com.obdera.school.phone.ui.wheel.OnWheelClickedListener;
import com.obdera.school.phone.ui.wheel.WheelView;

import java.util.Calendar;

public class DatePickerHolder extends BaseHolder<Object, Object> {

    protected WheelView monthWheel;
    /**
     * Index i of this wheel is the year (current year - 120 + i), so its 121 items run from 120
     * years ago up to the current year, and index 100 is 20 years ago.
     */
    protected WheelView yearWheel;
    protected WheelView dayWheel;
    protected Context context;
    /**
     * Highest month index (December); getDaysInMonth, updateDays and yearChangedListener clamp the
     * month wheel index into 0..lastMonthIndex before handing it to Calendar.MONTH.
     */
    private int lastMonthIndex = 11;
    /**
     * Text of the chosen item of each wheel, suffix included (for example "5月" or "15日"); the
     * update methods write their field here, and the listeners read it back through getYear and
     * getMonth.
     */
    DateItem selectedDate = new DateItem();
    /**
     * Index i holds month i+1, so indexes match the zero-based Calendar.MONTH values;
     * updateMonthWithCount shows a prefix of this array to hide later months.
     */
    String[] monthNames = {"1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"};

    protected TextView cancelView;
    protected TextView okView;

    /**
     * Inflates date_layout, finds the wheels and the two buttons, then builds the adapters; the
     * height listener is registered before setupWheels but only runs on the first layout pass.
     */
    public DatePickerHolder(Context context) {
        super(View.inflate(context, R.layout.date_layout, null));
        this.context = context;
        monthWheel = (WheelView) rootView.findViewById(R.id.month);
        yearWheel = (WheelView) rootView.findViewById(R.id.year);
        dayWheel = (WheelView) rootView.findViewById(R.id.day);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        okView = (TextView) rootView.findViewById(R.id.tv_ok);
        monthWheel.setDrawShadows(false);
        yearWheel.setDrawShadows(false);
        dayWheel.setDrawShadows(false);
        // Month and day wheels wrap around at their ends, while the year wheel stays bounded.
        monthWheel.setCyclic(true);
        dayWheel.setCyclic(true);
        adjustWheelHeights();
        setupWheels(context);
    }

    /**
     * Returns the live DateItem field, so later wheel changes show up in an object a caller
     * already holds.
     */
    public DateItem getSelectedDate() {
        return selectedDate;
    }

    /**
     * Counts the days of the month the year and month wheels point at. Example: year index 100 is
     * 20 years back; with month index 1 (February) the result is 28, or 29 in a leap year.
     */
    private int getDaysInMonth() {
        Calendar calendar = Calendar.getInstance();
        // Moving to day 1 first keeps the later month change from rolling over: with Calendar's
        // default lenient handling, setting February while on the 31st would land in March and
        // give March's day count.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 120
                + yearWheel.getCurrentItem());
        // Clamps the month index to 0..11 so Calendar.MONTH gets a valid month.
        int selectMonth = Math.max(0, Math.min(monthWheel.getCurrentItem(), lastMonthIndex));
        calendar.set(Calendar.MONTH, selectMonth);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // 构造日历
    protected void setupWheels(Context context) {

        // Month
        Calendar calendar = Calendar.getInstance();
        // Zero-based current month, which is also the index of its name in monthNames.
        int curMonth = calendar.get(Calendar.MONTH);
        MonthAdapter monthAdapter = new MonthAdapter(context, monthNames,
                curMonth);
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(curMonth);
        monthWheel.addChangingListener(monthChangedListener);
        // Clicking a month selects it and then keeps the chosen day inside the new month's length.
        monthWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onClicked(WheelView wheel, int itemIndex) {
                updateMonth(itemIndex);
                int daysInMonth = getDaysInMonth();
                // Clamps in 1-based terms, then turns the result back into an index: day index 30
                // (the 31st) moved to a 30-day month gives min(30, 31) - 1 = 29, the 30th.
                updateDays(Math.min(daysInMonth, dayWheel.getCurrentItem() + 1) - 1);
            }
        });
        selectedDate.month = monthNames[curMonth];

        // Year
        int year = calendar.get(Calendar.YEAR);
        // The year wheel covers year-120..year with item 100 marked for highlighting, so the
        // picker opens 20 years before the current year.
        SuffixNumericAdapter yearNumericAdapter = new YearAdapterForDatePicker(
                this, context, year - 120, year, 100);
        yearWheel.setViewAdapter(yearNumericAdapter);
        yearWheel.setCurrentItem(100);
        yearWheel.addChangingListener(yearChangedListener);
        yearWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onClicked(WheelView wheel, int itemIndex) {
                updateYear(itemIndex);
                int daysInMonth = getDaysInMonth();
                updateDays(Math.min(daysInMonth, dayWheel.getCurrentItem() + 1) - 1);
            }
        });
        // Stores the opening year as text with its suffix, the same form later updates write.
        selectedDate.year = yearNumericAdapter.getItemText(100).toString();

        // Days
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 120
                + yearWheel.getCurrentItem());
        // Points the calendar at the opening year and month so daysInMonth is that month's length;
        // curDay is then read from the same calendar and selects the opening day at index curDay -
        // 1.
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Day items run 1..daysInMonth, so day d sits at index d - 1.
        SuffixNumericAdapter dayNumericAdapter = new DayAdapterForDatePicker(
                this, context, 1, daysInMonth, curDay - 1);

        dayWheel.setViewAdapter(dayNumericAdapter);
        dayWheel.setCurrentItem(curDay - 1);
        dayWheel.addChangingListener(dayChangedListener);
        dayWheel.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onClicked(WheelView wheel, int itemIndex) {
                updateDays(itemIndex);
            }
        });
        // Records the opening day text, for example "15日", matching what the wheel shows.
        selectedDate.day = dayNumericAdapter.getItemText(curDay - 1).toString();
        selectedDate.toString();
    }

    /**
     * Number-wheel adapter shared by the day and year wheels: the base class supplies the numbers
     * from minValue to maxValue, subclasses add a unit through getSuffix, and the item at
     * selectedIndex is drawn black while the others stay grey. Because it is an inner class,
     * subclasses in other files bind it to a DatePickerHolder with a qualified super call.
     */
    class SuffixNumericAdapter extends NumericWheelAdapter {

        /**
         * Index of the item being built, set in getItem and read in configureTextView.
         */
        int currentIndex;
        /**
         * Adapter index of the chosen item, fixed at construction; the update methods create a new
         * adapter whenever the chosen item changes.
         */
        int selectedIndex;

        public SuffixNumericAdapter(Context context, int minValue,
                                    int maxValue, int selectedIndex) {
            super(context, minValue, maxValue);
            this.selectedIndex = selectedIndex;
            // Unselected items are grey at size 17, and configureTextView switches only the
            // selected one to black.
            setTextColor(0xFFACACAC);
            setTextSize(17);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Appends the subclass suffix to the base number text: value 15 with suffix 日 gives
            // "15日".
            CharSequence value = super.getItemText(index);
            CharSequence suffix = getSuffix();
            return value.toString() + suffix;
        }

        /**
         * Suffix hook, empty here; subclasses return 日 or 年.
         */
        public CharSequence getSuffix() {
            return "";
        }

        @Override
        protected void configureTextView(TextView item) {
            super.configureTextView(item);
            // Compares the index recorded by getItem with the chosen index to pick the text color.
            if (currentIndex == selectedIndex) {
                item.setTextColor(0xFF000000);
            }
            item.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Records the index before delegating, so configureTextView, when run during the base
            // call, can compare it with selectedIndex.
            currentIndex = index;
            return super.getItem(index, convertView, parent);
        }
    }

    /**
     * 改变日
     */
    void updateDays(int defaultDay) {
        // Rebuilds the day wheel for the month the year and month wheels point at, selects index
        // defaultDay with animation and stores its text. defaultDay must lie in 0..daysInMonth-1,
        // and the callers clamp it first.
        Calendar calendar = Calendar.getInstance();
        // Goes to day 1 first, for the same rollover reason as in getDaysInMonth.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 120
                + yearWheel.getCurrentItem());
        int selectMonth = Math.max(0, Math.min(lastMonthIndex, monthWheel.getCurrentItem()));
        calendar.set(Calendar.MONTH, selectMonth);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        SuffixNumericAdapter dayNumericAdapter = new DayAdapterForSelectedMonth(this, context, 1,
                daysInMonth, defaultDay);
        dayWheel.setViewAdapter(dayNumericAdapter);
        dayWheel.setCurrentItem(defaultDay, true);
        selectedDate.day = dayNumericAdapter.getItemText(defaultDay).toString();
        selectedDate.toString();
    }

    /**
     * Like updateDays, but the day count comes from the caller instead of the calendar; the
     * listeners pass today's day of month, so the wheel offers only days up to today. Example: on
     * the 12th, days run 1日..12日 and defaultDay 11 picks 12日.
     */
    void updateDaysWithCount(int defaultDay, int daysInMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                + yearWheel.getCurrentItem());
        int selectMonth = Math.max(0, Math.min(lastMonthIndex, monthWheel.getCurrentItem()));
        calendar.set(Calendar.MONTH, selectMonth);
        SuffixNumericAdapter dayNumericAdapter = new DayAdapterWithCount(this, context, 1,
                daysInMonth, defaultDay);
        dayWheel.setViewAdapter(dayNumericAdapter);
        dayWheel.setCurrentItem(defaultDay, true);
        selectedDate.day = dayNumericAdapter.getItemText(defaultDay).toString();
        selectedDate.toString();
    }

    /**
     * 改变月份
     */
    void updateMonth(int selectMonth) {
        // Clamps to 0..11, rebuilds the month wheel with all twelve names and records the chosen
        // name.
        selectMonth = Math.max(0, Math.min(selectMonth, monthNames.length - 1));
        MonthAdapter adapter = new MonthAdapter(context, monthNames, selectMonth);
        monthWheel.setViewAdapter(adapter);
        monthWheel.setCurrentItem(selectMonth, true);
        selectedDate.month = monthNames[selectMonth];
    }

    /**
     * Shows only the first count months and selects selectMonth clamped into that shorter list.
     * Example: with count 5 the wheel shows 1月..5月, and a request for index 8 selects index 4, 5月.
     */
    void updateMonthWithCount(int selectMonth, int count) {
        // With zero months there would be nothing to select, so the wheel is left as it is.
        if (count == 0)
            return;
        // At most the twelve names in monthNames can be shown.
        if (count > 12)
            count = 12;
        String[] tempMonthNames = new String[count];
        for (int i = 0; i < count; i++) {
            tempMonthNames[i] = monthNames[i];
        }
        selectMonth = Math.max(0, Math.min(selectMonth, count - 1));
        MonthAdapter adapter = new MonthAdapter(context, tempMonthNames, selectMonth);
        monthWheel.setViewAdapter(adapter);
        monthWheel.setCurrentItem(selectMonth, true);
        selectedDate.month = tempMonthNames[selectMonth];
    }

    /**
     * 改变年份
     */
    void updateYear(int rightDays) {
        // Rebuilds the year wheel over the same 121-year span and selects index rightDays, which
        // is a year index despite its name; the chosen year's text goes into selectedDate.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        SuffixNumericAdapter adapter = new YearAdapterWithCount(this, context, currentYear - 120, currentYear, rightDays);
        yearWheel.setViewAdapter(adapter);
        yearWheel.setCurrentItem(rightDays, true);
        selectedDate.year = adapter.getItemText(rightDays).toString();
    }

    /**
     * Text adapter over month names that draws the chosen month black and the rest grey;
     * selectedIndex is a field of the base adapter.
     */
    private class MonthAdapter extends AbstractWheelTextAdapter<String> {
        int currentIndex;

        public MonthAdapter(Context context, String[] items, int selectedIndex) {
            super(context, items);
            this.selectedIndex = selectedIndex;
            setTextColor(0xFFACACAC);
            setTextSize(17);
        }

        @Override
        protected void configureTextView(TextView item) {
            super.configureTextView(item);
            if (this.currentIndex == this.selectedIndex) {
                item.setTextColor(0xFF000000);
            }
            item.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View convertView,
                            ViewGroup parent) {
            // Records the index the same way as SuffixNumericAdapter.getItem.
            currentIndex = index;
            return super.getItem(index, convertView, parent);
        }
    }

    // Wheel changed listener
    OnWheelChangedListener dayChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Parses the stored year and month text (for example "5月" gives 5) for comparison with
            // today.
            int _yearValue = selectedDate.getYear();
            int _monthValue = selectedDate.getMonth();
            // Calendar.MONTH is zero-based, hence the + 1. In the current year and month the day
            // wheel is capped at today's day; otherwise it is rebuilt at full length around its
            // current item.
            if (_yearValue == Calendar.getInstance().get(Calendar.YEAR) && _monthValue == Calendar.getInstance().get(Calendar.MONTH) + 1) {
                updateDaysWithCount(newValue, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            } else {
                updateDays(dayWheel.getCurrentItem());
            }
        }
    };

    /**
     * 改变年份
     */
    OnWheelChangedListener yearChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Rebuilds the year wheel first, so selectedDate.year holds the new year before the
            // checks below.
            updateYear(yearWheel.getCurrentItem());
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 120 + yearWheel.getCurrentItem());
            int selectMonth = Math.max(0, Math.min(monthWheel.getCurrentItem(), lastMonthIndex));
            calendar.set(Calendar.MONTH, selectMonth);
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int selectDays = dayWheel.getCurrentItem();
            // Keeps the chosen day within the new month's length: day 29 of February (index 28) in
            // a non-leap year gives min(28, 29) - 1 = 27, the 28th.
            selectDays = Math.min(maxDays, selectDays + 1);
            updateDays(selectDays - 1);
            try {
                // Switching to the current year trims the month wheel to months up to the current
                // one and selects the current month; that call updates selectedDate.month, so the
                // check below then holds and days are capped at today. Any other year gets all
                // twelve months back with the stored month selected.
                if (selectedDate.getYear() == Calendar.getInstance().get(Calendar.YEAR)) {
                    int monthValue = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int dayValue = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    updateMonthWithCount(monthValue - 1, monthValue);
                    if (selectedDate.getMonth() == monthValue) {
                        updateDaysWithCount(dayValue - 1, dayValue);
                    }
                } else {
                    updateMonth(selectedDate.getMonth() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 修改月份
    OnWheelChangedListener monthChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // In the current year the month wheel stays trimmed to months up to the current one,
            // with newValue clamped into it. Reaching the current month caps the days at today,
            // while an earlier month keeps the chosen day within that month's length.
            if (selectedDate.getYear() == Calendar.getInstance().get(Calendar.YEAR)) {
                try {
                    int monthValue = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int dayValue = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    // May rewrite selectedDate.month, so the check below sees the clamped month.
                    updateMonthWithCount(newValue, monthValue);
                    if (selectedDate.getMonth() == monthValue) {
                        updateDaysWithCount(dayValue - 1, dayValue);
                    } else {
                        int maxDays = getDaysInMonth();
                        int selectDays = dayWheel.getCurrentItem();
                        selectDays = Math.min(maxDays, selectDays + 1);
                        updateDays(selectDays - 1);
                    }
                } catch (Exception e) {
                    DebugLog.error("DatePickerHolder", e.toString());
                }
            } else {

                // For other years this reselects the month among all twelve names, then clamps the
                // day as the click listeners do.
                updateMonth(monthWheel.getCurrentItem());
                int maxDays = getDaysInMonth();
                int selectDays = dayWheel.getCurrentItem();
                selectDays = Math.min(maxDays, selectDays + 1);
                updateDays(selectDays - 1);
            }
        }
    };

    // 调整高度
    private void adjustWheelHeights() {
        // Runs once, after the first layout: all three wheels get a third of
        // DensityUtil.screenHeight as their height, then the listener removes itself so later
        // layout passes leave the heights alone.
        yearWheel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams yearLp = yearWheel.getLayoutParams();
                ViewGroup.LayoutParams monthLp = monthWheel.getLayoutParams();
                ViewGroup.LayoutParams dayLp = dayWheel.getLayoutParams();
                int height = DensityUtil.screenHeight / 3;
                yearLp.height = monthLp.height = dayLp.height = height;
                yearWheel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * Date held as wheel texts, each ending in a one-character unit; parsing and formatting strip
     * that last character.
     */
    public static class DateItem {
        public String year = "";
        public String month = "";
        public String day = "";

        public int getYear() {
            return parseValue(year);
        }

        public int getMonth() {
            return parseValue(month);
        }

        @Override
        public String toString() {
            // Formats as year-month-day with month and day padded to two digits: month "3月" and
            // day "7日" give a string ending in "-03-07".
            String yearValue = trimLast(year);

            String monthValue = pad(trimLast(month));
            String dayValue = pad(trimLast(day));
            return yearValue + "-" + monthValue + "-" + dayValue;
        }

        private String pad(String source) {
            // Prefixes two zeros and keeps the last two characters: "3" becomes "003" then "03",
            // and "12" becomes "0012" then "12".
            String result = "00" + source;
            try {
                if (!TextUtils.isEmpty(result) && result.length() > 2) {
                    result = result.substring(result.length() - 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        private String trimLast(String source) {
            // Drops the final character ("12月" gives "12") and returns null for an empty or
            // one-character string.
            String result = null;
            try {
                if (!TextUtils.isEmpty(source) && source.length() > 1) {
                    result = source.substring(0, source.length() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        private int parseValue(String source) {
            // Gives the number in the text without its unit, or 0 when the text is empty, one
            // character long or not a number.
            int result = 0;
            try {
                String value = trimLast(source);
                if (!TextUtils.isEmpty(value)) {
                    result = Integer.valueOf(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * The holder attaches no listener to this view or to the OK view, so callers add their own.
     */
    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getOkView() {
        return okView;
    }
}
