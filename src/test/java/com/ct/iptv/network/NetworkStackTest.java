/*
 * Checks how ApiClient builds and sends requests, using a JDK HttpServer on a free loopback port.
 * The server records method, URI and body in received and always answers "ok&#160;". Each test
 * reads the Message that ApiClient returns: its what code, its obj or its arg1. The what codes are
 * the ones TimeoutRequestTest routes to onSuccess (151585172), onFailure (151585171) and
 * onNetworkError (151585168). Each test also compares received with the exact request the client
 * should have sent.
 */
package com.ct.iptv.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** ApiClient and NetworkRequester against a loopback server that echoes what it received. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStackTest {

    private HttpServer server;
    private String base;
    private String received;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound, so parallel runs never clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Each request overwrites received; it stays null until a request arrives, which the
            // no-network test relies on.
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(body, StandardCharsets.UTF_8);
            byte[] answer = "ok&#160;".getBytes(StandardCharsets.UTF_8);
            // Only the path /missing gets 404, to drive the error test; every other path gets 200
            // with the same body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds an ordered map from alternating key and value arguments, so query order follows
     * argument order; an odd count throws ArrayIndexOutOfBoundsException and a non-String key
     * throws ClassCastException.
     */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void getEncodesValuesIntoQueryAndStripsNbsp() {
        Message msg = new ApiClient().get(context, base + "/list", params("a", 1, "b", "x y"));
        assertEquals(151585172, msg.what);
        assertEquals("ok", msg.obj);
        // Values are form-encoded: 1 becomes "1" and the space in "x y" becomes '+'. A GET has an
        // empty body, hence the trailing space; the "&#160;" of the answer is gone from obj.
        assertEquals("GET /list?a=1&b=x+y ", received);
    }

    @Test
    public void postPutsQueryOnUrlAndFormInBody() {
        Message msg = new ApiClient().post(context, base + "/save", params("id", 5), params("name", "张 三", "n", null));
        assertEquals(151585172, msg.what);
        // Query parameters go on the URL and form parameters in the body, with non-ASCII text as
        // UTF-8 percent-escapes and spaces as '+'; a null value is sent as the text null.
        assertEquals("POST /save?id=5 name=%E5%BC%A0+%E4%B8%89&n=null", received);
    }

    @Test
    public void uploadSendsFilesAsMultipart() throws Exception {
        File file = File.createTempFile("avatar", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PICTURE".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, File> files = new HashMap<String, File>();
        files.put("img", file);
        Message msg = new ApiClient().upload(context, base + "/upload", params("userId", "u1"), files);
        assertEquals(151585172, msg.what);
        assertTrue(received, received.startsWith("POST /upload?userId=u1 "));
        // The part is named uploadfile, not after the map key img, and carries the temp file's own
        // name and its bytes.
        assertTrue(received, received.contains("name=\"uploadfile\"; filename=\"" + file.getName()) && received.contains("PICTURE"));
    }

    @Test
    public void non200AnswerIsAResponseErrorWithTheStatus() {
        Message msg = new ApiClient().get(context, base + "/missing", params());
        assertEquals(151585171, msg.what);
        assertEquals(404, msg.arg1);
    }

    @Test
    public void noNetworkIsReportedWithoutARequest() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ApiClient must answer the no-network code without contacting the
        // server, so received stays null.
        shadowOf(manager).setActiveNetworkInfo(null);
        Message msg = new ApiClient().get(context, base + "/list", params());
        assertEquals(151585168, msg.what);
        assertEquals(null, received);
    }
}
