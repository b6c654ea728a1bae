package com.zenvarix.terminal.app.ui.widget.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.holder.Holder;

import java.util.HashMap;

import cn.jzvd.Jzvd;

/**
 * Banner page holding a video player for a map item read by the keys "url" (the video, played
 * through the proxy cache), "thumb" (the poster image) and "title".
 */
public class VideoBannerHolderView implements Holder<HashMap<String, String>> {
    private JzvdStdShowTitle mPlayer;
    private final int height;
    private final boolean isShowHome;

    public VideoBannerHolderView(int height, boolean isShowHome) {
        this.height = height;
        this.isShowHome = isShowHome;
    }

    @Override
    public View createView(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mPlayer = new JzvdStdShowTitle(context);
        mPlayer.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        return mPlayer;
    }

    @Override
    public void UpdateUI(Context context, int position, HashMap<String, String> data) {
        String url = data.get("url");
        String playUrl = TextUtils.isEmpty(url) ? "" : TerminalApplication.getProxyCacheServer(context).getProxyUrl(url);
        mPlayer.setUp(playUrl, data.get("title"), Jzvd.SCREEN_NORMAL);
        // Home banners fill the page with the poster; others keep its proportions.
        mPlayer.posterImageView.setScaleType(isShowHome ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
        Glide.with(context)
                .load(data.get("thumb"))
                .apply(new RequestOptions().error(R.mipmap.ic_banner_default))
                .into(mPlayer.posterImageView);
    }
}
