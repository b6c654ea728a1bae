/*
 * Holds a customer's application with its scanned items in vos and maps status codes to display
 * labels.
 */
package com.zenvarix.terminal.app.ui.group.entity;

import java.util.List;

public class MissScanEntity {

    public String customerCode;

    public String customerName;

    public String applyCode;

    public String createName;

    public int actStatus;

    public List<VosBean> vos;

    /**
     * Only actStatus 10 and 15 yield an HTML-colored label, and any other code gives an empty
     * string.
     */
    public String getStatusStr(){

        if(actStatus == 10)
            return "<font color=\"#349FEF\">审批中</font>";
        if(actStatus == 15)
            return "<font color=\"#03CEA1\">审批通过</font>";
        return "";

    }

    public static class VosBean {

        public String productCode;

        public String productName;

        public int status;

        public String boxCode;

        /**
         * Status 1 gives one label, and every other value, including 0 or a negative, gives the
         * other.
         */
        public String statusStr(){
            if(status==1)
                return "通过";
            return "不通过";
        }
    }
}
