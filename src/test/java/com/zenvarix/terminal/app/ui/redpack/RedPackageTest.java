package com.zenvarix.terminal.app.ui.redpack;

import android.app.Activity;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.model.UserModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.open;
import static com.zenvarix.terminal.app.ui.Screens.root;
import static com.zenvarix.terminal.app.ui.Screens.toolbarRight;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RedPackageTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    @Test
    public void redPacketsShowEachCompanyAndTheDetailOfTheShownTab() {
        // home menu ZD_HB
        Activity host = open(IntentBuilder.Builder(), MyRedPackageFragmentNew.class);
        String shown = texts(root(host));
        assertTrue(shown, shown.contains("甲公司|乙公司") && shown.contains("120.50") && shown.contains("30.00"));
        toolbarRight(host);
        String rows = texts(root(next(host)));
        assertTrue(rows, rows.contains("BX80000001") && rows.contains("瓶码") && rows.contains("79.50 元")
                && !rows.contains("BX90000001"));
    }
}
