/*
 * Runs the Request builder under Robolectric against the local BackendServer that AppRule starts
 * and names in a system property. AppRule swaps the IO scheduler for an immediate one, so
 * toBlocking().first() returns as soon as the answer is parsed. The cases cover a typed answer, a
 * request through a head URL, a refused path, and a refusal that the caller turns into an error.
 */
package com.biz.http;

import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.entity.UpgradeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenvarix.terminal.app.AppRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Rule
    public AppRule backend = new AppRule();

    @Test
    public void answerIsParsedIntoItsType() {
        // The TypeToken carries the full generic type ResponseJson<UpgradeInfo>, which erasure
        // would otherwise lose, so data is parsed as an UpgradeInfo.
        ResponseJson<UpgradeInfo> r = Request.<ResponseJson<UpgradeInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(com.zenvarix.terminal.app.R.string.api_check_upgrade)
                .userId("13800000000")
                .setToJsonType(new TypeToken<ResponseJson<UpgradeInfo>>() {
                }.getType())
                .requestPI()
                .toBlocking().first();
        assertTrue(r.isOk());
        assertEquals("2.2.23", r.data.version);
        assertFalse(r.data.need);
    }

    @Test
    public void headWrittenForTheDefaultServerGoesToTheConfiguredOne() {
        String scanHead = BaseApplication.getAppContext().getString(com.zenvarix.terminal.app.R.string.api_scan_head);
        // The scan head from resources is given as the head URL. An ok answer shows the request
        // still reached the local server that AppRule set.
        ResponseJson r = Request.<ResponseJson>builder()
                .headUrl(Collections.singletonList(scanHead))
                .url("smpscancodeapi/common/pingPong")
                .requestPI()
                .toBlocking().first();
        assertTrue(r.isOk());
    }

    @Test
    public void refusedAnswerReachesTheCallerWithItsCodeAndMessage() {
        ResponseJson<Object> r = Request.<ResponseJson<Object>>builder()
                .url("yh-smp-rest/smpscancodeapi/noSuchThing")
                .addBody("a", 1)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestPI()
                .toBlocking().first();
        // The unknown path is answered as data, not as a thrown error: code 404 and a message
        // naming the path.
        assertFalse(r.isOk());
        assertEquals(404, r.code);
        assertEquals("no route: yh-smp-rest/smpscancodeapi/noSuchThing", r.msg);
    }

    @Test
    public void refusalThrownByTheCallerEndsTheRequestWithoutItsSuccessAction() {
        List<String> calls = new ArrayList<>();
        BaseViewModel.request(Request.<ResponseJson<Object>>builder()
                        .url("yh-smp-rest/smpscancodeapi/noSuchThing")
                        .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                        }.getType())
                        .requestPI(),
                r -> {
                    if (!r.isOk()) {
                        // Throwing inside the success action turns the refusal into an error, so
                        // "next" is never added and completion does not follow.
                        throw new HttpErrorException(r);
                    }
                    calls.add("next");
                },
                e -> calls.add("error " + e.getMessage()),
                () -> calls.add("completed"));
        // The looper is drained so that any callback posted to the main thread has run before the
        // list is checked.
        AppRule.idle();
        assertEquals(Collections.singletonList("error no route: yh-smp-rest/smpscancodeapi/noSuchThing"), calls);
    }
}
