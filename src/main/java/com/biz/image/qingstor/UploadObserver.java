/*
 * Receives upload progress, the stored object name on success, or error text.
 */
package com.biz.image.qingstor;

public interface UploadObserver {
    void onNext(int progress);

    void onCompleted(String url);

    void onError(String message);
}
