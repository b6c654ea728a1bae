/*
 * Routes deep-link URIs by their query parameters. Boolean flags decide whether a link needs
 * login, opens in an external browser, reopens this activity or gets global parameters signed in
 * by UrlSinger, and a target parameter names an in-app screen. jump is the entry point: it runs
 * isNeedLogin first, then checks the flags in a fixed order and falls back to setKeyTarget for a
 * named target. A null result means the link was dealt with here, while a string is a URL for the
 * caller to display. The static helpers answer similar questions from an already parsed parameter
 * map.
 */
package com.zenvarix.terminal.app.ui.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.biz.base.BaseActivity;
import com.biz.base.FragmentParentActivity;
import com.biz.http.UrlSinger;
import com.biz.util.UrlUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.login.LoginActivity;
import com.zenvarix.terminal.app.ui.mine.order.MyOrderFragment;
import com.zenvarix.terminal.app.ui.mine.order.OrderDetailFragment;
import com.zenvarix.terminal.app.ui.product.ProductDetailFragment;

import java.net.URLDecoder;
import java.util.Map;

/**
 * explain :一些uri注册
 */
public class BaseSchemeActivity extends BaseActivity {

    /**
     * Query-parameter names that jump reads as booleans and the static map helpers test only for
     * presence.
     */
    public static final String _DN_globalParams="_DN_globalParams";
    /*是否登录*/
    public static final String _DN_login="_DN_login";
    /*是否使用外部浏览器打开*/
    public static final String _DN_outBrowser="_DN_outBrowser";
    /*h5打开新窗口*/
    public static final String _DN_window="_DN_window";

    /**
     * Name of the query parameter whose value is matched against the target constants below.
     */
    public static final String KEY_TARGET="target";
    //打开支付申请页
    public static final String paymentApply="paymentApply";
    //打开支付密码设置页面
    public static final String paymentPassword="paymentPassword";
    //打开营销活动列表
    public static final String PromotionList="promotionList";
    //打开营销活动详情
    public static final String PromotionDetail="promotionDetail";
    //打开优惠券列表
    public static final String VoucherList="voucherList";
    //打开商品列表并执行查询
    public static final String SearchResult="searchResult";
    /*打开商品详情*/
    public static final String Product="product";
    /*打开订单列表*/
    public static final String OrderList="orderList";
    //查询并打开订单详情页
    public static final String OrderDetail="orderDetail";
    //打开弹出分享页
    public static final String PopupShare="popupShare";
    //打开推荐有礼页
    public static final String Recommend="recommend";
    //查询并打开分享出去后的页面
    public static final String Share="share";

    public static final String KEY_APPLY_TYPE="applyType";
    public static final String KEY_ID="id";
    public static final String KEY_POST_DATA="postData";



    /**
     * The transparent window background is set before super.onCreate, so the window is see-through
     * while routing decides whether this activity stays open.
     */
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.color.color_transparent);
        super.onCreate(savedInstanceState);


    }
    /**
     * Hook called when a link needs login, given the current login state. Returning true makes
     * jump return null; this version returns false, so jump skips all other routing and returns
     * the full URL unchanged.
     */
    public boolean  createLoginDialog( boolean isundefind){

        return false;
    }
    public String jump(Uri uri) {

        if (uri==null)return null;
        // Any exception while reading or rewriting the URI makes jump return null, the same result
        // as a link that was handled here.
        try {
            boolean isGlobal = uri.getBooleanQueryParameter(_DN_globalParams,false); //全局参数
            boolean isNeedLogin = uri.getBooleanQueryParameter(_DN_login, false); //是否需要登录
            boolean isOutBrowser = uri.getBooleanQueryParameter(_DN_outBrowser, false);
            boolean isWindow = uri.getBooleanQueryParameter(_DN_window, false);
            String target = uri.getQueryParameter(KEY_TARGET);
            String Url = uri.toString();


            // Login is checked first, so a link that needs login bypasses every flag below,
            // including _DN_outBrowser.
            if(isNeedLogin(Url)){
                if (createLoginDialog(UserModel.getInstance().isLogin()))return null;

            }else {
                // The order matters: external browser wins over window, window over global, and
                // global over target. For example, ?_DN_window=true&target=product reopens this
                // activity and never opens the product screen.
                if (isOutBrowser) {
                    if (isGlobal)
                        Url = UrlSinger.builder().url(Url).toUrl();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(Url));
                    startActivity(browserIntent);
                    return null;
                }else  if (isWindow){

                    if (isGlobal){
                        Url = UrlSinger.builder().url(Url).toUrl();
                        // The signed URL is written back into this activity's intent, so the copy
                        // started next receives it as its data.
                        getIntent().setData(Uri.parse(Url));
                    }
                    startActivity(getIntent());
                    return null;
                }else if(isGlobal){


                    Url = UrlSinger.builder().url(Url).toUrl();
                    // The signed URL is stored in the intent as well as returned, so a caller that
                    // rereads the intent data loads the signed form.
                    getIntent().setData(Uri.parse(Url));
                    return Url;
                }else if(!TextUtils.isEmpty(target)){

                    return setKeyTarget(uri,target);


                }

            }
            // Reached when no flag or target applies, or when login is needed and
            // createLoginDialog returned false.
            return Url;
        }catch (Exception e){return  null;}

    }
    /**
     * Opens the in-app screen named by target. The product and order detail screens get the id
     * parameter as a long under "KEY_ID", and all screens opened here are hosted by
     * FragmentParentActivity, which is chosen by the "KEY_FRAGMENT" extra. Every known target
     * returns null, whether it acted or not; only an unknown target returns a string.
     */
    public String setKeyTarget(Uri uri,String target) {
        String id;
        Intent intent = new Intent();
        id = uri.getQueryParameter(KEY_ID);
        switch (target) {
            case paymentApply: {

                return null;
            }
            case paymentPassword: {
                openPayPwd();
                return null;
            }
            case Product: {
                intent.setClass(getActivity(), FragmentParentActivity.class);
                intent.putExtra("KEY_ID", Utils.getLong(id));
                intent.putExtra("KEY_FRAGMENT", ProductDetailFragment.class);
                startActivity(intent);
                return null;
            }
            case PromotionList: {
                return null;
            }
            case OrderList: {
                intent.setClass(getActivity(), FragmentParentActivity.class);
                intent.putExtra("KEY_FRAGMENT", MyOrderFragment.class);
                startActivity(intent);
                return null;
            }
            case OrderDetail: {
                intent = new Intent(getActivity(), FragmentParentActivity.class);
                intent.putExtra("KEY_FRAGMENT", OrderDetailFragment.class);
                intent.putExtra("KEY_ID", Utils.getLong(id));
                startActivity(intent);
                return null;
            }
            case Recommend: {
                return null;
            }
            case Share: {
                return null;
            }
            case VoucherList:
                return null;
            case SearchResult:{
                try{

                    // postData is read from this activity's intent data rather than from the uri
                    // argument and URL-decoded as UTF-8. Any failure is printed, and the case
                    // still returns null.
                    String post=URLDecoder.decode(getIntent().getData().getQueryParameter(KEY_POST_DATA), "UTF-8"); //post data

                    post.replace("&quot;","\"");
                }    catch (Exception e){e.printStackTrace();}return null;
            }
            // An unknown target returns the intent's data string, which jump then passes back as
            // the URL to show.
            default:
                return getIntent().getData().toString();
        }
    }

    //重写以下方法支持跳转功能
    public void openPayPwd() {

    }


    /**
     * These static checks test only whether a key is present in the map, not its value, so
     * _DN_outBrowser=false still counts as set.
     */
    public static boolean isOutBrowser(Map<String, String> map) {
        return map != null && map.containsKey(_DN_outBrowser);
    }

    public  static boolean isWindow(Map<String, String> map) {
        return map != null && map.containsKey(_DN_window);
    }
    public static boolean isGlobal(Map<String, String> map) {
        return map != null && map.containsKey(_DN_globalParams);
    }
    /**
     * Mirrors isNeedLogin for a parameter map. The target tests call String.contains on the
     * constant, so a key matches when it is part of a target name: "order" matches both
     * orderDetail and orderList. Product and searchResult never need login, the listed account
     * targets need it only while logged out, and otherwise the presence of _DN_login decides.
     */
    public static boolean isLogin(Map<String, String> map) {
        String key = map.get(KEY_TARGET);
        if((isTarget(map)&&Product.contains(key))||(isTarget(map)&&SearchResult.contains(key)))return false;
        if ((isTarget(map)&&(PopupShare.contains(key)||PromotionList.contains(key)||OrderDetail.contains(key)||OrderList.contains(key)
                ||VoucherList.contains(key)||Recommend.contains(key)||Share.contains(key))&&!UserModel.getInstance().isLogin() )) {
            return true;
        }else if(map != null && map.containsKey(_DN_login))

        {
            return !UserModel.getInstance().isLogin();
        }
        return false;
    }

    public static boolean isTarget(Map<String,String> map)
    {

        return map != null && map.containsKey(KEY_TARGET);
    }

    /**
     * Returns an empty string, not null, when the map or the key is absent.
     */
    public static String getApplyType(Map<String, String> map) {
        String value="";
        if (map != null && map.containsKey(KEY_APPLY_TYPE)) {
            value = map.get(KEY_APPLY_TYPE);
        }
        return value;
    }
    /**
     * Returns 0 when the map or the key is absent; otherwise the value is converted by
     * Utils.getLong.
     */
    public static long getId(Map<String, String> map) {
        long value=0;
        if(map != null && map.containsKey(KEY_ID)){
            value=Utils.getLong(map.get(KEY_ID));
        }
        return value;
    }

    /**
     * Same empty-string default as getApplyType.
     */
    public static String getPostData(Map<String, String> map) {
        String value="";
        if (map != null && map.containsKey(KEY_POST_DATA)) {
            value = map.get(KEY_POST_DATA);
        }
        return value;
    }

    /**
     * Starts LoginActivity on top of this activity without finishing it.
     */
    public void startLogin () {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Decides whether login is needed from both the parsed parameter map and the Uri's boolean
     * flag. Here _DN_login counts only when its value reads as true, unlike isLogin, which tests
     * key presence. Example: target=orderList while logged out gives true, and target=product
     * gives false even with _DN_login=true, because the product check runs first.
     */
    public boolean isNeedLogin(String url){
        Map<String,String> map = UrlUtils.URLRequest(url);
        Uri uri=Uri.parse(url);
        boolean isNeedLogin = uri.getBooleanQueryParameter(_DN_login, false);
        String key = map.get(KEY_TARGET);
        if((isTarget(map)&&Product.contains(key))||(isTarget(map)&&SearchResult.contains(key)))return false;
        if ((isTarget(map)&&(PopupShare.contains(key)||PromotionList.contains(key)||OrderDetail.contains(key)||OrderList.contains(key)
                    ||VoucherList.contains(key)||Recommend.contains(key)||Share.contains(key))&&!UserModel.getInstance().isLogin() ))
                {
            return true;
        }else if ( isNeedLogin && !UserModel.getInstance().isLogin())
        {
            return true;
        }
        return  false;
    }


}
