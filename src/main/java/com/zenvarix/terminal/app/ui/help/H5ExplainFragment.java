/*
 * Shows one of three kinds of content in a web view built in code: the bundled help page, the user
 * agreement fetched from the server, or an external page. onViewCreated picks the branch from
 * KEY_ID and sets the title, the agreement branch loads asynchronously and fills in the HTML when
 * the reply arrives, and onDestroyView destroys the web view and clears the field.
 */
package com.zenvarix.terminal.app.ui.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.biz.base.BaseFragment;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.widget.X5WebView;

/**
 * Explanation pages. KEY_ID 0 is the help page, 1 the user agreement (title and HTML content from
 * the server) and 2 a web page whose address comes in KEY_ADDRESS.
 */
public class H5ExplainFragment extends BaseFragment {
    private static final int TYPE_HELP = 0;
    private static final int TYPE_AGREEMENT = 1;
    private static final int TYPE_URL = 2;

    /**
     * The help page ships with the app.
     */
    private static final String HELP_URL = "file:///android_asset/help.html";

    /**
     * Created in onCreateView and set to null in onDestroyView; the agreement callback and
     * showHtml test it so that a reply arriving after the view is gone does nothing.
     */
    private X5WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new X5WebView(inflater.getContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Links open inside the page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        return mWebView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing KEY_ID defaults to the help page, and so does any value other than 1 or 2,
        // because the else branch catches everything else.
        int type = getIntent().getIntExtra("KEY_ID", TYPE_HELP);
        if (type == TYPE_AGREEMENT) {
            setTitle("用户协议");
            loadAgreement();
        } else if (type == TYPE_URL) {
            // The page's own title replaces the toolbar title once it is known.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    // A title that is contained in the current address, as when a page reports
                    // part of its address as its title, is skipped and the toolbar keeps its
                    // previous text.
                    if (!TextUtils.isEmpty(title) && webView.getUrl() != null && !webView.getUrl().contains(title)) {
                        setTitle(title);
                    }
                }
            });
            String url = getIntent().getStringExtra("KEY_ADDRESS");
            // With no address the web view stays blank and no title is set.
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
        } else {
            setTitle("帮助");
            mWebView.loadUrl(HELP_URL);
        }
    }

    private void loadAgreement() {
        setProgressVisible(true);
        bindUi(UserModel.getProtocol(), r -> {
            // The progress indicator is hidden before the result is checked, so it disappears on
            // failure as well as on success.
            setProgressVisible(false);
            if (!r.isOk()) {
                error(r.msg);
                return;
            }
            // A successful reply without data, or one that arrives after the view is destroyed, is
            // dropped silently.
            if (r.data == null || mWebView == null) {
                return;
            }
            if (!TextUtils.isEmpty(r.data.title)) {
                setTitle(r.data.title);
            }
            // The server's content is HTML text rather than an address, so it goes through
            // showHtml instead of loadUrl.
            showHtml(r.data.content);
        });
    }

    private void showHtml(String html) {
        if (mWebView == null) {
            return;
        }
        // A null base URL means the markup has no origin to resolve relative links against, and
        // null content becomes an empty page rather than being passed on.
        mWebView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // destroy releases the web view's resources; setting the field to null afterwards
            // makes the later null checks skip the destroyed view.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
