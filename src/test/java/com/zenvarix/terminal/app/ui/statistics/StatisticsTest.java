/*
 * Checks the liquor protocol statistics screen under Robolectric: which products and counts it
 * lists as a date range, the product picker and a scanned box code narrow it. day() and wheels()
 * set dates through the date dialog's wheels, and the scan result is handed straight to the
 * screen's fragment.
 */
package com.zenvarix.terminal.app.ui.statistics;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.open;
import static com.zenvarix.terminal.app.ui.Screens.root;
import static com.zenvarix.terminal.app.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StatisticsTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        // toBlocking().first() waits for the login to finish, so each test starts signed in.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    /** Picks a day in the date picker the view opens. */
    private static void day(Activity screen, int view, int year, int month, int day) {
        // Clicking the date field opens the dialog; its wheels are gathered from the dialog's
        // whole view tree and taken as year, month, day in tree order.
        Screens.click(screen.findViewById(view));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker, wheels);
        // The month wheel of a spinner date picker counts from 0, so December, passed as 12, is
        // set as 11.
        int[] values = {year, month - 1, day};
        for (int i = 0; i < values.length; i++) {
            int old = wheels.get(i).getValue();
            wheels.get(i).setValue(values[i]);
            // NumberPicker.setValue does not notify the listener, so the listener is called by
            // hand with the old and new value for the dialog to see the change.
            shadowOf(wheels.get(i)).getOnValueChangeListener().onValueChange(wheels.get(i), old, values[i]);
        }
        Screens.click(Screens.withText(picker, "确定"));
    }

    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        }
        // Depth-first, parents before children, so wheels come in layout order; for a view that is
        // not a ViewGroup the loop stops at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void openBottleStatisticsByProductTypeAndScannedBoxCode() {
        // home menu ZD_stat
        Activity host = open(IntentBuilder.Builder(), ProtocolProductFragment.class);
        tap(host, "白酒产品协议");
        Activity stat = next(host);
        String shown = texts(root(stat));
        assertTrue(shown, shown.contains("示例白酒A") && shown.contains("示例白酒B") && !shown.contains("示例啤酒")
                && shown.contains("|2|1|"));
        // the bottles opened from the start to the end date, and their counts
        day(stat, R.id.tv_date1, 2026, 12, 1);
        day(stat, R.id.tv_date2, 2026, 12, 17);
        shown = texts(root(stat));
        // From 1 to 17 December only A remains, its counts now 1 and 1.
        assertTrue(shown, shown.contains("示例白酒A") && !shown.contains("示例白酒B") && shown.contains("|1|1|"));
        // B falls outside that range, so the start moves back to 1 November before the product
        // filter below is expected to show it.
        day(stat, R.id.tv_date1, 2026, 11, 1);
        // the product picker lists the products of the type
        Screens.click(stat.findViewById(R.id.edit_search));
        // Picks a product row in the picker dialog; the list then holds B only.
        Screens.click(FamilyFeastTest.row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 1));
        shown = texts(stat.findViewById(R.id.list));
        assertTrue(shown, shown.contains("示例白酒B") && !shown.contains("示例白酒A"));
        // 箱码查询 offers 扫码 or 手动输入; 扫码 opens the scan screen for its result
        tap(stat, "箱码查询");
        MainScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "扫码");
        // The scan screen is started for a result with request code 3333, the code the result is
        // handed back with below.
        assertEquals(3333, shadowOf(stat).getNextStartedActivityForResult().requestCode);
        // the box code comes back from the scan screen (typed in there)
        Intent scanned = new Intent().putExtra("KEY_DATA", "BX80000052");
        // The result goes to the fragment directly with the box code in KEY_DATA, and idle() lets
        // the query it starts finish before the text is read.
        fragment(stat).onActivityResult(3333, Activity.RESULT_OK, scanned);
        idle();
        shown = texts(root(stat));
        assertTrue(shown, shown.contains("示例白酒B") && !shown.contains("示例白酒A"));
    }
}
