/*
 * Collects the device, app, network and logged-in user values that accompany requests, held in one
 * process-wide instance. getInstance creates and fills that instance on first use, and initialize
 * replaces it with a freshly filled one. init gathers the version, device identifiers, Wi-Fi
 * details, network type, channel meta-data and stored user fields in that order. Every probe
 * swallows its own exceptions, so a missing permission or service leaves the matching field at its
 * default instead of failing the whole setup.
 */
package com.biz.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.entity.User;
import com.biz.http.push.xiaomi.MIUIUtils;
import com.biz.http.sign.SignIgnore;
import com.biz.http.sign.SignIgnoreAttr;
import com.biz.util.GsonUtil;
import com.biz.util.MD5;
import com.biz.util.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;

import java.util.UUID;

public final class ParaAndroidConfig {
    @SignIgnore
    public static final String APN_WIFI="wifi";
    @SignIgnore
    public static final String APN_GPRS="wan";
    @SignIgnore
    public static final String APN_OTHER="";

    public String os = "android";
    public String osVersion = Build.VERSION.RELEASE;//android version
    public String deviceId = "";//设备号
    public String ver = "";//app version

    /**
     * Gets a "xiaomi_" prefix when MIUIUtils reports MIUI; for example, a model "MI 8" becomes
     * "xiaomi_MI 8".
     */
    public String userAgent = (MIUIUtils.isMIUI()?"xiaomi_":"")+ Build.MODEL;//手机型号

    public String apn = "";//网络类型
    /**
     * These are boxed Doubles, so they stay null until something outside this class assigns them;
     * nothing here sets a location.
     */
    public Double lat;
    public Double lon;
    @SignIgnoreAttr
    public String imei = "";//imei
    @SignIgnoreAttr
    public String mac = "";//mac

    @SignIgnoreAttr
    public String imsi = "";//imsi
    @SignIgnoreAttr
    public String station = "";// 基站
    @SignIgnoreAttr
    public String routerMac = "";//wifi BSSID
    // 登录参数
    public String uid = "";//用户id
    public String loginType = "";
    public String smpAccount = "";
    public String smpCode = "";

    public String partner = "";
    public String sub = "";


    @SignIgnore
    public String Token = "1234567890";

    /**
     * Stays null unless the stored user JSON supplies a company code.
     */
    public String companyCode = null;

    @SignIgnore
    private static ParaAndroidConfig mParaAndroidConfig;

    /**
     * Creates and fills the instance only on the first call, and reuses it after that. Values
     * gathered then, such as the network type, are not refreshed until initialize is called.
     */
    public static ParaAndroidConfig getInstance() {
        if (mParaAndroidConfig == null) {
            mParaAndroidConfig = new ParaAndroidConfig();
            mParaAndroidConfig.init(BaseApplication.getAppContext());
        }
        return mParaAndroidConfig;
    }

    /**
     * 重新创建实例并初始化
     */
    public static void initialize() {
        // Discards the current instance, so later getInstance calls see newly read version,
        // device, network and user values.
        mParaAndroidConfig = new ParaAndroidConfig();
        mParaAndroidConfig.init(BaseApplication.getAppContext());
    }

    /**
     * 初始化版本、设备、网络、渠道及用户信息
     */
    public void init(Context _context) {
        // getVersion assigns ver itself as well, so this assignment just stores the same value
        // again.
        this.ver = getVersion(_context);
        this.setDeviceId(_context);
        this.setLocalMacAddress(_context);
        this.setNetwork(_context);
        this.setPartner(_context);

        // Reads the user from the application context's shared preferences rather than the passed
        // context.
        setUserId();
    }

    /**
     * 设置渠道号
     */
    private void setPartner(Context context) {
        // The channel name is looked up with "web" as the fallback, and the sub-channel with an
        // empty-string fallback. See getPartnerString for when the fallback actually applies.
        partner = getPartnerString(context, context.getResources().getString(R.string.url_partner_name), "web");
        sub = getPartnerString(context, context.getResources().getString(R.string.url_sub_name), "");
    }

    /**
     * If the package lookup throws, ver keeps its previous value, which is the empty string on a
     * new instance.
     */
    public String getVersion(Context _context) {
        try {
            this.ver = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return this.ver;
    }

    private void setUserId() {
        // Loads the saved user JSON. The user fields are overwritten only when that JSON parses to
        // a non-null User; otherwise they keep their empty defaults, and companyCode stays null.
        String mStrInFo = SharedPreferencesUtil.get(BaseApplication.getAppContext() , "USER_INFO" , "USER_INFO_DATA") ;
        if(!TextUtils.isEmpty(mStrInFo)){
            User mUser = (User) GsonUtil.fromJson(mStrInFo , new TypeToken<User>(){}.getType()) ;
            if(mUser!=null){
                uid = mUser.userId;
                loginType=mUser.loginType ;
                smpAccount = mUser.smpAccount;
                smpCode = mUser.smpCode;

                companyCode = mUser.companyCode;
            }
        }
    }

    /**
     * 获取网络类型
     */
    private void setNetwork(Context _context) {
        // Wi-Fi takes priority over mobile data. If getNetworkInfo returns null, the getState call
        // throws, the catch leaves that state null, and the type counts as not connected.
        ConnectivityManager connManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state_wifi = null;
        NetworkInfo.State state_gprs = null;
        try {
            state_wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        } catch (Exception e) {
        }
        try {
            state_gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        } catch (Exception e) {
        }
        // With both Wi-Fi and mobile connected, apn becomes APN_WIFI. With only mobile connected
        // it becomes APN_GPRS, and otherwise it becomes the empty APN_OTHER.
        if (state_wifi != null && NetworkInfo.State.CONNECTED == state_wifi) {
            this.apn = APN_WIFI;
        } else if (state_gprs != null && NetworkInfo.State.CONNECTED == state_gprs) {
            this.apn = APN_GPRS;
        } else {
            this.apn = APN_OTHER;
        }
    }

    /**
     * 获取设备号、IMEI、IMSI及基站信息
     */
    private void setDeviceId(Context _context) {
        // Concatenating with "" turns a null identifier into the text "null", so hashCode can
        // always be called. The UUID takes the Android ID hash as its high 64 bits, and the
        // device-id hash shifted into the upper 32 bits ORed with the SIM serial hash as its low
        // 64 bits. deviceId is the MD5 of that UUID's string form.
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            this.deviceId = MD5.toMD5(deviceUuid.toString());

            // An exception anywhere in this block skips the remaining assignments. For example, if
            // the telephony calls throw, deviceId, imei and imsi all keep their empty defaults.
            this.imei = tm.getDeviceId();//IMEI
            this.imsi = tm.getSubscriberId();
        } catch (Exception e) {
        }
        // station is stored as "area,cell". A GSM phone with LAC 4101 and CID 23456 gives
        // "4101,23456", and CDMA uses the network id and base station id instead. Any other phone
        // type leaves station empty, and a failed cast or null location is swallowed by the catch.
        try {
            CellLocation cellLocation = tm.getCellLocation();
            int type = tm.getPhoneType();
            if (type == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                int lac = location.getNetworkId();
                int cellid = location.getBaseStationId();
                this.station = lac + "," + cellid;
            } else if (type == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation location = (GsmCellLocation) cellLocation;
                int lac = location.getLac();
                int cellid = location.getCid();
                this.station = lac + "," + cellid;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取本机Mac地址及wifi BSSID
     */
    private void setLocalMacAddress(Context _context) {
        // The BSSID and MAC are read only while Wi-Fi is enabled, so they stay empty when it is
        // off.
        try {
            WifiManager wifi = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (wifi.isWifiEnabled()) {
                this.routerMac = info.getBSSID();
                this.mac = info.getMacAddress();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The default survives only if the lookup throws, for example when the app has no meta-data
     * bundle. If the bundle exists but lacks the key, getString returns null and that null is
     * returned instead.
     */
    private String getPartnerString(Context context, String name, String dft) {
        String partner = dft;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            partner = appInfo.metaData.getString(name);
        } catch (Exception e) {
        }
        return partner;
    }
}
