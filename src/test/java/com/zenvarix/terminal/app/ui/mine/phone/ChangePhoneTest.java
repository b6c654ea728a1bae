package com.zenvarix.terminal.app.ui.mine.phone;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.MainScreenSteps.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aNewPhoneIsSentWithItsCodeAndTheSalesmanForApproval() {
        MainActivity main = main("13800000001", "pass8000");
        // mine menu ZD_XGSJ, once the stand-in grants the right
        IntentBuilder.Builder().startParentActivity(main, ChangePhoneFragment.class);
        FragmentParentActivity host = next(main);
        String shown = texts(host.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("八千号便利店") && shown.contains("张店主") && shown.contains("13800000001"));
        assertFalse(host.findViewById(R.id.verificationCode).isEnabled());

        ((EditText) host.findViewById(R.id.editPhone)).setText("1380000");
        idle();
        assertFalse("not a phone number yet", host.findViewById(R.id.verificationCode).isEnabled());
        ((EditText) host.findViewById(R.id.editPhone)).setText("13800000009");
        idle();
        host.findViewById(R.id.verificationCode).performClick();
        idle();
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        ((EditText) host.findViewById(R.id.editPassword)).setText("123456");
        idle();
        host.findViewById(R.id.btnLogin).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("更改绑定手机号流程发起成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
        JsonObject apply = app.server.state("phoneApplies").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("13800000001", apply.get("oldPhone").getAsString());
        assertEquals("13800000009", apply.get("newPhone").getAsString());
        assertEquals("123456", apply.get("checkCode").getAsString());
        assertEquals("POS001", apply.get("positionCode").getAsString());
        assertEquals("T8000001", apply.get("terminalCode").getAsString());

        // opened again, the screen shows the pending application instead of the form
        IntentBuilder.Builder().startParentActivity(main, ChangePhoneFragment.class);
        FragmentParentActivity again = next(main);
        EditText phone = again.findViewById(R.id.editPhone);
        assertEquals("13800000009", phone.getText().toString());
        assertFalse(phone.isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.btnLogin).getVisibility());
    }
}
