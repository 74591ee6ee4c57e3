/*
 * Sends real OkGo posts to three backend paths and records which JsonCallback callbacks fire. A
 * success envelope reaches onSuccess with its parsed data. A server error code reaches onError
 * with no body, a MyServerException carrying the code, and a toast of its message. A body that is
 * not JSON reaches onError with some other exception and the generic network-failure toast. Each
 * test waits for onFinish before it asserts.
 */
package com.pelsalio.moyuapp.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.pelsalio.moyuapp.AppTest;
import com.pelsalio.moyuapp.ui.login.bean.AppLinkInfoBean;
import com.pelsalio.moyuapp.ui.login.bean.LoginBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** JsonCallback's rules, through OkGo against the backend stand-in. */
public class JsonCallbackTest extends AppTest {

    /** Records which callbacks ran; T is read from the anonymous subclass. */
    private static class Outcome<T> {
        /**
         * Stays null when onSuccess never runs, which the error tests assert.
         */
        Response<T> success;
        Response<T> error;
        /**
         * Set in onFinish, which the waits poll, so assertions start only after the request has
         * ended either way.
         */
        boolean finished;
    }

    @Test
    public void successEnvelopeReachesOnSuccessWithItsData() {
        Outcome<LzyResponse<AppLinkInfoBean>> outcome = new Outcome<>();
        OkGo.<LzyResponse<AppLinkInfoBean>>post("https://api.app.example:9501/index/app_info")
                .execute(new JsonCallback<LzyResponse<AppLinkInfoBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<AppLinkInfoBean>> response) {
                        outcome.success = response;
                    }

                    @Override
                    public void onFinish() {
                        outcome.finished = true;
                    }
                });
        // Polls until onFinish has set the flag; without this wait the response would still be
        // null when read.
        waitFor("app_info", () -> outcome.finished);

        // ret must equal LzyResponse.SUCCESS and data must hold the parsed AppLinkInfoBean, whose
        // private link ends at the private page path.
        assertEquals(LzyResponse.SUCCESS, outcome.success.body().ret);
        assertTrue(outcome.success.body().data.getPrivate_link().endsWith("/pages/private.html"));
    }

    @Test
    public void serverErrorCodeReachesOnErrorAsMyServerException() {
        Outcome<LzyResponse<LoginBean>> outcome = new Outcome<>();
        // The backend's answer to this check must carry code 100003, as asserted below.
        OkGo.<LzyResponse<LoginBean>>post("https://api.app.example:9501/auth/captcha/check")
                .params("phone", "13911112222")
                .params("captcha", "0000")
                .execute(new JsonCallback<LzyResponse<LoginBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<LoginBean>> response) {
                        outcome.success = response;
                    }

                    @Override
                    public void onError(Response<LzyResponse<LoginBean>> response) {
                        // super.onError keeps JsonCallback's own handling, and the toast check
                        // below relies on it.
                        super.onError(response);
                        outcome.error = response;
                    }

                    @Override
                    public void onFinish() {
                        outcome.finished = true;
                    }
                });
        waitFor("captcha check", () -> outcome.finished);

        assertNull(outcome.success);
        // An error code yields no body at all, not an envelope holding the error.
        assertNull(outcome.error.body());
        MyServerException e = (MyServerException) outcome.error.getException();
        assertEquals(100003, e.getCode());
        // The toast shows the server's message, the same one the exception carries.
        assertEquals(e.getMsg(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bodyThatIsNotJsonIsAnError() {
        Outcome<LzyResponse<AppLinkInfoBean>> outcome = new Outcome<>();
        // An HTML page, so parsing the body as the JSON envelope fails.
        OkGo.<LzyResponse<AppLinkInfoBean>>post("https://api.app.example:9501/pages/private.html")
                .execute(new JsonCallback<LzyResponse<AppLinkInfoBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<AppLinkInfoBean>> response) {
                        outcome.success = response;
                    }

                    @Override
                    public void onError(Response<LzyResponse<AppLinkInfoBean>> response) {
                        super.onError(response);
                        outcome.error = response;
                    }

                    @Override
                    public void onFinish() {
                        outcome.finished = true;
                    }
                });
        waitFor("a page", () -> outcome.finished);

        assertNull(outcome.success);
        // A parse failure is not a MyServerException. It shows the same generic toast that
        // DetailsTest sees with the backend stopped.
        assertFalse(outcome.error.getException() instanceof MyServerException);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
