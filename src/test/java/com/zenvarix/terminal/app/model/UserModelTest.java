/*
 * Checks UserModel's login calls directly, without screens, by blocking on each returned
 * Observable for its first ResponseJson. A password login must store the user, so that
 * ParaAndroidConfig, once reinitialized, and the application's HTTP headers carry the account,
 * terminal code, company code and token. A refused login must leave no user logged in, and an SMS
 * login follows a code request for the same phone.
 */
package com.zenvarix.terminal.app.model;

import com.biz.application.BaseApplication;
import com.biz.http.ParaAndroidConfig;
import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.model.entity.UserInfo;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvarix.terminal.app.AppRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    @Rule
    public AppRule backend = new AppRule();

    @Test
    public void loginSavesTheUserForParametersAndHeaders() {
        ResponseJson<UserInfo> r = UserModel.login("13800000001", "pass8000", "", "").toBlocking().first();
        assertEquals("T8000001", r.data.smpCode);
        // The returned user carries no password.
        assertNull(r.data.password);

        // Reinitializing before the reads means these values come from what login stored, not from
        // the response alone.
        ParaAndroidConfig.initialize();
        assertEquals("13800000001", ParaAndroidConfig.getInstance().smpAccount);
        assertEquals("T8000001", ParaAndroidConfig.getInstance().smpCode);
        assertEquals("8000", ParaAndroidConfig.getInstance().companyCode);
        Map<String, Object> headers = ((BaseApplication) BaseApplication.getAppContext()).getHttpHeaderParam();
        assertEquals("token-8000", headers.get("AuthenToken"));
        // the stand-in knows the user by that header
        assertEquals("T8000001", UserModel.autoLogin().toBlocking().first().data.smpCode);
    }

    @Test
    public void wrongPasswordIsRefused() {
        ResponseJson<UserInfo> r = UserModel.login("13800000001", "wrong", "", "").toBlocking().first();
        assertFalse(r.isOk());
        assertEquals("用户名或密码错误", r.msg);
        assertFalse(UserModel.getInstance().isLogin());
    }

    @Test
    public void smsCodeLogsInByPhone() {
        UserModel.getSignCode("13900000002", "ACTION_LOGIN").toBlocking().first();
        // Username and password are empty here; the phone and the code go in the third and fourth
        // arguments instead.
        UserInfo user = UserModel.login("", "", "13900000002", "123456").toBlocking().first().data;
        assertEquals("9000", user.companyCode);
        assertEquals("1006", UserModel.getInstance().getUserInfo().showRole);
    }
}
