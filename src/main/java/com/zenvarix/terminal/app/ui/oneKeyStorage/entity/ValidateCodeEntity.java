/*
 * Holds one code-validation result read from JSON by Gson through the SerializedName keys: the
 * scanned code with its SN and box codes, product, terminal, dealer, company hierarchy, brand
 * levels, scan details, a success flag with a tip text, and a list of ActivityEntity items.
 * Besides plain getters and setters it defines value equality over every field, and hashCode mixes
 * the same fields in the same order so equal objects always hash alike. It also implements
 * Parcelable so an instance can be passed between Android components. writeToParcel writes the
 * fields in a fixed sequence, and the Parcel constructor, reached through CREATOR, must read them
 * back in exactly that sequence.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ValidateCodeEntity implements Parcelable {
    //二维码
    @SerializedName("code")
    private String code;
    //sn码
    @SerializedName("snCode")
    private String snCode;
    //箱码
    @SerializedName("boxCode")
    private String boxCode;
    @SerializedName("productCode")
    private String productCode;
    @SerializedName("productName")
    private String productName;
    /**
     * true 校验成功
     * false 校验失败
     */
    @SerializedName("validateSuccess")
    private Boolean validateSuccess;
    /**
     * 缺码标志
     * true：有缺码情况   false：无缺码情况
     */
    @SerializedName("missFlag")
    private Boolean missFlag;

    /**
     * 校验失败之后的提示语
     */
    @SerializedName("tips")
    private String tips;

    /**
     * 条码类型
     */
    @SerializedName("codeType")
    private String codeType;
    @SerializedName("terminalCode")
    private String terminalCode;
    @SerializedName("terminalName")
    private String terminalName;
    @SerializedName("terminalAddress")
    private String terminalAddress;
    /**
     * Both coordinates are kept as text exactly as received, and nothing in this class parses
     * them. Any numeric use has to parse them itself and cope with null or malformed strings.
     */
    @SerializedName("terminalLatitude")
    private String terminalLatitude;
    @SerializedName("terminalLongitude")
    private String terminalLongitude;
    @SerializedName("terminalMobile")
    private String terminalMobile;
    @SerializedName("channelCode")
    private String channelCode;
    @SerializedName("protocolCode")
    private String protocolCode;

    /**
     * 码状态
     */
    @SerializedName("codeStatus")
    private int codeStatus;

    /**
     * 扫码经销商
     */
    @SerializedName("dealerCode")
    private String dealerCode;
    @SerializedName("dealerName")
    private String dealerName;

    /**
     * 商品供货经销商
     */
    @SerializedName("supplyDealerCode")
    private String supplyDealerCode;
    @SerializedName("supplyDealerName")
    private String supplyDealerName;
    @SerializedName("masterDealerCode")
    private String masterDealerCode;

    /**
     * 产品码属性 productTypeCode
     */
    @SerializedName("productTypeCode")
    private String productTypeCode;
    @SerializedName("basicUnitCode")
    private String basicUnitCode;
    @SerializedName("basicUnitName")
    private String basicUnitName;
    /**
     * 产品规格
     */
    @SerializedName("productSize")
    private String productSize;

    /**
     * 入库方式
     */
    @SerializedName("inputType")
    private int inputType;

    /**
     * 扫描时间
     */
    @SerializedName("scanDate")
    private String scanDate;

    @SerializedName("companyCode")
    private String companyCode;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("regionCode")
    private String regionCode;
    @SerializedName("regionName")
    private String regionName;
    @SerializedName("branchCode")
    private String branchCode;
    @SerializedName("branchName")
    private String branchName;

    /**
     * 大品牌
     */
    @SerializedName("bigLevelCode")
    private String bigLevelCode;
    @SerializedName("bigLevelDesc")
    private String bigLevelDesc;

    /**
     * 小品牌
     */
    @SerializedName("smallLevelCode")
    private String smallLevelCode;
    @SerializedName("smallLevelDesc")
    private String smallLevelDesc;

    /**
     * 营销活动
     */
    @SerializedName("activity")
    private List<ActivityEntity> activity;

    /**
     * Starts at 1 and, for each field, multiplies the running value by 59 and adds that field's
     * hash. Fields are taken in the same order equals compares them, and a null reference
     * contributes 43. An empty string hashes to 0, so null and "" still push the result apart. The
     * int arithmetic wraps silently on overflow, which is harmless here because only agreement
     * with equals matters.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // The two int fields are added as their own values. Example: codeStatus 2 and inputType 1
        // give 1*59+2 = 61, then 61*59+1 = 3600. A null validateSuccess next gives 3600*59+43 =
        // 212443.
        result = result * PRIME + this.getCodeStatus();
        result = result * PRIME + this.getInputType();
        final Object $validateSuccess = this.getValidateSuccess();
        // Boolean.hashCode is 1231 for true and 1237 for false. Together with 43 for null, the
        // three states of this flag each feed a different value into the result.
        result = result * PRIME + ($validateSuccess == null ? 43 : $validateSuccess.hashCode());
        final Object $missFlag = this.getMissFlag();
        result = result * PRIME + ($missFlag == null ? 43 : $missFlag.hashCode());
        final Object $code = this.getCode();
        result = result * PRIME + ($code == null ? 43 : $code.hashCode());
        final Object $snCode = this.getSnCode();
        result = result * PRIME + ($snCode == null ? 43 : $snCode.hashCode());
        final Object $boxCode = this.getBoxCode();
        result = result * PRIME + ($boxCode == null ? 43 : $boxCode.hashCode());
        final Object $productCode = this.getProductCode();
        result = result * PRIME + ($productCode == null ? 43 : $productCode.hashCode());
        final Object $productName = this.getProductName();
        result = result * PRIME + ($productName == null ? 43 : $productName.hashCode());
        final Object $tips = this.getTips();
        result = result * PRIME + ($tips == null ? 43 : $tips.hashCode());
        final Object $codeType = this.getCodeType();
        result = result * PRIME + ($codeType == null ? 43 : $codeType.hashCode());
        final Object $terminalCode = this.getTerminalCode();
        result = result * PRIME + ($terminalCode == null ? 43 : $terminalCode.hashCode());
        final Object $terminalName = this.getTerminalName();
        result = result * PRIME + ($terminalName == null ? 43 : $terminalName.hashCode());
        final Object $terminalAddress = this.getTerminalAddress();
        result = result * PRIME + ($terminalAddress == null ? 43 : $terminalAddress.hashCode());
        final Object $terminalLatitude = this.getTerminalLatitude();
        result = result * PRIME + ($terminalLatitude == null ? 43 : $terminalLatitude.hashCode());
        final Object $terminalLongitude = this.getTerminalLongitude();
        result = result * PRIME + ($terminalLongitude == null ? 43 : $terminalLongitude.hashCode());
        final Object $terminalMobile = this.getTerminalMobile();
        result = result * PRIME + ($terminalMobile == null ? 43 : $terminalMobile.hashCode());
        final Object $channelCode = this.getChannelCode();
        result = result * PRIME + ($channelCode == null ? 43 : $channelCode.hashCode());
        final Object $protocolCode = this.getProtocolCode();
        result = result * PRIME + ($protocolCode == null ? 43 : $protocolCode.hashCode());
        final Object $dealerCode = this.getDealerCode();
        result = result * PRIME + ($dealerCode == null ? 43 : $dealerCode.hashCode());
        final Object $dealerName = this.getDealerName();
        result = result * PRIME + ($dealerName == null ? 43 : $dealerName.hashCode());
        final Object $supplyDealerCode = this.getSupplyDealerCode();
        result = result * PRIME + ($supplyDealerCode == null ? 43 : $supplyDealerCode.hashCode());
        final Object $supplyDealerName = this.getSupplyDealerName();
        result = result * PRIME + ($supplyDealerName == null ? 43 : $supplyDealerName.hashCode());
        final Object $masterDealerCode = this.getMasterDealerCode();
        result = result * PRIME + ($masterDealerCode == null ? 43 : $masterDealerCode.hashCode());
        final Object $productTypeCode = this.getProductTypeCode();
        result = result * PRIME + ($productTypeCode == null ? 43 : $productTypeCode.hashCode());
        final Object $basicUnitCode = this.getBasicUnitCode();
        result = result * PRIME + ($basicUnitCode == null ? 43 : $basicUnitCode.hashCode());
        final Object $basicUnitName = this.getBasicUnitName();
        result = result * PRIME + ($basicUnitName == null ? 43 : $basicUnitName.hashCode());
        final Object $productSize = this.getProductSize();
        result = result * PRIME + ($productSize == null ? 43 : $productSize.hashCode());
        final Object $scanDate = this.getScanDate();
        result = result * PRIME + ($scanDate == null ? 43 : $scanDate.hashCode());
        final Object $companyCode = this.getCompanyCode();
        result = result * PRIME + ($companyCode == null ? 43 : $companyCode.hashCode());
        final Object $companyName = this.getCompanyName();
        result = result * PRIME + ($companyName == null ? 43 : $companyName.hashCode());
        final Object $regionCode = this.getRegionCode();
        result = result * PRIME + ($regionCode == null ? 43 : $regionCode.hashCode());
        final Object $regionName = this.getRegionName();
        result = result * PRIME + ($regionName == null ? 43 : $regionName.hashCode());
        final Object $branchCode = this.getBranchCode();
        result = result * PRIME + ($branchCode == null ? 43 : $branchCode.hashCode());
        final Object $branchName = this.getBranchName();
        result = result * PRIME + ($branchName == null ? 43 : $branchName.hashCode());
        final Object $bigLevelCode = this.getBigLevelCode();
        result = result * PRIME + ($bigLevelCode == null ? 43 : $bigLevelCode.hashCode());
        final Object $bigLevelDesc = this.getBigLevelDesc();
        result = result * PRIME + ($bigLevelDesc == null ? 43 : $bigLevelDesc.hashCode());
        final Object $smallLevelCode = this.getSmallLevelCode();
        result = result * PRIME + ($smallLevelCode == null ? 43 : $smallLevelCode.hashCode());
        final Object $smallLevelDesc = this.getSmallLevelDesc();
        result = result * PRIME + ($smallLevelDesc == null ? 43 : $smallLevelDesc.hashCode());
        final Object $activity = this.getActivity();
        // List.hashCode combines the element hashes in order, so this term depends on
        // ActivityEntity.hashCode and on element order. An empty list contributes 1, while a null
        // list contributes 43.
        result = result * PRIME + ($activity == null ? 43 : $activity.hashCode());
        // The returned value may have wrapped many times. Callers can rely only on equal objects
        // giving equal hashes, not on distinct objects giving distinct ones.
        return result;
    }

    /**
     * Two instances are equal only when every field matches. Reference fields match if both are
     * null or if equals holds between them, so null equals only null. The first mismatch returns
     * false at once, so later fields are not read.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof is false for null, so comparing with null returns false here without touching
        // any field.
        if (!(o instanceof ValidateCodeEntity)) return false;
        final ValidateCodeEntity other = (ValidateCodeEntity) o;
        // The other object's canEqual must accept this instance too. A subclass that overrides
        // canEqual to accept only its own type then compares unequal in both directions, which
        // keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        // The primitive ints are compared first with !=, since they cannot be null and cost the
        // least.
        if (this.getCodeStatus() != other.getCodeStatus()) return false;
        if (this.getInputType() != other.getInputType()) return false;
        final Object this$validateSuccess = this.getValidateSuccess();
        final Object other$validateSuccess = other.getValidateSuccess();
        // Each boxed or reference field uses the same null-safe test. If this side is null, the
        // other must also be null; otherwise this side's equals decides.
        if (this$validateSuccess == null ? other$validateSuccess != null : !this$validateSuccess.equals(other$validateSuccess))
            return false;
        final Object this$missFlag = this.getMissFlag();
        final Object other$missFlag = other.getMissFlag();
        if (this$missFlag == null ? other$missFlag != null : !this$missFlag.equals(other$missFlag)) return false;
        final Object this$code = this.getCode();
        final Object other$code = other.getCode();
        if (this$code == null ? other$code != null : !this$code.equals(other$code)) return false;
        final Object this$snCode = this.getSnCode();
        final Object other$snCode = other.getSnCode();
        if (this$snCode == null ? other$snCode != null : !this$snCode.equals(other$snCode)) return false;
        final Object this$boxCode = this.getBoxCode();
        final Object other$boxCode = other.getBoxCode();
        if (this$boxCode == null ? other$boxCode != null : !this$boxCode.equals(other$boxCode)) return false;
        final Object this$productCode = this.getProductCode();
        final Object other$productCode = other.getProductCode();
        if (this$productCode == null ? other$productCode != null : !this$productCode.equals(other$productCode))
            return false;
        final Object this$productName = this.getProductName();
        final Object other$productName = other.getProductName();
        if (this$productName == null ? other$productName != null : !this$productName.equals(other$productName))
            return false;
        final Object this$tips = this.getTips();
        final Object other$tips = other.getTips();
        if (this$tips == null ? other$tips != null : !this$tips.equals(other$tips)) return false;
        final Object this$codeType = this.getCodeType();
        final Object other$codeType = other.getCodeType();
        if (this$codeType == null ? other$codeType != null : !this$codeType.equals(other$codeType)) return false;
        final Object this$terminalCode = this.getTerminalCode();
        final Object other$terminalCode = other.getTerminalCode();
        if (this$terminalCode == null ? other$terminalCode != null : !this$terminalCode.equals(other$terminalCode))
            return false;
        final Object this$terminalName = this.getTerminalName();
        final Object other$terminalName = other.getTerminalName();
        if (this$terminalName == null ? other$terminalName != null : !this$terminalName.equals(other$terminalName))
            return false;
        final Object this$terminalAddress = this.getTerminalAddress();
        final Object other$terminalAddress = other.getTerminalAddress();
        if (this$terminalAddress == null ? other$terminalAddress != null : !this$terminalAddress.equals(other$terminalAddress))
            return false;
        final Object this$terminalLatitude = this.getTerminalLatitude();
        final Object other$terminalLatitude = other.getTerminalLatitude();
        if (this$terminalLatitude == null ? other$terminalLatitude != null : !this$terminalLatitude.equals(other$terminalLatitude))
            return false;
        final Object this$terminalLongitude = this.getTerminalLongitude();
        final Object other$terminalLongitude = other.getTerminalLongitude();
        if (this$terminalLongitude == null ? other$terminalLongitude != null : !this$terminalLongitude.equals(other$terminalLongitude))
            return false;
        final Object this$terminalMobile = this.getTerminalMobile();
        final Object other$terminalMobile = other.getTerminalMobile();
        if (this$terminalMobile == null ? other$terminalMobile != null : !this$terminalMobile.equals(other$terminalMobile))
            return false;
        final Object this$channelCode = this.getChannelCode();
        final Object other$channelCode = other.getChannelCode();
        if (this$channelCode == null ? other$channelCode != null : !this$channelCode.equals(other$channelCode))
            return false;
        final Object this$protocolCode = this.getProtocolCode();
        final Object other$protocolCode = other.getProtocolCode();
        if (this$protocolCode == null ? other$protocolCode != null : !this$protocolCode.equals(other$protocolCode))
            return false;
        final Object this$dealerCode = this.getDealerCode();
        final Object other$dealerCode = other.getDealerCode();
        if (this$dealerCode == null ? other$dealerCode != null : !this$dealerCode.equals(other$dealerCode))
            return false;
        final Object this$dealerName = this.getDealerName();
        final Object other$dealerName = other.getDealerName();
        if (this$dealerName == null ? other$dealerName != null : !this$dealerName.equals(other$dealerName))
            return false;
        final Object this$supplyDealerCode = this.getSupplyDealerCode();
        final Object other$supplyDealerCode = other.getSupplyDealerCode();
        if (this$supplyDealerCode == null ? other$supplyDealerCode != null : !this$supplyDealerCode.equals(other$supplyDealerCode))
            return false;
        final Object this$supplyDealerName = this.getSupplyDealerName();
        final Object other$supplyDealerName = other.getSupplyDealerName();
        if (this$supplyDealerName == null ? other$supplyDealerName != null : !this$supplyDealerName.equals(other$supplyDealerName))
            return false;
        final Object this$masterDealerCode = this.getMasterDealerCode();
        final Object other$masterDealerCode = other.getMasterDealerCode();
        if (this$masterDealerCode == null ? other$masterDealerCode != null : !this$masterDealerCode.equals(other$masterDealerCode))
            return false;
        final Object this$productTypeCode = this.getProductTypeCode();
        final Object other$productTypeCode = other.getProductTypeCode();
        if (this$productTypeCode == null ? other$productTypeCode != null : !this$productTypeCode.equals(other$productTypeCode))
            return false;
        final Object this$basicUnitCode = this.getBasicUnitCode();
        final Object other$basicUnitCode = other.getBasicUnitCode();
        if (this$basicUnitCode == null ? other$basicUnitCode != null : !this$basicUnitCode.equals(other$basicUnitCode))
            return false;
        final Object this$basicUnitName = this.getBasicUnitName();
        final Object other$basicUnitName = other.getBasicUnitName();
        if (this$basicUnitName == null ? other$basicUnitName != null : !this$basicUnitName.equals(other$basicUnitName))
            return false;
        final Object this$productSize = this.getProductSize();
        final Object other$productSize = other.getProductSize();
        if (this$productSize == null ? other$productSize != null : !this$productSize.equals(other$productSize))
            return false;
        final Object this$scanDate = this.getScanDate();
        final Object other$scanDate = other.getScanDate();
        if (this$scanDate == null ? other$scanDate != null : !this$scanDate.equals(other$scanDate)) return false;
        final Object this$companyCode = this.getCompanyCode();
        final Object other$companyCode = other.getCompanyCode();
        if (this$companyCode == null ? other$companyCode != null : !this$companyCode.equals(other$companyCode))
            return false;
        final Object this$companyName = this.getCompanyName();
        final Object other$companyName = other.getCompanyName();
        if (this$companyName == null ? other$companyName != null : !this$companyName.equals(other$companyName))
            return false;
        final Object this$regionCode = this.getRegionCode();
        final Object other$regionCode = other.getRegionCode();
        if (this$regionCode == null ? other$regionCode != null : !this$regionCode.equals(other$regionCode))
            return false;
        final Object this$regionName = this.getRegionName();
        final Object other$regionName = other.getRegionName();
        if (this$regionName == null ? other$regionName != null : !this$regionName.equals(other$regionName))
            return false;
        final Object this$branchCode = this.getBranchCode();
        final Object other$branchCode = other.getBranchCode();
        if (this$branchCode == null ? other$branchCode != null : !this$branchCode.equals(other$branchCode))
            return false;
        final Object this$branchName = this.getBranchName();
        final Object other$branchName = other.getBranchName();
        if (this$branchName == null ? other$branchName != null : !this$branchName.equals(other$branchName))
            return false;
        final Object this$bigLevelCode = this.getBigLevelCode();
        final Object other$bigLevelCode = other.getBigLevelCode();
        if (this$bigLevelCode == null ? other$bigLevelCode != null : !this$bigLevelCode.equals(other$bigLevelCode))
            return false;
        final Object this$bigLevelDesc = this.getBigLevelDesc();
        final Object other$bigLevelDesc = other.getBigLevelDesc();
        if (this$bigLevelDesc == null ? other$bigLevelDesc != null : !this$bigLevelDesc.equals(other$bigLevelDesc))
            return false;
        final Object this$smallLevelCode = this.getSmallLevelCode();
        final Object other$smallLevelCode = other.getSmallLevelCode();
        if (this$smallLevelCode == null ? other$smallLevelCode != null : !this$smallLevelCode.equals(other$smallLevelCode))
            return false;
        final Object this$smallLevelDesc = this.getSmallLevelDesc();
        final Object other$smallLevelDesc = other.getSmallLevelDesc();
        if (this$smallLevelDesc == null ? other$smallLevelDesc != null : !this$smallLevelDesc.equals(other$smallLevelDesc))
            return false;
        final Object this$activity = this.getActivity();
        final Object other$activity = other.getActivity();
        // List.equals requires the same size and equal elements at each position, with each pair
        // compared by ActivityEntity.equals. An empty list is not equal to a null list.
        if (this$activity == null ? other$activity != null : !this$activity.equals(other$activity)) return false;
        return true;
    }

    /**
     * Lombok-style hook used by equals. Returning instanceof here lets any ValidateCodeEntity,
     * including a subclass that does not override this, take part in the comparison.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ValidateCodeEntity;
    }

    /**
     * Gson uses an available no-argument constructor. Keys absent from the JSON therefore leave
     * the ints at 0 and every reference, including both Boolean flags, at null.
     */
    public ValidateCodeEntity() {
    }

    public String getCode() {
        return this.code;
    }

    public String getSnCode() {
        return this.snCode;
    }

    public String getBoxCode() {
        return this.boxCode;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getProductName() {
        return this.productName;
    }

    /**
     * Returns null when the key was absent or null in the JSON. Unboxing it directly, as in an if
     * condition, throws NullPointerException, so callers should compare with Boolean.TRUE or check
     * for null first.
     */
    public Boolean getValidateSuccess() {
        return this.validateSuccess;
    }

    /**
     * Follows the same three-state rule as getValidateSuccess: true, false or null. Null survives
     * parceling as its own state.
     */
    public Boolean getMissFlag() {
        return this.missFlag;
    }

    public String getTips() {
        return this.tips;
    }

    public String getCodeType() {
        return this.codeType;
    }

    public String getTerminalCode() {
        return this.terminalCode;
    }

    public String getTerminalName() {
        return this.terminalName;
    }

    public String getTerminalAddress() {
        return this.terminalAddress;
    }

    public String getTerminalLatitude() {
        return this.terminalLatitude;
    }

    public String getTerminalLongitude() {
        return this.terminalLongitude;
    }

    public String getTerminalMobile() {
        return this.terminalMobile;
    }

    public String getChannelCode() {
        return this.channelCode;
    }

    public String getProtocolCode() {
        return this.protocolCode;
    }

    /**
     * Returns 0 both when the JSON said 0 and when the key was missing, because an int field
     * cannot record absence.
     */
    public int getCodeStatus() {
        return this.codeStatus;
    }

    public String getDealerCode() {
        return this.dealerCode;
    }

    public String getDealerName() {
        return this.dealerName;
    }

    public String getSupplyDealerCode() {
        return this.supplyDealerCode;
    }

    public String getSupplyDealerName() {
        return this.supplyDealerName;
    }

    public String getMasterDealerCode() {
        return this.masterDealerCode;
    }

    public String getProductTypeCode() {
        return this.productTypeCode;
    }

    public String getBasicUnitCode() {
        return this.basicUnitCode;
    }

    public String getBasicUnitName() {
        return this.basicUnitName;
    }

    public String getProductSize() {
        return this.productSize;
    }

    /**
     * As with codeStatus, a missing key and an explicit 0 both read back as 0.
     */
    public int getInputType() {
        return this.inputType;
    }

    public String getScanDate() {
        return this.scanDate;
    }

    public String getCompanyCode() {
        return this.companyCode;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public String getRegionName() {
        return this.regionName;
    }

    public String getBranchCode() {
        return this.branchCode;
    }

    public String getBranchName() {
        return this.branchName;
    }

    public String getBigLevelCode() {
        return this.bigLevelCode;
    }

    public String getBigLevelDesc() {
        return this.bigLevelDesc;
    }

    public String getSmallLevelCode() {
        return this.smallLevelCode;
    }

    public String getSmallLevelDesc() {
        return this.smallLevelDesc;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes through it alter this
     * object's equals and hashCode. The result may be null.
     */
    public List<ActivityEntity> getActivity() {
        return this.activity;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Null is accepted and kept as a distinct third state. writeToParcel encodes it as byte 0, and
     * the Parcel constructor turns that back into null.
     */
    public void setValidateSuccess(Boolean validateSuccess) {
        this.validateSuccess = validateSuccess;
    }

    public void setMissFlag(Boolean missFlag) {
        this.missFlag = missFlag;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public void setTerminalAddress(String terminalAddress) {
        this.terminalAddress = terminalAddress;
    }

    public void setTerminalLatitude(String terminalLatitude) {
        this.terminalLatitude = terminalLatitude;
    }

    public void setTerminalLongitude(String terminalLongitude) {
        this.terminalLongitude = terminalLongitude;
    }

    public void setTerminalMobile(String terminalMobile) {
        this.terminalMobile = terminalMobile;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setProtocolCode(String protocolCode) {
        this.protocolCode = protocolCode;
    }

    /**
     * Any int is stored unchecked; this class places no range on the status value.
     */
    public void setCodeStatus(int codeStatus) {
        this.codeStatus = codeStatus;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public void setSupplyDealerCode(String supplyDealerCode) {
        this.supplyDealerCode = supplyDealerCode;
    }

    public void setSupplyDealerName(String supplyDealerName) {
        this.supplyDealerName = supplyDealerName;
    }

    public void setMasterDealerCode(String masterDealerCode) {
        this.masterDealerCode = masterDealerCode;
    }

    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    public void setBasicUnitCode(String basicUnitCode) {
        this.basicUnitCode = basicUnitCode;
    }

    public void setBasicUnitName(String basicUnitName) {
        this.basicUnitName = basicUnitName;
    }

    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setScanDate(String scanDate) {
        this.scanDate = scanDate;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setBigLevelCode(String bigLevelCode) {
        this.bigLevelCode = bigLevelCode;
    }

    public void setBigLevelDesc(String bigLevelDesc) {
        this.bigLevelDesc = bigLevelDesc;
    }

    public void setSmallLevelCode(String smallLevelCode) {
        this.smallLevelCode = smallLevelCode;
    }

    public void setSmallLevelDesc(String smallLevelDesc) {
        this.smallLevelDesc = smallLevelDesc;
    }

    /**
     * Keeps the caller's list reference as given. Later edits to that list show up here and in
     * equals and hashCode, and a null argument is allowed.
     */
    public void setActivity(List<ActivityEntity> activity) {
        this.activity = activity;
    }

    /**
     * Returns 0 because nothing written below is a file descriptor, so no special-content flag
     * applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the wire format. The Parcel constructor reads strictly in this same
     * order, so adding, removing or reordering a write without mirroring it there shifts every
     * later read onto the wrong field. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.snCode);
        dest.writeString(this.boxCode);
        dest.writeString(this.productCode);
        dest.writeString(this.productName);
        // writeByte cannot carry a null Boolean, so it is packed as 0 for null, 1 for true and 2
        // for false. Example: Boolean.FALSE writes 2, and on reading 2 is not 0 and not 1, so it
        // becomes false.
        dest.writeByte(this.validateSuccess == null ? (byte) 0 : this.validateSuccess ? (byte) 1 : (byte) 2);
        dest.writeByte(this.missFlag == null ? (byte) 0 : this.missFlag ? (byte) 1 : (byte) 2);
        dest.writeString(this.tips);
        dest.writeString(this.codeType);
        dest.writeString(this.terminalCode);
        dest.writeString(this.terminalName);
        dest.writeString(this.terminalAddress);
        dest.writeString(this.terminalLatitude);
        dest.writeString(this.terminalLongitude);
        dest.writeString(this.terminalMobile);
        dest.writeString(this.channelCode);
        dest.writeString(this.protocolCode);
        // The int fields are written raw with writeInt and need no null marker.
        dest.writeInt(this.codeStatus);
        dest.writeString(this.dealerCode);
        dest.writeString(this.dealerName);
        dest.writeString(this.supplyDealerCode);
        dest.writeString(this.supplyDealerName);
        dest.writeString(this.masterDealerCode);
        dest.writeString(this.productTypeCode);
        dest.writeString(this.basicUnitCode);
        dest.writeString(this.basicUnitName);
        dest.writeString(this.productSize);
        dest.writeInt(this.inputType);
        dest.writeString(this.scanDate);
        dest.writeString(this.companyCode);
        dest.writeString(this.companyName);
        dest.writeString(this.regionCode);
        dest.writeString(this.regionName);
        dest.writeString(this.branchCode);
        dest.writeString(this.branchName);
        dest.writeString(this.bigLevelCode);
        dest.writeString(this.bigLevelDesc);
        dest.writeString(this.smallLevelCode);
        dest.writeString(this.smallLevelDesc);
        // writeTypedList writes the element count and then each ActivityEntity through its own
        // writeToParcel. A null list is written as a count of -1 so it can come back as null.
        dest.writeTypedList(this.activity);
    }

    /**
     * Rebuilds an instance by reading values in the exact order writeToParcel wrote them. It is
     * protected so that other code creates instances from a Parcel through CREATOR.
     */
    protected ValidateCodeEntity(Parcel in) {
        this.code = in.readString();
        this.snCode = in.readString();
        this.boxCode = in.readString();
        this.productCode = in.readString();
        this.productName = in.readString();
        byte tmpValidateSuccess = in.readByte();
        // A byte of 0 restores null, 1 restores true, and any other value, normally 2, restores
        // false.
        this.validateSuccess = tmpValidateSuccess == 0 ? null : tmpValidateSuccess == 1;
        byte tmpMissFlag = in.readByte();
        this.missFlag = tmpMissFlag == 0 ? null : tmpMissFlag == 1;
        this.tips = in.readString();
        this.codeType = in.readString();
        this.terminalCode = in.readString();
        this.terminalName = in.readString();
        this.terminalAddress = in.readString();
        this.terminalLatitude = in.readString();
        this.terminalLongitude = in.readString();
        this.terminalMobile = in.readString();
        this.channelCode = in.readString();
        this.protocolCode = in.readString();
        // Read with readInt at the same position where writeToParcel used writeInt. Reading it as
        // a string here would misalign everything after it.
        this.codeStatus = in.readInt();
        this.dealerCode = in.readString();
        this.dealerName = in.readString();
        this.supplyDealerCode = in.readString();
        this.supplyDealerName = in.readString();
        this.masterDealerCode = in.readString();
        this.productTypeCode = in.readString();
        this.basicUnitCode = in.readString();
        this.basicUnitName = in.readString();
        this.productSize = in.readString();
        this.inputType = in.readInt();
        this.scanDate = in.readString();
        this.companyCode = in.readString();
        this.companyName = in.readString();
        this.regionCode = in.readString();
        this.regionName = in.readString();
        this.branchCode = in.readString();
        this.branchName = in.readString();
        this.bigLevelCode = in.readString();
        this.bigLevelDesc = in.readString();
        this.smallLevelCode = in.readString();
        this.smallLevelDesc = in.readString();
        // Rebuilds the list element by element through ActivityEntity.CREATOR. A stored count of
        // -1 yields null, and a count of 0 yields an empty list, so null and empty stay distinct
        // after a round trip.
        this.activity = in.createTypedArrayList(ActivityEntity.CREATOR);
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels the type, so
     * the field's name and modifiers must stay as they are.
     */
    public static final Creator<ValidateCodeEntity> CREATOR = new Creator<ValidateCodeEntity>() {
        @Override
        public ValidateCodeEntity createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which does all the field reading.
            return new ValidateCodeEntity(source);
        }

        @Override
        public ValidateCodeEntity[] newArray(int size) {
            // Returns an array of the requested length filled with nulls. Parcel uses it when
            // reading a typed array of this class and fills each slot afterwards.
            return new ValidateCodeEntity[size];
        }
    };
}
