package com.biz.http;

/**
 * An answer whose code is not 0. The message is the answer's msg.
 */
public class HttpErrorException extends RuntimeException {

    private final ResponseJson responseJson;

    public HttpErrorException(ResponseJson responseJson) {
        super(responseJson == null ? null : responseJson.msg);
        this.responseJson = responseJson;
    }

    public ResponseJson getResponseJson() {
        return responseJson;
    }
}
