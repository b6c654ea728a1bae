/*
 * Lists the request styles; toUrl passes GET when signing.
 */
package com.biz.http;

public enum RestMethodEnum {
    REST_POST,
    GET,
    DISPATCHER,
    REST_POST_NOT_DATA;
}
