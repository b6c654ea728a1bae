package com.zenvarix.terminal.app.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.biz.widget.picker.AddressPicker;
import com.zenvarix.terminal.app.model.entity.AreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The address picker over the area tree (AreaBean: areas, their cities, their districts): three
 * wheels, each following the one before it. OK reports the chosen names and positions to the
 * AddressPicker.OnAddressPickListener.
 */
public class AreaPicker {

    private final Activity mActivity;
    private final List<AreaBean> mAreas;
    private int mProvinceIndex;
    private int mCityIndex;
    private int mCountyIndex;
    private AddressPicker.OnAddressPickListener mListener;

    public AreaPicker(Activity activity, List<AreaBean> areas) {
        mActivity = activity;
        mAreas = areas == null ? new ArrayList<>() : areas;
    }

    /**
     * Preselects the wheels by name; a name not found leaves that wheel (and those after it) at
     * the first entry.
     */
    public void setSelectedItem(String province, String city, String county) {
        mProvinceIndex = 0;
        mCityIndex = 0;
        mCountyIndex = 0;
        for (int i = 0; i < mAreas.size(); i++) {
            if (!TextUtils.isEmpty(province) && province.equals(mAreas.get(i).name)) {
                mProvinceIndex = i;
                List<AreaBean.CitiesBean> cities = cities(i);
                for (int j = 0; j < cities.size(); j++) {
                    if (!TextUtils.isEmpty(city) && city.equals(cities.get(j).name)) {
                        mCityIndex = j;
                        List<AreaBean.CitiesBean.DistrictsBean> districts = districts(i, j);
                        for (int k = 0; k < districts.size(); k++) {
                            if (!TextUtils.isEmpty(county) && county.equals(districts.get(k).name)) {
                                mCountyIndex = k;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    public void setOnAddressPickListener(AddressPicker.OnAddressPickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mAreas.isEmpty()) {
            return;
        }
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        NumberPicker provincePicker = new NumberPicker(mActivity);
        NumberPicker cityPicker = new NumberPicker(mActivity);
        NumberPicker countyPicker = new NumberPicker(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        layout.addView(provincePicker, params);
        layout.addView(cityPicker, new LinearLayout.LayoutParams(params));
        layout.addView(countyPicker, new LinearLayout.LayoutParams(params));

        List<String> names = new ArrayList<>();
        for (AreaBean area : mAreas) {
            names.add(area.name);
        }
        fill(provincePicker, names, mProvinceIndex);
        fillCities(cityPicker, countyPicker);
        provincePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mProvinceIndex = newVal;
            mCityIndex = 0;
            mCountyIndex = 0;
            fillCities(cityPicker, countyPicker);
        });
        cityPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mCityIndex = newVal;
            mCountyIndex = 0;
            fillCounties(countyPicker);
        });
        countyPicker.setOnValueChangedListener((picker, oldVal, newVal) -> mCountyIndex = newVal);

        new AlertDialog.Builder(mActivity)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    pick();
                    dialog.dismiss();
                })
                .show();
    }

    private void pick() {
        if (mListener == null) {
            return;
        }
        List<AreaBean.CitiesBean> cities = cities(mProvinceIndex);
        AreaBean.CitiesBean city = mCityIndex < cities.size() ? cities.get(mCityIndex) : null;
        List<AreaBean.CitiesBean.DistrictsBean> districts = districts(mProvinceIndex, mCityIndex);
        AreaBean.CitiesBean.DistrictsBean county = mCountyIndex < districts.size() ? districts.get(mCountyIndex) : null;
        mListener.onAddressPicked(mAreas.get(mProvinceIndex).name, city == null ? "" : city.name,
                county == null ? "" : county.name);
        mListener.onPicked(mProvinceIndex, mCityIndex, mCountyIndex);
    }

    private List<AreaBean.CitiesBean> cities(int province) {
        List<AreaBean.CitiesBean> cities = mAreas.get(province).cities;
        return cities == null ? new ArrayList<>() : cities;
    }

    private List<AreaBean.CitiesBean.DistrictsBean> districts(int province, int city) {
        List<AreaBean.CitiesBean> cities = cities(province);
        if (city >= cities.size() || cities.get(city).districts == null) {
            return new ArrayList<>();
        }
        return cities.get(city).districts;
    }

    private void fillCities(NumberPicker cityPicker, NumberPicker countyPicker) {
        List<String> names = new ArrayList<>();
        for (AreaBean.CitiesBean city : cities(mProvinceIndex)) {
            names.add(city.name);
        }
        fill(cityPicker, names, mCityIndex);
        fillCounties(countyPicker);
    }

    private void fillCounties(NumberPicker countyPicker) {
        List<String> names = new ArrayList<>();
        for (AreaBean.CitiesBean.DistrictsBean district : districts(mProvinceIndex, mCityIndex)) {
            names.add(district.name);
        }
        fill(countyPicker, names, mCountyIndex);
    }

    private static void fill(NumberPicker picker, List<String> names, int selected) {
        if (names.isEmpty()) {
            names.add("");
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        picker.setValue(Math.min(selected, names.size() - 1));
        picker.setWrapSelectorWheel(false);
    }
}
