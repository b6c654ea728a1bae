/*
 * Opens a prize screen whose fragment depends on the logged-in user's company code.
 */
package com.zenvarix.terminal.app.ui.activity.bottom;

import android.support.v4.app.Fragment;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.awardcard.AwardRecordFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterFragment;

import java.lang.ref.WeakReference;

class RedeemPrizeAction implements IButtonAction {
    @Override
    public void executeAction(Fragment context) {
        WeakReference<Fragment> fragmentWeakReference = new WeakReference<>(context);
        // Only the code "8000", compared ignoring case, opens AwardCenterFragment; every other
        // code opens AwardRecordFragment. The user info and its companyCode must be non-null here,
        // or this line throws NullPointerException.
        if (UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")) {
            IntentBuilder.Builder().startParentActivity(fragmentWeakReference.get().getActivity(), AwardCenterFragment.class);
        } else {
            IntentBuilder.Builder().startParentActivity(fragmentWeakReference.get().getActivity(), AwardRecordFragment.class);
        }
    }
}
