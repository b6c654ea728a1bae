/*
 * Carries the prize counts from the count request, with text variants that append the bottle unit
 * to two of the four totals.
 */
package com.zenvarix.terminal.app.ui.awardcard.entity;

public class AwardStatisticEntity {

    private int terminalTotal;
    private int consumerWineTotal;
    private int consumerTickerTotal;
    private int consumerOtherTotal;

    public int getTerminalTotal() {
        return terminalTotal;
    }

    public void setTerminalTotal(int terminalTotal) {
        this.terminalTotal = terminalTotal;
    }

    public String getTerminalTotalDsc() {
        // Any count of zero or less shows as "0瓶", so a total of -3 still displays 0, while a
        // positive count such as 5 gives "5瓶".
        if (terminalTotal > 0) {
            return terminalTotal + "瓶";
        }
        return "0瓶";
    }

    public int getConsumerWineTotal() {
        return consumerWineTotal;
    }

    public void setConsumerWineTotal(int consumerWineTotal) {
        this.consumerWineTotal = consumerWineTotal;
    }

    public String getConsumerWineTotalDsc() {
        // Applies the same rule as getTerminalTotalDsc to the consumer wine count.
        if (consumerWineTotal > 0) {
            return consumerWineTotal + "瓶";
        }
        return "0瓶";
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
