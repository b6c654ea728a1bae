/*
 * Drives a province, city and district picker row backed by BankVerifyViewModel.getAreaList, which
 * takes a level constant and the parent area code. Codes are kept in provinceCode, cityCode and
 * districtCode, and names in the three text fields. A pick cascades: the province watcher fetches
 * cities and fills in the first one, then the city watcher does the same for districts, so one
 * province tap can end with all three fields filled. isFirst, raised by setProvinceName and
 * cleared by any click, stops both watchers so prefilled values stay. setViewModel and
 * setBaseFragment must be set before a field is clicked.
 */
package com.zenvarix.terminal.app.ui.bankcertification.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.bankcertification.BankVerifyViewModel;
import com.zenvarix.terminal.app.ui.bankcertification.entity.AreaEntity;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 省/市/区 地址选择
 */
public class AreaViewHolder extends BaseViewHolder {
    // 省
    private TextView edProvince;
    // 市
    private TextView edCity;
    // 区
    private TextView edDistrict;
    private TextView tvTitle;
    private TextView textView01;
    private LinearLayout llDistrict;

    private BankVerifyViewModel mViewMode;
    private BaseFragment mBaseFragment;
    private CommonAdapter<AreaEntity> mAdapter;
    private Context mContext;
    // 省份
    private String provinceCode;
    // 市
    private String cityCode;
    // 区
    private String districtCode;
    // 省
    private final int PRONVINCE = 1;
    // 市
    private final int CITY = 2;
    // 区
    private final int DISTRICT = 3;

    /**
     * While this is true, both text watchers return early, so setProvinceName followed by
     * setCityName keeps the given city and district instead of fetching first entries.
     */
    private boolean isFirst = false;

    public AreaViewHolder(View itemView) {
        super(itemView);
        edProvince = itemView.findViewById(R.id.ed_province);
        edCity = itemView.findViewById(R.id.ed_city);
        edDistrict = itemView.findViewById(R.id.ed_district);
        tvTitle = itemView.findViewById(R.id.tv_title);
        textView01 = itemView.findViewById(R.id.textView01);
        llDistrict = itemView.findViewById(R.id.llDistrict);
    }


    /**
     * Inflates with attachToRoot false and then adds the row to parent itself, so the view is
     * already attached when the holder is returned; each call adds one more row.
     */
    public static AreaViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_layout, parent, false);
        parent.addView(view);
        AreaViewHolder holder = new AreaViewHolder(view);
        return holder;
    }

    public AreaViewHolder setTitle(String text) {
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
        return this;
    }

    public AreaViewHolder setRequired(boolean mRequired) {
        if (textView01 != null) {
            textView01.setVisibility(mRequired ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public AreaViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    public AreaViewHolder setViewModel(BankVerifyViewModel viewModel) {
        this.mViewMode = viewModel;
        return this;
    }

    public AreaViewHolder setBaseFragment(BaseFragment baseFragment) {
        this.mBaseFragment = baseFragment;
        return this;
    }

    /**
     * Call only after setViewModel and setBaseFragment, because the click listeners installed here
     * use both.
     */
    public AreaViewHolder setAllClicked() {
        setListener();
        return this;
    }

    /**
     * Hides only the container. The city watcher checks edDistrict's own visibility, not the
     * visibility of llDistrict.
     */
    public AreaViewHolder setDistrictGone() {
        if (llDistrict != null) {
            llDistrict.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Disabled fields deliver no clicks, so passing false also turns off the dropdowns.
     */
    public AreaViewHolder setAllEditable(boolean isEdit) {
        edProvince.setEnabled(isEdit);
        edCity.setEnabled(isEdit);
        edDistrict.setEnabled(isEdit);
        return this;
    }

    /**
     * Joins the three names with no separator, so province A, city B and an empty district give
     * AB.
     */
    public String getAddress() {
        return edProvince.getText().toString() + edCity.getText().toString() + edDistrict.getText().toString();
    }


    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    /**
     * The code setters store only the code. Pair each one with the matching name setter when
     * prefilling, because the click guards and watchers read only the codes.
     */
    public AreaViewHolder setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        return this;
    }

    public AreaViewHolder setCityCode(String cityCodeCode) {
        this.cityCode = cityCodeCode;
        return this;
    }

    public AreaViewHolder setDistriceCode(String districeCode) {
        this.districtCode = districeCode;
        return this;
    }


    public String getProvinceName() {
        return edProvince.getText().toString();
    }

    public String getCityName() {
        return edCity.getText().toString();
    }

    public String getDistrictName() {
        return edDistrict.getText().toString();
    }

    /**
     * Raises isFirst before the text changes, so neither watcher reacts to this prefill or to a
     * later setCityName call.
     */
    public AreaViewHolder setProvinceName(String provinceName) {
        isFirst = true;
        if (edProvince != null) {
            edProvince.setText(provinceName);
        }
        return this;
    }

    public AreaViewHolder setCityName(String cityName) {
        if (edCity != null) {
            edCity.setText(cityName);
        }
        return this;
    }

    public AreaViewHolder setDistrictName(String districtName) {
        if (edDistrict != null) {
            edDistrict.setText(districtName);
        }
        return this;
    }

    /**
     * Each click clears isFirst and passes its own level constant with the parent code: null for
     * provinces, provinceCode for cities and cityCode for districts. The progress indicator is
     * hidden in every callback, and a failure shows r.msg as a toast.
     */
    private void setListener() {
        edProvince.setOnClickListener(v -> {
            isFirst = false;
            mBaseFragment.setProgressVisible(true);
            mViewMode.getAreaList(PRONVINCE, null, r -> {
                mBaseFragment.setProgressVisible(false);
                if (r.isOk()) {
                    showPopupWindow(edProvince, r.data, PRONVINCE);
                } else {
                    ToastUtils.showLong(getActivity(), r.msg);
                }
            });
        });
        edCity.setOnClickListener(v -> {
            isFirst = false;
            // A city lookup needs a province code; without one only a toast is shown and no
            // request is made.
            if (TextUtils.isEmpty(provinceCode)) {
                ToastUtils.showLong(getActivity(), "请先选择省份");
                return;
            }
            mBaseFragment.setProgressVisible(true);
            mViewMode.getAreaList(CITY, provinceCode, r -> {
                mBaseFragment.setProgressVisible(false);
                if (r.isOk()) {
                    showPopupWindow(edCity, r.data, CITY);
                } else {
                    ToastUtils.showLong(getActivity(), r.msg);
                }
            });

        });
        edDistrict.setOnClickListener(v -> {
            isFirst = false;
            // Districts are queried by cityCode alone, but this guard also requires a province
            // code.
            if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode)) {
                ToastUtils.showLong(getActivity(), "请先选择省份和城市！");
                return;
            }
            mBaseFragment.setProgressVisible(true);
            mViewMode.getAreaList(DISTRICT, cityCode, r -> {
                mBaseFragment.setProgressVisible(false);
                if (r.isOk()) {
                    showPopupWindow(edDistrict, r.data, DISTRICT);
                } else {
                    ToastUtils.showLong(getActivity(), r.msg);
                }
            });
        });

        // 省份变化后默认选中第一个城市
        RxUtil.textChanges(edProvince).subscribe(aVoid -> {
            // Example cascade: a province pick with code P1 calls getAreaList(CITY, "P1"); if the
            // first city has code C1, cityCode becomes "C1", and the city watcher then calls
            // getAreaList(DISTRICT, "C1") and fills in the first district.
            if (isFirst) {
                return;
            }
            // With no province code there is no parent to query, so no city is filled in.
            if (TextUtils.isEmpty(provinceCode)) {
                return;
            }

            mViewMode.getAreaList(CITY, provinceCode, r -> {
                if (r.isOk() && r.data != null && !r.data.isEmpty()) {
                    // cityCode is assigned before setText because setText fires the city watcher
                    // below, which reads cityCode to load the districts.
                    cityCode = r.data.get(0).getAreaCode();
                    edCity.setText(r.data.get(0).getAreaName());
                }
            });
        });

        // 城市变化后默认选中第一个区
        RxUtil.textChanges(edCity).subscribe(aVoid -> {
            // Checks the district field's own visibility; when it is GONE, no district lookup is
            // made and districtCode keeps its value.
            if (edDistrict.getVisibility() == View.GONE) {
                return;
            }
            if (isFirst) {
                return;
            }
            // With no city code there is no parent to query.
            if (TextUtils.isEmpty(cityCode)) {
                return;
            }
            mViewMode.getAreaList(DISTRICT, cityCode, r -> {
                if (r.isOk() && r.data != null && !r.data.isEmpty()) {
                    // An empty or failed result leaves districtCode and the district text
                    // unchanged.
                    districtCode = r.data.get(0).getAreaCode();
                    edDistrict.setText(r.data.get(0).getAreaName());
                }
            });
        });

    }


    /**
     * Builds a new dropdown under the clicked field, as wide as that field and 200dp tall, listing
     * data by area name. type decides which code and text a tap updates; any other value only
     * closes the popup.
     */
    protected void showPopupWindow(final View v, List<AreaEntity> data, int type) {
        Activity activity = getActivity();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.xrecyclerview_layout, (ViewGroup) activity.getWindow().getDecorView(), false);
        XRecyclerView xRecyclerView = popupView.findViewById(R.id.list);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The popup is focusable and accepts outside touches, so a tap outside it closes it
        // without changing any selection.
        PopupWindow popupWindow = new PopupWindow(xRecyclerView, v.getWidth(), Utils.dip2px(200), true);
        popupWindow.setBackgroundDrawable(mBaseFragment.getResources().getDrawable(R.drawable.shape_corner_8_white_background));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);

        // Each popup gets its own adapter, and mAdapter points to the list of the popup opened
        // last.
        mAdapter = new CommonAdapter<AreaEntity>(R.layout.item_single_text_layout, (holder, item) -> {
            holder.setText(R.id.title, item.getAreaName());
            holder.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
        });
        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        xRecyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(data);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            switch (type) {
                case PRONVINCE:
                    // A province pick does not clear districtCode here. The district is replaced
                    // only when the city watcher loads a non-empty district list. The code is set
                    // before setText so the watcher reads the new value.
                    provinceCode = mAdapter.getItem(position).getAreaCode();
                    edProvince.setText(mAdapter.getItem(position).getAreaName());
                    break;
                case CITY:
                    cityCode = mAdapter.getItem(position).getAreaCode();
                    edCity.setText(mAdapter.getItem(position).getAreaName());
                    break;
                case DISTRICT:
                    districtCode = mAdapter.getItem(position).getAreaCode();
                    edDistrict.setText(mAdapter.getItem(position).getAreaName());
                    break;
                default:
                    break;
            }
            // The popup closes after every tap, whichever branch ran.
            popupWindow.dismiss();
        });
    }
}
