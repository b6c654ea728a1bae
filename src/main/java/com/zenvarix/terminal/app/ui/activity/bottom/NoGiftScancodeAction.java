/*
 * Opens the mzt InputScanCodeFragment inside its parent activity for one activity, with KEY1 set
 * to false and the activity code under KEY_ID.
 */
package com.zenvarix.terminal.app.ui.activity.bottom;

import android.support.v4.app.Fragment;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;

import java.lang.ref.WeakReference;

class NoGiftScancodeAction implements IButtonAction {
    private String activityName;
    private String activityCode;

    public NoGiftScancodeAction(String activityName, String activityCode) {
        this.activityName = activityName;
        this.activityCode = activityCode;
    }

    @Override
    public void executeAction(Fragment context) {
        WeakReference<Fragment> fragmentWeakReference = new WeakReference<>(context);
        // Unlike ScanCodeAction, the redeem flag here is fixed at false, the activity code is
        // passed on, and no pilot check chooses between fragment classes.
        IntentBuilder.Builder()
                .putExtra("KEY1", false)
                .putExtra("KEY_ID", activityCode)
                .startParentActivity(fragmentWeakReference.get().getActivity(), InputScanCodeFragment.class);
    }
}
