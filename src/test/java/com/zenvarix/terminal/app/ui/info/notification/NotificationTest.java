/*
 * Robolectric tests of display notices served as homeNotices and shown by NotificationFragment.
 * The first test reaches the list from the home announcement flipper, opens a notice's detail,
 * confirms it, and checks the toast, the changed server state and the row's new label. The second
 * grows the served list and checks how the list pages it.
 */
package com.zenvarix.terminal.app.ui.info.notification;

import android.view.View;
import android.widget.ViewFlipper;

import com.biz.base.FragmentParentActivity;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.ui.info.AnnouncementDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.fill;
import static com.zenvarix.terminal.app.MainScreenSteps.find;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static com.zenvarix.terminal.app.MainScreenSteps.pages;
import static com.zenvarix.terminal.app.MainScreenSteps.serve;
import static com.zenvarix.terminal.app.MainScreenSteps.tab;
import static com.zenvarix.terminal.app.MainScreenSteps.tap;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aNoticeIsReadInItsDetailAndConfirmed() {
        MainActivity main = main("13800000001", "pass8000");
        View home = tab(main, HomeFragmentNew.class).getView();
        ((ViewFlipper) find(home, "系统公告").getParent()).showNext();
        tap(home, "陈列告知书待确认");
        // The started Intent's KEY_FRAGMENT extra names the fragment that the host will show.
        assertEquals("a type 3 notice banner", NotificationFragment.class, shadowOf(main).peekNextStartedActivity().getSerializableExtra("KEY_FRAGMENT"));
        FragmentParentActivity host = next(main);
        // Only the spring notice is listed, with its content and a confirm button; the winter one
        // is absent.
        String shown = rows(fragment(host).getView());
        assertTrue(shown, shown.contains("春季陈列告知书") && shown.contains("请于本月底前完成春季陈列") && shown.contains("确定")
                && !shown.contains("冬季陈列告知书"));

        // 查看 opens the notice body in another host and leaves the list host in place.
        tap(fragment(host).getView(), "查看");
        assertEquals(AnnouncementDetailFragment.class, shadowOf(host).peekNextStartedActivity().getSerializableExtra("KEY_FRAGMENT"));
        FragmentParentActivity detail = next(host);
        assertTrue(texts(fragment(detail).getView()).contains("春季陈列要求：主推产品上架两层。"));

        // Confirming from the list host shows the success toast, sets the served notice's
        // isExpired to 2 and relabels the row 已确定.
        tap(fragment(host).getView(), "确定");
        assertEquals("处理成功！", ShadowToast.getTextOfLatestToast());
        JsonObject notice = app.server.state("homeNotices").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(2, notice.get("isExpired").getAsInt());
        assertTrue(texts(fragment(host).getView()).contains("已确定"));
    }

    @Test
    public void noticesLoadAPageAtATime() {
        // Serves the notice list as extended by fill, then opens the list directly through
        // AwardCenterTest.open, so no home navigation is involved.
        serve(app, "homeNotices", fill(app.server.state("homeNotices").getAsJsonArray(), 20));
        FragmentParentActivity host = (FragmentParentActivity) com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterTest.open("13800000001", "pass8000",
                com.biz.util.IntentBuilder.Builder(), NotificationFragment.class);
        // pages must report the loaded rows as 20+1 for this larger list.
        assertEquals("20+1", pages(fragment(host).getView()));
    }
}
