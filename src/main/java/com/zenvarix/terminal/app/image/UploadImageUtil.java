/*
 * Uploads a local image file to a named storage bucket through QingStorManager. When the caller
 * gives no remote name, a random one ending in .jpg is made. Both uploadImage overloads funnel
 * into uploadQingStorImage, which checks that the file exists before any upload starts.
 */
package com.zenvarix.terminal.app.image;

import com.biz.application.BaseApplication;
import com.biz.image.qingstor.QingStorManager;
import com.biz.image.qingstor.UploadObserver;
import com.zenvarix.terminal.app.R;

import java.io.File;
import java.util.UUID;

public class UploadImageUtil {
    public static String getUploadName() {
        // A random UUID string of 36 characters in 8-4-4-4-12 hex groups, so generated names are
        // practically unique.
        return UUID.randomUUID().toString();
    }

    public static void uploadImage(String localFile, String bucketName, UploadObserver observable) {
        uploadImage(localFile, getUploadName() + ".jpg", bucketName, observable);
    }

    public static void uploadImage(String localFile, String uploadFile, String bucketName, UploadObserver observable) {
        uploadQingStorImage(localFile, uploadFile, bucketName, observable);
    }

    /**
     * 上传文件
     *
     * @param localFile  本地文件路径
     * @param uploadFile 上传后的文件名
     * @param observable 上传状态监听器
     */
    public static void uploadQingStorImage(String localFile, String uploadFile, String bucketName, UploadObserver observable) {
        File file = new File(localFile);
        // A missing file sends a localized message to the observer, when one is given, and returns
        // before any manager is built or upload begins.
        if (!file.exists()) {
            if (observable != null) {
                observable.onError(BaseApplication.getAppContext().getString(R.string.text_upload_image_file_not_exists));
            }
            return;
        }
        // A new manager bound to the given bucket is created on every call.
        QingStorManager ossManager = new QingStorManager(bucketName);
        ossManager.uploadImage(localFile, uploadFile, observable);
    }
}
