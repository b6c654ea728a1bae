/*
 * Holds shared static values: string keys, sort field and direction names, a page size and numeric
 * apply types. There are no methods, and nothing here uses the values. Some keys hold a value that
 * differs from the field name, such as YLRZ, TG_SM and the DM_ group. Code that compares strings
 * must use the value, not the field name.
 */
package com.zenvarix.terminal.app.config;

public class Config {
    public static final String YLRZ = "Online_collection";
    public static final String SALES_DELIVERY = "Sales_Delivery";

    /**
     * Two sort field names; the direction values below offer desc, asc and a third default choice.
     */
    public static final String TYPE_SORT_NAME_SALE = "saleNum";
    public static final String TYPE_SORT_NAME_PRICE = "priceIntegral";

    public static final String TYPE_PRICE_SORT_DESC = "desc";
    public static final String TYPE_PRICE_SORT_ASC = "asc";
    public static final String TYPE_PRICE_SORT_DEF = "default";

    public static final String ZD_SM = "ZD_SM";//扫码
    public static final String ZD_SMJL = "ZD_SMJL";//扫描记录
    public static final String ZZ_HB = "ZZ_HB";//红包
    public static final String ZD_HB = "ZD_HB";
    public static final String ZD_XGSJ = "ZD_XGSJ";//修改手机
    public static final String ZD_QYYX = "ZD_QYYX";//启用营销(营销功能)
    public static final String ZD_SMSGB = "ZD_SMSGB";//扫码上柜表
    public static final String ZD_FXS = "ZD_FXS";//分销商管理
    public static final String ZD_HDZX = "ZD_HDZX";//活动咨询
    public static final String ZD_CLGZS = "ZD_CLGZS";
    public static final String TG_SM = "channel_terminal_scan";//推广扫码
    public static final String ZD_ZDZK = "ZD_ZDZK";//终端折扣

    /**
     * Unlike its neighbours this field is not final, so any code may reassign it and later readers
     * see the new value. The same holds for every String and int below that lacks final, including
     * PAGE_SIZE and the apply types.
     */
    public static String ZD_ZDBFPJ = "ZD_ZDBFPJ";//终端部分评价

    public static final String ZD_JF = "ZD_JF";//我的积分

    public static String ZD_DYGL = "ZD_DYGL";
    public static String ZD_GG = "ZD_GG";//公告
    public static String ZD_BZ = "ZD_BZ";
    public static final String ZD_YJRK = "ZD_YJRK";
    public static final String ZD_JK = "ZD_JK";//借款

    public static final String ZD_JYTG = "ZD_JYTG";

    public static final String ZZ_DD = "ZZ_DD";//掌柜订单

    public static String ZD_SHDZ = "ZD_SHDZ";//收货地址
    /**
     * The value is ZD_stat in mixed case, not the field name's ZD_STAT; string comparison is
     * case-sensitive, so the two do not match.
     */
    public static final String ZD_STAT = "ZD_stat";//统计表
    public static final String ZD_JYCX = "ZD_JYCX";//交易查询
    public static String TG_SQJL = "TG_SQJL";
    public static String ZD_YJFK = "ZD_YJFK";//意见反馈
    public static final String TGXX = "TGXX";
    public static final String ZD_ZDKC = "ZD_ZDKC";//终端库存
    public static String ZD_JFDD = "ZD_JFDD";//积分订单(积分功能)
    public static String ZD_SQJL = "ZD_SQJL";//申请记录
    public static String ZD_WDDD = "ZD_WDDD";//我的订单
    public static String ZD_ZDXXXG = "ZD_ZDXXXG";//终端信息修改
    public static String ZD_XGMM ="ZD_XGMM";//修改密码
    public static String Tab_SY = "Tab_SY";
    public static String Tab_GRZX = "Tab_GRZX";
    public static String Tab_FL = "Tab_FL";
    public static String Tab_JF = "Tab_JF";
    public static String SY_Banner= "SY_Banner";
    /**
     * The value ACTIVITY_BANNER drops the SY_ prefix that the field name carries.
     */
    public static String SY_Activity_Banner= "ACTIVITY_BANNER";
    public static String Foot_Button= "Foot_Button";
    public static String SY_GNQ= "SY_GNQ";
    public static String SY_QYSJ= "SY_QYSJ";
    public static String GRZX = "GRZX";
    public static String READ_PACAGE="READ_PACAGE";
    public static String INTEGRAL = "INTEGRAL";
    public static String DISCOUNT = "DISCOUNT";
    public static String SCAN_FUND = "SCAN_FUND";

    /**
     * These keys hold lower-case snake-case values that do not share the DM_ prefix of their field
     * names.
     */
    public static String DM_GNQ = "dream_function";
    public static String DM_SC = "integral_store";
    public static String DM_CJ = "luck_draw";
    public static String DM_FX = "discover_button";
    public static String DM_VIP = "vip_courteous";
    public static String DM_Banner = "dream_banner";
    public static String DM_HOT_WORDS = "dream_hot_words";

    public static String HYZD_HB_Num = "HYZD_HB_Num";
    public static String HYZD_JF_Num = "HYZD_JF_Num";
    public static String HYZD_ZDSML_Num = "HYZD_ZDSML_Num";
    public static String HYZD_XFZSM_Num = "HYZD_XFZSM_Num";

    /**
     * Page size of 20; it is not final, so assigning it changes the size for every reader from
     * then on.
     */
    public static int PAGE_SIZE = 20;

    //申请相关
    public static int APPLY_PRODUCTS_PROTOCOL = 0;
    /**
     * Apply type codes are not consecutive: 0, 1, 2, 3, 5, 10 and 15 are used, so they cannot act
     * as dense array indexes, and a new type needs a value none of these already holds.
     */
    public static int APPLY_PRODUCTS_PROTOCOL_CANCEL = 3;
    public static int APPLY_MODIFY_USER_INFO = 1;
    public static int APPLY_MEMBER_ACCESS = 2;
    public static int APPLY_CREATE_SHOP = 5;
    public static int APPLY_GROUP_SHOPPING = 10;
    public static int APPLY_MISS_SCAN = 15;

}
