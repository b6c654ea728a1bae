package com.zenvarix.terminal.app.ui.home;

import android.app.Dialog;
import android.os.Parcel;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.ui.liveOrder.ShareFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.dialog;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static com.zenvarix.terminal.app.MainScreenSteps.serve;
import static com.zenvarix.terminal.app.MainScreenSteps.started;
import static com.zenvarix.terminal.app.MainScreenSteps.tab;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {
    @Rule
    public AppRule app = new AppRule();

    private static View home(MainActivity main) {
        return tab(main, HomeFragmentNew.class).getView();
    }

    /** The count badge shown on a menu item: the one-key storage item counts the unsigned deliveries. */
    private static String visibleBadge(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.badge_text && ((android.widget.TextView) view).length() > 0) {
            return ((android.widget.TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String badge = visibleBadge(((android.view.ViewGroup) view).getChildAt(i));
                if (badge != null) {
                    return badge;
                }
            }
        }
        return null;
    }

    @Test
    public void theDashboardShowsTheServersBannersFiguresQuotaMessagesAndMenu() throws Exception {
        View home = home(main("13800000001", "pass8000"));
        String shown = texts(home);
        for (String s : new String[]{"会员总数", "128", "昨日新增会员", "权益及配额", "经典五年", "30/120箱",
                "您有2条待处理消息", "系统公告", "扫码服务", "箱码扫描", "营销活动", "开瓶统计"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals("2", visibleBadge(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner).getVisibility());
        // its picture is a placeholder the stand-in serves
        String banner = UserModel.getInstance().getModelInfo().getProgramVos().stream().filter(p -> "SY_Banner".equals(p.getCode()))
                .findFirst().get().getTemplateData().getItems().get(0).getImgUrl();
        assertEquals("PNG", new String(AppRule.served(banner), 1, 3));
        assertEquals(View.VISIBLE, home.findViewById(R.id.activityBanner).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.videoBanner).getVisibility());

        labelled(home.findViewById(R.id.ll_members)).performClick();
        idle();
        shown = texts(home.findViewById(R.id.ll_members));
        assertTrue(shown, shown.contains("******") && !shown.contains("128"));

        labelled(home.findViewById(R.id.tv_check_info)).performClick();
        idle();
        shown = texts(dialog(Dialog.class).getWindow().getDecorView());
        assertTrue(shown, shown.contains("八千号便利店") && shown.contains("示例市中心路1号"));

        // the company 9000 user gets the card, figures and messages of its own shop
        View other = home(main("13900000002", "pass9000"));
        shown = texts(other);
        assertTrue(shown, shown.contains("56") && shown.contains("窖藏三年") && !shown.contains("经典五年")
                && shown.contains("您有1条待处理消息") && !shown.contains("开瓶统计"));
        labelled(other.findViewById(R.id.tv_check_info)).performClick();
        idle();
        shown = texts(dialog(Dialog.class).getWindow().getDecorView());
        assertTrue(shown, shown.contains("九千号烟酒店") && shown.contains("示例市北街9号") && !shown.contains("八千号便利店"));
    }

    @Test
    public void theEyeChoiceIsKeptAndARefreshShowsWhatTheServerNowSays() {
        labelled(home(main("13800000001", "pass8000")).findViewById(R.id.ll_members)).performClick();
        idle();
        MainActivity main = main("13800000001", "pass8000");
        assertFalse(texts(home(main).findViewById(R.id.ll_members)).contains("128"));

        JsonArray messages = app.server.state("homeProcessMessages").getAsJsonArray();
        messages.add(new JsonParser().parse("{id:'M2',formNo:'ZK20240002',title:'终端折扣申请',content:'八千号便利店再次申请',"
                + "messageType:'1',status:'1',terminalCode:'T8000001'}"));
        serve(app, "homeProcessMessages", messages);
        serve(app, "homePositions", new JsonArray());
        ((SmartRefreshLayout) home(main).findViewById(R.id.content_refresh)).autoRefresh();
        idle();
        String shown = texts(home(main));
        assertTrue(shown, shown.contains("您有3条待处理消息"));
        assertFalse("ZD_stat only inside region 10058208", shown.contains("开瓶统计"));
    }

    @Test
    public void theShopCardAndActivityFlagSurviveTheParcelTheTabArgumentTravelsIn() {
        main("13800000001", "pass8000");
        Parcel parcel = Parcel.obtain();
        UserModel.getInstance().getModelInfo().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ModelConfigInfo back = ModelConfigInfo.CREATOR.createFromParcel(parcel);
        assertEquals("八千号便利店", back.getTerminalCardVo().smpName);
        assertEquals(1, back.getHavingActivity());
        assertEquals(1, back.getIsPilot());
    }

    @Test
    public void aLivePosterShowsOnlyWhenTheServerHasOneAndOpensTheShareScreen() {
        main("13800000001", "pass8000");
        assertNull(dialog(Dialog.class));
        serve(app, "homeLivePoster", new JsonPrimitive("http://127.0.0.1/live/poster.png"));
        MainActivity main = main("13800000001", "pass8000");
        Dialog poster = dialog(Dialog.class);
        assertTrue(poster.isShowing());
        labelled(poster.findViewById(R.id.iv_image)).performClick();
        idle();
        assertEquals(ShareFragment.class, started(main));
        assertFalse(poster.isShowing());
    }
}
