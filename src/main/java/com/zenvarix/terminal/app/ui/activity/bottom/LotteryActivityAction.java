/*
 * Opens LotteryWebActivity for one activity, passing the activity code under the extra key KEY and
 * the activity name under KEY_VALUE.
 */
package com.zenvarix.terminal.app.ui.activity.bottom;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenvarix.terminal.app.ui.activity.LotteryWebActivity;

import java.lang.ref.WeakReference;

class LotteryActivityAction implements IButtonAction {
    private String activityName;
    private String activityCode;

    public LotteryActivityAction(String title, String id) {
        activityName = title;
        activityCode = id;
    }

    @Override
    public void executeAction(Fragment context) {
        // The fragment must still be attached when this runs, because getActivity supplies the
        // intent's context and startActivity is called on the fragment.
        WeakReference<Fragment> fragmentWeakReference = new WeakReference<>(context);
        Intent intent = new Intent(fragmentWeakReference.get().getActivity(), LotteryWebActivity.class);
        intent.putExtra("KEY", activityCode);
        intent.putExtra("KEY_VALUE", activityName);
        fragmentWeakReference.get().startActivity(intent);
    }
}
