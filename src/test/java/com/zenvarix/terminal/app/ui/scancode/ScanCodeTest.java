/*
 * Robolectric tests drive box scanning, the mzt scan screen, prize card redemption and query mode.
 * Scans are fed in by calling onScanQRCodeSuccess on the fragment, then idle lets the result
 * appear. The static helpers here (open, tdialog, dialogText, rows, click, locate) are also
 * imported by other test classes. The tests check toasts, dialog texts and laid-out list rows,
 * plus the records the rule's server keeps. locate must run before a screen opens, so the last
 * known GPS fix is already set.
 */
package com.zenvarix.terminal.app.ui.scancode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    /** Opens a screen the way its caller does, from a plain activity. */
    public static Activity open(IntentBuilder builder, Class<? extends Fragment> screen) {
        // setupActivity creates and resumes the plain activity, so it can start the screen.
        Activity from = Robolectric.setupActivity(Activity.class);
        builder.startParentActivity(from, screen);
        return next(from);
    }

    /** The TDialog a screen shows last. */
    public static TDialog tdialog(Activity host) {
        // Fragments are walked in manager order and the last TDialog is kept; with none, null
        // comes back, and callers that call getView on it throw a NullPointerException.
        TDialog last = null;
        for (Fragment f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (f instanceof TDialog) {
                last = (TDialog) f;
            }
        }
        return last;
    }

    /** The texts of the dialog shown last. */
    public static String dialogText() {
        // If no dialog has been shown, getLatestDialog gives null and this throws.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The texts of a list's rows, laid out on a phone-sized area. */
    public static String rows(View list) {
        // The list is measured and laid out at exactly 1080×4000 px, so its rows are bound before
        // their texts are read; rows below 4000 px may not be laid out and would be missing from
        // the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }

    /** Clicks the last view under root that shows this text. */
    public static void click(View root, String text) {
        // The failure message lists all texts under root, to show what was there instead.
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        click(found);
    }

    /**
     * Depth-first search in which a later match replaces an earlier one, so with two "确定" buttons
     * the one further down the tree wins; only exact, whole-text equality counts.
     */
    private static View find(View view, String text) {
        View found = null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View inner = find(((ViewGroup) view).getChildAt(i), text);
                // A child branch with no match keeps the match found so far.
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    public static void click(View view) {
        // idle after the click lets the work it starts finish before the caller checks anything.
        labelled(view).performClick();
        idle();
    }

    /** The device's position and the address its geocoder gives. */
    public static void locate(String address) {
        // The fix is a GPS location at latitude 39.9, longitude 116.4, and the given address goes
        // in its extras under "address".
        Context context = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // Gives the fix a non-zero timestamp.
        fix.setTime(1);
        Bundle extras = new Bundle();
        extras.putString("address", address);
        fix.setExtras(extras);
        // The fix is stored as the last known GPS location of the shadowed LocationManager; the
        // scan test later expects the same address and latitude in the saved record.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void scanTypeReviewAndSubmitBoxesIntoStock() {
        // The location is set before the screen opens.
        locate("示例市中心路1号");
        Activity scan = open(IntentBuilder.Builder(), InputScanCodeFragment.class);
        InputScanCodeFragment screen = fragment(scan);
        screen.onScanQRCodeSuccess("BX80010001");
        idle();
        assertEquals("已成功扫码一箱53度酱香500ml", ShadowToast.getTextOfLatestToast());
        // Scanning the same box code a second time shows the no-repeat dialog instead of counting
        // it.
        screen.onScanQRCodeSuccess("BX80010001");
        idle();
        assertTrue(dialogText().contains(scan.getString(R.string.text_no_repeat)));
        // typed in by hand
        click(scan.findViewById(R.id.btn_1));
        // btn_1 opens the manual input TDialog, found as the last TDialog on the screen.
        TDialog input = tdialog(scan);
        ((TextView) input.getView().findViewById(R.id.editText1)).setText("BX80010002");
        click(input.getView(), "确定");
        // Two boxes are counted: the scanned one and the typed one; the duplicate scan didn't add
        // to the count.
        assertEquals("2", ((TextView) scan.findViewById(R.id.tv_number)).getText().toString());

        click(scan.findViewById(R.id.btn_2));
        // btn_2 moves on to the review screen.
        Activity detail = next(scan);
        // The receiving address expected here is the located address followed by the store's name.
        assertEquals("示例市中心路1号八千号便利店", ((TextView) detail.findViewById(R.id.et_address)).getText().toString());
        // The two boxes of the same product are grouped into one row with count 2.
        assertTrue(rows(detail.findViewById(R.id.list)).contains("53度酱香500ml|2箱"));
        click(detail.findViewById(R.id.btn_2));
        click(tdialog(detail).getView(), "确定");

        // one record of each box submitted
        JsonArray records = app.server.state("scanRecords").getAsJsonArray();
        // The two submitted boxes are the last two records, in scan order, so size() - 2 is the
        // scanned box.
        JsonObject saved = records.get(records.size() - 2).getAsJsonObject();
        assertEquals("BX80010001", saved.get("boxCode").getAsString());
        assertEquals("示例市中心路1号", saved.get("address").getAsString());
        assertEquals("示例市中心路1号八千号便利店", saved.get("receivingAddress").getAsString());
        // The last record, the hand-typed box, is saved with inputType 1.
        assertEquals(1, records.get(records.size() - 1).getAsJsonObject().get("inputType").getAsInt());
        Activity result = next(detail);
        // The result screen shows the count of boxes submitted.
        assertEquals("2", ((TextView) result.findViewById(R.id.textView1)).getText().toString());
        String shown = rows(result.findViewById(R.id.list));
        // Both new box codes are listed, and the seeded code BX80000002 is not.
        assertTrue(shown, shown.contains("BX80010001|张店主|箱码入库|") && shown.contains("BX80010002|") && !shown.contains("BX80000002"));
    }

    @Test
    public void pilotScanAsksForLocationServiceThenSavesTheCodesOfAnActivity() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers turned off, opening the screen must show the
        // prompt to turn on location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity off = open(IntentBuilder.Builder(), com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment.class);
        assertTrue(dialogText().contains(off.getString(R.string.text_open_gps_)));

        locate("示例市中心路1号");
        // GPS is turned back on only after the fix is set, so the second screen finds both.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // KEY1 false and the activity id ACT01 are passed to the screen.
        Activity scan = open(IntentBuilder.Builder().putExtra("KEY1", false).putExtra("KEY_ID", "ACT01"),
                com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment.class);
        com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment screen = fragment(scan);
        screen.onScanQRCodeSuccess("BX80020001");
        idle();
        assertEquals("已成功扫码一箱42度浓香500ml", ShadowToast.getTextOfLatestToast());
        click(scan.findViewById(R.id.btn_2));
        Activity detail = next(scan);
        assertTrue(rows(detail.findViewById(R.id.list)).contains("BX80020001|活动产品|"));
        click(detail.findViewById(R.id.btn_2));
        click(tdialog(detail).getView(), "确定");

        JsonArray records = app.server.state("scanRecords").getAsJsonArray();
        // With a single box scanned, the newest record is that box.
        JsonObject saved = records.get(records.size() - 1).getAsJsonObject();
        assertEquals("BX80020001", saved.get("boxCode").getAsString());
        // The saved latitude is the one locate put in the fix, compared within 1e-6.
        assertEquals(39.9, saved.get("latitude").getAsDouble(), 1e-6);
        Activity result = next(detail);
        assertTrue(texts(result.getWindow().getDecorView()).contains("本次扫码结果|"));
        // The result lists the product with a count of 1.
        assertTrue(rows(result.findViewById(R.id.list)).contains("42度浓香500ml|1|"));
    }

    @Test
    public void prizeCardIsCheckedAndRedeemedInRedemptionMode() {
        // KEY1 true starts redemption mode, where the manual input button is hidden.
        Activity scan = open(IntentBuilder.Builder().putExtra("KEY1", true), InputScanCodeFragment.class);
        assertEquals(View.GONE, scan.findViewById(R.id.btn_1).getVisibility());
        InputScanCodeFragment screen = fragment(scan);
        // This lowercase card code is answered with the invalid-or-redeemed dialog.
        screen.onScanQRCodeSuccess("jk9999");
        idle();
        assertTrue(dialogText().contains("兑奖卡无效或已兑换"));

        // A valid card shows a TDialog saying which product can be redeemed.
        screen.onScanQRCodeSuccess("JK0001");
        idle();
        assertTrue(texts(tdialog(scan).getView()).contains("可兑换53度酱香500ml一瓶"));
        click(tdialog(scan).getView(), "确定");
        // Confirming stores one redemption with the card code and its smpCode.
        JsonObject redeemed = app.server.state("scanPrizeRedeems").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("JK0001", redeemed.get("cardCode").getAsString());
        assertEquals("T8000001", redeemed.get("smpCode").getAsString());
        // After redeeming, the dialog offers to go on redeeming.
        assertTrue(texts(tdialog(scan).getView()).contains(scan.getString(R.string.text_goon_redeem)));
    }

    @Test
    public void queryModeHandsTheRawCodeBack() {
        // Opened with KEY 1977, the screen finishes with RESULT_OK and returns the raw scanned
        // text under KEY_DATA, whatever its form.
        Activity scan = open(IntentBuilder.Builder().putExtra("KEY", 1977), InputScanCodeFragment.class);
        InputScanCodeFragment screen = fragment(scan);
        screen.onScanQRCodeSuccess("BX-ANY");
        idle();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("BX-ANY", shadowOf(scan).getResultIntent().getStringExtra("KEY_DATA"));
    }
}
