/*
 * Shows a web page in an X5WebView created in code, after first passing the launch URI through
 * jump so deep links can be routed elsewhere. MyWebViewClient takes over every navigation: links
 * that startUrl can dispatch as an app intent leave the page, others load in place, and requests
 * for jquery.min.js are served from a bundled asset. File inputs on the page open a system content
 * picker, and onActivityResult returns the pick to whichever callback the page supplied. Back
 * walks the web history before finishing with RESULT_OK, and subclasses can react to titles and
 * loads through receivedTitle and pageFinished.
 */
package com.zenvarix.terminal.app.ui.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.biz.http.UrlSinger;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.X5WebView;

import java.io.IOException;

public class WebViewActivity extends BaseSchemeActivity {
    /**
     * Network-error overlay, created lazily by initErrorPage; while it is visible, pageFinished
     * leaves the toolbar title alone.
     */
    View errorView;
    protected WebView webView;
    protected ProgressBar mPageLoadingProgressBar;
    private boolean isForResult = false;
    /**
     * Request code shared by both file-chooser paths and matched in onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 1000;
    /**
     * Single-Uri callback stored by the legacy openFileChooser path.
     */
    private ValueCallback<Uri> uploadMsg;
    /**
     * Multi-Uri callback stored by onShowFileChooser, which onActivityResult answers on Lollipop
     * and later.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    FrameLayout frameLayout;

    @Override
    public void onBackPressed() {
        // Back navigates the page history first, so the activity finishes only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isStartActivity = false;
        String Url=null;
        if (getIntent().getData() != null) {

            Uri uri= getIntent().getData();
            Url=jump(uri);
            if(Url==null) isStartActivity = true;

        }
        // finish() only requests closing, so the setup below still runs for a link that jump
        // already handled.
        if (isStartActivity) {
            finish();

        }

        setContentView(R.layout.fragment_with_toolbar_layout);
        FrameLayout frameLayout = findViewById(R.id.frame_holder);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);

        webView = new X5WebView(getActivity());
        frameLayout.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        initProgressBar();
        // The URL is reread from the intent rather than taken from jump's result. jump writes
        // signed URLs back into the intent, so a global link still loads in its signed form.
        Uri uri = getIntent().getData();
        if (uri !=null){
            Url=uri.toString();
        }
        if (!TextUtils.isEmpty(Url)) {

            webView.loadUrl(Url);

        }
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setTitleTextAppearance(getActivity(), R.style.Toolbar_Black_Title);
        // The toolbar arrow closes with RESULT_OK straight away, skipping the web history that the
        // back key walks.
        mToolbar.setNavigationOnClickListener(e -> {
            setResult(RESULT_OK);
            finish();
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is switched off; the call exists only from KitKat
            // on.
            webView.setWebContentsDebuggingEnabled(false);
        }
        webView.setWebViewClient(new MyWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {

            //扩展浏览器上传文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                isForResult = true;
                WebViewActivity.this.uploadMsg = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(i, FILECHOOSER_RESULTCODE);
            }

            // Returning true commits this activity to answering filePathCallback. When no picker
            // activity exists, it is answered at once with null so the page is not left waiting.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                try {
                    isForResult = true;
                    mUploadMessage=filePathCallback;
                    Intent intent = fileChooserParams.createIntent();
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                } catch (ActivityNotFoundException e) {
                    mUploadMessage.onReceiveValue(null);

                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                receivedTitle(webView, s);
            }
        });


    }


    public void receivedTitle(WebView webView, String s) {
    }

    /**
     * Controls navigation, resource loading and error reporting for the page.
     */
    class MyWebViewClient extends WebViewClient {
        // 用本地资源替换 jquery.min.js
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This older overload logs every URL and swaps in the bundled asset whenever the URL
            // contains jquery.min.js, even if super already returned a response.
            WebResourceResponse res = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                res = super.shouldInterceptRequest(view, url);
                Log.i("eawei", "url: " + url);
                if (url.contains("jquery.min.js")) {
                    try {

                        res = new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("jquery-1.11.1.min.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return res;
        }

        // 用本地资源替换 jquery.min.js
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // This overload substitutes the asset only when super produced no response.
            WebResourceResponse res1 = super.shouldInterceptRequest(view, request);
            if (res1 == null && request.getUrl().toString().contains("jquery.min.js")) {
                try {

                    res1 = new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("jquery-1.11.1.min.js"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return res1;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Forwards to pageFinished, which subclasses can override.
            pageFinished(webView, s);


        }

        /**
         * The newer error callback forwards here, so errors on every API level end in this method,
         * which does nothing.
         */
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            onReceivedError(webView, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A new navigation hides any error overlay left from an earlier failure.
            if (errorView != null)
                errorView.setVisibility(View.GONE);


            // The WebView is disabled for 1000 ms after each navigation, so taps during that
            // window are ignored.
            view.setEnabled(false);
            view.postDelayed(new Runnable() { // 在1秒后启用视图
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 1000);

            // Any URL containing popupShare is stopped here and not loaded.
            if (url.contains("popupShare")){
                view.stopLoading();
                return true;
            }
            // Always returns true, so the WebView never follows a link by itself. If startUrl
            // cannot dispatch the link as an intent, it is loaded here explicitly; otherwise
            // loading stops because another activity has taken the link.
            if (!startUrl(url)) {


                view.loadUrl(url);
                return true;
            } else {
                view.stopLoading();

                return true;
            }
        }
    }

    /**
     * Runs after each page load. It makes the WebView visible and takes the toolbar title from the
     * page unless the error overlay is showing.
     */
    public void pageFinished(WebView view, String url) {


        if (errorView == null || errorView.getVisibility() != View.VISIBLE){
            mToolbar.setTitle(webView.getTitle());
        }

        webView.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the error overlay once and then shows it. Its refresh text hides both the overlay and
     * the WebView and reloads the current URL; pageFinished makes the WebView visible again
     * afterwards.
     */
    private void initErrorPage() {
        if (errorView == null) {
            errorView = getLayoutInflater().inflate(R.layout.list_empty_layout, frameLayout, false);
            errorView.setBackgroundResource(R.color.color_background);

            frameLayout.addView(errorView);
            errorView.setVisibility(View.GONE);
            TextView title = errorView.findViewById(R.id.title);
            AppCompatImageView icon = errorView.findViewById(R.id.icon);
            TextView text = errorView.findViewById(android.R.id.empty);
            title.setText(R.string.text_network_error);

            text.setTextAppearance(getActivity(), R.style.style_btn_blue);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            text.setText(R.string.text_refresh_page);
            text.setTextColor(getColors(R.color.color_929292));
            text.setPadding(Utils.dip2px(16), Utils.dip2px(8), Utils.dip2px(16), Utils.dip2px(8));
            text.setOnClickListener(v -> {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                webView.setVisibility(View.GONE);
                webView.loadUrl(((X5WebView)webView).getUrl());
            });
        }

        errorView.setVisibility(View.VISIBLE);
    }

    private void initProgressBar() {
    }


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only chooser results are handled; which callback gets the answer depends on the API
        // level, matching the chooser path that ran.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null == mUploadMessage) {
                        return;
                    }
                    // parseResult gives null for a cancelled pick, and that null is still
                    // delivered so the page stops waiting.
                    Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                    mUploadMessage.onReceiveValue(results);
                }else {
                    if (null == uploadMsg) {
                        return;
                    }
                    // A missing data intent or any result other than RESULT_OK, for example
                    // RESULT_CANCELED, delivers null.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    uploadMsg.onReceiveValue(result);

                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tries to hand url to another activity. It returns false, which makes the caller load the URL
     * in the WebView, when the URL is empty, when login is needed, or when no activity answers the
     * custom action. It returns true once an activity has started. For example, an http link is
     * first signed and then sent with REORDER_TO_FRONT, so an existing instance of the receiving
     * activity is brought forward.
     */
    public boolean startUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (isNeedLogin(url)) return false;
        try {
            String Url = isNeedGlobalParameter(url);
            Intent intent = new Intent("1919.intent.action.VIEW");
            intent.setData(Uri.parse(Url));
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException anf) {
            return false;
        }
    }

    /**
     * Only URLs starting with "http", which includes https, are signed with global parameters;
     * other schemes pass through unchanged.
     */
    public String isNeedGlobalParameter(String url) {
        if (url.startsWith("http")) {
            url = UrlSinger.builder().url(url).toUrl();
        }
        return url;
    }


}
