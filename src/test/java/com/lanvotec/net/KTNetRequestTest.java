package com.lanvotec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetia.open.KTError;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class KTNetRequestTest {
    public static class Profile {
        String nickname;
        String stamp;

        public void fromJSON(JSONObject data, String stamp) {
            nickname = data.optString("nickname");
            this.stamp = stamp;
        }
    }

    private HttpServer server;
    private String base;
    private volatile String method, query, contentType, body;
    private volatile String reply;
    private Object[] heard;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            query = exchange.getRequestURI().getRawQuery();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) buf.write(b);
            body = buf.toString("ISO-8859-1");
            byte[] out = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private KTNetRequest request(String path) {
        heard = null;
        return new KTNetRequest(base + path, (request, success, result, error) -> heard = new Object[]{success, result, error});
    }

    private void await() throws Exception {
        for (int i = 0; i < 500 && heard == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("listener was not called", heard != null);
    }

    @Test
    public void getSendsParametersInTheQueryAndHandsOverTheWholeReply() throws Exception {
        reply = "{\"code\":0,\"data\":{\"chat_group_key\":{\"g1\":\"42\"}}}";
        KTNetRequest request = request("/chat/group/key");
        request.addParameter("group_code", "g1,g 2");
        request.addParameter("count", 20);
        request.setHttpMethod(0);
        request.start();
        await();
        assertEquals("GET", method);
        assertEquals("g1,g 2", URLDecoder.decode(query.split("&")[0].substring("group_code=".length()), "UTF-8"));
        assertEquals("count=20", query.split("&")[1]);
        assertEquals(true, heard[0]);
        assertEquals("42", ((JSONObject) heard[1]).getJSONObject("data").getJSONObject("chat_group_key").getString("g1"));
        assertNull(heard[2]);
    }

    @Test
    public void postParsesDataIntoTheSuccessClassOrObject() throws Exception {
        reply = "{\"code\":0,\"time\":\"1700\",\"data\":{\"nickname\":\"Ann\"}}";
        KTNetRequest request = request("/profile");
        request.addParameter("user_id", 7L);
        request.addParameter("nickname", "Ann & Bo");
        request.setHttpMethod(1);
        request.setSuccessClass(Profile.class);
        request.start();
        await();
        assertEquals("POST", method);
        assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("user_id=7&nickname=Ann+%26+Bo", body);
        assertEquals("Ann", ((Profile) heard[1]).nickname);
        assertEquals("1700", ((Profile) heard[1]).stamp);

        Profile parser = new Profile();
        request = request("/profile");
        request.setSuccessObject(parser);
        request.start();
        await();
        assertSame(parser, heard[1]);
        assertEquals("Ann", parser.nickname);
    }

    @Test
    public void filesGoAsMultipartWithTheParameters() throws Exception {
        reply = "{\"code\":0,\"data\":{}}";
        KTNetRequest request = request("/game/topic/create");
        request.addParameter("content", "hello");
        request.addFile("images0", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        request.start();
        await();
        assertEquals("POST", method);
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
        assertTrue(contentType.startsWith("multipart/form-data"));
        assertTrue(body.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\nhello\r\n"));
        assertTrue(body.contains("name=\"images0\"; filename=\"images0\"\r\nContent-Type: application/octet-stream\r\n\r\n\u00FF\u00D8\u0001\u0002\r\n"));
        assertTrue(body.endsWith("--" + boundary + "--\r\n"));
    }

    @Test
    public void errorCodesAndDeadServersReachTheListenerAsKTError() throws Exception {
        reply = "{\"code\":150101,\"msg\":\"token expired\"}";
        KTNetRequest request = request("/leaderboard/score/submit");
        request.setSuccessClass(Profile.class);
        request.start();
        await();
        assertFalse((Boolean) heard[0]);
        assertEquals(150101, ((KTError) heard[2]).code);
        assertEquals("token expired", ((KTError) heard[2]).description);
        assertEquals(150101, ((JSONObject) heard[1]).getInt("code"));

        server.stop(0);
        request = request("/leaderboard/score/submit");
        request.start();
        await();
        assertFalse((Boolean) heard[0]);
        assertTrue(heard[2] instanceof KTError);
    }

    @Test
    public void aCancelledRequestStaysSilent() throws Exception {
        reply = "{\"code\":0,\"data\":{}}";
        KTNetRequest request = request("/slow");
        KTNetRequest.cancel(request.start());
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(heard);
    }
}
