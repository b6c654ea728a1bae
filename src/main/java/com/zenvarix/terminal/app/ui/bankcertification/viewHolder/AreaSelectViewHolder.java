/*
 * Drives a province, city and district picker row whose three text fields open dropdown lists from
 * ICBCCertificationViewModel.getIcbcpayArea, each keyed by the parent area's code. The chosen
 * codes are kept in provinceCode, cityCode and districtCode, and the names are kept in the text
 * fields; the getters read back from both. Callers chain the setters, and setViewModel and
 * setBaseFragment must be set before any field is clicked, because the listeners installed by
 * setAllClicked use both. A change to the province text fetches that province's cities and fills
 * in the first one, unless isFirst marks the province as prefilled through setProvinceName.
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
import com.zenvarix.terminal.app.ui.bankcertification.ICBCCertificationViewModel;
import com.zenvarix.terminal.app.ui.bankcertification.entity.AddressEntity;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 省/市/区 地址选择
 */
public class AreaSelectViewHolder extends BaseViewHolder {
    // 省
    private TextView edProvince;
    // 市
    private TextView edCity;
    // 区
    private TextView edDistrict;
    private TextView tvTitle;
    private TextView textView01;
    private LinearLayout llDistrict;

    private BaseFragment mBaseFragment;
    private CommonAdapter<AddressEntity> mAdapter;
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
     * Raised by setProvinceName and cleared by any field click. While it is true, the province
     * text watcher does nothing, so a prefilled city is not replaced by the first city of the
     * list.
     */
    private boolean isFirst = false;

    private ICBCCertificationViewModel mViewModel;

    public AreaSelectViewHolder(View itemView) {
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
    public static AreaSelectViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_layout, parent, false);
        parent.addView(view);
        AreaSelectViewHolder holder = new AreaSelectViewHolder(view);
        return holder;
    }

    public AreaSelectViewHolder setTitle(String text) {
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
        return this;
    }

    /**
     * Shows or hides the textView01 marker; hiding uses GONE, so the marker takes no space.
     */
    public AreaSelectViewHolder setRequired(boolean mRequired) {
        if (textView01 != null) {
            textView01.setVisibility(mRequired ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public AreaSelectViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    public AreaSelectViewHolder setViewModel(ICBCCertificationViewModel viewModel) {
        mViewModel = viewModel;
        return this;
    }

    public AreaSelectViewHolder setBaseFragment(BaseFragment baseFragment) {
        this.mBaseFragment = baseFragment;
        return this;
    }

    /**
     * Call only after setViewModel and setBaseFragment, because the listeners installed here use
     * both when a field is clicked.
     */
    public AreaSelectViewHolder setAllClicked() {
        setListener();
        return this;
    }

    /**
     * Hides the whole district container; the district field keeps its click listener, and
     * districtCode is left as it is.
     */
    public AreaSelectViewHolder setDistrictGone() {
        if (llDistrict != null) {
            llDistrict.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Disabled fields deliver no clicks, so passing false also turns off the dropdowns installed
     * by setAllClicked.
     */
    public AreaSelectViewHolder setAllEditable(boolean isEdit) {
        edProvince.setEnabled(isEdit);
        edCity.setEnabled(isEdit);
        edDistrict.setEnabled(isEdit);
        return this;
    }

    /**
     * Joins the three names with no separator. An empty district adds nothing, so province A and
     * city B give AB.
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
     * The code setters only store the code and leave the text alone. When prefilling, pair each
     * one with the matching name setter, because the click guards read only the codes.
     */
    public AreaSelectViewHolder setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
        return this;
    }

    public AreaSelectViewHolder setCityCode(String cityCodeCode) {
        this.cityCode = cityCodeCode;
        return this;
    }

    public AreaSelectViewHolder setDistriceCode(String districeCode) {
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
     * Raises isFirst before the text changes, so the province watcher skips this update and a city
     * set next is not replaced.
     */
    public AreaSelectViewHolder setProvinceName(String provinceName) {
        isFirst = true;
        if (edProvince != null) {
            edProvince.setText(provinceName);
        }
        return this;
    }

    public AreaSelectViewHolder setCityName(String cityName) {
        if (edCity != null) {
            edCity.setText(cityName);
        }
        return this;
    }

    public AreaSelectViewHolder setDistrictName(String districtName) {
        if (edDistrict != null) {
            edDistrict.setText(districtName);
        }
        return this;
    }

    /**
     * Each field click clears isFirst, shows the fragment's progress indicator and asks for the
     * children of the level above: an empty parent code for provinces, provinceCode for cities and
     * cityCode for districts. The indicator is hidden in the callback whatever the result, and a
     * failed result shows r.msg as a toast instead of a popup.
     */
    private void setListener() {
        edProvince.setOnClickListener(v -> {
            isFirst = false;
            mBaseFragment.setProgressVisible(true);
            mViewModel.getIcbcpayArea("", r -> {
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
            // A city lookup needs a province code; without one the click only shows a toast and no
            // request is made.
            if (TextUtils.isEmpty(provinceCode)) {
                ToastUtils.showLong(getActivity(), "请先选择省份");
                return;
            }
            mBaseFragment.setProgressVisible(true);
            mViewModel.getIcbcpayArea(provinceCode, r -> {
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
            // Districts are fetched by cityCode alone, but this guard also requires a province
            // code.
            if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode)) {
                ToastUtils.showLong(getActivity(), "请先选择省份和城市！");
                return;
            }
            mBaseFragment.setProgressVisible(true);
            mViewModel.getIcbcpayArea(cityCode, r -> {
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
            // This runs on every text change, including the popup's own setText. Picking a
            // province therefore replaces cityCode and the city text with the first city returned,
            // while the popup's province pick clears the district text and code.
            if (isFirst) {
                return;
            }
            // With no province code there is no parent to query, so no city is filled in.
            if (TextUtils.isEmpty(provinceCode)) {
                return;
            }

            mViewModel.getIcbcpayArea(provinceCode, r -> {
                if (r.isOk() && !r.data.isEmpty()) {
                    // The first entry's id is turned into a string, so an id of 12 gives cityCode
                    // "12". The district is not filled in here, because this class watches only
                    // the province field.
                    cityCode = "" + r.data.get(0).getId();
                    edCity.setText(r.data.get(0).getName());
                }
            });
        });

    }


    /**
     * Builds a new dropdown under the clicked field, as wide as that field and 200dp tall, listing
     * data by name. type decides which code and text a tap updates (PRONVINCE, CITY or DISTRICT);
     * any other value only closes the popup.
     */
    protected void showPopupWindow(final View v, List<AddressEntity> data, int type) {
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

        // Each popup gets its own adapter, and mAdapter always points to the list of the popup
        // opened last.
        mAdapter = new CommonAdapter<AddressEntity>(R.layout.item_single_text_layout, (holder, item) -> {
            holder.setText(R.id.title, item.getName());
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
                    // provinceCode is set before the text because the province watcher runs on
                    // setText and reads provinceCode to load the new province's cities.
                    provinceCode = "" + mAdapter.getItem(position).getId();
                    districtCode = null;
                    edDistrict.setText("");
                    edProvince.setText(mAdapter.getItem(position).getName());
                    break;
                case CITY:
                    cityCode = "" + mAdapter.getItem(position).getId();
                    edCity.setText(mAdapter.getItem(position).getName());
                    break;
                case DISTRICT:
                    districtCode = "" + mAdapter.getItem(position).getId();
                    edDistrict.setText(mAdapter.getItem(position).getName());
                    break;
                default:
                    break;
            }
            // The popup closes after every tap, whichever branch ran.
            popupWindow.dismiss();
        });
    }
}
