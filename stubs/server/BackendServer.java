// Stand-in for the app's backend (not available here): a small HTTP server on this machine with
// one route table over state seeded from a JSON file. Written from the app's own requests.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Answers the app's calls in the shape of com.biz.http.ResponseJson: {"code":0,"msg":..,"data":..}. An
 * unknown path answers HTTP 404 with code 404, so a missing route shows.
 * <p>
 * Parameters are the query string, the top-level fields of a JSON body, "_user", the logged-in user
 * behind the AuthenToken header (without its password; its smpCode and smpName those of the store of its
 * marktingRoles that the query's smpCode, a public parameter, names: the store the app works for), and "_now", the time of the request: "_now.date"
 * (yyyy-MM-dd) and "_now.month" (yyyy-MM), so that a key ">_now.month=payTime,<_now.month=payTime" keeps
 * the items of this month. A name "a.b" is field b of object parameter a
 * (such as "_user.smpCode"), "a.0.b" field b of the first element of array parameter a. "_host" is the
 * request's Host header. Of a multipart body, the text parts are parameters too and "_files" lists the
 * URLs of its files: each is kept under an MD5 of its content with its extension, and a GET of
 * "files/name" serves it back. It serves the files of {@link #PICTURES} alike, the seed's pictures (plain
 * placeholders), which the seed names "http://{_host}/files/name.png": "{_host}" in an answer is the Host.
 * <p>
 * Keys: a part "param=field" ("field" where both share the name) matches the items whose field equals
 * the parameter; a key of comma-separated parts matches where every part does. A part whose parameter
 * is absent or empty matches every item, an item without the field matches any value, a list parameter
 * matches where it holds the field's value, and a field "b|c" matches where either field does. Parts
 * "~a=b": field b contains a; "!a=b": an empty a matches too, only where b is empty; ">a=b" and "<a=b":
 * field b, cut to the length of a, is not before (not after) it, a date range; "a=b/v/w": the values v
 * and w of a count as absent (an "all" choice); "f:v" or "f:v|w": field f holds one of the values (as
 * text or as the same number), "f:" where it is empty or absent, "!f:v" where it holds none of them. A collection "a.b" is the items of list
 * field b of a's items (to read or SET).
 * <p>
 * Operations (a route names a path, a collection, an operation, a key and a fixed answer). LIST answers
 * the items the key matches (an object collection whole; with a fixed object holding a code, that refusal, worked out as
 * REFUSE's, when it matches none), PAGE a BasePaging of them (page/rows or
 * current/size), SELECT them as a list (one page of them when page/rows or current/size is sent; with a
 * fixed field name, that field of each). For LIST and DELETE a fixed field name wraps the items (what is
 * left of them) under it with "status" 1; a fixed object is answered as it stands (DELETE lays one
 * holding a code over the answer). FILTER (key "param=field") answers the items whose field, a
 * comma-separated list, holds the parameter (all when it is absent) and that the key's further parts
 * match; FIND whether an item's field
 * equals the parameter the key names. GET answers the item the key finds: for a one-part key the first
 * item when the parameter is absent, else the item whose field matches, else the one whose field is
 * ""; for a longer key the first item matching; code 404 when there is none. A fixed field name answers
 * that field of it, a fixed null the last item the key matches (null when none), a fixed list of field
 * names the item with those list fields keeping the items the key matches (one page when paged), a
 * fixed object the item with its fields laid over; an object collection is answered whole, its list
 * field named by the fixed answer keeping the items a key matches, or with a fixed object laid over it.
 * SAVE adds the body (a JSON array kept under "items"; without a JSON object body, the parameters) or
 * updates the item with the same key (a key value of 0 adds), lays a fixed object over it and answers
 * it; another fixed answer is answered instead, a pair [fields, answer] does both; a fixed object holding
 * "each" adds one item per row, all keyed by one new key, the answer. SAVE_ID saves alike and answers the
 * item's key. APPLY (key "a,b") saves the body over the item with the same field b (a new item when
 * there is none), a fixed object laid over it; when another item has the same field a it answers code
 * 5555 while the parameter isCover is 0, and saves over that item otherwise. SET lays the fixed object
 * over the item the key finds (over every item the key matches when a parameter of the key is a list),
 * answering null. DEFAULT sets the flag field named by the fixed answer to 1 on the keyed item, 0 on the
 * others (with a key "a,b", on the item both parts match, and 0 only on the others that b matches: the
 * same owner's). DELETE removes the item the key finds (with several key parts, every item it matches).
 * ACK answers its fixed answer, worked out; REFUSE its fixed object's fields, worked out, as the
 * answer's own (a code kept as given, a string code of another host's answer too); ECHO the object
 * collection with the request's fields and the fixed object laid over it.
 * AFTER pages by a cursor: at most pageSize (20) items that the key's further parts match, after the
 * first item whose field equals the parameter of its first part "param=field" (from the first item when
 * the parameter is empty or 0), as a list or wrapped under the fixed field name. TOTAL answers its fixed
 * answer worked out (see formulas) over "items", the items the key matches. EACH runs each step
 * [parameter, collection, op, key, fixed] of its fixed list whose parameter is present ("" always) and
 * answers as the last step run that found its item (404 when none did); a step answering another error (a
 * wrong code) stops it and is answered. A step's collection may be null. GATHER files the body's list as
 * one new item of the collection numbered "id": the fixed "fields" are laid on it, its list "into" holds
 * copies of the items of the collection "from" whose key field matches an entry's (each first laid with
 * the fixed "mark", where "{_new.x}" is field x of the new item), "count" counts them, and each "sum"
 * field "n=a,c=b" lists per value of their field a (as n) the sum of their field b (as c).
 * Accounts: LOGIN checks the seeded users' passwords (or their MD5) by account or phone, or the code sent
 * to the phone; SIGN_CODE sends the seeded code to "mobile" (or to the parameter the key names);
 * SMS_CHECK checks "smsCode" against the code sent to "mobile" (with a key "a=b", parameter b against the
 * code sent to parameter a, as a step of EACH; with a fixed field name, it then sets that field of the
 * logged-in user to "mobile"); PASSWORD sets a new password after the SMS code or the old
 * password; AUTO_LOGIN answers the logged-in user; LOGOUT ends the token.
 * The legacy mall: CART prices "productItems" (productId, quantity) from the product collection, grouped
 * by dealer, with the logged-in user's default address of "mineAddresses" as the buyer; ORDER stores the submitted
 * order, numbered after the highest id, with its items, that buyer and the user's terminal. The integral
 * mall has its own operations over the terminal's products, cart, orders and addresses: see
 * {@link #mall}.
 * <p>
 * Laying a fixed object puts each field, worked out as a formula, on the target: "a.b" or "a.0.b" names a
 * field within (objects are made on the way), a field "*" lays the fields of its value, "param=value"
 * those of its value only when the parameter has that value, and a value that works out to null is not
 * laid.
 * <p>
 * Formulas: in laid fixed objects and in the fixed answers of ACK, REFUSE and TOTAL, a string "{f}" is
 * worked out (within other text, put in as text) against the parameters with the fields of the item at
 * hand laid over them (the saved, applied, answered or echoed item; SET names it "_item", as it was, and GATHER its
 * new item "_new"; TOTAL adds "items"). f is a path of dot-separated steps: a field (arrays on the way
 * flattened), "n" the n-th value, "a@c=b" the items of collection c whose field b equals a ("a@c" where
 * the fields share the name, "@c" all of c); a step may end "[key]", keeping the values the key matches,
 * its parameters read as the formula reads. A path answers its first value, or all of them when it ends
 * "[key]"; a bare name answers its value whole. Or f is "count:path,path2" (the values that are not
 * empty), "sum:path,path2" (their numbers added), "times:path,path2" (their numbers multiplied),
 * "names:path,path2" (the distinct values), "page" or
 * "page:path" (the values, "items" by default; one page of them when page/rows or current/size is sent),
 * "after:a=b:path" (at most rows (10) of the values after the last whose field b equals parameter a, from
 * the first when none does), "cursor:a=b:path" (field b of that page's last value, parameter a when the
 * page is empty), "qr:name" (a QR code of the value, a PNG in Base64; of the text itself where no
 * parameter has that name), "file:base64" (the URL of a PNG in Base64 kept as a served file, as an
 * uploaded one), "size:name" (the byte count of the served file at that URL), "now" or "now:pattern"
 * (the time). A formula may hold formulas, worked out
 * first and put in as text: "{qr:https://host/?code={code}}" is a QR code of the link with the code sent.
 * An object is worked out field by field, over the fields of its worked-out "*" when it has one:
 * "{'*':'{items.0}', ...}" answers the first item the key matches with fields built over it. An object
 * holding "each": "{path}" becomes a list of rows, one per value, its other fields laid over each row (an
 * empty row for a value that is not an object; "?field" only where the row has none or an empty one; "field=v" the
 * fields of its object only where the row's field is v), the row's value
 * reachable as "as" in its formulas; with "by":
 * field, one row per distinct field value, the group's values under "as".
 * <p>
 * The seed file is stubs/server/seed.json unless the system property server.seed or the constructor
 * names another. The collection "areas" is the app's own area data ({@link #AREAS}), so that a save names the areas
 * whose ids it is sent.
 */
public final class BackendServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    public static final int DEFAULT_PORT = 18080;
    /** The area data the app's picker offers, read as the collection "areas". */
    public static final String AREAS = "src/main/assets/simple-geo.json";
    /** The seed's pictures, served as files/name. */
    public static final String PICTURES = "stubs/server/files";

    enum Op { LIST, PAGE, GET, SAVE, SAVE_ID, DELETE, ACK, SET, FILTER, FIND, SELECT, ECHO, DEFAULT, REFUSE, APPLY, PASSWORD, CART, ORDER,
        MALL_CART, MALL_CART_COUNT, MALL_CART_DELETE, MALL_PRICE, MALL_ORDER, MALL_PAY, MALL_ADDRESS, LOGIN, SIGN_CODE, SMS_CHECK, AUTO_LOGIN, LOGOUT,
        AFTER, TOTAL, EACH, GATHER }

    static final class Route {
        final String path;
        final String collection;
        final Op op;
        final String key;
        final JsonElement fixed;

        Route(String path, String collection, Op op, String key, JsonElement fixed) {
            this.path = path;
            this.collection = collection;
            this.op = op;
            this.key = key;
            this.fixed = fixed;
        }
    }

    private static final String S = "yh-smp-rest/smpscancodeapi/";
    private static final String P = "payment-center-api/api/";
    private static final String PAY = "payment-center-api/smpOrderApi/payOrder/";
    private static final String PC = "payment-center-api/";

    private static final String R = "yh-scaner-api/rightsInfo/terminalScan/";
    private static final String B = "yh-scaner-api/openBottleDataStatisticsController/";
    private static final String M = "yh-product-api/";
    private static final String O = "yh-order-api/";
    /** A scan submit: one record row of each box sent. */
    private static final JsonElement SCAN_ROWS = json("{each:'{checkCommonVos}',fullName:'{fullName}',userName:'{userName}',terminalCode:'{terminalCode}',"
            + "address:'{address}',receivingAddress:'{receivingAddress}',latitude:'{latitude}',longitude:'{longitude}',"
            + "scanDateStr:'{now:yyyy-MM-dd HH:mm}',productNum:'1',storage:1,storageType:'箱码入库',storageTypeShowValue:[{code:'1',name:'箱码入库'}],"
            + "bottleNum:'{productCode@scanProductInfos.boxBottles}'}");
    private static final JsonElement SCAN_RESULT = json("{totalNum:'{count:items}',legalNum:'{count:items}',exceptionNum:0,"
            + "rightsNum:'{count:items.integral}',detailVos:'{page}'}");
    private static final JsonElement SCAN_TOTALS = json("{scanNum:'{count:items}',bottleNum:'{sum:items.bottleNum}',detailVos:'{page}',"
            + "totalQuota:'{terminalCode@scanQuotas.totalQuota}',producedQuota:'{terminalCode@scanQuotas.producedQuota}',"
            + "allQuota:'{terminalCode@scanQuotas.allQuota}'}");
    /** The boxes take their product's price; the rewards are the products' figures for each box. */
    private static final JsonElement PRICE_CHECK = json("{productBoxList:{each:'{productBoxList}',as:'product',"
            + "orderBoxList:{each:'{orderBoxList}',amount:'{product.amount}'}},"
            + "totalIntegral:'{sum:productBoxList.orderBoxList.productCode@payProducts.integral}',"
            + "totalTerminalDiscount:'{sum:productBoxList.orderBoxList.productCode@payProducts.terminalDiscount}',"
            + "totalRewardDesc:'顾客可得奖励卡{sum:productBoxList.orderBoxList.productCode@payProducts.rewardCards}张'}");
    /** An unpaid order of the user's terminal, its total, products and QR code worked out from its boxes. */
    private static final JsonElement PAY_ORDER = json("{status:'0',statusDesc:'待支付',orderTime:'{now}',orderDate:'{now}',"
            + "terminalCode:'{_user.smpCode}',terminalName:'{_user.smpName}',totalAmount:'{sum:orderBoxList.amount,specialProduct}',"
            + "productNames:'{names:orderBoxList.productName}',orderQrCode:'{qr:orderNo}',"
            + "productBoxList:{each:'{orderBoxList}',by:'productCode',as:'orderBoxList',boxNums:'{count:orderBoxList}'},"
            + "productVos:{each:'{orderBoxList}',by:'productCode',as:'activityVos',totalAmount:'{sum:activityVos.amount}'}}");
    /** A group scan submit: one record row of each box sent, with its key man (else the unit's first) and the user's dealer. */
    private static final JsonElement GROUP_SCAN_ROWS = json("{each:'{checkCommonVos}',terminalCode:'{_user.smpCode}',fullName:'{fullName}',"
            + "userName:'{userName}',groupCode:'{groupCode}',address:'{address}',receivingAddress:'{receivingAddress}',"
            + "scanDateStr:'{now:yyyy-MM-dd HH:mm}',dealerCode:'{_user.dealerCode}',productDealerName:'{_user.dealerName}',"
            + "'?keyManFullName':'{groupCode@groupUnits=purchaseUnitCode.keyManVos.keyManFullName}',"
            + "'?keyManMobile':'{groupCode@groupUnits=purchaseUnitCode.keyManVos.keyManMobile}'}");
    private static final String GROUP_SCAN_COUNTS = "totalNum:'{count:items}',legalNum:'{count:items[legal:1]}',exceptionNum:'{count:items[legal:0]}',"
            + "rightsNum:'{count:items[rights:1]}',detailVos:'{page}'";
    /**
     * A banquet order the app creates: numbered after the count of order details (which are never deleted), with the
     * product of its activity and the user's terminal, not a supplementary order (budanFlag 0).
     */
    private static final String FEAST_ORDER = "orderNo:'FO100{count:@feastOrderDetail}',productCode:'{applyNo@feastActivityList.productId}',"
            + "productName:'{applyNo@feastActivityList.productName}',productPrice:'{applyNo@feastActivityList.productPrice}',"
            + "terminalCode:'{_user.smpCode}',terminalName:'{_user.smpName}',budanFlag:'0'";
    /** Prize cards: the counts by card type and prize kind, and the record filters (cardType 0 is all). */
    private static final JsonElement AWARD_COUNTS = json("{total:'{count:items}',terminalTotal:'{count:items[cardType:2]}',consumerTotal:'{count:items[cardType:1]}',"
            + "consumerWineTotal:'{count:items[cardType:1,prizeType:酒水]}',consumerTickerTotal:'{count:items[cardType:1,prizeType:票券]}',"
            + "consumerOtherTotal:'{count:items[cardType:1,prizeType:其他]}'}");
    private static final String AWARD_CARDS = "smpCode=terminalCode,terminalCode,checkStatus,boxCode=barcode,~cardType=cardTypes,~queryMonth=exchangeTime";
    /** Rights detail: the header of the right and company, ten of its rows of the month, type, dealer, box code and product type after lastId. */
    private static final String RIGHTS_ROWS = "lastId=id:items.0.itemVos[~queryMoth=createTime,searchType/100/0,~searchVal=dealerName,~boxCode=barCode,productBigCode]";
    private static final JsonElement RIGHTS_DETAIL = json("{'*':'{items.0}',itemVos:'{after:" + RIGHTS_ROWS + "}',lastId:'{cursor:" + RIGHTS_ROWS + "}'}");
    /** Open bottles of the terminal, product and type, opened from the start to the end date. */
    private static final String OPEN_BOTTLES = "terminalCode,productCode,productCategoryCode,>startDate=consumerGrantDate,<endDate=consumerGrantDate";
    /** A phone change request's form number: one more than the requests there were. */
    private static final String PHONE_FORM = "XGSJ{count:@phoneApplies}";
    /** The salesmen of the protocol templates sent, "MB" protocols without a template being their own. */
    private static final String TEMPLATE_SALESMEN = "'protocolTypes.productTypeProtocolList','TOTAL',"
            + "'terminalCode,templateIds=templateId|protocolId,templateId=templateId|protocolId','{names:items.terminalSalesmanRespVos}'";
    /** A bank photo's recognised text with the URL and size of the photo uploaded. */
    private static final JsonElement BANK_PHOTO = json("{file_path:'{_files.0}',qinngUrl:'{_files.0}',file_size:'{size:_files.0}'}");
    /** A cash-out form waits for approval, with its dealer's name. */
    private static final String CASH_OUT = "{applyStatus:10,applyStatusText:'审批中',dealerName:'{dealerCode@rightsDealers.dealerName}'}";
    /** A unit's product rows (sent on a new application or an edit) keep their protocol's period; a row without a status is started. */
    private static final String GROUP_PRODUCTS = "{productVos:{each:'{productVos}',protocolBeginTime:'{protocolId@groupProtocols.protocolBeginTime}',"
            + "protocolEndTime:'{protocolId@groupProtocols.protocolEndTime}','delStatus=0':{delStatus:1}}}";
    private static final JsonElement APPROVE = json("{'opType=RESURED':{applyStatus:15,applyStatusText:'审批通过'},"
            + "'opType=REBACK':{applyStatus:45,applyStatusText:'已驳回'}}");

    /** The route table: path, collection, operation, key, fixed answer. */
    private static final Route[] ROUTES = {
            // account
            new Route(S + "mkuser/login", "users", Op.LOGIN, null, null),
            new Route(S + "mkuser/sendSignCode", "users", Op.SIGN_CODE, null, null),
            new Route(S + "mkuser/forgetPasswordSendSms", null, Op.EACH, null, json("[['','users','LIST','mobile=phone',{code:1005,msg:'用户不存在'}],['','users','SIGN_CODE',null]]")),
            new Route(S + "mkuser/bindPhoneSendSms", "users", Op.SIGN_CODE, null, null),
            new Route(S + "mkuser/forgetPasswordSmsValidate", "users", Op.SMS_CHECK, null, null),
            new Route(S + "mkuser/autoLogin", "users", Op.AUTO_LOGIN, null, null),
            new Route(S + "mkuser/logout", "users", Op.LOGOUT, null, null),
            new Route(S + "mkuser/changeCompany", null, Op.ACK, null, new JsonPrimitive(1)),
            new Route(S + "common/getModelConfig", "modelConfigs", Op.GET, "roleId=configRole", json("{programVos:'{programVos[_user.smpCode=terminalCode]}',"
                    + "terminalCardVo:'{@homeCards[_user.smpCode=terminalCode].0}',masterPhone:'{@homeCards[_user.smpCode=terminalCode].0.phone}',messageShowFlag:'{count:@homeProcessMessages[_user.smpCode=terminalCode,optType:]}',"
                    + "messageShowTips:'您有{count:@homeProcessMessages[_user.smpCode=terminalCode,optType:]}条待处理消息',"
                    + "'dreamConfig.cartShopNum':'{sum:@dreamCart[_user.smpCode=smpCode].num}','dreamConfig.integral':'{_user.smpCode@dreamAccount=smpCode.integral}'}")),
            new Route(S + "common/checkUpgrade", "upgrade", Op.GET, null, null),
            new Route(S + "common/pingPong", null, Op.ACK, null, null),
            new Route(S + "mkuser/forgetPassword", "users", Op.PASSWORD, null, null),
            new Route(S + "mkuser/changePassword", "users", Op.PASSWORD, null, null),
            new Route(S + "mkuser/changeMobile", "users", Op.SMS_CHECK, null, new JsonPrimitive("phone")),
            new Route(S + "mkuser/getProtocl", "agreement", Op.GET, null, null),
            new Route(S + "terminalAccount/isHaveRights", null, Op.ACK, null, null),
            new Route(S + "terminalAccount/getEditPhoneInfo", "phoneApplies", Op.GET, "_user.smpCode=terminalCode", JsonNull.INSTANCE),
            new Route(S + "terminalAccount/applyEditPhone", null, Op.EACH, null, json("[['',null,'SMS_CHECK','newPhone=checkCode'],"
                    + "['','phoneApplies','SAVE',null,{formNo:'" + PHONE_FORM + "',status:10}],"
                    + "['','mineApplyProcess','SAVE',null,{formNo:'" + PHONE_FORM + "',positionName:'{_user.smpName}',fullName:'{_user.fullname}',"
                    + "operationStr:'提交申请',createTimeStr:'{now:yyyy-MM-dd HH:mm}',content:''}]]")),

            // home
            new Route(S + "userOperate/roleToTerminal", null, Op.ACK, null, null),
            new Route(S + "terminalAccount/hasApplying", "mineApplyRecords", Op.TOTAL, "smpCode", json("{hasApplying:'{count:items[status:10,applyType:1|2]}'}")),
            new Route(S + "terminalOrder/checkTerminalPosition", null, Op.ACK, null, null),
            new Route(S + "protocolApply/findPositionInfo", null, Op.EACH, null, json("[['','homePositions','LIST','terminalCode'],"
                    + "['templateIds'," + TEMPLATE_SALESMEN + "],['templateId'," + TEMPLATE_SALESMEN + "]]")),
            new Route("yh-smp-rest/order/getPictureUrl", "homeLivePoster", Op.GET, null, null),
            new Route(S + "smpMessage/getSmpMessage", "homeProcessMessages", Op.SELECT, "_user.smpCode=terminalCode,optType:", null),
            new Route(S + "smpMessage/handelSmpMessage", null, Op.EACH, null, json("[['formNo','mineApplyRecords','SET','formNo',"
                    + "{'optType=1':{status:15,'marktingAccessApply.state':15},'optType=0':{status:45,'marktingAccessApply.state':45}}],"
                    + "['id','homeProcessMessages','SET','id',{optType:'{optType}'}],"
                    + "['formNo','homeProcessMessages','SET','formNo,_user.smpCode=terminalCode,optType:',{optType:'{optType}'}]]")),
            new Route("yh-scaner-api/rightsInfo/terminalScan/findDisplayDiscountNotices", "homeNotices", Op.SELECT, "_user.smpCode=terminalCode", null),
            new Route("yh-scaner-api/rightsInfo/terminalScan/findDisplayDiscountNoticeInfo", "homeNotices", Op.GET, "itemId", null),
            new Route("yh-scaner-api/rightsInfo/terminalScan/updateDisplayDiscountNoticeInfo", "homeNotices", Op.SET, "itemId", fields("isExpired", 2)),
            new Route(S + "notice/findNoticeList", "homeAnnouncements", Op.AFTER, "lastNoticeId=id,msgtype", null),

            // mine
            new Route(S + "applyRecord/findApplyRecordList", "mineApplyRecords", Op.PAGE, "smpCode", null),
            new Route(S + "userOperate/getActivityInfo", "mineApplyProcess", Op.LIST, "formNo", null),
            new Route(S + "store/getApplyDetail", "mineShopApplies", Op.GET, "formNo=code", null),
            new Route(S + "userOperate/getClerks", "mineStoreTags", Op.TOTAL, "smpCode=masterSmpCode",
                    json("{user:{each:'{items}',userList:'{@mineClerks[id=storeTagId]}'},status:1}")),
            new Route(S + "userOperate/saveClerk", "mineClerks", Op.SAVE, "uid=id", json("{status:1,mobile:'{phone}','clerkType=0':{rid:1014}}")),
            new Route(S + "userOperate/deleteClerk", "mineClerks", Op.DELETE, "phone=mobile,smpCode", new JsonParser().parse("{\"status\":1}")),
            new Route(S + "userOperate/getTagsByMasterSmpCode", "mineStoreTags", Op.LIST, "masterSmpCode", new JsonPrimitive("marktingStoreTagList")),
            new Route(S + "userOperate/saveTag", "mineStoreTags", Op.SAVE, "storeTagId=id", new JsonParser().parse("{\"status\":1}")),
            new Route(S + "userOperate/deleteTag", "mineStoreTags", Op.DELETE, "storeTagId=id", new JsonParser().parse("{\"status\":1}")),
            new Route(S + "terminalAccount/getTerminalShop", "mineTerminalShops", Op.SELECT, "~name=shopName", null),
            new Route(S + "store/apply", "mineShopApplies", Op.SAVE, "shopCode", null),
            new Route("feedBackController/findFeedBackVoList.do", "mineFeedbacks", Op.PAGE, "queryCondition.terminalCode=terminalCode", null),
            new Route("feedBackController/saveFeedBackVoInfo.do", "mineFeedbacks", Op.SAVE, null, json("{createDate:'{now:yyyy-MM-dd}'}")),
            new Route("feedBackController/findFeedBackVoInfo.do", "mineFeedbacks", Op.GET, "id,_user.smpCode=terminalCode", null),
            new Route("yh-qingfile/batchFileUpload.do", null, Op.ACK, null, new JsonPrimitive("{_files}")),
            new Route("yh-smp-rest/mall/address/findAddressList", "mineAddresses", Op.LIST, "userId", new JsonPrimitive("detailedAddressVos")),
            new Route("yh-smp-rest/mall/address/saveAddress", null, Op.EACH, null, json("[['','mineAddresses','DEFAULT','!id,userId','defaultDetail'],"
                    + "['','mineAddresses','SAVE','id',{province:'{@areas[provinceId=id].name}',city:'{@areas.cities[cityId=id].name}',"
                    + "district:'{@areas.cities.districts[districtId=id].name}'}]]")),
            new Route("yh-smp-rest/mall/address/deleteAddress", null, Op.EACH, null, json("[['','mineAddresses','DELETE','id,userId'],"
                    + "['','mineAddresses','LIST','userId','detailedAddressVos']]")),
            new Route("yh-smp-rest/mall/address/changeDefault", "mineAddresses", Op.DEFAULT, "id,userId", new JsonPrimitive("defaultDetail")),
            new Route("yh-smp-rest/mall/invoice/findInvoiceList", "mineInvoices", Op.LIST, "userId", new JsonPrimitive("detailedInvoiceVos")),
            new Route("yh-smp-rest/mall/invoice/saveInvoice", null, Op.EACH, null, json("[['','mineInvoices','DEFAULT','!id,userId','defaultDetail'],"
                    + "['','mineInvoices','SAVE','id']]")),
            new Route("yh-smp-rest/mall/invoice/deleteInvoice", null, Op.EACH, null, json("[['','mineInvoices','DELETE','id,userId'],"
                    + "['','mineInvoices','LIST','userId','detailedInvoiceVos']]")),
            new Route("yh-smp-rest/mall/invoice/changeDefault", "mineInvoices", Op.DEFAULT, "id,userId", new JsonPrimitive("defaultDetail")),

            // marketing activities
            new Route("yh-scaner-api/publicActivity/findPublicActivityList", "activityList", Op.SELECT, "terminalCode", null),
            new Route("yh-scaner-api/publicActivity/joinPublicActivity", "activityJoins", Op.SAVE, "id=activityId", JsonNull.INSTANCE),
            new Route("yh-scaner-api/publicActivity/findPublicActivityDetail", "activityDetails", Op.GET, "activityCode", null),
            new Route("yh-scaner-api/publicActivity/getShareRank", "activityRank", Op.GET, "activityCode", null),
            new Route("yh-scaner-api/publicActivity/getTerminalYwyInfo", "activitySalesmen", Op.LIST, "terminalCode", null),
            new Route("yh-scaner-api/publicActivity/joinTerminalPublicActivity", null, Op.EACH, null, json("[['','activityList','SET','terminalCode,activityCode=code',"
                    + "{isPartake:1,isPartakeDesc:'已参与'}],['','activityJoins','SAVE',null]]")),
            new Route("yh-scaner-api/publicActivity/getActivitySharePicture", null, Op.ACK, null,
                    new JsonPrimitive("{file:{qr:http://{_host}/h5/share/index.html?smpCode={terminalCode}&activityCode={activityCode}}}")),
            new Route("yh-scaner-api/scanInfo/getCustomerBuyInfoList", "activityTodayQuota", Op.GET, "activityCode", null),
            new Route("yh-scaner-api/scanInfo/getPublicScanInfoList", "activityQuota", Op.GET,
                    "activityCode,targetType,~scanStartDate=scanDate,~searchVal=boxCode|productName", json("['scanInfoVos']")),
            new Route("yh-scaner-api/prizeCard/getRewardedPrizeCards", "activityRewardedCards", Op.LIST, "smpCode=terminalCode", null),
            new Route("yh-scaner-api/prizeExchangeInfo/getPrizeExchangeInfo", "activityPrizeExchanges", Op.GET,
                    "terminalCode,status,~memberNickname=memberNickname,~prizeName=prizeName,~exchangeMon=updateTime", new JsonPrimitive("data")),
            new Route("yh-smp-rest/smpscancodeapi/protocolApply/findClassifyProtocolList", "protocolTypes", Op.LIST, "terminalCode,productType", null),
            new Route("yh-smp-rest/smpscancodeapi/protocolApply/getProtocolInfo", "protocolTexts", Op.GET, "templateId=protocolId", null),
            new Route("yh-smp-rest/smpscancodeapi/protocolApply/getApplyRecordInfo", "protocolTexts", Op.GET, "protocolId", null),
            new Route("yh-smp-rest/smpscancodeapi/protocolApply/apply", null, Op.EACH, null, json("[['','protocolApplies','SAVE','protocolId'],"
                    + "['','protocolTypes.productTypeProtocolList','SET','terminalCode,protocolIds=templateId|protocolId,protocolId=protocolId|templateId',"
                    + "{status:10,fullName:'{fullName}'}]]")),
            new Route("yh-smp-rest/smpscancodeapi/protocolApply/cancel", "protocolCancels", Op.SAVE, "protocolId", JsonNull.INSTANCE),
            new Route("yh-smp-rest/smpscancodeapi/protocolApply/releaseProtocol", "protocolCancels", Op.SAVE, null, JsonNull.INSTANCE),
            new Route("yh-smp-rest/smpscancodeapi/protocolApply/getHistory", "protocolHistory", Op.LIST, "terminalCode", null),
            new Route("yh-scaner-api/turnAct/lockTurnTerminal", "lotteryLocks", Op.SAVE, "terminalCode", JsonNull.INSTANCE),
            new Route("yh-scaner-api/turnAct/unLockTurnTerminal", "lotteryUnlocks", Op.SAVE, "terminalCode", JsonNull.INSTANCE),

            // prize cards
            new Route("yh-scaner-api/prizeCard/getPrizeCountNew", "awardCards", Op.TOTAL, "terminalCode", AWARD_COUNTS),
            new Route("yh-scaner-api/prizeCard/getPrizeCount", "awardCards", Op.TOTAL, "checkStatus,_user.smpCode=terminalCode", AWARD_COUNTS),
            new Route("yh-scaner-api/prizeCard/getPrizeQueryParam", "awardQueryParam", Op.GET, null, null),
            new Route("yh-scaner-api/prizeCard/findNewPrizeCardPage", "awardCards", Op.PAGE, AWARD_CARDS, null),
            new Route("yh-scaner-api/prizeCard/getTerminalPrizeCards", "awardCards", Op.PAGE, AWARD_CARDS, null),
            new Route("yh-scaner-api/prizeCard/saveWriteOff", "awardWriteOffs", Op.GATHER, "cardCode", json("{from:'awardCards',into:'cardList',"
                    + "count:'writeOffNum',sum:{itemVos:'productName=prizeName,count=prizeNum'},fields:{formNo:'{_new.id}',writeOffStatus:1,"
                    + "terminalCode:'{_user.smpCode}',dealerName:'{_user.dealerName}',createTime:'{now}',writeOffTime:'{now}'},"
                    + "mark:{checkStatus:1,writeOffCode:'{_new.formNo}',checkTime:'{now}'}}")),
            new Route("yh-scaner-api/prizeCard/getWriteOffPage", "awardWriteOffs", Op.PAGE, "writeOffStatus,terminalCode", null),
            new Route("yh-scaner-api/prizeCard/getCardWriteOffDetails", "awardWriteOffs", Op.GET, "id", json("{cardList:'{page:cardList}'}")),
            new Route("yh-scaner-api/prizeCard/confirmCardWriteOff", "awardWriteOffs", Op.SET, "id", new JsonParser().parse("{\"writeOffStatus\":2}")),
            new Route("yh-scaner-api/prizeCard/deleteCardWriteOff", "awardWriteOffs", Op.DELETE, "id", null),

            // rights: red packets, integral, discounts, distributors
            new Route(R + "findIntegralInfo", "rightsIntegral", Op.GET, "rightType=forRight,companyCode", null),
            new Route(R + "findDetailInfo", "rightsDetail", Op.TOTAL, "rightType=forRight,companyCode", RIGHTS_DETAIL),
            new Route(R + "findDiscountInfo", "rightsDiscount", Op.GET, "rightType=forRight,companyCode", json("{itemVos:'{page:itemVos}'}")),
            new Route(R + "findDetailAndDealerInfo", "rightsDetail", Op.TOTAL, "rightType=forRight,companyCode", RIGHTS_DETAIL),
            new Route(R + "getSearchConfig", "rightsSearchConfig", Op.SELECT, "type,companyCode", null),
            new Route(R + "findActivityDetail", "rightsActivityDetail", Op.TOTAL, "terminalCode", json("{'*':'{items.0}',itemVos:'{page:items.0.itemVos}',"
                    + "scanNum:'{count:items.0.itemVos[fromSource:1]}',openNum:'{count:items.0.itemVos[fromSource:2]}',"
                    + "scanDiscount:'{sum:items.0.itemVos[fromSource:1].rightAmount}',openDiscount:'{sum:items.0.itemVos[fromSource:2].rightAmount}'}")),
            new Route(S + "common/getPhone", "users", Op.GET, "smpAccount", new JsonPrimitive("phone")),
            new Route(S + "terminalDiscount/apply", null, Op.EACH, null, json("[['verifyCode',null,'SMS_CHECK','phone=verifyCode'],"
                    + "['','rightsDiscountForms','SAVE','code'," + CASH_OUT + "]]")),
            new Route(S + "terminalDiscount/discountUseList", "rightsDiscountForms", Op.SELECT, "companyCode,terminalCode,applyStatus", null),
            new Route(S + "terminalDiscount/approve", "rightsDiscountForms", Op.SET, "formNo=code", APPROVE),
            new Route(S + "scanfund/apply", null, Op.EACH, null, json("[['',null,'SMS_CHECK','phone=verifyCode'],"
                    + "['','rightsFundForms','SAVE','code'," + CASH_OUT + "]]")),
            new Route(S + "scanfund/fundUseList", "rightsFundForms", Op.SELECT, "terminalCode,applyStatus", null),
            new Route(S + "scanfund/approve", "rightsFundForms", Op.SET, "formNo=code", APPROVE),
            new Route(B + "findOpenBottleDataStatisticsPage", "rightsOpenBottles", Op.PAGE, OPEN_BOTTLES + ",boxCode,productName", null),
            new Route(B + "findOpenBottleDataStatisticsCount", "rightsOpenBottles", Op.TOTAL, OPEN_BOTTLES,
                    json("{total:'{count:items}',rightsCount:'{count:items[rightsGrant:1]}',rightsCountNot:'{count:items[rightsGrant:0]}'}")),
            new Route(B + "productDetailList", "rightsOpenBottleProducts", Op.SELECT, "terminalCode,productType=productCategoryCode", null),

            // dream club
            new Route(M + "smpshop/shopInfoEs/findPage", "dreamProducts", Op.SELECT, "categoryCode,~label=labels,~shopProductName=shopProductShowName", null),
            new Route(M + "smpshop/shopInfoEs/findBannerList", "dreamBanners", Op.LIST, null, null),
            new Route(M + "smpshop/shopInfoEs/findShopInfo", "dreamProducts", Op.GET, "id", null),
            new Route(M + "order/shopptingCart/getCartNum", null, Op.MALL_CART_COUNT, null, null),
            new Route(M + "order/shopptingCart/list", "dreamCart", Op.SELECT, "smpCode", null),
            new Route(M + "order/shopptingCart/saveOrupdateCart", null, Op.MALL_CART, null, null),
            new Route(M + "order/shopptingCart/deleteCart", null, Op.MALL_CART_DELETE, null, null),
            new Route(O + "shopOrder/calculateMoney", null, Op.MALL_PRICE, null, null),
            new Route(O + "shopOrder/saveOrder", null, Op.MALL_ORDER, null, null),
            new Route(O + "shopOrder/orderPay", null, Op.EACH, null, json("[['',null,'SMS_CHECK','_user.phone=checkCode'],['',null,'MALL_PAY',null]]")),
            new Route(O + "shopOrder/shopOrderList", "dreamOrders", Op.SELECT, "orderStatus,smpCode=customCode", null),
            new Route(O + "shopOrder/orderCancel", null, Op.EACH, null, json("[['',null,'SMS_CHECK','_user.phone=checkCode'],"
                    + "['','dreamOrders','SET','orderNo',{'*':{orderStatus:5,orderStatusDesc:'已关闭'}}]]")),
            new Route(O + "shopOrder/orderDelete", "dreamOrders", Op.DELETE, "orderNo", null),
            new Route(O + "shopOrder/goPay", "dreamOrders", Op.GET, "orderNo",
                    json("{payAmount:'{totalIntegral}',realAmount:'{sum:customCode@dreamAccount=smpCode.integral}'}")),
            new Route(O + "shopOrder/orderReceiving", "dreamOrders", Op.SET, "orderNo", json("{'*':{orderStatus:4,orderStatusDesc:'已完成'}}")),
            new Route(O + "shopOrder/orderDetail", "dreamOrders", Op.GET, "orderNo", null),
            new Route(O + "orderLogistics/findLogistics", "dreamLogistics", Op.GET, "orderId=orderNo", null),
            new Route(O + "findByjdAddress/orderTrack", "dreamJdTracks", Op.GET, "orderNo", null),
            new Route(O + "findByjdAddress/findByAddress", "dreamAreas", Op.SELECT, "type,id=parentId", null),
            new Route(M + "smpAddr/marktingAddr/findAddr", "dreamAddresses", Op.SELECT, "terCode=smpCode,addressType", null),
            new Route(M + "smpAddr/marktingAddr/handleAddr", null, Op.MALL_ADDRESS, "marktingAddr", null),
            new Route(M + "smpAddr/marktingAddr/handleNewAddr", null, Op.MALL_ADDRESS, "arriveAddr", null),

            // legacy mall
            new Route(S + "common/homePage", "mallHome", Op.LIST, null, null),
            new Route("yh-smp-rest/mall/product/findBrandList", "mallBrands", Op.LIST, "categoryId", null),
            new Route("yh-smp-rest/mall/product/search", "mallProducts", Op.PAGE,
                    "~queryCondition.productName=productName,queryCondition.brandCode=brandCode,queryCondition.categoryId=categoryId/0", null),
            new Route("yh-smp-rest/mall/product/detail", "mallProducts", Op.GET, "id", null),
            new Route("yh-smp-rest/mall/order/cartPromotion", "mallProducts", Op.CART, null, null),
            new Route("yh-smp-rest/mall/order/pay", "mallReceiveOrders", Op.ORDER, null, null),
            new Route("yh-smp-rest/mall/order/detail", "mallReceiveOrders", Op.GET, "orderId=id,_user.smpCode=terminalCode", null),
            new Route("yh-smp-rest/mall/order/findWaitReceiveList", "mallReceiveOrders", Op.AFTER, "lastFlag=id,deliveryStatus:1,_user.smpCode=terminalCode",
                    new JsonPrimitive("orderVo")),
            new Route("yh-smp-rest/mall/order/findFinishedList", "mallReceiveOrders", Op.AFTER, "lastFlag=id,deliveryStatus:2,_user.smpCode=terminalCode",
                    new JsonPrimitive("orderVo")),
            new Route("yh-smp-rest/mall/order/confirmReceive", "mallReceiveOrders", Op.SET, "orderId=id,_user.smpCode=terminalCode", json("{deliveryStatus:2,statusName:'已完成',acceptableNum:0}")),
            new Route("terminalScanInfoController/warehouseCheck.do", "mallScanCodes", Op.LIST, "!barcode,productCode", json("{code:1,msg:'条码不存在'}")),
            new Route("terminalScanInfoController/terminalScanInfoSave.do", "mallScanSubmits", Op.SAVE, null, null),

            // bank certification
            new Route(P + "unionpay/uploadFile", "bankPhotoAI", Op.GET, null, BANK_PHOTO),
            new Route(PC + "smpUnionpayApi/common/getSignFailList", "bankSignFails", Op.LIST, "_user.smpCode=terminalCode", null),
            new Route(PC + "smpUnionpayApi/common/signFailRemove", "bankSignFails", Op.DELETE, "id", null),
            new Route(PC + "api/payment/signsuccess/getSignCostDetail", "bankCostDetails", Op.LIST, "channel", null),
            new Route(PC + "smpUnionpayApi/signIn/findUnionpaySignList", "bankUnionpaySigns", Op.LIST, "smpCode=terminalCode", null),
            new Route(PC + "smpUnionpayApi/signIn/getTerminalAccessInfo", "bankUnionpaySigns", Op.GET, "serialNum", null),
            new Route(PC + "smpUnionpayApi/signIn/getTerminalAccessPic", "bankUnionpayPhotos", Op.LIST, "serialNum", null),
            new Route(PC + "smpUnionpayApi/signIn/getAreaList", "bankAreas", Op.LIST, "level,parentCode", null),
            new Route(PC + "smpUnionpayApi/signIn/getSubBranch", "bankBranches", Op.TOTAL, "cityId",
                    json("{'*':'{items.0}',branchBankList:'{page:items.0.branchBankList[~subBranchName=bankBranchName]}'}")),
            new Route(PC + "smpUnionpayApi/signIn/saveTerminalAccessInfo", "bankUnionpaySigns", Op.SAVE, "serialNum",
                    json("{umsRegId:'UMS0002',h5Url:'about:blank',accessStatus:'01',accessStatusDesc:'审核中'}")),
            new Route(PC + "smpUnionpayApi/signIn/accountAuth", "bankPublicAccount", Op.GET, null, null),
            new Route(PC + "smpUnionpayApi/signIn/accountVerify", "bankPublicAccount", Op.GET, null, null),
            new Route(PC + "smpUnionpayApi/signIn/getH5Url", null, Op.ACK, null, new JsonPrimitive("about:blank")),
            new Route(PC + "api/icbcpaySign/findIcbcpaySignList", "bankIcbcpaySigns", Op.LIST, "_user.smpCode=terminalCode", null),
            new Route(PC + "api/icbcpaySign/findIcbcpaySign", "bankIcbcpaySigns", Op.GET, "_user.smpCode=terminalCode", JsonNull.INSTANCE),
            new Route(PC + "api/icbcpaySign/getIcbcpayArea", "bankIcbcAreas", Op.LIST, "!id=parentId", null),
            new Route(PC + "api/icbcpaySign/picUpload", "bankPhotoAI", Op.GET, null, BANK_PHOTO),
            new Route(PC + "api/icbcpaySign/getTerminalPhone", "users", Op.GET, "_user.userId=userId", new JsonPrimitive("phone")),
            new Route(PC + "api/icbcpaySign/sendSignSmsCode", null, Op.SIGN_CODE, "_user.phone", null),
            new Route(PC + "api/icbcpaySign/saveIcbcpaySign", null, Op.EACH, null, json("[['',null,'SMS_CHECK','_user.phone=mobileCode'],"
                    + "['','bankIcbcpaySigns','SAVE',null,[{status:0},'ok']]]")),

            // family banquets
            new Route(PAY + "feastPaymentSign", "paySigns", Op.LIST, "enableStatus,_user.smpCode=terminalCode", null),
            new Route(PAY + "saveFeastOrder", "payOrders", Op.SAVE_ID, "orderNo",
                    json("{status:'0',statusDesc:'待支付',totalAmount:'{feastOrderNo@feastOrderDetail=orderNo.totalAmount}'}")),
            new Route(P + "feastOrderApi/getTipsMsg", null, Op.ACK, null, json("{code:0,msg:'该订单尚未收款，是否确认线下交款？'}")),
            new Route(P + "feastOrderApi/returnGoods", "feastReturnOrders", Op.SAVE, "orderNo", null),
            new Route(P + "feastOrderApi/getActivityList", "feastActivityList", Op.SELECT, "terminalCode", null),
            new Route(P + "feastOrderApi/bindAccount", "feastActivityList", Op.SAVE, "applyNo", json("[{flag:1},'参加活动成功']")),
            new Route(P + "feastOrderApi/getOrderQr", null, Op.ACK, null, new JsonPrimitive("{qr:applyNo}")),
            new Route(P + "feastOrderApi/getCRMFeastInfo", "feastCreateInfo", Op.GET, "applyNo", null),
            new Route(P + "feastOrderApi/getFeastOrderDetail", "feastOrderDetail", Op.GET, "orderNo", null),
            new Route(P + "feastOrderApi/saveOrder", null, Op.EACH, null, json("[['','feastOrderDetail','SAVE','orderNo',{" + FEAST_ORDER + ",feastInfo:'{feastSessions}',"
                    + "recordList:[],rightsList:'{applyNo@feastCreateInfo.FeastRightsList[rightsNode]}',"
                    + "feastPayTypeList:[{typeCode:'offline',typeName:'线下交款'},{typeCode:'online',typeName:'在线支付'}]}],"
                    + "['','feastOrderList','SAVE','orderNo',[{" + FEAST_ORDER + ",orderStatus:1,feastTitle:'{activityName}',createTime:'{now}',"
                    + "actualSaleNum:0,isFeastGxh:'0',returnList:[]},'订单创建成功']]]")),
            new Route(P + "feastOrderApi/getRoleList", "feastRoleList", Op.LIST, null, null),
            new Route(P + "feastOrderApi/getDistUserList", "feastDistUsers", Op.GET, null, json("{records:'{page:records}'}")),
            new Route(P + "feastOrderApi/saveFeastOrderDist", "feastDistSaved", Op.SAVE, "userName", null),
            new Route(P + "feastOrderApi/getDistedUserList", "feastDistSaved", Op.SELECT, "orderNo", null),
            new Route(P + "feastOrderApi/getFeastOpenBotList", "feastOpenBottles", Op.LIST, "orderNo", null),
            new Route(P + "feastOrderApi/getCRMFeastOrderInfos", "feastOrderList", Op.FILTER, "orderStatus=orderStatus,terminalCode", null),
            new Route(P + "feastOrderApi/cancelFeastOrderInfo", "feastOrderList", Op.DELETE, "orderNo", null),
            new Route(P + "feastOrderApi/closeOrder", "feastOrderList", Op.DELETE, "orderNo", null),
            new Route(P + "feastOrderApi/isForSale", "feastSaleChecks", Op.SAVE, "orderNo", new JsonPrimitive(true)),
            new Route(P + "feastOrderApi/saleInfoList", "feastSales", Op.TOTAL, "orderNo,operateStatus/-1", json("{'*':'{orderNo@feastOrderDetail}',feastSaleList:'{page}',"
                    + "boxNum:'{count:items}',outBoxNum:'{count:items[operateStatus:1,codeType:1]}',outCaseNum:'{count:items[operateStatus:1,codeType:2]}',"
                    + "returnBoxNum:'{count:items[operateStatus:0,codeType:1]}',returnCaseNum:'{count:items[operateStatus:0,codeType:2]}',"
                    + "saleTotalAmount:'{sum:items[operateStatus:1].productPrice}',returnTotalAmount:'{sum:items[operateStatus:0].productPrice}'}")),
            new Route(P + "feastOrderApi/saveSaleInfo", null, Op.EACH, null, json("[['','feastSales','SAVE',null,{codeType:'1',productPrice:'{orderNo@feastOrderDetail.productPrice}'}],"
                    + "['','feastSales','TOTAL','orderNo,operateStatus',{saleCount:'{count:items[codeType:1]}',saleCaseCount:'{count:items[codeType:2]}'}]]")),
            new Route(P + "feastOrderApi/deleteSaleInfo", "feastSales", Op.DELETE, "orderNo,operateStatus,boxCodes=boxCode", json("{code:0,data:'删除成功'}")),
            new Route("yh-scaner-api/rightsInfo/terminalScan/findFeastRights", "feastRights", Op.SELECT, "terminalCode", new JsonPrimitive("rights")),
            new Route(S + "feast/isSignTerminal", "feastSignedTerminals", Op.FIND, "terminalCode", null),
            new Route(S + "feast/saveSignTerminal", "feastSignedTerminals", Op.SAVE, "terminalCode", null),
            new Route(S + "feast/getFeastApplyPage", "feastSgActivityList", Op.LIST, null, null),
            new Route(S + "feast/getFeastInfo", "feastSgInfo", Op.GET, null, null),
            new Route(S + "feast/getSalesman", "feastSgSalesmen", Op.LIST, null, null),
            new Route(S + "feast/saveOrder", "feastSgOrderList", Op.SAVE, "orderNo", json("{tabs:'0,1',status:1,saleStatus:0,exportNum:0,createTime:'{now}',"
                    + "feastTitle:'{applyNo@feastSgActivityList.title}',companyAmount:'{times:buyNum,applyNo@feastSgActivityList.productPrice}',"
                    + "terminalCode:'{_user.smpCode}',terminalName:'{_user.smpName}'}")),
            new Route(S + "feast/getFeastOrderPage", "feastSgOrderList", Op.FILTER, "orderStatus=tabs,queryCondition.terminalId=terminalCode", null),
            new Route(S + "feast/closeOrder", "feastSgOrderList", Op.DELETE, "orderNo", null),
            new Route(S + "feast/saveSaleInfo", "feastSgSales", Op.SAVE, "boxCode", fields("operateStatus", 1)),
            new Route(S + "feast/returnSales", "feastSgSales", Op.SAVE, null, fields("operateStatus", 2)),
            new Route(S + "feast/getSaleInfos", "feastSgSales", Op.FILTER, "orderNo=orderNo", null),

            // group purchase
            new Route(S + "agentGroup/findByTerminalCode", "groupUnits", Op.PAGE, "queryCondition.terminalCode=terminalCode,~queryCondition.purchaseUnit=purchaseUnit,"
                    + "queryCondition.purchaseUnitType=purchaseUnitType,queryCondition.username=createId,queryCondition.type=type", null),
            new Route(S + "agentGroup/findUnitInfoByTerminalCode", "groupUnits", Op.GET, "purchaseUnitCode", null),
            new Route(S + "agentGroup/saveOrUpdateDealerAgent", "groupUnits", Op.APPLY, "purchaseUnit,purchaseUnitCode",
                    json("{type:1,applyStatus:1,'applyType=0':" + GROUP_PRODUCTS + ",'applyType=1':" + GROUP_PRODUCTS + "}")),
            new Route(S + "agentGroup/findDealerInfo", "groupDealer", Op.GET, "terminalCode", null),
            new Route(S + "agentGroup/findCompanyPage", "groupCompanies", Op.LIST, "~queryCondition.unitNameOrCode=unitName", null),
            new Route(S + "agentGroup/findStaffPage", "groupStaff", Op.LIST, "unitName,~staffNameOrPhone=name", null),
            new Route(S + "agentGroup/findPositionInfo", "groupPositions", Op.LIST, "terminalCode", null),
            new Route(S + "agentGroup/findDealerProtocol", "groupProtocols", Op.LIST, "terminalCode", null),
            new Route(S + "agentGroup/findProductList", "groupProducts", Op.LIST, null, null),
            new Route(S + "agentGroup/findGroupUnitVoList", "groupUnitVos", Op.GET, "terminalCode", new JsonPrimitive("vos")),
            new Route(S + "flowableScan/validate", "groupScanCodes", Op.GET, "code", null),
            new Route(S + "flowableScan/validateShouGongBan", "groupScanCodes", Op.GET, "code", null),
            new Route(S + "terminalScan/queryGroupDealer", "groupScanDealers", Op.LIST, null, null),
            new Route(S + "flowableScan/save", "groupScanRecords", Op.SAVE_ID, "submitId", GROUP_SCAN_ROWS),
            new Route(S + "flowableScan/queryScanDetailsBySubmitId", "groupScanRecords", Op.TOTAL, "submitId", json("{" + GROUP_SCAN_COUNTS + "}")),
            new Route(S + "flowableScan/queryTotalScanDetails", "groupScanRecords", Op.TOTAL, "terminalCode,~queryDateStr=scanDateStr,~boxCode=boxCode,groupCode,"
                    + "productCode,dealerCode,keyManFullName,keyManMobile,viewLeader,viewLeaderMobile",
                    json("{'*':'{terminalCode@groupScanTotal}',scanNum:'{count:items}'," + GROUP_SCAN_COUNTS + "}")),

            // box-code scanning
            new Route("yh-scaner-api/smpscancodeapi/terminalScan/validate", "scanBoxCodes", Op.GET, "boxCode", null),
            new Route("yh-scaner-api/smpscancodeapi/terminalScan/save", "scanRecords", Op.SAVE_ID, "submitId", SCAN_ROWS),
            new Route("yh-scaner-api/smpscancodeapi/terminalScan/queryScanDetail", "scanRecords", Op.TOTAL, "submitId", SCAN_RESULT),
            new Route("yh-scaner-api/smpscancodeapi/terminalScan/queryTotalScanDetails", "scanRecords", Op.TOTAL,
                    "terminalCode,~queryDateStr=scanDateStr,~boxCode=boxCode,productCode,scanInfo=storage/0,operator=userName/all", SCAN_TOTALS),
            new Route("yh-scaner-api/smpscancodeapi/terminalScan/getTerminalProductList", "scanProducts", Op.LIST, null, null),
            new Route("yh-scaner-api/smpscancodeapi/flowableScan/validate", "scanCodeInfos", Op.GET, "code", null),
            new Route("yh-scaner-api/smpscancodeapi/flowableScan/save", "scanRecords", Op.SAVE_ID, "submitId", SCAN_ROWS),
            new Route("yh-scaner-api/smpscancodeapi/flowableScan/queryScanDetailsBySubmitId", "scanRecords", Op.TOTAL, "submitId", SCAN_RESULT),
            new Route("yh-scaner-api/smpscancodeapi/flowableScan/queryTotalScanDetails", "scanRecords", Op.TOTAL,
                    "terminalCode,~queryDateStr=scanDateStr,~boxCode=boxCode,productCode,scanInfo=storage/0,operator=userName/all", SCAN_TOTALS),
            new Route("yh-scaner-api/prizeCard/validatePrizeCard", "scanPrizeCards", Op.GET, "cardCode", null),
            new Route("yh-scaner-api/prizeCard/redeemPrizes", "scanPrizeRedeems", Op.SAVE, "cardCode", null),
            new Route(S + "terminalScan/getQueryButton", "scanQueryButtons", Op.GET, null, null),
            new Route(S + "userOperate/getScanAddr", "scanAddresses", Op.LIST, "smpCode,~latitude=latitude,~longitude=longitude", null),
            new Route(S + "applyRecord/getScannerCheckApplyInfo", "scanMissApplies", Op.GET, "applyCode", null),
            // the product page host of a scanned box (IndustrialModel, system property industrial.net.url)
            new Route("api/md/openApi/scan/getProductTemplateUrl", null, Op.REFUSE, null,
                    json("{code:'00000',message:'',data:'{snCode@scanRecords=boxCode.productCode@scanProductInfos.templateUrl}'}")),

            // payment centre
            new Route(PAY + "totalAmount", "payOrders", Op.TOTAL, "_user.smpCode=terminalCode,status:2", json("{totalAmount:'{sum:items.payAmount}',"
                    + "currentMonthAmount:'{sum:items[>_now.month=payTime,<_now.month=payTime].payAmount}',"
                    + "todayAmount:'{sum:items[>_now.date=payTime,<_now.date=payTime].payAmount}'}")),
            new Route(S + "terminalOrder/validate", "payBoxCodes", Op.GET, "boxCode", null),
            new Route(S + "terminalOrder/boxPriceCheck", "payPriceCheck", Op.ECHO, null, PRICE_CHECK),
            new Route(PAY + "isSuccessSign", null, Op.ACK, null, null),
            new Route(PAY + "paymentSign", "paySigns", Op.LIST, "enableStatus,_user.smpCode=terminalCode", null),
            new Route(PAY + "saveOrder", "payOrders", Op.SAVE_ID, "orderNo", PAY_ORDER),
            new Route(PAY + "getOrderMess", "payOrders", Op.GET, "orderNo", null),
            new Route(PAY + "isScanPay", null, Op.ACK, null, new JsonParser().parse("{code:'0',message:'请扫描顾客付款码'}")),
            new Route(PAY + "paymentByPayCode", "payResults", Op.GET, "orderNo", null),
            new Route("payment-center-api/api/icbcpay/queryIcbcResult", "payResults", Op.GET, "orderCode=orderNo", null),
            new Route(PAY + "getOrderList", "payOrders", Op.TOTAL, "status,terminalCode", json("{records:{each:'{page}','?productVos':[]}}")),
            new Route(PAY + "cancelOrder", "payOrders", Op.SET, "orderNo", new JsonParser().parse("{status:'3',statusDesc:'已关闭'}")),
            new Route(PAY + "getOrderRegard", "payOrders", Op.GET, "orderNo", null),
            new Route(PAY + "getOrderDetail", "payOrders", Op.GET, "orderNo", null),
            new Route(PAY + "getRecordList", "payBills", Op.TOTAL, "terminalCode,>sDate=payTime,<eDate=payTime",
                    json("{totalAmount:'{sum:items.payAmount}',clearingAmount:'{sum:items.clearingAmount}',"
                            + "noClearingAmount:'{sum:items.noClearingAmount}',list:{records:'{page:items[status]}'}}")),
            new Route(PAY + "getRecordInfo", "payBillInfos", Op.GET, "orderNo", null),
            new Route("payment-center-api/api/payment/signsuccess/updateSignEnableStatus", "paySigns", Op.SET, "id",
                    json("{'_item.enableStatus=1':{enableStatus:0},'_item.enableStatus=0':{enableStatus:1}}")),

            // terminal information
            new Route("yh-smp-rest/smpscancodeapi/terminalAccount/getTerminalData", "terminalUserData", Op.GET, "smpCode", null),
            new Route("yh-smp-rest/smpscancodeapi/terminalAccount/apply", null, Op.EACH, null, json("[['',null,'SMS_CHECK','marktingAccessApply.mobile=marktingAccessApply.signCode'],"
                    + "['','mineApplyRecords','SAVE','formNo',{smpCode:'{marktingAccessApply.smpCode}',"
                    + "status:10,applyDate:'{now:yyyy-MM-dd}','marktingAccessApply.state':10,'marktingAccessApply.applyType=1':{applyType:1,applyTypeName:'终端信息修改'},"
                    + "'marktingAccessApply.applyType=2':{applyType:2,applyTypeName:'申请会员终端'},templateInfoList:{each:'{templateIds}',as:'template',"
                    + "templateId:'{template}',templateName:'{@protocolTypes.productTypeProtocolList[template=templateId|protocolId].protocolName}'}}]]")),
            new Route("yh-smp-rest/smpscancodeapi/terminalAccount/getApplyDetail", "mineApplyRecords", Op.GET, "marktingAccessApply.code=formNo", null),
            new Route(S + "common/uploadFile", "terminalUploads", Op.GET, "tianyanStatus", json("{picUrl:'{_files.0}'}")),

            // integrated sales, live orders, one-key storage
            new Route("yh-smp-rest/dealer/delivery/pendingnumber", "storageDeliveries", Op.TOTAL, "_user.smpCode=terminalCode,signed:false", new JsonPrimitive("{count:items}")),
            new Route("yh-scaner-api/staffOrder/findOrderPage", "integrateOrders", Op.PAGE, "orderStatus,_user.smpCode=terminalCode", null),
            new Route("yh-scaner-api/staffOrder/getOrderDetail", "integrateOrders", Op.GET, "orderNumber,_user.smpCode=terminalCode", null),
            new Route("yh-scaner-api/staffOrder/checkDeliveryCode", "integrateOrders", Op.GET, "deliveryCode,orderNumber,_user.smpCode=terminalCode", null),
            new Route("yh-scaner-api/staffOrder/noCodeOut", "integrateOrders", Op.SAVE_ID, "orderNumber",
                    new JsonParser().parse("{\"orderStatus\":\"completed\",\"orderStatusDesc\":\"已完成\"}")),
            new Route("yh-scaner-api/smpscancodeapi/flowableScan/staffScanValidate", "integrateBoxCodes", Op.GET, "code",
                    json("{'codeInfo.orderCode':'{orderCode}'}")),
            new Route("yh-scaner-api/smpscancodeapi/flowableScan/staffScanSave", "integrateOrders", Op.SAVE_ID, "checkCommonVos.0.orderCode=orderNumber",
                    json("{orderStatus:'completed',orderStatusDesc:'已完成'}")),
            new Route("yh-smp-rest/order/orderList", "liveOrders", Op.PAGE, "orderStatus,terminalCode", null),
            new Route("yh-smp-rest/order/terminalReceivingOrder", "liveOrders", Op.SAVE, "orderCode",
                    new JsonParser().parse("{\"receivingStatus\":1}")),
            new Route("yh-smp-rest/order/scanCheck", "liveBoxCodes", Op.GET, "barcode", new JsonPrimitive("productCode")),
            new Route("yh-smp-rest/order/scanOrder", "liveOrders", Op.SAVE, "orderCode",
                    json("{orderStatus:2,'orderDetailVOS.0.barcodes':'{names:orderLineBarcodeVos.barcode}'}")),
            new Route("yh-smp-rest/order/getQRCode", null, Op.ACK, null, json("{terminalName:'{_user.marktingRoles[code=smpCode].smpName}',"
                    + "qrCodeBase64:'{qr:https://training.example/zhibo-h5/pages/index/index?terminalCode={code}}'}")),
            new Route("yh-smp-rest/dealer/delivery/pendingPage", "storageDeliveries", Op.PAGE, "_user.smpCode=terminalCode,signed:false", null),
            new Route("yh-smp-rest/dealer/delivery/pendedPage", "storageDeliveries", Op.PAGE, "_user.smpCode=terminalCode,signed:true", null),
            new Route("yh-smp-rest/dealer/delivery/boxCodeView", "storageDeliveries", Op.TOTAL, "deliveryNo,_user.smpCode=terminalCode",
                    new JsonPrimitive("{items.0.boxCodes[productCode]}")),
            new Route("yh-smp-rest/dealer/delivery/queryByDeliveryNo", "storageDeliveries", Op.TOTAL, "deliveryNo,_user.smpCode=terminalCode",
                    new JsonPrimitive("{items.0.signedDetail[productCode]}")),
            new Route("yh-smp-rest/dealer/delivery/refreshRight", "storageDeliveries", Op.GET, "deliveryNo,_user.smpCode=terminalCode",
                    new JsonPrimitive("dealerDeliveryProductRightSummaryVo")),
            new Route("yh-smp-rest/dealer/delivery/productCheckNumber", "storageDeliveries", Op.GET, "deliveryNo,_user.smpCode=terminalCode", new JsonPrimitive("checkProducts")),
            new Route("yh-scaner-api/deliveryOneClickSign/checkDeliverySnCode", "storageBoxCodes", Op.GET, "code,deliveryNo", new JsonPrimitive("productCode")),
            new Route("yh-scaner-api/deliveryOneClickSign/oneClickSigningValidate", "storageDeliveries", Op.GET, "deliveryNo,_user.smpCode=terminalCode", new JsonPrimitive("validation")),
            new Route("yh-scaner-api/deliveryOneClickSign/oneClickSigningSave", "storageDeliveries", Op.SAVE_ID, "deliveryNo",
                    json("{signed:true,signedDetail:{each:'{names:successList,errorList}',actDesc:'{activity.activityName}',signMsg:'{tips}'},"
                            + "dealerDeliveryProductRightSummaryVo.activityCount:'{count:successList[!activity:].code}',"
                            + "dealerDeliveryProductRightSummaryVo.ordinaryCount:'{count:successList[activity:].code}',"
                            + "dealerDeliveryProductRightSummaryVo.canNotCount:'{count:errorList.code}'}")),
    };

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final String seedFile;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Set<String> loggedOut = new HashSet<>();
    private final Map<String, String> signCodes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private JsonObject state;
    private HttpServer http;

    public BackendServer() {
        this(System.getProperty("server.seed", DEFAULT_SEED));
    }

    public BackendServer(String seedFile) {
        this.seedFile = seedFile;
        for (Route route : ROUTES) {
            routes.put(route.path, route);
        }
    }

    /**
     * Loads the seed and listens on 127.0.0.1; port 0 takes a free port. Returns the port.
     */
    public synchronized int start(int port) throws IOException {
        state = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        state.add("areas", new JsonParser().parse(new String(Files.readAllBytes(Paths.get(AREAS)), StandardCharsets.UTF_8)));
        for (java.io.File picture : new java.io.File(PICTURES).listFiles()) {
            files.put(picture.getName(), Files.readAllBytes(picture.toPath()));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The current state of a collection (a copy), e.g. to see what a write left there. */
    public synchronized JsonElement state(String collection) {
        JsonElement e = state.get(collection);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] file = path.startsWith("files/") ? files.get(path.substring(6)) : null;
        if (file != null) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
            return;
        }
        JsonObject params = new JsonObject();
        JsonElement body = JsonNull.INSTANCE;
        params.addProperty("_host", exchange.getRequestHeaders().getFirst("Host"));
        String store = "";
        try {
            readQuery(exchange.getRequestURI().getRawQuery(), params);
            store = string(params, "smpCode");
            byte[] raw = readAll(exchange.getRequestBody());
            String text = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                params.add("_files", upload(new String(raw, StandardCharsets.ISO_8859_1), type.replaceFirst(".*boundary=", ""), params));
            }
            if (type != null && type.contains("json") && !text.trim().isEmpty()) {
                body = new JsonParser().parse(text);
                if (body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                        params.add(e.getKey(), e.getValue());
                    }
                }
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, answer(400, "bad request: " + e.getMessage(), null));
            return;
        }
        Route route = routes.get(path);
        if (route == null) {
            reply(exchange, 404, answer(404, "no route: " + path, null));
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("AuthenToken");
        JsonObject result;
        synchronized (this) {
            JsonObject user = loggedIn(token);
            if (user != null) {
                params.add("_user", publicUser(user, store));
            }
            JsonObject now = new JsonObject();
            now.add("date", value("now:yyyy-MM-dd", params));
            now.addProperty("month", now.get("date").getAsString().substring(0, 7));
            params.add("_now", now);
            result = run(route, params, body, token);
        }
        reply(exchange, 200, result);
    }

    private JsonObject run(Route route, JsonObject params, JsonElement body, String token) {
        JsonElement coll = route.collection == null ? null : state.get(route.collection);
        switch (route.op) {
            case LIST: {
                JsonElement listed = coll == null ? new JsonArray() : coll.isJsonArray() ? filter(coll.getAsJsonArray(), route.key, params) : coll.deepCopy();
                if (route.fixed instanceof JsonObject && route.fixed.getAsJsonObject().has("code")) {
                    return listed.getAsJsonArray().size() == 0 ? run(new Route(route.path, null, Op.REFUSE, null, route.fixed), params, body, token) : ok(listed);
                }
                return ok(shaped(route, listed));
            }
            case PAGE:
                return ok(page(filter(array(route.collection), route.key, params), params));
            case GET: {
                if (coll != null && !coll.isJsonArray()) {
                    JsonElement whole = coll.deepCopy();
                    if (route.key != null && route.fixed != null && whole.getAsJsonObject().get(route.fixed.getAsString()) instanceof JsonArray) {
                        JsonArray found = filter(whole.getAsJsonObject().getAsJsonArray(route.fixed.getAsString()), route.key, params);
                        whole.getAsJsonObject().add(route.fixed.getAsString(), records(found, params));
                    }
                    if (route.fixed instanceof JsonObject) {
                        lay(whole.getAsJsonObject(), route.fixed.getAsJsonObject(), ctx(whole.getAsJsonObject(), params));
                    }
                    return ok(whole);
                }
                if (route.fixed != null && route.fixed.isJsonNull()) {
                    JsonArray found = filter(array(route.collection), route.key, params);
                    return ok(found.size() == 0 ? null : found.get(found.size() - 1));
                }
                JsonObject item = find(array(route.collection), route.key, params);
                if (item != null && route.fixed != null && route.fixed.isJsonPrimitive()) {
                    JsonElement value = item.get(route.fixed.getAsString());
                    return ok(value == null ? null : value.deepCopy());
                }
                if (item == null) {
                    return answer(404, "not found", null);
                }
                JsonObject answer = item.deepCopy();
                for (JsonElement name : route.fixed != null && route.fixed.isJsonArray() ? route.fixed.getAsJsonArray() : new JsonArray()) {
                    answer.add(name.getAsString(), records(filter(answer.getAsJsonArray(name.getAsString()), route.key, params), params));
                }
                if (route.fixed != null && route.fixed.isJsonObject()) {
                    lay(answer, route.fixed.getAsJsonObject(), ctx(item, params));
                }
                return ok(answer);
            }
            case SAVE:
            case SAVE_ID: {
                JsonObject values = sent(params, body);
                if (body.isJsonArray()) {
                    values = new JsonObject();
                    values.add("items", body);
                }
                JsonElement fixed = route.fixed instanceof JsonArray ? route.fixed.getAsJsonArray().get(0) : route.fixed;
                boolean fields = fixed != null && fixed.isJsonObject();
                if (fields && fixed.getAsJsonObject().has("each")) {
                    String id = String.valueOf(array(route.collection).size() + System.currentTimeMillis() % 100000);
                    for (JsonElement row : derive(fixed, ctx(values, params)).getAsJsonArray()) {
                        row.getAsJsonObject().addProperty(route.key, id);
                        array(route.collection).add(row);
                    }
                    return ok(new JsonPrimitive(id));
                }
                JsonObject saved = save(array(route.collection), route.key, values);
                if (fields) {
                    String field = route.key == null ? "id" : route.key.replaceFirst(".*=", "");
                    JsonObject stored = match(array(route.collection), field, string(saved, field));
                    lay(stored, fixed.getAsJsonObject(), ctx(stored, params));
                    saved = stored.deepCopy();
                }
                if (route.op == Op.SAVE_ID) {
                    return ok(saved.get(route.key == null ? "id" : route.key.replaceFirst(".*=", "")));
                }
                JsonElement reply = route.fixed instanceof JsonArray ? route.fixed.getAsJsonArray().get(1) : fields ? null : route.fixed;
                return ok(reply != null ? reply.deepCopy() : saved);
            }
            case SET: {
                JsonArray items = new JsonArray();
                boolean listed = false;
                for (String part : route.key.split(",")) {
                    listed |= element(params, part.replaceFirst("^[~!]", "").replaceFirst("=.*", "")) instanceof JsonArray;
                }
                for (JsonElement e : listed ? array(route.collection) : new JsonArray()) {
                    if (matches(e.getAsJsonObject(), route.key, params)) {
                        items.add(e);
                    }
                }
                JsonObject item = listed ? null : find(array(route.collection), route.key, params);
                if (item != null) {
                    items.add(item);
                }
                if (items.size() == 0) {
                    return answer(404, "not found", null);
                }
                for (JsonElement e : items) {
                    JsonObject ctx = ctx(new JsonObject(), params);
                    ctx.add("_item", e.deepCopy());
                    lay(e.getAsJsonObject(), route.fixed.getAsJsonObject(), ctx);
                }
                return ok(null);
            }
            case DELETE: {
                JsonArray items = array(route.collection);
                if (route.key != null && route.key.contains(",")) {
                    filter(items, route.key, params).forEach(items::remove);
                } else {
                    JsonObject item = find(items, route.key, params);
                    if (item != null) {
                        items.remove(item);
                    }
                }
                if (route.fixed instanceof JsonObject && route.fixed.getAsJsonObject().has("code")) {
                    JsonObject done = ok(null);
                    route.fixed.getAsJsonObject().entrySet().forEach(e -> done.add(e.getKey(), e.getValue().deepCopy()));
                    return done;
                }
                return ok(shaped(route, null));
            }
            case DEFAULT: {
                JsonObject item = find(array(route.collection), route.key, params);
                String owner = route.key.contains(",") ? route.key.substring(route.key.indexOf(',') + 1) : null;
                for (JsonElement e : array(route.collection)) {
                    if (owner == null || matches(e.getAsJsonObject(), owner, params)) {
                        e.getAsJsonObject().addProperty(route.fixed.getAsString(), e == item ? 1 : 0);
                    }
                }
                return item == null ? answer(404, "not found", null) : ok(null);
            }
            case FILTER: {
                String[] parts = route.key.split(",", 2);
                String param = parts[0].substring(0, parts[0].indexOf('='));
                String field = parts[0].substring(parts[0].indexOf('=') + 1);
                String value = string(params, param);
                JsonArray hits = new JsonArray();
                for (JsonElement e : array(route.collection)) {
                    if ((value.isEmpty() || java.util.Arrays.asList(string(e.getAsJsonObject(), field).split(",")).contains(value))
                            && (parts.length < 2 || matches(e.getAsJsonObject(), parts[1], params))) {
                        hits.add(e.deepCopy());
                    }
                }
                return ok(hits);
            }
            case APPLY: {
                String[] fields = route.key.split(",");
                JsonObject values = sent(params, body);
                String value = string(params, fields[0]);
                JsonObject same = value.isEmpty() ? null : match(array(route.collection), fields[0], value);
                if (same != null && !string(same, fields[1]).equals(string(values, fields[1]))) {
                    if ("0".equals(string(params, "isCover"))) {
                        return answer(5555, "该团购单位已存在，是否覆盖提交？", null);
                    }
                    values.add(fields[1], same.get(fields[1]).deepCopy());
                }
                if (route.fixed != null) {
                    lay(values, route.fixed.getAsJsonObject(), ctx(values, params));
                }
                return ok(save(array(route.collection), fields[1], values));
            }
            case FIND:
                return ok(new JsonPrimitive(!string(params, route.key).isEmpty() && match(array(route.collection), route.key, string(params, route.key)) != null));
            case ACK:
                return ok(route.fixed == null ? null : derive(route.fixed, params));
            case SELECT: {
                JsonArray found = filter(array(route.collection), route.key, params);
                if (route.fixed != null) {
                    JsonArray values = new JsonArray();
                    found.forEach(e -> values.add(e.getAsJsonObject().get(route.fixed.getAsString())));
                    found = values;
                }
                return ok(records(found, params));
            }
            case REFUSE: {
                JsonObject refused = answer(0, null, null);
                for (Map.Entry<String, JsonElement> e : route.fixed.getAsJsonObject().entrySet()) {
                    refused.add(e.getKey(), derive(e.getValue(), params));
                }
                return refused;
            }
            case MALL_CART:
            case MALL_CART_COUNT:
            case MALL_CART_DELETE:
            case MALL_PRICE:
            case MALL_ORDER:
            case MALL_PAY:
            case MALL_ADDRESS:
                return mall(route, params);
            case ECHO: {
                JsonObject answer = coll != null && coll.isJsonObject() ? coll.getAsJsonObject().deepCopy() : new JsonObject();
                sent(params, JsonNull.INSTANCE).entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
                if (route.fixed != null) {
                    lay(answer, route.fixed.getAsJsonObject(), ctx(answer, params));
                }
                return ok(answer);
            }
            case LOGIN:
                return login(array(route.collection), params);
            case CART:
                return ok(cart(array(route.collection), params));
            case ORDER:
                return ok(order(array(route.collection), params));
            case SIGN_CODE: {
                String mobile = param(params, route.key == null ? "mobile" : route.key);
                if (mobile.isEmpty()) {
                    return answer(1002, "请输入手机号", null);
                }
                signCodes.put(mobile, state.get("signCode").getAsString());
                return ok(null);
            }
            case SMS_CHECK: {
                String[] names = (route.key == null ? "mobile=smsCode" : route.key).split("=");
                String code = signCodes.get(param(params, names[0]));
                if (code == null || !code.equals(param(params, names[1]))) {
                    return answer(1003, "验证码错误", null);
                }
                if (route.key != null) {
                    return ok(null);
                }
                if (route.fixed != null) {
                    JsonObject user = loggedIn(token);
                    if (user == null) {
                        return answer(401, "登录已失效，请重新登录", null);
                    }
                    user.addProperty(route.fixed.getAsString(), string(params, "mobile"));
                }
                return ok(null);
            }
            case AUTO_LOGIN: {
                JsonObject user = loggedIn(token);
                return user == null ? answer(401, "登录已失效，请重新登录", null) : ok(publicUser(user));
            }
            case PASSWORD:
                return password(array(route.collection), params, token);
            case LOGOUT:
                if (token != null) {
                    loggedOut.add(token);
                }
                return ok(null);
            case AFTER: {
                String[] parts = route.key.split(",", 2);
                String cursor = string(params, parts[0].substring(0, parts[0].indexOf('=')));
                String field = parts[0].substring(parts[0].indexOf('=') + 1);
                JsonArray slice = new JsonArray();
                boolean after = cursor.isEmpty() || cursor.equals("0");
                for (JsonElement e : array(route.collection)) {
                    if (after && (parts.length < 2 || matches(e.getAsJsonObject(), parts[1], params)) && slice.size() < number(params, "pageSize", 20)) {
                        slice.add(e.deepCopy());
                    }
                    after |= cursor.equals(string(e.getAsJsonObject(), field));
                }
                if (route.fixed == null) {
                    return ok(slice);
                }
                JsonObject answer = new JsonObject();
                answer.add(route.fixed.getAsString(), slice);
                return ok(answer);
            }
            case TOTAL: {
                JsonObject ctx = ctx(new JsonObject(), params);
                ctx.add("items", filter(array(route.collection), route.key, params));
                return ok(derive(route.fixed, ctx));
            }
            case EACH: {
                JsonObject last = null;
                JsonObject missed = ok(null);
                for (JsonElement e : route.fixed.getAsJsonArray()) {
                    JsonArray step = e.getAsJsonArray();
                    if (step.get(0).getAsString().isEmpty() || !param(params, step.get(0).getAsString()).isEmpty()) {
                        JsonObject answer = run(new Route(route.path, step.get(1).isJsonNull() ? null : step.get(1).getAsString(), Op.valueOf(step.get(2).getAsString()),
                                step.get(3).isJsonNull() ? null : step.get(3).getAsString(), step.size() > 4 ? step.get(4) : null), params, body, token);
                        if (!string(answer, "code").matches("0|404")) {
                            return answer;
                        }
                        if (string(answer, "code").equals("0")) {
                            last = answer;
                        } else {
                            missed = answer;
                        }
                    }
                }
                return last != null ? last : missed;
            }
            case GATHER: {
                JsonObject spec = route.fixed.getAsJsonObject();
                JsonArray items = array(route.collection);
                JsonObject item = new JsonObject();
                item.addProperty("id", nextNumber(items, "id", 0));
                JsonObject own = params.deepCopy();
                own.add("_new", item);
                lay(item, spec.getAsJsonObject("fields"), own);
                JsonArray gathered = new JsonArray();
                for (JsonElement ref : body.isJsonArray() ? body.getAsJsonArray() : new JsonArray()) {
                    JsonObject source = match(array(spec.get("from").getAsString()), route.key, string(ref.getAsJsonObject(), route.key));
                    if (source != null) {
                        lay(source, spec.getAsJsonObject("mark"), own);
                        gathered.add(source.deepCopy());
                    }
                }
                item.add(spec.get("into").getAsString(), gathered);
                item.addProperty(spec.get("count").getAsString(), gathered.size());
                for (Map.Entry<String, JsonElement> sum : spec.getAsJsonObject("sum").entrySet()) {
                    String[] name = sum.getValue().getAsString().split(",")[0].split("=");
                    String[] amount = sum.getValue().getAsString().split(",")[1].split("=");
                    Map<String, Integer> totals = new LinkedHashMap<>();
                    for (JsonElement g : gathered) {
                        totals.merge(string(g.getAsJsonObject(), name[1]), number(g.getAsJsonObject(), amount[1], 0), Integer::sum);
                    }
                    JsonArray summary = new JsonArray();
                    totals.forEach((k, v) -> {
                        JsonObject line = new JsonObject();
                        line.addProperty(name[0], k);
                        line.addProperty(amount[0], v);
                        summary.add(line);
                    });
                    item.add(sum.getKey(), summary);
                }
                items.add(item);
                return ok(null);
            }
            default:
                return answer(500, "unsupported", null);
        }
    }

    /** The parameters with the fields of {@code over} laid over them: what formulas see. */
    private static JsonObject ctx(JsonObject over, JsonObject params) {
        JsonObject ctx = new JsonObject();
        params.entrySet().forEach(e -> ctx.add(e.getKey(), e.getValue()));
        over.entrySet().forEach(e -> ctx.add(e.getKey(), e.getValue()));
        return ctx;
    }

    /**
     * Lays a fixed object's fields on the target: a plain field always, the fields under "*" always
     * and those under "param=value" when the parameter has that value. Values are worked out as
     * formulas against ctx (see the class comment); one that works out to null is not laid. A field
     * "a.b" or "a.0.b" names a field within (objects are made on the way).
     */
    private void lay(JsonObject target, JsonObject fixed, JsonObject ctx) {
        for (Map.Entry<String, JsonElement> e : fixed.entrySet()) {
            String[] when = e.getKey().split("=", 2);
            if (!e.getKey().equals("*") && when.length == 1) {
                put(target, e.getKey(), derive(e.getValue(), ctx));
            } else if (when.length == 1 || param(ctx, when[0]).equals(when[1])) {
                for (Map.Entry<String, JsonElement> f : derive(e.getValue(), ctx).getAsJsonObject().entrySet()) {
                    put(target, f.getKey(), f.getValue());
                }
            }
        }
    }

    private static void put(JsonElement holder, String name, JsonElement value) {
        if (value.isJsonNull()) {
            return;
        }
        for (String head; name.contains(".") && holder != null; name = name.substring(name.indexOf('.') + 1)) {
            JsonElement next = child(holder, head = name.substring(0, name.indexOf('.')));
            if (next == null && holder instanceof JsonObject) {
                next = new JsonObject();
                holder.getAsJsonObject().add(head, next);
            }
            holder = next;
        }
        if (holder instanceof JsonObject) {
            holder.getAsJsonObject().add(name, value);
        }
    }

    /** A fixed answer with its formulas worked out against ctx (see the class comment). */
    private JsonElement derive(JsonElement spec, JsonObject ctx) {
        if (spec.isJsonArray()) {
            JsonArray out = new JsonArray();
            spec.getAsJsonArray().forEach(e -> out.add(derive(e, ctx)));
            return out;
        }
        if (spec.isJsonPrimitive() && spec.getAsJsonPrimitive().isString()) {
            String formula = spec.getAsString();
            // formulas within a formula first, put in as text
            for (java.util.regex.Matcher in; (in = java.util.regex.Pattern.compile("\\{([^{}]*)}(?=[^{}]*})").matcher(formula)).find(); ) {
                JsonElement v = value(in.group(1), ctx);
                formula = formula.substring(0, in.start()) + (v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString()) + formula.substring(in.end());
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^{}]*)}").matcher(formula);
            if (m.matches()) {
                return value(m.group(1), ctx);
            }
            StringBuffer text = new StringBuffer();
            while (m.find()) {
                JsonElement v = value(m.group(1), ctx);
                m.appendReplacement(text, java.util.regex.Matcher.quoteReplacement(v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString()));
            }
            return new JsonPrimitive(m.appendTail(text).toString());
        }
        if (!spec.isJsonObject()) {
            return spec.deepCopy();
        }
        JsonObject o = spec.getAsJsonObject();
        if (!o.has("each")) {
            JsonElement base = o.has("*") ? derive(o.get("*"), ctx) : JsonNull.INSTANCE;
            JsonObject out = base.isJsonObject() ? base.getAsJsonObject() : new JsonObject();
            o.entrySet().stream().filter(e -> !e.getKey().equals("*")).forEach(e -> out.add(e.getKey(), derive(e.getValue(), ctx)));
            return out;
        }
        String by = string(o, "by");
        String as = string(o, "as");
        JsonArray list = new JsonArray();
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        JsonElement each = derive(o.get("each"), ctx);
        for (JsonElement e : each.isJsonArray() ? each.getAsJsonArray() : new JsonArray()) {
            JsonObject row = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
            if (!by.isEmpty()) {
                groups.computeIfAbsent(string(row, by), k -> {
                    row.add(as, new JsonArray());
                    return row;
                }).getAsJsonArray(as).add(e.deepCopy());
                continue;
            }
            JsonObject rowCtx = ctx(row, ctx);
            if (!as.isEmpty()) {
                rowCtx.add(as, e);
            }
            list.add(fill(row, o, rowCtx));
        }
        groups.values().forEach(group -> list.add(fill(group, o, ctx(group, ctx))));
        return list;
    }

    /**
     * Lays the fields of an "each" object over one of its rows; a "?field" only where the row has none (or an empty one), and the
     * fields of a "field=value" object only where the row's field has that value (as {@link #lay} does).
     */
    private JsonObject fill(JsonObject row, JsonObject each, JsonObject ctx) {
        for (Map.Entry<String, JsonElement> e : each.entrySet()) {
            String name = e.getKey().replaceFirst("^\\?", "");
            if (name.contains("=")) {
                JsonObject when = new JsonObject();
                when.add(name, e.getValue());
                lay(row, when, ctx);
            } else if (!java.util.Arrays.asList("each", "by", "as").contains(name) && !(e.getKey().startsWith("?") && !string(row, name).isEmpty())) {
                row.add(name, derive(e.getValue(), ctx));
            }
        }
        return row;
    }

    /** One formula, "fn:argument" or a path: see the class comment. */
    private JsonElement value(String formula, JsonObject ctx) {
        String[] f = formula.split(":", 2);
        String arg = f.length > 1 ? f[1] : "";
        switch (f[0]) {
            case "now":
                return new JsonPrimitive(new java.text.SimpleDateFormat(arg.isEmpty() ? "yyyy-MM-dd HH:mm:ss" : arg).format(new java.util.Date()));
            case "page":
                return records(values(ctx, arg.isEmpty() ? "items" : arg), ctx);
            case "after":
            case "cursor": {
                String[] spec = arg.split(":", 2);
                String[] on = spec[0].split("=");
                JsonArray found = values(ctx, spec[1]);
                int start = 0;
                for (int i = 0; i < found.size(); i++) {
                    start = param(ctx, on[0]).equals(string(found.get(i).getAsJsonObject(), on[1])) ? i + 1 : start;
                }
                int end = Math.min(found.size(), start + number(ctx, "rows", 10));
                JsonArray slice = new JsonArray();
                for (int i = start; i < end; i++) {
                    slice.add(found.get(i).deepCopy());
                }
                JsonElement cursor = start < end ? found.get(end - 1).getAsJsonObject().get(on[1]) : ctx.get(on[0]);
                return f[0].equals("after") ? slice : cursor == null ? JsonNull.INSTANCE : cursor.deepCopy();
            }
            case "count":
            case "sum":
            case "times": {
                java.math.BigDecimal total = f[0].equals("times") ? java.math.BigDecimal.ONE : java.math.BigDecimal.ZERO;
                int count = 0;
                for (JsonElement v : valuesOf(ctx, arg)) {
                    String text = v.isJsonPrimitive() ? v.getAsString() : v.toString();
                    count += text.isEmpty() ? 0 : 1;
                    if (text.matches("-?\\d+(\\.\\d+)?")) {
                        total = f[0].equals("times") ? total.multiply(new java.math.BigDecimal(text)) : total.add(new java.math.BigDecimal(text));
                    }
                }
                return f[0].equals("count") ? new JsonPrimitive(count) : new JsonPrimitive(new java.math.BigDecimal(total.stripTrailingZeros().toPlainString()));
            }
            case "names": {
                JsonArray names = new JsonArray();
                valuesOf(ctx, arg).forEach(v -> {
                    if (!names.contains(v)) {
                        names.add(v);
                    }
                });
                return names;
            }
            case "qr":
                return new JsonPrimitive(qr(element(ctx, arg) == null ? arg : param(ctx, arg)));
            case "file":
                return new JsonPrimitive(store(java.util.Base64.getDecoder().decode(arg), ".png", param(ctx, "_host")));
            case "size":
                return new JsonPrimitive(files.get(param(ctx, arg).replaceFirst(".*/", "")).length);
            default: {
                if (!formula.matches(".*[.@\\[].*")) {
                    return ctx.has(formula) ? ctx.get(formula).deepCopy() : JsonNull.INSTANCE;
                }
                JsonArray found = values(ctx, formula);
                return formula.endsWith("]") ? found : found.size() == 0 ? JsonNull.INSTANCE : found.get(0).deepCopy();
            }
        }
    }

    /** The values of each of the comma-separated paths (a comma within "[key]" is the key's), one after another. */
    private JsonArray valuesOf(JsonObject ctx, String paths) {
        JsonArray all = new JsonArray();
        for (String path : paths.split(",(?![^\\[]*])")) {
            all.addAll(values(ctx, path));
        }
        return all;
    }

    /**
     * The values a formula's path reaches from ctx: arrays on the way flattened, "n" the n-th value,
     * "a@c=b" joined ("@c" all items of c), "[key]" those the key matches.
     */
    private JsonArray values(JsonObject ctx, String path) {
        JsonArray current = new JsonArray();
        current.add(ctx);
        for (String step : path.split("\\.(?![^\\[]*])")) {
            String[] kept = step.split("\\[", 2);
            String[] join = kept[0].split("@", 2);
            JsonElement nth = child(current, join[0]);
            JsonArray next = new JsonArray();
            if (nth != null) {
                next.add(nth);
            }
            for (JsonElement e : nth == null ? current : new JsonArray()) {
                JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(join[0]) : null;
                if (v instanceof JsonArray) {
                    v.getAsJsonArray().forEach(next::add);
                } else if (v != null && !v.isJsonNull()) {
                    next.add(v);
                }
            }
            if (join.length > 1) {
                String[] on = join[1].split("=", 2);
                JsonArray joined = new JsonArray();
                if (join[0].isEmpty()) {
                    joined.addAll(array(on[0]));
                }
                for (JsonElement v : next) {
                    for (JsonElement item : array(on[0])) {
                        if (v.isJsonPrimitive() && v.getAsString().equals(string(item.getAsJsonObject(), on.length > 1 ? on[1] : join[0]))) {
                            joined.add(item);
                        }
                    }
                }
                next = joined;
            }
            current = kept.length > 1 ? filter(next, kept[1].substring(0, kept[1].length() - 1), ctx) : next;
        }
        return current;
    }

    /** A QR code of the text, as zxing core draws it, in a PNG in Base64. */
    private static String qr(String text) {
        try {
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(code.getWidth(), code.getHeight(), java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < code.getWidth(); x++) {
                for (int y = 0; y < code.getHeight(); y++) {
                    image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (com.google.zxing.WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The parts of a multipart body (read as ISO-8859-1, a char a byte): text parts become parameters, file parts
     * are stored. Answers the stored files' URLs.
     */
    private JsonArray upload(String body, String boundary, JsonObject params) {
        JsonArray urls = new JsonArray();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int gap = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("[; ]name=\"([^\"]*)\"(?:; filename=\"(.*?)\")?")
                    .matcher(part.substring(0, Math.max(gap, 0)));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(gap + 4, Math.max(gap + 4, part.length() - 2));
            if (name.group(2) == null) {
                params.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                urls.add(store(content.getBytes(StandardCharsets.ISO_8859_1), name.group(2).replaceFirst("^[^.]*$|.*(?=\\.)", ""), param(params, "_host")));
            }
        }
        return urls;
    }

    /** Keeps the bytes as a file named by an MD5 of them and the extension, which GET files/name serves; answers its URL. */
    private String store(byte[] bytes, String extension, String host) {
        String name = md5(new String(bytes, StandardCharsets.ISO_8859_1)) + extension;
        files.put(name, bytes);
        return "http://" + host + "/files/" + name;
    }

    /** The field of an object, or the element of an array at the index named. */
    private static JsonElement child(JsonElement holder, String name) {
        if (holder instanceof JsonArray) {
            return name.matches("\\d+") && Integer.parseInt(name) < holder.getAsJsonArray().size() ? holder.getAsJsonArray().get(Integer.parseInt(name)) : null;
        }
        return holder instanceof JsonObject ? holder.getAsJsonObject().get(name) : null;
    }

    /** Equal texts, or the same number (1 and 1.0). */
    private static boolean same(String a, String b) {
        try {
            return a.equals(b) || Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether the item is the terminal's, or anyone's (it names no terminal). */
    private static boolean owned(JsonObject item, String terminal) {
        return !item.has("smpCode") || terminal.equals(string(item, "smpCode"));
    }

    /** One more than the highest number (the digits) in the field of the items, and than {@code from}. */
    private static long nextNumber(JsonArray items, String field, long from) {
        long highest = from;
        for (JsonElement e : items) {
            highest = Math.max(highest, Long.parseLong("0" + string(e.getAsJsonObject(), field).replaceAll("\\D", "")));
        }
        return highest + 1;
    }

    /** The first item whose field has the value and that is the terminal's (or anyone's). */
    private static JsonObject mine(JsonArray items, String field, String value, String terminal) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (value.equals(string(item, field)) && owned(item, terminal)) {
                return item;
            }
        }
        return null;
    }

    private JsonObject cart(JsonArray products, JsonObject params) {
        JsonObject answer = new JsonObject();
        JsonArray all = new JsonArray();
        Map<String, JsonObject> dealers = new LinkedHashMap<>();
        long total = 0;
        JsonElement items = params.get("productItems");
        for (JsonElement e : items == null || !items.isJsonArray() ? new JsonArray() : items.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject found = match(products, "id", String.valueOf(number(item, "productId", 0)));
            if (found == null) {
                continue;
            }
            JsonObject product = found.deepCopy();
            int quantity = number(item, "quantity", 1);
            long amount = (long) (product.get("price").getAsDouble() * quantity);
            product.addProperty("purchaseQuantity", quantity);
            all.add(product);
            JsonObject dealer = dealers.computeIfAbsent(string(product, "dealerCode"), code -> {
                JsonObject d = new JsonObject();
                d.addProperty("dealerCode", code);
                d.addProperty("dealerName", string(product, "dealerName"));
                d.addProperty("orderAmount", 0);
                d.add("productRespVos", new JsonArray());
                return d;
            });
            dealer.addProperty("orderAmount", dealer.get("orderAmount").getAsLong() + amount);
            dealer.getAsJsonArray("productRespVos").add(product.deepCopy());
            total += amount;
        }
        JsonArray dealerList = new JsonArray();
        dealers.values().forEach(dealerList::add);
        answer.add("productRespVos", all);
        answer.add("dealerRespVos", dealerList);
        answer.addProperty("orderAmount", total);
        answer.addProperty("payAmount", total);
        JsonObject buyer = buyer(params);
        answer.add("addressRespVo", buyer == null ? JsonNull.INSTANCE : buyer);
        return answer;
    }

    /** The user's default address in the address book, with name, tel and address as the confirm screen shows a picked one. */
    private JsonObject buyer(JsonObject params) {
        JsonArray found = filter(array("mineAddresses"), "_user.smpAccount=userId,defaultDetail:1", params);
        if (found.size() == 0) {
            return null;
        }
        JsonObject buyer = found.get(0).getAsJsonObject().deepCopy();
        buyer.addProperty("name", string(buyer, "deliveryName"));
        buyer.addProperty("tel", string(buyer, "deliveryMobile"));
        buyer.addProperty("address", string(buyer, "province") + " " + string(buyer, "city") + "市" + string(buyer, "district") + " "
                + string(buyer, "deliveryAddress"));
        return buyer;
    }

    private JsonObject order(JsonArray orders, JsonObject params) {
        JsonObject order = new JsonObject();
        long id = nextNumber(orders, "id", 0);
        order.addProperty("id", id);
        order.addProperty("orderCode", "MO" + (100000 + id));
        order.addProperty("statusName", "待发货");
        for (String field : new String[]{"orderAmount", "payAmount", "description", "ticket", "paymentType"}) {
            order.add(field, params.has(field) ? params.get(field).deepCopy() : JsonNull.INSTANCE);
        }
        order.add("ticketcode", params.has("ticketCode") ? params.get("ticketCode").deepCopy() : JsonNull.INSTANCE);
        JsonArray items = new JsonArray();
        JsonElement subs = params.get("yhOrderSubVos");
        for (JsonElement sub : subs == null || !subs.isJsonArray() ? new JsonArray() : subs.getAsJsonArray()) {
            JsonElement products = sub.getAsJsonObject().get("productRespVos");
            if (products != null && products.isJsonArray()) {
                products.getAsJsonArray().forEach(p -> items.add(p.deepCopy()));
            }
        }
        order.add("orderItems", items);
        order.add("items", items.deepCopy());
        JsonObject buyer = buyer(params);
        buyer = buyer == null ? new JsonObject() : buyer;
        order.addProperty("terminalCode", param(params, "_user.smpCode"));
        order.addProperty("buyerName", string(buyer, "name"));
        order.addProperty("buyerMobile", string(buyer, "tel"));
        order.addProperty("buyerAddress", string(buyer, "address"));
        orders.add(order);
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(order.deepCopy());
        answer.add("orderVo", list);
        return answer;
    }

    /** The data of a LIST or DELETE answer as the route's fixed answer shapes it. */
    private JsonElement shaped(Route route, JsonElement data) {
        if (route.fixed == null) {
            return data;
        }
        if (route.fixed.isJsonPrimitive()) {
            JsonObject wrapped = new JsonObject();
            wrapped.add(route.fixed.getAsString(), data != null ? data : array(route.collection).deepCopy());
            wrapped.addProperty("status", 1);
            return wrapped;
        }
        return route.fixed.deepCopy();
    }

    /**
     * The integral mall. MALL_CART adds "num" of product "id" (updateFlag 1; a new
     * line's unit is that of its integral price, 积分, as the app's direct order has it) or sets the count of
     * cart line "id" (updateFlag 0); MALL_CART_COUNT counts the pieces in the cart;
     * MALL_CART_DELETE removes the cart lines "ids" (comma-separated); MALL_PRICE prices "items"
     * (productId, productNum) at the products' integral prices; MALL_ORDER files one unpaid order of
     * "items" (status 0), numbered after the highest, and takes them out of the cart; MALL_PAY pays the orders
     * "orderNos" with the terminal's points (refused when it has fewer than their total), setting them to
     * 待发货 (status 1); MALL_ADDRESS runs "handleType" (add,
     * update, del, default) on the address in the parameter the key names. Cart lines, the default
     * address, the order's buyer and the checkstand's points ("dreamAccount") are those of the
     * terminal the app sends ("smpCode").
     */
    private JsonObject mall(Route route, JsonObject params) {
        JsonArray cart = array("dreamCart");
        String terminal = string(params, "smpCode");
        switch (route.op) {
            case MALL_CART: {
                int num = number(params, "num", 1);
                if (number(params, "updateFlag", 0) == 0) {
                    JsonObject line = mine(cart, "id", string(params, "id"), terminal);
                    if (line == null) {
                        return answer(404, "购物车中没有该商品", null);
                    }
                    line.addProperty("num", num);
                    return ok(line.deepCopy());
                }
                JsonObject product = match(array("dreamProducts"), "id", string(params, "id"));
                if (product == null) {
                    return answer(404, "商品不存在", null);
                }
                JsonObject line = mine(cart, "productId", string(product, "id"), terminal);
                if (line == null) {
                    line = new JsonObject();
                    line.addProperty("id", string(product, "id"));
                    line.addProperty("smpCode", terminal);
                    line.addProperty("productId", string(product, "id"));
                    line.addProperty("productName", string(product, "shopProductShowName"));
                    line.addProperty("shopProductName", string(product, "shopProductName"));
                    line.addProperty("shopProductCode", string(product, "shopProductCode"));
                    line.addProperty("integralAmount", number(product, "priceIntegral", 0));
                    line.addProperty("price", number(product, "priceIntegral", 0));
                    line.addProperty("productLogo", string(product, "logoPic"));
                    line.addProperty("unit", "积分");
                    line.add("attributes", product.get("attributes"));
                    line.add("transmissionAttributes", product.get("transmissionAttributes"));
                    line.addProperty("num", 0);
                    cart.add(line);
                }
                line.addProperty("num", number(line, "num", 0) + num);
                return ok(line.deepCopy());
            }
            case MALL_CART_COUNT: {
                int pieces = 0;
                for (JsonElement e : cart) {
                    JsonObject line = e.getAsJsonObject();
                    pieces += owned(line, terminal) ? number(line, "num", 0) : 0;
                }
                JsonObject count = new JsonObject();
                count.addProperty("num", pieces);
                return ok(count);
            }
            case MALL_CART_DELETE:
                for (String id : string(params, "ids").split(",")) {
                    JsonObject line = mine(cart, "id", id.trim(), terminal);
                    if (line != null) {
                        cart.remove(line);
                    }
                }
                return ok(null);
            case MALL_PRICE: {
                JsonObject priced = new JsonObject();
                JsonArray items = priced(params);
                int total = 0;
                for (JsonElement e : items) {
                    total += number(e.getAsJsonObject(), "price", 0) * number(e.getAsJsonObject(), "productNum", 0);
                }
                priced.add("items", items);
                priced.addProperty("totalMoney", total);
                priced.addProperty("payMoney", total);
                priced.add("payWays", state.get("dreamPayWays").deepCopy());
                for (JsonElement e : array("dreamAddresses")) {
                    if (number(e.getAsJsonObject(), "defaultdetail", 0) == 1 && terminal.equals(string(e.getAsJsonObject(), "smpCode"))) {
                        priced.add("defaultAddress", e.deepCopy());
                    }
                }
                return ok(priced);
            }
            case MALL_ORDER: {
                JsonArray items = priced(params);
                if (items.size() == 0) {
                    return answer(400, "请选择商品", null);
                }
                JsonArray orders = array("dreamOrders");
                JsonObject address = params.has("receivingAddress") && params.get("receivingAddress").isJsonObject()
                        ? params.getAsJsonObject("receivingAddress") : new JsonObject();
                int total = 0;
                for (JsonElement e : items) {
                    JsonObject item = e.getAsJsonObject();
                    item.addProperty("num", number(item, "productNum", 0));
                    total += number(item, "price", 0) * number(item, "productNum", 0);
                    JsonObject line = mine(cart, "productId", string(item, "productId"), terminal);
                    if (line != null) {
                        cart.remove(line);
                    }
                }
                String orderNo = "JF" + nextNumber(orders, "orderNo", 20261200);
                JsonObject order = new JsonObject();
                order.addProperty("id", orderNo);
                order.addProperty("orderNo", orderNo);
                order.addProperty("orderStatus", 0);
                order.addProperty("orderStatusDesc", "待付款");
                order.addProperty("totalIntegral", String.valueOf(total));
                order.addProperty("payWay", number(params, "payWay", 1));
                order.addProperty("payWayDesc", "积分支付");
                order.addProperty("limitSeconds", 1800);
                order.addProperty("createTime", System.currentTimeMillis());
                order.add("createTimeDesc", value("now", params));
                order.addProperty("consigneeName", string(address, "deliveryname"));
                order.addProperty("consigneePhone", string(address, "deliverymobile"));
                order.addProperty("consigneeAddress", string(address, "deliveryaddress"));
                order.addProperty("remark", string(params, "remark"));
                order.addProperty("customCode", terminal);
                order.addProperty("customName", param(params, "_user.smpName"));
                JsonObject deliverTo = new JsonObject();
                for (String field : new String[]{"deliveryname", "deliverymobile", "deliveryaddress"}) {
                    deliverTo.addProperty(field, string(address, field));
                }
                order.add("defaultAddress", deliverTo);
                order.add("items", items);
                orders.add(order);
                JsonObject checkstand = new JsonObject();
                JsonObject account = match(array("dreamAccount"), "smpCode", terminal);
                checkstand.addProperty("integral", account == null ? "" : string(account, "integral"));
                checkstand.addProperty("payWay", string(params, "payWay"));
                checkstand.addProperty("payWayDesc", "积分支付");
                checkstand.addProperty("payIntegral", String.valueOf(total));
                checkstand.addProperty("limitSeconds", 1800);
                JsonArray orderNos = new JsonArray();
                orderNos.add(orderNo);
                checkstand.add("orderNos", orderNos);
                JsonArray answer = new JsonArray();
                answer.add(checkstand);
                return ok(answer);
            }
            case MALL_PAY: {
                JsonArray paid = new JsonArray();
                double total = 0;
                for (JsonElement no : params.has("orderNos") && params.get("orderNos").isJsonArray() ? params.getAsJsonArray("orderNos") : new JsonArray()) {
                    JsonObject order = match(array("dreamOrders"), "orderNo", no.getAsString());
                    if (order == null || !terminal.equals(string(order, "customCode")) || number(order, "orderStatus", 0) != 0) {
                        return answer(400, "订单不可支付", null);
                    }
                    total += Double.parseDouble(string(order, "totalIntegral"));
                    paid.add(order);
                }
                JsonObject account = match(array("dreamAccount"), "smpCode", terminal);
                double points = account == null ? 0 : Double.parseDouble(string(account, "integral"));
                if (account == null || points < total) {
                    return answer(400, "积分不足", null);
                }
                account.addProperty("integral", String.format("%.2f", points - total));
                for (JsonElement e : paid) {
                    e.getAsJsonObject().addProperty("orderStatus", 1);
                    e.getAsJsonObject().addProperty("orderStatusDesc", "待发货");
                }
                return ok(null);
            }
            case MALL_ADDRESS: {
                JsonArray addresses = array("dreamAddresses");
                JsonObject address = params.has(route.key) && params.get(route.key).isJsonObject()
                        ? params.getAsJsonObject(route.key) : new JsonObject();
                String type = string(params, "handleType");
                JsonObject found = match(addresses, "id", string(address, "id"));
                if ("add".equals(type)) {
                    address.addProperty("id", "A" + (addresses.size() + 1 + System.currentTimeMillis() % 100000));
                    addresses.add(address);
                    return ok(address.deepCopy());
                }
                if (found == null) {
                    return answer(404, "地址不存在", null);
                }
                if ("del".equals(type)) {
                    addresses.remove(found);
                } else if ("default".equals(type)) {
                    for (JsonElement e : addresses) {
                        if (string(e.getAsJsonObject(), "smpCode").equals(string(found, "smpCode"))) {
                            e.getAsJsonObject().addProperty("defaultdetail", e == found ? 1 : 0);
                        }
                    }
                } else {
                    for (Map.Entry<String, JsonElement> e : address.entrySet()) {
                        found.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                return ok(null);
            }
            default:
                return answer(500, "unsupported", null);
        }
    }

    /** The "items" of an order at the products' integral prices. */
    private JsonArray priced(JsonObject params) {
        JsonArray items = new JsonArray();
        if (!params.has("items") || !params.get("items").isJsonArray()) {
            return items;
        }
        for (JsonElement e : params.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject product = match(array("dreamProducts"), "id", string(item, "productId"));
            if (product != null) {
                item.addProperty("price", number(product, "priceIntegral", 0));
                item.addProperty("integralAmount", number(product, "priceIntegral", 0));
                item.addProperty("productName", string(product, "shopProductShowName"));
            }
            items.add(item);
        }
        return items;
    }

    private JsonObject login(JsonArray users, JsonObject params) {
        String username = string(params, "username");
        String password = string(params, "password");
        String phone = string(params, "phone");
        String code = string(params, "signCode");
        JsonObject user = null;
        if (!username.isEmpty()) {
            JsonObject found = match(users, "smpAccount", username);
            if (found == null) {
                found = match(users, "phone", username);
            }
            if (found != null && (password.equals(string(found, "password")) || md5(password).equals(string(found, "password")))) {
                user = found;
            }
        } else if (!phone.isEmpty() && !code.isEmpty() && code.equals(signCodes.get(phone))) {
            user = match(users, "phone", phone);
        }
        if (user == null) {
            return answer(1001, "用户名或密码错误", null);
        }
        loggedOut.remove(string(user, "token"));
        return ok(publicUser(user));
    }

    private JsonObject password(JsonArray users, JsonObject params, String token) {
        JsonObject user;
        if (params.has("smsCode")) {
            String mobile = string(params, "mobile");
            String code = signCodes.get(mobile);
            if (code == null || !code.equals(string(params, "smsCode"))) {
                return answer(1003, "验证码错误", null);
            }
            user = match(users, "phone", mobile);
        } else {
            user = loggedIn(token);
            String old = user == null ? "" : string(user, "password");
            if (user != null && !old.equals(string(params, "originPassword")) && !md5(old).equals(string(params, "originPassword"))) {
                return answer(1004, "原密码错误", null);
            }
        }
        if (user == null) {
            return answer(1005, "用户不存在", null);
        }
        user.addProperty("password", string(params, params.has("newPassword") ? "newPassword" : "password"));
        return ok(null);
    }

    private static String md5(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject fields(String name, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    /** What the app sent to be stored: a copy of the JSON object body, else of the parameters, without those the stand-in adds ("_user", "_now", ...). */
    private static JsonObject sent(JsonObject params, JsonElement body) {
        JsonObject values = (body.isJsonObject() ? body.getAsJsonObject() : params).deepCopy();
        values.keySet().removeIf(name -> name.startsWith("_"));
        return values;
    }

    /** The user the token logged in, null when it is absent or logged out. */
    private JsonObject loggedIn(String token) {
        return token == null || loggedOut.contains(token) ? null : match(array("users"), "token", token);
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** The user working for the store it has among its marktingRoles whose smpCode is sent: that store's code and name. */
    private static JsonObject publicUser(JsonObject user, String store) {
        JsonObject copy = publicUser(user);
        for (JsonElement role : copy.has("marktingRoles") ? copy.getAsJsonArray("marktingRoles") : new JsonArray()) {
            if (store.equals(string(role.getAsJsonObject(), "smpCode"))) {
                copy.addProperty("smpCode", store);
                copy.addProperty("smpName", string(role.getAsJsonObject(), "smpName"));
            }
        }
        return copy;
    }

    private static JsonObject page(JsonArray items, JsonObject params) {
        int page = Math.max(1, number(params, "page", number(params, "current", 1)));
        int rows = Math.max(1, number(params, "rows", number(params, "size", 20)));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * rows; i < Math.min(items.size(), page * rows); i++) {
            slice.add(items.get(i).deepCopy());
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("total", items.size());
        paging.addProperty("size", rows);
        paging.addProperty("current", page);
        paging.addProperty("pages", (items.size() + rows - 1) / rows);
        paging.add("records", slice);
        paging.add("list", slice.deepCopy());
        paging.add("rows", slice.deepCopy());
        return paging;
    }

    /** The items, one page of them (the records) when page/rows or current/size is sent. */
    private static JsonArray records(JsonArray items, JsonObject params) {
        return params.has("page") || params.has("current") ? page(items, params).getAsJsonArray("records") : items;
    }

    private static JsonObject save(JsonArray items, String key, JsonObject values) {
        String field = key == null ? "id" : key.contains("=") ? key.substring(key.indexOf('=') + 1) : key;
        String param = key == null ? "id" : key.contains("=") ? key.substring(0, key.indexOf('=')) : key;
        String id = param(values, param);
        JsonObject item = id.isEmpty() || id.equals("0") ? null : match(items, field, id);
        if (item == null) {
            item = new JsonObject();
            items.add(item);
            if (id.isEmpty() || id.equals("0")) {
                id = String.valueOf(items.size() + System.currentTimeMillis() % 100000);
            }
        }
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            item.add(e.getKey(), e.getValue().deepCopy());
        }
        item.addProperty(field, id);
        return item.deepCopy();
    }

    /**
     * key "param=field" or "field". With the parameter absent, the first item; with no match, the
     * default item (the one whose field is ""), if any.
     */
    private static JsonObject find(JsonArray items, String key, JsonObject params) {
        if (key == null) {
            return items.size() > 0 ? items.get(0).getAsJsonObject() : null;
        }
        if (key.contains(",")) {
            for (JsonElement e : items) {
                if (matches(e.getAsJsonObject(), key, params)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
        String param = key.contains("=") ? key.substring(0, key.indexOf('=')) : key;
        String field = key.contains("=") ? key.substring(key.indexOf('=') + 1) : key;
        String value = param(params, param);
        if (value.isEmpty()) {
            return items.size() > 0 ? items.get(0).getAsJsonObject() : null;
        }
        JsonObject item = match(items, field, value);
        return item != null ? item : match(items, field, "");
    }

    /** Items matching every parameter of the key that is present (all when the key is null). */
    private static JsonArray filter(JsonArray items, String key, JsonObject params) {
        JsonArray found = new JsonArray();
        for (JsonElement e : items) {
            if (key == null || matches(e.getAsJsonObject(), key, params)) {
                found.add(e.deepCopy());
            }
        }
        return found;
    }

    private static boolean matches(JsonObject item, String key, JsonObject params) {
        for (String part : key.split(",")) {
            if (part.contains(":")) {
                boolean not = part.startsWith("!");
                String had = string(item, part.substring(not ? 1 : 0, part.indexOf(':')));
                if (java.util.Arrays.stream(part.substring(part.indexOf(':') + 1).split("\\|", -1)).noneMatch(v -> same(v, had)) != not) {
                    return false;
                }
                continue;
            }
            boolean contains = part.startsWith("~");
            boolean exact = part.startsWith("!");
            char range = part.startsWith(">") || part.startsWith("<") ? part.charAt(0) : 0;
            part = contains || exact || range != 0 ? part.substring(1) : part;
            java.util.List<String> all = java.util.Arrays.asList(part.split("/"));
            part = all.get(0);
            String param = part.contains("=") ? part.substring(0, part.indexOf('=')) : part;
            String value = param(params, param);
            JsonElement given = element(params, param);
            value = all.indexOf(value) > 0 || given instanceof JsonArray && given.getAsJsonArray().size() == 0 ? "" : value;
            boolean has = false;
            boolean hit = false;
            for (String field : (part.contains("=") ? part.substring(part.indexOf('=') + 1) : part).split("\\|")) {
                String had = string(item, field);
                int order = had.substring(0, Math.min(had.length(), value.length())).compareTo(value);
                has |= item.has(field);
                for (JsonElement one : given instanceof JsonArray ? given.getAsJsonArray() : new JsonArray()) {
                    hit |= item.has(field) && had.equals(one.isJsonPrimitive() ? one.getAsString() : "");
                }
                hit |= item.has(field) && !(given instanceof JsonArray)
                        && (contains ? had.contains(value) : range == '>' ? order >= 0 : range == '<' ? order <= 0 : value.equals(had));
            }
            if ((exact || !value.isEmpty()) && has && !hit) {
                return false;
            }
        }
        return true;
    }

    /**
     * The parameter named: "a.b" is field b of object parameter a (such as "_user.smpCode"), "a.0.b"
     * field b of the first element of array parameter a.
     */
    private static String param(JsonObject params, String name) {
        JsonElement e = element(params, name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement element(JsonObject params, String name) {
        JsonElement holder = params;
        for (JsonElement part; name.contains(".") && ((part = child(holder, name.substring(0, name.indexOf('.')))) instanceof JsonObject
                || part instanceof JsonArray); name = name.substring(name.indexOf('.') + 1)) {
            holder = part;
        }
        return child(holder, name);
    }

    private static JsonElement json(String text) {
        return new JsonParser().parse(text);
    }

    private static JsonObject match(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (e.isJsonObject() && value.equals(string(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray array(String collection) {
        if (collection.contains(".")) {
            JsonArray view = new JsonArray();
            for (JsonElement item : array(collection.substring(0, collection.indexOf('.')))) {
                JsonElement list = item.getAsJsonObject().get(collection.substring(collection.indexOf('.') + 1));
                if (list instanceof JsonArray) {
                    view.addAll(list.getAsJsonArray());
                }
            }
            return view;
        }
        JsonElement e = state.get(collection);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            state.add(collection, e);
        }
        return e.getAsJsonArray();
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int number(JsonObject o, String name, int dft) {
        try {
            String s = string(o, name);
            return s.isEmpty() ? dft : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dft;
        }
    }

    private static void readQuery(String raw, JsonObject params) throws UnsupportedEncodingException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.addProperty(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private JsonObject ok(JsonElement data) {
        return answer(0, "成功", data);
    }

    private JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("ts", System.currentTimeMillis());
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).replace("{_host}", exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: [port (default 18080)] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = args.length > 1 ? new BackendServer(args[1]) : new BackendServer();
        port = server.start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ (seed " + server.seedFile + ")");
    }
}
