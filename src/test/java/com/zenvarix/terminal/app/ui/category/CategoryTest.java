/*
 * Walks the main screen's category tab after login. MainActivity is set up, the third child of the
 * tab bar is clicked, and the CategoryFragment is found among the support fragments. The test
 * reads the category and brand lists and switches category. It then opens a brand's product list,
 * checks its intent extras and rows, and finally opens search from the same tab.
 */
package com.zenvarix.terminal.app.ui.category;

import android.support.v4.app.Fragment;

import com.biz.base.FragmentParentActivity;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.product.ProductListFragment;
import com.zenvarix.terminal.app.ui.search.SearchHistoryFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CategoryTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void categoryTabShowsCategoriesAndBrandsAndOpensTheList() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // getChildAt(2) is the third tab, the one the test expects to host CategoryFragment.
        labelled(((android.view.ViewGroup) main.findViewById(R.id.tab_navigation)).getChildAt(2)).performClick();
        idle();
        CategoryFragment category = null;
        // The fragment manager's list is scanned; if no CategoryFragment is present, category
        // stays null and the next line fails with a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) {
                category = (CategoryFragment) f;
            }
        }
        // The texts of list items come back joined with a trailing bar; before any tap, the brands
        // shown belong to the first category.
        assertEquals("白酒|葡萄酒|", texts(category.getView().findViewById(R.id.list_category)));
        assertEquals("金樽|玉液|", texts(category.getView().findViewById(R.id.list_product)));

        // another category asks the stand-in for its brands
        labelled(((android.support.v7.widget.RecyclerView) category.getView().findViewById(R.id.list_category))
                .findViewHolderForAdapterPosition(1).itemView).performClick();
        idle();
        assertEquals("红庄|", texts(category.getView().findViewById(R.id.list_product)));

        // Tapping the first brand of the second category opens the product list with category id 2
        // and brand code B-HZ as extras.
        labelled(((android.support.v7.widget.RecyclerView) category.getView().findViewById(R.id.list_product))
                .findViewHolderForAdapterPosition(0).itemView).performClick();
        idle();
        FragmentParentActivity list = next(main);
        assertTrue(fragment(list) instanceof ProductListFragment);
        assertEquals(2, list.getIntent().getIntExtra("KEY_ID", 0));
        assertEquals("B-HZ", list.getIntent().getStringExtra("KEY_VALUE"));
        // the list holds that category's and brand's products
        String shown = texts(list.findViewById(R.id.frame_holder));
        // Only that brand's product shows; a product of the first category must be absent.
        assertTrue(shown, shown.contains("红庄干红") && !shown.contains("金樽老窖"));

        // The clock moves a second on before the search tap, following the earlier taps on the
        // same screen.
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        labelled(category.getView().findViewById(R.id.edit_search)).performClick();
        idle();
        assertTrue(fragment(next(main)) instanceof SearchHistoryFragment);
    }
}
