/*
 * Robolectric tests of the one-key storage screens: a tab page of deliveries to sign and signed
 * ones, box-code dialogs, scanning boxes into a delivery, and signing it in with the device
 * location. The KnownAddress shadow makes Geocoder report itself present and return one fixed
 * address line for any coordinates. The @Before step logs in, grants fine location and sets a GPS
 * last known location, so the sign-in screen can fill its addresses. The click helper asserts the
 * view is shown, moves the clock one second and taps it; page pulls a tab's list from the host
 * fragment's child fragments. After signing, the server's storageDeliveries state is checked.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.integrateSale.IntegrateSaleTest.button;
import static com.zenvarix.terminal.app.ui.integrateSale.IntegrateSaleTest.lastDialog;
import static com.zenvarix.terminal.app.ui.integrateSale.IntegrateSaleTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = OneStorageTest.KnownAddress.class)
public class OneStorageTest {
    @Rule
    public AppRule app = new AppRule();

    /** The host's geocoder knows one street. */
    @Implements(Geocoder.class)
    public static class KnownAddress {
        /**
         * Reporting a geocoder as present lets callers that test isPresent() go on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "示例市中心路1号");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void loginWithAFix() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix at 31.2, 121.4 with time 1 becomes the GPS provider's last known location; only
        // fine location is granted.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        fix.setTime(1);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Taps a view that a user can see. */
    private void click(View view) {
        // Asserting isShown makes a tap on a hidden view fail instead of clicking it anyway.
        assertTrue(view.isShown());
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        labelled(view).performClick();
        idle();
    }

    private static RecyclerView page(Activity tabs, int index) {
        // The child fragment index is the tab: 0 for deliveries to sign, 1 for signed ones.
        Fragment page = fragment(tabs).getChildFragmentManager().getFragments().get(index);
        return page.getView().findViewById(R.id.list);
    }

    @Test
    public void deliveriesToSignAndSignedWithTheirBoxesAndRights() {
        Activity tabs = open(IntentBuilder.Builder(), OneStorageFragment.class);
        String pending = texts(page(tabs, 0));
        assertTrue(pending, pending.contains("JH20260001") && pending.contains("JH20260002") && !pending.contains("JH20250009"));
        String signed = texts(page(tabs, 1));
        assertTrue(signed, signed.contains("JH20250009") && signed.contains("活动入库1箱") && signed.contains("产生红包1个"));

        // Each delivery row holds its own products RecyclerView; the first product's check-detail
        // link opens the box list dialog.
        RecyclerView products = page(tabs, 0).getChildAt(0).findViewById(R.id.recycler_view);
        click(products.getChildAt(0).findViewById(R.id.tv_check_detail));
        String boxes = texts(lastDialog(tabs));
        assertTrue(boxes, boxes.contains("箱码查看") && boxes.contains("BX4001") && boxes.contains("BX4002"));
        // a delivery of two products lists the boxes of the product tapped only
        products = page(tabs, 0).getChildAt(1).findViewById(R.id.recycler_view);
        click(products.getChildAt(0).findViewById(R.id.tv_check_detail));
        boxes = texts(lastDialog(tabs));
        assertTrue(boxes, boxes.contains("BX4101") && !boxes.contains("BX4102"));

        // On the signed tab the same link opens the storage detail with each box's activity.
        products = page(tabs, 1).getChildAt(0).findViewById(R.id.recycler_view);
        click(products.getChildAt(0).findViewById(R.id.tv_check_detail));
        String detail = texts(lastDialog(tabs));
        assertTrue(detail, detail.contains("入库详情") && detail.contains("BX4901") && detail.contains("开瓶有礼"));
    }

    @Test
    public void theCompany9000UserCountsAndListsOnlyItsTerminalsDeliveries() {
        MainActivity main = MainScreenSteps.main("13900000002", "pass9000");
        View home = MainScreenSteps.tab(main, HomeFragmentNew.class).getView();
        TextView item = MainScreenSteps.find(home, "一键入库");
        // The home entry reads name|count, with 1 pending delivery for this account.
        assertEquals("一键入库|1|", texts((View) item.getParent()));
        MainScreenSteps.tap(home, "一键入库");
        Activity tabs = next(main);
        assertTrue(fragment(tabs) instanceof OneStorageFragment);
        String pending = texts(page(tabs, 0));
        assertTrue(pending, pending.contains("JH20269001") && !pending.contains("JH20260001"));
        assertFalse(texts(page(tabs, 1)).contains("JH20250009"));
    }

    @Test
    public void scannedDeliveryIsSignedIntoStorage() {
        Activity tabs = open(IntentBuilder.Builder(), OneStorageFragment.class);
        // Signed rows do not show the storage button.
        assertFalse(page(tabs, 1).getChildAt(0).findViewById(R.id.tv_one_storage).isShown());
        click(page(tabs, 0).getChildAt(0).findViewById(R.id.tv_one_storage));
        click(button(tabs, R.id.textView2));
        Activity scan = next(tabs);
        // The scan list row reads product|expected|scanned, here 2 expected and 0 scanned.
        assertTrue(texts(scan.findViewById(R.id.recycler)).contains("醇香白酒|2|0|"));

        OneStorageScanFragment camera = fragment(scan);
        // An unknown code toasts not found, yet BX4009 appears later in the saved error list.
        camera.onScanQRCodeSuccess("BX4009");
        idle();
        assertEquals("not found", ShadowToast.getTextOfLatestToast());
        // a box of another delivery
        camera.onScanQRCodeSuccess("BX4102");
        idle();
        assertEquals("not found", ShadowToast.getTextOfLatestToast());
        camera.onScanQRCodeSuccess("BX4001");
        idle();
        // With one of two boxes scanned the confirm button stays disabled; after the second the
        // row reads 2|2 and it can be tapped.
        assertFalse(scan.findViewById(R.id.btn_2).isEnabled());
        camera.onScanQRCodeSuccess("BX4002");
        idle();
        assertTrue(texts(scan.findViewById(R.id.recycler)).contains("醇香白酒|2|2|"));
        click(scan.findViewById(R.id.btn_2));

        Activity detail = next(scan);
        String shown = texts(detail.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("BX4001") && shown.contains("活动产品") && shown.contains("该箱码已入库"));
        // The present address is the geocoder's line, and the receiving address is that line with
        // 仓库 appended.
        assertEquals("示例市中心路1号", ((TextView) detail.findViewById(R.id.et_present_address)).getText().toString());
        assertEquals("示例市中心路1号仓库", ((TextView) detail.findViewById(R.id.et_address)).getText().toString());
        click(detail.findViewById(R.id.btn_2));
        click(button(detail, R.id.textView2));

        assertEquals("签收成功", ShadowToast.getTextOfLatestToast());
        // Delivery 0 is the one just signed: marked signed, with 2 successes, BX4009 as the error
        // box and the receiving address from the form.
        JsonObject delivery = app.server.state("storageDeliveries").getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(delivery.get("signed").getAsBoolean());
        assertEquals(2, delivery.getAsJsonArray("successList").size());
        assertEquals("BX4009", delivery.getAsJsonArray("errorList").get(0).getAsJsonObject().get("boxCode").getAsString());
        assertEquals("示例市中心路1号仓库", delivery.get("receivingAddress").getAsString());
        String pending = texts(page(tabs, 0));
        assertTrue(pending, pending.contains("JH20260002") && !pending.contains("JH20260001"));
        // its summary counts the boxes sent: one with an activity, one without, one refused
        String signed = texts(page(tabs, 1).getChildAt(0));
        // One box each: BX4001 with an activity, BX4002 without, and BX4009 refused.
        assertTrue(signed, signed.contains("JH20260001") && signed.contains("活动入库1箱 普通入库1箱 不可入库1箱"));
        // its storage detail lists the boxes of the product tapped, as signed
        click(((RecyclerView) page(tabs, 1).getChildAt(0).findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.tv_check_detail));
        String detailed = texts(lastDialog(tabs));
        // The refused BX4009 is left out of the signed detail, and BX4001 shows its activity.
        assertTrue(detailed, detailed.contains("BX4001|开瓶有礼") && detailed.contains("BX4002") && !detailed.contains("BX4009"));
    }
}
