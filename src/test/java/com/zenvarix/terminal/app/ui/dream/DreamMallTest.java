/*
 * Robolectric tests drive the points mall screens. Each step acts through the UI helpers, then
 * asserts on the texts the screens render and on the JSON state the rule's server holds. Before
 * each test the first user logs in and the model config is fetched, because the category and
 * search screens need it as their KEY_INFO extra. A test moves between screens by acting on one
 * activity and then calling next() to take the activity it started. The static pieces helper reads
 * a product's count from the server's cart state, and DreamOrderTest reuses it.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.ProtocolModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.open;
import static com.zenvarix.terminal.app.ui.Screens.root;
import static com.zenvarix.terminal.app.ui.Screens.tap;
import static com.zenvarix.terminal.app.ui.Screens.toast;
import static com.zenvarix.terminal.app.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Integral mall: home tab, browse, product detail, search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DreamMallTest {
    /**
     * The rule's server exposes named JSON state, such as dreamCart, which the tests read after UI
     * actions to check what the screens sent.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Set in login() and passed as KEY_INFO to the category and search screens; it is null until
     * login() has run.
     */
    private ModelConfigInfo config;

    @Before
    public void login() {
        // Blocks until the login observable emits, so every later request in a test goes out as
        // this user unless the test logs in another.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        // Fetched synchronously with the arguments 0 and "1012"; only the data part of the
        // response is kept.
        config = ProtocolModel.getModelConfig(0, "1012", null).toBlocking().first().data;
    }

    /**
     * Walks the cart lines in order and returns the num of the first line whose productId equals
     * productId, or 0 when nothing matches, so an empty cart and an absent product both read as 0.
     * Example: for [{productId:"102",num:2}], pieces(cart,"102") is 2 and pieces(cart,"101") is 0.
     */
    static int pieces(JsonArray cart, String productId) {
        for (JsonElement e : cart) {
            if (productId.equals(e.getAsJsonObject().get("productId").getAsString())) {
                return e.getAsJsonObject().get("num").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void mallTabShowsTabsItemsAndCartCount() {
        // setup() takes the activity through create, start and resume; idle() then runs the queued
        // work before the tab switch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.idle();
        ((com.flyco.tablayout.CommonTabLayout) main.findViewById(R.id.tab_navigation)).setCurrentTab(1);
        // Lets the fragment for tab 1 attach before the fragment manager is searched for it.
        AppRule.idle();
        // Keeps the last DreamClubFragmentNew among the attached fragments; if none is attached,
        // club stays null and the first getView() throws.
        Fragment club = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DreamClubFragmentNew) {
                club = f;
            }
        }
        String shown = texts(club.getView());
        assertTrue(shown, shown.contains("1200.00") && shown.contains("热门兑换") && shown.contains("典藏白酒礼盒")
                && shown.contains("定制保温杯"));
        assertEquals(android.view.View.VISIBLE, club.getView().findViewById(R.id.banner).getVisibility());
        // the function items: the integral store opens the category, the others are coming
        tap(main, "幸运抽奖");
        assertEquals("敬请期待", toast());
        tap(main, "积分商城");
        // next(main) is the activity that the store item started, here the category listing.
        assertTrue(texts(root(next(main))).contains("精酿啤酒一箱"));
        // a product added from the tab counts in the cart badge (2 pieces were there)
        tap(main, "典藏白酒礼盒");
        tap(next(main), R.id.tv_add_cart);
        // The badge is read from the club fragment's own view, so this checks that the tab
        // refreshed itself after the detail screen added the item.
        assertEquals("3", ((android.widget.TextView) club.getView().findViewById(R.id.tv_cart)).getText().toString());
        com.zenvarix.terminal.app.ui.Screens.click(club.getView().findViewById(R.id.iv_cart));
        // The cart opens in the FragmentParentActivity host, which learns which fragment to show
        // from the class stored under KEY_FRAGMENT.
        assertEquals(DreamCartFragment.class, shadowOf(main).getNextStartedActivity()
                .getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
    }

    @Test
    public void aCompany9000UserSeesItsOwnEmptyCartAndPoints() {
        // Logs in as a second user through the main screen, replacing the session that login()
        // opened.
        MainActivity main = com.zenvarix.terminal.app.MainScreenSteps.main("13900000002", "pass9000");
        DreamClubFragmentNew club = com.zenvarix.terminal.app.MainScreenSteps.tab(main, DreamClubFragmentNew.class);
        // With an empty cart the badge is hidden rather than showing 0.
        assertEquals(android.view.View.GONE, club.getView().findViewById(R.id.tv_cart).getVisibility());
        // The points are this user's own, not the 1200.00 that the first user sees.
        assertEquals("360.00", ((android.widget.TextView) club.getView().findViewById(R.id.tv_integral)).getText().toString());
    }

    @Test
    public void browseAProductAddItToTheCartAndBuyItNow() {
        // Opened directly with an empty KEY_VALUE_NAME and the config from login().
        Activity category = open(IntentBuilder.Builder().putExtra("KEY_VALUE_NAME", "").putExtra("KEY_INFO", config),
                DreamCategoryFragment.class);
        String shown = texts(root(category));
        assertTrue(shown, shown.contains("全部") && shown.contains("酒品") && shown.contains("精酿啤酒一箱"));
        tap(category, "典藏白酒礼盒");
        Activity detail = next(category);
        shown = texts(root(detail));
        assertTrue(shown, shown.contains("典藏白酒礼盒") && shown.contains("500ml"));
        tap(detail, R.id.tv_add_cart);
        // A single add from the detail screen leaves exactly one piece of product 101 in the
        // server cart.
        assertEquals(1, pieces(app.server.state("dreamCart").getAsJsonArray(), "101"));
        // Buy now skips the cart and goes straight to the confirm screen, which prices the one
        // piece at 300 points.
        tap(detail, R.id.tv_pay);
        Activity confirm = next(detail);
        assertTrue(texts(root(confirm)), texts(root(confirm)).contains("300 积分"));
    }

    @Test
    public void searchNeedsAWordFindsByNameAndKeepsTheHistory() {
        // Kept in one builder so the history screen can be opened twice with the same extras.
        IntentBuilder search = IntentBuilder.Builder().putExtra("KEY_INFO", config).putExtra("KEY_TYPE", true);
        Activity his = open(search, DreamSearchHisFragment.class);
        assertTrue(texts(root(his)), texts(root(his)).contains("热门推荐") && texts(root(his)).contains("保温杯"));
        // Searching with an empty box shows only a toast, and no screen opens.
        tap(his, R.id.tv_search);
        assertEquals("请输入搜索关键字", toast());
        type(his, R.id.et_search, "保温");
        tap(his, R.id.tv_search);
        String shown = texts(root(next(his)));
        // Matching is by product name: the keyword finds the cup and leaves out the gift box.
        assertTrue(shown, shown.contains("定制保温杯") && !shown.contains("典藏白酒礼盒"));
        // Reopening shows the earlier keyword under the history heading, so the search was stored.
        String again = texts(root(open(search, DreamSearchHisFragment.class)));
        assertTrue(again, again.contains("历史搜索") && again.contains("保温"));
    }
}
