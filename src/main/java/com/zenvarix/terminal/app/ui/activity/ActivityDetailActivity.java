/*
 * Shows a promotion's web detail page inside an embedded web view and links it to native screens.
 * init reads the activity code and name from the launching intent and builds the page URL from
 * user, device and timestamp values. onCreate then loads that URL. Link taps go through
 * disposeRequest, which throttles them and opens native quota screens for two page names. Page
 * scripts call the "android" bridge to open scan, record and detail screens or to fetch a share
 * poster. The poster URL and its downloaded file path live in fields that the share and save
 * handlers read, so a downloaded file is reused by later taps.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.biz.http.ParaAndroidConfig;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.common.util.UriUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.activity.model.QuotaStatementViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataActivity;
import com.zenvarix.terminal.app.ui.discount.RightsDetailFragment;
import com.zenvarix.terminal.app.ui.scancode.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.widget.X5WebView;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.PhotoUtil;
import com.zenvarix.terminal.app.util.ViewToBitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivityDetailActivity extends BaseLiveDataActivity<QuotaStatementViewModel> {
    private X5WebView mWebView;
    private String url;
    private final String baseUrl = "index.html?";
    private LinearLayout llContent;
    private LinearLayout llPoster;
    private ImageView ivPoster;
    private Dialog mShareDialog;
    /**
     * Stays null until getPosterPicture gets a successful response carrying the poster address.
     */
    private String mPosterUrl = null;
    /**
     * Set after the first successful download; from then on, share and save skip downloading and
     * reuse this path.
     */
    private String mPosterFilePath = null;
    private String activityCode;
    private String activityName;
    private String mHeaderUrl;
    /**
     * Time of the last intercepted link request, read and overwritten by disposeRequest on every
     * call, including calls it swallows.
     */
    private long mCurrentTime = SysTimeUtil.getSysTime(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_activity_layout);
        init();
        setTitle(R.string.activity_detail_title);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        llContent = findViewById(R.id.ll_content);
        llPoster = findViewById(R.id.ll_poster_mask);
        ivPoster = findViewById(R.id.iv_poster);

        // The web view is built in code and added to llContent rather than inflated from the
        // layout, so onDestroy has to detach it from that parent itself.
        mWebView = new X5WebView(getActivity());
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setEnableSmoothTransition(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.requestFocus();
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setBackgroundColor(getResources().getColor(R.color.white));
        llContent.addView(mWebView);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return disposeRequest(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return disposeRequest(request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Network images stay blocked while a page loads; onPageFinished unblocks them and
                // hides the progress indicator started here.
                view.getSettings().setBlockNetworkImage(true);
                ActivityDetailActivity.this.setProgressVisible(true);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
                view.getSettings().setBlockNetworkImage(false);
                ActivityDetailActivity.this.setProgressVisible(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so a page with an SSL problem is not
                // shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // Kept in a field because onActivityResult hands the picked image back through the
        // callbacks stored on this client.
        customWebChromClient = new CustomWebChromeClient(this);
        mWebView.setWebChromeClient(customWebChromClient);
        // url is only set by initH5Url, which runs inside init() near the top of onCreate, so that
        // call must stay before this one.
        mWebView.loadUrl(url);
        // Page scripts reach the @JavascriptInterface methods of AndroidToJs through the name
        // "android".
        mWebView.addJavascriptInterface(new AndroidToJs(), "android");
        setListener();

    }

    private void init() {
        initViewModel(QuotaStatementViewModel.class);
        activityCode = getIntent().getStringExtra("KEY2");
        activityName = getIntent().getStringExtra("KEY1");
        mHeaderUrl = TerminalApplication.getAppContext().getString(R.string.api_share_head);
        LogUtil.print("headerUrl ***********" + mHeaderUrl);
        initH5Url();
    }

    /**
     * Returning true stops the web view from loading the link, and false lets it load normally.
     * The type parameter lets one method accept either the String from the older callback or the
     * WebResourceRequest from the newer one.
     */
    private <T> boolean disposeRequest(T url) {
        // Requests within two seconds of the previous one are swallowed
        if (SysTimeUtil.getSysTime(getApplicationContext()) - mCurrentTime < 2000) {
            // The timestamp is reset even when a tap is swallowed. For taps at 0, 1500 and 3000
            // ms, the second is swallowed and moves the mark to 1500. The third is then only 1500
            // ms later, so it is swallowed too.
            mCurrentTime = SysTimeUtil.getSysTime(getApplicationContext());
            return true;
        } else {
            mCurrentTime = SysTimeUtil.getSysTime(getApplicationContext());
        }
        Uri uri;
        if (url instanceof String) {
            uri = Uri.parse((String) url);
        } else {
            uri = ((WebResourceRequest) url).getUrl();
        }
        // Both native quota screens receive the user's smpCode as KEY and the activity code as
        // KEY1.
        IntentBuilder builder = IntentBuilder.Builder().putExtra("KEY", UserModel.getInstance().getUserInfo().smpCode)
                .putExtra("KEY1", activityCode);
        // Only the last path segment is checked, and by substring, so a segment such as
        // "quotaWater.html" matches. A URL with no path gives "", matches neither name and loads
        // normally.
        String lastSegment = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        if (lastSegment.contains("quotaWater")) {
            // 今日配额流向
            builder.startParentActivity(getActivity(), TodayQuotaStatementFragment.class);
            return true;
        }
        if (lastSegment.contains("sweepWater")) {
            // 活动配额流向
            builder.startParentActivity(getActivity(), ActivityQuotaStatementFragment.class);
            return true;
        }
        return false;
    }

    public void initH5Url() {
        // Produces mHeaderUrl followed by
        // index.html?smpAccount=…&loginType=…&os=…&deviceId=…&smpCode=…&activityCode=…&timeStamp=…,
        // with values appended as they are. Because the timestamp is read on each call, every
        // built URL differs.
        StringBuilder urlBuild = new StringBuilder(mHeaderUrl + "index.html?");
        urlBuild.append("smpAccount").append("=")
                .append(UserModel.getInstance().getUserInfo().smpAccount).append("&")
                .append("loginType").append("=")
                .append(UserModel.getInstance().getUserInfo().loginType).append("&")
                .append("os").append("=").append(ParaAndroidConfig.getInstance().os).append("&")
                .append("deviceId").append("=").append(ParaAndroidConfig.getInstance().deviceId)
                .append("&").append("smpCode").append("=").append(UserModel.getInstance().getUserInfo().smpCode).append("&")
                .append("activityCode").append("=").append(activityCode).append("&")
                .append("timeStamp").append("=")
                .append(Long.toString(SysTimeUtil.getSysTime(getApplicationContext())));
        url = urlBuild.toString();
        LogUtil.print("ActivityDetailActivity init url is ********" + url);
    }

    private void setListener() {
        // The dialog is built once here. Its two actions call sharePosterToFriend and
        // savePosterToAlbum. A long press on the poster shows it, and tapping the mask hides the
        // poster overlay.
        mShareDialog = DialogUtils.showBottomShareDialog(getActivity(), R.layout.dialog_share_layout,
                this::sharePosterToFriend,
                this::savePosterToAlbum
        );
        ivPoster.setOnLongClickListener(v -> {
            mShareDialog.show();
            return true;
        });
        llPoster.setOnClickListener(v -> llPoster.setVisibility(View.GONE));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view and its JavaScript timers pause with the activity; onResume restarts them.
        mWebView.onPause();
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
            // The view is detached from its parent before being destroyed. Nulling the field
            // afterwards makes the null check skip this block on any later call.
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
     * The file path is parsed into a Uri and sent as the stream extra through the system chooser.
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
     * Builds explicit send intents only for resolved activities whose package name contains a
     * fixed substring. The first becomes the chooser's main intent and the rest are offered as
     * initial intents.
     */
    public void sharePopup(String filePath) {
        List<Intent> targetIntents = new ArrayList<>();
        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
        if (!resolveInfo.isEmpty()) {
            for (ResolveInfo resolve : resolveInfo) {
                String packageName = resolve.activityInfo.packageName;
                if (packageName.contains("weixin")) {
                    Intent targeted = new Intent(Intent.ACTION_SEND);
                    targeted.setType("image/*");
                    targeted.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
                    targeted.setComponent(new ComponentName(packageName, resolve.activityInfo.name));
                    targetIntents.add(targeted);
                }
            }
        }
        Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
        getActivity().startActivity(chooserIntent);
    }

    private void sharePosterToFriend(View v) {
        mShareDialog.dismiss();
        // With no poster URL, or with a file already downloaded, the stored path is shared
        // directly. Otherwise the poster is downloaded first and its path is cached for later
        // taps.
        if (TextUtils.isEmpty(mPosterUrl) || mPosterFilePath != null) {
            share(mPosterFilePath);
        } else {
            setProgressVisible(true);
            downloadPosterPicture(mPosterUrl, (filepath) -> {
                setProgressVisible(false);
                if (TextUtils.isEmpty(filepath)) {
                    ToastUtils.showShort(getApplicationContext(), R.string.toast_reshare_poster);
                } else {
                    mPosterFilePath = filepath;
                    share(filepath);
                }
            });
        }
    }

    private void savePosterToAlbum(View v) {
        mShareDialog.dismiss();
        // Downloading is what saves the poster, so an existing file path means it is already saved
        // and only a toast is shown.
        if (TextUtils.isEmpty(mPosterUrl) || mPosterFilePath != null) {
            ToastUtils.showShort(getApplicationContext(), R.string.toast_poster_have_succeed);
        } else {
            setProgressVisible(true);

            downloadPosterPicture(mPosterUrl, (filepath -> {
                setProgressVisible(false);
                if (TextUtils.isEmpty(filepath)) {
                    ToastUtils.showShort(getApplicationContext(), R.string.toast_save_poster_failed);
                } else {
                    mPosterFilePath = filepath;
                    ToastUtils.showShort(getApplicationContext(), R.string.toast_save_poster_success);
                }
            }));
        }
    }


    public void getPosterPicture() {
        // This is reached from the JavaScript bridge, which does not run on the main thread, so
        // the spinner is started through runOnUiThread.
        getActivity().runOnUiThread(() -> setProgressVisible(true));
        mViewModel.getActivitySharePicture(UserModel.getInstance().getUserInfo().smpCode, activityCode, (response) -> {
            setProgressVisible(false);
            // A failed response leaves mPosterUrl unchanged and the overlay hidden.
            if (response.isOk()) {
                mPosterUrl = (String) response.data;
                showPosterPicture();
            }
        });
    }

    public void showPosterPicture() {
        if (mPosterUrl == null || TextUtils.isEmpty(mPosterUrl)) {
            return;
        }
        llPoster.setVisibility(View.VISIBLE);
        // Memory and disk caching are both off, so the poster is fetched again each time it is
        // shown.
        Glide.with(getActivity()).load(mPosterUrl)
                .apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.mipmap.ic_banner_default)
                        .error(R.mipmap.ic_banner_default)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                )
                .into(ivPoster);
    }

    public void downloadPosterPicture(String imgUrl, Action1<String> action) {
        // The image is downloaded and saved under the name "share" on the io scheduler, then the
        // saved path is delivered on the main thread. Any error is delivered as null, which both
        // callers treat as failure.
        PhotoUtil.downloadImage(imgUrl).
                map(bitmap -> ViewToBitmapUtil.saveBitmap(getApplicationContext(), "share", bitmap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, throwable -> action.call(null));
    }

    private CustomWebChromeClient customWebChromClient;

    /**
     * onShowFileChooser stores the page's callback and opens the gallery picker. The pick comes
     * back to the activity's onActivityResult under REQUEST_FILE_PICKER. Returning true tells the
     * web view that the callback will be answered later.
     */
    private final class CustomWebChromeClient extends WebChromeClient {
        public static final int REQUEST_FILE_PICKER = 1;
        public ValueCallback<Uri> mFilePathCallback;
        public ValueCallback<Uri[]> mFilePathCallbacks;
        Activity mContext;

        public CustomWebChromeClient(Activity context) {
            mContext = context;

        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            this.mFilePathCallbacks = filePathCallback;

            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            mContext.startActivityForResult(Intent.createChooser(i, "请选择图片"), REQUEST_FILE_PICKER);
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CustomWebChromeClient.REQUEST_FILE_PICKER) {
            if (customWebChromClient.mFilePathCallback != null) {
                // A cancelled pick or missing data yields null. Otherwise the content Uri is
                // turned into a real file path and then a file Uri.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    String path = UriUtil.getRealPathFromUri(getContentResolver(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    customWebChromClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    customWebChromClient.mFilePathCallback.onReceiveValue(null);
                }
            }
            if (customWebChromClient.mFilePathCallbacks != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    String path = UriUtil.getRealPathFromUri(getContentResolver(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    customWebChromClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    customWebChromClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared after answering, so a later chooser starts without a
            // stale callback.
            customWebChromClient.mFilePathCallback = null;
            customWebChromClient.mFilePathCallbacks = null;
        }
    }

    public class AndroidToJs {
        @JavascriptInterface
        public void jumpToActivityScan() {
            // True only when the activity name taken from the launching intent begins with a fixed
            // prefix. The flag is passed to the scan screen as KEY1.
            boolean isRedeemPrize = activityName.startsWith("中奖再") ? true : false;
            IntentBuilder.Builder().putExtra("KEY1", isRedeemPrize)
                    .startParentActivity(getActivity(), InputScanCodeFragment.class);
        }

        @JavascriptInterface
        public void showShareDialog() {
            // This fetches the poster and shows the overlay; the share dialog itself opens only on
            // a long press of the poster.
            getPosterPicture();

        }

        @JavascriptInterface
        public void jumpToRedeemPrizeRecord() {
            IntentBuilder.Builder().startParentActivity(getActivity(), RedeemPrizeRecordFragment.class);
        }

        @JavascriptInterface
        public void jumpToGoodsExchangeDetail() {
            IntentBuilder.Builder().startParentActivity(getActivity(), GoodsExchangeDetailFragment.class);
        }

        @JavascriptInterface
        public void jumpToRightsDetail() {
            IntentBuilder.Builder().startParentActivity(getActivity(), RightsDetailFragment.class);
        }
    }

}
