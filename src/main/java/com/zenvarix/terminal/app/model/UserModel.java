/*
 * Keeps the current user's session and module configuration and wraps the account-related server
 * calls. A lazily created singleton caches UserInfo and ModelConfigInfo in fields backed by JSON
 * in SharedPreferences; setUserInfo also keeps user rows in the greenDAO ConfigBean table, and
 * saveLoginUser and getLoginUser keep the last login name and password in another row. login and
 * autoLogin store the returned user through setUserInfo on success and logout clears both caches
 * on success, which is what isLogin reads afterwards. getProvince and getAddress read bundled
 * asset JSON; the remaining static methods build POST requests returning requestPI Observables.
 */
package com.zenvarix.terminal.app.model;

import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.http.ParaAndroidConfig;
import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.AES;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.MD5;
import com.biz.util.SharedPreferencesUtil;
import com.biz.widget.picker.Province;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.model.db.DatabaseLoader;
import com.zenvarix.terminal.app.model.entity.AreaBean;
import com.zenvarix.terminal.app.model.entity.ConfigBean;
import com.zenvarix.terminal.app.model.entity.FileResEntity;
import com.zenvarix.terminal.app.model.entity.FileUnionPayResEntity;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.UpgradeInfo;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.model.entity.UserProtocolEntity;
import com.zenvarix.terminal.app.ui.mine.phone.entity.EditPhoneEntity;

import greendao.gen.ConfigBeanDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.RequestBody;

import rx.Observable;

/**
 * 用户模块相关接口
 */

public class UserModel {

    /**
     * Cached user; null means it has not been loaded from preferences yet or was cleared by
     * clearUserInfo, and getUserInfo reloads it on the next read.
     */
    private UserInfo userInfo;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile UserModel userModel;

    /**
     * Cached module configuration, loaded lazily by getModelInfo by the same rules as userInfo.
     */
    private ModelConfigInfo modelInfo;

    public static final String ROLE_CODE = "ROLE_CODE";

    public static final String EYES_CODE = "EYES_CODE";


    //获取singleton
    public static UserModel getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (userModel == null) {
            synchronized (UserModel.class) {
                if (userModel == null) {
                    userModel = new UserModel();
                }
            }
        }
        return userModel;
    }


    public UserInfo getUserInfo() {

        // Lazy load: the JSON under USER_INFO / USER_INFO_DATA is parsed on first read; an empty
        // string, as clearUserInfo writes, or a null parse result falls back to a blank UserInfo,
        // so this method never returns null.
        if (userInfo == null) {
            String userStr = SharedPreferencesUtil.get(BaseApplication.getAppContext(), "USER_INFO", "USER_INFO_DATA");
            LogUtil.print(userStr);
            if (!TextUtils.isEmpty(userStr))
                userInfo = GsonUtil.fromJson(userStr, new TypeToken<UserInfo>() {
                }.getType());
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }
        return userInfo;
    }

    /**
     * Persists the user in two places and then caches it. The JSON goes to preferences first and
     * ParaAndroidConfig is re-initialised; then every TYPE_USER row in ConfigBean is loaded in
     * ascending id order. Rows whose smpCode matches the new user get a fresh cache, the phone as
     * key and the current time, and all other rows get ts -1, so the current user's row carries
     * the only real timestamp. Example: rows for codes A and B exist and B logs in, so A gets ts
     * -1 and B gets the current time.
     */
    public synchronized  void setUserInfo(UserInfo userInfo) {
        SharedPreferencesUtil.set(BaseApplication.getAppContext(), "USER_INFO", "USER_INFO_DATA", GsonUtil.toJson(userInfo));
        //参数配置类 单例模式
        ParaAndroidConfig.getInstance().init(BaseApplication.getAppContext());

        List<ConfigBean> mUserList = DatabaseLoader.getDaoSession().getConfigBeanDao().queryBuilder().where(ConfigBeanDao.Properties.Type.eq("TYPE_USER")).orderAsc(ConfigBeanDao.Properties.Id).list();
        boolean isExist = false;
        // An empty list falls through as it is; only a null result is replaced by a new list, so
        // that a new row can still be added below.
        if (mUserList != null && mUserList.size() > 0) {
            for (ConfigBean configBean : mUserList) {
                if (userInfo != null && TextUtils.equals(userInfo.smpCode, configBean.getSmpCode())) {
                    configBean.setCache(GsonUtil.toJson(userInfo));
                    configBean.setKey(userInfo.phone);
                    configBean.setTs(System.currentTimeMillis());
                    configBean.setType("TYPE_USER");
                    isExist = true;
                } else {
                    configBean.setTs(-1L);
                }
            }
        } else if (mUserList == null) {
            mUserList = Lists.newArrayList();
        }

        // With no matching row, a new one is keyed "USER_ID" plus smpCode and stores that smpCode,
        // so a later call for the same smpCode matches it in the loop above instead of adding
        // another row.
        if (!isExist && userInfo != null) {
            ConfigBean configBean = new ConfigBean();
            configBean.setCache(GsonUtil.toJson(userInfo));
            configBean.setKey(userInfo.phone);
            configBean.setTs(System.currentTimeMillis());
            configBean.setType("TYPE_USER");
            configBean.setId("USER_ID" + userInfo.smpCode);
            configBean.setSmpCode(userInfo.smpCode);
            mUserList.add(configBean);
        }
        // Writes updated, demoted and new rows in one transaction; the in-memory field is assigned
        // only after this write.
        DatabaseLoader.getDaoSession().getConfigBeanDao().insertOrReplaceInTx(mUserList, true);
        this.userInfo = userInfo;
    }

    public ModelConfigInfo getModelInfo() {


        // Same lazy-load rule as getUserInfo with the MODEL_INFO keys: never returns null, falling
        // back to an empty ModelConfigInfo.
        if (modelInfo == null) {
            String userStr = SharedPreferencesUtil.get(BaseApplication.getAppContext(), "MODEL_INFO", "MODEL_INFO_DATA");
            LogUtil.print(userStr);
            if (!TextUtils.isEmpty(userStr))
                modelInfo = GsonUtil.fromJson(userStr, new TypeToken<ModelConfigInfo>() {
                }.getType());
            if (modelInfo == null) {
                modelInfo = new ModelConfigInfo();
            }
        }
        return modelInfo;
    }

    /**
     * Unlike setUserInfo, this only writes preferences and the cached field; no database row is
     * kept for module configuration.
     */
    public void setModelInfo(ModelConfigInfo modelInfo) {
        SharedPreferencesUtil.set(BaseApplication.getAppContext(), "MODEL_INFO", "MODEL_INFO_DATA", GsonUtil.toJson(modelInfo));
        this.modelInfo = modelInfo;
    }


    /**
     * The work runs only when the Observable is subscribed. Mobile and password are joined by a
     * comma into one TYPE_LOGIN_NAME row with the fixed id "0", so insertOrReplace overwrites the
     * previously saved login instead of adding rows; then it emits true and completes.
     */
    public static Observable<Boolean> saveLoginUser(String mobile, String password) {
        // 本地保存这些数据
        Observable<Boolean> observable = Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            ConfigBean configBean = new ConfigBean();
            configBean.setCache(mobile + "," + password);
            configBean.setId("0");
            configBean.setTs(System.currentTimeMillis());
            configBean.setType("TYPE_LOGIN_NAME");
            DatabaseLoader.getDaoSession().getConfigBeanDao().insertOrReplace(configBean);

            subscriber.onNext(true);
            subscriber.onCompleted();
        });
        return observable;
    }


    /**
     * Emits the first TYPE_LOGIN_NAME row's cache, for example "user1,pw1" as written by
     * saveLoginUser, or an empty string when no row exists or its cache is null; each subscription
     * emits exactly one value and then completes.
     */
    public static Observable<String> getLoginUser() {
        Observable<String> observable = Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            List<ConfigBean> configBeans = DatabaseLoader.getDaoSession().getConfigBeanDao().queryBuilder().where(ConfigBeanDao.Properties.Type.eq(
                    "TYPE_LOGIN_NAME")).build().list();
            ConfigBean configBean = null;
            if (configBeans != null && !configBeans.isEmpty()) {
                configBean = configBeans.get(0);
            }
            if (configBean != null) {
                subscriber.onNext(configBean.getCache() != null ? configBean.getCache() : "");
            } else {
                subscriber.onNext("");
            }
            subscriber.onCompleted();
        });
        return observable;
    }

    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        SharedPreferencesUtil.set(BaseApplication.getAppContext(), "USER_INFO", "USER_INFO_DATA", "");
        SharedPreferencesUtil.set(BaseApplication.getAppContext(), "MODEL_INFO", "MODEL_INFO_DATA", "");
        userInfo = null;
        modelInfo = null;
    }


    /**
     * 判断用户是否登录
     */

    public boolean isLogin() {

        // getUserInfo never returns null, so login state rests on userId being non-empty.
        if (getUserInfo() == null || TextUtils.isEmpty(getUserInfo().userId)) {

            return false;
        } else {

            return true;

        }

    }


    /**
     * 登录接口
     *
     * @param account  账号 ---不是账号则传""
     * @param password 密码 --- 验证码登录时传 "" null (注意软件处理一下保存账号时的 pwd存"" 要不反序列化会报错)
     * @param mobile   验证码登录时 手机号 --- 不是验证码登录传""
     * @param signCode 验证码
     * @return
     */

    public static Observable<ResponseJson<UserInfo>> login(String account, String password, String mobile, String signCode) {

        // On a successful reply the map step saves the login and stores the user before the
        // response reaches the subscriber.
        return Request.<ResponseJson<UserInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_login)
                .addBody("username",account)
                .addBody("password", password)
                .addBody("phone", mobile)
                .addBody("signCode", signCode)
                .setToJsonType(new TypeToken<ResponseJson<UserInfo>>() {
                }.getType())
                .requestPI()
                .map(r -> {
                    if (r.isOk()) {
                        // The saved name is the account when one is given, otherwise the mobile,
                        // as in a code login. The empty handlers subscribe only to run the save,
                        // and any error it reports is dropped, so a failed save does not fail the
                        // login.
                        UserModel.getInstance()
                                .saveLoginUser(TextUtils.isEmpty(account) ? mobile : account, password)
                                .subscribe(mBoolean -> {

                                }, mThrowable -> {

                                }, () -> {

                                });
                        // setUserInfo runs inside map, on the thread that delivers the response,
                        // and writes preferences and the database there.
                        UserModel.getInstance().setUserInfo(r.data);
                    }
                    return r;
                });

    }


    /**
     * 登出接口
     *
     * @return
     */

    public static Observable<ResponseJson> logout() {

        // Local user and module info are cleared only when the server reports success; a failed
        // logout leaves the stored session as it was.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_logout)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI()
                .map(r -> {
                    if (r.isOk()) {
                        UserModel.getInstance().clearUserInfo();
                    }
                    return r;
                });

    }

    /**
     * 自动登录
     *
     * @return
     */

    public static Observable<ResponseJson<UserInfo>> autoLogin() {

        // Refreshes the stored user through setUserInfo on success, but unlike login it does not
        // touch the saved login name and password.
        return Request.<ResponseJson<UserInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_auto_login)
                .setToJsonType(new TypeToken<ResponseJson<UserInfo>>() {
                }.getType())
                .requestPI()
                .map(r -> {
                    if (r.isOk()) {
                        UserModel.getInstance().setUserInfo(r.data);
                    }
                    return r;
                });

    }

    /**
     * 获取验证码
     *
     * @param mobile 手机号码:mobile
     * @param action 操作类型: action
     * @return
     */

    public static Observable<ResponseJson> getSignCode(String mobile, String action) {

        // terminalCode comes from the stored user's smpCode, read when the request is built.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_signcode)
                .addBody("mobile", mobile)
                .addBody("action", action)
                .addBody("terminalCode",
                        UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();

    }

    /**
     * 获取协议
     *
     * @return
     */
    public static Observable<ResponseJson<UserProtocolEntity>> getProtocol() {
        // Fixed path, with no body fields and no user id.
        return Request.<ResponseJson<UserProtocolEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/mkuser/getProtocl")
                .setToJsonType(new TypeToken<ResponseJson<UserProtocolEntity>>() {
                }.getType())
                .requestPI();
    }


    /**
     * The three metadata values go through addPublicPara, while the file itself is the
     * caller-built RequestBody handed to setRequestBody; tianyanStatus is passed on as given.
     */
    public static Observable<ResponseJson<FileResEntity>> uploadFile(int tianyanStatus, String address, String idCardSide, RequestBody mRequestBody) {
        return Request.<ResponseJson<FileResEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_upload_file)
                .addPublicPara("tianyanStatus", tianyanStatus)
                .addPublicPara("address", address)
                .addPublicPara("idCardSide", idCardSide)
                .setRequestBody(mRequestBody)
                .setToJsonType(new TypeToken<ResponseJson<FileResEntity>>() {
                }.getType())
                .requestPI();
    }


    /**
     * 忘记密码
     *
     * @param account         账号
     * @param password        新密码
     * @param smsCode         短信验证码
     * @return
     */
    public static Observable<ResponseJson<Object>> forgetPassword(String account, String password, String smsCode) {

        // The account is sent both as mobile and as account. The new password goes twice:
        // MD5-hashed as password and passed through AES.toAesPwd as originalPassword.
        return Request.<ResponseJson<Object>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("mobile", account)
                .addBody("account", account)
                .addBody("password", MD5.toMD5(password))
                .addBody("smsCode", smsCode)
                .addBody("originalPassword", AES.toAesPwd(password))
                .url(R.string.api_forgot_password)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestPI();

    }


    /**
     * 更改手机号
     *
     * @param mobile 手机号码:mobile
     * @return
     */

    public static Observable<ResponseJson<Object>> changeMobile(String mobile, String smsCode) {

        // Sends the new mobile and the SMS code with smpAccount as the user id; the stored
        // UserInfo is not updated here, even on success.
        return Request.<ResponseJson<Object>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("mobile", mobile)
                .addBody("smsCode", smsCode)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .url(R.string.api_change_mobile)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestPI();

    }

    /**
     * 获取省市区
     */
    public static Observable<List<Province>> getProvince() {
        // Parses the simple-geo.json asset into Province objects; each subscription rereads the
        // file.
        return getAreaJson().map(s -> {
            List<Province> list = GsonUtil.fromJson(s, new TypeToken<List<Province>>() {
            }.getType());
            return list;
        });
    }

    /**
     * 获取省市区 ---不要看名 我用这个
     */
    public static Observable<List<AreaBean>> getAddress() {
        // Parses the area.json asset into AreaBean objects, rereading it on each subscription.
        return getNewAreaJson().map(s -> {
            List<AreaBean> list = GsonUtil.fromJson(s, new TypeToken<List<AreaBean>>() {
            }.getType());
            return list;
        });
    }

    //原来的地址json文件
    private static Observable<String> getAreaJson() {
        // Reads the whole asset into a string when subscribed: the byte buffer is sized by
        // available(), each chunk read is decoded as UTF-8 and appended, and the result is emitted
        // once before completing. An IOException goes to onError instead.
        return Observable.create(subscriber -> {
            try {
                StringBuffer buffer = new StringBuffer();

                InputStream is = TerminalApplication.getAppContext().getAssets().open("simple-geo.json");
                byte[] b = new byte[is.available()];
                int len;
                while ((len = is.read(b)) != -1) {
                    buffer.append(new String(b, 0, len, "utf-8"));
                }
                is.close();
                subscriber.onNext(buffer.toString());
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }
        });
    }

    //现在用的地址json文件
    private static Observable<String> getNewAreaJson() {
        // Same reading steps as getAreaJson, applied to area.json.
        return Observable.create(subscriber -> {
            try {
                StringBuffer buffer = new StringBuffer();

                InputStream is = TerminalApplication.getAppContext().getAssets().open("area.json");
                byte[] b = new byte[is.available()];
                int len;
                while ((len = is.read(b)) != -1) {
                    buffer.append(new String(b, 0, len, "utf-8"));
                }
                is.close();
                subscriber.onNext(buffer.toString());
                subscriber.onCompleted();
            } catch (IOException e) {
                subscriber.onError(e);
            }

        });
    }


    /**
     * 修改密码接口
     *
     * @param originPassword 原密码
     * @param newPassword    新密码
     * @return
     */
    public static Observable<ResponseJson<Object>> changePassword(String originPassword, String newPassword) {

        // All three password fields are MD5 hashes, with confirmPassword equal to the new
        // password's hash since no separate confirmation is taken; rawPassword carries the new
        // password through AES.toAesPwd.
        return Request.<ResponseJson<Object>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("originPassword", MD5.toMD5(originPassword))
                .addBody("newPassword", MD5.toMD5(newPassword))
                .addBody("confirmPassword", MD5.toMD5(newPassword))
                .addBody("rawPassword", AES.toAesPwd(newPassword))
                .url(R.string.api_change_password)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestPI();

    }

    public static Observable<ResponseJson<UpgradeInfo>> checkUpgrade() {
        // The user id is a fixed literal instead of the stored smpAccount, so this request does
        // not depend on who is logged in.
        return Request.<ResponseJson<UpgradeInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_check_upgrade)
                .userId("13800000000")
                .setToJsonType(new TypeToken<ResponseJson<UpgradeInfo>>() {
                }.getType())
                .requestPI();
    }


    /**
     * ping pong
     *
     * @return
     */
    public static Observable<ResponseJson> pingPong() {

        // Minimal request with no body and no user id; only the ResponseJson wrapper is parsed.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/common/pingPong")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();

    }


    /**
     * 银联拍照上传
     */


    public static Observable<ResponseJson<FileUnionPayResEntity>> uploadUnionPayPhoto(String picType, RequestBody mRequestBody) {
        // Like uploadFile: picType goes through addPublicPara and the photo is the caller's
        // RequestBody.
        return Request.<ResponseJson<FileUnionPayResEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_union_pay_upload_file)
                .addPublicPara("picType", picType)
                .setRequestBody(mRequestBody)
                .setToJsonType(new TypeToken<ResponseJson<FileUnionPayResEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取手机号
     */

    public static Observable<ResponseJson<String>> getPhone() {

        // The reply data is parsed as a single String.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/common/getPhone")
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestPI();

    }

    /**
     * 判断权限
     */
    public static Observable<ResponseJson> isRightsChangePhone() {
        // Untyped ResponseJson, so only the wrapper is parsed.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/terminalAccount/isHaveRights")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }


    /**
     * 提交修改 信息
     */
    public static Observable<ResponseJson> applyChangePhone(String oldPhone, String newPhone, String checkCode, String userName, String fullName, String positionCode) {

        // Besides the caller's six fields, terminalCode and terminalName are taken from the stored
        // user's smpCode and smpName.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/terminalAccount/applyEditPhone")
                .addBody("oldPhone", oldPhone)
                .addBody("newPhone", newPhone)
                .addBody("checkCode", checkCode)
                .addBody("userName", userName)
                .addBody("fullName", fullName)
                .addBody("positionCode", positionCode)
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("terminalName", UserModel.getInstance().getUserInfo().smpName)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取修改手机详情
     */

    public static Observable<ResponseJson<EditPhoneEntity>> getChangePhoneInfo() {
        // No fields are sent; the reply is parsed into EditPhoneEntity.
        return Request.<ResponseJson<EditPhoneEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/terminalAccount/getEditPhoneInfo")
                .setToJsonType(new TypeToken<ResponseJson<EditPhoneEntity>>() {
                }.getType())
                .requestPI();

    }


    /**
     * 获取转岗审核
     */

    public static Observable<ResponseJson<Integer>> getChangeCompany() {
        // No fields are sent; the reply data is parsed as a single Integer.
        return Request.<ResponseJson<Integer>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/mkuser/changeCompany")
                .setToJsonType(new TypeToken<ResponseJson<Integer>>() {
                }.getType())
                .requestPI();

    }
}
