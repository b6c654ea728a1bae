/*
 * Robolectric tests walk the award centre screens against the rule's server data. They cover the
 * centre's counts and menus, turning a selected card into a write-off order, confirming and
 * deleting orders, the order code and detail screens, the card record tabs with their filter
 * drawer and scan, and what a second company's user sees. The static helpers are shared by every
 * test: open resets EventBus's default instance, logs in, starts the screen through IntentBuilder
 * and settles; click finds a shown text, climbs to a view with a click listener and settles; page
 * reads the pager's current page by reflection. Each confirmation changes app.server state that
 * later assertions in the same test read, so the steps must run in the order written.
 */
package com.zenvarix.terminal.app.ui.awrardcenter;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseTabFragment;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.AwardRecordFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.AwardVerifyTabFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.VerifyCodeFragment;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.VerifyOrderDetailFragment;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.fill;
import static com.zenvarix.terminal.app.MainScreenSteps.pages;
import static com.zenvarix.terminal.app.MainScreenSteps.serve;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// a tall screen, so that the lists below the filter bars get room for their rows
@Config(qualifiers = "w400dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class AwardCenterTest {
    /**
     * Gives each test app.server, whose state is read back by key, such as awardCards and
     * awardWriteOffs, after each action.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Logs in and opens the screen from a plain activity with the caller's IntentBuilder chain.
     * Screens of earlier tests in this JVM stay registered with EventBus's default instance, so a
     * fresh one is started first.
     */
    public static Activity open(String user, String password, IntentBuilder builder, Class<? extends Fragment> screen) {
        // defaultInstance is private and static, hence reflection; set(null, null) passes no owner
        // because the field is static, and once it is null EventBus.getDefault() builds a new bus
        // on its next call. A missing field or refused access fails the test as an AssertionError.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // toBlocking().first() waits for the login's first result, so the user is in place before
        // the screen starts asking for data.
        UserModel.login(user, password, "", "").toBlocking().first();
        // A bare activity is set up only to launch from; next(from) is then used to get the
        // activity the builder started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        builder.startParentActivity(from, screen);
        Activity host = next(from);
        settle();
        return host;
    }

    /** Runs the main looper across a few frames, so lists lay out the rows their data brought. */
    public static void settle() {
        // Robolectric's paused main looper runs only when told to; idleFor moves its clock 500 ms
        // and runs the tasks due by then, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Searches depth first with children in index order and returns the first match, so an earlier
     * sibling's subtree wins over a later one; null when nothing matches. contentEquals compares
     * against any CharSequence, so styled text matches too, and isShown skips a view hidden by
     * itself or by any ancestor.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        View view = withText(root, text);
        // Fails with the text that was looked for, before the loop below could dereference null.
        assertTrue("no view shows " + text, view != null);
        // Climbs from the label to the nearest ancestor with a click listener, e.g. a text inside
        // a menu row clicks the row. The loop stops at the top View once its parent is no longer a
        // View, and that view is clicked even if it has no listener.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        labelled(view).performClick();
        settle();
    }

    public static void confirmDialog() {
        labelled(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        settle();
    }

    /** The page the host's pager shows. */
    @SuppressWarnings("unchecked")
    public static Fragment page(Activity host) {
        settle();
        BaseTabFragment tabs = fragment(host);
        try {
            java.lang.reflect.Field pages = BaseTabFragment.class.getDeclaredField("fragments");
            pages.setAccessible(true);
            java.lang.reflect.Field pager = BaseTabFragment.class.getDeclaredField("mViewPager");
            pager.setAccessible(true);
            // The page is taken from the private fragments list at the pager's current index,
            // which holds only while that list is in pager order.
            return ((java.util.List<Fragment>) pages.get(tabs)).get(((android.support.v4.view.ViewPager) pager.get(tabs)).getCurrentItem());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void centreShowsCountsAndMenusThatOpenTheirTabs() {
        Activity host = open("13800000001", "pass8000", IntentBuilder.Builder(), AwardCenterFragment.class);
        String shown = texts(host.getWindow().getDecorView());
        assertTrue(shown, shown.contains("消费者奖卡记录|") && shown.contains("核销订单|"));
        // counted from the terminal's cards: one terminal card, two consumer cards
        assertEquals("3", ((TextView) host.findViewById(R.id.tv_total_award_count_)).getText().toString());
        assertEquals("1", ((TextView) host.findViewById(R.id.tv_terminal_award_count)).getText().toString());
        assertEquals("2", ((TextView) host.findViewById(R.id.tv_customer_award_count)).getText().toString());

        // The menu is checked by the intent it starts, not by a launched screen. getIntExtra's
        // default 0 differs from the expected 1, so a missing index extra also fails.
        click(host.getWindow().getDecorView(), "核销订单");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(AwardVerifyTabFragment.class, opened.getSerializableExtra("KEY_FRAGMENT"));
        assertEquals(1, opened.getIntExtra("index", 0));
    }

    @Test
    public void selectedCardsBecomeAWriteOffOrderAndOrdersAreConfirmedOrDeleted() throws Exception {
        Activity host = open("13800000001", "pass8000", IntentBuilder.Builder(), AwardVerifyTabFragment.class);
        View list = page(host).getView();
        String shown = texts(list);
        // Both card prizes are listed, while the excluded prize text is not.
        assertTrue(shown, shown.contains("金樽小酒*1瓶|") && shown.contains("终端返利酒*2瓶|") && !shown.contains("现金券"));

        click(list, "金樽小酒*1瓶");
        click(list, "生成核销单");
        confirmDialog();
        // After confirming, the first card has checkStatus 1, and the new order sits at index 1 of
        // awardWriteOffs, after the one order already there; its formNo equals that card's
        // writeOffCode.
        JsonObject card = app.server.state("awardCards").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("verified", 1, card.get("checkStatus").getAsInt());
        JsonObject created = app.server.state("awardWriteOffs").getAsJsonArray().get(1).getAsJsonObject();
        assertEquals(card.get("writeOffCode").getAsString(), created.get("formNo").getAsString());
        // The order carries the selected card's code. Its writeOffTime is then parsed in the
        // default time zone and must lie within 120000 ms, two minutes, of now; parse can throw
        // ParseException, which the test declares.
        assertEquals("JK0001", created.getAsJsonArray("cardList").get(0).getAsJsonObject().get("cardCode").getAsString());
        // stamped with the time it was made
        assertTrue(created.toString(), Math.abs(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created.get("writeOffTime").getAsString())
                .getTime() - System.currentTimeMillis()) < 120000);

        // the created order switches to the orders tab, where it shows with its card's prize; an
        // order is confirmed and deleted
        View orders = page(host).getView();
        assertTrue(texts(orders), texts(orders).contains("HX20261205|") && texts(orders).contains("金樽小酒*1"));
        // Confirming receipt sets the first order's writeOffStatus to 2, and deleting afterwards
        // leaves one of the two orders.
        click(orders, "确认收货");
        confirmDialog();
        JsonObject order = app.server.state("awardWriteOffs").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(2, order.get("writeOffStatus").getAsInt());
        click(orders, "删除");
        confirmDialog();
        assertEquals(1, app.server.state("awardWriteOffs").getAsJsonArray().size());
    }

    @Test
    public void orderCodeAndDetailShowTheWriteOff() {
        // The first order's card list is edited and passed to serve before either screen opens, so
        // both screens load the lengthened list.
        JsonArray orders = app.server.state("awardWriteOffs").getAsJsonArray();
        fill(orders.get(0).getAsJsonObject().getAsJsonArray("cardList"), 10);
        serve(app, "awardWriteOffs", orders);
        Activity code = open("13800000001", "pass8000", IntentBuilder.Builder().putExtra("KEY_ID", 1L), VerifyCodeFragment.class);
        assertTrue(texts(code.getWindow().getDecorView()), texts(code.getWindow().getDecorView()).contains("HX20261205|"));
        // the code shows all the order's cards, the detail ten at a time
        assertEquals(11, ((android.support.v7.widget.RecyclerView) code.findViewById(R.id.recycler_award)).getAdapter().getItemCount());
        // The detail is opened on its own with the same KEY_ID, passed as a long, rather than from
        // the code screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_ID", 1L).startParentActivity(from, VerifyOrderDetailFragment.class);
        Activity detail = next(from);
        settle();
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("BT0003|") && shown.contains("八千经销商|"));
        // 10+1 is ten cards on the first page and one on the second, the same 11 the code screen
        // listed at once.
        assertEquals("10+1", pages(detail.getWindow().getDecorView()));
    }

    @Test
    public void cardRecordsOpenOnTheTerminalTabWithFilterAndScan() {
        // index 1 makes the record screen open on its second tab, which is checked by class name
        // since that class is not imported here.
        Activity host = open("13800000001", "pass8000", IntentBuilder.Builder().putExtra("index", 1), AwardRecordFragment.class);
        Fragment terminal = page(host);
        assertTrue(terminal.getClass().getSimpleName(), terminal.getClass().getSimpleName().equals("AwardRecordTerminalFragment"));
        assertTrue(texts(terminal.getView()), texts(terminal.getView()).contains("BX0002|") && !texts(terminal.getView()).contains("BX0001|"));

        click(host.getWindow().getDecorView(), "筛选");
        DrawerLayout drawer = terminal.getView().findViewById(R.id.drawer);
        // Twenty steps of 50 ms give the slide one second of looper time, with computeScroll
        // advancing the drawer's settle after each step.
        for (int frame = 0; frame < 20; frame++) {
            // nothing draws here, so the drawer's slide is stepped as drawing would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        click(terminal.getView(), ((TextView) terminal.getView().findViewById(R.id.tv_scan)).getText().toString());
        // The scan screen is started for a result; answering it with RESULT_OK and KEY_DATA BX0002
        // must put that code in the search box.
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(InputScanCodeFragment.class, scan.getSerializableExtra("KEY_FRAGMENT"));
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("KEY_DATA", "BX0002"));
        idle();
        assertEquals("BX0002", ((TextView) terminal.getView().findViewById(R.id.edit_search)).getText().toString());
    }

    @Test
    public void otherCompaniesSeeUnverifiedAndVerifiedCards() {
        // The AwardRecordFragment of the awardcard package is named in full because the other
        // class of that name is imported.
        Activity host = open("13900000002", "pass9000", IntentBuilder.Builder(),
                com.zenvarix.terminal.app.ui.awardcard.AwardRecordFragment.class);
        String unverified = texts(page(host).getView());
        // The first tab shows only this company's unverified card: neither its verified BX0010 nor
        // the other company's BX0001.
        assertTrue(unverified, unverified.contains("BX0009|") && !unverified.contains("BX0010|") && !unverified.contains("BX0001|"));
        ((android.support.v4.view.ViewPager) ((ViewGroup) fragment(host).getView()).getChildAt(1)).setCurrentItem(1);
        // The pager was reached as child 1 of the fragment's root view and moved to item 1;
        // settling lets the verified tab load before it is read.
        settle();
        String verified = texts(page(host).getView());
        assertTrue(verified, verified.contains("BX0010|") && !verified.contains("BX0009|") && !verified.contains("BX0003|"));
    }
}
