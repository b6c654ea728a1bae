/*
 * Shows a scanned box's industrial-net page in a web view built in code. onViewCreated sets a
 * fixed title and loads the address from the KEY extra, the chrome client swaps in the page's own
 * title once one arrives, and onDestroyView destroys the web view and clears the field.
 */
package com.zenvarix.terminal.app.ui.industrial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.biz.base.BaseFragment;
import com.zenvarix.terminal.app.ui.widget.X5WebView;

/**
 * The industrial-net page of a scanned box: the address the scan record got from
 * IndustrialModel.getIndustrialNetUrl comes in KEY and is shown in a web view.
 */
public class IndustrialNetDetailFragment extends BaseFragment {

    private X5WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new X5WebView(inflater.getContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Links open inside the page rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Set before anything is loaded, so the first page's title is already reported through
        // this client.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title that is contained in the current address is skipped, so the toolbar
                // keeps its previous text instead of showing part of the address.
                if (!TextUtils.isEmpty(title) && view.getUrl() != null && !view.getUrl().contains(title)) {
                    setTitle(title);
                }
            }
        });
        return mWebView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fixed title stays until the page reports a usable title of its own.
        setTitle("产品详情");
        String url = getIntent().getStringExtra("KEY");
        // With no address the web view stays blank under the fixed title.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // destroy releases the web view's resources; clearing the field keeps later code from
            // touching the destroyed view.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
