/*
 * Exercises the terminal screens under Robolectric: the information change and member application
 * forms opened from main screen tabs, a filed application viewed read-only, protocol signing, and
 * picking or searching a place on the map. form() opens a form and stores its activity in host,
 * which photo() and the result and finishing checks rely on, so form() must run first. Submissions
 * are checked by toasts and by the records app.server keeps in its state, read back through
 * latestApplication(). The map tests swap the geocoder for Places.
 */
package com.zenvarix.terminal.app.ui.terminal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.util.IntentBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvarix.terminal.app.AppRule;
import com.zenvarix.terminal.app.GalleryUrlActivity;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.MainScreenSteps;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.Screens;
import com.zenvarix.terminal.app.ui.home.HomeFragmentNew;
import com.zenvarix.terminal.app.ui.mine.apply.ApplyRecordFragment;
import com.zenvarix.terminal.app.ui.mine.UserCenterFragment;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapWithSearchFragment;
import com.zenvarix.terminal.app.ui.terminal.show.ShowTerminalTabFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.zenvarix.terminal.app.AppRule.fragment;
import static com.zenvarix.terminal.app.AppRule.idle;
import static com.zenvarix.terminal.app.AppRule.next;
import static com.zenvarix.terminal.app.AppRule.texts;
import static com.zenvarix.terminal.app.ui.Screens.labelled;
import static com.zenvarix.terminal.app.ui.scancode.ScanCodeTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class TerminalTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void login() {
        UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
    }

    /**
     * Starts the fragment's parent activity from a bare set-up Activity with the given extras and
     * returns the activity that start produced, as next() gives it.
     */
    private static Activity open(IntentBuilder extras, Class<? extends Fragment> screen) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        extras.startParentActivity(from, screen);
        return next(from);
    }

    /** The first view under root that shows the text, or whose hint it is. */
    private static View find(View root, String text) {
        // Depth-first, the root before its children, so the first match in layout order wins; a
        // hint matches too, so empty fields can be found by their placeholder. null when nothing
        // matches.
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(View view) {
        // Each click comes one second later on the rule's clock than whatever came before, and
        // idle() afterwards runs what the click posted.
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        labelled(view).performClick();
        idle();
    }

    /**
     * Set by form() to the activity holding the form; photo() and the tests read started intents,
     * results and finishing state from it.
     */
    private Activity host;

    /** Opens the terminal form from a menu item of a main screen tab, as the program does. */
    private View form(Class<? extends Fragment> tab, String item) {
        MainActivity main = MainScreenSteps.main("13800000001", "pass8000");
        MainScreenSteps.tap(MainScreenSteps.tab(main, tab).getView(), item);
        host = next(main);
        // The form is the view of the first child fragment inside the host activity's fragment.
        return fragment(host).getChildFragmentManager().getFragments().get(0).getView();
    }

    private View applyForm() {
        return form(HomeFragmentNew.class, "申请合约终端");
    }

    /** Taps the row showing the text in the dialog shown last. */
    private static void tapRow(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        rows(root);
        MainScreenSteps.tap(root, text);
    }

    /** Picks a gallery photo for an image of the photo row with the title; its recognition fills the field. */
    private void photo(View form, String title, int image, String field, String recognized) throws Exception {
        View row = find(form, title);
        // Climbs from the title's view until an ancestor holds the image view; the title must sit
        // inside the photo row, or getParent() ends in null and the loop fails.
        while (row.findViewById(image) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(image));
        MainScreenSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        // The gallery intent is captured, then answered below with a file URI.
        ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // Four fixed bytes; the change test expects exactly these back from the URL the licence
        // upload returned.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        EditText filled = (EditText) find(form, field);
        // Polls up to 100 times, 20 ms apart, about two seconds, until recognition fills the
        // field; on timeout the assert reports the last value.
        for (int i = 0; i < 100 && !recognized.equals(filled.getText().toString()); i++) {
            Thread.sleep(20); // the photo is compressed off the main thread
            idle();
        }
        assertEquals(recognized, filled.getText().toString());
    }

    @Test
    public void terminalInformationIsModifiedWithCodeAndReason() throws Exception {
        View form = form(UserCenterFragment.class, "终端信息修改");
        String shown = texts(form);
        // Before any change the form shows the current shop name, credit code and ID number.
        assertTrue(shown, shown.contains("八千号便利店") && shown.contains("91310000MA1FL0000X") && shown.contains("11010519491231002X"));
        // a new legal person: the licence and the ID card are read from their photos
        photo(form, "营业执照", R.id.imageView2, "请输入营业执照(15位)/统一社会信用代码(18位)", "91310000MA1FL9999Y");
        photo(form, "店主身份证（人像面）", R.id.imageView1, "请输入店主身份证号", "110105198506150014");

        click(find(form, "提交"));
        // Submitting without a verification code is refused with a toast.
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        click(find(form, "获取验证码"));
        ((EditText) find(form, "请输入验证码")).setText("8888");
        ((EditText) find(form, "请输入申请原因")).setText("门店搬迁");
        // Record count taken before a wrong code, so the check after it proves a refused
        // submission files nothing; 8888 is refused and 123456 accepted.
        int filed = app.server.state("mineApplyRecords").getAsJsonArray().size();
        click(find(form, "提交"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(filed, app.server.state("mineApplyRecords").getAsJsonArray().size());
        ((EditText) find(form, "请输入验证码")).setText("123456");
        click(find(form, "提交"));
        assertEquals("终端信息修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change closes the form's activity.
        assertTrue(host.isFinishing());
        JsonObject sent = latestApplication();
        JsonObject apply = sent.getAsJsonObject("marktingAccessApply");
        assertEquals("门店搬迁", apply.get("applyNote").getAsString());
        assertEquals("POS01", apply.get("operaterPosCode").getAsString());
        // Name and ID number are the recognised ones from the photos, not the values shown before.
        assertEquals("李法人|110105198506150014", apply.get("fullname").getAsString() + "|" + apply.get("idCard").getAsString());
        // the licence photo is served back from the URL its upload answered
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}, AppRule.served(apply.get("creditPic").getAsString()));
        assertEquals("示例市中心路1号", sent.getAsJsonArray("addrs").get(0).getAsJsonObject().get("deliveryaddress").getAsString());

        // the application is among the terminal's apply records, and viewing it shows what was sent
        Activity records = open(IntentBuilder.Builder(), ApplyRecordFragment.class);
        RecyclerView list = records.findViewById(R.id.list);
        String rows = rows(list);
        // The record row reads form number, type, today's date as yyyy-MM-dd on the device clock,
        // and status.
        assertTrue(rows, rows.contains(sent.get("formNo").getAsString() + "|终端信息修改|" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "|审批中|"));
        MainScreenSteps.tap(list, sent.get("formNo").getAsString());
        Activity shownApply = next(records);
        assertTrue(texts(fragment(shownApply).getView()), texts(fragment(shownApply).getView()).contains("门店搬迁"));

        // while it is in approval, the terminal cannot send another
        form = form(UserCenterFragment.class, "终端信息修改");
        click(find(form, "提交"));
        assertEquals("处于审批中的终端不可重复发起会员终端信息修改", ShadowToast.getTextOfLatestToast());
    }

    /** The terminal application the stand-in filed last, with its apply record. */
    private JsonObject latestApplication() {
        JsonArray records = app.server.state("mineApplyRecords").getAsJsonArray();
        // The newest record is the last element; on an empty array get(-1) throws.
        return records.get(records.size() - 1).getAsJsonObject();
    }

    @Test
    public void memberApplicationFromTheHomeMenuTakesAProtocolAndItsSalesman() {
        View form = applyForm();
        click(find(form, "提交"));
        // With no template chosen, submit stops at this check first.
        assertEquals("请先选择协议模板！", ShadowToast.getTextOfLatestToast());

        click(find(form, "请输入协议模板选择"));
        // The dialog takes a protocol type first, then a template of it, then confirm.
        tapRow("啤酒产品协议");
        tapRow("麦香陈列协议");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // The field shows the template's name followed by a code.
        assertEquals("麦香陈列协议XY004", ((TextView) find(form, "请输入协议模板选择")).getText().toString());
        click(find(form, "获取验证码"));
        ((EditText) find(form, "请输入验证码")).setText("123456");
        // the template's two salesmen, not the terminal's one, so the applicant chooses
        click(find(form, "提交"));
        // Submitting opens a salesman dialog; choosing 钱业务 sends POS003 as the operator code.
        tapRow("钱业务");
        assertEquals("申请会员终端成功！", ShadowToast.getTextOfLatestToast());
        JsonObject sent = latestApplication();
        assertEquals("MB004", sent.getAsJsonArray("templateIds").get(0).getAsString());
        assertEquals("POS003", sent.getAsJsonObject("marktingAccessApply").get("operaterPosCode").getAsString());
        // Member applications are sent with applyType 2, the value KEY_TYPE carries when viewing
        // them below.
        assertEquals(2, sent.getAsJsonObject("marktingAccessApply").get("applyType").getAsInt());
        // viewed, the application shows the template chosen
        Activity filed = open(IntentBuilder.Builder().putExtra("KEY_KEY", sent.get("formNo").getAsString()).putExtra("KEY_TYPE", 2), ShowTerminalTabFragment.class);
        String shown = texts(fragment(filed).getChildFragmentManager().getFragments().get(0).getView());
        assertTrue(shown, shown.contains("协议模板选择|麦香陈列协议MB004"));
    }

    @Test
    public void licencePhotoIsUploadedAndItsRecognitionFillsTheForm() throws Exception {
        View form = applyForm();
        photo(form, "营业执照", R.id.imageView2, "请输入营业执照(15位)/统一社会信用代码(18位)", "91310000MA1FL9999Y");
        // The licence recognition also fills the legal person's name.
        assertEquals("李法人", ((EditText) find(form, "请输入营业执照法人姓名")).getText().toString());
    }

    @Test
    public void applicationIsShownReadOnly() throws Exception {
        Activity host = open(IntentBuilder.Builder().putExtra("KEY_KEY", "F20260001").putExtra("KEY_TYPE", 2), ShowTerminalTabFragment.class);
        View page = fragment(host).getChildFragmentManager().getFragments().get(0).getView();
        String shown = texts(page);
        assertTrue(shown, shown.contains("91310000MA1FL0000X") && shown.contains("张店主"));
        // The second child fragment holds the certificate details, the shop owner's name and
        // phone.
        String certificates = texts(fragment(host).getChildFragmentManager().getFragments().get(1).getView());
        assertTrue(certificates, certificates.contains("店主姓名|张店主") && certificates.contains("手机号码|13800000001"));
        // a long press opens the shop photo, a placeholder the stand-in serves
        labelled(page.findViewById(R.id.imageView1)).performLongClick();
        String photo = shadowOf(host).getNextStartedActivity().getStringArrayListExtra(GalleryUrlActivity.KEY_SRC).get(0);
        // new String(bytes, 1, 3) reads the three bytes after the first, which must spell PNG.
        assertEquals("PNG", new String(AppRule.served(photo), 1, 3));
    }

    @Test
    public void pendingProtocolIsSigned() {
        Activity host = open(IntentBuilder.Builder().putExtra("KEY_KEY", "F20260002").putExtra("KEY_TYPE", 2), ShowTerminalTabFragment.class);
        View page = fragment(host).getChildFragmentManager().getFragments().get(0).getView();
        assertTrue(texts(page).contains("《白酒经销协议》"));
        // tv_agree signs the pending protocol; a dialog then reports success, and its positive
        // button, button1, closes the screen.
        click(page.findViewById(R.id.tv_agree));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("协议签署成功"));
        click(done.findViewById(android.R.id.button1));
        assertTrue(host.isFinishing());

        // signed, nothing left to sign; another application's message stays pending
        host = open(IntentBuilder.Builder().putExtra("KEY_KEY", "F20260002").putExtra("KEY_TYPE", 2), ShowTerminalTabFragment.class);
        page = fragment(host).getChildFragmentManager().getFragments().get(0).getView();
        // The same application reopened no longer lists the protocol to sign.
        assertTrue(texts(page), !texts(page).contains("《白酒经销协议》"));
        JsonObject message = app.server.state("homeProcessMessages").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("M1", message.get("id").getAsString());
        // M1 has no optType, so signing left that message untouched.
        assertTrue("still pending", !message.has("optType"));
    }

    /** The host's geocoder: two places of 示例市, found by name or near any point. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Ignores the point and max: always the same two places at longitude 116.4, latitudes 39.9
         * and 39.91, wherever the device is.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Arrays.asList(place("中心广场", "示例市中心路8号", 39.9), place("东门商场", "示例市东门街2号", 39.91));
        }

        /**
         * Keeps the places whose feature name contains the query, so 广场 keeps 中心广场 and drops 东门商场;
         * max sets no limit here.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> hits = new ArrayList<>();
            for (Address place : getFromLocation(0, 0, max)) {
                if (place.getFeatureName().contains(name)) {
                    hits.add(place);
                }
            }
            return hits;
        }

        private static Address place(String name, String line, double latitude) {
            Address place = new Address(Locale.CHINA);
            place.setFeatureName(name);
            place.setAddressLine(0, line);
            place.setLocality("示例市");
            place.setLatitude(latitude);
            place.setLongitude(116.4);
            return place;
        }
    }

    /** The device's position, as its location service reports it. */
    private static void locate() {
        // A GPS last known fix at 39.9, 116.4, the point of 中心广场, set on Robolectric's location
        // manager before the screens ask for it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(1);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    @Config(shadows = Places.class)
    public void placePickedOnTheMapIsHandedBackToTheForm() {
        locate();
        View form = applyForm();
        // The address field and its map button share a parent row.
        View row = (View) form.findViewById(R.id.editText2).getParent();
        click(row.findViewById(R.id.textView1));
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the map activity is built from it by
        // hand.
        Activity map = Robolectric.buildActivity(FragmentParentActivity.class, pick.intent).setup().get();
        idle();
        RecyclerView list = Screens.find(map.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(rows(list).contains("东门商场"));
        MainScreenSteps.tap(list, "中心广场");
        assertTrue(map.isFinishing());
        // The map's result code and intent are fed back to host as if the map had returned.
        shadowOf(host).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("示例市中心路8号", ((EditText) row.findViewById(R.id.editText2)).getText().toString());
    }

    @Test
    @Config(shadows = Places.class)
    public void searchMapFindsTheTypedPlace() {
        locate();
        Activity map = open(IntentBuilder.Builder(), SelectAddressMapWithSearchFragment.class);
        RecyclerView list = Screens.find(map.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(rows(list).contains("东门商场"));
        ((EditText) map.findViewById(R.id.edit_search)).setText("广场");
        // The clock moves a second and idle() runs what typing scheduled before the list is read.
        app.clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        String shown = rows(list);
        assertTrue(shown, shown.contains("中心广场") && !shown.contains("东门商场"));
        MainScreenSteps.tap(list, "中心广场");
        // The picked place comes back as its address line in KEY_ADDRESS.
        assertEquals("示例市中心路8号", shadowOf(map).getResultIntent().getStringExtra("KEY_ADDRESS"));
    }
}
