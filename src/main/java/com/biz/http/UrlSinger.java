/*
 * Builds a signed GET URL. The constructor takes the first cached base URL as head. toUrl then
 * appends Signer's GET signature for userId, either to a full URL or to head plus a relative path,
 * joining with "&" when a query already exists and "?" otherwise.
 */
package com.biz.http;

import com.biz.http.cache.HttpUrlCache;
import com.biz.http.sign.Signer;

import java.util.List;

public final class UrlSinger {

    private String head;

    private long ts=0;

    private long userId;

    private String url;


    public UrlSinger() {
        // If the cache list is null or empty, head stays null.
        List<String> headUrl= HttpUrlCache.getInstance().copyUrlList();
        if(headUrl!=null&&headUrl.size()>0){
            this.head=headUrl.get(0);
        }
    }

    public static UrlSinger builder() {
        UrlSinger urlSinger = new UrlSinger();
        return urlSinger;
    }

    public UrlSinger userId(long userId) {
        this.userId = userId;
        return this;
    }

    public UrlSinger url(String url) {
        this.url = url;
        return this;
    }

    public UrlSinger ts(long ts) {
        this.ts = ts;
        return this;
    }

    /**
     * 生成签名的将要访问的URL地址
     */
    public String toUrl() {
        // url must be set before toUrl is called. Any url containing "http" anywhere is used as
        // is. Otherwise head is prefixed, so "api/list?p=1" becomes head + "api/list?p=1&" +
        // signature, and "api/list" becomes head + "api/list?" + signature.
        if(url!=null&&url.indexOf("http")>-1){
            if(url.indexOf("?")>-1){
                return url+"&"+ Signer.toSign(userId, RestMethodEnum.GET);
            }else{
                return url+"?"+Signer.toSign(userId, RestMethodEnum.GET);
            }
        }else{
            if(url.indexOf("?")>-1){
                return head+url+"&"+ Signer.toSign(userId, RestMethodEnum.GET);
            }else{
                return head+url+"?"+Signer.toSign(userId, RestMethodEnum.GET);
            }
        }
    }

}
