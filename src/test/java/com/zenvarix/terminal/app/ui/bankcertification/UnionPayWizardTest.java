/*
 * Robolectric tests of the multi-step certification for the first channel. One test fills a new
 * certification from photos, area and branch; two others open existing records for viewing and
 * walk them to the qualification or protocol step. Each step is a new FragmentParentActivity
 * started by the previous step's next button, so nextStep clicks, idles and returns the started
 * host, and fields are read through ICBCCertificationTest.field. The static helpers pickPhoto,
 * photoCell, pickArea and click are shared with the second channel's test, and saved data is
 * checked in app.server state before the list is reopened through BankAccessTest.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CheckButtonViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.CornerTextViewHolder;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.RadioButtonViewHolder;
import com.zenvarix.terminal.app.ui.scancode.ScanCodeTest;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.bankcertification.ICBCCertificationTest.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class UnionPayWizardTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * next(host) gives the activity the click started, which becomes the host for the following
     * step.
     */
    private FragmentParentActivity nextStep(FragmentParentActivity host, int button) {
        labelled(host.findViewById(button)).performClick();
        idle();
        return next(host);
    }

    /**
     * KEY_ID carries the serial number, empty for a new record; KEY_TAG is payCenterAdd or
     * payCenterView in these tests.
     */
    private static FragmentParentActivity open(String serialNum, String tag) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentBuilder.Builder().putExtra("KEY_ID", serialNum).putExtra("KEY_TAG", tag)
                .startParentActivity(from, CertificationFragment.class);
        return next(from);
    }

    static void click(View view) {
        labelled(view).performClick();
        idle();
    }

    /** Chooses the gallery in the photo sheet and answers the picker with a small picture. */
    static void pickPhoto(FragmentParentActivity host) throws Exception {
        // The sheet is the latest dialog; the test fails unless the gallery choice starts a pick
        // intent for a result.
        MainScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The same five bytes are written to the same cache file on every call, so each picked
        // photo is identical; the saved fileSize of 5 below is this length.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 0, (byte) 0xFF, (byte) 0xD9});
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    static void photoCell(FragmentParentActivity host, int position) throws Exception {
        RecyclerView grid = host.findViewById(R.id.list);
        // Clicks the icon of the grid cell at that adapter position, which opens the photo sheet.
        click(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon));
        pickPhoto(host);
    }

    /** Opens the province list of the screen's area field and picks its first entry; answers the list. */
    static RecyclerView pickArea(FragmentParentActivity host) {
        click(host.findViewById(R.id.ed_province));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = ((XRecyclerView) popup.getContentView()).getRecyclerView();
        // No drawing pass lays out the popup's list here, so it is measured and laid out at 400 by
        // 400 px by hand; without that, position 0 would have no view holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        return list;
    }

    @Test
    public void newUnionPayCertificationIsFilledFromPhotosAndAreaAndBranchAndSaved() throws Exception {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        // as the UnionPay list's add button opens it
        FragmentParentActivity host = open("", "payCenterAdd");
        CertificationFragment identity = fragment(host);
        click(host.findViewById(R.id.btn_right));
        // Moving on with no photos is refused with a toast naming the first photo.
        assertEquals("请上传身份证头像页照片！", ShadowToast.getTextOfLatestToast());
        photoCell(host, 0);
        // Two photo cells are filled before the name is read from recognition.
        photoCell(host, 1);
        CornerInputViewHolder name = field(identity, "mNameHolder");
        assertEquals("张店主", name.getInputText());
        ((CornerInputViewHolder) field(identity, "mPhoneHolder")).setText("13900000002");
        click(((CheckButtonViewHolder) field(identity, "mCheckedViewHolder")).itemView.findViewById(R.id.imgChecked));
        click(((CheckButtonViewHolder) field(identity, "mCheckStateMentHolder")).itemView.findViewById(R.id.imgChecked));
        // nextStep returns the new host, so host is reassigned at each step and later field reads
        // use that step's fragment.
        host = nextStep(host, R.id.btn_right);

        BusinessInfoFragment business = fragment(host);
        for (int i = 0; i < 3; i++) {
            photoCell(host, i);
        }
        // The code field is filled from the business photos.
        assertEquals("91320102MA1X000001", ((CornerInputViewHolder) field(business, "mSocialCodeViewHolder")).getInputText());
        // the province list holds the provinces alone; the first city and district follow the choice
        assertEquals(1, pickArea(host).getAdapter().getItemCount());
        assertTrue(texts(host.findViewById(R.id.frame_holder)).contains("|江苏省|南京市|玄武区|"));
        ((CornerInputViewHolder) field(business, "mAdditinalAddr")).setText("中心路3号");
        host = nextStep(host, R.id.btn_right);

        AccountInfoFragment account = fragment(host);
        // The left choice of account type is saved below as bankAcctType 0.
        click(((RadioButtonViewHolder) field(account, "mAccountViewHolder")).itemView.findViewById(R.id.left_image));
        CornerInputViewHolder card = field(account, "mBankAccountViewHolder");
        android.view.ViewGroup cardRow = (android.view.ViewGroup) card.itemView;
        // As on the second channel's form, the card row's last child is its camera control.
        click(cardRow.getChildAt(cardRow.getChildCount() - 1));
        pickPhoto(host);
        assertEquals("6222020000000000001", card.getInputText());
        // This pickArea sets the bank's city, saved as bankCityName.
        pickArea(host);
        click(((CornerTextViewHolder) field(account, "mSubBankViewHolder")).itemView.findViewById(R.id.editText1));
        // the city has two branches: the user chooses one
        View branches = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ScanCodeTest.rows(branches);
        // The chosen branch's number is what bankNo holds below.
        MainScreenSteps.tap(branches, "建设银行南京市鼓楼支行");
        // The right POS choice is saved as needPosFlag 1.
        click(((RadioButtonViewHolder) field(account, "mPOSViewHolder")).itemView.findViewById(R.id.right_image));
        click(host.findViewById(R.id.btn_right));
        // The last next shows a confirm dialog, and its positive button saves.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Three records exist beforehand, so the new one is at index 3.
        JsonObject saved = app.server.state("bankUnionpaySigns").getAsJsonArray().get(3).getAsJsonObject();
        assertEquals("13900000002", saved.get("legalMobile").getAsString());
        assertEquals("320102198001011234", saved.get("legalIdCardNo").getAsString());
        assertEquals("玄武区", saved.get("shopCountryName").getAsString());
        assertEquals("中心路3号", saved.get("shopAddrExt").getAsString());
        assertEquals("0", saved.get("bankAcctType").getAsString());
        assertEquals("南京市", saved.get("bankCityName").getAsString());
        assertEquals("105301000022", saved.get("bankNo").getAsString());
        assertEquals("1", saved.get("needPosFlag").getAsString());
        assertEquals("T8000001", saved.get("terminalCode").getAsString());
        JsonObject licence = saved.get("picList").getAsJsonArray().get(4).getAsJsonObject();
        assertEquals("0002", licence.get("documentType").getAsString());
        // picList entry 4 is the licence photo with document type 0002; AppRule.served returns the
        // stored bytes for its fileUrl, which must equal the five written by pickPhoto.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, 0, (byte) 0xFF, (byte) 0xD9}, AppRule.served(licence.get("fileUrl").getAsString()));
        assertEquals("5", licence.get("fileSize").getAsString());
        assertEquals("您填写的信息保存成功！", ShadowToast.getTextOfLatestToast());

        // a personal account goes on to sign the protocol, whose finish button closes the wizard
        assertTrue(host.isFinishing());
        FragmentParentActivity sign = next(host);
        assertTrue(fragment(sign) instanceof SignProtocolFragment);
        click(sign.findViewById(R.id.btn_finish));
        assertTrue(sign.isFinishing());
        // the UnionPay list shows the new sign as just filed
        FragmentParentActivity pay = BankAccessTest.payCenter();
        click(pay.findViewById(R.id.ll_payment_certification));
        FragmentParentActivity access = next(pay);
        click(BankAccessTest.row(access, R.id.list, 0));
        String listed = texts(next(access).findViewById(R.id.frame_holder));
        assertTrue(listed, listed.contains("|6222020000000000001|审核中|"));
    }

    @Test
    public void signedUnionPayCertificationEndsOnTheQualificationStep() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        // U0002 is opened for viewing; three next clicks pass identity, business and account, and
        // end on the qualification step.
        FragmentParentActivity identity = open("U0002", "payCenterView");
        FragmentParentActivity account = nextStep(nextStep(identity, R.id.btn_right), R.id.btn_right);
        FragmentParentActivity done = nextStep(account, R.id.btn_right);
        assertTrue(fragment(done) instanceof QualificationFragment);
        String shown = texts(done.findViewById(R.id.frame_holder));
        // The phone number shows with its middle four digits masked.
        assertTrue(shown, shown.contains("审核结果将以短信通知到\n138****0001,请耐心等候！|完成|"));
        click(done.findViewById(R.id.btn_1));
        // The done button finishes all three step activities at once.
        assertTrue(done.isFinishing() && account.isFinishing() && identity.isFinishing());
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
        // Viewing shows the saved record's values in its fields instead of an empty form.
        assertTrue(shown, shown.contains("法人姓名|张店主|*|手机号|13800000001|*|身份证号|320102198001011234|"));

        host = nextStep(host, R.id.btn_right);
        assertTrue(fragment(host) instanceof BusinessInfoFragment);
        shown = texts(host.findViewById(R.id.frame_holder));
        assertTrue(shown, shown.contains("|91320102MA1X000001|") && shown.contains("|八千号便利店|江苏省|南京市|玄武区|"));

        host = nextStep(host, R.id.btn_right);
        assertTrue(fragment(host) instanceof AccountInfoFragment);
        // With a company account, the step after the account step is the public account check.
        assertTrue(texts(host.findViewById(R.id.frame_holder)).contains("对公账号|6222020000000000001|"));

        host = nextStep(host, R.id.btn_right);
        assertTrue(fragment(host) instanceof PublicAccountInfoFragment);
        labelled(host.findViewById(R.id.btn_next)).performClick();
        idle();
        // Next is refused until the account is verified.
        assertEquals("请先进行账户验证！", ShadowToast.getTextOfLatestToast());
        ((EditText) host.findViewById(R.id.ed_account)).setText("0.12");
        // tv_sure confirms the amount typed into ed_account; after that, next leads to the
        // protocol.
        labelled(host.findViewById(R.id.tv_sure)).performClick();
        idle();
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertTrue(fragment(nextStep(host, R.id.btn_next)) instanceof SignProtocolFragment);
    }
}
