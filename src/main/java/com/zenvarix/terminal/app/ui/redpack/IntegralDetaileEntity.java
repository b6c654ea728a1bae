/*
 * Holds the response that IntegralModel.findDetailInfo parses: overall amounts, a lastId, the list
 * of detail records and a list of key/value query conditions. Each record can turn its numeric
 * state into a code label and into a colored amount string for display.
 */
package com.zenvarix.terminal.app.ui.redpack;

import com.zenvarix.terminal.app.util.StringUtils;

import java.util.List;

public class IntegralDetaileEntity {
    public int lastId;
    public double amount;
    public double usedAmount;
    public List<ItemVosBean> itemVos;
    public List<QueryCondition> queryConditionList;

    /**
     * A numeric key paired with a text value.
     */
    public static class QueryCondition{
        public String value;
        public int key;
    }
    public static class ItemVosBean {
        /**
         * 状态值
         */
        public int state;
        public String stateName;
        public String seqNo;
        public String barCode;
        public String createTime;
        public double amount;
        /**
         * Returns the first label for states 3 and 4, and the second label for every other state.
         */
        public String getCodeName() {
            if(state==3||state==4){
                return "瓶码";
            }
            return "箱码";
        }
        /**
         * Formats amount with StringUtils.format2 and wraps it in an HTML font tag whose color
         * depends on state. States 0, 1, 2, 3, 4, 5, 7, 17 and 21 are colored, several of them
         * sharing a color; for example, 5 and 17 both give #E3CD91. Any other state, such as 6,
         * returns the bare formatted number.
         */
        public String getStateStr() {
            if(state==0){
                return "<font color=\"#E5C25F\">" + StringUtils.format2(amount) + "</font>";
            }else if(state==1){
                return "<font color=\"#3455C0\">" + StringUtils.format2(amount) + "</font>";
            }else if(state==2){
                return "<font color=\"#3A56AC\">" + StringUtils.format2(amount) + "</font>";
            }else if(state==3){
                return "<font color=\"#216821\">" + StringUtils.format2(amount) + "</font>";
            }else if(state==4){
                return "<font color=\"#E3CD91\">" + StringUtils.format2(amount) + "</font>";
            }else if(state==5){
                return "<font color=\"#E3CD91\">" + StringUtils.format2(amount) + "</font>";
            }else if(state==7){
                return "<font color=\"#3A56AC\">" + StringUtils.format2(amount) + "</font>";
            }else if(state==21){
                return "<font color=\"#216821\">" + StringUtils.format2(amount) + "</font>";
            }else if(state==17){
                return "<font color=\"#E3CD91\">" + StringUtils.format2(amount) + "</font>";
            }else{
                return StringUtils.format2(amount);
            }
        }
    }
}
