package com.biz.widget.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with three wheels, province, city and district, each following the one before it.
 * OK reports the chosen names and positions to the {@link OnAddressPickListener}.
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);

        void onPicked(int provincePosition, int cityPosition, int countyPosition);
    }

    private final Activity mActivity;
    private final List<Province> mProvinces;
    private int mProvinceIndex;
    private int mCityIndex;
    private int mCountyIndex;
    private OnAddressPickListener mListener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        mActivity = activity;
        mProvinces = provinces == null ? new ArrayList<>() : provinces;
    }

    /**
     * Preselects the wheels by name; a name not found leaves that wheel (and those after it) at
     * the first entry.
     */
    public void setSelectedItem(String province, String city, String county) {
        mProvinceIndex = 0;
        mCityIndex = 0;
        mCountyIndex = 0;
        for (int i = 0; i < mProvinces.size(); i++) {
            if (!TextUtils.isEmpty(province) && province.equals(mProvinces.get(i).getName())) {
                mProvinceIndex = i;
                List<City> cities = mProvinces.get(i).getCities();
                for (int j = 0; j < cities.size(); j++) {
                    if (!TextUtils.isEmpty(city) && city.equals(cities.get(j).getName())) {
                        mCityIndex = j;
                        List<County> counties = cities.get(j).getDistricts();
                        for (int k = 0; k < counties.size(); k++) {
                            if (!TextUtils.isEmpty(county) && county.equals(counties.get(k).getName())) {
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

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mProvinces.isEmpty()) {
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

        List<String> provinceNames = new ArrayList<>();
        for (Province province : mProvinces) {
            provinceNames.add(province.getName());
        }
        fill(provincePicker, provinceNames, mProvinceIndex);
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
        Province province = mProvinces.get(mProvinceIndex);
        List<City> cities = province.getCities();
        City city = mCityIndex < cities.size() ? cities.get(mCityIndex) : null;
        List<County> counties = city == null ? new ArrayList<>() : city.getDistricts();
        County county = mCountyIndex < counties.size() ? counties.get(mCountyIndex) : null;
        mListener.onAddressPicked(province.getName(), city == null ? "" : city.getName(),
                county == null ? "" : county.getName());
        mListener.onPicked(mProvinceIndex, mCityIndex, mCountyIndex);
    }

    private void fillCities(NumberPicker cityPicker, NumberPicker countyPicker) {
        List<String> names = new ArrayList<>();
        for (City city : mProvinces.get(mProvinceIndex).getCities()) {
            names.add(city.getName());
        }
        fill(cityPicker, names, mCityIndex);
        fillCounties(countyPicker);
    }

    private void fillCounties(NumberPicker countyPicker) {
        List<String> names = new ArrayList<>();
        List<City> cities = mProvinces.get(mProvinceIndex).getCities();
        if (mCityIndex < cities.size()) {
            for (County county : cities.get(mCityIndex).getDistricts()) {
                names.add(county.getName());
            }
        }
        fill(countyPicker, names, mCountyIndex);
    }

    private static void fill(NumberPicker picker, List<String> names, int selected) {
        if (names.isEmpty()) {
            names.add("");
        }
        // The values must be cleared before the range shrinks below their length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        picker.setValue(Math.min(selected, names.size() - 1));
        picker.setWrapSelectorWheel(false);
    }
}
