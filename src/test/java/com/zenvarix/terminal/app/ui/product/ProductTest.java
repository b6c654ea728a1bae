/*
 * Robolectric tests drive product search, product detail, cart and buy-now, and web view deep
 * links. Each test starts logged in, opens its screen from a throwaway plain activity through
 * open, and then works its views with clicks. Each click is followed by idle so queued work
 * finishes. The tests then check toasts, the joined view texts, model and cart state, and greenDAO
 * rows. viewModel reads a fragment's private mViewModel by reflection, so a test can check state
 * the screen doesn't show.
 */
package com.zenvarix.terminal.app.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.OrderCartModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.db.DatabaseLoader;
import greendao.gen.ConfigBeanDao;
import com.zenvarix.terminal.app.model.entity.OrderCartBean;
import com.zenvarix.terminal.app.ui.help.WebViewActivity;
import com.zenvarix.terminal.app.ui.mine.order.MyOrderFragment;
import com.zenvarix.terminal.app.ui.mine.order.OrderConfirmFragment;
import com.zenvarix.terminal.app.ui.search.SearchHistoryFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    /**
     * Only the detail test uses the rule directly, through its clock.
     */
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        // toBlocking().first() waits for the login to emit, so the session exists before any
        // screen opens; a failed login throws here and fails the test before its body runs.
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    /** Opens a fragment from a plain activity the way the caller's IntentBuilder chain does. */
    static FragmentParentActivity open(IntentBuilder builder, Class<? extends Fragment> f, boolean toolbar) {
        // setup() takes the plain activity through create, start and resume, so it can start the
        // screen under test.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        builder.startParentActivity(from, f, toolbar);
        // next is given the starting activity, and what it returns is used as the screen that
        // activity opened.
        return next(from);
    }

    /**
     * getDeclaredField looks only at the fragment's runtime class, not its superclasses, so an
     * inherited mViewModel gives NoSuchFieldException; a value of another type makes type.cast
     * throw ClassCastException.
     */
    static <T> T viewModel(Object fragment, Class<T> type) {
        try {
            java.lang.reflect.Field field = fragment.getClass().getDeclaredField("mViewModel");
            field.setAccessible(true);
            return type.cast(field.get(fragment));
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion failures, so callers don't have to declare
            // checked exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void searchOpensTheListAndSortFlips() {
        FragmentParentActivity search = open(IntentBuilder.Builder(), SearchHistoryFragment.class, false);
        // With the search box still empty, the click should only show the prompt toast.
        labelled(search.findViewById(R.id.tv_search)).performClick();
        idle();
        // getTextOfLatestToast reads only the newest toast, so any later toast would hide this
        // one.
        assertEquals(search.getString(R.string.text_input_serach_keyword), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.edit_search)).setText("老窖");
        labelled(search.findViewById(R.id.tv_search)).performClick();
        idle();
        // With a keyword typed, the same click starts the list screen from the search screen.
        FragmentParentActivity list = next(search);
        String shown = texts(list.findViewById(R.id.frame_holder));
        // texts joins view texts with "|", so this checks four neighbouring fields of one row in
        // display order.
        assertTrue(shown, shown.contains("金樽老窖|八千经销商|¥120.00/瓶|"));
        // Products that don't match the keyword must be filtered out.
        assertTrue(shown, !shown.contains("红庄干红") && !shown.contains("玉液特曲"));
        // The keyword is carried into the list screen's own search box.
        assertEquals("老窖", ((EditText) list.findViewById(R.id.edit_search)).getText().toString());
        // back on the search screen, its history grid keeps one spacing
        AppRule.pauseAndResume(search);
        // Pausing and resuming must not add a second item decoration to the history list.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) search.findViewById(R.id.list_search_history)).getItemDecorationCount());

        ProductListFragment f = fragment(list);
        labelled(list.findViewById(R.id.tv_price_sort)).performClick();
        idle();
        // One tap on price sort changes the view model's sort to "desc".
        assertEquals("desc", viewModel(f, ProductListViewModel.class).getSort());

        // the keyword went into the greenDAO history
        assertEquals("[\"老窖\"]", DatabaseLoader.getDaoSession().getConfigBeanDao().queryBuilder()
                .where(ConfigBeanDao.Properties.Type.eq("TYPE_SEARCH_KEY")).list().get(0).getCache());
    }

    @Test
    public void detailAddsToTheCartAndBuysNow() {
        // KEY_ID 101L is the product id the detail screen loads; true asks for a toolbar.
        FragmentParentActivity detail = open(IntentBuilder.Builder().putExtra("KEY_ID", 101L), ProductDetailFragment.class, true);
        String shown = texts(detail.findViewById(R.id.frame_holder));
        // Title, price, packaging text and one name/value attribute pair must all appear.
        assertTrue(shown, shown.contains("金樽老窖|") && shown.contains("¥120.00|") && shown.contains("包装规格：500ml*6|")
                && shown.contains("酒精度|52%vol|"));

        labelled(detail.findViewById(R.id.btn_join_cart)).performClick();
        idle();
        // The add-to-cart sheet is a dialog, so it is taken as the latest dialog shown.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        labelled(sheet.findViewById(R.id.icon_add)).performClick();
        idle();
        // One tap on add raises the quantity from 1 to 2, so the total is 2 × 120.00 = 240.00; the
        // cart count of 2 below confirms this.
        assertEquals("¥240.00", ((android.widget.TextView) sheet.findViewById(R.id.tv_total)).getText().toString());
        labelled(sheet.findViewById(R.id.tv_confirm)).performClick();
        idle();
        assertEquals(detail.getString(R.string.text_add_cart_success), ShadowToast.getTextOfLatestToast());
        List<OrderCartBean> cart = OrderCartModel.getCart().toBlocking().first();
        // Confirming leaves one cart line, for product 101 with count 2.
        assertEquals(1, cart.size());
        assertEquals(101L, cart.get(0).getProductId());
        assertEquals(2, cart.get(0).getCount());

        // Before each buy-now confirm, the rule's clock moves on a second, so each click happens
        // later in time than the one before it.
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        labelled(detail.findViewById(R.id.btn_buy_now)).performClick();
        idle();
        sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.ed_count)).setText("");
        // Confirming with an empty count must show the prompt toast and stay on the sheet.
        labelled(sheet.findViewById(R.id.tv_confirm)).performClick();
        idle();
        assertEquals(detail.getString(R.string.text_input_buy_num), ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.ed_count)).setText("3");
        app.clock.advanceTimeBy(1, java.util.concurrent.TimeUnit.SECONDS);
        // With 3 entered, confirming opens the order confirm screen, and the total is 3 × 120.00 =
        // 360.00.
        labelled(sheet.findViewById(R.id.tv_confirm)).performClick();
        idle();
        FragmentParentActivity confirm = next(detail);
        assertTrue(fragment(confirm) instanceof OrderConfirmFragment);
        shown = texts(confirm.findViewById(R.id.frame_holder));
        assertTrue(shown, shown.contains("¥360.00"));
    }

    @Test
    public void productDeepLinkOpensTheDetailOfItsId() {
        // The activity is built but not set up; only its jump method is used.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).get();
        // target=product with id=201 opens the detail of product 201, and that product's name is
        // shown.
        web.jump(Uri.parse("app://open?target=product&id=201"));
        FragmentParentActivity detail = next(web);
        assertTrue(texts(detail.findViewById(R.id.frame_holder)).contains("红庄干红|"));
        // target=orderList opens the order list; next(web) gives the newer screen started from the
        // same web activity.
        web.jump(Uri.parse("app://open?target=orderList"));
        assertTrue(fragment(next(web)) instanceof MyOrderFragment);
    }
}
