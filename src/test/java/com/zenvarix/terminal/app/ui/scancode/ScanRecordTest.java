/*
 * Robolectric tests drive the scan record screens and the missed-scan detail screen. The record
 * screens are checked for monthly totals, paging, filters by box code, product type and drawer
 * tags, the home menu choice, and the product page link. month and pick open a picker dialog, turn
 * its NumberPicker wheels and confirm. lastWindow finds the newest window, popups included, by
 * reading WindowManagerGlobal's view list through reflection. Both record screens share the same
 * view ids, so the same helpers drive either one.
 */
package com.zenvarix.terminal.app.ui.scancode;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.biz.http.cache.HttpUrlCache;
import com.biz.util.IntentBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.groupscan.GScanCodeRecordFragment;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.ui.industrial.IndustrialNetDetailFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.familyFeast.FamilyFeastTest.row;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.click;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.open;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    /** Chooses a month (1-12) in the month picker the screen's month box opens. */
    public static void month(Activity screen, int year, int month) {
        // Months are passed as 1-12, but the wheel counts from 0; for example, month 12 becomes
        // wheel value 11.
        pick(screen.findViewById(R.id.cb_time), year, month - 1);
    }

    /** Turns the wheels of the picker the view opens to the values (months from 0), and confirms. */
    public static void pick(View opener, int... values) {
        // click opens the picker and idles; the wheels are then collected in tree order, and wheel
        // i gets values[i].
        click(opener);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker, wheels);
        // Wheels beyond the values given are left alone; fewer wheels than values makes wheels.get
        // throw.
        for (int i = 0; i < values.length; i++) {
            turn(wheels.get(i), values[i]);
        }
        click(picker, "确定");
    }

    /**
     * Children of a NumberPicker are not searched, so each wheel is added once.
     */
    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // NumberPicker.setValue doesn't notify its listener, so the shadow's stored listener is
        // called by hand with the old and new values; a wheel without a listener throws a
        // NullPointerException here.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** The window shown last (a popup's too). */
    @SuppressWarnings("unchecked")
    static View lastWindow() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // The singleton's mViews list holds every window root added, including popup windows that
        // ShadowDialog doesn't see.
        List<View> shown = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
        // The newest window is the last one added; an empty list throws.
        return shown.get(shown.size() - 1);
    }

    private static String scanned(Activity records) {
        // textView4 holds the count of scanned boxes.
        return ((TextView) records.findViewById(R.id.textView4)).getText().toString();
    }

    private static int count(Activity records) {
        // The row count comes from the list's adapter, not from the rows laid out.
        return ((RecyclerView) records.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    @Test
    public void recordsOfAMonthShowTotalsAndPageUntilAShortPage() {
        Activity records = open(IntentBuilder.Builder(), ScanCodeRecordFragment.class);
        month(records, 2026, 12);
        // the month's boxes, 6 bottles each
        assertEquals("25", scanned(records));
        assertEquals("150", ((TextView) records.findViewById(R.id.textView8)).getText().toString());
        assertTrue(rows(records.findViewById(R.id.list)).contains("BX80000001|"));
        // The first page holds 20 rows.
        assertEquals(20, count(records));
        // a full page (Config.PAGE_SIZE rows, as many as were asked for): the next is appended
        SmartRefreshLayout refresh = records.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadmore());
        idle();
        // The appended page adds 5 rows: 20 + 5 = 25.
        assertEquals(25, count(records));
        // the second page had 5 rows: no third one is asked for
        assertFalse(refresh.autoLoadmore());
        // another month starts again from its first page
        month(records, 2026, 11);
        // The other month has one row, reloaded from its first page.
        assertEquals(1, count(records));
    }

    @Test
    public void aKindChosenAfterAnotherPageShowsItsFirstPage() throws Exception {
        // The same steps run on both record screens.
        for (Class<? extends android.support.v4.app.Fragment> screen : java.util.Arrays.asList(ScanCodeRecordFragment.class,
                com.zenvarix.terminal.app.ui.scancode.mzt.ScanCodeRecordFragment.class)) {
            Activity records = open(IntentBuilder.Builder(), screen);
            month(records, 2026, 12);
            assertTrue(((SmartRefreshLayout) records.findViewById(R.id.refreshLayout)).autoLoadmore());
            idle();
            assertEquals(25, count(records));
            click(records.findViewById(R.id.tv_product_type));
            // Picking the second category in the popup reloads from the first page, so the 25 rows
            // from two pages drop to 5.
            click(row(lastWindow(), 1));
            // The screen's class name is the failure message, showing which of the two screens
            // failed.
            assertEquals(screen.getName(), 5, count(records));
        }
    }

    @Test
    public void recordsFilterByMonthBoxCodeAndProductType() throws Exception {
        Activity records = open(IntentBuilder.Builder(), ScanCodeRecordFragment.class);
        month(records, 2026, 11);
        assertEquals(1, count(records));
        // The scanned count matches the rows of the chosen month.
        assertEquals("1", scanned(records));
        assertTrue(rows(records.findViewById(R.id.list)).contains("BX80001101|"));

        month(records, 2026, 12);
        ((TextView) records.findViewById(R.id.edit_search)).setText("BX80000003");
        // btn_right runs the search with the typed box code.
        click(records.findViewById(R.id.btn_right));
        assertEquals(1, count(records));
        assertEquals("1", scanned(records));
        assertTrue(rows(records.findViewById(R.id.list)).contains("BX80000003|"));

        // After btn_lift, picking the category gives the same five rows as the category filter
        // alone, so the box code no longer narrows them.
        click(records.findViewById(R.id.btn_lift));
        click(records.findViewById(R.id.tv_product_type));
        // the second category (浓香系列) has one product, whose code is sent at once
        View popup = lastWindow();
        click(row(popup, 1));
        assertEquals(5, count(records));
        assertEquals("5", scanned(records));
        assertTrue(rows(records.findViewById(R.id.list)).contains("42度浓香500ml"));
        // the drawer's scan status and operator narrow the rows and their count alike
        tag(records, "scanHolder", "异常");
        // Both the row count and the scanned count become 1.
        assertEquals(1, count(records));
        assertEquals("1", scanned(records));
        // btn_lift is tapped again before the operator tag is chosen.
        Screens.click(records.findViewById(R.id.btn_lift));
        tag(records, "operaterHolder", "张店主");
        // The operator tag leaves 4 rows and a count of 4.
        assertEquals(4, count(records));
        assertEquals("4", scanned(records));
    }

    /** Taps a tag of a filter row of the drawer, then its confirm button. */
    private static void tag(Activity records, String holder, String text) {
        // Screens.field reads the fragment's holder field, which must be a BaseViewHolder; the tag
        // is tapped by its text inside that holder's view, and btn_right then confirms.
        MainScreenSteps.tap(((com.chad.library.adapter.base.BaseViewHolder) Screens.field(AppRule.fragment(records), holder)).itemView, text);
        Screens.click(records.findViewById(R.id.btn_right));
    }

    @Test
    public void anOwnerChoosesTheScanRecordsOrTheGroupScanRecordsFromTheHomeMenu() {
        // Logs in through the main screen and shows its home tab.
        MainActivity main = MainScreenSteps.main("13800000001", "pass8000");
        View home = MainScreenSteps.tab(main, HomeFragmentNew.class).getView();
        // The menu entry opens a dialog with two choices; each choice starts a different record
        // screen.
        MainScreenSteps.tap(home, "扫描记录");
        MainScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "扫码记录");
        // started reports which fragment class the main activity last started.
        assertEquals(com.zenvarix.terminal.app.ui.scancode.mzt.ScanCodeRecordFragment.class, MainScreenSteps.started(main));
        MainScreenSteps.tap(home, "扫描记录");
        MainScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "团购扫码记录");
        assertEquals(GScanCodeRecordFragment.class, MainScreenSteps.started(main));
    }

    @Test
    public void pilotRecordsShowTheSameTotals() throws Exception {
        // a kind with two products asks which one
        MainScreenSteps.serve(app, "scanProducts", new com.google.gson.JsonParser().parse(
                "[{type:'1',name:'酱香系列',products:[{code:'P001',name:'53度酱香500ml'},{code:'P003',name:'53度酱香1000ml'}]}]"));
        // With the served kind holding two products, choosing it must ask which product.
        Activity records = open(IntentBuilder.Builder(), com.zenvarix.terminal.app.ui.scancode.mzt.ScanCodeRecordFragment.class);
        month(records, 2026, 12);
        assertEquals("25", scanned(records));
        assertTrue(rows(records.findViewById(R.id.list)).contains("BX80000001"));
        click(records.findViewById(R.id.tv_product_type));
        click(row(lastWindow(), 0));
        // The product choice is a dialog, so its rows are read from the latest dialog's decor
        // view.
        String products = rows(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(products, products.contains("53度酱香500ml|") && products.contains("53度酱香1000ml|"));
    }

    @Test
    public void aRecordOpensTheProductPageTheProductHostGives() {
        // The product link host is set to the test server's URL, so product pages load from it.
        System.setProperty("industrial.net.url", System.getProperty(HttpUrlCache.KEY_SERVER_URL));
        try {
            Activity records = open(IntentBuilder.Builder(), ScanCodeRecordFragment.class);
            month(records, 2026, 12);
            // The product link icon of the first row is tapped.
            click(row(records.findViewById(R.id.list), 0).findViewById(R.id.iv_factory_net));
            Activity page = next(records);
            assertTrue(texts(page.getWindow().getDecorView()).contains("产品详情|"));
            WebView web = (WebView) AppRule.<IndustrialNetDetailFragment>fragment(page).getView();
            // The loaded URL is built from the host and the row's product code, P001.
            assertEquals("http://127.0.0.1/product/P001.html", shadowOf(web).getLastLoadedUrl());
            // a box of another product opens that product's page
            month(records, 2026, 11);
            click(row(records.findViewById(R.id.list), 0).findViewById(R.id.iv_factory_net));
            web = (WebView) AppRule.<IndustrialNetDetailFragment>fragment(next(records)).getView();
            // The other month's box belongs to product P002, and its own page is loaded.
            assertEquals("http://127.0.0.1/product/P002.html", shadowOf(web).getLastLoadedUrl());
        } finally {
            // The property is cleared even when an assertion fails, so it can't affect the tests
            // that follow.
            System.clearProperty("industrial.net.url");
        }
    }

    @Test
    public void missedScanApplicationShowsItsBoxesAndVerdicts() {
        // KEY_KEY carries the application code whose detail is loaded.
        Activity detail = open(IntentBuilder.Builder().putExtra("KEY_KEY", "MS0001"), MissScanInfoFragment.class);
        assertEquals("审批通过", ((TextView) detail.findViewById(R.id.tv_apply_type)).getText().toString());
        assertEquals("八千号便利店", ((TextView) detail.findViewById(R.id.tv_terminal_name)).getText().toString());
        assertTrue(rows(detail.findViewById(R.id.recycler_view)).contains("BX80010009"));
        // Rows show both the box codes and each box's verdict.
        assertTrue(rows(detail.findViewById(R.id.recycler_view)).contains("通过"));
    }
}
