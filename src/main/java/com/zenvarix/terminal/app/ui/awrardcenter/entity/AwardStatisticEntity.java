/*
 * Award totals by category, read as numbers through the getters and, for two of them, as display
 * text through the Dsc methods, which append the bottle unit.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.entity;

public class AwardStatisticEntity {
    /**
     * Every count is a primitive int, so a count that was never set reads 0.
     */
    private int total;
    private int terminalTotal;
    private int consumerTotal;
    private int consumerWineTotal;
    private int consumerTickerTotal;
    private int consumerOtherTotal;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTerminalTotal() {
        return terminalTotal;
    }

    public void setTerminalTotal(int terminalTotal) {
        this.terminalTotal = terminalTotal;
    }

    public int getConsumerTotal() {
        return consumerTotal;
    }

    public void setConsumerTotal(int consumerTotal) {
        this.consumerTotal = consumerTotal;
    }

    /**
     * Values above zero print as the number plus the unit, so 12 gives "12瓶"; zero and any
     * negative value both print as "0瓶".
     */
    public String getTerminalTotalDsc() {
        return terminalTotal > 0 ? terminalTotal + "瓶" : "0瓶";
    }

    public int getConsumerWineTotal() {
        return consumerWineTotal;
    }

    public void setConsumerWineTotal(int consumerWineTotal) {
        this.consumerWineTotal = consumerWineTotal;
    }

    /**
     * Applies the same rule as getTerminalTotalDsc to consumerWineTotal; the ticket and other
     * totals have no text form in this class.
     */
    public String getConsumerWineTotalDsc() {
        return consumerWineTotal > 0 ? consumerWineTotal + "瓶" : "0瓶";
    }

    public int getConsumerTickerTotal() {
        return consumerTickerTotal;
    }

    public void setConsumerTickerTotal(int consumerTickerTotal) {
        this.consumerTickerTotal = consumerTickerTotal;
    }

    public int getConsumerOtherTotal() {
        return consumerOtherTotal;
    }

    public void setConsumerOtherTotal(int consumerOtherTotal) {
        this.consumerOtherTotal = consumerOtherTotal;
    }
}
