/*
 * Holds a discount detail reply: amount, used amount, a lastId value, a list of line items and a
 * list of query conditions. Only the three scalar fields go into a Parcel and come back out of it,
 * in the same order, so both lists are null on an instance built from a Parcel. ItemVosBean turns
 * each item's numeric state and source into HTML snippets that wrap the formatted amount or a
 * status label in a font colour. It also chooses between a box code and a bottle code label from
 * state and isBot.
 */
package com.zenvarix.terminal.app.ui.discount.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenvarix.terminal.app.ui.base.TagViewHolder;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.List;

public class DiscountDetailEntity implements Parcelable {
    public double amount;//金额
    public double usedAmount;//使用金额
    public long lastId;
    public List<ItemVosBean> itemVos;
    public List<QueryCondition> queryConditionList;

    /**
     * Reads amount, usedAmount and lastId in the order writeToParcel writes them. A Parcel carries
     * no field names, so changing one side without the other would shift the values.
     */
    protected DiscountDetailEntity(Parcel in) {
        amount = in.readDouble();
        usedAmount = in.readDouble();
        lastId = in.readLong();
    }

    public static final Creator<DiscountDetailEntity> CREATOR = new Creator<DiscountDetailEntity>() {
        @Override
        public DiscountDetailEntity createFromParcel(Parcel in) {
            return new DiscountDetailEntity(in);
        }

        @Override
        public DiscountDetailEntity[] newArray(int size) {
            return new DiscountDetailEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeDouble(usedAmount);
        dest.writeLong(lastId);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(double usedAmount) {
        this.usedAmount = usedAmount;
    }

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public List<ItemVosBean> getItemVos() {
        return itemVos;
    }

    public void setItemVos(List<ItemVosBean> itemVos) {
        this.itemVos = itemVos;
    }

    public List<QueryCondition> getQueryConditionList() {
        return queryConditionList;
    }

    public void setQueryConditionList(List<QueryCondition> queryConditionList) {
        this.queryConditionList = queryConditionList;
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing DiscountDetailEntity
     * instance.
     */
    public class ItemVosBean {
        public String barCode;
        public double amount;
        public String seqNo;
        public int state;
        public String stateName;
        public String dealerName;
        public String dealerCode;
        public String createTime;
        public String isBot;
        public String productCode;
        public String productName;
        public double useAmount;
        public double freezeAmount;

        /**
         * fromSource selects the label in getRemark, and direction selects the sign for state 10
         * in getStateStr.
         */
        public int fromSource;
        public int direction;
        public int discountType;

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public String getBarCode() {
            return barCode;
        }

        public void setBarCode(String barCode) {
            this.barCode = barCode;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getSeqNo() {
            return seqNo;
        }

        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getDealerName() {
            return dealerName;
        }

        public void setDealerName(String dealerName) {
            this.dealerName = dealerName;
        }

        public String getDealerCode() {
            return dealerCode;
        }

        public void setDealerCode(String dealerCode) {
            this.dealerCode = dealerCode;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsBot() {
            return isBot;
        }

        public void setIsBot(String isBot) {
            this.isBot = isBot;
        }

        /**
         * Formats amount with StringUtils.format2 and, for most states, wraps it in a font tag
         * whose colour depends on state; several states share a colour, such as 3 and 9. State 10
         * gets a sign instead of a colour: direction 0 gives a plus and any other value a minus,
         * so state 10 with direction 1 yields a minus followed by the formatted amount. States
         * without a case, such as 6 or 11, return the formatted amount alone.
         */
        public String getStateStr() {
            String origin;
            switch (state) {
                case 0://注册
                    origin = "<font color=\"#E5C25F\">" + StringUtils.format2(amount) + "</font>";
                    break;
                case 1://可用
                    origin = "<font color=\"#3455C0\">" + StringUtils.format2(amount) + "</font>";
                    break;
                case 2://冻结
                    origin = "<font color=\"#3A56AC\">" + StringUtils.format2(amount) + "</font>";
                    break;
                case 3://兑现
                    origin = "<font color=\"#216821\">" + StringUtils.format2(amount) + "</font>";
                    break;
                case 4://冲红
                    origin = "<font color=\"#E3CD91\">" + StringUtils.format2(amount) +"</font>";
                    break;
                case 5://过期
                    origin = "<font color=\"#E3CD91\">" + StringUtils.format2(amount) + "</font>";
                    break;
                case 7://退回
                    origin = "<font color=\"#3A56AC\">" + StringUtils.format2(amount) + "</font>";
                    break;
                case 8://扫一扫录入
                    origin = "<font color=\"#3455C0\">" + StringUtils.format2(amount) + "</font>";
                    break;
                case 9:
                    origin = "<font color=\"#216821\">" + StringUtils.format2(amount) + "</font>";
                    break;
                case 10://调整金额vo：类型-金额-加减
                    origin = (direction == 0 ? "+" : "-") + StringUtils.format2(amount);
                    break;
                case 20://现金兑现
                    origin = "<font color=\"#3455C0\">" + StringUtils.format2(amount) + "</font>";
                    break;
                default:
                    origin = StringUtils.format2(amount);
                    break;
            }
            return origin;
        }

        /**
         * State 8, or an isBot of "0" compared ignoring case, gives the box code label. Every
         * other item, including one with a null or empty isBot, gets the bottle code label.
         */
        public String getCodeName() {
            if (state == 8 || (!TextUtils.isEmpty(isBot) && isBot.equalsIgnoreCase("0"))) {
                return "箱码";
            } else {
                return "瓶码";
            }

        }

        /**
         * fromSource 1 gives a coloured in-progress label and 2 a coloured completed label. Any
         * other value returns an empty string, not null.
         */
        public String getRemark() {
            String remark = "";
            if (fromSource == 1) {
                remark = "<font color=\"#3A56AC\">兑现中</font>";
            } else if (fromSource == 2) {
                remark = "<font color=\"#216821\">已兑现</font>";
            }
            return remark;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public double getUseAmount() {
            return useAmount;
        }

        public void setUseAmount(double useAmount) {
            this.useAmount = useAmount;
        }

        public double getFreezeAmount() {
            return freezeAmount;
        }

        public void setFreezeAmount(double freezeAmount) {
            this.freezeAmount = freezeAmount;
        }
    }

    /**
     * Narrows the tag holder's query condition to String values. key and value are fields
     * inherited from TagViewHolder.QueryCondition.
     */
    public class QueryCondition extends TagViewHolder.QueryCondition<String> {
        public void setKey(int key) {
            this.key = key;
        }

        @Override
        public String getValue() {
            return value;
        }

        public void setValue(String value) {

            this.value = value;
        }
    }
}
