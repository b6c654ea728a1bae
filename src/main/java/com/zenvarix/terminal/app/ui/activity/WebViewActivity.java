/*
 * Hosts a web page in an X5WebView added to the toolbar layout's frame holder, loading the URL
 * carried as the launching intent's data. Back presses walk the page history before finishing with
 * RESULT_OK. The inner MyWebViewClient serves a bundled jQuery asset for any request whose URL
 * contains jquery.min.js and refreshes the toolbar title through pageFinished when a page ends. It
 * passes every in-page navigation to startUrl, which either launches it as a new intent or, by
 * returning false, lets the WebView load it.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.biz.http.UrlSinger;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.help.BaseSchemeActivity;
import com.zenvarix.terminal.app.ui.widget.X5WebView;

import java.io.IOException;

public class WebViewActivity extends BaseSchemeActivity{
    protected WebView webView;

    @Override
    public void onBackPressed() {
        // Page history is used up first, so back moves within the site; only when there is none
        // does the activity report RESULT_OK and close, the same result the toolbar navigation
        // icon sends.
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
        setContentView(R.layout.fragment_with_toolbar_layout);
        FrameLayout frameLayout = findViewById(R.id.frame_holder);
        AppBarLayout mBar = findViewById(R.id.appbar);
        // The WebView is created and attached here, before any line below or any later callback
        // reads the webView field.
        frameLayout.addView(webView = new X5WebView(getActivity()));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        initProgressBar();
        // The page URL comes only from the intent data; with no data, or an empty string, nothing
        // is loaded.
        Uri uri = getIntent().getData();
        String url = null;
        if(uri != null){
            url = uri.toString();
        }
        if (!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setTitleTextAppearance(getActivity(),R.style.Toolbar_Black_Title);
        // Titles are picked by substring of the last path segment, e.g. a URI ending in
        // /quotaWater.html takes the first branch; pageFinished later replaces either fixed title
        // with the document title unless errorView is showing.
        String lastPathSegment = uri != null ? uri.getLastPathSegment() : null;
        if (lastPathSegment != null) {
            if (lastPathSegment.contains("quotaWater")) {
                mToolbar.setTitle("今日配额流水");
            } else if (lastPathSegment.contains("sweepWater")) {
                mToolbar.setTitle("活动配额流水");
            }
        }
        mToolbar.setNavigationOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        // setWebContentsDebuggingEnabled exists only from KitKat, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Called from MyWebViewClient.onPageFinished; the toolbar takes the document title unless
     * errorView exists and is visible, and the WebView is made visible in both cases.
     */
    public void pageFinished(WebView view, String url) {
        if (errorView == null || errorView.getVisibility() != View.VISIBLE) {
            mToolbar.setTitle(webView.getTitle());
        }
        webView.setVisibility(View.VISIBLE);
    }

    private void initProgressBar() {
    }

    /**
     * Both pageFinished and shouldOverrideUrlLoading check this for null before using it.
     */
    View errorView;
    FrameLayout frameLayout;
    protected ProgressBar mPageLoadingProgressBar;

    class MyWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                response = super.shouldInterceptRequest(view, url);
                Log.i("eawei", "url: "+url);
                if (url.contains("jquery.min.js")) {
                    try {
                        response = new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("jquery-1.11.1.min.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return response;
        }

        /**
         * API 21 and later counterpart with the same substitution, matched on the string form of
         * the request URL.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = super.shouldInterceptRequest(view, request);
            if (request.getUrl().toString().contains("jquery.min.js")) {
                try {
                    response = new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("jquery-1.11.1.min.js"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return response;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        /**
         * Converts the newer error callback into the four-argument form so both paths end in one
         * handler; getDescription returns a CharSequence, hence toString.
         */
        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
                view.setEnabled(false);
                view.postDelayed(()-> view.setEnabled(true),1000);
            return startUrl(url);
        }
    }


    /**
     * Returns true only when an intent was started; an empty URL, one for which isNeedLogin
     * reports true, or one no activity handles gives false. The intent uses the action
     * 1919.intent.action.VIEW with the URL as data, and FLAG_ACTIVITY_REORDER_TO_FRONT brings an
     * existing instance of the target activity forward instead of creating another.
     */
    public boolean startUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (isNeedLogin(url)) {
            return false;
        }
        try {
            url = isNeedGlobalParameter(url);
            Intent it = new Intent("1919.intent.action.VIEW");
            it.setData(Uri.parse(url));
            it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(it);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * URLs starting with http, which includes https, are rebuilt through UrlSinger's builder; any
     * other scheme is returned unchanged.
     */
    public String isNeedGlobalParameter(String url) {
        if (url.startsWith("http")) {
            return UrlSinger.builder().url(url).toUrl();
        }
        return url;
    }
}
