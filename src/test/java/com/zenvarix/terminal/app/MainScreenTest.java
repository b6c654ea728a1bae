/*
 * Tests the main screen after a seeded user logs in through MainScreenSteps.main. The cases cover
 * switching store and company from the home drawer, the theme color chosen by company code, the
 * upgrade prompt, and how footer items become tabs. Cases the server's seed data lacks are made by
 * editing its state with serve before logging in, so login and the screen load the new data.
 */
package com.zenvarix.terminal.app;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.UserInfo;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.ui.mine.UserCenterFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.MainScreenSteps.dialog;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static com.zenvarix.terminal.app.MainScreenSteps.serve;
import static com.zenvarix.terminal.app.MainScreenSteps.tab;
import static com.zenvarix.terminal.app.MainScreenSteps.tap;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public AppRule app = new AppRule();

    /** Opens the side drawer, laid out on a tall screen so that all its rows show. */
    private static void openDrawer(View home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        // Opened without animation so it is open at once.
        drawer.openDrawer(Gravity.LEFT, false);
        // Child 1 is the side panel; child 0 is the content.
        View side = drawer.getChildAt(1);
        // A list creates views only for the rows that fit, so the panel is measured and laid out
        // 4000 px tall at its own width. That makes every row findable by tap.
        side.measure(View.MeasureSpec.makeMeasureSpec(side.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        side.layout(0, 0, side.getMeasuredWidth(), 4000);
        idle();
    }

    private static int color(MainActivity main, int id) {
        // Resolves a color resource so it can be compared with the screen's getColorPrimary.
        return main.getResources().getColor(id);
    }

    @Test
    public void theHomeDrawerSwitchesStore() {
        MainActivity main = main("13800000001", "pass8000");
        assertEquals(color(main, R.color.colorPrimary), main.getColorPrimary());
        HomeFragmentNew before = tab(main, HomeFragmentNew.class);
        openDrawer(before.getView());
        tap(before.getView(), "八千号二店");
        // A different HomeFragmentNew instance after the switch shows that the tab fragments were
        // created again.
        assertTrue("tabs rebuilt", tab(main, HomeFragmentNew.class) != before);
        UserInfo user = UserModel.getInstance().getUserInfo();
        // The chosen store is read back from the saved user through its smpCode and showRole.
        assertEquals("T8000002", user.smpCode);
        assertEquals("1002", user.showRole);
    }

    @Test
    public void theHomeDrawerSwitchesCompanyWithItsTheme() {
        MainActivity main = main("13800000001", "pass8000");
        HomeFragmentNew before = tab(main, HomeFragmentNew.class);
        openDrawer(before.getView());
        tap(before.getView(), "苏北酒业");
        assertTrue("tabs rebuilt", tab(main, HomeFragmentNew.class) != before);
        assertEquals("9000", UserModel.getInstance().getUserInfo().companyCode);
        // Company 9000 uses the colorPrimary_sg theme instead of colorPrimary.
        assertEquals(color(main, R.color.colorPrimary_sg), main.getColorPrimary());
        // the dream club is the second tab, the one its pay result returns to
        assertEquals("首页|梦想俱乐部|分类|我的|", AppRule.texts(main.findViewById(R.id.tab_navigation)));
    }

    @Test
    public void aCompany9000UserGetsItsThemeAndAnUnknownCompanyTheDefault() {
        MainActivity sg = main("13900000002", "pass9000");
        assertEquals(color(sg, R.color.colorPrimary_sg), sg.getColorPrimary());
        UserInfo user = UserModel.getInstance().getUserInfo();
        // A code with no theme of its own, here 7000, is set on the saved user before a fresh
        // MainActivity is built, which then gets the default colorPrimary.
        user.companyCode = "7000";
        UserModel.getInstance().setUserInfo(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(color(main, R.color.colorPrimary), main.getColorPrimary());
    }

    @Test
    public void theUpgradeDialogShowsOnlyWhenTheServerAsksForIt() {
        main("13800000001", "pass8000");
        // The seeded upgrade entry does not ask for an upgrade, so no alert shows.
        assertNull(dialog(AlertDialog.class));

        JsonObject upgrade = app.server.state("upgrade").getAsJsonObject();
        upgrade.addProperty("need", true);
        upgrade.addProperty("info", "新版本2.3.0：修复已知问题");
        upgrade.addProperty("url", "www.example.com/app.apk");
        // serve puts the edited entry back under the same name before the second login reads it.
        serve(app, "upgrade", upgrade);
        MainActivity main = main("13800000001", "pass8000");
        AlertDialog dialog = dialog(AlertDialog.class);
        assertTrue(dialog.isShowing());
        labelled(dialog.getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
        assertEquals("https://www.example.com/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFooterItemOfAnUnknownCodeGetsNeitherTabNorFragment() {
        JsonArray configs = app.server.state("modelConfigs").getAsJsonArray();
        // The footer's items sit in the templateData of the first program of the first config.
        JsonObject footer = configs.get(0).getAsJsonObject().getAsJsonArray("programVos").get(0)
                .getAsJsonObject().getAsJsonObject("templateData");
        JsonObject live = new JsonObject();
        live.addProperty("itemCode", "Tab_ZB");
        live.addProperty("itemName", "直播");
        JsonArray items = new JsonArray();
        items.add(live);
        // The existing items follow the new one, so the unknown Tab_ZB item comes first.
        items.addAll(footer.getAsJsonArray("items"));
        footer.add("items", items);
        serve(app, "modelConfigs", configs);
        MainActivity main = main("13800000001", "pass8000");
        // The unknown code adds no tab: the labels are the same four as without it.
        assertEquals("首页|梦想俱乐部|分类|我的|", AppRule.texts(main.findViewById(R.id.tab_navigation)));
        tap(main.findViewById(R.id.tab_navigation), "我的");
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_main) {
                // Among the fragments in fl_main, only UserCenterFragment is visible after its tab
                // is tapped; the class name labels a failing assertion.
                assertEquals(f.getClass().getSimpleName(), f instanceof UserCenterFragment, !f.isHidden());
            }
        }
    }
}
