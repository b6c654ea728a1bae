/*
 * Plain public-field holder for one failed-review record: an id plus type, failure reason and shop
 * name.
 */
package com.zenvarix.terminal.app.ui.bankcertification.entity;

public class CertFailEntity {

    public int id;

    /**
     * 终端属性
     * */
    public String type;

    /**
     * 审核失败原因
     * */
    public String failReason;

    /**
     * 门店名称
     * */
    public String shopName;
}
