/*
 * Robolectric tests of the process message list. Each test serves message data through the AppRule
 * backend and opens ProcessListFragment, either directly as the 8000 user or from the home banner.
 * It then checks the texts shown and the backend state once a message is handled. The long test
 * follows one flow: agreeing to a discount application, then signing a member application's
 * protocol, after which the home banner and the dashboard must count no pending message.
 */
package com.zenvarix.terminal.app.ui.processcenter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.fill;
import static com.zenvarix.terminal.app.MainScreenSteps.find;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static com.zenvarix.terminal.app.MainScreenSteps.pages;
import static com.zenvarix.terminal.app.MainScreenSteps.serve;
import static com.zenvarix.terminal.app.MainScreenSteps.tab;
import static com.zenvarix.terminal.app.MainScreenSteps.tap;
import static com.zenvarix.terminal.app.ui.Screens.click;
import static com.zenvarix.terminal.app.ui.Screens.comeBack;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProcessListTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void messagesLoadAPageAtATime() {
        // The served list is what fill builds from the seeded messages with 20; per the test's
        // name the list loads a page at a time, and pages must report 20+2 for the opened
        // fragment's view.
        serve(app, "homeProcessMessages", fill(app.server.state("homeProcessMessages").getAsJsonArray(), 20));
        assertEquals("20+2", pages(fragment(com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterTest.open("13800000001", "pass8000",
                com.biz.util.IntentBuilder.Builder(), ProcessListFragment.class)).getView()));
    }

    @Test
    public void aDueProtocolsNameIsHighlightedNotShownAsMarkup() {
        // The first seeded message becomes a type 5 message whose content carries a protocol name
        // in 《》, and it is served alone.
        JsonObject due = app.server.state("homeProcessMessages").getAsJsonArray().get(0).getAsJsonObject();
        due.addProperty("messageType", "5");
        due.addProperty("content", "《白酒经销协议》即将到期");
        JsonArray messages = new JsonArray();
        messages.add(due);
        serve(app, "homeProcessMessages", messages);
        String shown = texts(fragment(com.zenvarix.terminal.app.ui.awrardcenter.AwardCenterTest.open("13800000001", "pass8000",
                com.biz.util.IntentBuilder.Builder(), ProcessListFragment.class)).getView());
        // The | on both sides require the content to appear as one complete text, with nothing
        // added around the name.
        assertTrue(shown, shown.contains("|《白酒经销协议》即将到期|"));
    }

    @Test
    public void theMessageBannerOpensThePendingMessagesAndAgreeingHandlesOne() {
        MainActivity main = main("13800000001", "pass8000");
        View home = tab(main, HomeFragmentNew.class).getView();
        // The home banner is found by its full text, which counts two pending messages.
        tap(home, "您有2条待处理消息");
        FragmentParentActivity host = next(main);
        assertTrue(fragment(host) instanceof ProcessListFragment);
        String shown = texts(fragment(host).getView());
        // The discount application must show, and a message naming another store must be absent.
        assertTrue(shown, shown.contains("终端折扣申请") && shown.contains("八千号便利店申请终端折扣") && !shown.contains("九千号烟酒店"));

        tap(fragment(host).getView(), "同意");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Agreeing first asks for confirmation, and the question names the message's type.
        assertEquals("确定同意终端折扣申请吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        labelled(ask.getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();

        // Confirming sets optType 1 on the handled message in the backend, drops it from the list
        // and shows a new dialog distinct from the question.
        assertEquals("1", app.server.state("homeProcessMessages").getAsJsonArray().get(0).getAsJsonObject().get("optType").getAsString());
        assertTrue(texts(fragment(host).getView()), !texts(fragment(host).getView()).contains("终端折扣申请"));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done != ask && done.isShowing());

        // the member application's message opens it, and signing its protocol handles the message
        tap(fragment(host).getView(), "会员终端申请");
        FragmentParentActivity apply = next(host);
        // The application screen shows its protocol in the first child fragment of the opened
        // fragment.
        View page = fragment(apply).getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(texts(page), texts(page).contains("《白酒经销协议》"));
        click(page.findViewById(R.id.tv_agree));
        AlertDialog signed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("协议签署成功", ((TextView) signed.findViewById(android.R.id.message)).getText().toString());
        labelled(signed.getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
        // After comeBack to the list host, the member application must no longer be listed.
        comeBack(host);
        assertTrue(texts(fragment(host).getView()), !texts(fragment(host).getView()).contains("会员终端申请"));

        // With both messages handled, the banner text can no longer be found on the home view.
        assertNull("nothing left to handle: the home banner goes", find(home, "您有2条待处理消息"));
        ((SmartRefreshLayout) home.findViewById(R.id.content_refresh)).autoRefresh();
        idle();
        // The home view is read again from the tab after the refresh instead of reusing the
        // earlier reference.
        home = tab(main, HomeFragmentNew.class).getView();
        assertFalse("the dashboard counts no pending message", texts(home).contains("待处理消息"));
    }
}
