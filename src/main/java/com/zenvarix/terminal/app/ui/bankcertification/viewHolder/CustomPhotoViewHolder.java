/*
 * Shows a titled grid of photo slots where the user picks, previews and deletes pictures, then
 * uploads each one. Tapping an empty slot stores its position in mIndex and opens the camera or
 * gallery picker. The host must pass the picker result to onActivityResult, which compresses the
 * image with Luban and writes it into slot mIndex. replacePhoto then uploads it through
 * CommonViewModel, and the observed response swaps the local path for the uploaded URL in the same
 * slot. Call setBaseFragment before setCommonViewModel, because the response observer is only
 * registered when a fragment is already set.
 */
package com.zenvarix.terminal.app.ui.bankcertification.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.BaseFragment;
import com.biz.util.FileUtil;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.GalleryUrlActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.listener.OnPhotoChangeListener;
import com.zenvarix.terminal.app.model.entity.FileUnionPayResEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PhotoEntity;
import com.zenvarix.terminal.app.ui.terminal.CommonViewModel;
import com.zenvarix.terminal.app.util.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片选择
 */
@SuppressWarnings("unused")
public class CustomPhotoViewHolder extends BaseViewHolder {
    private View headView;
    private TextView mTitle;
    TextView descCount;
    /**
     * Owns the slot list; each PhotoEntity is one grid cell.
     */
    private PhotoAdapter adapter;
    private BaseActivity activity;
    /**
     * Camera output URI saved by the picker callback and read back when the camera result arrives.
     */
    private Uri mUri;
    /**
     * Called with an empty string each time a picker returns a URI.
     */
    private Action1 action;
    private String displayCode;

    /**
     * Number of grid columns, also the divisor for each cell's width.
     */
    private int rowCount = 3;
    /**
     * Position of the slot tapped last; the picker result, the upload and the upload response all
     * write into this slot, so it must not change between tap and response.
     */
    private int mIndex = 0;
    private boolean canSelectPic;
    private TextView isMust;
    private View mItemView;
    private boolean isAdd;
    CommonViewModel mCommonViewModel;
    /**
     * Receives each upload response together with the slot index it was applied to.
     */
    Action2<FileUnionPayResEntity, Integer> uploadedAction;
    private BaseFragment mBaseFragment;
    private int uniqueFlag;


    /**
     * Inflates without attaching, then adds the view to viewGroup itself; canSelectPic is false,
     * so tapping an empty slot uses PhotoUtil.photo rather than the choice dialog.
     */
    public static CustomPhotoViewHolder createPhotoView(BaseActivity activity, ViewGroup viewGroup, List<PhotoEntity> photos) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_verify_photo, viewGroup, false);
        final CustomPhotoViewHolder holder = new CustomPhotoViewHolder(activity, view, false, photos);
        viewGroup.addView(view);
        return holder;
    }

    public static CustomPhotoViewHolder createPhotoView(BaseActivity activity, ViewGroup viewGroup, boolean canSelectPic, List<PhotoEntity> photos) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_verify_photo, viewGroup, false);
        final CustomPhotoViewHolder holder = new CustomPhotoViewHolder(activity, view, canSelectPic, photos);
        viewGroup.addView(view);
        return holder;
    }

    /**
     * Starts with an empty adapter, so the grid shows no slots until setData is called.
     */
    public static CustomPhotoViewHolder createPhotoView(BaseActivity activity, ViewGroup viewGroup, boolean canSelectPic) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_verify_photo, viewGroup, false);
        final CustomPhotoViewHolder holder = new CustomPhotoViewHolder(activity, view, canSelectPic, null);
        viewGroup.addView(view);
        return holder;
    }

    /**
     * Pairs titles and references by index, so references needs at least titles.length entries or
     * get throws; each reference's toString becomes the picType that replacePhoto sends with the
     * upload. The adapter is not changed.
     */
    public List createData(String[] titles, List references) {
        List<PhotoEntity> PhotoEntities = Lists.newArrayList();
        for (int i = 0; i < titles.length; i++) {
            PhotoEntity photo = new PhotoEntity(titles[i], null);
            photo.setPicType(references.get(i).toString());
            PhotoEntities.add(photo);
        }
        return PhotoEntities;
    }

    /**
     * mTitle must be found before the adapter is built, because the PhotoAdapter constructor reads
     * its context to size the cells.
     */
    private CustomPhotoViewHolder(BaseActivity activity, View itemView, boolean isCanSelect, List<PhotoEntity> photos) {
        super(itemView);
        this.mItemView = itemView;
        this.activity = activity;
        this.canSelectPic = isCanSelect;

        RecyclerView list = itemView.findViewById(R.id.list);
        this.mTitle = itemView.findViewById(R.id.title);
        this.headView = itemView.findViewById(R.id.headView);
        this.descCount = itemView.findViewById(R.id.tv_dsc);
        this.isMust = itemView.findViewById(R.id.isMust);

        adapter = new PhotoAdapter(R.layout.item_verify_photo_del_layout, Lists.newArrayList());
        list.setLayoutManager(new GridLayoutManager(itemView.getContext(), rowCount));
        list.setAdapter(adapter);
        if (photos != null) {
            adapter.setNewData(photos);
        }
    }

    public void setIsMust(boolean isMust) {
        this.isMust.setVisibility(isMust ? View.VISIBLE : View.GONE);
    }

    public CustomPhotoViewHolder setTipDsc(String msg) {
        if (descCount != null) {
            descCount.setText(msg);
        }
        return this;
    }

    public boolean isMast() {
        return isMust.getVisibility() == View.VISIBLE;
    }

    /**
     * An empty list stays empty; otherwise the grid shrinks to one fresh entry built from (1, "",
     * "").
     */
    public void removeAllPhoto() {
        List<PhotoEntity> entityList = adapter.getData();
        if (Lists.isEmpty(entityList)) {
            return;
        }
        adapter.setNewData(Lists.newArrayList(
                new PhotoEntity(1, "", "")
        ));
    }

    /**
     * Marks the slot as type 2 so that deleting it later also removes the file, then starts the
     * upload.
     */
    public void addCameraPhoto(String photoUrl) {
        PhotoEntity p = adapter.getItem(mIndex);
        p.setType(2);
        p.setUrl(photoUrl);
        adapter.notifyDataSetChanged();
        replacePhoto(photoUrl);
    }

    /**
     * Type 3 marks a gallery pick; deleting it only clears the URL.
     */
    public void addGallayPhoto(String mPhotoUrl) {
        PhotoEntity p = adapter.getItem(mIndex);
        p.setType(3);
        p.setUrl(mPhotoUrl);
        adapter.notifyDataSetChanged();
        replacePhoto(mPhotoUrl);
    }

    public CustomPhotoViewHolder setBaseFragment(BaseFragment baseFragment) {
        this.mBaseFragment = baseFragment;
        return this;
    }

    public CustomPhotoViewHolder setCommonViewModel(CommonViewModel commonViewModel) {
        this.mCommonViewModel = commonViewModel;
        if (mBaseFragment != null) {

            // On each response the progress is hidden, uploadedAction is told, and the Luban cache
            // copy is deleted. The local URL is read for that deletion before it is overwritten
            // with the uploaded URL, file path and size.
            commonViewModel.fileUnionPayRes.observe(mBaseFragment, res -> {
                mBaseFragment.setProgressVisible(false);
                if (uploadedAction != null) {
                    uploadedAction.call(res, mIndex);
                }

                this.deleteLubanCacheFile(adapter.getData().get(mIndex).getUrl());
                adapter.getData().get(mIndex).setUrl(res.getQingUrl());
                adapter.getData().get(mIndex).setSubmitPhotoFile(res.getFile_path());
                adapter.getData().get(mIndex).setSubmitPhotoSize(res.getFile_size());
                adapter.getData().get(mIndex).setSubmitQinstorPhotoUrl(res.getQingUrl());
                adapter.notifyDataSetChanged();
            });
        } else {
            new Throwable("请先调用setBaseFragment方法设置fragment");
        }
        return this;
    }

    public CustomPhotoViewHolder addUploadedAction(Action2<FileUnionPayResEntity, Integer> action) {
        this.uploadedAction = action;
        return this;
    }

    /**
     * Does nothing until a view model is set; the slot's picType chooses the upload category.
     */
    private void replacePhoto(String photoPath) {
        if (mCommonViewModel != null) {
            if (mBaseFragment != null) {
                mBaseFragment.setProgressVisible(true);
            }

            PhotoEntity PhotoEntity = adapter.getItem(mIndex);
            mCommonViewModel.uploadUnionPayPhoto(PhotoEntity.getPicType(), photoPath,
                    e -> {
                        deleteLubanCacheFile(photoPath);
                        adapter.getItem(mIndex).setUrl("");
                        adapter.notifyDataSetChanged();
                    });
        }
    }

    /**
     * Results other than RESULT_OK are ignored; progress shown here is hidden by the compression
     * callbacks in handlePhoto.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoUtil.REQUEST_CAMERA) {
                // The camera branch reads the URI saved when the picker opened, not the intent
                // data, so a missing mUri aborts.
                if (mUri == null) {
                    return;
                }
                //调相机返回
                String path = PhotoUtil.getPath(activity, mUri);
                activity.setProgressVisible(true);
                handlePhoto(requestCode, path);
            } else if (requestCode == PhotoUtil.REQUEST_GALLERY && data != null) {
                //调相册返回
                Uri originalUri = data.getData();
                String path = PhotoUtil.getPath(activity, originalUri);
                activity.setProgressVisible(true);
                handlePhoto(requestCode, path);
            }
        }
    }

    /**
     * ignoreBy(200) makes Luban skip files under 200 KB; on success with a missing output file, or
     * on error, the original path is used, so the slot still gets an image.
     */
    private void handlePhoto(int srcForm, String path) {
        Luban.with(activity).load(new File(path)).ignoreBy(200).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                // 压缩开始前调用
            }

            @Override
            public void onSuccess(File file) {
                activity.setProgressVisible(false);
                // 压缩成功后调用，返回压缩后的图片文件
                if (file.exists()) {
                    addPhotoByType(srcForm, file.getPath());
                } else {
                    addPhotoByType(srcForm, path);
                }
            }

            @Override
            public void onError(Throwable e) {
                activity.setProgressVisible(false);
                // 当压缩过程出现问题时调用
                addPhotoByType(srcForm, path);
            }
        }).launch();
    }

    private void addPhotoByType(int srcForm, String path) {
        // srcForm is the request code; 2083 leads to the gallery path (type 3) and any other value
        // to the camera path (type 2).
        if (srcForm == 2083) {
            addGallayPhoto(path);
        } else {
            addCameraPhoto(path);
        }
    }

    public CustomPhotoViewHolder setHeadViewVisible(boolean visible) {
        this.headView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CustomPhotoViewHolder setTitle(String title) {
        this.mTitle.setText(title);
        return this;
    }

    public CustomPhotoViewHolder setTitle(int titleResID) {
        this.mTitle.setText(titleResID);
        return this;
    }

    public CustomPhotoViewHolder setSubTitle(String details) {
        descCount.setText(details);
        return this;
    }

    public CustomPhotoViewHolder setAction(Action1<String> action) {
        this.action = action;
        return this;
    }

    public CustomPhotoViewHolder setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
        return this;
    }

    public String getDisplayCode() {
        return displayCode;
    }


    /**
     * Hands the adapter its own list again, which makes every cell rebind.
     */
    public void setData() {
        List<PhotoEntity> entity = adapter.getData();
        adapter.setNewData(entity);
    }

    public PhotoAdapter getAdapter() {
        return adapter;
    }

    public void setData(List<PhotoEntity> entity) {
        adapter.setNewData(entity);
    }

    /**
     * Returns non-empty slot URLs in grid order; before upload these are local paths, after a
     * response they are uploaded URLs.
     */
    public List<String> getData() {
        List<String> result = Lists.newArrayList();
        if (!Lists.isEmpty(adapter.getData())) {
            for (PhotoEntity item : adapter.getData()) {
                if (!TextUtils.isEmpty(item.getUrl())) {
                    result.add(item.getUrl());
                }
            }
        }
        return result;
    }

    public List<PhotoEntity> getAdapterData() {
        return adapter.getData();
    }

    /**
     * Each non-empty URL string becomes a File as-is, whatever it holds.
     */
    public List<File> getFileData() {
        List<File> result = Lists.newArrayList();
        if (!Lists.isEmpty(adapter.getData())) {
            for (PhotoEntity item : adapter.getData()) {
                if (!TextUtils.isEmpty(item.getUrl())) {
                    result.add(new File(item.getUrl()));
                }
            }
        }
        return result;
    }

    /**
     * The item view's parent must give LinearLayout.LayoutParams, or the cast throws.
     */
    public void setMaragins(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams) mItemView.getLayoutParams();
        rootLayoutParams.setMargins(left, top, right, bottom);
        (mItemView).setLayoutParams(rootLayoutParams);
    }


    /**
     * Asks the media scanner to rescan the path, then deletes the file; with no activity the
     * broadcast is skipped but the delete still runs.
     */
    public void deleteImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            // 通知更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            if (activity != null) {
                activity.sendBroadcast(intent);
            }
            // 删除文件
            file.delete();
        }
    }

    /**
     * Clears the URL only; the file stays and the grid is not refreshed here, so callers must
     * notify.
     */
    public void deleteOtherImage(int index) {
        PhotoEntity photo = adapter.getItem(index);
        if (TextUtils.isEmpty(photo.getUrl())) {
            return;
        }
        photo.setUrl("");
    }

    /**
     * Only files whose path contains luban_disk_cache are deleted, so original camera or gallery
     * files are left alone.
     */
    public void deleteLubanCacheFile(String path) {
        if (path.contains("luban_disk_cache")) {
            FileUtil.deleteFile(path);
        }
    }

    public class PhotoAdapter extends BaseQuickAdapter<PhotoEntity, BaseViewHolder> {

        private int maxImageWidth;

        public PhotoAdapter(int layoutResId, List<PhotoEntity> data) {
            super(layoutResId, data);
            // Cell width is the screen width split by rowCount minus 20dp; a 1080px screen at
            // density 3 gives 1080 / 3 − 60 = 300px.
            maxImageWidth = mTitle.getContext().getResources().getDisplayMetrics().widthPixels / rowCount - Utils.dip2px(20);
        }

        @Override
        protected void convert(final BaseViewHolder helper, PhotoEntity item) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.width = maxImageWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            final ImageView imageView = helper.getView(R.id.icon);
            final ImageView del = helper.getView(R.id.del);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            TextView title = helper.getView(R.id.title);
            if (!TextUtils.isEmpty(item.getName())) {
                title.setText(item.getName());
            }

            // An empty URL shows the add icon; otherwise Glide loads the path or URL.
            if (TextUtils.isEmpty(item.getUrl())) {
                imageView.setImageResource(R.drawable.selector_add);
            } else {
                Glide.with(imageView.getContext())
                        .load(item.getUrl())
                        .into(imageView);
            }

            // The delete button shows only for editable entries that hold an image; the tag
            // carries the entity to handleDeleteClick.
            if (item.isEdit()) {
                del.setVisibility(TextUtils.isEmpty(item.getUrl()) ?
                        View.INVISIBLE : View.VISIBLE);
                del.setTag(item);
                del.setOnClickListener(v -> {
                    // The position is read at click time, so it matches the cell's current place
                    // in the list.
                    mIndex = helper.getLayoutPosition();
                    handleDeleteClick(v, mIndex);
                });
            } else {
                del.setVisibility(View.GONE);
            }

            RxUtil.click(imageView)
                    .subscribe(aVoid -> {
                        // mIndex must be set before the picker opens, because the later result is
                        // written into that slot.
                        mIndex = helper.getLayoutPosition();
                        handleImageClick(mIndex, imageView);
                    });
        }

        /**
         * Camera shots (type 2) are deleted from disk and cleared; every other type only loses its
         * URL. One refresh covers both paths.
         */
        private void handleDeleteClick(View v, int index) {
            PhotoEntity i = (PhotoEntity) v.getTag();
            //type 1是占位图片，2是相机拍的图片，3为从相册中选择的图片
            if (i.getType() == 2) {
                deleteImage(i.getUrl());
                i.setUrl("");
            } else {
                deleteOtherImage(index);
            }
            notifyDataSetChanged();
        }

        /**
         * An empty slot opens the picker; a filled one opens a full-screen preview of its URL.
         */
        private void handleImageClick(int position, View imageView) {
            PhotoEntity item = adapter.getItem(position);
            if (TextUtils.isEmpty(item.getUrl())) {
                getPhoto();
            } else {
                GalleryUrlActivity.startActivity(imageView, item.getUrl());
            }
        }

        private void getPhoto() {
            // canSelectPic chooses between the choice dialog and PhotoUtil.photo; both callbacks
            // store the URI for onActivityResult.
            if (canSelectPic) {
                PhotoUtil.showDialogPhoto(null, activity, uri -> {
                    if (action != null) {
                        action.call("");
                    }
                    mUri = uri;
                });
            } else {
                PhotoUtil.photo(activity, uri -> {
                    if (action != null) {
                        action.call("");
                    }
                    mUri = uri;
                });
            }
        }

        /**
         * Collects the URL of every slot in order and opens the gallery at the given position.
         */
        private void showImageWithGallery(View itemView, int position) {
            final List<String> mList = Lists.newArrayList();
            for (PhotoEntity item : mData) {
                if (TextUtils.isEmpty(item.getUrl())) {

                }
                String url = item.getUrl();
                mList.add(url);
            }

            GalleryUrlActivity.startActivity(itemView, (ArrayList<String>) mList, position);
        }

    }

    OnPhotoChangeListener photoChangeListener;

    public void setOnPhotoChangeListener(OnPhotoChangeListener onPhotoChangeListener) {
        this.photoChangeListener = onPhotoChangeListener;
    }
}
