/*
 * Shows a lottery web page inside an X5WebView placed in a SwipeRefreshLayout. onCreate grabs the
 * refresh layout before initView runs. initView builds the H5 URL from intent extras, an app
 * resource string and the logged-in user, then creates the web view and adds it to that layout.
 * The WebViewClient shows and hides the progress indicator around page loads and sends link
 * navigation through disposeRequest, which throttles it with the shared mCurrentTime timestamp.
 * The lifecycle callbacks pause, resume and finally detach and destroy the web view.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.baidu.mapapi.BMapManager;
import com.biz.util.LogUtil;
import com.biz.util.SysTimeUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.activity.model.ActivityViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataActivity;
import com.zenvarix.terminal.app.ui.widget.X5WebView;

public class LotteryWebActivity extends BaseLiveDataActivity<ActivityViewModel> {

    private X5WebView mWebView;
    private SwipeRefreshLayout mRefreshLayout;
    private String mH5Url;
    private String baseUrl;
    private String activityCode;
    private String activityName;
    /**
     * Time of the last navigation, whether it was let through or swallowed; disposeRequest reads
     * and rewrites it. It starts at construction, so a navigation within 2 seconds of the activity
     * being created is also swallowed.
     */
    private long mCurrentTime = SysTimeUtil.getSysTime(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_award_layout);
        setTitle("抽奖大转盘");
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is switched off, so the reload listener attached in
        // initWebViewAndSetting does not fire while it stays disabled.
        mRefreshLayout.setEnabled(false);
        // Must run after mRefreshLayout is assigned, because initWebViewAndSetting adds the web
        // view to it. It must also run before the client is set below, because it is what creates
        // mWebView.
        initView();
        mWebView.setWebViewClient(new WebViewClient() {
            // Both the String overload and the WebResourceRequest overload go through the same
            // throttle; returning true cancels the navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return disposeRequest(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.print("111111111111111111111111111111111111111111111111111111");
                return disposeRequest(request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.print("page started is " + "********************************");
                // Runs on every page start, including reloads and redirects; onPageFinished hides
                // the indicator again.
                setProgressVisible(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.print("page finished is " + "********************************");
                if (view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                setProgressVisible(false);
                super.onPageFinished(view, url);
                // Stops the swipe spinner that a reload triggered by the refresh gesture would
                // have started.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() aborts the load on any certificate error instead of proceeding, so such
                // a page is not shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        mWebView.setWebChromeClient(new MyWebChromeClient(this));
        if (mH5Url != null) {
            setProgressVisible(true);
            mWebView.loadUrl(mH5Url);
        }
    }

    private void initView() {
        initViewModel(ActivityViewModel.class);
        // "KEY" carries the activity code and "KEY_VALUE" its display name. Either may be null,
        // and encodeParam turns a null into an empty value.
        activityCode = getIntent().getStringExtra("KEY");
        activityName = getIntent().getStringExtra("KEY_VALUE");
        baseUrl = TerminalApplication.getAppContext().getString(R.string.api_lottery_award);
        initH5Url();
        initWebViewAndSetting();
    }

    /**
     * Appends the query parameters directly to baseUrl without adding "?", so the resource string
     * has to supply it. Values are URL-encoded, and a missing value is sent as an empty string, e.g.
     * "<base>activityCode=A1&activityName=&terminalCode=...".
     */
    private void initH5Url() {
        StringBuilder stringBuilder = new StringBuilder(baseUrl);
        stringBuilder.append("activityCode=").append(encodeParam(activityCode)).append("&");
        stringBuilder.append("activityName=").append(encodeParam(activityName)).append("&");
        // getUserInfo() is dereferenced directly, so user info must already be set when this
        // screen opens.
        stringBuilder.append("terminalCode=").append(encodeParam(UserModel.getInstance().getUserInfo().smpCode)).append("&");
        stringBuilder.append("terminalName=").append(encodeParam(UserModel.getInstance().getUserInfo().smpName));
        mH5Url = stringBuilder.toString();
        LogUtil.print("LotteryWebActivity init url is " + "********" + mH5Url);
    }

    /**
     * Uri.encode percent-escapes reserved characters, so a value such as "A B&C" becomes
     * "A%20B%26C" and cannot split the query into extra parameters.
     */
    private static String encodeParam(Object value) {
        return value == null ? "" : Uri.encode(String.valueOf(value));
    }

    private void initWebViewAndSetting() {
        // The web view is built in code instead of being inflated from the layout, so it has to be
        // added to mRefreshLayout by hand further down.
        mWebView = new X5WebView(getActivity());
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setEnableSmoothTransition(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // This call replaces the one on the line above, so the view ends up with a software layer.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(getResources().getColor(R.color.white));
        // Cache and history are cleared each time the activity is created, so every visit fetches
        // the page fresh and back navigation starts empty.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setBlockNetworkLoads(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Added as the only content of the refresh layout so that its swipe gesture and its reload
        // listener act on the page.
        mRefreshLayout.addView(mWebView);
        mRefreshLayout.setOnRefreshListener(() -> mWebView.reload());
    }

    // Swallows a request that follows the previous one within 2 seconds
    private <T> boolean disposeRequest(T t) {
        // The comparison is strict, so a gap of exactly 2000 is let through. Example: a request at
        // T+1500 after one at T is swallowed and moves mCurrentTime to T+1500, so a request at
        // T+3000 is swallowed again.
        if (SysTimeUtil.getSysTime(BMapManager.getContext()) - mCurrentTime < 2000) {
            mCurrentTime = SysTimeUtil.getSysTime(BMapManager.getContext());
            return true;
        }
        mCurrentTime = SysTimeUtil.getSysTime(BMapManager.getContext());
        String url;
        // The String overload passes a String and the other a WebResourceRequest. Both paths
        // return false and let the WebView load the URL itself.
        if (t instanceof String) {
            url = ((String) t);
            Uri.parse(url);
            return false;
        }
        ((WebResourceRequest) t).getUrl();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        // pauseTimers pauses JavaScript timers for every web view in the process, not only this
        // one; onResume turns them back on.
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers are resumed before the view, the reverse of the order used in onPause.
        mWebView.resumeTimers();
        mWebView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The view is removed from its parent before destroy() so the layout no longer holds
            // it. The field is then set to null so this cleanup runs only once.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Keeps the context it is given but overrides no callback, so the default WebChromeClient
     * behaviour applies.
     */
    private class MyWebChromeClient extends WebChromeClient {

        Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

    }
}
