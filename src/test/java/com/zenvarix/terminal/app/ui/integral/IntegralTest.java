/*
 * Robolectric tests of the integral screen, run at a 2000dp screen height. Before each test the
 * 8000 account logs in, and the second test logs in again as 9000. Each test opens
 * MyIntegralFragment, then opens the detail through the toolbar's right action and picks a month
 * before reading the rows. The first test also filters the detail by type through the drawer and
 * opens the mall. tapTag is public so that other tests can tap drawer tags in the same way.
 */
package com.zenvarix.terminal.app.ui.integral;

import android.app.Activity;

import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.dream.DreamCategoryFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.open;
import static com.zenvarix.terminal.app.ui.Screens.root;
import static com.zenvarix.terminal.app.ui.Screens.tap;
import static com.zenvarix.terminal.app.ui.Screens.toolbarRight;
import static com.zenvarix.terminal.app.ui.scancode.ScanRecordTest.month;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class IntegralTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        // toBlocking().first() waits for the login to emit, so the user model is filled before any
        // screen opens.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    @Test
    public void myIntegralShowsTheBalanceItsDetailAndOpensTheMall() {
        // home menu ZD_JF
        Activity host = open(IntentBuilder.Builder(), MyIntegralFragment.class);
        // The expected string relies on texts putting | between views, so it also fixes the order
        // of the three figures.
        assertTrue(texts(root(host)), texts(root(host)).contains("860.00|1000.00|140.00"));
        // The toolbar's right action starts the detail screen, which next then returns.
        toolbarRight(host);
        Activity detail = next(host);
        // Selects the month whose records the detail lists.
        month(detail, 2026, 12);
        String rows = texts(root(detail));
        assertTrue(rows, rows.contains("BX80000011") && rows.contains("兑换商品"));
        // the drawer's type keeps that type's rows
        tapTag(detail, "兑换商品");
        // btn_right applies the drawer's choice. Afterwards only rows of the tapped type remain.
        tap(detail, R.id.btn_right);
        rows = texts(root(detail));
        assertTrue(rows, rows.contains("BX80000012") && !rows.contains("BX80000011"));
        // Back on the first host, the mall entry must start DreamCategoryFragment, read here with
        // getNextStartedActivity, which removes the Intent from the queue.
        tap(host, "积分商城");
        assertEquals(DreamCategoryFragment.class, shadowOf(host).getNextStartedActivity()
                .getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
    }

    /** Taps a tag of the screen's filter drawer. */
    public static void tapTag(Activity screen, String text) {
        // Starts at the view that holds the text inside the content root and climbs its parents
        // until one has a click listener. The text must therefore sit inside a clickable ancestor.
        View tag = Screens.withText(screen.findViewById(R.id.content), text);
        while (!tag.hasOnClickListeners()) {
            tag = (View) tag.getParent();
        }
        Screens.click(tag);
    }

    @Test
    public void theOtherCompanysUserSeesItsOwnIntegralDetail() {
        // Logs in as 9000 on top of the 8000 login made before the test.
        UserModel.login("13900000002", "pass9000", "", "").toBlocking().first();
        Activity host = open(IntentBuilder.Builder(), MyIntegralFragment.class);
        toolbarRight(host);
        Activity detail = next(host);
        month(detail, 2026, 12);
        String rows = texts(root(detail));
        // The rows carry this account's points and record numbers, and none of the 8000 account's.
        assertTrue(rows, rows.contains("50.00 分") && rows.contains("BX90000011") && !rows.contains("BX80000011"));
    }
}
