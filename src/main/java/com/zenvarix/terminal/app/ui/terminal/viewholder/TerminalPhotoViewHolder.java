/*
 * Drives a form row with two photo slots that the user can pick from the camera or gallery,
 * compress, upload and show. A tap handled by addClickAction records the slot in currentPosition
 * and, when editable, opens the photo dialog; the host then forwards onActivityResult, which
 * resolves a file path, compresses it and calls replacePhoto to start the upload through
 * CommonViewModel. The fileRes observer registered in setCommonViewModel hides progress, fires
 * uploadedAction and writes the returned picUrl into the slot named by currentPosition.
 * setBaseLiveDataFragment must run before setCommonViewModel, or no observer is registered and
 * upload results never reach the row.
 */
package com.zenvarix.terminal.app.ui.terminal.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseActivity;
import com.biz.base.BaseViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.GalleryUrlActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.FileResEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.terminal.CommonViewModel;
import com.zenvarix.terminal.app.ui.terminal.EntrustFragment;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.LubanUtils;
import com.zenvarix.terminal.app.util.PhotoUtil;

import java.io.File;
import java.util.UUID;

import rx.functions.Action1;
import rx.functions.Action2;

import top.zibin.luban.OnCompressListener;

public class TerminalPhotoViewHolder extends BaseViewHolder {

    TextView mTextView1;
    TextView mTextView2;
    TextView mTextView01;
    TextView mTextView02;
    ImageView mImageView1;
    ImageView mImageView2;
    ImageView mIvMore1;
    ImageView del1;
    ImageView del2;
    /**
     * Set once in the constructor and never changed, so it stays the same for the holder's whole
     * lifetime.
     */
    private String onlyKey;//通过key，知道哪个holder

    BaseActivity mActivity;

    /**
     * Filled by the photo dialog callback and read only for camera results; it is cleared after a
     * successful compression.
     */
    private Uri mUri;

    private String mAddrStr;

    String imagePath1;
    String imagePath2;

    public String getImagePath1() {
        return imagePath1;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    /**
     * Stays -1 until a slot is tapped, then holds 1 or 2; it chooses the status, the
     * "front"/"back" tag and the slot that receives the upload result.
     */
    private int currentPosition = -1;
    int tianyanStatus1 = -1;
    int tianyanStatus2 = -1;

    /**
     * Long-pressing either image opens the gallery viewer only when that slot has a non-empty
     * path; the listener returns true in every case, so the long press is always consumed.
     */
    public TerminalPhotoViewHolder(BaseActivity mActivity, View itemView) {
        super(itemView);
        mTextView1 = itemView.findViewById(R.id.textView1);
        mTextView2 = itemView.findViewById(R.id.textView2);
        mTextView01 = itemView.findViewById(R.id.textView01);
        mTextView02 = itemView.findViewById(R.id.textView02);
        mImageView1 = itemView.findViewById(R.id.imageView1);
        mImageView2 = itemView.findViewById(R.id.imageView2);
        mIvMore1 = itemView.findViewById(R.id.iv_more1);
        del1 = itemView.findViewById(R.id.del1);
        del2 = itemView.findViewById(R.id.del2);
        onlyKey = UUID.randomUUID().toString();
        LogUtil.print("onlyKey:" + onlyKey);
        this.mActivity = mActivity;
        mImageView1.setOnLongClickListener(v -> {
            if (!TextUtils.isEmpty(getImagePath1())) {
                GalleryUrlActivity.startActivity(v, getImagePath1());
            }
            return true;
        });
        mImageView2.setOnLongClickListener(v -> {
            if (!TextUtils.isEmpty(getImagePath2())) {
                GalleryUrlActivity.startActivity(v, getImagePath2());
            }
            return true;
        });

    }

    BaseLiveDataFragment mBaseLiveDataFragment;

    public TerminalPhotoViewHolder setBaseLiveDataFragment(BaseLiveDataFragment mBaseLiveDataFragment) {
        this.mBaseLiveDataFragment = mBaseLiveDataFragment;
        return this;
    }

    CommonViewModel mCommonViewModel;

    /**
     * fileRes is observed with the fragment as lifecycle owner, and each result goes to the slot
     * named by currentPosition when it arrives. Any value other than 1, including the initial -1,
     * writes slot 2. uploadedAction runs before the path is stored, so inside that callback the
     * getters still return the old path.
     */
    public TerminalPhotoViewHolder setCommonViewModel(CommonViewModel mCommonViewModel) {
        this.mCommonViewModel = mCommonViewModel;
        if (mBaseLiveDataFragment != null) {
            mCommonViewModel.fileRes.observe(mBaseLiveDataFragment, data -> {
                mBaseLiveDataFragment.setProgressVisible(false);
                if (uploadedAction != null) {
                    uploadedAction.call(data, currentPosition);
                }
                if (currentPosition == 1) {
                    setImagePath1(data.picUrl);
                } else {
                    setImagePath2(data.picUrl);
                }
            });
        } else {
            new Throwable("请先调用setBaseLiveDataFragment方法设置fragment");
        }
        return this;
    }

    public TerminalPhotoViewHolder setTianyanStatus1(int mTianyanStatus) {
        this.tianyanStatus1 = mTianyanStatus;
        return this;
    }

    public TerminalPhotoViewHolder setTianyanStatus2(int mTianyanStatus) {
        this.tianyanStatus2 = mTianyanStatus;
        return this;
    }


    /**
     * The view is inflated with attachToRoot false and then added to parent explicitly. The delete
     * and "more" clicks are wired here, but image taps do nothing until addClickAction is called.
     */
    public static TerminalPhotoViewHolder createView(BaseActivity mActivity, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_terminal_photo_layout, parent, false);
        parent.addView(view);
        TerminalPhotoViewHolder holder = new TerminalPhotoViewHolder(mActivity, view);
        holder.setDel1Clcik();
        holder.setDel2Clcik();
        holder.setMore1Clcik();
        return holder;
    }


    /**
     * Defaults to editable; read-only mode skips the photo dialog on tap and hides the delete
     * buttons.
     */
    boolean mEditable = true;

    public TerminalPhotoViewHolder setEditable(boolean mEditable) {
        this.mEditable = mEditable;
        return this;
    }

    /**
     * The image loads when the url is non-empty, or always in read-only mode. The delete button
     * shows only when editable and a url is present: editable with "" shows nothing, read-only
     * with a url still hides it.
     */
    public TerminalPhotoViewHolder setImagePath1(String url) {
        if (!TextUtils.isEmpty(url) || !mEditable) {
            GlideUtils.getInstance().displayCornerImage(mActivity, url, mImageView1, 5);
        }
        this.imagePath1 = url;
        setDel1Visible(mEditable && !TextUtils.isEmpty(url));
        return this;
    }

    public TerminalPhotoViewHolder setImagePath2(String url) {
        if (!TextUtils.isEmpty(url) || !mEditable) {
            GlideUtils.getInstance().displayCornerImage(mActivity, url, mImageView2, 5);
        }
        this.imagePath2 = url;
        setDel2Visible(mEditable && !TextUtils.isEmpty(url));
        return this;
    }

    /**
     * Clears only local state (path, bitmap, delete button); neither the view model nor
     * uploadedAction is told.
     */
    public void setDel1Clcik() {
        RxUtil.click(del1).subscribe(mO -> {
            imagePath1 = "";
            mImageView1.setImageBitmap(null);
            setDel1Visible(false);
        });
    }

    public void setDel2Clcik() {
        RxUtil.click(del2).subscribe(mO -> {
            imagePath2 = "";
            mImageView2.setImageBitmap(null);
            setDel2Visible(false);
        });
    }

    /**
     * Opens EntrustFragment hosted in a parent activity.
     */
    public void setMore1Clcik() {
        RxUtil.click(mIvMore1).subscribe(mO -> {
            IntentBuilder.Builder().startParentActivity(mActivity, EntrustFragment.class);
        });
    }

    public TerminalPhotoViewHolder setMore1Visible(boolean mVisible) {
        mIvMore1.setVisibility(mVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TerminalPhotoViewHolder setDel1Visible(boolean mVisible) {
        del1.setVisibility(mVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TerminalPhotoViewHolder setDel2Visible(boolean mVisible) {
        del2.setVisibility(mVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TerminalPhotoViewHolder setTitle1(int text) {
        mTextView1.setText(text);
        return this;
    }

    public TerminalPhotoViewHolder setTitle2(int text) {
        mTextView2.setText(text);
        return this;
    }

    public TerminalPhotoViewHolder setTitle1(String text) {
        mTextView1.setText(text);
        return this;
    }

    public TerminalPhotoViewHolder setTitle2(String text) {
        mTextView2.setText(text);
        return this;
    }

    public TerminalPhotoViewHolder setRequire1(boolean mRequire) {
        mTextView01.setVisibility(mRequire ? View.VISIBLE : View.GONE);
        return this;
    }

    public TerminalPhotoViewHolder setRequire2(boolean mRequire) {
        mTextView02.setVisibility(mRequire ? View.VISIBLE : View.GONE);
        return this;
    }

    public TerminalPhotoViewHolder setTitle2Visible(boolean mRequire) {
        mTextView2.setVisibility(mRequire ? View.VISIBLE : View.GONE);
        return this;
    }

    public TerminalPhotoViewHolder setImg2Visible(boolean mRequire) {
        mImageView2.setVisibility(mRequire ? View.VISIBLE : View.GONE);
        return this;
    }

    public String getOnlyKey() {
        return onlyKey;
    }

    public TerminalPhotoViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);
        return this;
    }

    /**
     * The action receives onlyKey before the editable check, so the caller is notified even in
     * read-only mode. Each call adds another click subscription to both images.
     */
    public TerminalPhotoViewHolder addClickAction(Action1<String> mAction0) {
        RxUtil.click(mImageView1).subscribe((Object mO) -> {
            currentPosition = 1;
            mAction0.call(onlyKey);
            if (!mEditable) {
                return;
            }
            // The dialog callback hands back the Uri that onActivityResult later reads for a
            // camera result.
            PhotoUtil.showDialogPhoto(null, mActivity, u -> this.mUri = u);
        });
        RxUtil.click(mImageView2).subscribe((Object mO) -> {
            currentPosition = 2;
            mAction0.call(onlyKey);
            if (!mEditable) {
                return;
            }
            PhotoUtil.showDialogPhoto(null, mActivity, u -> this.mUri = u);
        });
        return this;
    }

    /**
     * Does nothing when no view model is set; progress is shown only if a fragment was supplied.
     */
    private void replacePhoto(String mPath) {//压缩过来的file地址
        if (null != mCommonViewModel) {
            if (mBaseLiveDataFragment != null) {
                mBaseLiveDataFragment.setProgressVisible(true);
            }
            // For example, with currentPosition 2 this uploads using tianyanStatus2 and the tag
            // "back"; with 1 it uses tianyanStatus1 and "front".
            mCommonViewModel.uploadFile(currentPosition == 1 ? tianyanStatus1 : tianyanStatus2, mAddrStr, currentPosition == 1 ? "front" : "back", mPath);
        }
    }


    Action2<FileResEntity, Integer> uploadedAction;

    public TerminalPhotoViewHolder addUploadedAction(Action2<FileResEntity, Integer> mAction1) {
        this.uploadedAction = mAction1;
        return this;
    }


    /**
     * The host must forward its result here; only RESULT_OK is handled and other request codes are
     * ignored. A camera result needs the stored mUri, and a gallery result needs the Intent's data
     * Uri; if the one it needs is missing, it returns without showing progress.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoUtil.REQUEST_CAMERA) {
                if (mUri == null)
                    return;
                String path = PhotoUtil.getPath(mActivity, mUri);
                mActivity.setProgressVisible(true);
                compressFile(mActivity, path);
            } else if (requestCode == PhotoUtil.REQUEST_GALLERY) {
                if (data == null)
                    return;
                Uri originalUri = data.getData(); // 获得图片的uri
                String path = PhotoUtil.getPath(mActivity, originalUri);
                mActivity.setProgressVisible(true);
                compressFile(mActivity, path);
            }
        }
    }


    public TerminalPhotoViewHolder setAddress(String mAddrStr) {
        this.mAddrStr = mAddrStr;
        return this;
    }


    public TerminalPhotoViewHolder setHolderVisible(boolean mRequire) {
        itemView.setVisibility(mRequire ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The Luban compressor is given the original file. If compression fails, or the compressed
     * file does not exist, the original path is uploaded instead, so a picked photo still reaches
     * replacePhoto. Activity progress is hidden before replacePhoto shows the fragment's own
     * progress.
     */
    public void compressFile(BaseActivity activity, String path) {
        File file = new File(path);
        LubanUtils.getInstance().compressByFile(activity.getActivity(), file, 200, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                activity.setProgressVisible(false);
                if (file.exists()) {
                    replacePhoto(file.getPath());
                } else {
                    replacePhoto(path);
                }
                // Reset only on success; on error the old Uri stays until the next dialog replaces
                // it.
                mUri = null;
            }

            @Override
            public void onError(Throwable e) {
                activity.setProgressVisible(false);
                replacePhoto(path);
            }
        });
    }

}
