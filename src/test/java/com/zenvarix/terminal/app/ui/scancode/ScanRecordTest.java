package com.zenvarix.terminal.app.ui.scancode;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.industrial.IndustrialNetDetailFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.open;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanRecordTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    @Test
    public void recordsShowTotalsAndLoadTheNextPageWhileAPageIsFull() {
        Activity records = open(IntentBuilder.Builder(), ScanCodeRecordFragment.class);
        assertEquals("40", ((TextView) records.findViewById(R.id.textView4)).getText().toString());
        assertEquals("240", ((TextView) records.findViewById(R.id.textView8)).getText().toString());
        assertTrue(rows(records.findViewById(R.id.list)).contains("BX80000001|"));
        assertEquals(20, ((android.support.v7.widget.RecyclerView) records.findViewById(R.id.list)).getAdapter().getItemCount());
        // the page was full (20 rows), so the next one is asked for and appended
        assertTrue(((SmartRefreshLayout) records.findViewById(R.id.refreshLayout)).autoLoadmore());
        idle();
        assertEquals(40, ((android.support.v7.widget.RecyclerView) records.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void pilotRecordsShowTheSameTotals() {
        Activity records = open(IntentBuilder.Builder(), com.zenvarix.terminal.app.ui.scancode.mzt.ScanCodeRecordFragment.class);
        assertEquals("40", ((TextView) records.findViewById(R.id.textView4)).getText().toString());
        assertTrue(rows(records.findViewById(R.id.list)).contains("BX80000001"));
    }

    @Test
    public void productPageOfAScannedBoxShowsItsAddress() {
        Activity page = open(IntentBuilder.Builder().putExtra("KEY", "http://127.0.0.1/p/BX80000001"), IndustrialNetDetailFragment.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("产品详情|"));
        WebView web = (WebView) ((IndustrialNetDetailFragment) AppRule.fragment(page)).getView();
        assertEquals("http://127.0.0.1/p/BX80000001", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void missedScanApplicationShowsItsBoxesAndVerdicts() {
        Activity detail = open(IntentBuilder.Builder().putExtra("KEY_KEY", "MS0001"), MissScanInfoFragment.class);
        assertEquals("审批通过", ((TextView) detail.findViewById(R.id.tv_apply_type)).getText().toString());
        assertEquals("八千号便利店", ((TextView) detail.findViewById(R.id.tv_terminal_name)).getText().toString());
        assertTrue(rows(detail.findViewById(R.id.recycler_view)).contains("BX80010009"));
        assertTrue(rows(detail.findViewById(R.id.recycler_view)).contains("通过"));
    }
}
