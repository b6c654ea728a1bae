/*
 * Robolectric tests drive the activity centre, its ordinary activity list and the protocol screens
 * through the rule's fake server. Each test logs in and opens a fragment with the shared open
 * helper, then clicks rows by their text. It checks both the screen text and the state the server
 * recorded. A click never brings the next screen to life by itself: the test takes the Intent the
 * click started from the launching activity's shadow and builds it with build. The class-wide
 * 400dp by 2000dp screen lets a list lay out more rows at once, so rows further down can be found
 * and clicked by label.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.ui.activity.ActivityDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.fill;
import static com.zenvarix.terminal.app.MainScreenSteps.pages;
import static com.zenvarix.terminal.app.MainScreenSteps.serve;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterTest.click;
import static com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterTest.confirmDialog;
import static com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterTest.open;
import static com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterTest.page;
import static com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w400dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterTest {
    /**
     * A fresh rule per test supplies the fake server, whose recorded requests and seed data are
     * read back with state(key), for example protocolApplies or activityList.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Starts the Intent a click recorded as a real FragmentParentActivity, taking it through
     * create, start and resume with setup(). It then runs the shared settle step before returning,
     * because every caller reads the new screen's text straight away.
     */
    private static Activity build(Intent intent) {
        Activity activity = Robolectric.buildActivity(FragmentParentActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void ordinaryListOpensTheWebDetailWithTheActivity() {
        // texts joins the visible labels, each followed by '|', so contains("X|") matches a whole
        // label X rather than the start of a longer one.
        Activity list = open("13900000002", "pass9000", IntentBuilder.Builder(), OrdinaryActivityListFragment.class);
        View root = list.getWindow().getDecorView();
        assertTrue(texts(root), texts(root).contains("中奖再来一瓶|") && texts(root).contains("已参与|"));
        click(root, "中奖再来一瓶");
        // The click only records the launch; getNextStartedActivity hands back that Intent so its
        // target class and extras can be checked without opening the web detail.
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), web.getComponent().getClassName());
        // KEY2 must carry the clicked activity's code and KEY1 the same title the row showed.
        assertEquals("HD2026002", web.getStringExtra("KEY2"));
        assertEquals("中奖再来一瓶", web.getStringExtra("KEY1"));
    }

    @Test
    public void activityListsLoadAPageAtATime() {
        // Replaces the activityList route with the seed array passed through fill with 20, so the
        // list has more than one page to load; both list screens must then report "20+2" from
        // pages.
        serve(app, "activityList", fill(app.server.state("activityList").getAsJsonArray(), 20));
        assertEquals("20+2", pages(open("13800000001", "pass8000", IntentBuilder.Builder(), OrdinaryActivityListFragment.class).getWindow().getDecorView()));
        Activity centre = open("13800000001", "pass8000", IntentBuilder.Builder(), ActivityCenterFragment.class);
        assertEquals("20+2", pages(page(centre).getView()));
        // back on the centre, its list starts again from the first page
        AppRule.pauseAndResume(centre);
        assertEquals("20+2", pages(page(centre).getView()));
    }

    @Test
    public void protocolsAreAppliedForAndCancelledThroughTheSalesman() {
        // The index extra of 1 opens the centre on the page whose menu holds the protocol entry
        // clicked next.
        Activity centre = open("13800000001", "pass8000", IntentBuilder.Builder().putExtra("index", 1), ActivityCenterFragment.class);
        View menu = page(centre).getView();
        click(menu, "白酒产品协议");
        Activity tabs = build(shadowOf(centre).getNextStartedActivity());
        View root = tabs.getWindow().getDecorView();
        assertTrue(texts(root), texts(root).contains("可申请|已签约|审批中|已选协议|") && texts(root).contains("金樽陈列协议|"));

        // confirming the batch choice with nothing checked only asks for a choice
        click(root, "选择产品协议");
        // labelled wraps the dialog's confirm view so it can be clicked; nothing is checked at
        // this point, so only the warning toast may follow.
        labelled(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.zenvarix.terminal.app.R.id.confirm)).performClick();
        assertEquals("请选择所需申请或解约的协议！", ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // The empty confirmation must not reach the server: protocolApplies still holds no entry.
        assertEquals(0, app.server.state("protocolApplies").getAsJsonArray().size());

        click(root, "申请产品协议");
        confirmDialog();
        // The first recorded application carries the salesman's fullName, which the client adds on
        // its own since the test never types it.
        assertEquals("王业务", app.server.state("protocolApplies").getAsJsonArray().get(0).getAsJsonObject().get("fullName").getAsString());
        // After applying, the list must show XY001 again in the approval state and no longer under
        // its not-applied label, so the screen reloads from the server.
        assertTrue("the applied protocol is in approval", texts(root).contains("审批中|XY001|金樽陈列协议|") && !texts(root).contains("未申请|XY001|"));
        click(root, "解除产品协议");
        confirmDialog();
        // Cancelling sends the protocol id XY002 to protocolCancels, a route separate from
        // applications.
        assertEquals("XY002", app.server.state("protocolCancels").getAsJsonArray().get(0).getAsJsonObject().get("protocolId").getAsString());
    }

    @Test
    public void chosenProtocolsAreAppliedForInOneBatch() {
        // DataManager is a singleton that keeps the chosen protocols between screens and between
        // tests, so it is emptied here and again at the end to keep other tests unaffected.
        DataManager.getInstance().clear();
        Activity centre = open("13800000001", "pass8000", IntentBuilder.Builder().putExtra("index", 1), ActivityCenterFragment.class);
        click(page(centre).getView(), "白酒产品协议");
        Activity tabs = build(shadowOf(centre).getNextStartedActivity());
        View root = tabs.getWindow().getDecorView();
        click(root, "选择产品协议");
        android.app.Dialog choose = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(choose.getWindow().getDecorView(), "金樽品鉴协议");
        click(choose.getWindow().getDecorView(), "金樽陈列协议");
        // Confirming the dialog moves the two checked protocols into the DataManager set that the
        // batch button reads.
        labelled(choose.findViewById(com.zenvarix.terminal.app.R.id.confirm)).performClick();
        settle();

        // a protocol goes in as the template its text names, an "MB" protocol without a template
        // as its own template
        click(root, "批量申请");
        confirmDialog();
        String sent = app.server.state("protocolApplies").getAsJsonArray().get(0).getAsJsonObject().get("protocolIds").toString();
        // protocolIds is checked as serialised JSON; the "\"\"" test fails if any chosen protocol
        // went out with an empty id.
        assertTrue(sent, sent.contains("\"MB003\"") && sent.contains("\"MB001\"") && !sent.contains("\"\""));
        assertEquals("申请协议成功！", ShadowToast.getTextOfLatestToast());
        String shown = texts(root);
        assertTrue(shown, shown.contains("审批中|MB003|金樽品鉴协议|") && shown.contains("审批中|XY001|金樽陈列协议|"));
        // the applied protocols leave the chosen ones; only their reloaded rows, in approval, show
        assertTrue(shown, !shown.contains("未申请|MB003|") && !shown.contains("未申请|XY001|"));
        // A successful batch application empties the shared chosen set.
        assertTrue(DataManager.getInstance().getDataSet().isEmpty());
        DataManager.getInstance().clear();
    }

    @Test
    public void protocolDetailLeadsToItsHistory() {
        // Opens the tab screen directly, with KEY "BJ" and KEY_INFO naming the list fragment,
        // rather than going through the centre's menu.
        Activity tabs = open("13800000001", "pass8000", IntentBuilder.Builder().putExtra("KEY", "BJ")
                .putExtra("KEY_INFO", "ProtocolListFragment"), ProtocolTabFragment.class);
        click(tabs.getWindow().getDecorView(), "金樽陈列协议");
        Activity detail = build(shadowOf(tabs).getNextStartedActivity());
        assertTrue(texts(detail.getWindow().getDecorView()), texts(detail.getWindow().getDecorView()).contains("陈列金樽白酒一组"));

        click(detail.getWindow().getDecorView(), "历史协议");
        // The detail's history entry opens a list of older protocols, and a row there opens a
        // detail of its own, whose text must come from the older protocol.
        Activity history = build(shadowOf(detail).getNextStartedActivity());
        click(history.getWindow().getDecorView(), "银樽进货协议(2025)");
        Activity old = build(shadowOf(history).getNextStartedActivity());
        assertTrue(texts(old.getWindow().getDecorView()), texts(old.getWindow().getDecorView()).contains("2025年每月进货八箱"));
    }
}
