/*
 * Shows a map with a list of nearby points of interest under it, and keeps the list tied to the
 * map centre. Each map status change sends the centre to loadData and geo, which reverse-geocode
 * it through a PoiSearchLiveData owned by this fragment; each result list replaces the adapter
 * contents. Once the map has loaded, the shared view model's location source is started, and each
 * city it reports is posted to the city LiveData, which gives the city to both search holders.
 * When the view model's selected POI changes, the map animates to it. The map view is driven by
 * the fragment's resume, pause and view-destroy callbacks.
 */
package com.zenvarix.terminal.app.ui.terminal.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选择地址
 */
public class SelectAddressMapFragment extends BaseLiveDataFragment<SelectMapAddressViewModel> {

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public static final float DEFAULT_ZOOM = 15.5f;

    private double mLatitude;
    private double mLongitude;
    private float mXDirection;
    private float mRadius;
    public boolean mIsClickLocation;
    private String province;
    private String city;
    private String county;

    private BaiduMap mBaiduMap;
    private ImageView mIconLocation;
    private TextureMapView mMapView;

    private SelectAddressMapChildPoiAdapter mPoiAdapter;
    private PoiSearchLiveData mPoiSearchLiveData;
    private SuperRefreshManager mSuperRefreshManager;

    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs in onAttach so that mViewModel exists before onViewCreated reads it.
        initViewModel(SelectMapAddressViewModel.class, false, true);
    }

    public static SelectAddressMapFragment newInstance() {
        Bundle args = new Bundle();
        SelectAddressMapFragment fragment = new SelectAddressMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_address_map_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off, so the manager only hosts the result list and its
        // RecyclerView.
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableRefresh(false);
        // This holder is separate from the view model's getPoiSearchLiveData instance, which
        // initMap feeds, and it gets its city through the observer on the next line.
        mPoiSearchLiveData = new PoiSearchLiveData();
        mViewModel.getCityLiveData().observe(this, mPoiSearchLiveData::setCity);
        mPoiAdapter = new SelectAddressMapChildPoiAdapter();
        mPoiAdapter.setFragment(this);
        mSuperRefreshManager.setAdapter(mPoiAdapter);
        // The divider paint draws a 1px anti-aliased dashed line; the intervals {3, 2} alternate
        // 3px of dash with 2px of gap, starting at phase 0.
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_bcbcbc));
        paint.setStyle(Paint.Style.STROKE);//不填充
        paint.setStrokeWidth(1);  //线的宽度
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{3, 2}, 0));
        mSuperRefreshManager.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());
        mSuperRefreshManager.getRecyclerView().setVerticalScrollBarEnabled(false);
        // Each reverse-geocode result replaces the whole list and scrolls back to the first entry,
        // so the list never shows a stale scroll position after the map moves.
        mPoiSearchLiveData.observe(this, poiInfoList -> {
            mPoiAdapter.setList(poiInfoList);
            mSuperRefreshManager.getRecyclerView().scrollToPosition(0);
        });
        //初始化定位
        mMapView = view.findViewById(R.id.mapview);
        mIconLocation = view.findViewById(R.id.icon_location);
        // The no-argument getter returns the instance that initMap creates later in this same
        // method, so the source exists before a click can reach this handler.
        RxUtil.click(mIconLocation).subscribe(o -> {
            ToastUtils.showShort(getContext(), R.string.text_locationing);
            mViewModel.getBdLocationLiveData().locationClientStart();
        });
        mToolbar.setNavigationOnClickListener(v -> getBaseActivity().onBackPressed());

        // Must run before the selected-POI observer below, because that observer uses mBaiduMap,
        // which is set here.
        initMap();
        mViewModel.getSelectedPoiLiveData().observe(this, poiInfo -> {
            if (poiInfo != null) {
                // Centres on the chosen POI at DEFAULT_ZOOM (15.5), and the result is the same as
                // if the user had panned there. The map-status observer from initMap then
                // reverse-geocodes the new centre.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(poiInfo.location, DEFAULT_ZOOM);
                mBaiduMap.animateMapStatus(update);
            }
        });
    }

    public void searchKey(String cityName) {
    }

    /**
     * Results do not come back from this call; they arrive asynchronously through the
     * mPoiSearchLiveData observer set up in onViewCreated.
     */
    public void geo(double lat, double lon) {
        mPoiSearchLiveData.reverse(new LatLng(lat, lon));
    }

    public void searchKeyNoLimit(String cityName) {
    }

    /**
     * Compass, rotation and overlook gestures are turned off, so the map stays flat and north-up
     * and only panning and zooming change its status.
     */
    private void initMap() {
        mBaiduMap = mMapView.getMap();
        UiSettings mapSettings = mBaiduMap.getUiSettings();
        mapSettings.setCompassEnabled(false);
        mapSettings.setRotateGesturesEnabled(false);
        mapSettings.setOverlookingGesturesEnabled(false);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(false);
        //地图加载完成后修改缩放控件位置
        mBaiduMap.setOnMapLoadedCallback(() -> mMapView.setZoomControlsPosition(new Point(500, 500)));
        //修改缩放控件位置
        mMapView.setZoomControlsPosition(new Point(500, 500));
        // The cast throws if the map view's second child is not an ImageView. That child gets 16dp
        // of left padding and 254dp of bottom padding.
        ImageView iv = (ImageView) mMapView.getChildAt(1);
        iv.setPadding(Utils.dip2px(16), 0, 0, Utils.dip2px(254));
        // Every map status change, whether from dragging or from an animateMapStatus call,
        // reverse-geocodes the new centre and refreshes the list.
        final MapStatusChangeLiveData statusChangeLiveData = new MapStatusChangeLiveData(mBaiduMap);
        statusChangeLiveData.observe(this, mapStatus -> {
            final double latitude = mapStatus.target.latitude;
            final double longitude = mapStatus.target.longitude;
            loadData(latitude, longitude);
        });
        MapLoadCallbackLiveData mapLoadCallbackLiveData = new MapLoadCallbackLiveData(mBaiduMap);
        // Location starts only after the map has loaded. This two-argument call creates the view
        // model's location source the first time it runs.
        mapLoadCallbackLiveData.observe(this, aBoolean -> mViewModel.getBdLocationLiveData(getContext(), mBaiduMap).locationClientStart());
        mViewModel.getCityLiveData().observe(this, city -> mViewModel.getPoiSearchLiveData().setCity(city));
        // postValue hands the city to the main thread later, so the city observers run on a later
        // main-loop pass and not inside this callback.
        mViewModel.getBdLocationLiveData(getContext(), mBaiduMap).observe(this, bdLocation -> {
            if (bdLocation != null)
                mViewModel.getCityLiveData().postValue(bdLocation.getCity());
        });
    }

    /**
     * Single entry point for map-driven refreshes; at present it only reverse-geocodes the point.
     */
    private void loadData(double latitude, double longitude) {
        geo(latitude, longitude);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so that moveToPoint stops animating once the fragment is
        // detached.
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity = null;
        // The null check covers a view that was never created. Calling onDestroy here ties the
        // map's teardown to the view and not to the fragment.
        if (mMapView != null)
            mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view does not follow the fragment's lifecycle by itself, so resume is passed on
        // here.
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is passed on in the same way, and the check again covers a view that was never
        // created.
        if (mMapView != null)
            mMapView.onPause();
    }

    /**
     * Animates to the given point at DEFAULT_ZOOM only while mActivity is non-null; otherwise the
     * call does nothing.
     */
    private void moveToPoint(double latitude, double longitude) {
        if (mActivity != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), DEFAULT_ZOOM);
            mBaiduMap.animateMapStatus(update);
        }
    }

}
