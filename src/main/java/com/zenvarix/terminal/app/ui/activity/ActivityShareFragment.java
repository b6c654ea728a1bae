/*
 * Lists the current user's redeemed prize records page by page, and lets a row's share button
 * attach a photo to that record. The tap stores the row's card code and opens a camera-or-gallery
 * chooser. The result returns through onActivityResult, is compressed with Luban in handlePhoto
 * and is uploaded through the view model. A successful upload yields a poster URL that is shown in
 * a full-screen overlay. A long press on the poster offers sharing or saving; both download the
 * poster once and reuse the saved file path afterwards.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.biz.util.FileUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.activity.entity.AwardCardEntity;
import com.zenvarix.terminal.app.ui.activity.model.QuotaStatementViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.PhotoUtil;
import com.zenvarix.terminal.app.util.ViewToBitmapUtil;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ActivityShareFragment extends BaseLiveDataFragment<QuotaStatementViewModel> {
    private CommonAdapter<AwardCardEntity> mAdapter;
    /**
     * Page number sent with each query. Refresh resets it to 1 and load-more increments it; the
     * list observer reads it to choose between replacing and appending rows.
     */
    private int page = 1;
    private SuperRefreshManager mSuperRefreshManager;

    private Dialog mChooseDialog;

    private String mPhotoPath;

    private LinearLayout llPoster;
    private ImageView ivPoster;
    private Dialog mShareDialog;
    /**
     * URL of the poster returned by the last successful upload; null until an upload succeeds.
     */
    private String mPosterUrl = null;
    /**
     * Local path of the downloaded poster. Null means it has not been downloaded yet, so share and
     * save download it first and later calls reuse this path.
     */
    private String mPosterFilePath = null;

    /**
     * URI handed back by PhotoUtil.photo when the camera branch is chosen; the camera branch of
     * onActivityResult reads the photo path from it.
     */
    private Uri mUri;

    /**
     * The card code of the row whose share button was tapped last, sent with its photo.
     */
    private String mCardCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(QuotaStatementViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_share_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_title_redeem_prize);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        // Load-more starts enabled; the list observer switches it off once a page comes back with
        // fewer than 10 rows.
        mSuperRefreshManager.setEnableLoadMore(true);

        initView();

        mAdapter = new CommonAdapter<>(R.layout.item_activity_share_record_layout, (helper, item) -> {
            helper.setText(R.id.tv_award_content, item.getTerminalAward())
                  .setText(R.id.tv_phone_no, item.getPhone())
                  .setText(R.id.tv_opearator_time_content, item.getExchangeTime())
                  .setText(R.id.tv_botCode_name_content, item.getBotcode());
            // The handler stores the row's card code before the chooser opens, because the photo
            // only arrives later through onActivityResult, and handlePhoto uploads it under
            // mCardCode.
            RxUtil.click(helper.getView(R.id.tv_share))
                  .subscribe(action -> {
                      mCardCode = item.getCardCode();
                      mChooseDialog = DialogUtils.showBottomChooseDialog(getActivity(), R.layout.dialog_choose_camera_or_gallery_layout, null, null,
                              up -> {
                                  // Camera branch: the callback keeps the URI for the
                                  // REQUEST_CAMERA result.
                                  PhotoUtil.photo(getBaseActivity(), uri -> {
                                      mUri = uri;
                                  });

                                  mChooseDialog.dismiss();
                              }, down -> {
                                  // Gallery branch: the picked image comes back to
                                  // onActivityResult under REQUEST_GALLERY.
                                  PhotoUtil.gallery(ActivityShareFragment.this);
                                  mChooseDialog.dismiss();
                              });

                      mChooseDialog.show();
                  });
        });

        mSuperRefreshManager.removeAllItemDecoration();
        // The first query is sent before getData attaches the observers; LiveData still hands its
        // latest value to an observer added later.
        search();

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);

        getData();
        setListener();
    }

    private void initView() {
        llPoster = findViewById(R.id.ll_poster_mask);
        ivPoster = findViewById(R.id.iv_poster);
    }

    private void search() {
        setProgressVisible(true);

        mViewModel.findRedeemPrizeRecords(UserModel.getInstance().getUserInfo().smpCode,
                page);
    }

    private void getData() {
        // Old observers are removed first, so that a second call does not register another
        // callback on the same LiveData, which would apply each page twice.
        mViewModel.getRedeemPrizeRecords.removeObservers(this);
        mViewModel.fileRes.removeObservers(this);
        mViewModel.getRedeemPrizeRecords.observe(this, entitys -> {
            setProgressVisible(false);

            // Page 1 replaces the list (first load or pull to refresh); any later page is
            // appended.
            if (page == 1) {
                mAdapter.setNewData(entitys);
            } else {
                mAdapter.addData(entitys);
            }

            // A full page of 10 rows means more may exist; 7 rows or a null result turns load-more
            // off.
            mSuperRefreshManager.setEnableLoadMore(entitys != null &&
                    entitys.size() == 10);

        });

        mViewModel.fileRes.observe(this, fileResEntity -> {
            setProgressVisible(false);

            // Only a successful upload shows a poster. Clearing mPosterFilePath makes share and
            // save download this new poster rather than reuse an earlier file.
            if (fileResEntity.state) {
                mPosterUrl = fileResEntity.picUrl;
                mPosterFilePath = null;
                showPosterPicture();
            }
        });
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;

            search();

            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            search();

            refreshlayout.finishLoadmore();
        });

        // The share dialog is built once here and shown on each long press; its two buttons call
        // sharePosterToFriend and savePosterToAlbum.
        mShareDialog = DialogUtils.showBottomShareDialog(getActivity(), R.layout.dialog_share_layout,
                this::sharePosterToFriend, this::savePosterToAlbum);

        ivPoster.setOnLongClickListener(v -> {
                mShareDialog.show();
                return true;
            }
        );

        // Tapping the overlay only hides it; the poster URL and any downloaded path stay in the
        // fields.
        llPoster.setOnClickListener(v -> {
            llPoster.setVisibility(View.GONE);
        });
    }

    private void upLoadShareImage(String photoPath, String cardCode, String activityCode) {

        setProgressVisible(true);

        mViewModel.uploadSharePhoto(cardCode,
                activityCode,
                "9999",
                photoPath,
                error -> {
                    // On failure only a file inside Luban's cache directory is deleted, so an
                    // original photo from the camera or gallery is left in place.
                    if (photoPath.contains("luban_disk_cache")) {
                        FileUtil.deleteFile(photoPath);
                    }
                });
    }

    private void handlePhoto(String path){
        // Luban leaves files under 200 KB uncompressed. Both onSuccess and onError call
        // upLoadShareImage, using the original path when no compressed file exists.
        Luban.with(getActivity()).load(new File(path))
                .ignoreBy(200)
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Progress is hidden here and shown again at once by upLoadShareImage.
                        setProgressVisible(false);

                        if (file.exists()) {
                            mPhotoPath = file.getPath();
                        } else {
                            mPhotoPath = path;
                        }

                        upLoadShareImage(mPhotoPath, mCardCode, "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        setProgressVisible(false);

                        mPhotoPath = path;
                        upLoadShareImage(mPhotoPath, mCardCode, "");
                    }
                }).launch();
    }

    public void showPosterPicture() {
        // With no poster URL there is nothing to show, so the overlay stays hidden.
        if (mPosterUrl == null || TextUtils.isEmpty(mPosterUrl)) {
            return;
        }

        llPoster.setVisibility(View.VISIBLE);

        setProgressVisible(true);

        // Memory and disk caches are both skipped, so each call fetches the URL again.
        Glide.with(getActivity())
                .load(mPosterUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        setProgressVisible(false);
                        // Returning false lets Glide go on to set the error image; the listener
                        // only hides the progress.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        setProgressVisible(false);
                        return false;
                    }
                })
                .apply(RequestOptions.centerInsideTransform()
                        .placeholder(R.mipmap.ic_banner_default)
                        .error(R.mipmap.ic_banner_default)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ivPoster);

    }

    private void sharePosterToFriend(View view) {
        mShareDialog.dismiss();
        // When the URL is empty or a file is already downloaded, the stored path is shared without
        // a download.
        if (TextUtils.isEmpty(mPosterUrl) || mPosterFilePath != null) {
            share(mPosterFilePath);
            return;
        }

        setProgressVisible(true);

        downloadPosterPicture(mPosterUrl, filepath -> {
            setProgressVisible(false);
            // An empty path means the download or save failed, since downloadPosterPicture passes
            // null on error. A good path is kept so later shares and saves skip the download.
            if (TextUtils.isEmpty(filepath)) {
                ToastUtils.showShort(getBaseActivity(), R.string.toast_reshare_poster);
                return;
            }

            mPosterFilePath = filepath;
            share(filepath);
        });
    }

    public void share(String filePath) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        // The file path is parsed into the stream URI as it stands.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_dialog_title));
        getActivity().startActivity(shareIntent);
    }

    private void savePosterToAlbum(View view) {
        mShareDialog.dismiss();

        // A poster already downloaded counts as saved, because downloadPosterPicture writes it to
        // storage.
        if (TextUtils.isEmpty(mPosterUrl) || mPosterFilePath != null) {
            ToastUtils.showShort(getBaseActivity(), R.string.toast_poster_have_succeed);
            return;
        }

        setProgressVisible(true);

        downloadPosterPicture(mPosterUrl, filepath -> {
            setProgressVisible(false);
            if (TextUtils.isEmpty(filepath)) {
                ToastUtils.showShort(getBaseActivity(), R.string.toast_save_poster_failed);
                return;
            }

            mPosterFilePath = filepath;
            ToastUtils.showShort(getBaseActivity(), R.string.toast_save_poster_success);
        });
    }


    /**
     * Downloads the image, saves the bitmap under the name "share" and emits the saved path. The
     * work runs on the io scheduler and the callback on the main thread. An error calls the same
     * action with null, so callers detect failure by checking for an empty path.
     */
    public void downloadPosterPicture(String imgUrl, Action1<String> action) {
        PhotoUtil
                .downloadImage(imgUrl)
                .map(bitmap -> ViewToBitmapUtil.saveBitmap(getBaseActivity().getApplicationContext(), "share", bitmap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action, throwable -> action.call(null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Both branches resolve a file path and pass it
        // to handlePhoto, which compresses and uploads it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoUtil.REQUEST_CAMERA) { // 拍照处理
                // Without the URI stored when the camera was launched there is no file to read.
                if (mUri == null) {
                    return;
                }
                final String path = PhotoUtil.getPath(getActivity(), mUri);
                setProgressVisible(true);
                handlePhoto(path);

            } else if (requestCode == PhotoUtil.REQUEST_GALLERY) { // 相册选择处理
                // A gallery result carries the chosen image as the intent's data URI.
                if (data == null) {
                    return;
                }

                Uri originalUri = data.getData();
                final String path = PhotoUtil.getPath(getBaseActivity(), originalUri);
                setProgressVisible(true);
                handlePhoto(path);
            }
        }
    }
}
