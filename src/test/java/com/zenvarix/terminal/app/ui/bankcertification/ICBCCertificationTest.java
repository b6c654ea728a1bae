/*
 * Robolectric test of a new certification on the second channel, opened as from that channel's add
 * button, running from an empty submit through the SMS code to the saved record and its result
 * screen. The fragment's private fields are reached through field, which reads them by reflection,
 * and are filled in order: first the photo-recognised ones, then the area, then typed text. Each
 * submit is checked by its toast until the form passes. The saved record is then read back from
 * app.server state, and the channel list is opened again to show it.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CornerTextViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ICBCCertificationTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * getDeclaredField on the runtime class finds only fields declared there, not inherited ones;
     * a missing name fails the test as an AssertionError. The cast to T is unchecked, so a wrong
     * type shows up as a ClassCastException where the caller stores the result.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void newIcbcCertificationIsCheckedSentWithTheSmsCodeAndShowsItsResult() throws Exception {
        UserModel.login("13900000002", "pass9000", "", "").toBlocking().first();
        // as the ICBC channel list's add button opens it
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_TYPE", "2").putExtra("KEY_TAG", "payCenterAdd")
                .startParentActivity(from, ICBCCertificationFragment.class);
        FragmentParentActivity host = next(from);
        ICBCCertificationFragment f = fragment(host);

        labelled(host.findViewById(R.id.btn_submit)).performClick();
        idle();
        // An empty submit is refused with the toast for the first required field.
        assertEquals("请填写营业证件号！", ShadowToast.getTextOfLatestToast());

        // the licence, ID card and bank card photos fill their fields from the recognition answers
        for (String camera : new String[]{"mBusinessCode", "mIDCardHolder", "mBankHolder"}) {
            // The last child of each row is its camera control; clicking it opens the photo sheet
            // that pickPhoto answers.
            ViewGroup row = (ViewGroup) ((CornerInputViewHolder) field(f, camera)).itemView;
            UnionPayWizardTest.click(row.getChildAt(row.getChildCount() - 1));
            UnionPayWizardTest.pickPhoto(host);
        }
        // pickArea returns the province list, which holds a single entry.
        assertEquals("provinces only", 1, UnionPayWizardTest.pickArea(host).getAdapter().getItemCount());
        ((CornerInputViewHolder) field(f, "mDetailAddress")).setText("中心路2号");
        ((CornerInputViewHolder) field(f, "mPhoneHolder")).setText("1380000000");
        ((CornerInputViewHolder) field(f, "mLinkmanHolder")).setText("李店员");
        ((CornerInputViewHolder) field(f, "mLinkmanPhoneHolder")).setText("13900000002");
        ((CornerTextViewHolder) field(f, "mOrderDoorTimeHolder")).setText("2026-12-20");
        labelled(host.findViewById(R.id.btn_submit)).performClick();
        idle();
        // 1380000000 has ten digits and is refused; the eleven-digit 13800000001 set below passes.
        assertEquals("法人手机号格式不正确", ShadowToast.getTextOfLatestToast());

        ((CornerInputViewHolder) field(f, "mPhoneHolder")).setText("13800000001");
        labelled(host.findViewById(R.id.btn_submit)).performClick();
        idle();
        Dialog sms = ShadowDialog.getLatestDialog();
        // the code goes to the user's own phone
        assertTrue(AppRule.texts(sms.getWindow().getDecorView()), AppRule.texts(sms.getWindow().getDecorView()).contains("13900000002"));
        // textView2 submits the code and is refused while the box is empty; tv_code is clicked
        // before any code is typed.
        labelled(sms.findViewById(R.id.textView2)).performClick();
        idle();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        labelled(sms.findViewById(R.id.tv_code)).performClick();
        idle();
        // a wrong code is refused
        ((EditText) sms.findViewById(R.id.editText1)).setText("654321");
        labelled(sms.findViewById(R.id.textView2)).performClick();
        idle();
        // A wrong code saves nothing: the list keeps its two earlier signs, so the new one arrives
        // at index 2.
        assertEquals(2, app.server.state("bankIcbcpaySigns").getAsJsonArray().size());
        ((EditText) sms.findViewById(R.id.editText1)).setText("123456");
        labelled(sms.findViewById(R.id.textView2)).performClick();
        idle();

        // The names and numbers come from the three recognised photos, the city and its id from
        // the picked area, and terminalCode matches the logged-in user.
        JsonObject saved = app.server.state("bankIcbcpaySigns").getAsJsonArray().get(2).getAsJsonObject();
        assertEquals("八千号便利店", saved.get("licenseName").getAsString());
        assertEquals("91320102MA1X000001", saved.get("licenseCode").getAsString());
        assertEquals("张店主", saved.get("liableManName").getAsString());
        assertEquals("320102198001011234", saved.get("liableManIdCard").getAsString());
        assertEquals("6222020000000000001", saved.get("bankAcctNo").getAsString());
        assertEquals("南京市", saved.get("city").getAsString());
        assertEquals("11", saved.get("cityId").getAsString());
        assertEquals("T9000001", saved.get("terminalCode").getAsString());
        assertEquals("123456", saved.get("mobileCode").getAsString());
        // Success finishes the form and opens the result screen with KEY_ID -1; getIntExtra's
        // default 0 keeps a missing extra from passing.
        assertTrue(host.isFinishing());
        FragmentParentActivity result = next(host);
        assertTrue(fragment(result) instanceof ICBCCertificationResultFragment);
        assertEquals(-1, result.getIntent().getIntExtra("KEY_ID", 0));
        String shown = AppRule.texts(fragment(result).getView());
        assertTrue(shown, shown.contains("完成|您的资料已填写完成并提交|"));
        // the ICBC list shows the new sign as just filed
        FragmentParentActivity pay = BankAccessTest.payCenter();
        BankAccessTest.click(pay.findViewById(R.id.ll_payment_certification));
        FragmentParentActivity access = next(pay);
        BankAccessTest.click(BankAccessTest.row(access, R.id.list, 1));
        shown = AppRule.texts(next(access).findViewById(R.id.frame_holder));
        assertTrue(shown, shown.contains("|张店主|八千号便利店|6222020000000000001|审核中|"));
    }
}
