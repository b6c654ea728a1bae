/*
 * Shows a bottom dialog where the user drills down a four-level address tree (province, city,
 * district, area), fetching each level's children from AddressViewModel.findJDAddress using the
 * parent's area code. Four tab TextViews show the path: tapping a tab reloads that level's list,
 * and tapping a row records a pending pick and loads the next level. Pending picks live in the
 * mTemp* fields and are copied into the committed selections only when an area row is tapped or a
 * district turns out to have no areas. At that point OnJDAddressPickerListener receives all four
 * levels and the dialog closes. Callers set the view model and fragment, optionally preset
 * selections, then call show().
 */
package com.zenvarix.terminal.app.ui.dream.jdaddress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.dream.viewmodel.AddressViewModel;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

public class JDAddressPicker {
    private Context mContext;
    private Dialog mBottomDialog;
    private TextView mTvProvince;
    private TextView mTvCity;
    private TextView mTvDistrict;
    private TextView mTvArea;
    private AppCompatImageView mIvDelete;
    private RecyclerView mProvinceRecyclerView;
    private XRecyclerView mCityRecyclerView;
    private XRecyclerView mDistrictRecyclerView;
    private XRecyclerView mAreaRecyclerView;

    private CommonAdapter<AreaEntity> mProvinceAdapter;
    private CommonAdapter<AreaEntity> mCityAdapter;
    private CommonAdapter<AreaEntity> mDistrictAdapter;
    private CommonAdapter<AreaEntity> mAreaAdapter;

    /**
     * Parent code for the next fetch, set by a row tap or a tab tap. When a tab has no pending or
     * committed selection to read from, it is left unchanged and can still hold a code from an
     * earlier step. It starts at -1.
     */
    private int mParentId = -1;//下一级查询的父Id
    /**
     * Committed selections. They are returned to the listener and written into the tabs by show(),
     * and change only through the setters or when a pick completes.
     */
    private AreaEntity mProvinceData;//选择的省
    private AreaEntity mCityData;//选择的市
    private AreaEntity mDistrictData;//选择的区
    private AreaEntity mAreaData;//选择的县
    private AreaEntity mTemAreaData;

    /**
     * Picks made since the dialog was last shown. show() clears them, so closing the dialog before
     * reaching the last level leaves the committed selections as they were.
     */
    private AreaEntity mTempProvinceData;//临时保存获取到的城市的省信息
    private AreaEntity mTempCityData;//临时保存获取到的区域的城市信息
    private AreaEntity mTempDistrictData;//临时保存获取到的县的区域信息

    private OnJDAddressPickerListener mPickListener;

    private BaseFragment mBaseFragment;
    private LinearLayout mProgressView;
    private View mLoadingView;

    private AddressViewModel mViewModel;

    /**
     * Only stores the context. setViewModel must be called before show(), because building the
     * dialog can fetch provinces at once; setFragment is needed whenever a fetch fails.
     */
    public JDAddressPicker(Context context) {
        this.mContext = context;
    }

    public JDAddressPicker setViewModel(AddressViewModel viewModel) {
        this.mViewModel = viewModel;
        return this;
    }

    public JDAddressPicker setFragment(BaseFragment baseFragment) {
        this.mBaseFragment = baseFragment;
        return this;
    }

    /**
     * 创建地址选择底部Dialog
     */
    private void createBottomDialog() {
        // Guarded so the view, adapters, text subscriptions and click listeners are created once
        // per picker; later show() calls reuse them.
        if (mBottomDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_jd_address_layout, null, false);
            initView(view);//初始化控件
            initDialogShowData();//初始化刚打开Dialog时的数据显示
            // Runs before getProvinces so mProvinceAdapter already exists when the fetch result is
            // written into it.
            createDialogAdapter();//创建每级列表适配器
            if (mProvinceData == null) {//表示初始化的省为空 因此顶部选择的省默认为请选择
                // Parent id 0 requests the top level; this fetch is skipped when a province was
                // preset.
                getProvinces(0);//获取省一级数据，父Id为0
            }
            // From here on, a text change on a tab resets the tabs below it to the placeholder,
            // and both the row and tab handlers rely on that.
            provinceDataChanged();
            cityDataChanged();
            districtDataChanged();
            mBottomDialog = new Dialog(mContext, R.style.BottomDialog);
            mBottomDialog.setContentView(view);
            Window dialogWindow = mBottomDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.BottomSheetDialog);
            WindowManager.LayoutParams attr = dialogWindow.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;//铺满屏幕
            // Half the screen height; for example, a 1920-pixel-tall display gives a 960-pixel
            // dialog.
            attr.height = Utils.getDisplayMetrics(mContext).heightPixels / 2;//dialog的高度为屏幕的1/2
            dialogWindow.setAttributes(attr);
            // Outside touches do not close the dialog; the delete icon and a completed pick
            // dismiss it in code.
            mBottomDialog.setCanceledOnTouchOutside(false);
            setListener();//添加监听事件
        }
    }

    /**
     * 初始化的时候的图文显示
     */
    private void initDialogShowData() {
        // Writes any preset selections into the tabs. The province tab is left at its layout
        // visibility, while each lower tab is made visible only when its selection exists.
        if (mProvinceData != null && !TextUtils.isEmpty(mProvinceData.getAreaCode() + "")) {
            mTvProvince.setText(mProvinceData.getAreaName());
        }
        if (mCityData != null && !TextUtils.isEmpty(mCityData.getAreaCode() + "")) {
            mTvCity.setText(mCityData.getAreaName());
            mTvCity.setVisibility(View.VISIBLE);
        }
        if (mDistrictData != null && !TextUtils.isEmpty(mDistrictData.getAreaCode() + "")) {
            mTvDistrict.setText(mDistrictData.getAreaName());
            mTvDistrict.setVisibility(View.VISIBLE);
        }
        if (mAreaData != null && !TextUtils.isEmpty(mAreaData.getAreaCode() + "")) {
            mTvArea.setText(mAreaData.getAreaName());
            mTvArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 控件监听
     */
    private void setListener() {
        // Each tab and the delete icon route through handleViewClick, which dispatches on the view
        // id.
        RxUtil.click(mTvProvince).subscribe(o -> {
            handleViewClick(mTvProvince);
        });
        RxUtil.click(mTvCity).subscribe(o -> {
            handleViewClick(mTvCity);
        });
        RxUtil.click(mTvDistrict).subscribe(o -> {
            handleViewClick(mTvDistrict);
        });
        RxUtil.click(mTvArea).subscribe(o -> {
            handleViewClick(mTvArea);
        });
        RxUtil.click(mIvDelete).subscribe(o -> {
            handleViewClick(mIvDelete);
        });
    }

    /**
     * Handles a row tap in any of the four lists, where showChooseText names the level. The tapped
     * code becomes the next parent; for example, tapping a city with code 12 fetches districts
     * with level 3 and parent 12. Writing the tab text also fires that tab's text-change
     * subscription, which resets the tabs below it.
     */
    private void handleItemClick(BaseViewHolder helper, AreaEntity item, TextView showChooseText) {
        mParentId = item.getAreaCode();//点击的父Tab，作为下一Tab的查询父Id
        showChooseText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        showChooseText.setText(item.getAreaName());
        // The tab text now equals the item name, so this shows the check mark on the tapped row.
        helper.setGone(R.id.iv_choose, showChooseText.getText().toString().equals(item.getAreaName()));
        // Branches are tested as province, district, city; any other tab is treated as the area
        // tab, the last level.
        if (showChooseText == mTvProvince) {
            mTempProvinceData = item;
            mTvCity.setVisibility(View.VISIBLE);
            getCities(mParentId);//获取当前选择Tab的所有城市数据
        } else if (showChooseText == mTvDistrict) {
            mTempDistrictData = item;
            getAreas(mParentId);
        } else if (showChooseText == mTvCity) {
            mTempCityData = item;
            mTvDistrict.setVisibility(View.VISIBLE);
            getDistricts(mParentId);
        } else {
            // Area is the last level. Pending picks are committed only when a listener is set, and
            // the dialog closes either way.
            mTemAreaData = item;
            if (mPickListener != null) {
                //临时数据不为空，把临时数据付给当前数据
                if (mTempProvinceData != null) {
                    mProvinceData = mTempProvinceData;
                }
                if (mTempCityData != null) {
                    mCityData = mTempCityData;
                }
                if (mTempDistrictData != null) {
                    mDistrictData = mTempDistrictData;
                }
                if (item != null) {
                    mAreaData = item;
                }
                mPickListener.onAddressPick(mProvinceData, mCityData, mDistrictData, mAreaData);
            }
            mBottomDialog.dismiss();
        }
    }

    /**
     * view点击判定
     */
    private void handleViewClick(View view) {
        // A tab tap marks that tab red and reloads its level's list. For lower levels, the parent
        // code comes from the pending pick of the level above when one exists, or else from the
        // committed selection.
        switch (view.getId()) {
            case R.id.tv_province:
                // A pending province means a pick is in progress, so only the colours change.
                // Otherwise, with a committed province, the lower tabs are cleared and hidden
                // before the provinces reload from parent 0.
                if (mTempProvinceData != null) {
                    changeTextViewColor(mTvProvince);//把其他高亮的Tab颜色还原
                } else {
                    if (mProvinceData != null) {//当省不为空，其他区域都置为初始信息
                        mTvCity.setText("请选择");
                        mTvDistrict.setText("请选择");
                        mTvArea.setText("请选择");
                        mTvCity.setVisibility(View.INVISIBLE);
                        mTvDistrict.setVisibility(View.INVISIBLE);
                        mTvArea.setVisibility(View.INVISIBLE);
                    }
                }
                mTvProvince.setTextColor(mContext.getResources().getColor(R.color.red_light));
                getProvinces(0);//获取所有省级城市数据
                break;
            case R.id.tv_city:
                // When neither a pending nor a committed province exists, mParentId keeps whatever
                // the last step set.
                if (mTempProvinceData != null) {
                    mParentId = mTempProvinceData.getAreaCode();//获取省级Id，并作为当前城市获取的父Id
                    changeTextViewColor(mTvCity);
                } else {
                    if (mProvinceData != null) {
                        mParentId = mProvinceData.getAreaCode();//获取省级Id，并作为当前城市获取的父Id
                        mTvArea.setVisibility(View.INVISIBLE);
                    }
                }
                // Clears the lower tabs so a committed city's district and area do not stay on
                // screen while another city is chosen.
                if (mCityData != null) {//切换城市时，对应城市下面的如果不为空，先初始化，防止有脏数据
                    mTvDistrict.setText("请选择");
                    mTvArea.setText("请选择");
                    mTvDistrict.setVisibility(View.INVISIBLE);
                    mTvArea.setVisibility(View.INVISIBLE);
                }
                mTvCity.setTextColor(mContext.getResources().getColor(R.color.red_light));
                getCities(mParentId);
                break;
            case R.id.tv_district:
                if (mTempCityData != null) {
                    mParentId = mTempCityData.getAreaCode();//获取上一级父Id
                    changeTextViewColor(mTvDistrict);
                } else {
                    if (mCityData != null) {
                        mParentId = mCityData.getAreaCode();//获取上一级父Id
                    }
                }
                // Clears the area tab so it does not keep a name that belongs to the previously
                // committed district.
                if (mDistrictData != null) {//切换区域时，对应区域下面的县如果不为空，先初始化，防止有脏数据
                    mTvArea.setText("请选择");
                    mTvArea.setVisibility(View.INVISIBLE);
                }
                mTvDistrict.setTextColor(mContext.getResources().getColor(R.color.red_light));
                getDistricts(mParentId);
                break;
            case R.id.tv_area:
                // The parent is the district code, taken from the pending pick first and then from
                // the committed selection.
                if (mTempDistrictData != null) {
                    mParentId = mTempDistrictData.getAreaCode();//获取区域Id作为父Id
                    changeTextViewColor(mTvArea);
                } else {
                    if (mDistrictData != null) {
                        mParentId = mDistrictData.getAreaCode();//获取区域Id作为父Id
                    }
                }
                mTvArea.setTextColor(mContext.getResources().getColor(R.color.red_light));
                getAreas(mParentId);
                break;
            case R.id.iv_delete:
                mBottomDialog.dismiss();//点击删除关闭Dialog
                break;
            default:
                break;
        }
    }

    /**
     * Sets every other tab that is visible and currently red back to the normal colour, leaving
     * the caller to highlight the clicked tab. Hidden tabs keep their colour.
     */
    private void changeTextViewColor(View clickView) {
        if (clickView != mTvProvince) {//如果当前点击的不是省，那么其他区域如果有被颜色高亮的，需要置灰色
            if (mTvProvince.getVisibility() == View.VISIBLE) {
                if (mTvProvince.getCurrentTextColor() == mContext.getResources().getColor(R.color.red_light))
                    mTvProvince.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
        }
        if (clickView != mTvDistrict) {//如果当前点击的不是区域，那么其他区域如果有被颜色高亮的，需要置灰色
            if (mTvDistrict.getVisibility() == View.VISIBLE) {
                if (mTvDistrict.getCurrentTextColor() == mContext.getResources().getColor(R.color.red_light))
                    mTvDistrict.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
        }
        if (clickView != mTvCity) {//如果当前点击的不是城市，那么其他区域如果有被颜色高亮的，需要置灰色
            if (mTvCity.getVisibility() == View.VISIBLE) {
                if (mTvCity.getCurrentTextColor() == mContext.getResources().getColor(R.color.red_light))
                    mTvCity.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
        }
        if (clickView != mTvArea) {//如果当前点击的不是县，那么其他区域如果有被颜色高亮的，需要置灰色
            if (mTvArea.getVisibility() == View.VISIBLE) {
                if (mTvArea.getCurrentTextColor() == mContext.getResources().getColor(R.color.red_light))
                    mTvArea.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
        }
    }

    /**
     * 创建Dialog列表适配器
     */
    private void createDialogAdapter() {
        // All four adapters share one row layout. A row's check mark shows when its name equals
        // its tab's current text, and a row tap goes to handleItemClick with that level's tab.
        mProvinceAdapter = new CommonAdapter<>(R.layout.item_jd_address_layout, (helper, item) -> {
            helper.setText(R.id.title, item.getAreaName());
            helper.setGone(R.id.iv_choose, mTvProvince.getText().toString().equals(item.getAreaName()));
            RxUtil.click(helper.itemView).subscribe(e -> handleItemClick(helper, item, mTvProvince));
        });
        mCityAdapter = new CommonAdapter<>(R.layout.item_jd_address_layout, (helper, item) -> {
            helper.setText(R.id.title, item.getAreaName());
            helper.setGone(R.id.iv_choose, mTvCity.getText().toString().equals(item.getAreaName()));
            RxUtil.click(helper.itemView).subscribe(e -> handleItemClick(helper, item, mTvCity));
        });
        mDistrictAdapter = new CommonAdapter<>(R.layout.item_jd_address_layout, (helper, item) -> {
            helper.setText(R.id.title, item.getAreaName());
            helper.setGone(R.id.iv_choose, mTvDistrict.getText().toString().equals(item.getAreaName()));
            RxUtil.click(helper.itemView).subscribe(e -> handleItemClick(helper, item, mTvDistrict));
        });
        mAreaAdapter = new CommonAdapter<>(R.layout.item_jd_address_layout, (helper, item) -> {
            // Null entries in the area list are skipped and their row is left unbound.
            if (item == null) //跳过空数据
                return;
            helper.setText(R.id.title, item.getAreaName());
            helper.setGone(R.id.iv_choose, mTvArea.getText().toString().equals(item.getAreaName()));
            RxUtil.click(helper.itemView).subscribe(e -> handleItemClick(helper, item, mTvArea));
        });

        mProvinceRecyclerView.setAdapter(mProvinceAdapter);
        mCityRecyclerView.setAdapter(mCityAdapter);
        mDistrictRecyclerView.setAdapter(mDistrictAdapter);
        mAreaRecyclerView.setAdapter(mAreaAdapter);

        // Each list shows the empty layout when a fetch returns no rows.
        mProvinceAdapter.setEmptyView(R.layout.empty_list_layout, mProvinceRecyclerView);
        mCityAdapter.setEmptyView(R.layout.empty_list_layout, mCityRecyclerView);
        mDistrictAdapter.setEmptyView(R.layout.empty_list_layout, mDistrictRecyclerView);
        mAreaAdapter.setEmptyView(R.layout.empty_list_layout, mAreaRecyclerView);
    }

    public AreaEntity getProvinceData() {
        return mProvinceData;
    }

    /**
     * Preset selections must be set before show(), which writes them into the tabs and, when a
     * district is preset, fetches districts or areas.
     */
    public void setProvinceData(AreaEntity provinceData) {
        this.mProvinceData = provinceData;
    }

    public AreaEntity getCityData() {
        return mCityData;
    }

    /**
     * A preset district needs a preset city, and a preset area needs a preset district, because
     * show() reads those codes directly.
     */
    public void setCityData(AreaEntity cityData) {
        this.mCityData = cityData;
    }

    public AreaEntity getDistrictData() {
        return mDistrictData;
    }

    public void setDistrictData(AreaEntity districtData) {
        this.mDistrictData = districtData;
    }

    public AreaEntity getAreaData() {
        return mAreaData;
    }

    public void setAreaData(AreaEntity areaData) {
        this.mAreaData = areaData;
    }

    /**
     * Binds all tabs, lists and progress views from the inflated layout. Every other dialog method
     * uses these fields, so it runs first in createBottomDialog.
     */
    private void initView(View view) {
        mProgressView = view.findViewById(R.id.ll_progress);
        mLoadingView = view.findViewById(R.id.loading_view);
        mTvProvince = view.findViewById(R.id.tv_province);
        mTvCity = view.findViewById(R.id.tv_city);
        mTvDistrict = view.findViewById(R.id.tv_district);
        mTvArea = view.findViewById(R.id.tv_area);
        mIvDelete = view.findViewById(R.id.iv_delete);

        mProvinceRecyclerView = view.findViewById(R.id.rv_province);
        mCityRecyclerView = view.findViewById(R.id.rv_city);
        mDistrictRecyclerView = view.findViewById(R.id.rv_district);
        mAreaRecyclerView = view.findViewById(R.id.rv_area);

        mProvinceRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mDistrictRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAreaRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * 显示Dialog
     */
    public void show() {
        // Builds the dialog on first use, then refreshes the tabs from the committed selections on
        // every call.
        if (mBottomDialog == null) {
            createBottomDialog();
        }
        // Tabs are written parent first, because each write fires the text-change subscription
        // that resets the tab below; writing a child first would have its name overwritten by the
        // placeholder.
        if (mProvinceData != null) {
            mTvProvince.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            mTvProvince.setText(mProvinceData.getAreaName());
        }
        if (mCityData != null) {
            mTvCity.setVisibility(View.VISIBLE);
            mTvCity.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            mTvCity.setText(mCityData.getAreaName());
        }
        if (mDistrictData != null) {
            mTvDistrict.setVisibility(View.VISIBLE);
            mTvDistrict.setText(mDistrictData.getAreaName());
            // With a district but no area, the district list is reloaded under the committed city
            // so the user can continue from that level.
            if (mAreaData != null) {
                mTvDistrict.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            } else {
                getDistricts(mCityData.getAreaCode());
            }
        }
        if (mAreaData != null) {
            mTvArea.setVisibility(View.VISIBLE);
            mTvArea.setText(mAreaData.getAreaName());
            // Loads the areas under the preset district. If that list comes back empty, getAreas
            // completes the pick and closes the dialog.
            getAreas(mDistrictData.getAreaCode());
        }
        // Pending picks from an earlier session are dropped, so only completed picks carry over.
        mTempProvinceData = null;
        mTempCityData = null;
        mTempDistrictData = null;
        mTemAreaData = null;
        mBottomDialog.show();
        // Set again on every show(), replacing the previous listener. If nothing has been
        // committed, closing resets all tabs to the placeholder and reloads provinces, so the next
        // show starts from the top level.
        mBottomDialog.setOnDismissListener(dialog -> {
            if (mProvinceData == null) {//关闭Dialog时如果还未选择省，再次打开需要初始化
                mTvProvince.setText("请选择");
                mTvProvince.setTextColor(mContext.getResources().getColor(R.color.red_light));
                mTvCity.setVisibility(View.INVISIBLE);
                mTvCity.setText("请选择");
                mTvDistrict.setVisibility(View.INVISIBLE);
                mTvDistrict.setText("请选择");
                mTvArea.setVisibility(View.INVISIBLE);
                mTvArea.setText("请选择");
                getProvinces(0);//重新打开Dialog时默认刷新显示省
                setVisible(mProvinceRecyclerView);//重新打开显示省列表
            }
        });
    }

    /**
     * 地址监听对外接口
     */
    public interface OnJDAddressPickerListener {
        /**
         * Called once per completed pick; area is null when the chosen district has no areas below
         * it.
         */
        void onAddressPick(AreaEntity province, AreaEntity city, AreaEntity district, AreaEntity area);
    }

    /**
     * 设置监听
     */
    public void setPickListener(OnJDAddressPickerListener listener) {
        this.mPickListener = listener;
    }

    /**
     * A province text change resets the city tab to a red placeholder and hides the district and
     * area tabs. Writing the city text then fires cityDataChanged, which in turn fires
     * districtDataChanged, so one change resets the whole chain.
     */
    private void provinceDataChanged() {
        RxUtil.textChanges(mTvProvince).subscribe(onNext -> {
            mTvCity.setTextColor(mContext.getResources().getColor(R.color.red_light));
            mTvCity.setText("请选择");
            mTvDistrict.setVisibility(View.INVISIBLE);
            mTvArea.setVisibility(View.INVISIBLE);
        });
    }

    private void cityDataChanged() {
        RxUtil.textChanges(mTvCity).subscribe(onNext -> {
            mTvDistrict.setTextColor(mContext.getResources().getColor(R.color.red_light));
            mTvDistrict.setText("请选择");
            mTvArea.setVisibility(View.INVISIBLE);
        });
    }

    private void districtDataChanged() {
        RxUtil.textChanges(mTvDistrict).subscribe(onNext -> {
            mTvArea.setTextColor(mContext.getResources().getColor(R.color.red_light));
            mTvArea.setText("请选择");
        });
    }

    /**
     * Level codes passed to findJDAddress as its first argument: 1 for province up to 4 for area.
     */
    public enum AddressType {
        PROVINCE(1),
        CITY(2),
        DISTRICT(3),
        AREA(4);

        private int id;

        AddressType(int value) {
            this.id = value;
        }

        public int getValue() {
            return this.id;
        }
    }

    /**
     * 获取省的数据
     */
    private void getProvinces(int parentId) {
        // The spinner shows before the request and hides as soon as a result arrives, whether it
        // succeeded or not. On failure the list keeps its old rows and the message goes to the
        // fragment.
        setProgressVisible(true);
        mViewModel.findJDAddress(AddressType.PROVINCE.getValue(), parentId, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                mProvinceAdapter.setNewData(r.data);
                setVisible(mProvinceRecyclerView);//显示省的列表
            } else {
                mBaseFragment.error(r.msg);
            }
        });
    }

    /**
     * 根据父级ID获取所有城市数据
     */
    private void getCities(int parentId) {
        // Same flow as getProvinces at level 2; on success only the city list stays visible.
        setProgressVisible(true);
        mViewModel.findJDAddress(AddressType.CITY.getValue(), parentId, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                mCityAdapter.setNewData(r.data);
                setVisible(mCityRecyclerView);//显示城市列表
            } else {
                mBaseFragment.error(r.msg);
            }
        });
    }

    /**
     * 根据父级ID获取所有区域数据
     */
    private void getDistricts(int parentId) {
        // Same flow at level 3; on success only the district list stays visible.
        setProgressVisible(true);
        mViewModel.findJDAddress(AddressType.DISTRICT.getValue(), parentId, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                mDistrictAdapter.setNewData(r.data);
                setVisible(mDistrictRecyclerView);//显示区域列表
            } else {
                mBaseFragment.error(r.msg);
            }
        });
    }

    /**
     * 获取区域下面的县数据
     */
    private void getAreas(int parentId) {
        // Level 4. A successful but empty result marks the district as a leaf and completes the
        // pick, while a non-empty one shows the area list.
        setProgressVisible(true);
        mViewModel.findJDAddress(AddressType.AREA.getValue(), parentId, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                // Lists.isEmpty decides the leaf case, so an empty result is treated the same as
                // no data.
                if (Lists.isEmpty(r.data)) {//区域下面的县为空，表示已选择到最终树的底端，当前区域不需要再选择县了
                    mTvArea.setVisibility(View.INVISIBLE);
                    if (mPickListener != null) {
                        //临时数据不为空，把临时数据付给当前数据
                        if (mTempProvinceData != null) {
                            mProvinceData = mTempProvinceData;
                        }
                        if (mTempCityData != null) {
                            mCityData = mTempCityData;
                        }
                        if (mTempDistrictData != null) {
                            mDistrictData = mTempDistrictData;
                        }
                        // The area is cleared, not kept, so a previously committed area never
                        // reaches the listener with a district that has none.
                        mAreaData = null;//县数据为null
                        mPickListener.onAddressPick(mProvinceData, mCityData, mDistrictData, mAreaData);
                        // Dismissal sits inside the listener check, so without a listener the
                        // dialog stays open.
                        mBottomDialog.dismiss();//关闭Dialog及视为选择完成
                    }
                } else {
                    // Shows the area list and tab before filling the adapter with the fetched
                    // rows.
                    setVisible(mAreaRecyclerView);//否则显示县级区域列表
                    mTvArea.setVisibility(View.VISIBLE);
                    mAreaAdapter.setNewData(r.data);
                }
            } else {
                mBaseFragment.error(r.msg);
            }
        });
    }

    /**
     * Shows only the given list and hides the other three with GONE; passing a view that is none
     * of the four hides them all.
     */
    private void setVisible(View recyclerView) {
        mProvinceRecyclerView.setVisibility(mProvinceRecyclerView == recyclerView ? View.VISIBLE : View.GONE);
        mCityRecyclerView.setVisibility(mCityRecyclerView == recyclerView ? View.VISIBLE : View.GONE);
        mDistrictRecyclerView.setVisibility(mDistrictRecyclerView == recyclerView ? View.VISIBLE : View.GONE);
        mAreaRecyclerView.setVisibility(mAreaRecyclerView == recyclerView ? View.VISIBLE : View.GONE);
    }

    /**
     * Public and null-guarded because the progress views exist only after the dialog view is
     * built.
     */
    public void setProgressVisible(boolean show) {
        if (mProgressView == null) return;
        int shortAnimTime = mContext.getResources().getInteger(android.R.integer.config_shortAnimTime);
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Visibility is applied now and again when the fade to alpha 1 or 0 ends, over the
        // platform's short animation duration.
        mProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
