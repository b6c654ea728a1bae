/*
 * Uploads a local file to a QingStor bucket through the QingStor SDK and reports the outcome to an
 * optional UploadObserver. uploadImage picks one of two private paths from the apk_type string
 * resource. Both paths set the content type and length from the file, call putObject
 * synchronously, and notify the observer on the calling thread before returning. The "test" path
 * uses the SDK's default endpoint and builds the Bucket directly. The other path sets an explicit
 * HTTPS endpoint and zone and gets the bucket from the service.
 */
package com.biz.image.qingstor;

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.qingstor.sdk.config.EvnContext;
import com.qingstor.sdk.exception.QSException;
import com.qingstor.sdk.service.Bucket;
import com.qingstor.sdk.service.QingStor;

import java.io.File;

public class QingStorManager {
    private String bucketName = "sfaimg";

    /**
     * The default keys are read from string resources when an instance is created, so the
     * application context must already exist; the three-argument constructor replaces them.
     */
    private String SK = BaseApplication.getAppContext().getString(R.string
            .qingstore_secret_access_key); //此处为Secret Key
    private String AK = BaseApplication.getAppContext().getString(R.string
            .qingstore_access_key_id); //此处为Access Key

    public QingStorManager(String bucketName) {
        this.bucketName = bucketName;
    }

    public QingStorManager(String ak, String sk, String bucketName) {
        this.AK = ak;
        this.SK = sk;
        this.bucketName = bucketName;
    }

    /**
     * The observer may be null, since every callback is guarded. Each path that returns normally
     * ends with exactly one onCompleted or onError call; any runtime exception other than
     * QSException reaches the caller with no callback.
     */
    public void uploadImage(final String filename, final String uploadName, UploadObserver
            observable) {
        // Only the exact resource value "test" selects the debug path; any other value uses the
        // release endpoint.
        if ("test".equals(BaseApplication.getAppContext().getString(R.string
                .apk_type))) {
            uploadImageDebug(filename, uploadName, observable);
        } else {
            uploadImageRelease(filename, uploadName, observable);
        }
    }


    private void uploadImageDebug(final String filename, final String uploadName,
                                  UploadObserver observable) {
        EvnContext evn = new EvnContext(AK, SK); //创建环境变量
        Bucket.PutObjectInput input = new Bucket.PutObjectInput();
        QingStor service = new QingStor(evn); //创建服务实例
        File f = new File(filename);    //获取文件
        input.setBodyInputFile(f);   //为 Object 设置待上传的文件
        // The match is a substring test anywhere in the name, so "clip.mp4" and "clip.mp4.bak" are
        // both sent as video. Everything else is labelled JPEG, whatever its real format.
        if (uploadName.contains(".mp4")) {
            input.setContentType("video/mpeg4");    //通过 API 的输入参数设置 Content-Type
        } else {
            input.setContentType("image/jpeg");
        }
        // File.length returns 0 for a missing file, so the request is still sent, with zero
        // length.
        input.setContentLength(f.length());
        // No zone is given here, unlike the release path, which asks the service for the bucket in
        // "zone1".
        Bucket bucket = new Bucket(evn, bucketName);//创建存储空间实例
        try {
            Bucket.PutObjectOutput putobjectoot = bucket.putObject(uploadName, input);//上传文件
            if (putobjectoot != null) {
                // Only HTTP 201 counts as success. The observer then gets a progress of 100
                // followed by the object key (uploadName), not a full URL.
                if (201 == putobjectoot.getStatueCode()) {
                    if (observable != null) {
                        observable.onNext(100);
                        observable.onCompleted(uploadName);
                    }
                    return;
                } else {
                    // The error text joins the localized network-error prefix, the status code,
                    // the message, the request id and the local file name, to help trace the
                    // failed request.
                    if (observable != null) {
                        observable.onError(BaseApplication.getAppContext().getString(R.string
                                .text_upload_image_network_error) + "errorCode:" +
                                putobjectoot.getStatueCode() + "，msg:" + putobjectoot.getMessage
                                () + ",requestid:" + putobjectoot.getRequestId() + "(" +
                                filename + ")");
                    }
                    return;
                }
            }
        } catch (QSException e) {//捕获异常
            if (observable != null) {
                observable.onError(BaseApplication.getAppContext().getString(R.string
                        .text_upload_image_network_error) + "errorMessage:" + e.getErrorMessage() +
                        ",message:" + e.getMessage() + ",errorCode:" + e.getErrorCode() + "(" + filename
                        + ")");
            }
            // The observer is notified before the stack trace is printed.
            e.printStackTrace();
            return;
        }
        // Reached for a null output.
        if (observable != null) {
            observable.onError(BaseApplication.getAppContext().getString(R.string
                    .text_upload_image_network_error) + "(" + filename + ")");
        }

    }

    private void uploadImageRelease(final String filename, final String uploadName,
                                    UploadObserver observable) {
        EvnContext evn = new EvnContext(AK, SK); //创建环境变量
        // All three endpoint settings are set before the service and bucket are created from this
        // context, so the bucket uses this endpoint.
        evn.setProtocol("https");
        evn.setPort("443");
        evn.setHost("stor.example");
        Bucket.PutObjectInput input = new Bucket.PutObjectInput();
        QingStor service = new QingStor(evn, "zone1"); //创建服务实例
        File f = new File(filename);    //获取文件
        input.setBodyInputFile(f);   //为 Object 设置待上传的文件
        if (uploadName.contains(".mp4")) {
            input.setContentType("video/mpeg4");    //通过 API 的输入参数设置 Content-Type
        } else {
            input.setContentType("image/jpeg");
        }
        input.setContentLength(f.length());
        Bucket bucket = service.getBucket(bucketName, "zone1"); //创建存储空间实例
        // A null bucket skips the upload and falls through to the generic error below.
        if (bucket != null) {
            try {
                Bucket.PutObjectOutput putobjectoot = bucket.putObject(uploadName, input);//上传文件
                if (putobjectoot != null) {
                    if (201 == putobjectoot.getStatueCode()) {
                        if (observable != null) {
                            observable.onNext(100);
                            observable.onCompleted(uploadName);
                        }
                        return;
                    } else {
                        if (observable != null) {
                            // Compared with the debug path, the release message also carries the
                            // response URL and code.
                            observable.onError(BaseApplication.getAppContext().getString(R.string
                                    .text_upload_image_network_error) + "errorCode:" +
                                    putobjectoot.getStatueCode() + "，msg:" + putobjectoot.getMessage() +
                                    ",requestid:" + putobjectoot.getRequestId() + ",url:" +
                                    putobjectoot.getUrl() + ",code:" + putobjectoot.getCode() + "(" +
                                    filename + ")");
                        }
                        return;
                    }
                }
            } catch (QSException e) {//捕获异常
                if (observable != null) {
                    // The release message also appends the exception's own string form.
                    observable.onError(BaseApplication.getAppContext().getString(R.string
                            .text_upload_image_network_error) + "errorMessage:" + e.getErrorMessage()
                            + ",message:" + e.getMessage() + ",errorCode:" + e.getErrorCode() + "(" +
                            filename + ")" + ",e:" + e);
                }
                e.printStackTrace();
                return;
            }
        }
        // Reached when the bucket is null or putObject returns null.
        if (observable != null) {
            observable.onError(BaseApplication.getAppContext().getString(R.string
                    .text_upload_image_network_error) + "(" + filename + ")");
        }
    }
}
