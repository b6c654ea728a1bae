/*
 * Hosts the protocol-signing H5 page in a WebView inside a pull-to-refresh layout, under a process
 * strip built from the intent's KEY list. The page URL comes from the KEY1 extra. When that extra
 * is empty, the URL comes from the view model's getH5Url, called with the KEY2 id. Every
 * navigation passes through disposeRequest, which blocks any that arrive within two seconds of the
 * previous one. A BankCertificationEvent finishes the activity, and jumpPage opens
 * QualificationFragment with the extras that fragment reads.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.baidu.mapapi.BMapManager;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.SysTimeUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankProcessEntity;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankCertificationEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataActivity;
import com.zenvarix.terminal.app.ui.widget.X5WebView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//签署协议
public class SignProtocolActivity extends BaseLiveDataActivity<BankVerifyViewModel> {

    private LinearLayout mLinearLayout;// 总体布局
    private LinearLayout mLlProcessLayout;// 流程布局
    private ProcessViewManager mProcessViewManager;
    private LinearLayout mLlContent;//h5内容
    private X5WebView mWebView;
    private String mH5Url;//h5页面的URl
    private ArrayList<BankProcessEntity> mEntities;
    private SwipeRefreshLayout mRefreshLayout;
    private String umsRegId;
    private String mPhone;
    /**
     * The value is taken at construction, so disposeRequest already blocks a navigation that comes
     * within 2000 ms of the activity being created.
     */
    private long mCurrentTime = SysTimeUtil.getSysTime(this);
    private int mControsStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_protocol_layout);
        setTitle(R.string.union_certification);
        mLinearLayout = findViewById(R.id.ll_content);
        mLlProcessLayout = findViewById(R.id.llProcess);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // initData runs first because it fills mEntities, which initView passes on to
        // createProcessView.
        initData();
        initView();
        // The client is installed before the first loadUrl below, so the initial page already
        // reports start and finish to drive the progress indicator.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return disposeRequest(url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.print("111111111111111111111111111111111111111111111111111111");
                // Both overloads go through disposeRequest, so the two-second limit applies
                // whichever one the platform calls.
                return disposeRequest(request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.print("page started is ********************************");
                setProgressVisible(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.print("page finished is ********************************");
                if (view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                setProgressVisible(false);

                super.onPageFinished(view, url);
                // This ends the spinner that a pull-to-refresh reload started.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail instead of loading.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        mWebView.setWebChromeClient(new MyWebChromeClient(this));
        //加载URL
        if (mH5Url != null) {
            setProgressVisible(true);
            mWebView.loadUrl(mH5Url);
        }
    }

    public void initData() {
        mEntities = getIntent().getParcelableArrayListExtra("KEY");
        initViewModel(BankVerifyViewModel.class, getClass().getName());
        umsRegId = getIntent().getStringExtra("KEY2");
        mH5Url = getIntent().getStringExtra("KEY1");
        mControsStatus = getIntent().getIntExtra("KEY3", 0);
        mPhone = getIntent().getStringExtra("KEY4");

        if (TextUtils.isEmpty(mH5Url)) {
            setProgressVisible(true);
            mViewModel.getH5Url(umsRegId, res -> {
                setProgressVisible(false);
                if (res.isOk()) {
                    // On success the returned data becomes the URL and loads at once; on failure
                    // error shows the message and nothing loads.
                    mH5Url = res.data;
                    setProgressVisible(true);
                    mWebView.loadUrl(mH5Url);
                } else error(res.msg);

            });
        }

    }

    private void initView() {
        // 流程管理类
        mProcessViewManager = new ProcessViewManager(getActivity());
        // 创建流程的view
        createProcessView();
        //初始化并设置webview的各种属性
        initWebViewAndSetting();
    }

    private void createProcessView() {
        mProcessViewManager.createProcessView(mLlProcessLayout, mEntities);
    }

    private void initWebViewAndSetting() {
        mWebView = new X5WebView(getActivity());
        // 更合理地对网页进行排版
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 提高渲染优先级
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 页面切换时的平滑过渡效果
        mWebView.getSettings().setEnableSmoothTransition(true);

        // 先设为硬件层，再切换为软件绘制层
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The second call replaces the first, so the view ends up drawn on a software layer.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //去除竖直滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        // 默认缓存模式
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();

        //添加View
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(getResources().getColor(R.color.white));
        // Passing true also deletes the cached files on disk, so the page's resources are fetched
        // again instead of reused from earlier visits.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setBlockNetworkLoads(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // The WebView becomes the refresh layout's child, so pulling down at the top of the page
        // triggers the listener below.
        mRefreshLayout.addView(mWebView);

        mRefreshLayout.setOnRefreshListener(() -> {
                    // The spinner this starts is stopped in onPageFinished.
                    mWebView.reload();
                }
        );
    }

    // jump to next page
    private void jumpPage() {
        // mEntities must have at least five entries; the fifth entry's name is what
        // handleProcessData receives.
        String name = mEntities.get(4).getName();
        ArrayList<BankProcessEntity> processEntities = mProcessViewManager.handleProcessData(name, mEntities);
        // KEY and KEY1 match the extras QualificationFragment reads in onAttach: the process list
        // and the phone number.
        IntentBuilder.Builder()
                .putParcelableArrayListExtra("KEY", processEntities)
                .putExtra("KEY1", mPhone)
                .startParentActivity(getActivity(), QualificationFragment.class);
    }

    /**
     * Keeps the context but overrides nothing, so page chrome events get WebChromeClient's default
     * handling.
     */
    private class MyWebChromeClient extends WebChromeClient {

        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

    }

    /**
     * This returns true, which blocks the navigation, when less than 2000 ms have passed since the
     * previous call. The timestamp is refreshed on every call, blocked or not. With calls at 0,
     * 1500 and 3000 ms, the last two are blocked, and a call at 5500 ms goes through. The argument
     * must be a String or a WebResourceRequest, or the cast throws.
     */
    private <T> boolean disposeRequest(T url) {
        //防止多次点击 设置2秒的点击间隔
        if (SysTimeUtil.getSysTime(BMapManager.getContext()) - mCurrentTime < 2000) {
            mCurrentTime = SysTimeUtil.getSysTime(BMapManager.getContext());
            return true;
        }
        mCurrentTime = SysTimeUtil.getSysTime(BMapManager.getContext());
        if (url instanceof String) {
            Uri.parse((String) url);
        } else {
            ((WebResourceRequest) url).getUrl();
        }
        return false;
    }

    /**
     * QualificationFragment's completion button posts this event, so the activity closes once the
     * flow is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankCertificationEvent event) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
        // process; onResume restarts them with resumeTimers.
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.resumeTimers();
        mWebView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The view is detached from its parent before destroy(), because a WebView should be
            // removed from the view system before it is destroyed.
            ViewParent parent = mWebView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            // Nulling the field drops the activity's reference to the destroyed view.
            mWebView = null;
        }
    }
}
