/*
 * One tab of the address picker, listing places near a target point. Depending on the isSearch
 * argument, it runs a keyword nearby search or a reverse geocode. The view model's city flows into
 * PoiSearchLiveData, and its results flow into the adapter. setTarget stores the point and marks
 * the tab as not loaded, so lazyLoad from the lazy base fragment runs again with the new
 * coordinates.
 */
package com.zenvarix.terminal.app.ui.terminal.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveLazyFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

public class SelectAddressMapChildFragment extends BaseLiveLazyFragment<SelectMapAddressViewModel> {
    /**
     * Keyword string used in place of the office-building tab title; the '$' joins several
     * keywords into one query.
     */
    public static final String OFFICE_QUERY = "写字楼$房地产$大厦";
    private PoiSearchLiveData mPoiSearchLiveData;
    private SuperRefreshManager mSuperRefreshManager;
    private String mTitle;
    private boolean isSearch;
    private SelectAddressMapChildPoiAdapter mPoiAdapter;
    private double latitude;
    private double longitude;

    public static SelectAddressMapChildFragment newInstance(String query, boolean isSearch) {

        Bundle args = new Bundle();
        SelectAddressMapChildFragment fragment = new SelectAddressMapChildFragment();
        fragment.setArguments(args);
        args.putString("KEY_TITLE", query);
        args.putBoolean("KEY_BOOLEAN", isSearch);
        return fragment;
    }

    /**
     * Marking the tab not loaded is what makes lazyLoad run again with the new point.
     */
    public void setTarget(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        setHasLoaded(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initViewModel(SelectMapAddressViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, container, false);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableRefresh(false);

        mPoiSearchLiveData = new PoiSearchLiveData();
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed,
        // even if the fragment itself lives on.
        mViewModel.getCityLiveData().observe(getViewLifecycleOwner(), mPoiSearchLiveData::setCity);

        // The title and mode are read from the arguments.
        mTitle = getArguments().getString("KEY_TITLE", getString(R.string.text_all));
        isSearch = getArguments().getBoolean("KEY_BOOLEAN", false);

        mPoiAdapter = new SelectAddressMapChildPoiAdapter();
        mPoiAdapter.setFragment(this);
        mSuperRefreshManager.setAdapter(mPoiAdapter);

        mPoiSearchLiveData.observe(getViewLifecycleOwner(), list -> {
            mPoiAdapter.setList(list);
        });
        return view;
    }

    @Override
    public void lazyLoad() {
        // A zero latitude or longitude means no target has been set yet, so nothing is searched.
        if (latitude == 0 || longitude == 0)
            return;
        if (isSearch) {
            search();
        } else {
            geo();
        }
    }

    /**
     * 逆地址解析
     */
    public void geo() {
        mPoiSearchLiveData.reverse(new LatLng(latitude, longitude));
    }

    /**
     * poi检索
     */
    public void search() {
        String title;
        // The office-building title maps to OFFICE_QUERY; any other title is used as the keyword
        // unchanged.
        if (getString(R.string.text_office_building).equals(mTitle)) {
            title = OFFICE_QUERY;
        } else
            title = mTitle;
        // This uses the nearby search around the target, so the observed city does not affect this
        // path.
        mPoiSearchLiveData.search(title, new LatLng(latitude, longitude));
    }


}
