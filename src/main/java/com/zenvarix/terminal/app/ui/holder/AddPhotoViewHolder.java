/*
 * Builds and drives a three-column photo grid inside a host layout. A static factory inflates the
 * item, attaches it to the parent and seeds the adapter from existing image paths, adding an add
 * tile while there is room. Tapping the add tile starts capture or selection through PhotoUtil and
 * keeps the returned Uri in mUri. The host activity then forwards its result to onActivityResult,
 * which compresses the image with Luban and inserts it before the add tile. Delete buttons remove
 * entries and restore the add tile, and getData or getFileData read back the non-empty urls. Item
 * type 1 is the add tile, 2 a camera photo, 3 a gallery photo and 4 a remote image.
 */
package com.zenvarix.terminal.app.ui.holder;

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
import com.biz.util.Lists;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.GalleryUrlActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.listener.OnPhotoChangeListener;
import com.zenvarix.terminal.app.model.entity.PhotoEntity;
import com.zenvarix.terminal.app.util.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AddPhotoViewHolder extends BaseViewHolder {

    /**
     * Column count of the grid; PhotoAdapter also divides the screen width by it to size each
     * square cell.
     */
    private int rowCount = 3;
    private BaseActivity activity;
    private TextView mTitle;
    private View headView;
    TextView descCount;
    private TextView isMust;
    private View mItemView;
    private PhotoAdapter adapter;
    /**
     * Uri handed back by PhotoUtil when the add tile is tapped; onActivityResult reads it for
     * request code 2082 and clears it after a successful compression.
     */
    private Uri mUri;
    private String displayCode;
    /**
     * Optional callback, stored as a raw Action1, that is run with an empty string each time
     * PhotoUtil reports a Uri.
     */
    private Action1 action;
    /**
     * When false the grid is read-only: the constructor adds no add tile and delete buttons are
     * made invisible.
     */
    private boolean isAdd;
    /**
     * Picks PhotoUtil.showDialogPhoto when true and PhotoUtil.photo when false as the handler for
     * taps on the add tile.
     */
    private boolean canSelectPic;
    /**
     * Upper bound on grid entries, add tile included; the add-photo methods and the delete
     * handlers compare the list size against it.
     */
    private int maxCount;
    OnPhotoChangeListener photoChangeListener;
    /**
     * Passed to OnPhotoChangeListener so a host with several grids can tell them apart; only the
     * seven-argument factory sets it, otherwise it stays 0.
     */
    private int uniqueFlag;

    /**
     * Wires the header views, builds the adapter and seeds it from imagePath; only the static
     * factories below call it.
     */
    private AddPhotoViewHolder(BaseActivity context, View view, boolean isAdd, boolean canSelectPic, int maxCount, List<String> imagePath) {
        super(view);
        this.isAdd = isAdd;
        mItemView = view;
        this.activity = context;
        this.canSelectPic = canSelectPic;
        this.maxCount = maxCount;
        RecyclerView recyclerView = view.findViewById(R.id.list);

        mTitle = view.findViewById(R.id.text);
        headView = view.findViewById(R.id.headView);
        descCount = view.findViewById(R.id.text1);
        isMust = view.findViewById(R.id.isMust);

        if (isAdd) {
            descCount.setText("最多可拍摄" + maxCount + "张照片");
        } else {
            descCount.setText("");
        }
        // mTitle must already be assigned here, because the PhotoAdapter constructor reads the
        // screen width through mTitle's context.
        adapter = new PhotoAdapter(R.layout.item_photo_del_layout, Lists.newArrayList());

        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), rowCount));
        recyclerView.setAdapter(adapter);

        // Example with maxCount 3 and isAdd true: two paths give [photo, photo, add tile], three
        // paths give three photos and no tile, and null or empty gives just the add tile.
        List<PhotoEntity> list = Lists.newArrayList();
        if (imagePath != null && imagePath.size() > 0) {
            for (String s : imagePath) {
                PhotoEntity entity = new PhotoEntity(s);
                list.add(entity);
            }
            if (isAdd && imagePath.size() < maxCount) {
                list.add(new PhotoEntity(1, null));
            }
        } else {
            if (isAdd) {
                list.add(new PhotoEntity(1, null));
            }
        }
        adapter.setNewData(list);
    }

    /**
     * @param maxCount 照片最大数量
     */
    public static AddPhotoViewHolder createPhotoView(BaseActivity context, ViewGroup parent, boolean isAdd, List<String> imagePaths, int maxCount) {
        // Inflates without attaching and then adds the view to parent explicitly, so the caller
        // gets a holder that is already on screen; canSelectPic is fixed to false here.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        AddPhotoViewHolder holder = new AddPhotoViewHolder(context, itemView, isAdd, false, maxCount, imagePaths);
        parent.addView(itemView);
        return holder;
    }

    /**
     * @param canSelectPic 是否可拍照或者
     * @param maxCount     照片最大数量
     */
    public static AddPhotoViewHolder createPhotoView(BaseActivity context, ViewGroup parent, boolean isAdd, boolean canSelectPic, List<String> imagePaths, int maxCount) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        AddPhotoViewHolder holder = new AddPhotoViewHolder(context, itemView, isAdd, canSelectPic, maxCount, imagePaths);
        parent.addView(itemView);
        return holder;
    }

    /**
     * @param canSelectPic 是否可拍照或者
     * @param maxCount     照片最大数量
     * @param uniqueFlag   唯一标识
     */
    public static AddPhotoViewHolder createPhotoView(BaseActivity context, ViewGroup parent, boolean isAdd,
                                                     boolean canSelectPic, List<String> imagePaths, int maxCount, int uniqueFlag) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        AddPhotoViewHolder holder = new AddPhotoViewHolder(context, itemView, isAdd, canSelectPic, maxCount, imagePaths);
        parent.addView(itemView);
        // uniqueFlag is assigned after construction; the constructor never reads it, so the later
        // assignment is enough.
        holder.uniqueFlag = uniqueFlag;
        return holder;
    }

    /**
     * The badge's visibility is the only record of the required state; isMast reads it back.
     */
    public void setIsMust(boolean isMust) {
        this.isMust.setVisibility(isMust ? View.VISIBLE : View.GONE);
    }

    public boolean isMast() {
        return this.isMust.getVisibility() == View.VISIBLE;
    }

    /**
     * Places a remote image (type 4). If the list already holds maxCount entries, its last entry
     * is removed and the image is appended. If the list is empty or its last entry is not the add
     * tile, the image is appended. Otherwise it goes just before the add tile. Example, maxCount
     * 3: [p, tile] becomes [p, new, tile] and [p, p, tile] becomes [p, p, new].
     */
    public void addNetPhoto(String imageUrl) {
        int size = adapter.getData().size();
        if (size >= maxCount) {
            adapter.remove(size - 1);
            adapter.addData(new PhotoEntity(4, imageUrl));
        } else if (size == 0 || adapter.getData().get(size - 1).getItemType() != 1)
            adapter.addData(new PhotoEntity(4, imageUrl));
        else
            adapter.addData(size - 1, new PhotoEntity(4, imageUrl));
    }

    /**
     * Resets to a single add tile with an empty url, whatever isAdd is; an already empty list is
     * left as it is.
     */
    public void removeAllPhoto() {
        List<PhotoEntity> photoEntityList = adapter.getData();
        if (Lists.isEmpty(photoEntityList)) return;
        adapter.setNewData(Lists.newArrayList(new PhotoEntity(1, "")));
    }

    /**
     * Inserts a camera photo (type 2) before the last entry, which is expected to be the add tile.
     * At maxCount the last entry is dropped and the photo appended, so the grid ends full with no
     * add tile. Example, maxCount 3: [p, tile] gives [p, new, tile].
     */
    public void addCameraPhoto(String imageUrl) {
        int size = adapter.getData().size();
        if (size >= maxCount) {
            adapter.remove(size - 1);
            adapter.addData(new PhotoEntity(2, imageUrl));
        } else
            adapter.addData(size - 1, new PhotoEntity(2, imageUrl));
    }

    /**
     * Same placement as addCameraPhoto, but tags the entry as a gallery photo (type 3), which the
     * delete handler does not remove from storage.
     */
    public void addGallayPhoto(String imageUrl) {
        int size = adapter.getData().size();
        if (size >= maxCount) {
            adapter.remove(size - 1);
            adapter.addData(new PhotoEntity(3, imageUrl));
        } else
            adapter.addData(size - 1, new PhotoEntity(3, imageUrl));
    }

    /**
     * Adds each url in order through the single-url overload, so once the grid is full each
     * further url replaces the last entry.
     */
    public void addNetPhoto(List<String> imageUrls) {
        if (Lists.isEmpty(imageUrls)) {
            return;
        }
        for (String imageUrl : imageUrls) {
            addNetPhoto(imageUrl);
        }
    }

    /**
     * The host activity must call this from its own onActivityResult, since the holder does not
     * receive results itself. Only RESULT_OK is handled, and other request codes fall through the
     * switch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera path: the image location comes from mUri, saved when the add tile was
                // tapped, so nothing happens if it was never set.
                case 2082:
                    if (mUri != null) {
                        final String path = PhotoUtil.getPath(activity, mUri);
                        this.activity.setProgressVisible(true);
                        // Luban reports back through the listener; the progress indicator shown
                        // just before is hidden in both onSuccess and onError.
                        Luban.with(this.activity).load(new File(path)).ignoreBy(200).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                AddPhotoViewHolder.this.activity.setProgressVisible(false);
                                // If Luban's output file is missing, the uncompressed original
                                // path is added instead; onError falls back the same way.
                                if (file.exists()) {
                                    addCameraPhoto(file.getPath());
                                } else {
                                    addCameraPhoto(path);
                                }
                                // Cleared only on success, so after an error mUri still holds the
                                // earlier Uri.
                                mUri = null;
                            }

                            @Override
                            public void onError(Throwable e) {
                                AddPhotoViewHolder.this.activity.setProgressVisible(false);
                                addCameraPhoto(path);
                            }
                        }).launch();
                    }
                    break;
                // Gallery path: the picked image's Uri comes from the result Intent, so mUri is
                // left as it is.
                case 2083:
                    if (data != null) {
                        Uri originalUri = data.getData();//获得图片的uri
                        final String path = PhotoUtil.getPath(activity, originalUri);
                        this.activity.setProgressVisible(true);
                        Luban.with(this.activity).load(new File(path)).ignoreBy(200).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                AddPhotoViewHolder.this.activity.setProgressVisible(false);
                                if (file.exists()) {
                                    addGallayPhoto(file.getPath());
                                } else {
                                    addGallayPhoto(path);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                AddPhotoViewHolder.this.activity.setProgressVisible(false);
                                addGallayPhoto(path);
                            }
                        }).launch();
                    }
                    break;
            }
        }
    }

    /**
     * The setters from here on return this, so they can be chained after createPhotoView.
     */
    public AddPhotoViewHolder setHeadViewVisible(boolean visible) {
        this.headView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AddPhotoViewHolder setTitle(String content) {
        mTitle.setText(content);
        return this;
    }

    public AddPhotoViewHolder setTitle(int resId) {
        mTitle.setText(resId);
        return this;
    }

    public AddPhotoViewHolder setSubTitle(String content) {
        descCount.setText(content);
        return this;
    }

    public AddPhotoViewHolder setAction(Action1<String> action) {
        this.action = action;
        return this;
    }

    public AddPhotoViewHolder setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
        return this;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    /**
     * Hands the adapter its own current list again, which rebinds every cell without changing the
     * data.
     */
    public void setData() {
        List<PhotoEntity> photoEntityList = adapter.getData();
        adapter.setNewData(photoEntityList);
    }

    public PhotoAdapter getAdapter() {
        return adapter;
    }

    public void setData(List<PhotoEntity> photoEntityList) {
        adapter.setNewData(photoEntityList);
    }

    /**
     * Returns urls in grid order. The add tile is skipped because its url is null or empty, so an
     * untouched grid gives an empty list.
     */
    public List<String> getData() {
        List<String> data = Lists.newArrayList();
        if (!Lists.isEmpty(adapter.getData())) {
            for (PhotoEntity photoEntity : adapter.getData()) {
                if (!TextUtils.isEmpty(photoEntity.url)) {
                    data.add(photoEntity.url);
                }
            }
        }
        return data;
    }

    /**
     * Wraps each non-empty url in a File, choosing entries exactly as getData does.
     */
    public List<File> getFileData() {
        List<File> data = Lists.newArrayList();
        if (!Lists.isEmpty(adapter.getData())) {
            for (PhotoEntity photoEntity : adapter.getData()) {
                if (!TextUtils.isEmpty(photoEntity.url)) {
                    data.add(new File(photoEntity.url));
                }
            }
        }
        return data;
    }

    /**
     * Casts the item's layout params to LinearLayout.LayoutParams, so the parent passed to
     * createPhotoView must be a LinearLayout or this throws ClassCastException.
     */
    public void setMaragins(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) mItemView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        mItemView.setLayoutParams(lp);
    }

    /**
     * Sends a media scanner broadcast for the file's Uri and then deletes the file; an empty path
     * does nothing.
     */
    public void deleteImage(String imagepath) {
        if (!TextUtils.isEmpty(imagepath)) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(imagepath);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            if (activity != null) {
                this.activity.sendBroadcast(intent);
            }
            file.delete();
        }
    }

    public void setOnPhotoChangeListener(OnPhotoChangeListener photoChangeListener) {
        this.photoChangeListener = photoChangeListener;
    }

    /**
     * Renders one square cell per PhotoEntity: type 1 draws the add tile, type 4 a remote image,
     * and any other type a local image.
     */
    public class PhotoAdapter extends BaseQuickAdapter<PhotoEntity, BaseViewHolder> {
        private int maxImageWidth;

        public PhotoAdapter(int layoutResId, List<PhotoEntity> data) {
            super(layoutResId, data);
            // Cell side is the screen width divided by rowCount, minus Utils.dip2px(20). Example:
            // at 1080 px wide with dip2px(20) returning 60, each cell is 360 - 60 = 300 px.
            int width = mTitle.getContext().getResources().getDisplayMetrics().widthPixels;
            this.maxImageWidth = width / rowCount;
            this.maxImageWidth -= Utils.dip2px(20);
        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoEntity item) {
            // Width and height are overwritten on every bind, so recycled views stay square at
            // maxImageWidth.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            layoutParams.width = maxImageWidth;
            layoutParams.height = maxImageWidth;
            if (item.getItemType() == 1) {//头部
                ImageView imageView = helper.getView(R.id.icon);
                ImageView del = helper.getView(R.id.del);
                del.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.vector_camera);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping the add tile starts capture or selection; the chosen image arrives later
                // through onActivityResult, which for the camera path reads the Uri kept in mUri.
                imageView.setOnClickListener(v -> {
                    if (canSelectPic) {
                        PhotoUtil.showDialogPhoto(null, activity, new Action1<Uri>() {
                            @Override
                            public void call(Uri uri) {
                                if (action != null) {
                                    action.call("");
                                }
                                mUri = uri;
                            }
                        });
                    } else {
                        PhotoUtil.photo(activity, new Action1<Uri>() {
                            @Override
                            public void call(Uri uri) {
                                if (action != null) {
                                    action.call("");
                                }
                                mUri = uri;
                            }
                        });
                    }
                    // The listener fires on every tap of the add tile, whether or not an image is
                    // taken afterwards.
                    if (photoChangeListener != null) {
                        if (photoChangeListener != null) {
                            photoChangeListener.onPhotoChange(uniqueFlag);
                        }
                    }
                });
            } else {
                if (item.getItemType() == 4) {//网络图片
                    ImageView imageView = helper.getView(R.id.icon);
                    ImageView del = helper.getView(R.id.del);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(imageView.getContext()).load(item.url).into(imageView);
                    // INVISIBLE rather than GONE keeps the delete button's space in the cell in
                    // read-only mode.
                    del.setVisibility(isAdd ? View.VISIBLE : View.INVISIBLE);
                    del.setTag(item);
                    del.setOnClickListener(v -> {
                        PhotoEntity entity = (PhotoEntity) v.getTag();
                        // The position is read when the button is clicked, so it reflects the
                        // cell's place after earlier removals.
                        remove(helper.getLayoutPosition());
                        // Restores the add tile. An emptied grid gets one, and when the list drops
                        // to maxCount - 1 with a photo last (the grid had been full), a tile is
                        // inserted at index maxCount - 1. Example, maxCount 3: [p, p, p] minus one
                        // is [p, p], so a tile becomes the third entry.
                        if (getData().size() == 0) {
                            addData(new PhotoEntity(1, null));
                        } else if (getData().size() == maxCount - 1) {
                            if (getData().get(getData().size() - 1).type != 1)
                                addData(maxCount - 1, new PhotoEntity(1, null));
                        }
                        notifyDataSetChanged();
                    });
                    // Opens GalleryUrlActivity with every url except the add tile's, and passes
                    // the tapped cell's adapter position as the start index.
                    imageView.setOnClickListener(v -> {
                        List<String> mList = Lists.newArrayList();
                        for (PhotoEntity entity : mData) {
                            if (entity.getItemType() == 1) {

                            } else {
                                mList.add(entity.url);
                            }
                        }
                        GalleryUrlActivity.startActivity(v, (ArrayList<String>) mList, helper.getLayoutPosition());
                    });
                } else {//本地图片
                    ImageView imageView = helper.getView(R.id.icon);
                    ImageView del = helper.getView(R.id.del);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(imageView.getContext()).load(item.url).into(imageView);
                    del.setVisibility(isAdd ? View.VISIBLE : View.INVISIBLE);
                    del.setTag(item);
                    del.setOnClickListener(v -> {
                        PhotoEntity entity = (PhotoEntity) v.getTag();
                        if (entity != null) {
                            // Only camera entries (type 2) are deleted from storage; gallery and
                            // remote images are only removed from the list.
                            if (entity.type == 2) {
                                deleteImage(entity.url);
                            }
                        }
                        remove(helper.getLayoutPosition());
                        if (getData().size() == 0) {
                            addData(new PhotoEntity(1, null));
                        } else if (getData().size() == maxCount - 1) {
                            if (getData().get(getData().size() - 1).type != 1)
                                addData(maxCount - 1, new PhotoEntity(1, null));
                        }
                        notifyDataSetChanged();
                    });
                    imageView.setOnClickListener(v -> {
                        List<String> mList = Lists.newArrayList();
                        // Remote and local entries are collected alike; only the add tile is
                        // skipped.
                        for (PhotoEntity entity : mData) {
                            if (entity.getItemType() == 1) {

                            } else if (entity.getItemType() == 4) {//网络图片
                                mList.add(entity.url);
                            } else {//本地图片
                                mList.add(entity.url);
                            }
                        }
                        GalleryUrlActivity.startActivity(v, (ArrayList<String>) mList, helper.getLayoutPosition());
                    });
                }
            }
        }
    }
}
