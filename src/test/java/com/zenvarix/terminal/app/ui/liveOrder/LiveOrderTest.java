/*
 * Covers the live-order screens under Robolectric, with a user logged in before each test. The
 * screens are the orders listed by receiving status, the confirm-receipt button, the box-code
 * scan, the scan detail that ships an order, and the share poster for two users. It reuses
 * IntegrateSaleTest's open, lastDialog, button and alert helpers, reads screens as text through
 * texts, and checks outcomes both on screen and in app.server's liveOrders state. Tab pages are
 * picked by position: 0 lists all orders, 1 those waiting, and 2 the shipped ones.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.integrateSale.IntegrateSaleTest.alert;
import static com.zenvarix.terminal.app.ui.integrateSale.IntegrateSaleTest.button;
import static com.zenvarix.terminal.app.ui.integrateSale.IntegrateSaleTest.lastDialog;
import static com.zenvarix.terminal.app.ui.integrateSale.IntegrateSaleTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LiveOrderTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    private static RecyclerView page(Activity tabs, int index) {
        // Takes the tab host's child fragments by index, so the result depends on their order in
        // the fragment manager. The page's list is its rv_live_order view.
        Fragment page = fragment(tabs).getChildFragmentManager().getFragments().get(index);
        return page.getView().findViewById(R.id.rv_live_order);
    }

    private void click(View view) {
        // Moves the clock a second forward before each tap, so repeated taps on the same button
        // are not lost, and runs pending work after the tap.
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        labelled(view).performClick();
        idle();
    }

    private void typeCode(Activity scan, String code) {
        click(scan.findViewById(R.id.btn_1));
        ((TextView) lastDialog(scan).findViewById(R.id.editText1)).setText(code);
        // Unlike IntegrateSaleTest's typeCode, the confirm tap here also goes through click, so
        // both taps get a clock advance.
        click(button(scan, R.id.textView2));
    }

    @Test
    public void ordersByStatusConfirmReceiptAndPreviewScannedCodes() {
        Activity tabs = open(IntentBuilder.Builder(), LiveOrderTabFragment.class);
        String all = texts(page(tabs, 0));
        assertTrue(all, all.contains("ZB20260001") && all.contains("ZB20260002") && all.contains("ZB20260003"));
        RecyclerView waiting = page(tabs, 1);
        // Exactly one order waits for receipt, and its row carries the customer's name.
        assertEquals(1, waiting.getAdapter().getItemCount());
        assertTrue(texts(waiting).contains("孙女士"));

        click(waiting.getChildAt(0).findViewById(R.id.btn_confirm));
        // Confirming receipt writes receivingStatus 1 to the first stored live order. The row
        // stays in the waiting list, with its button relabelled and disabled so it cannot be
        // confirmed twice.
        assertEquals(1, app.server.state("liveOrders").getAsJsonArray().get(0).getAsJsonObject().get("receivingStatus").getAsInt());
        TextView confirm = waiting.getChildAt(0).findViewById(R.id.btn_confirm);
        assertEquals("已收货", confirm.getText().toString());
        assertFalse(confirm.isEnabled());

        // Tapping the second row of the all tab opens a preview of that order's scanned box codes.
        click(page(tabs, 0).getChildAt(1));
        String preview = texts(next(tabs).findViewById(android.R.id.content));
        assertTrue(preview, preview.contains("ZB20260002") && preview.contains("BX3001") && preview.contains("BX3002"));
    }

    @Test
    public void scannedBoxesOfTheOrderedProductGoOut() {
        Activity tabs = open(IntentBuilder.Builder(), LiveOrderTabFragment.class);
        // The scan button of the one waiting order opens the scan screen for that order.
        click(page(tabs, 1).getChildAt(0).findViewById(R.id.btn_scan));
        Activity scan = next(tabs);

        typeCode(scan, "BX3901");
        // A box of another product is refused with a toast and is not counted.
        assertEquals("不是醇香白酒产品的箱码", ShadowToast.getTextOfLatestToast());
        // Taking the same box twice gives the no-repeat alert on the second try.
        typeCode(scan, "BX3101");
        typeCode(scan, "BX3101");
        assertTrue(alert(), alert().contains(scan.getString(R.string.text_no_repeat)));
        // the camera hands over the text as read, blanks included
        LiveOrderScanFragment camera = fragment(scan);
        camera.onScanQRCodeSuccess(" BX3102 ");
        idle();
        // The padded code counts as a new box, so the counter reads 2: BX3101 and BX3102.
        assertEquals("2", ((TextView) scan.findViewById(R.id.tv_number)).getText().toString());

        // btn_2 opens the detail listing the scanned codes. Its confirm ships the order, shows a
        // success toast and closes both the detail and the scan screen.
        click(scan.findViewById(R.id.btn_2));
        Activity detail = next(scan);
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("BX3102"));
        click(detail.findViewById(R.id.tv_confirm));
        assertEquals("出库成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing() && scan.isFinishing());
        // the order has gone out: shipped, with the codes scanned
        assertEquals(0, page(tabs, 1).getAdapter().getItemCount());
        Screens.find(tabs.getWindow().getDecorView(), ViewPager.class).setCurrentItem(2);
        idle();
        click(page(tabs, 2).getChildAt(0));
        String preview = texts(next(tabs).findViewById(android.R.id.content));
        assertTrue(preview, preview.contains("ZB20260001") && preview.contains("BX3101") && preview.contains("BX3102"));
    }

    @Test
    public void posterShowsTheUsersTerminalAndTheQrCodeOfItsShareLink() throws Exception {
        // Each row holds a phone, password, terminal code and store name. Each user's poster title
        // starts with the store name, and the QR image, read through PayCenterTest.qrText, must
        // hold the share link ending in that terminal code.
        for (String[] user : new String[][]{{"13800000001", "pass8000", "T8000001", "八千号便利店"}, {"13900000002", "pass9000", "T9000001", "九千号烟酒店"}}) {
            MainActivity main = MainScreenSteps.main(user[0], user[1]);
            MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "分享海报");
            Activity share = next(main);
            assertEquals(ShareFragment.class, fragment(share).getClass());
            assertEquals(user[3] + "邀请您观看直播", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("https://training.example/zhibo-h5/pages/index/index?terminalCode=" + user[2],
                    PayCenterTest.qrText(share.findViewById(R.id.iv_code)));
        }
    }
}
