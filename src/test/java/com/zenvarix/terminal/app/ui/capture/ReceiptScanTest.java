/*
 * Drives the order receipt scan flow through Robolectric, from the orders page to the server's
 * record of what was submitted. scanner() fixes the location, grants permissions, opens the orders
 * page from the mine menu and taps its scan button, then returns the scanner host. The tests
 * switch to typed-in entry, where check() types a code and taps the check button. Results are read
 * from view texts, toasts and the submissions the rule's server keeps under mallScanSubmits. The
 * scanner's own result is handed to its fragment by hand, using a request code captured before the
 * detail screen starts.
 */
package com.zenvarix.terminal.app.ui.capture;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.tap;
import static com.zenvarix.terminal.app.ui.Screens.tap;
import static com.zenvarix.terminal.app.ui.Screens.toast;
import static com.zenvarix.terminal.app.ui.Screens.type;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.openFromMine;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.locate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order receipt scanning: my orders' 扫码 → scanner → typed-in codes → submit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ReceiptScanTest {
    /**
     * JUnit builds a new test instance, and so a new rule, for each test, so server state and the
     * clock start fresh every time.
     */
    @Rule
    public AppRule app = new AppRule();

    /** The scanner as the waiting order MO200011 (2 codes left) opens it, at a known place. */
    private static FragmentParentActivity scanner() {
        // The location is fixed before the orders open, so the submission's address and latitude
        // can be asserted exactly later.
        locate("示例市中心路1号");
        // Camera, storage and location are granted through the application shadow up front, so the
        // flow below meets no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentParentActivity orders = openFromMine("我的订单");
        // The scan label on the first order page starts the scanner as a new activity, which
        // next() returns.
        tap(com.zenvarix.terminal.app.ui.mine.order.MyOrderTest.page(orders, 0), "扫码");
        FragmentParentActivity scan = next(orders);
        assertTrue(fragment(scan) instanceof ScanCodeFragment);
        return scan;
    }

    /**
     * Does the two steps a user takes for a typed-in code, typing and then checking; callers read
     * the count, list or toast afterwards.
     */
    private static void check(Activity detail, String code) {
        type(detail, R.id.ed_input_code, code);
        tap(detail, R.id.tv_check);
    }

    @Test
    public void typedCodesAreCheckedAndSubmittedWithTheLocation() {
        FragmentParentActivity scan = scanner();
        // Before any scan the info line shows zero scanned and two allowed; that limit of two is
        // what the second test runs into.
        assertEquals("已扫码数量:0条\n可扫码数量：2条", ((TextView) scan.findViewById(R.id.tv_scan_code_info)).getText().toString());
        // the camera reads an unknown code: the status line under it tells so
        ((ScanCodeFragment) fragment(scan)).analyzeCallback.onAnalyzeSuccess(null, "6900000000000");
        // idle() lets the lookup's result reach the status line before it is read.
        idle();
        assertEquals("条码不存在", ((TextView) scan.findViewById(R.id.tv_code_status)).getText().toString());
        tap(scan, R.id.ll_hands);
        // Read now, while the detail screen's start is the pending one; it is reused at the end to
        // return the submit result.
        int submit = shadowOf(scan).peekNextStartedActivityForResult().requestCode;
        FragmentParentActivity detail = next(scan);

        // A known code counts once and is listed with its product name and normal status.
        check(detail, "6901000000011");
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_scan_count)).getText().toString());
        assertTrue(texts(detail.findViewById(R.id.list)).contains("金樽老窖|6901000000011|正常|"));
        // A repeat of the same code and an unknown code are both refused by toast, and the count
        // stays at 1 after both.
        check(detail, "6901000000011");
        assertEquals("请勿重复校验！", toast());
        check(detail, "6900000000000");
        assertEquals("条码不存在", toast());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_scan_count)).getText().toString());

        // a code two products share: the product is chosen, and the code checked again with it
        check(detail, "6901000000028");
        // A shared code opens the product chooser as another activity instead of adding a row
        // straight away.
        FragmentParentActivity choose = next(detail);
        assertTrue(fragment(choose) instanceof SelectProductFragment);
        tap(choose.findViewById(R.id.list), "红庄干红");
        // Choosing a row closes the chooser, and the code is counted under the chosen product,
        // taking the count from 1 to 2.
        assertTrue(choose.isFinishing());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_scan_count)).getText().toString());
        assertTrue(texts(detail.findViewById(R.id.list)).contains("红庄干红|6901000000028|正常|"));

        tap(detail, R.id.btn_submit);
        assertEquals("提交扫码结果成功", toast());
        // The first recorded submission lists items in check order, P101 from the first code and
        // then P201 from the chosen product, and carries the fixed location.
        JsonObject saved = app.server.state("mallScanSubmits").getAsJsonArray().get(0).getAsJsonObject();
        JsonArray items = saved.getAsJsonArray("items");
        assertEquals("P101", items.get(0).getAsJsonObject().get("productCode").getAsString());
        assertEquals("P201", items.get(1).getAsJsonObject().get("productCode").getAsString());
        assertEquals(39.9, saved.get("lat").getAsDouble(), 1e-6);
        assertEquals("示例市中心路1号", saved.get("address").getAsString());

        // the detail's success closes the scanner too
        assertTrue(detail.isFinishing());
        // (the host hands its result on to the fragment; Robolectric's receiveResult would take the
        // request code of the last host intent started, SelectProductFragment's)
        fragment(scan).onActivityResult(submit, Activity.RESULT_OK, null);
        // Once the result arrives, the scanner finishes and passes RESULT_OK on to whatever opened
        // it.
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
    }

    @Test
    public void nothingScannedIsRefusedAndTheOrdersLimitStopsTheChecks() {
        // This test never submits; its last assertion confirms the server holds no submission.
        FragmentParentActivity scan = scanner();
        tap(scan, R.id.ll_hands);
        FragmentParentActivity detail = next(scan);
        // With nothing checked, submitting only shows a refusal toast.
        tap(detail, R.id.btn_submit);
        assertEquals("请至少扫描一件有效条码商品", toast());
        // an empty code matches no product
        check(detail, "");
        assertEquals("条码不存在", toast());
        // No chooser opens for the empty code either, and the count stays at 0.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("0", ((TextView) detail.findViewById(R.id.tv_scan_count)).getText().toString());

        check(detail, "6901000000011");
        check(detail, "6901000000028");
        // The shared code opens the chooser again; picking the other product this time still
        // counts it, making two of two.
        tap(next(detail).findViewById(R.id.list), "玉液特曲");
        // With the allowance of two used up, a third code is refused with the limit toast and the
        // count stays at 2.
        check(detail, "6901000000099");
        assertEquals("已达到可扫码条数上限，无法扫码！", toast());
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_scan_count)).getText().toString());
        assertEquals(0, app.server.state("mallScanSubmits").getAsJsonArray().size());
    }
}
