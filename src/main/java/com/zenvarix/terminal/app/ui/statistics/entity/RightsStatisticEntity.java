/*
 * Holds three counts and returns each one as text, ready for direct display.
 */
package com.zenvarix.terminal.app.ui.statistics.entity;

public class RightsStatisticEntity {

    private Integer total;

    private Integer rightsCount;
    private Integer rightsCountNot;


    /**
     * A missing count reads as "0" instead of null, and 12 reads as "12"; the other two getters
     * follow the same rule.
     */
    public String getTotal() {
        if (total == null) return "0";
        return total.toString();
    }

    public String getRightsCount() {
        if (rightsCount == null) return "0";
        return rightsCount.toString();
    }

    public String getRightsCountNot() {
        if (rightsCountNot == null) return "0";
        return rightsCountNot.toString();
    }
}
