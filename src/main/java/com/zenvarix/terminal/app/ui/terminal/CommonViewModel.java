/*
 * Shared view model for sign codes, file uploads, the terminal protocol to-do record and the
 * user's phone number. Each action submits a UserModel request, posts an ok payload to its
 * LiveData field and sends any other response to sendError. The two upload methods first check
 * that the local file exists and send nothing when it is missing. The static
 * registerSingleViewModel overloads get an instance through fragment.registerViewModel, keyed by
 * the class name unless the caller passes another name or an isSingle flag.
 */
package com.zenvarix.terminal.app.ui.terminal;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.FileResEntity;
import com.zenvarix.terminal.app.model.entity.FileUnionPayResEntity;
import com.zenvarix.terminal.app.model.entity.UserProtocolEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.functions.Action1;

public class CommonViewModel extends BaseLiveViewModel {
    /**
     * 获取验证码
     */
    public MutableLiveData<Boolean> signCodeStatus = new MutableLiveData<>();
    /**
     * 文件上传
     */
    public MutableLiveData<FileResEntity> fileRes = new MutableLiveData<>();
    /**
     * 查询终端协议代办信息
     */
    public MutableLiveData<UserProtocolEntity> userProtocol = new MutableLiveData<>();

    /**
     * 银联截图上传
     */
    public MutableLiveData<FileUnionPayResEntity> fileUnionPayRes = new MutableLiveData<>();

    public MutableLiveData<String> phone = new MutableLiveData<>();

    /**
     * Uses the class name as the key and passes false for isRegistrError.
     */
    public static CommonViewModel registerSingleViewModel(BaseLiveDataFragment fragment) {
        return fragment.registerViewModel(CommonViewModel.class, CommonViewModel.class.getName(), false);
    }

    /**
     * Same class-name key, but the caller chooses isRegistrError.
     */
    public static CommonViewModel registerSingleViewModel(BaseLiveDataFragment fragment, boolean isRegistrError) {
        return fragment.registerViewModel(CommonViewModel.class, CommonViewModel.class.getName(), isRegistrError);
    }

    /**
     * Registers under the caller's viewModelName instead of the class name.
     */
    public static CommonViewModel registerSingleViewModel(BaseLiveDataFragment fragment, String viewModelName, boolean isRegistrError) {
        return fragment.registerViewModel(CommonViewModel.class, viewModelName, isRegistrError);
    }

    /**
     * Passes an isSingle flag in place of a key name.
     */
    public static CommonViewModel registerSingleViewModel(BaseLiveDataFragment fragment, boolean isSingle, boolean isRegistrError) {
        return fragment.registerViewModel(CommonViewModel.class, isSingle, isRegistrError);
    }

    /**
     * 获取验证码
     */
    public void getSignCode(String mobile, String action) {
        // signCodeStatus only ever receives true from this method; a failed response goes to
        // sendError and leaves the field unchanged.
        submitRequest(UserModel.getSignCode(mobile, action), responseJson1 -> {
            if (responseJson1.isOk()) {
                signCodeStatus.postValue(true);
            } else {
                sendError(responseJson1);
            }
        });
    }

    /**
     * 获取代办信息
     */
    public void getProtocol() {
        // Posts the protocol to-do record to userProtocol.
        submitRequest(UserModel.getProtocol(), r -> {
            if (r.isOk()) {
                userProtocol.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 文件上传
     *
     * @param tianyanStatus 状态
     * @param address       地址信息，为空时使用默认文字
     * @param idCardSide    证件面
     * @param fileUrl       文件路径
     */
    public void uploadFile(int tianyanStatus, String address, String idCardSide, String fileUrl) {
        // Builds a multipart form body that carries the image file and is handed to
        // UserModel.uploadFile.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(fileUrl);
        // The file is attached as the "file" part; a missing file is reported as a failed upload
        // and nothing is sent. It is always labelled image/jpg whatever its real format.
        if (file.exists()) {
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("image/jpg"), file));
        } else {
            // The error text is read from an app string resource, and the early return means no
            // request is made.
            sendError(BaseApplication.getAppContext()
                    .getString(R.string.text_upload_image_network_error));
            return;
        }
        // A null or empty address is replaced by a fixed placeholder string before sending;
        // tianyanStatus and idCardSide are passed through unchanged.
        submitRequest(UserModel.uploadFile(tianyanStatus,
                TextUtils.isEmpty(address) ? "暂无定位信息" : address,
                idCardSide, builder.build()), r -> {
            if (r.isOk()) {
                fileRes.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }


    /**
     * 银联开通图片上传
     *
     * @param picType 图片类型
     * @param fileUrl 文件路径
     */
    public void uploadUnionPayPhoto(String picType, String fileUrl, Action1<Boolean> actionError) {
        // Same file check as uploadFile, but the part is named "picFile" rather than "file".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(fileUrl);
        if (file.exists()) {
            builder.addFormDataPart("picFile", file.getName(),
                    RequestBody.create(MediaType.parse("image/jpg"), file));
        } else {
            // A missing file is reported only through actionError, not through sendError as in
            // uploadFile.
            actionError.call(true);
            return;
        }
        // The picture type and the form body are the only request arguments.
        submitRequest(UserModel.uploadUnionPayPhoto(picType, builder.build()), r -> {
            if (r.isOk()) {
                fileUnionPayRes.postValue(r.data);
            } else {
                // actionError is called only on a failed response or a missing file, always with
                // true, and before sendError. It is not called on success, but it must be non-null
                // whenever a failure can arrive.
                actionError.call(true);
                sendError(r);
            }
        });
    }

    public void getPhone() {
        // Posts the phone string from an ok response to phone.
        submitRequest(UserModel.getPhone(), r -> {
            if (r.isOk()) {
                phone.postValue(r.data);
            } else {
                sendError(r);

            }
        });
    }

}
