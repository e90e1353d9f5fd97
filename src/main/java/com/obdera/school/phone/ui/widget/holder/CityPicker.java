/*
 * Province-and-city picker on DatePickerHolder's wheels: the year wheel lists provinces, the day
 * wheel lists the chosen province's cities and the month wheel is hidden. setupWheels takes
 * provinces from ProvinceDataUtil, loading them asynchronously when none are cached, and only once
 * data exists does setupListeners select province 0 and its first city and attach change and click
 * listeners. Each selection goes through updateProvince or updateCity, which rebuild the wheel
 * adapter to highlight the chosen row and record the name and id in a Selection2 that
 * getDaysInMonth returns. The province list is static, so all instances share it.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.school.phone.entity.City;
import com.obdera.school.phone.entity.Province;
import com.obdera.school.phone.ui.wheel.ListWheelAdapter;
import com.obdera.school.phone.ui.wheel.OnWheelChangedListener;
import com.obdera.school.phone.ui.wheel.OnWheelClickedListener;
import com.obdera.school.phone.ui.wheel.WheelView;
import com.obdera.school.phone.util.ProvinceDataUtil;

import java.util.List;

public class CityPicker extends DatePickerHolder {

	/**
	 * The city list now on the day wheel, kept so the day wheel's listeners can look up the chosen
	 * city.
	 */
	List<City> cities;

	@Override
	protected void setupWheels(final Context context) {
		provinces = ProvinceDataUtil.provinces;
		if (provinces != null && !provinces.isEmpty()) {
			setupListeners();
		} else {
			// If loading fails or returns nothing, no listeners are attached and selection stays
			// null.
			ProvinceDataUtil.loadProvinces(context, new ResultCallback<List<Province>>() {

				@Override
				public void onSuccess(List<Province> t) {
					if (t != null && !t.isEmpty()) {
						provinces = t;
						setupListeners();
					}
				}

				@Override
				public void onPrepare() {
				}

				@Override
				public void onError(String message) {
				}
			});
		}

	}

	private void updateProvince(int selectedIndex) {
		try {
			if (provinces != null && !provinces.isEmpty()) {
				// A new adapter per selection, because the highlighted row is fixed when the
				// adapter is built.
				WheelTextAdapter<Province> adapter = new WheelTextAdapter<Province>(context, provinces, selectedIndex);
				yearWheel.setViewAdapter(adapter);
				yearWheel.setCurrentItem(selectedIndex, true);
				if (selection == null) {
					// Created on the first selection; getDaysInMonth returns null before that.
					selection = new Selection2();
				}
				selection.provinceName = adapter.getItemText(selectedIndex).toString();
				selection.provinceId = provinces.get(selectedIndex).getProvinceID();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateCity(List<City> cityList, int selectedIndex) {
		try {
			if (cityList != null && !cityList.isEmpty()) {
				// Remembered for later day-wheel events.
				cities = cityList;
				WheelTextAdapter<City> adapter = new WheelTextAdapter<City>(this.context, cityList, selectedIndex);
				this.dayWheel.setViewAdapter(adapter);
				this.dayWheel.setCurrentItem(selectedIndex, true);
				if (this.selection == null) {
					this.selection = new Selection2();
				}
				this.selection.cityName = adapter.getItemText(selectedIndex).toString();
				this.selection.cityId = cityList.get(selectedIndex).getCityID();
				selection.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CityPicker(Context context) {
		super(context);
		// Only two wheels are shown: provinces and cities.
		this.monthWheel.setVisibility(View.GONE);
		// The city list does not wrap around from its last entry back to its first.
		this.dayWheel.setCyclic(false);
	}

	private void setupListeners() {
		// Selects the first province before any listener exists, so this does not trigger them.
		updateProvince(0);
		yearWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateProvince(yearWheel.getCurrentItem());
				// A province change resets the city wheel to that province's first city.
				updateCity(provinces.get(yearWheel.getCurrentItem()).getCitys(), 0);
			}
		});
		yearWheel.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onClicked(WheelView wheel, int index){
				// A click passes the tapped index directly, giving the same province-then-city
				// reset as scrolling.
				updateProvince(index);
				updateCity(provinces.get(index).getCitys(), 0);
			}
		});
		updateCity(provinces.get(0).getCitys(), 0);
		dayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Uses the stored list of the current province, not a fresh lookup.
				updateCity(cities, dayWheel.getCurrentItem());
			}
		});
		dayWheel.addClickingListener(new OnWheelClickedListener() {

			@Override
			public void onClicked(WheelView wheel, int index) {
				updateCity(cities, index);
			}
		});
	}
	
	/**
	 * Static, so a list loaded by one picker is reused by later pickers.
	 */
	private static List<Province> provinces;

	class WheelTextAdapter<T> extends ListWheelAdapter<T> {

		/**
		 * configureTextView compares the row last passed to getItem with selectedIndex.
		 */
		int currentIndex;
		int selectedIndex;

		@Override
		protected void configureTextView(TextView textView) {
			super.configureTextView(textView);
			if (currentIndex == selectedIndex) {
				// The selected row is drawn black; every other row keeps the gray set in the
				// constructor.
				textView.setTextColor(0xff000000);
			}
			textView.setTypeface(Typeface.SANS_SERIF);
		}

		public WheelTextAdapter(Context context, List<T> list, int selectedIndex) {
			super(context, list);
			this.selectedIndex = selectedIndex;
			setTextColor(0xffacacac);
			setTextGravity(Gravity.CENTER);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentIndex = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Returns the province/city selection, not day data; it is null until a selection has been
	 * made.
	 */
	public Selection2 getDaysInMonth() {
		return this.selection;
	}

	Selection2 selection;

	/**
	 * Holds the chosen province and city ids and names; toString joins the two names, so
	 * "Guangdong" and "Guangzhou" give "GuangdongGuangzhou".
	 */
	public static class Selection2 {
		public int provinceId;
		public int cityId;
		public String provinceName = "";
		public String cityName = "";

		@Override
		public String toString() {
			return this.provinceName + this.cityName;
		}
	}

}
