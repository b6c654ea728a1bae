/*
 * Robolectric tests drive the red packet screen and its detail screen. They check the amounts per
 * company, rows changing with the picked month, and paging ten rows at a time. The h2000dp
 * qualifier makes the device 2000dp tall, so long lists have room to lay out. Each test logs in
 * and opens the screen through Screens.open. toolbarRight moves to the detail screen, and
 * ScanRecordTest.month picks a month there.
 */
package com.zenvarix.terminal.app.ui.redpack;

import android.app.Activity;

import android.support.v7.widget.RecyclerView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.MainScreenSteps.serve;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.open;
import static com.zenvarix.terminal.app.ui.Screens.root;
import static com.zenvarix.terminal.app.ui.Screens.toolbarRight;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static com.zenvarix.terminal.app.ui.scancode.ScanRecordTest.month;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RedPackageTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    @Test
    public void redPacketsShowEachCompanyAndTheDetailOfTheShownTab() {
        // home menu ZD_HB
        Activity host = open(IntentBuilder.Builder(), MyRedPackageFragmentNew.class);
        // The root view's texts are joined with "|" separators.
        String shown = texts(root(host));
        // Both company names must appear next to each other, each with one of the two amounts.
        assertTrue(shown, shown.contains("甲公司|乙公司") && shown.contains("120.50") && shown.contains("30.00"));
        toolbarRight(host);
        // The toolbar's right action starts the detail screen, which next picks up.
        Activity detail = next(host);
        // month takes the month as 1-12 and turns it into the picker's 0-based value before
        // confirming.
        month(detail, 2026, 12);
        String rows = texts(root(detail));
        // Only the picked month's rows must show: one box with its code kind and amount, and
        // neither of the other two codes.
        assertTrue(rows, rows.contains("BX80000001") && rows.contains("瓶码") && rows.contains("79.50 元")
                && !rows.contains("BX90000001") && !rows.contains("BX80000003"));
        // another month shows that month's rows
        month(detail, 2026, 11);
        rows = texts(root(detail));
        // After switching month, the earlier month's box is gone.
        assertTrue(rows, rows.contains("BX80000003") && !rows.contains("BX80000001"));
    }

    @Test
    public void redPacketDetailPagesTenRowsAfterTheLastOneShown() {
        // Reads the server's seeded detail state; the rows to copy are the itemVos of its first
        // header.
        JsonArray headers = app.server.state("rightsDetail").getAsJsonArray();
        JsonArray seeded = headers.get(0).getAsJsonObject().getAsJsonArray("itemVos");
        // For i from 10 to 19, ten rows are added with ids 10-19; for example, i = 19 gives
        // barcode "BX800000" + 19 = "BX80000019".
        for (int i = 10; i < 20; i++) {
            // Each copy is deep, so changing id and barCode doesn't touch the seeded row or
            // earlier copies.
            JsonObject row = seeded.get(0).getAsJsonObject().deepCopy();
            row.addProperty("id", i);
            row.addProperty("barCode", "BX800000" + i);
            seeded.add(row);
        }
        // The grown header list is handed back, so the screen loads the enlarged detail.
        serve(app, "rightsDetail", headers);
        Activity host = open(IntentBuilder.Builder(), MyRedPackageFragmentNew.class);
        toolbarRight(host);
        Activity detail = next(host);
        month(detail, 2026, 12);
        RecyclerView list = detail.findViewById(R.id.list);
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getItemCount());
        // autoLoadmore must report that it started a load, and idle then lets that page arrive.
        assertTrue(((SmartRefreshLayout) detail.findViewById(R.id.refreshLayout)).autoLoadmore());
        idle();
        // the December rows after the tenth: the two left, none twice
        assertEquals(12, list.getAdapter().getItemCount());
        // The last added code must be among the rows, so the second page reaches the end of the
        // list.
        assertTrue(rows(list), rows(list).contains("BX80000019"));
    }
}
