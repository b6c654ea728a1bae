/*
 * Robolectric tests that tap home menu entries by their label and check which screen each entry
 * opens, for the 8000 and 9000 accounts. tap finds the label in the home view and clicks it, and
 * started(main) reports the fragment class of the screen that was started. Where extras matter,
 * the Intent is first read with peekNextStartedActivity, which leaves it in Robolectric's queue.
 * The same labels open different classes for the 9000 account, whose banquet entry asks for a
 * protocol signature first. The last test walks through the choices that the group scan dialog
 * requires.
 */
package com.zenvarix.terminal.app.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.activity.ActivityDetailAutoFragment;
import com.zenvarix.terminal.app.ui.awardcard.AwardRecordFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterFragment;
import com.zenvarix.terminal.app.ui.discount.DiscountFragmentNew;
import com.zenvarix.terminal.app.ui.distributor.DistributorFragment;
import com.zenvarix.terminal.app.ui.dream.DreamCategoryFragment;
import com.zenvarix.terminal.app.ui.familyFeast.ActivityListFragment;
import com.zenvarix.terminal.app.ui.familyFeast.FamilyMyOrderFragment;
import com.zenvarix.terminal.app.ui.group.GroupListFragment;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.groupscan.GInputScanCodeFragment;
import com.zenvarix.terminal.app.ui.info.notification.NotificationFragment;
import com.zenvarix.terminal.app.ui.integral.MyIntegralFragment;
import com.zenvarix.terminal.app.ui.integrateSale.IntegrateSaleTabFragment;
import com.zenvarix.terminal.app.ui.liveOrder.LiveOrderTabFragment;
import com.zenvarix.terminal.app.ui.liveOrder.ShareFragment;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityCenterFragment;
import com.zenvarix.terminal.app.ui.mine.activityCenter.OrdinaryActivityListFragment;
import com.zenvarix.terminal.app.ui.oneKeyStorage.OneStorageFragment;
import com.zenvarix.terminal.app.ui.paycenter.CreateOrderScanCodeFragment;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterFragment;
import com.zenvarix.terminal.app.ui.redpack.MyRedPackageFragmentNew;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.statistics.ProtocolProductFragment;
import com.zenvarix.terminal.app.ui.mine.apply.ApplyRecordFragment;
import com.zenvarix.terminal.app.ui.terminal.modify.TerminalTabFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.MainScreenSteps.dialog;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static com.zenvarix.terminal.app.MainScreenSteps.started;
import static com.zenvarix.terminal.app.MainScreenSteps.tab;
import static com.zenvarix.terminal.app.MainScreenSteps.tap;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Looked up again before each tap, so every tap lands on the currently attached home view.
     */
    private static View home(MainActivity main) {
        return tab(main, HomeFragmentNew.class).getView();
    }

    @Test
    public void eachMenuCodeOpensItsScreenForACompany8000Owner() {
        MainActivity main = main("13800000001", "pass8000");
        // Pairs of menu label and the fragment class its tap must start. The loop checks them in
        // order on one activity.
        Object[][] menu = {
                {"箱码扫描", InputScanCodeFragment.class}, {"扫码上柜表", GInputScanCodeFragment.class},
                {"一键入库", OneStorageFragment.class}, {"开瓶统计", ProtocolProductFragment.class},
                {"活动中心", ActivityCenterFragment.class}, {"申请合约终端", TerminalTabFragment.class},
                {"我的红包", MyRedPackageFragmentNew.class}, {"我的积分", MyIntegralFragment.class},
                {"终端折扣", DiscountFragmentNew.class}, {"奖卡", AwardCenterFragment.class},
                {"营销功能", IntegrateSaleTabFragment.class}, {"陈列告知书", NotificationFragment.class},
                {"团购信息", GroupListFragment.class}, {"销售出库", CreateOrderScanCodeFragment.class},
                {"在线收款", PayCenterFragment.class}, {"家宴推广", ActivityListFragment.class},
                {"交易查询", FamilyMyOrderFragment.class}, {"分销商管理", DistributorFragment.class},
                {"直播订单", LiveOrderTabFragment.class}, {"分享海报", ShareFragment.class}};
        for (Object[] item : menu) {
            tap(home(main), (String) item[0]);
            Intent opened = shadowOf(main).peekNextStartedActivity();
            // The label serves as the failure message, so a mismatch names the menu entry at
            // fault.
            assertEquals((String) item[0], item[1], started(main));
            // Two entries also pass extras. If KEY_TYPE were missing, getIntExtra would return its
            // default 0 and the check would fail.
            if ("申请合约终端".equals(item[0])) {
                assertEquals(2, opened.getIntExtra("KEY_TYPE", 0));
            } else if ("销售出库".equals(item[0])) {
                assertEquals("create", opened.getStringExtra("KEY_TAG"));
            }
        }
        // These entries fall outside the table. 开瓶有礼 starts the activity detail with activity code
        // ACT001 in KEY2.
        tap(home(main), "积分兑好礼");
        assertEquals(DreamCategoryFragment.class, started(main));
        tap(home(main), "开瓶有礼");
        Intent activity = shadowOf(main).peekNextStartedActivity();
        assertEquals(ActivityDetailAutoFragment.class, started(main));
        assertEquals("ACT001", activity.getStringExtra("KEY2"));
    }

    @Test
    public void aCompany9000ClerkGetsItsOwnScreensAndSignsTheBanquetProtocolFirst() {
        // For the company 9000 clerk, the same labels resolve to that company's own screen
        // classes.
        MainActivity main = main("13900000002", "pass9000");
        tap(home(main), "活动中心");
        assertEquals(OrdinaryActivityListFragment.class, started(main));
        tap(home(main), "奖卡");
        assertEquals(AwardRecordFragment.class, started(main));
        tap(home(main), "交易查询");
        assertEquals(com.zenvarix.terminal.app.ui.familyFeastSG.FamilyMyOrderFragment.class, started(main));
        tap(home(main), "申请合约终端");
        assertEquals("its application is in approval: the records open", ApplyRecordFragment.class, started(main));

        // The first banquet tap shows a confirm dialog and starts nothing. The positive button
        // signs the protocol, shows the success toast and only then opens the list.
        tap(home(main), "家宴推广");
        assertNull(started(main));
        labelled(dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
        assertEquals("签约成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(com.zenvarix.terminal.app.ui.familyFeastSG.ActivityListFragment.class, started(main));
        // The server state records the signing under this shop's terminal code.
        assertEquals("T9000001", app.server.state("feastSignedTerminals").getAsJsonArray().get(0)
                .getAsJsonObject().get("terminalCode").getAsString());
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        tap(home(main), "家宴推广");
        // Once signed, the banquet entry skips the dialog and opens the list directly.
        assertNull("signed: no second tip", dialog(AlertDialog.class));
        assertEquals(com.zenvarix.terminal.app.ui.familyFeastSG.ActivityListFragment.class, started(main));
    }

    @Test
    public void groupScanAsksForUnitAndOutboundBeforeOpeningTheScan() {
        MainActivity main = main("13800000001", "pass8000");
        // 推广扫码 opens a dialog whose confirm button btn_2 answers with a toast until both a
        // group-buying unit and an outbound mode are chosen.
        tap(home(main), "推广扫码");
        View dialog = dialog(Dialog.class).getWindow().getDecorView();
        labelled(dialog.findViewById(R.id.btn_2)).performClick();
        idle();
        assertEquals("请选择团购单位", ShadowToast.getTextOfLatestToast());
        // textView2 opens the unit picker as a second dialog. Picking a row fills the first
        // dialog, whose decor view is still held in dialog.
        labelled(dialog.findViewById(R.id.textView2)).performClick();
        idle();
        tap(dialog(Dialog.class).getWindow().getDecorView(), "示例团购单位");
        labelled(dialog.findViewById(R.id.btn_2)).performClick();
        idle();
        assertEquals("请选择出库方式", ShadowToast.getTextOfLatestToast());
        // textView3 opens the outbound-mode picker in the same way.
        labelled(dialog.findViewById(R.id.textView3)).performClick();
        idle();
        tap(dialog(Dialog.class).getWindow().getDecorView(), "整箱出库");
        labelled(dialog.findViewById(R.id.btn_2)).performClick();
        idle();
        // The scan screen receives the id 1012 and both chosen beans as Parcelable extras, which
        // are read back from the peeked Intent.
        Intent scan = shadowOf(main).peekNextStartedActivity();
        assertEquals(GInputScanCodeFragment.class, started(main));
        assertEquals("1012", scan.getStringExtra("KEY_ID"));
        assertEquals("GU001", ((GroupUnitEntity.VosBean) scan.getParcelableExtra("KEY1")).purchaseUnitCode);
        assertEquals("整箱出库", ((GroupUnitEntity.OutBean) scan.getParcelableExtra("KEY2")).value);
    }
}
