/*
 * A single Robolectric test of the announcement list and its detail for the 8000 account. It
 * starts AnnouncementFragment directly, then checks the rows shown and the rows stored in the
 * local database. Finally it taps a title and reads the detail screen that opens.
 */
package com.zenvarix.terminal.app.ui.info;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.model.db.DatabaseLoader;
import com.zenvarix.terminal.app.model.entity.MessageBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static com.zenvarix.terminal.app.MainScreenSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void announcementsAreListedCachedAndReadInTheirDetail() {
        MainActivity main = main("13800000001", "pass8000");
        // mine menu ZD_GG opens the list with no extras
        IntentBuilder.Builder().startParentActivity(main, AnnouncementFragment.class);
        // next(main) yields the fragment host activity that the start call launched.
        FragmentParentActivity host = next(main);
        String shown = texts(fragment(host).getView());
        assertTrue(shown, shown.contains("系统升级公告") && shown.contains("春节放假公告") && !shown.contains("个人消息"));
        // indexOf and lastIndexOf are equal only when the title occurs exactly once in the joined
        // text.
        assertEquals("loading more repeats no row", shown.indexOf("系统升级公告"), shown.lastIndexOf("系统升级公告"));
        // Both announcements are cached in the local message table, keyed by the logged-in phone
        // number as userId.
        List<MessageBean> cached = DatabaseLoader.getDaoSession().getMessageBeanDao().loadAll();
        assertEquals(2, cached.size());
        assertEquals("13800000001", cached.get(0).userId);

        // Tapping a title starts a second host whose fragment is the detail and shows the title
        // and its body.
        tap(fragment(host).getView(), "系统升级公告");
        FragmentParentActivity detail = next(host);
        assertTrue(fragment(detail) instanceof AnnouncementDetailFragment);
        shown = texts(fragment(detail).getView());
        assertTrue(shown, shown.contains("系统升级公告") && shown.contains("本周六凌晨系统升级，暂停服务两小时。"));
    }
}
