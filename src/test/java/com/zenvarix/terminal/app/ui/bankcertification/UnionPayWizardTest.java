package com.zenvarix.terminal.app.ui.bankcertification;

import android.app.Activity;

import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class UnionPayWizardTest {
    @Rule
    public AppRule app = new AppRule();

    private FragmentParentActivity nextStep(FragmentParentActivity host, int button) {
        host.findViewById(button).performClick();
        idle();
        return next(host);
    }

    @Test
    public void savedUnionPayCertificationWalksItsStepsToTheProtocol() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        // as a UnionPay row of the channel list opens it
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_ID", "U0001").putExtra("KEY_TAG", "payCenterView")
                .startParentActivity(from, CertificationFragment.class);
        FragmentParentActivity host = next(from);
        String shown = texts(host.findViewById(R.id.frame_holder));
        assertTrue(shown, shown.contains("法人姓名|张店主|*|手机号|13800000001|*|身份证号|320102198001011234|"));

        host = nextStep(host, R.id.btn_right);
        assertTrue(fragment(host) instanceof BusinessInfoFragment);
        shown = texts(host.findViewById(R.id.frame_holder));
        assertTrue(shown, shown.contains("|91320102MA1X000001|") && shown.contains("|八千号便利店|江苏省|南京市|玄武区|"));

        host = nextStep(host, R.id.btn_right);
        assertTrue(fragment(host) instanceof AccountInfoFragment);
        assertTrue(texts(host.findViewById(R.id.frame_holder)).contains("对公账号|6222020000000000001|"));

        host = nextStep(host, R.id.btn_right);
        assertTrue(fragment(host) instanceof PublicAccountInfoFragment);
        host.findViewById(R.id.btn_next).performClick();
        idle();
        assertEquals("请先进行账户验证！", ShadowToast.getTextOfLatestToast());
        ((EditText) host.findViewById(R.id.ed_account)).setText("0.12");
        host.findViewById(R.id.tv_sure).performClick();
        idle();
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertTrue(fragment(nextStep(host, R.id.btn_next)) instanceof SignProtocolFragment);
    }
}
