/*
 * Shows an activity-introduction H5 page in a web view created in code, and links that page to
 * native screens. onAttach reads the activity code and share host, then builds the page URL, so
 * the URL exists before onViewCreated loads it. Link clicks go through disposeRequest, which
 * throttles them and opens a statement screen based on the last path segment. Page scripts call
 * the "android" bridge; its share call fetches a poster URL through the view model and shows it in
 * an overlay. A long press on the poster opens a bottom dialog whose share and save actions
 * download the poster once and reuse the cached file path.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.biz.http.ParaAndroidConfig;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.activity.model.QuotaStatementViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.scancode.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.widget.X5WebView;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.PhotoUtil;
import com.zenvarix.terminal.app.util.ViewToBitmapUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * title: 活动介绍界面
 */
public class ActivityDetailFragment extends BaseLiveDataFragment<QuotaStatementViewModel> {

    private FrameLayout refreshLayout;
    private X5WebView mWebView;
    private String activityCode;
    private String url;
    /**
     * Appended to mHeaderUrl; its trailing '?' lets initH5Url add query parameters directly.
     */
    private final String baseUrl = "index.html?";
    private String mHeaderUrl;
    private LinearLayout llContent;

    private LinearLayout llPoster;
    private ImageView ivPoster;
    private Dialog mShareDialog;
    /**
     * Poster image URL from the view model; null until getPosterPicture succeeds, and it must be
     * non-empty before the overlay is shown or a download starts.
     */
    private String mPosterUrl = null;
    /**
     * Local file of the downloaded poster; once set, share and save reuse it instead of
     * downloading again.
     */
    private String mPosterFilePath = null;
    /**
     * Time of the last intercepted navigation, compared by disposeRequest to throttle repeated
     * link clicks.
     */
    private long mCurrentTime = SysTimeUtil.getSysTime(getContext());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(QuotaStatementViewModel.class);
        // Must be read before initH5Url, which puts it in the query string.
        activityCode = getIntent().getStringExtra("KEY2");
        LogUtil.print("activityCode:" + activityCode);
        mHeaderUrl = TerminalApplication.getAppContext().getString(R.string.api_share_head);
        LogUtil.print("headerUrl ***********" + mHeaderUrl);
        // Building the URL here means url is ready when onViewCreated calls loadUrl.
        initH5Url();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.activity_detail_title);
        refreshLayout = findViewById(R.id.refresh_layout);
        llContent = view.findViewById(R.id.ll_content);
        llPoster = view.findViewById(R.id.ll_poster_mask);
        ivPoster = view.findViewById(R.id.iv_poster);

        // The web view is added to llContent by hand rather than inflated, so onDestroyView must
        // remove and destroy it itself.
        mWebView = new X5WebView(getActivity());
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setEnableSmoothTransition(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //隐藏WebView滚动条
        mWebView.setVerticalScrollBarEnabled(false);

        mWebView.requestFocus();
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(getColor(R.color.white));
        llContent.addView(mWebView);

        // Both shouldOverrideUrlLoading overloads are overridden so the string-based and
        // request-based callbacks share disposeRequest.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning true tells the web view the navigation was handled natively and must
                // not be loaded.
                return disposeRequest(s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return disposeRequest(webResourceRequest);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Network images are blocked while the page loads and unblocked in onPageFinished,
                // so text renders first.
                view.getSettings().setBlockNetworkImage(true);
                setProgressVisible(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                view.getSettings().setBlockNetworkImage(false);
                setProgressVisible(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses any page or resource that reports a certificate error.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        });
        mWebView.loadUrl(url);
        // Page scripts reach the @JavascriptInterface methods of this object as window.android.
        mWebView.addJavascriptInterface(new AndroidToJs(), "android");
        // Needs ivPoster and llPoster, so it runs after they are looked up.
        setListener();
    }

    /**
     * Accepts either a String URL or a WebResourceRequest; any non-String is cast to
     * WebResourceRequest. Returns true only when a native screen was opened or the click was
     * throttled.
     */
    private <T> boolean disposeRequest(T request) {
        // Ignore requests arriving within 2 seconds of the previous one
        long cur = SysTimeUtil.getSysTime(getContext());
        // Example: a click 1500 ms after the previous one is swallowed and also resets the timer,
        // so steady rapid clicking stays ignored until a 2000 ms gap occurs.
        if ((cur - mCurrentTime) < 2000) {
            mCurrentTime = SysTimeUtil.getSysTime(getContext());
            return true;
        } else {
            mCurrentTime = SysTimeUtil.getSysTime(getContext());
        }
        Uri uri;
        if (request instanceof String) {
            String url = (String) request;
            uri = Uri.parse(url);
        } else {
            uri = ((WebResourceRequest) request).getUrl();
        }

        boolean isSucc = false;
        // Both target screens receive the user's smpCode under "KEY" and the activity code under
        // "KEY1".
        IntentBuilder builder = IntentBuilder.Builder().putExtra("KEY", UserModel.getInstance().getUserInfo().smpCode)
                .putExtra("KEY1", activityCode);
        // A null segment becomes empty so the contains checks fall through to the final branch.
        String lastSegment = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        //今日流向单
        if (lastSegment.contains("quotaWater")) {
            builder.startParentActivity(getActivity(), TodayQuotaStatementFragment.class);
            isSucc = true;
        } else if (lastSegment.contains("sweepWater")) {
            builder.startParentActivity(getActivity(), ActivityQuotaStatementFragment.class);
            isSucc = true;
        } else {
            // Returning false lets the web view load any other URL itself.
            return isSucc;
        }
        return isSucc;
    }

    /**
     * Concatenates the values without URL encoding, so each is inserted exactly as its string
     * form; the timestamp makes every generated URL differ.
     */
    public void initH5Url() {
        StringBuilder builder = new StringBuilder(mHeaderUrl + baseUrl);
        builder.append("smpAccount=").append(UserModel.getInstance().getUserInfo().smpAccount)
                .append("&").append("loginType=").append(UserModel.getInstance().getUserInfo().loginType)
                .append("&").append("os=").append(ParaAndroidConfig.getInstance().os)
                // 设备id
                .append("&").append("deviceId=").append(ParaAndroidConfig.getInstance().deviceId)
                .append("&").append("smpCode=")
                .append(UserModel.getInstance().getUserInfo().smpCode)
                .append("&").append("activityCode=").append(activityCode)
                .append("&").append("timeStamp=").append(Long.toString(SysTimeUtil.getSysTime(getContext())));
        url = builder.toString();
        LogUtil.print("ActivityDetailFragment init url is ********" + url);
    }

    /**
     * The web view invokes these methods on a background thread, not the UI thread, which is why
     * getPosterPicture posts its progress change with runOnUiThread.
     */
    public class AndroidToJs {

        @JavascriptInterface
        public void jumpToActivityScan() {
            IntentBuilder.Builder()
                    .startParentActivity(ActivityDetailFragment.this.getActivity(),
                            InputScanCodeFragment.class);
        }

        @JavascriptInterface
        public void showShareDialog() {
            getPosterPicture();
        }

        @JavascriptInterface
        public void jumpToGoodsExchangeDetail() {
            IntentBuilder.Builder()
                    .startParentActivity(ActivityDetailFragment.this.getActivity(),
                            GoodsExchangeDetailFragment.class);
        }
    }

    private void setListener() {
        // Built once per view and reused; the share and save callbacks each dismiss it first.
        mShareDialog = DialogUtils.showBottomShareDialog(getContext(), R.layout
                        .dialog_share_layout, share -> sharePosterToFriend(share),
                save -> {
                    savePosterToAlbum(save);
                });
        // Returning true consumes the long press so no click also fires.
        ivPoster.setOnLongClickListener(v -> {
            mShareDialog.show();
            return true;
        });
        // Tapping the mask hides the poster overlay.
        llPoster.setOnClickListener(v -> llPoster.setVisibility(View.GONE));
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        // pauseTimers pauses timers for all web views in the process, so onResume must call
        // resumeTimers.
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
        super.onDestroyView();
        // The null check and the final assignment make this teardown run at most once; the view is
        // detached from llContent before destroy is called.
        if (mWebView != null) {
            llContent.removeView(mWebView);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            mWebView.destroyDrawingCache();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Sends the file through a chooser titled share_dialog_title, with the path parsed as the
     * stream Uri.
     */
    public void share(String filePath) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_dialog_title));
        getActivity().startActivity(shareIntent);
    }

    /**
     * Downloads only when a poster URL exists and no file is cached yet; on success the path is
     * cached and shared, and an empty result shows the reshare toast.
     */
    private void sharePosterToFriend(View view) {
        mShareDialog.dismiss();
        // Download picture
        if (!TextUtils.isEmpty(mPosterUrl) && mPosterFilePath == null) {
            setProgressVisible(true);
            downloadPosterPicture(mPosterUrl, (filepath) -> {
                setProgressVisible(false);
                if (TextUtils.isEmpty(filepath)) {
                    ToastUtils.showShort(getContext(), R.string.toast_reshare_poster);
                } else {
                    mPosterFilePath = filepath;
                    share(filepath);
                }
            });
        } else {
            share(mPosterFilePath);
        }
    }

    /**
     * The download itself writes the image to a file, so saving means downloading; a cached path
     * means it is already saved, hence the already-succeeded toast.
     */
    private void savePosterToAlbum(View view) {
        mShareDialog.dismiss();
        // Download picture
        if (!TextUtils.isEmpty(mPosterUrl) && mPosterFilePath == null) {
            setProgressVisible(true);
            downloadPosterPicture(mPosterUrl, (filepath) -> {
                setProgressVisible(false);
                if (TextUtils.isEmpty(filepath)) {
                    ToastUtils.showShort(getContext(), R.string.toast_save_poster_failed);
                } else {
                    mPosterFilePath = filepath;
                    ToastUtils.showShort(getContext(), R.string.toast_save_poster_success);
                }
            });
        } else {
            ToastUtils.showShort(getContext(), R.string.toast_poster_have_succeed);
        }
    }

    /**
     * The progress change is posted to the UI thread because the bridge calls this off the UI
     * thread.
     */
    public void getPosterPicture() {
        getActivity().runOnUiThread(() ->
                setProgressVisible(true));
        mViewModel.getActivitySharePicture(UserModel.getInstance().getUserInfo().smpCode,
                activityCode, (responseJson) -> {
                    setProgressVisible(false);
                    // On a failed response the spinner is hidden and nothing else happens; on
                    // success the data is treated as the poster URL string.
                    if (responseJson.isOk()) {
                        mPosterUrl = (String) responseJson.data;
                        showPosterPicture();
                    }
                });
    }

    public void showPosterPicture() {
        // The isEmpty check already covers null; either way nothing is shown without a URL.
        if (mPosterUrl == null || TextUtils.isEmpty(mPosterUrl)) {
            return;
        }
        llPoster.setVisibility(View.VISIBLE);
        GlideUtils.getInstance().displayImage(getContext(), mPosterUrl, ivPoster);
    }

    public void downloadPosterPicture(String imgUrl, Action1<String> action) {

        // Downloads on the io scheduler, saves the image as a file named from "share" and delivers
        // the path on the main thread; any error calls the action with null, so callers test the
        // path for emptiness to detect failure.
        PhotoUtil.downloadImage(imgUrl)
                .map(image -> ViewToBitmapUtil.saveBitmap(getContext(), "share", image))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, throwable -> action.call(null));
    }

}
