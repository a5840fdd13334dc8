/*
 * Tests how ResponseHandler rewrites a server Message in place. A reply carrying the success code
 * with status 1 is parsed by the supplied JsonParser. Any other status turns into the failure code
 * with the server's text. A body that isn't JSON becomes a data error. A reply already marked as
 * failed becomes a communication error that includes the HTTP code from arg1.
 */
package com.ct.iptv.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

    private static Message handle(int what, String body) {
        Message msg = new Message();
        msg.what = what;
        // arg1 holds the HTTP status, which the communication error text quotes.
        msg.arg1 = 404;
        msg.obj = body;
        // handleResult changes what, obj and arg2 on the same message, so the caller reads the
        // result from msg.
        new ResponseHandler().handleResult(msg, new ResponseHandler.JsonParser() {
            @Override
            public Object parse(JSONObject obj) {
                // The parser returns the "name" field, so a parsed reply has obj equal to that
                // name.
                return obj.optString("name");
            }
        });
        return msg;
    }

    @Test
    public void onlyStatusOneIsParsed() {
        Message ok = handle(151585172, "{\"status\":1,\"name\":\"CCTV\"}");
        assertEquals(151585172, ok.what);
        assertEquals("CCTV", ok.obj);

        // A reply without status counts as a failure, and arg2 is 0.
        Message missing = handle(151585172, "{\"name\":\"CCTV\"}");
        assertEquals(151585171, missing.what);
        assertEquals(0, missing.arg2);
    }

    @Test
    public void failureShowsMsgElseError() {
        // msg is preferred over error when both are present.
        assertEquals("验证码错误", handle(151585172, "{\"status\":0,\"msg\":\"验证码错误\",\"error\":\"e\"}").obj);
        // A JSON null msg falls back to error.
        assertEquals("e", handle(151585172, "{\"status\":0,\"msg\":null,\"error\":\"e\"}").obj);
    }

    @Test
    public void badJsonIsADataError() {
        Message msg = handle(151585172, "<html>");
        // Unparseable text switches what to the data-error code and gives a fixed message.
        assertEquals(151585169, msg.what);
        assertEquals("数据格式不对", msg.obj);
    }

    @Test
    public void responseErrorBecomesTextWithTheCode() {
        Message msg = handle(151585171, "Not Found");
        // The text starts with the code in brackets, here "通讯错误(404)", then a newline and the
        // reply body.
        assertTrue((String) msg.obj, ((String) msg.obj).startsWith("通讯错误(404)\n"));
    }
}
