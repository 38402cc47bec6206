/*
 * Checks how the app reports device info to its stats server: a local HttpServer records every
 * request, and serve() points the JVM's http.proxyPort at it with a chosen answer status. The
 * main-screen test starts MainFragmentActivity repeatedly to see a failed post retried and a
 * successful one flagged in shared preferences, after which starts send nothing. The other tests
 * call AsyncDataCommand and PostDriveInfoCommand directly. deviceInfo() unpacks the p field so the
 * reported fields can be matched.
 */
package com.renrelix.android.starwx.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import com.renrelix.android.fw2.jsonwork.PostDriveInfoCommand;
import com.renrelix.android.starwx.activity.MainFragmentActivity;
import com.renrelix.android.starwx.helper.ParamsHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The stats server can't be had: a small HTTP server on this machine stands in for it, reached
 * through the proxy setting that NetworkHelper honours.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReportTest {

    private HttpServer server;
    /** Each request as "method url|User-Agent1|body". */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by the test thread through serve() and read by the server's handler thread, hence
     * volatile; 200 until a test changes it.
     */
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back in serve() through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            in.transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "|"
                    + exchange.getRequestHeaders().getFirst("User-Agent1") + "|" + body.toString("UTF-8"));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // The commands' background work runs at once, so each post is over when its call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Moves the proxy port off this test's server, so the next test's starts don't carry this
        // port.
        System.setProperty("http.proxyPort", "9");
    }

    /**
     * Must run before the code under test posts: status is read per request, and the proxy port
     * decides where the post goes.
     */
    private void serve(int pStatus) {
        status = pStatus;
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * Each call builds a new MainFragmentActivity; idling the main looper runs the work it posted,
     * so a report it triggers is finished on return.
     */
    private static void start() {
        Robolectric.buildActivity(MainFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device info that a request's p carries: "0" and then its Base64. */
    private static String deviceInfo(String request) throws Exception {
        // Takes what follows the last '|', so a '|' inside the User-Agent1 value can't shift the
        // cut.
        String body = request.substring(request.lastIndexOf('|') + 1);
        assertTrue(body.startsWith("gact=120&p=0"));
        // "gact=120&p=0" is 12 characters long. The rest is URL-decoded for the form encoding,
        // then decoded from Base64 to UTF-8 text.
        String p = URLDecoder.decode(body.substring("gact=120&p=0".length()), "UTF-8");
        return new String(Base64.decode(p, Base64.DEFAULT), "UTF-8");
    }

    @Test
    public void mainScreenReportsTheDeviceOnceAfterASuccess() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences flags = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Before serve() nothing reaches this server, and the flag stays unset.
        start();
        assertTrue(requests.isEmpty());
        assertFalse(flags.getBoolean("SENDED_DEVICE_INFO", false));

        // A 500 answer is recorded as one request but does not set the flag, so the next start
        // posts again.
        serve(500);
        start();
        assertEquals(1, requests.size());
        assertFalse(flags.getBoolean("SENDED_DEVICE_INFO", false));

        // Only the 200 answer sets SENDED_DEVICE_INFO. The start after it sends nothing, keeping
        // the count at 2.
        serve(200);
        start();
        assertEquals(2, requests.size());
        assertTrue(flags.getBoolean("SENDED_DEVICE_INFO", false));
        start();
        assertEquals(2, requests.size());

        String request = requests.get(1);
        assertTrue(request.startsWith("POST http://as.stats.example/gact.aspx|" + ParamsHelper.getUserAgent1() + "|"));
        String info = deviceInfo(request);
        assertTrue(info, info.matches("pid=123&pt=11&dt=51&sid=.*&mtype=.*&osver=.*&model=.*&lang=.*"
                + "&jbflag=[12]&net=[12]&mac=.*&width=320&height=470&ver=1\\.0\\.0"));
        // The failed post and the successful one carried the same device info.
        assertEquals(info, deviceInfo(requests.get(0)));
    }

    @Test
    public void aCommandMissingAddressParametersOrUserAgentSendsNothingAndAnswersNull() {
        serve(200);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gact", "120"));
        final List<Object> answers = new ArrayList<Object>();
        AbstractDataCommand.CommandCallback<Object> callback = (tag, result, extra) -> answers.add(result);
        // Each call lacks one of address, parameters or User-Agent. Each must still answer its
        // callback, with null, and post nothing.
        AsyncDataCommand.postForResult(1, "", "ua", params, callback);
        AsyncDataCommand.postForResult(2, "http://stats.example/gact.aspx", "ua", new ArrayList<NameValuePair>(), callback);
        AsyncDataCommand.postForResult(3, "http://stats.example/gact.aspx", "", params, callback);
        // Callbacks arrive through the main looper, so it is idled before the answers are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, answers.size());
        for (Object answer : answers) {
            assertNull(answer);
        }
        assertTrue(requests.isEmpty());
    }

    @Test
    public void postDriveInfoReportsTheConfiguredDeviceAndMarksItSent() throws Exception {
        serve(200);
        // Unlike the main screen, this command posts to api.example with the caller's User-Agent
        // and a shorter field list, and keeps its flag in project_config_preferences.
        PostDriveInfoCommand.postDriveInfo("ua-test");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests.size());
        assertTrue(requests.get(0).startsWith("POST http://api.example/gact.aspx|ua-test|"));
        assertTrue(deviceInfo(requests.get(0)).matches("pid=123&pt=11&dt=51&sid=.*&ver=1\\.0\\.0"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("project_config_preferences",
                Context.MODE_PRIVATE).getBoolean("KEY_DEVICE_INFO_SENDED", false));
    }
}
