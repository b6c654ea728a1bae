/*
 * Shows a share poster and saves it as an image. Once the view exists it asks the view model for
 * share info. The observer fills the title, decodes the QR image, loads the poster into the
 * background and makes the content visible. The save button renders the share layout to an image
 * through ViewToBitmapUtil and toasts success or failure.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.ToastUtils;
import com.biz.widget.Toolbar;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.util.Base64Utils;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.ViewToBitmapUtil;

public class ShareFragment extends BaseLiveDataFragment<LiveOrderViewModel> {

    private ConstraintLayout layout_share;
    private ImageView iv_code, iv_background;
    private LinearLayout layout_content;
    private TextView tv_title;
    private TextView tv_save;
    /**
     * Poster address from the latest share result, loaded into the background image.
     */
    private String mPosterUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(LiveOrderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initObserver();
        // Sends the request; the result arrives in the observer registered just above.
        mViewModel.getShareInfo();

    }

    private void initObserver() {
        mViewModel.shareScanLiveData.observe(this, data -> {
            // The content stays hidden until share data arrives; failed requests post nothing, so
            // it remains hidden then.
            if (null != data) {
                layout_content.setVisibility(View.VISIBLE);
                // An empty terminal name leaves the title from the layout unchanged.
                if (!TextUtils.isEmpty(data.getTerminalName())) {
                    tv_title.setText(data.getTerminalName() + "邀请您观看直播");
                }
               mPosterUrl = data.getPosterImgUrl();
                // Strips the PNG data-URI prefix so only the Base64 payload is decoded; a string
                // without the prefix passes through unchanged.
                String qrCodeBase64 = data.getQrCodeBase64().replace("data:image/png;base64,","");
                Bitmap qrImage = Base64Utils.getImage(qrCodeBase64);

                iv_code.setImageBitmap( qrImage);
                GlideUtils.getInstance().displayImage(getContext(), mPosterUrl, iv_background);

            }
        });
    }

    private void initView(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("海报分享");
        // The navigation icon closes the host screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        iv_code = view.findViewById(R.id.iv_code);
        iv_background = view.findViewById(R.id.iv_background);
        layout_share = view.findViewById(R.id.layout_share);
        layout_content = view.findViewById(R.id.layout_content);
        tv_title = view.findViewById(R.id.tv_title);
        tv_save = view.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(v -> {
            savePosterToAlbum();
        });

    }
    private void savePosterToAlbum() {
        setProgressVisible(true);
        // Renders the whole layout_share, so the title and QR code are saved together with the
        // poster; a non-empty string from the callback counts as success.
        ViewToBitmapUtil.saveView(getContext(), layout_share, s -> {
            setProgressVisible(false);
            if (!TextUtils.isEmpty(s)) {
                ToastUtils.showShort(getContext(), R.string.toast_save_success);
            } else {
                ToastUtils.showShort(getContext(), R.string.toast_save_failed);
            }
        });

    }
    public void shareText() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://training.example/zhibo-h5/pages/index/index?terminalCode="+ UserModel.getInstance().getUserInfo().smpCode);
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_dialog_title));
        getActivity().startActivity(shareIntent);
    }

}
