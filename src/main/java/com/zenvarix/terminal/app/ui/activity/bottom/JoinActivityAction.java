/*
 * Delegates joining to the host fragment, which must be an ActivityDetailAutoFragment; any other
 * fragment type makes the cast throw ClassCastException.
 */
package com.zenvarix.terminal.app.ui.activity.bottom;

import android.support.v4.app.Fragment;

import com.zenvarix.terminal.app.ui.activity.ActivityDetailAutoFragment;

import java.lang.ref.WeakReference;

public class JoinActivityAction implements IButtonAction {
    @Override
    public void executeAction(Fragment context) {
        WeakReference<Fragment> fragmentWeakReference = new WeakReference<>(context);
        ((ActivityDetailAutoFragment) fragmentWeakReference.get()).joinActivity();
    }
}
