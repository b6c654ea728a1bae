/*
 * Fragment form of the protocol-signing screen. It reads the same intent extras as
 * SignProtocolActivity in onAttach, then builds the process strip and a WebView in onViewCreated.
 * It loads the H5 URL from KEY1, or fetches it through the view model. Navigations are throttled
 * by disposeRequest, and http URLs that get through are loaded explicitly in the same view. A
 * failed fetch shows a network-error panel whose reload text retries. The finish button posts a
 * BankCertificationEvent, which this fragment also receives and answers by finishing. The WebView
 * is torn down in onDestroyView and the subscription dropped in onDestroy.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.LogUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankCertificationEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.widget.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//签署协议
public class SignProtocolFragment extends BaseLiveDataFragment<BankVerifyViewModel> {

    private LinearLayout mLinearLayout;// 总体布局
    private LinearLayout mLlProcessLayout;// 流程布局
    private ProcessViewManager mProcessViewManager;
    private LinearLayout mLlContent, mLlNetError;//h5内容
    private X5WebView mWebView;
    private String mH5Url;//h5页面的URl
    private String umsRegId;
    private String mPhone;
    private Button mBtnFinish;
    private TextView mTvReload;
    /**
     * This is the starting point of the two-second window, so a navigation that comes too soon
     * after construction is blocked.
     */
    private long mCurrentTime = SysTimeUtil.getSysTime(getContext());
    private int mControsStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(BankVerifyViewModel.class, getClass().getName());
        // The view model has to exist before the KEY list is stored in it; createProcessView reads
        // the list back later.
        mViewModel.setProcessEntities(getIntent().getParcelableArrayListExtra("KEY"));
        umsRegId = getIntent().getStringExtra("KEY2");
        mH5Url = getIntent().getStringExtra("KEY1");
        mControsStatus = getIntent().getIntExtra("KEY3", 0);
        mPhone = getIntent().getStringExtra("KEY4");
        // initData needs umsRegId and mH5Url already read from the intent, so it comes after them.
        initData();
        LogUtil.print("headerUrl ***********" + mH5Url);
        // Registered here and unregistered in onDestroy, so the subscription outlives
        // onDestroyView.
        EventBus.getDefault().register(this);
        System.gc();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_protocol_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.union_certification);
        mLinearLayout = findViewById(R.id.ll_content);
        mLlProcessLayout = findViewById(R.id.llProcess);
        mLlContent = findViewById(R.id.refresh_layout);
        // Leaves a 65 dp gap below the web content.
        Utils.setMarginsWithDP(mLlContent, 0, 0, 0, 65);
        mBtnFinish = findViewById(R.id.btn_finish);
        mLlNetError = findViewById(R.id.ll_net_err);
        mTvReload = findViewById(R.id.tv_reload);
        // initView creates mWebView, so the client setup and the load below depend on it running
        // first.
        initView();
        mWebView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                int type = hitTestResult.getType();
                // Type 0 is UNKNOWN_TYPE; the branch only changes the logged text and has no
                // effect on the result.
                if (type != 0) {
                    LogUtil.print("11111111111***********now redirect ********************");
                } else {
                    LogUtil.print("111111111111***************has redirect *******************");
                }
                // The substring test matches both schemes, and any URL that merely contains
                // "http". Such URLs are loaded explicitly in this view once the debounce check
                // lets them through.
                boolean blocked = disposeRequest(url);
                if (!blocked && (url.contains("http") || url.contains("https"))) {
                    view.loadUrl(url);
                    return true;
                }
                return blocked;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                int type = hitTestResult.getType();
                if (type != 0) {
                    LogUtil.print("2222222222222***********now redirect ********************" + view.getUrl());
                } else {
                    LogUtil.print("2222222222222***************has redirect *******************" + view.getUrl());
                }
                boolean blocked = disposeRequest(request);
                // The same rule as the String overload, applied to the request's URL.
                if (!blocked && (request.getUrl().toString().contains("http") || request.getUrl().toString().contains("https"))) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
                return blocked;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.print("page started is ********************************" + url);
                // Network images are blocked while the page loads and unblocked in onPageFinished,
                // so the text renders before images are fetched.
                view.getSettings().setBlockNetworkImage(true);//不显示图片
                setProgressVisible(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.print("page finished is ********************************" + url);
                if (view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                view.getSettings().setBlockNetworkImage(false);//显示图片
                super.onPageFinished(view, url);
                setProgressVisible(false);
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                // Failed favicon and CSS subresource requests are logged separately; main-frame
                // errors and everything else fall to the last branch. All three branches only log
                // before handing the error to the default handler.
                if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    LogUtil.print("SignProtocolfavicon.ico 请求错误" + errorResponse.getStatusCode() + errorResponse.getReasonPhrase() + view.getUrl());
                    LogUtil.print("SignProtocol **************" + request.getUrl());
                } else if (!request.isForMainFrame() && request.getUrl().getPath().contains("/css")) {
                    LogUtil.print("SignProtocol load error **************url is **** " + request.getUrl() + "***reason is *****" + errorResponse.getReasonPhrase());
                } else {
                    int statusCode = errorResponse.getStatusCode();
                    LogUtil.print("enter http error happend **************************" + statusCode + "******url is ****" + view.getUrl());
                    LogUtil.print("SignProtocol error happend is **************" + request.getUrl());
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load, and the
                // network-error panel is not shown for it.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // This only logs progress; the progress indicator is driven by onPageStarted and
        // onPageFinished.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.print("33333333333***************progress change *****************333333333333" + view.getUrl());
            }
        });
        //加载URL
        if (mH5Url != null) {
            setProgressVisible(true);
            mWebView.loadUrl(mH5Url);
        }
        setListener();

    }

    private void setListener() {
        mBtnFinish.setOnClickListener(v -> {
            // Every registered subscriber receives this event, this fragment included, which
            // finishes in onMessageEvent.
            EventBus.getDefault().post(new BankCertificationEvent());
        });
        // This hides the network-error panel and retries fetching or loading mH5Url.
        mTvReload.setOnClickListener(v -> {
            mLlNetError.setVisibility(View.GONE);
            // With no URL yet, the retry has to go back to the view model fetch instead of
            // reloading.
            if (TextUtils.isEmpty(mH5Url)) {
                initData();
                return;
            }
            setProgressVisible(true);
            mWebView.loadUrl(mH5Url);
        });
    }

    public void initData() {
        if (TextUtils.isEmpty(mH5Url)) {
            setProgressVisible(true);
            // On success the URL is stored, so a later reload tap loads it directly; on failure
            // the error panel appears with its reload text.
            mViewModel.getH5Url(umsRegId, res -> {
                setProgressVisible(false);
                if (res.isOk()) {
                    mH5Url = res.data;
                    setProgressVisible(true);
                    mWebView.loadUrl(mH5Url);
                } else {
                    mLlNetError.setVisibility(View.VISIBLE);
                    error(res.msg);
                }
            });

        }
    }

    private void initView() {
        // 流程管理类
        mProcessViewManager = new ProcessViewManager(getContext());
        // 创建流程的view
        createProcessView();
        //初始化并设置webview的各种属性
        initWebViewAndSetting();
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
        // The second call replaces the first, which leaves a software layer.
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
        mWebView.setBackgroundColor(getColor(R.color.white));
        // Passing true also removes the cached files on disk, so resources are fetched again
        // instead of reused.
        mWebView.clearCache(true);
        mWebView.clearHistory();

        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setBlockNetworkLoads(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Unlike SignProtocolActivity's view, this one also allows pinch zoom with the built-in
        // controls.
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // The view is added to the layout found by R.id.refresh_layout, which was given the 65 dp
        // bottom margin.
        mLlContent.addView(mWebView);
    }

    private void createProcessView() {
        mProcessViewManager.createProcessView(mLlProcessLayout, mViewModel.getProcessEntities());
    }

    /**
     * Returns true, which blocks the navigation, when less than 2000 ms have passed since the
     * previous call, and resets the timestamp either way. For calls at 0, 1800, 3600 and 6000 ms,
     * the 1800 and 3600 ms calls are blocked because each comes 1800 ms after the one before. The
     * 6000 ms call passes because 2400 ms have passed. Rapid taps therefore stay blocked until
     * there is a two-second pause.
     */
    private <T> boolean disposeRequest(T url) {
        //防止多次点击 设置2秒的点击间隔
        if (SysTimeUtil.getSysTime(getContext()) - mCurrentTime < 2000) {
            mCurrentTime = SysTimeUtil.getSysTime(getContext());
            return true;
        }
        mCurrentTime = SysTimeUtil.getSysTime(getContext());
        if (url instanceof String) {
            Uri.parse((String) url);
        } else {
            ((WebResourceRequest) url).getUrl();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankCertificationEvent event) {
        // Runs when the finish button here or QualificationFragment's completion button posts the
        // event.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        // pauseTimers applies to every WebView in the process; onResume restarts the timers before
        // resuming this view.
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.resumeTimers();
        mWebView.onResume();
    }

    @Override
    public void onDestroyView() {
        // The WebView goes with the fragment's view; a recreated view gets a new one from
        // initView.
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
