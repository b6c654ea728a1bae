/*
 * One shipment: its logistics number, its time and the product lines it carried.
 */
package com.zenvarix.terminal.app.ui.dream.entity;

import java.util.List;

public class LogisticsBean {

    public String logisticsNo;
    public String dateTime;
    public List<ItemLogisticsBean> itemVos;

}
