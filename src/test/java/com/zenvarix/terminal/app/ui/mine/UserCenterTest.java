/*
 * Tests the main screen's mine tab under Robolectric: the user header, the menu rows and the
 * screens they open, the store-switch drawer and the user info sub-screens. mineTab logs in as the
 * company 8000 owner and selects tab 3. page, menu, names and row then find, in turn, the
 * UserCenterFragment view, its menu list, the names in the menu data and the adapter position of a
 * name. clickRow taps a row once it is laid out, and openFromMine combines all of these to return
 * the screen a row started. mineTab, clickRow, openFromMine and dialogButton are public for use
 * from other test classes.
 */
package com.zenvarix.terminal.app.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.ui.dream.DreamOrderFeagment;
import com.zenvarix.terminal.app.ui.dream.MyAddressFragment;
import com.zenvarix.terminal.app.ui.group.GroupApplyRecordListFragment;
import com.zenvarix.terminal.app.ui.help.H5ExplainFragment;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.ui.info.AnnouncementFragment;
import com.zenvarix.terminal.app.ui.mine.apply.ApplyRecordFragment;
import com.zenvarix.terminal.app.ui.mine.assistant.MyAssistantFragment;
import com.zenvarix.terminal.app.ui.mine.feedback.FeedbackListFragment;
import com.zenvarix.terminal.app.ui.mine.order.MyOrderFragment;
import com.zenvarix.terminal.app.ui.mine.password.ChangePwdFragment;
import com.zenvarix.terminal.app.ui.mine.phone.ChangePhoneFragment;
import com.zenvarix.terminal.app.ui.terminal.modify.TerminalTabFragment;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Rule
    public AppRule app = new AppRule();

    /** Logs in as the company 8000 owner and shows the main screen's "mine" tab. */
    public static MainActivity mineTab() {
        // Blocks on login before building MainActivity, so the activity starts with a session.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle lets startup work finish before tab 3 is selected. The fragment is later found by
        // type, not by this index.
        idle();
        ((CommonTabLayout) main.findViewById(R.id.tab_navigation)).setCurrentTab(3);
        idle();
        return main;
    }

    static View page(MainActivity main) {
        // Searches the activity's fragments by type, so a missing UserCenterFragment fails with an
        // AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCenterFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no UserCenterFragment");
    }

    static RecyclerView menu(MainActivity main) {
        // The menu list is the RecyclerView inside the XRecyclerView with id xlist.
        return ((XRecyclerView) page(main).findViewById(R.id.xlist)).getRecyclerView();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Each adapter data item is cast to the menu item bean to read its name. Names keep the
        // adapter's order, so a name's index matches its row once the header is counted.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean) o).getItemName());
        }
        return names;
    }

    /** The adapter position of the menu row named {@code name}, after the header (avatar, settings). */
    static int row(RecyclerView list, String name) {
        // Adds the header count to the name's index: with a header count of 1 and a name at index
        // 2, the row is at position 3. A missing name gives index −1, which lands one position
        // before the first menu row.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + names(list).indexOf(name);
    }

    /** Scrolls a row into view and taps it. */
    public static void clickRow(RecyclerView list, int position) {
        // Scrolls and lays out before the lookup, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.scrollToPosition(position);
        list.requestLayout();
        idle();
        labelled(list.findViewHolderForAdapterPosition(position).itemView).performClick();
        idle();
    }

    /** Logs in, taps the mine menu row named {@code name} and builds the screen it opens. */
    public static FragmentParentActivity openFromMine(String name) {
        MainActivity main = mineTab();
        RecyclerView list = menu(main);
        clickRow(list, row(list, name));
        // Returns the screen that the row started, as taken by next.
        return AppRule.next(main);
    }

    /** Taps a button of the dialog shown last. */
    public static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Handles both the support and the framework AlertDialog; any other dialog type fails the
        // cast.
        View button = d instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        labelled(button).performClick();
        idle();
    }

    @Test
    public void mineTabShowsTheUserAndTheGrzxMenuWithoutTheVisitItem() {
        MainActivity main = mineTab();
        String shown = texts(page(main));
        // Bars separate the header's texts in the expected string, so the store, the switch label,
        // the owner, the phone and the address must show in that order.
        assertTrue(shown, shown.contains("八千号便利店|切换门店|张店主|13800000001|示例市中心路1号"));
        List<String> names = names(menu(main));
        // Twelve rows, including the apply-record and feedback items, and no visit-evaluation row.
        assertEquals(12, names.size());
        assertTrue(names.toString(), names.contains("申请记录") && names.contains("意见反馈") && !names.contains("拜访评价"));
    }

    @Test
    public void eachMenuCodeOpensItsScreen() {
        MainActivity main = mineTab();
        RecyclerView list = menu(main);
        List<String> names = names(list);
        // Each case pairs a menu name with the fragment class its row must start. The started
        // intent carries that class in KEY_FRAGMENT.
        Object[][] cases = {{"申请记录", ApplyRecordFragment.class}, {"我的订单", MyOrderFragment.class},
                {"积分订单", DreamOrderFeagment.class}, {"终端信息修改", TerminalTabFragment.class},
                {"店员管理", MyAssistantFragment.class}, {"公告", AnnouncementFragment.class},
                {"帮助", H5ExplainFragment.class}, {"意见反馈", FeedbackListFragment.class},
                {"团购申请记录", GroupApplyRecordListFragment.class}, {"修改密码", ChangePwdFragment.class},
                {"收货地址", MyAddressFragment.class},
                {"修改手机号", ChangePhoneFragment.class}}; // opens once the stand-in grants the right
        for (Object[] c : cases) {
            clickRow(list, row(list, (String) c[0]));
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(c[0].toString(), c[1], started.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
            // A one-second advance after each row tap keeps the next tap from falling within the
            // same second as the previous one.
            app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    @Test
    public void theStoreDrawerListsTheUsersStoresAndSwitchesToTheChosenOne() {
        MainActivity main = mineTab();
        // The switch opens a store list inside the mine page, showing both stores with their
        // addresses.
        labelled(page(main).findViewById(R.id.ll_switch_stores)).performClick();
        idle();
        RecyclerView stores = page(main).findViewById(R.id.list);
        String shown = texts(stores);
        assertTrue(shown, shown.contains("八千号便利店|示例市中心路1号|") && shown.contains("八千号二店|示例市中心路2号|"));
        // Picking position 1 switches the header to the second store, and the user info to
        // terminal T8000002 with role 1002.
        labelled(stores.findViewHolderForAdapterPosition(1).itemView).performClick();
        idle();
        assertTrue(texts(page(main)), texts(page(main)).contains("八千号二店|切换门店|"));
        assertEquals("T8000002", UserModel.getInstance().getUserInfo().smpCode);
        assertEquals("1002", UserModel.getInstance().getUserInfo().showRole);

        // the home figures, the store card and the dream club points are the store's, and switching back brings the first store's
        for (String[] store : new String[][]{{"12/60箱", "八千号二店|300.00"}, {"30/120箱", "八千号便利店|1200.00"}}) {
            // Each round checks the current store's home figures, card name and dream points, then
            // picks position 0 in the drawer. The first round thereby switches back to the first
            // store; the second round picks it again while it is already current.
            String home = texts(MainScreenSteps.tab(main, HomeFragmentNew.class).getView());
            assertTrue(home, home.contains(store[0]));
            ModelConfigInfo config = UserModel.getInstance().getModelInfo();
            assertEquals(store[1], config.getTerminalCardVo().smpName + "|" + config.dreamConfig.integral);
            MainScreenSteps.tab(main, UserCenterFragment.class);
            labelled(page(main).findViewById(R.id.ll_switch_stores)).performClick();
            idle();
            labelled(((RecyclerView) page(main).findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView).performClick();
            idle();
        }
    }

    @Test
    public void userInfoOpensTheAddressesTheInvoicesAndTheDealers() {
        MainActivity main = mineTab();
        labelled(page(main).findViewById(R.id.avatar)).performClick();
        idle();
        FragmentParentActivity info = AppRule.next(main);
        labelled(info.findViewById(R.id.layout3)).performClick();
        idle();
        // layout3 lists the addresses, layout4 a list naming the store, and layout5 exactly one
        // dealer row with its name and code.
        assertTrue(texts(AppRule.next(info).findViewById(R.id.list)).contains("江苏 南京 玄武区 中心路1号|"));
        labelled(info.findViewById(R.id.layout4)).performClick();
        idle();
        assertTrue(texts(AppRule.next(info).findViewById(R.id.list)).contains("八千号便利店|"));
        labelled(info.findViewById(R.id.layout5)).performClick();
        idle();
        assertEquals("八千经销商|D8000|", texts(AppRule.next(info).findViewById(R.id.list)));
    }
}
