/*
 * Opens a code-entry screen, choosing between two InputScanCodeFragment classes by the user's
 * pilot flag and telling the screen through KEY1 whether the activity counts as a redeem-prize
 * one.
 */
package com.zenvarix.terminal.app.ui.activity.bottom;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;

import java.lang.ref.WeakReference;

public class ScanCodeAction implements IButtonAction {
    private String activityName;
    private String activityCode;

    public ScanCodeAction(String activityName, String activityCode) {
        this.activityName = activityName;
        this.activityCode = activityCode;
    }

    @Override
    public void executeAction(Fragment context) {
        WeakReference<Fragment> fragmentWeakReference = new WeakReference<>(context);
        // The flag is true only for a non-empty name that starts with the prefix 中奖再; a null or
        // empty name, or any other prefix, gives false.
        boolean isRedeemPrize = false;
        if (!TextUtils.isEmpty(activityName) && activityName.startsWith("中奖再")) {
            isRedeemPrize = true;
        }
        // Only a value of exactly 1 picks the fragment from the mzt package; 0 or any other value
        // falls back to the one in the scancode package. Both receive the same KEY1 extra.
        int isPilot = UserModel.getInstance().getModelInfo().getIsPilot();
        if (isPilot == 1) {
            IntentBuilder.Builder()
                    .putExtra("KEY1", isRedeemPrize)
                    .startParentActivity(fragmentWeakReference.get().getActivity(), InputScanCodeFragment.class);
        } else {
            IntentBuilder.Builder()
                    .putExtra("KEY1", isRedeemPrize)
                    .startParentActivity(fragmentWeakReference.get().getActivity(), com.zenvarix.terminal.app.ui.scancode.InputScanCodeFragment.class);
        }
    }
}
