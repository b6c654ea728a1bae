/*
 * Robolectric tests drive the apply record list, opened from the mine screen's "申请记录" entry,
 * against seeded records of several kinds. The seed order fixes the rows: a branch shop
 * application at position 0, a protocol record at 1, a missed-scan record at 2 and a further form
 * at 3. The tests check what each row shows, the process dialog a row can open and which detail
 * screen each kind of record leads to.
 */
package com.zenvarix.terminal.app.ui.mine.apply;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProtocolActivityMsg;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ProtocolDetailFragment;
import com.zenvarix.terminal.app.ui.mine.assistant.ApplyShopDetailFragment;
import com.zenvarix.terminal.app.ui.scancode.MissScanInfoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.clickRow;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.openFromMine;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyRecordTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void applyRecordsListTheTerminalsApplicationsAndShowTheirProcess() {
        FragmentParentActivity host = openFromMine("申请记录");
        assertTrue(AppRule.fragment(host) instanceof ApplyRecordFragment);
        RecyclerView list = host.findViewById(R.id.list);
        String shown = rows(list);
        // rows joins the text of the laid-out rows; the seeded number F20260009 must not be among
        // them.
        assertTrue(shown, shown.contains("SQ20240001|申请分店|2024-05-01|审批中|查看流程|") && shown.contains("F20260002|")
                && !shown.contains("F20260009|"));
        // a missed-scan record has no process button
        list.scrollToPosition(2);
        // After scrolling, idle lets the list lay out position 2 so that
        // findViewHolderForAdapterPosition finds its holder instead of returning null.
        idle();
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_check_process).getVisibility());
        list.scrollToPosition(0);
        idle();
        labelled(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_check_process)).performClick();
        idle();
        // The dialog lists the form's process steps, and an approval step carries its opinion on a
        // second line.
        String steps = texts(ShadowDialog.getLatestDialog().findViewById(R.id.ll_process));
        assertTrue(steps, steps.contains("赵业务提交申请") && steps.contains("钱经理审批通过\n审批意见：同意"));

        // another form number has its own process: none yet
        list.scrollToPosition(3);
        idle();
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        labelled(list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_check_process)).performClick();
        idle();
        // A form with no process entries shows only a toast, with no dialog.
        assertEquals("暂无流程处理信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBranchShopApplicationOpensItsDetailWithTheProcess() {
        FragmentParentActivity host = openFromMine("申请记录");
        clickRow(host.findViewById(R.id.list), 0);
        FragmentParentActivity detail = AppRule.next(host);
        assertTrue(AppRule.fragment(detail) instanceof ApplyShopDetailFragment);
        // KEY_KEY carries the tapped record's form number to the branch shop detail.
        assertEquals("SQ20240001", detail.getIntent().getStringExtra("KEY_KEY"));
        String shown = texts(detail.findViewById(R.id.linear_layout));
        assertTrue(shown, shown.contains("T8000001") && shown.contains("八千号东店") && shown.contains("示例市东路8号")
                && shown.contains("钱经理审批通过"));
    }

    @Test
    public void protocolAndMissedScanRecordsOpenTheirOwnDetailScreens() {
        FragmentParentActivity host = openFromMine("申请记录");
        RecyclerView list = host.findViewById(R.id.list);
        clickRow(list, 1);
        android.content.Intent protocol = shadowOf(host).getNextStartedActivity();
        // A protocol record opens ProtocolDetailFragment with KEY_TAG 15 and the record's
        // ProtocolActivityMsg under KEY, whose protocol id is PR1.
        assertEquals(ProtocolDetailFragment.class, protocol.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        assertEquals(15, protocol.getIntExtra("KEY_TAG", 0));
        assertEquals("PR1", ((ProtocolActivityMsg) protocol.getParcelableExtra("KEY")).getProtocolId());
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        clickRow(list, 2);
        android.content.Intent missed = shadowOf(host).getNextStartedActivity();
        assertEquals(MissScanInfoFragment.class, missed.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        // A missed-scan record opens MissScanInfoFragment with its form number under KEY_KEY.
        assertEquals("SQ20240003", missed.getStringExtra("KEY_KEY"));
    }
}
