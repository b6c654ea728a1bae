package com.zenvarix.terminal.app.ui.redpack;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.model.UserModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RightsTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    /** Opens a screen as the menu does: IntentBuilder from the current activity. */
    static Activity open(IntentBuilder builder, Class<? extends Fragment> screen) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        builder.startParentActivity(from, screen);
        return next(from);
    }

    /** Taps the toolbar's right button of the screen a host shows. */
    static void toolbarRight(Activity host) {
        Toolbar toolbar = find(host.getWindow().getDecorView(), Toolbar.class);
        Menu menu = toolbar.getMenu();
        menu.performIdentifierAction(menu.getItem(menu.size() - 1).getItemId(), 0);
        AppRule.idle();
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void redPacketsShowEachCompanyAndTheMonthDetail() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.biz.http.HttpConfig.setLog(true);
        Activity host = open(IntentBuilder.Builder(), MyRedPackageFragmentNew.class);
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String shown = texts(host.getWindow().getDecorView());
        assertTrue(shown, shown.contains("120.50") && shown.contains("甲公司"));
        toolbarRight(host);
        Activity detail = next(host);
        String rows = texts(fragment(detail).getView());
        assertTrue(rows, rows.contains("BX80000001") && rows.contains("瓶码") && rows.contains("79.50 元"));
    }
}
