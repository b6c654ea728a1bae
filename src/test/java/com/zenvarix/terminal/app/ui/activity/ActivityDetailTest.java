/*
 * Tests the activity screens: the activity centre list and its native detail page, the detail
 * buttons, sharing and the lottery, the lottery lock calls, the quota statements with their filter
 * drawer, and the web detail with its link interception and JavaScript bridge. Most screens are
 * opened through the AwardCenterTest helpers open, click and settle, or built directly from the
 * Intent the previous screen started, whose KEY_FRAGMENT extra names the fragment shown.
 * Assertions match pieces of the texts() output, each with a trailing '|', and the server state
 * AppRule exposes by name, which one test replaces through MainScreenSteps.serve. The tall screen
 * qualifier gives each page a 2000 dp window to lay out in.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterFragment;
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.discount.RightsDetailFragment;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.ui.mine.activityCenter.ActivityCenterFragment;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.texts;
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
public class ActivityDetailTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Screens started through startParentActivity carry their fragment class in the KEY_FRAGMENT
     * extra; this reads it back, and gives null for an intent without that extra.
     */
    private static Class<?> screen(Intent intent) {
        return (Class<?>) intent.getSerializableExtra("KEY_FRAGMENT");
    }

    /**
     * Depth-first search for the first WebView under a view; returns null when the tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the native detail fragment as the first account, with the activity code under KEY2,
     * the same key the list passes (see the first test).
     */
    private static Activity detail(String code) {
        return open("13800000001", "pass8000", IntentBuilder.Builder().putExtra("KEY2", code), ActivityDetailAutoFragment.class);
    }

    @Test
    public void activityCentreListOpensTheNativeDetailWhoseJoinShowsInTheList() {
        MainActivity main = MainScreenSteps.main("13800000001", "pass8000");
        MainScreenSteps.tap(MainScreenSteps.tab(main, HomeFragmentNew.class).getView(), "活动中心");
        // peek leaves the intent queued, so AppRule.next can still build the activity centre from
        // it.
        assertEquals(ActivityCenterFragment.class, screen(shadowOf(main).peekNextStartedActivity()));
        Activity centre = AppRule.next(main);
        View list = page(centre).getView();
        // Before the join, the list shows the activity together with its not-joined label.
        assertTrue(texts(list), texts(list).contains("开瓶有礼|") && texts(list).contains("未参与|"));
        click(list, "开瓶有礼");
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(ActivityDetailAutoFragment.class, screen(opened));
        assertEquals("HD2026001", opened.getStringExtra("KEY2"));

        // The detail is built from the very intent the list started, so it sees exactly the list's
        // extras.
        Activity detail = Robolectric.buildActivity(com.biz.base.FragmentParentActivity.class, opened).setup().get();
        settle();
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("20|5|") && shown.contains("分享给好友得积分|")
                && shown.contains("2026-12-01~2026-12-31|") && shown.contains("扫描奖码|兑奖记录|参与活动|"));

        // one salesman of the terminal's own: a confirmation, then the join is the terminal's
        click(detail.getWindow().getDecorView(), "参与活动");
        // The join asks for confirmation first; only after confirmDialog do the request and the
        // success toast happen.
        confirmDialog();
        assertEquals("申请参加活动成功！", ShadowToast.getTextOfLatestToast());
        // The server records each join. The first record must carry this activity, the logged-in
        // terminal and the salesman's name, joined with '|' so that one comparison checks all
        // three.
        JsonObject joined = app.server.state("activityJoins").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("HD2026001|T8000001|王业务", joined.get("activityCode").getAsString() + "|" + joined.get("terminalCode").getAsString()
                + "|" + joined.get("fullName").getAsString());
        // Pausing and resuming the centre must refresh the same list view, which then no longer
        // shows the not-joined label.
        Screens.comeBack(centre);
        settle();
        assertTrue(texts(list), texts(list).contains("开瓶有礼|") && !texts(list).contains("未参与|"));
        // the other terminal's state of the same activity is its own
        assertEquals("T9000001|0", app.server.state("activityList").getAsJsonArray().get(2).getAsJsonObject().get("terminalCode").getAsString()
                + "|" + app.server.state("activityList").getAsJsonArray().get(2).getAsJsonObject().get("isPartake").getAsString());
    }

    @Test
    public void detailButtonsScanAndShowRecords() {
        // getNextStartedActivity consumes the started intents in order, so each check sees only
        // the intent of the button just tapped.
        Activity detail = detail("HD2026001");
        View root = detail.getWindow().getDecorView();
        click(root, "兑奖记录");
        assertEquals(AwardCenterFragment.class, screen(shadowOf(detail).getNextStartedActivity()));
        click(root, "扫描奖码");
        // The class is compared by simple name because the app has more than one
        // InputScanCodeFragment: this file uses both the scancode and the scancode.mzt ones.
        assertTrue(screen(shadowOf(detail).getNextStartedActivity()).getSimpleName().equals("InputScanCodeFragment"));
        click(root, "扫码流水");
        Intent quota = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityQuotaStatementFragment.class, screen(quota));
        assertEquals("HD2026001", quota.getStringExtra("KEY1"));

        // an activity whose code holds JFSC shows its special page, whose button opens the points category
        com.google.gson.JsonArray details = app.server.state("activityDetails").getAsJsonArray();
        // Gson's JsonParser reads this lenient JSON with unquoted keys and single quotes; the
        // record has an empty image, no buttons and no rules.
        details.add(new com.google.gson.JsonParser().parse("{id:'3',activityCode:'JFSC2026001',activityName:'积分兑换',"
                + "startDate:'2026-12-01',endDate:'2026-12-31',detailImg:'',buttonList:[],activityRules:[]}"));
        MainScreenSteps.serve(app, "activityDetails", details);
        Activity special = detail("JFSC2026001");
        // The special layout replaces the scroll view: the special frame and its background image
        // show and the scroll view does not.
        assertTrue("the special page shows", special.findViewById(R.id.rl_special).isShown() && special.findViewById(R.id.iv_detail_img_bg).isShown()
                && !special.findViewById(R.id.nestedScrollview).isShown());
        View button = special.findViewById(R.id.iv_btn);
        assertTrue("the special page's button shows", button.isShown());
        // The button is found by id, so Screens.click taps it directly after advancing past the
        // click throttle.
        Screens.click(button);
        assertEquals(com.zenvarix.terminal.app.ui.dream.DreamCategoryFragment.class, screen(shadowOf(special).getNextStartedActivity()));
    }

    @Test
    public void shareShowsThePosterNoGiftScansAndLotteryOpensAfterTheCountdown() {
        Activity detail = detail("HD2026002");
        View root = detail.getWindow().getDecorView();
        click(root, "分享有礼");
        // Sharing opens the poster overlay inside this screen; no new activity is started.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_poster_mask).getVisibility());
        // a long press on the poster offers to save it: it downloads from the URL answered
        labelled(detail.findViewById(R.id.iv_poster)).performLongClick();
        // The long press opens a dialog, and the save entry is tapped by its text inside that
        // dialog's window.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存到相册");
        assertEquals("海报已保存到相册", ShadowToast.getTextOfLatestToast());
        click(root, "免品扫码");
        Intent noGift = shadowOf(detail).getNextStartedActivity();
        assertEquals(com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment.class, screen(noGift));
        // The no-gift scan gets the activity under KEY_ID, not under KEY2 as the detail itself
        // does.
        assertEquals("HD2026002", noGift.getStringExtra("KEY_ID"));

        // The lottery button opens only after a countdown; idling the main looper for eleven
        // seconds runs that countdown out before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        click(root, "前往抽奖");
        Intent lottery = shadowOf(detail).getNextStartedActivity();
        // The lottery is an activity of its own rather than a fragment screen, so the component
        // class is checked instead of KEY_FRAGMENT.
        assertEquals(LotteryWebActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals("HD2026002", lottery.getStringExtra("KEY"));
        Activity web = Robolectric.buildActivity(LotteryWebActivity.class, lottery).setup().get();
        String url = shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl();
        // The web view must load the lottery page from the URL base held in resources, with the
        // activity code in the URL.
        assertTrue(url, url.startsWith(web.getString(R.string.api_lottery_award)) && url.contains("HD2026002"));
    }

    @Test
    public void lotteryLockAndUnlockSendTheActivityAndTerminalUnderTheirOwnKeys() {
        // Logs in first so the view model's calls carry a session; answers collects each
        // callback's result.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        com.zenvarix.terminal.app.ui.activity.model.ActivityViewModel model = new com.zenvarix.terminal.app.ui.activity.model.ActivityViewModel();
        java.util.List<Object> answers = new java.util.ArrayList<>();
        // TurntableFragment passes (terminal, activity), as the view model declares them
        model.lockLotteryDevice("T8000001", "HD2026002", answers::add);
        model.unLockLotteryDevice("T8000001", "HD2026002", answers::add);
        AppRule.idle();
        // Both calls are queued before the idle, so a size of two means each callback ran once.
        assertEquals(2, answers.size());
        // Both the lock record and the unlock record must keep the activity under activityCode and
        // the terminal under terminalCode, with neither swapped.
        for (String lock : new String[]{"lotteryLocks", "lotteryUnlocks"}) {
            JsonObject sent = app.server.state(lock).getAsJsonArray().get(0).getAsJsonObject();
            assertEquals("HD2026002", sent.get("activityCode").getAsString());
            assertEquals("T8000001", sent.get("terminalCode").getAsString());
        }
    }

    @Test
    public void quotaStatementsShowTodayAndAllScansOfTheActivity() {
        // The terminal goes under KEY and the activity under KEY1; today's statement must show
        // BX1101 with its task type and leave out BX1001.
        Activity today = open("13800000001", "pass8000", IntentBuilder.Builder().putExtra("KEY", "T8000001")
                .putExtra("KEY1", "HD2026002"), TodayQuotaStatementFragment.class);
        String shown = texts(today.getWindow().getDecorView());
        assertTrue(shown, shown.contains("BX1101|") && shown.contains("常规任务|") && !shown.contains("BX1001|"));

        // The full statement is opened by hand from a plain activity, as Screens.open does, and
        // settle() lets its load finish before the text is read.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY", "T8000001").putExtra("KEY1", "HD2026002")
                .startParentActivity(from, ActivityQuotaStatementFragment.class);
        Activity all = AppRule.next(from);
        settle();
        shown = texts(all.getWindow().getDecorView());
        assertTrue(shown, shown.contains("BX2101|") && !shown.contains("BX2001|"));
    }

    /** Robolectric draws no frames, so the drawer's slide runs on draws made here. */
    private static void slide(View root) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 800, android.graphics.Bitmap.Config.ARGB_8888));
        // Each round draws the whole tree, which lets the drawer's slide take a step, and settle
        // then runs what that step posted; three rounds finish the slide.
        for (int i = 0; i < 3; i++) {
            root.draw(canvas);
            settle();
        }
    }

    @Test
    public void quotaFilterDrawerShowsTheChosenScanTypeAndResetShowsAll() {
        Activity all = open("13800000001", "pass8000", IntentBuilder.Builder().putExtra("KEY", "T8000001")
                .putExtra("KEY1", "HD2026001"), ActivityQuotaStatementFragment.class);
        View root = all.getWindow().getDecorView();
        // Opening the filter starts the drawer's slide, and the drawer is only visible after the
        // draws that slide() makes.
        click(root, "筛选");
        slide(root);
        android.support.v4.widget.DrawerLayout drawer = all.findViewById(R.id.drawer);
        assertTrue(drawer.isDrawerVisible(android.view.Gravity.RIGHT));
        // Choosing a scan type and confirming must close the drawer and narrow the rows to that
        // type, keeping BX2002 and dropping BX2001.
        click(root, "终端活动扫码");
        click(root, "确定");
        slide(root);
        String shown = texts(root);
        assertTrue(shown, shown.contains("BX2002|") && !shown.contains("BX2001|") && !drawer.isDrawerVisible(android.view.Gravity.RIGHT));

        // A second on the rule's clock before the filter button is tapped again, as Screens.click
        // does before each click, so the throttled button takes the repeated tap.
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        click(root, "筛选");
        slide(root);
        // Reset alone, without confirming, must bring both rows back.
        click(root, "重置");
        shown = texts(root);
        assertTrue(shown, shown.contains("BX2002|") && shown.contains("BX2001|"));

        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        click(root, "筛选");
        slide(root);
        click(root, "全部");
        ((android.widget.EditText) all.findViewById(R.id.edit_activity_search)).setText("2001");
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        click(root, "确定");
        slide(root);
        shown = texts(root);
        assertTrue(shown, shown.contains("BX2001|") && !shown.contains("BX2002|"));
    }

    @Test
    public void webDetailInterceptsQuotaLinksAndItsBridgeOpensRecordsAndExchanges() throws Exception {
        // The second account logs in first, so the web detail and its bridge act for that
        // account's terminal.
        UserModel.login("13900000002", "pass9000", "", "").toBlocking().first();
        // The activity is started directly with four extras: the activity code under KEY2, the
        // name under KEY1, an int under KEY and a string under KEY3.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityDetailActivity.class)
                .putExtra("KEY2", "HD2026001").putExtra("KEY1", "开瓶有礼").putExtra("KEY", 1).putExtra("KEY3", "1");
        Activity web = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
        settle();
        WebView view = webView(web.getWindow().getDecorView());
        // The loaded page must carry the activity code as a query parameter.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("activityCode=HD2026001"));

        // a link within two seconds of the screen's start or of the last link is swallowed
        Thread.sleep(2100);
        // Both links return true, so the WebView loads neither of them. Only the first link, made
        // after the wait, opens a screen (today's statement); the second comes at once and starts
        // nothing.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/h5/quotaWater"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/h5/sweepWater"));
        assertEquals(TodayQuotaStatementFragment.class, screen(shadowOf(web).getNextStartedActivity()));
        assertEquals(null, shadowOf(web).getNextStartedActivity());

        // The bridge is registered under the name android; its methods are called by reflection,
        // as the page's script would call them.
        Object bridge = shadowOf(view).getJavascriptInterface("android");
        bridge.getClass().getMethod("jumpToRedeemPrizeRecord").invoke(bridge);
        Intent records = shadowOf(web).getNextStartedActivity();
        assertEquals(RedeemPrizeRecordFragment.class, screen(records));
        Activity shown = Robolectric.buildActivity(com.biz.base.FragmentParentActivity.class, records).setup().get();
        settle();
        // The records screen must show BX3001 and leave out BX8008.
        assertTrue(texts(shown.getWindow().getDecorView()), texts(shown.getWindow().getDecorView()).contains("BX3001|")
                && !texts(shown.getWindow().getDecorView()).contains("BX8008|"));

        bridge.getClass().getMethod("jumpToGoodsExchangeDetail").invoke(bridge);
        Intent exchanges = shadowOf(web).getNextStartedActivity();
        assertEquals(GoodsExchangeDetailFragment.class, screen(exchanges));
        shown = Robolectric.buildActivity(com.biz.base.FragmentParentActivity.class, exchanges).setup().get();
        settle();
        // the exchanged tab of the month chosen: the terminal's own exchanges of that month
        ((android.widget.TextView) shown.findViewById(R.id.cb_time)).setText("2026-12");
        // Each button press follows a second on the clock, so that no tap lands inside the
        // throttle window.
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        labelled(shown.findViewById(R.id.tv_search)).performClick();
        settle();
        String rows = texts(shown.getWindow().getDecorView());
        assertTrue(rows, rows.contains("保温杯") && !rows.contains("纪念酒杯") && !rows.contains("手提袋") && !rows.contains("定制礼盒"));
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        // The right-hand tab switches the list: the gift box row appears and the cup row goes.
        labelled(shown.findViewById(R.id.btn_right)).performClick();
        settle();
        rows = texts(shown.getWindow().getDecorView());
        assertTrue(rows, rows.contains("定制礼盒") && !rows.contains("保温杯"));

        bridge.getClass().getMethod("jumpToRightsDetail").invoke(bridge);
        assertEquals(RightsDetailFragment.class, screen(shadowOf(web).getNextStartedActivity()));

        bridge.getClass().getMethod("jumpToActivityScan").invoke(bridge);
        Intent scan = shadowOf(web).getNextStartedActivity();
        assertEquals(com.zenvarix.terminal.app.ui.scancode.InputScanCodeFragment.class, screen(scan));
        // The bridge's scan opens the scancode InputScanCodeFragment, not the mzt one, with KEY1
        // false. The default of true passed to getBooleanExtra means a missing extra fails the
        // check.
        assertEquals(false, scan.getBooleanExtra("KEY1", true));
        bridge.getClass().getMethod("showShareDialog").invoke(bridge);
        settle();
        // showShareDialog shows the same poster overlay, by the same id, that the native detail
        // shows.
        assertEquals(View.VISIBLE, web.findViewById(R.id.ll_poster_mask).getVisibility());
    }
}
