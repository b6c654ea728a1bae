package com.zenvarix.terminal.app.ui.terminal;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapFragment;
import com.zenvarix.terminal.app.ui.terminal.modify.TerminalTabFragment;
import com.zenvarix.terminal.app.ui.terminal.show.ShowTerminalTabFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class TerminalTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    private static Activity open(IntentBuilder extras, Class<? extends Fragment> screen) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        extras.startParentActivity(from, screen);
        return next(from);
    }

    /** The first view under root that shows the text, or whose hint it is. */
    private static View find(View root, String text) {
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(View view) {
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        view.performClick();
        idle();
    }

    @Test
    public void terminalInformationIsModifiedWithCodeAndReason() {
        Activity host = open(IntentBuilder.Builder().putExtra("KEY_TYPE", 1).putExtra("KEY2", 1), TerminalTabFragment.class);
        View form = fragment(host).getChildFragmentManager().getFragments().get(0).getView();
        String shown = texts(form);
        assertTrue(shown, shown.contains("八千号便利店") && shown.contains("91310000MA1FL0000X") && shown.contains("11010519491231002X"));

        click(find(form, "提交"));
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        click(find(form, "获取验证码"));
        ((EditText) find(form, "请输入验证码")).setText("8888");
        ((EditText) find(form, "请输入申请原因")).setText("门店搬迁");
        click(find(form, "提交"));
        assertEquals("终端信息修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
        JsonObject sent = app.server.state("terminalApplications").getAsJsonArray().get(0).getAsJsonObject();
        JsonObject apply = sent.getAsJsonObject("marktingAccessApply");
        assertEquals("门店搬迁", apply.get("applyNote").getAsString());
        assertEquals("POS01", apply.get("operaterPosCode").getAsString());
        assertEquals("示例市中心路1号", sent.getAsJsonArray("addrs").get(0).getAsJsonObject().get("deliveryaddress").getAsString());
    }

    @Test
    public void memberApplicationNeedsAProtocolTemplate() {
        Activity host = open(IntentBuilder.Builder().putExtra("KEY_TYPE", 2), TerminalTabFragment.class);
        View form = fragment(host).getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(texts(form).contains("协议模板选择"));
        click(find(form, "提交"));
        assertEquals("请先选择协议模板！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.server.state("terminalApplications").getAsJsonArray().size());
    }

    @Test
    public void applicationIsShownReadOnly() {
        Activity host = open(IntentBuilder.Builder().putExtra("KEY_KEY", "F20260001").putExtra("KEY_TYPE", 2), ShowTerminalTabFragment.class);
        String shown = texts(fragment(host).getChildFragmentManager().getFragments().get(0).getView());
        assertTrue(shown, shown.contains("91310000MA1FL0000X") && shown.contains("张店主"));
    }

    @Test
    public void pendingProtocolIsSigned() {
        Activity host = open(IntentBuilder.Builder().putExtra("KEY_KEY", "F20260002").putExtra("KEY_TYPE", 2), ShowTerminalTabFragment.class);
        View page = fragment(host).getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(texts(page).contains("《白酒经销协议》"));
        click(page.findViewById(R.id.tv_agree));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("协议签署成功"));
        click(done.findViewById(android.R.id.button1));
        assertTrue(host.isFinishing());
    }

    @Test
    public void mapScreenLocatesWithTheStandIns() {
        Activity host = open(IntentBuilder.Builder(), SelectAddressMapFragment.class);
        assertTrue(fragment(host) instanceof SelectAddressMapFragment);
    }
}
