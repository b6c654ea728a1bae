/*
 * Robolectric tests of the feedback screens reached from the mine menu: the list, its date search,
 * the detail page and the new-feedback form. Each test drives the real screens through an AppRule
 * and reads what a view tree shows as '|'-joined text. The save test also reads the server state
 * exposed by the rule to check what was stored. Two local helpers walk a view tree: all collects
 * views of one type in layout order, and tap clicks the first TextView whose text matches exactly.
 * The tests also check that each login sees only its own terminal's feedback.
 */
package com.zenvarix.terminal.app.ui.mine.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.mine.UserCenterFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.clickRow;
import static com.zenvarix.terminal.app.ui.mine.UserCenterTest.openFromMine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * A new rule for each test; the save test reads its server state to check the stored feedback.
     */
    @Rule
    public AppRule app = new AppRule();

    /** Every view of a type under root, in layout order. */
    private static <V extends View> List<V> all(View root, Class<V> type, List<V> into) {
        // Depth-first, with the parent before its children, so index 0 is the topmost match in
        // layout order; that ordering is what lets callers pick the title field as the first
        // EditText.
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        // Only ViewGroups have children, so a leaf ends the recursion here.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        // The list passed in is returned, so callers can pass new ArrayList<>() inline and use the
        // result directly.
        return into;
    }

    /**
     * Clicks the first TextView, in layout order, whose whole text equals text; partial matches
     * don't count, and later duplicates are never reached.
     */
    private static void tap(View root, String text) {
        for (TextView v : all(root, TextView.class, new ArrayList<>())) {
            if (text.equals(v.getText().toString())) {
                labelled(v).performClick();
                idle();
                return;
            }
        }
        // When nothing matches, the error lists the texts that were on screen, so a failing step
        // shows what was there instead.
        throw new AssertionError("no " + text + " in " + texts(root));
    }

    @Test
    public void feedbackListSearchesByDateAndOpensTheDetail() {
        FragmentParentActivity host = openFromMine("意见反馈");
        String shown = texts(host.findViewById(R.id.list));
        // Rows render as label|value| pairs, so each check includes the separators to match whole
        // field values rather than substrings of other fields.
        assertTrue(shown, shown.contains("反馈标题|扫码偶尔失败|") && shown.contains("反馈时间|2024-05-03|") && shown.contains("处理状态|已处理|"));
        // the company 9000 terminal's feedback is not listed
        assertFalse(shown, shown.contains("展示柜故障"));

        // Tapping the first date field opens a picker dialog; confirming it unchanged sets the
        // field to today, formatted as yyyy-MM-dd in the default locale.
        labelled(host.findViewById(R.id.tv_date1)).performClick();
        idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, ((TextView) host.findViewById(R.id.tv_date1)).getText().toString());
        assertTrue(texts(host.findViewById(R.id.list)).contains("扫码偶尔失败"));

        // Row 0 opens the detail screen, and the detail's description is read from its first
        // EditText and appended to the page text before the checks.
        clickRow(host.findViewById(R.id.list), 0);
        FragmentParentActivity detail = AppRule.next(host);
        String content = texts(detail.findViewById(android.R.id.content)) + all(detail.findViewById(android.R.id.content), EditText.class, new ArrayList<>()).get(0).getText();
        assertTrue(content, content.contains("扫码偶尔失败") && content.contains("2024-05-03") && content.contains("弱网时扫码提示失败"));
    }

    @Test
    public void newFeedbackNeedsATitleAndSavesWithItsUploadedPhoto() throws Exception {
        FragmentParentActivity list = openFromMine("意见反馈");
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The first toolbar menu item opens the new-feedback form in a new host.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        idle();
        FragmentParentActivity host = AppRule.next(list);
        View page = host.findViewById(android.R.id.content);
        // Submitting with an empty title must be refused with the title-required toast.
        tap(page, "提交");
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        // By layout order from all(), index 0 is the title and index 1 the description.
        List<EditText> inputs = all(page, EditText.class, new ArrayList<>());
        inputs.get(0).setText("赠品不足");
        inputs.get(1).setText("本月赠品到货少了两箱");
        // Writes four fixed bytes into the app cache as the photo; the same bytes are compared
        // after upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Hands the file URI to the form fragment's result handler with request code 2083 and
        // RESULT_OK.
        AppRule.fragment(host).onActivityResult(2083, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        tap(page, "提交");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new record is read at index 2 of the mineFeedbacks array, and its terminal code must
        // be the logged-in terminal's.
        JsonObject saved = app.server.state("mineFeedbacks").getAsJsonArray().get(2).getAsJsonObject();
        assertEquals("赠品不足", saved.get("feedbackTitle").getAsString());
        assertEquals("T8000001", saved.get("terminalCode").getAsString());
        // the stand-in serves the photo back from the URL it answered
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, AppRule.served(saved.get("urls").getAsJsonArray().get(0).getAsString()));
        // A successful save finishes the form, and the list behind it must then show the new
        // entry.
        assertTrue(host.isFinishing());
        // the list loads again and shows it, filed today, among the terminal's own
        String shown = texts(list.findViewById(R.id.list));
        // Today's date is followed by '|' so it only matches a whole date value.
        assertTrue(shown, shown.contains("赠品不足") && shown.contains("扫码偶尔失败") && !shown.contains("展示柜故障")
                && shown.contains(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "|"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theCompany9000UserListsOnlyItsTerminalsFeedback() {
        // Logs in with the other account and opens feedback from the user-center tab, expecting
        // only that terminal's entry and none of the first terminal's.
        MainActivity main = MainScreenSteps.main("13900000002", "pass9000");
        MainScreenSteps.tap(MainScreenSteps.tab(main, UserCenterFragment.class).getView(), "意见反馈");
        FragmentParentActivity host = AppRule.next(main);
        assertTrue(AppRule.fragment(host) instanceof FeedbackListFragment);
        String shown = texts(host.findViewById(R.id.list));
        assertTrue(shown, shown.contains("反馈标题|展示柜故障|") && !shown.contains("扫码偶尔失败"));
    }
}
