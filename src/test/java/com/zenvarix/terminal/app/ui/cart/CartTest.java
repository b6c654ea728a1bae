/*
 * Checks the cart screen against a local cart built before each test. The user logs in, and two
 * products are added and marked chosen through OrderCartModel, blocking on each call. The cart
 * fragment is then started from a bare activity. Tests tap through click(), which also runs queued
 * work and moves the rule's clock on a second, then read the row texts, the total line and toasts.
 */
package com.zenvarix.terminal.app.ui.cart;

import android.app.Activity;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.OrderCartModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.mine.order.OrderConfirmFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * The cart's host activity, set again by openCart() before each test.
     */
    private FragmentParentActivity cart;

    /** Two products in the local cart, both chosen, then the cart opened as the detail's cart button does. */
    @Before
    public void openCart() throws InterruptedException {
        // Each model call blocks on its first result, so login, adds and choices happen strictly
        // in this order.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        OrderCartModel.addCart(101, 2).toBlocking().first();
        OrderCartModel.setCart(101, true).toBlocking().first();
        Thread.sleep(2); // the local cart keys a row by the millisecond it is added in, as taps on a phone are apart
        OrderCartModel.addCart(201, 1).toBlocking().first();
        OrderCartModel.setCart(201, true).toBlocking().first();
        // A plain activity serves as the starting point; next() then returns the activity the
        // builder started from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.Builder().startParentActivity(from, CartFragment.class, false);
        cart = next(from);
    }

    private void click(int id) {
        // Clicks the labelled view, runs queued work, then moves the rule's clock one second on
        // before the next step.
        labelled(cart.findViewById(id)).performClick();
        idle();
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
    }

    @Test
    public void cartShowsPricedRowsAndGoesToTheOrder() {
        String shown = texts(cart.findViewById(R.id.list));
        // The first row shows 2 × ¥120.00 = ¥240.00, so the ¥300.00 total leaves ¥60.00 for the
        // second row's single item.
        assertTrue(shown, shown.contains("金樽老窖|单位：瓶|八千经销商|¥120.00|-|2|+|"));
        assertTrue(shown, shown.contains("红庄干红|"));
        assertEquals("合计：¥300.00", ((TextView) cart.findViewById(R.id.title_total)).getText().toString());

        // btn_2 leads to the order confirmation, which carries the same ¥300.00 total.
        click(R.id.btn_2);
        FragmentParentActivity confirm = next(cart);
        assertTrue(fragment(confirm) instanceof OrderConfirmFragment);
        assertTrue(texts(confirm.findViewById(R.id.frame_holder)).contains("¥300.00"));
    }

    @Test
    public void choiceChangesTheTotalAndNothingChosenIsRefused() {
        // With both rows chosen, toggling select-all clears every choice, so the total drops to
        // ¥0.00 and ordering is refused by toast.
        click(R.id.checkbox_all);
        assertEquals("合计：¥0.00", ((TextView) cart.findViewById(R.id.title_total)).getText().toString());
        click(R.id.btn_2);
        assertEquals("未选择购买商品", ShadowToast.getTextOfLatestToast());

        // A second toggle restores both choices and the ¥300.00 total.
        click(R.id.checkbox_all);
        assertEquals("合计：¥300.00", ((TextView) cart.findViewById(R.id.title_total)).getText().toString());
        // the count goes up through the local cart and the row shows the new count and total
        labelled(cart.findViewById(R.id.list).findViewById(R.id.tv_add)).performClick();
        idle();
        // The stored count for product 101 is read back by blocking on getCart, so the check does
        // not rest on the screen alone.
        assertEquals(3, OrderCartModel.getCart(101).toBlocking().first().getCount());
        assertTrue(texts(cart.findViewById(R.id.list)).contains("金樽老窖|单位：瓶|八千经销商|¥120.00|-|3|+|"));
    }
}
