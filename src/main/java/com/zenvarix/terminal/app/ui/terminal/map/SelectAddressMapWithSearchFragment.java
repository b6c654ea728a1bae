/*
 * Shows the same map and nearby-POI list as the plain map fragment, and adds a search box that
 * expands or collapses the list container. Map status changes reverse-geocode the map centre into
 * a PoiSearchLiveData owned by the fragment. Typed text runs a keyword search through that same
 * holder, so both kinds of result go into one adapter. Tapping the search box toggles between an
 * expanded state and a collapsed state: the box's focusability records the state, and the list
 * container's height is animated between the two. Location, city propagation and selected-POI
 * centring go through the shared view model, and the fragment's lifecycle drives the map view.
 */
package com.zenvarix.terminal.app.ui.terminal.map;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.biz.util.LogUtil;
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
 * 搜索地址
 */
public class SelectAddressMapWithSearchFragment extends BaseLiveDataFragment<SelectMapAddressViewModel> {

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
    private FrameLayout mFrameLayoutContainer;
    private EditText mEditSearch;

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

    public static SelectAddressMapWithSearchFragment newInstance() {
        Bundle args = new Bundle();
        SelectAddressMapWithSearchFragment fragment = new SelectAddressMapWithSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置软键盘 设置状态为ADJUST_RESIZE
     */
    private void setSoftInputKeyWord() {
        // Changes the soft input mode of the whole host activity window. The mode stays set after
        // this fragment is gone.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_address_search_map_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableRefresh(false);
        // This holder gets its city from the view model's city LiveData. The search box needs that
        // city: without it, the text watcher below skips searching.
        mPoiSearchLiveData = new PoiSearchLiveData();
        mViewModel.getCityLiveData().observe(this, mPoiSearchLiveData::setCity);
        mPoiAdapter = new SelectAddressMapChildPoiAdapter();
        mPoiAdapter.setFragment(this);
        mSuperRefreshManager.setAdapter(mPoiAdapter);
        // The divider paint draws a 1px anti-aliased dashed line; the intervals {3, 2} alternate
        // 3px of dash with 2px of gap.
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_bcbcbc));
        paint.setStyle(Paint.Style.STROKE);//不填充
        paint.setStrokeWidth(1);  //线的宽度
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{3, 2}, 0));
        mSuperRefreshManager.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).paint(paint).build());
        mSuperRefreshManager.getRecyclerView().setVerticalScrollBarEnabled(false);
        // With stackFromEnd set, a short list is laid out against the bottom of the container and
        // not the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        linearLayoutManager.setStackFromEnd(true);
        mSuperRefreshManager.setLayoutManager(linearLayoutManager);
        // Both keyword results and reverse-geocode results end up here; each batch replaces the
        // list and scrolls back to position 0.
        mPoiSearchLiveData.observe(this, poiInfoList -> {
            mPoiAdapter.setList(poiInfoList);
            mSuperRefreshManager.getRecyclerView().scrollToPosition(0);
        });
        //初始化定位
        mMapView = view.findViewById(R.id.mapview);
        mIconLocation = view.findViewById(R.id.icon_location);
        mEditSearch = view.findViewById(R.id.edit_search);
        //点击搜索框时展开或收起列表
        mEditSearch.setFocusable(false);
        // This container is the view whose height showBottomLayout and hideBottomLayout animate.
        mFrameLayoutContainer = view.findViewById(R.id.listContainer);

        // Focusability is the toggle state, and it starts false (set just above). Trace: the first
        // tap finds it false, so the box becomes focusable with a cursor and the list grows to
        // 500dp. The second tap makes the box non-focusable again and shrinks the list to 240dp.
        bindUi(RxUtil.click(mEditSearch), o -> {
            if (mEditSearch.isFocusable()) {
                mEditSearch.setFocusable(false);
                mEditSearch.setCursorVisible(false);
                hideBottomLayout();
            } else {
                mEditSearch.setFocusable(true);
                mEditSearch.setFocusableInTouchMode(true);
                mEditSearch.requestFocus();
                mEditSearch.setCursorVisible(true);
                showBottomLayout();
            }
        });

        // Searches only when the text is non-empty and a city is known. Anything typed before
        // location supplies a city is ignored, and clearing the box leaves the previous results in
        // place.
        bindData(RxUtil.EditTextChange(mEditSearch), s -> {
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(mPoiSearchLiveData.getCity())) {
                LogUtil.print("搜索的城市**************" + mPoiSearchLiveData.getCity());
                mPoiSearchLiveData.search(s);
            }
        });
        // The no-argument getter returns the instance that initMap creates later in onViewCreated,
        // so the location source already exists when this handler runs.
        RxUtil.click(mIconLocation).subscribe(o -> {
            ToastUtils.showShort(getContext(), R.string.text_locationing);
            mViewModel.getBdLocationLiveData().locationClientStart();
        });
        mToolbar.setNavigationOnClickListener(v -> getBaseActivity().onBackPressed());

        // Must run before the selected-POI observer, which uses the mBaiduMap set in initMap.
        initMap();
        mViewModel.getSelectedPoiLiveData().observe(this, poiInfo -> {
            if (poiInfo != null) {
                // Centres on the chosen POI at DEFAULT_ZOOM (15.5). That status change then
                // reverse-geocodes the new centre and refreshes the list.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(poiInfo.location, DEFAULT_ZOOM);
                mBaiduMap.animateMapStatus(update);
            }
        });
    }

    public void searchKey(String cityName) {
    }

    /**
     * Results arrive asynchronously through the mPoiSearchLiveData observer, not from this call.
     */
    public void geo(double lat, double lon) {
        mPoiSearchLiveData.reverse(new LatLng(lat, lon));
    }

    public void searchKeyNoLimit(String cityName) {
    }

    /**
     * Compass, rotation and overlook gestures are turned off, so only panning and zooming change
     * the map status.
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
        // Every map status change reverse-geocodes the new centre, which replaces any keyword
        // results in the shared list.
        final MapStatusChangeLiveData statusChangeLiveData = new MapStatusChangeLiveData(mBaiduMap);
        statusChangeLiveData.observe(this, mapStatus -> {
            final double latitude = mapStatus.target.latitude;
            final double longitude = mapStatus.target.longitude;
            loadData(latitude, longitude);
        });
        MapLoadCallbackLiveData mapLoadCallbackLiveData = new MapLoadCallbackLiveData(mBaiduMap);
        // Starts location once the map has loaded. This call creates the view model's location
        // source the first time.
        mapLoadCallbackLiveData.observe(this, aBoolean -> mViewModel.getBdLocationLiveData(getContext(), mBaiduMap).locationClientStart());
        mViewModel.getCityLiveData().observe(this, city -> mViewModel.getPoiSearchLiveData().setCity(city));
        // The city is posted, so the city observers run on a later main-thread pass.
        mViewModel.getBdLocationLiveData(getContext(), mBaiduMap).observe(this, bdLocation -> {
            if (bdLocation != null)
                mViewModel.getCityLiveData().postValue(bdLocation.getCity());
        });
    }

    private void loadData(double latitude, double longitude) {
        geo(latitude, longitude);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so that moveToPoint does nothing after detach.
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity = null;
        // The null check covers a view that was never created; map teardown follows the view's
        // lifetime.
        if (mMapView != null)
            mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is passed on to the map view, which does not track the fragment lifecycle itself.
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is passed on in the same way.
        if (mMapView != null)
            mMapView.onPause();
    }

    private void moveToPoint(double latitude, double longitude) {
        // Animates to the given point only while mActivity is non-null.
        if (mActivity != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), DEFAULT_ZOOM);
            mBaiduMap.animateMapStatus(update);
        }
    }

    private void showBottomLayout() {
        // The start height is fixed at 0 and not taken from the current height, so the list first
        // snaps to 0 and then grows to 500dp over 300ms.
        TypeEvaluator<ViewGroup.LayoutParams> typeEvaluator = new HeightEvaluator();
        ViewGroup.LayoutParams start = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        ViewGroup.LayoutParams end = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(500));
        // Animating the "layoutParams" property calls setLayoutParams on the container every
        // frame, which triggers a relayout for each step.
        ValueAnimator valueAnimator = ObjectAnimator.ofObject(mFrameLayoutContainer, "layoutParams", typeEvaluator, start, end);
        AnimatorSet set = new AnimatorSet();
        set.play(valueAnimator);
        set.setDuration(300);
        set.start();
    }

    private void hideBottomLayout() {
        TypeEvaluator<ViewGroup.LayoutParams> typeEvaluator = new HeightEvaluator();
        // Starts from the container's current measured height, so a collapse begun partway through
        // an expansion has no jump, and it ends at 240dp.
        ViewGroup.LayoutParams start = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFrameLayoutContainer.getHeight());
        ViewGroup.LayoutParams end = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(240));
        ValueAnimator valueAnimator = ObjectAnimator.ofObject(mFrameLayoutContainer, "layoutParams", typeEvaluator, start, end);
        AnimatorSet set = new AnimatorSet();
        set.play(valueAnimator);
        set.setDuration(300);
        set.start();
    }

    /**
     * Interpolates only the height, and writes it into the container's own LayoutParams object
     * each time. The container keeps its width, margins and layout-specific fields, and the
     * MATCH_PARENT widths of the start and end values are ignored.
     */
    class HeightEvaluator implements TypeEvaluator<ViewGroup.LayoutParams> {
        @Override
        public ViewGroup.LayoutParams evaluate(float fraction, ViewGroup.LayoutParams startValue, ViewGroup.LayoutParams endValue) {
            ViewGroup.LayoutParams layoutParams = mFrameLayoutContainer.getLayoutParams();
            // Linear interpolation with the fraction truncated by the int cast. Example: start 0,
            // end 1000px, fraction 0.33 gives 330px.
            layoutParams.height = (int) (startValue.height + (endValue.height - startValue.height) * fraction);
            return layoutParams;
        }
    }
}
