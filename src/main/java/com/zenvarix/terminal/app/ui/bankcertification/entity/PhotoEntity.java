/*
 * Describes one photo item in a list that shows different layouts per item. getItemType returns
 * the int type field, so that field selects the layout. String constants give the picture-category
 * codes held in picType. Separate int constants are values for the int type. The other fields
 * track the photo's location, side, size, upload result and whether it can be edited.
 */
package com.zenvarix.terminal.app.ui.bankcertification.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 照片信息
 */
public class PhotoEntity implements MultiItemEntity {
    /**
     * 身份证正面
     */
    public static final String IDCARD_FRONT="0011";

    /**
     * 身份证背面
     */
    public static final String IDCARD_BACK="0001";

    /**
     * 银行卡身份证手持照
     */
    public static final String PERSONAL_POSITIVE_PHOTO="0007";

    /**
     * 营业执照
     */
    public static final String BUSINESS_CERTIFICATE="0002";

    /**
     * 门店门头照
     */
    public static final String SHOP_DOOR_PHOTO="0005";

    /**
     * 门店内照
     */
    public static final String SHOP_INDOOR_PHOTO="0015";

    /**
     * 银行卡照片
     */
    public static final String BANK_CARD="9999";

    /**
     * Int codes that live apart from the String picture codes above. Only the int type field, not
     * picType, is what getItemType reports.
     */
    public static final int ADD=1;
    public static final int PIC_FROM_CAMERA=2;
    public static final int PIC_FROM_ALBUM=3;
    public static final int PIC_FROM_NET=4;
    /**
     * 人行天眼响应码
     */
    private int tianyanStatus;

    /**
     * 类型
     */
    private int type;
    /**
     * 名称
     */
    private  String name;

    /**
     * 路径
     */
    private String url;

    /**
     * 正面还是反面
     */
    private String photoSide="front";

    /**
     * 照片类型
     */
    private String picType;

    /**
     * 图片大小
     */
    private String submitPhotoSize;

    /**
     * 照片在手机中的存放途径
     */
    private String submitPhotoFile;

    /**
     * 判断是否可编辑
     */
    private boolean isEdit=true;

    /**
     * 上传后返回服务器存放的路径
     */
    private String submitQinstorPhotoUrl;


    /**
     * Sets the layout type along with the name and URL. The type passed here becomes the item type
     * reported to the list.
     */
    public PhotoEntity(int mType,String name,String mUrl) {
        this.name = name;
        this.url=mUrl;
        this.type=mType;
    }

    /**
     * Leaves type at its default 0, which matches none of the int constants (1 to 4). Callers must
     * call setType if the item needs one of those layouts.
     */
    public PhotoEntity(String name,String uri) {
        this.name = name;
        this.url=uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTianyanStatus() {
        return tianyanStatus;
    }

    public void setTianyanStatus(int tianyanStatus) {
        this.tianyanStatus = tianyanStatus;
    }

    public String getPhotoSide() {
        return photoSide;
    }

    public void setPhotoSide(String photoSide) {
        this.photoSide = photoSide;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getSubmitPhotoFile() {
        return submitPhotoFile;
    }

    public void setSubmitPhotoFile(String submitPhotoFile) {
        this.submitPhotoFile = submitPhotoFile;
    }

    public String getSubmitPhotoSize() {
        return submitPhotoSize;
    }

    public void setSubmitPhotoSize(String submitPhotoSize) {
        this.submitPhotoSize = submitPhotoSize;
    }

    public String getSubmitQinstorPhotoUrl() {
        return submitQinstorPhotoUrl;
    }

    public void setSubmitQinstorPhotoUrl(String submitQinstorPhotoUrl) {
        this.submitQinstorPhotoUrl = submitQinstorPhotoUrl;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
    /**
     * Returns the same int as getType, so changing type through setType also changes which layout
     * the list uses for this item.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
