/*
 * Maps a bottom button's label to the IButtonAction that carries it out. The private enum holds
 * the fixed label texts, getByValue finds a constant by case-insensitive comparison, and getAction
 * switches on that constant, passing the activity name and code only to the actions that use them.
 */
package com.zenvarix.terminal.app.ui.activity.bottom;

public class ButtonActionFactory {
    private enum ActivityType {
        SCANCODE_ACTIVITY("扫描奖码"),
        REDEEM_PRIZE_RECORD_ACTIVITY("兑奖记录"),
        JOIN_ACTIVITY("参与活动"),
        SHARE_GIFT_ACTIVITY("分享有礼"),
        NO_GIFT_SCAN_ACTIVITY("免品扫码"),
        LOTTERY_ACTIVITY("前往抽奖");

        private String activityText;

        ActivityType(String status) {
            this.activityText = status;
        }

        public String getActivityText() {
            return activityText;
        }

        /**
         * Linear scan in declaration order; returns null when no label matches, including for a
         * null argument, since equalsIgnoreCase(null) is false.
         */
        public static ActivityType getByValue(String activityText) {
            for (ActivityType t : ActivityType.values()) {
                if (t.getActivityText().equalsIgnoreCase(activityText))
                    return t;
            }
            return null;
        }
    }

    /**
     * Callers must check for null before calling executeAction; each call builds a new action
     * instance.
     */
    public static IButtonAction getAction(String text, String activityName, String activityCode) {
        IButtonAction action = null;
        ActivityType activityType = ActivityType.getByValue(text);
        // Unknown button text has no action
        if (activityType == null) {
            return null;
        }
        switch (activityType) {
            case SCANCODE_ACTIVITY:
                action = new ScanCodeAction(activityName, activityCode);
                break;
            case JOIN_ACTIVITY:
                action = new JoinActivityAction();
                break;
            case REDEEM_PRIZE_RECORD_ACTIVITY:
                action = new RedeemPrizeAction();
                break;
            case SHARE_GIFT_ACTIVITY:
                action = new ShareAction();
                break;
            case NO_GIFT_SCAN_ACTIVITY:
                action = new NoGiftScancodeAction(activityName, activityCode);
                break;
            case LOTTERY_ACTIVITY:
                action = new LotteryActivityAction(activityName, activityCode);
                break;
            default:
                break;
        }
        return action;
    }
}
