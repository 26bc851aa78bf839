/*
 * Runs ApiClient against local servers under Robolectric. One test checks that form values arrive
 * unchanged; the other checks that a server which never answers yields an empty string.
 */
package cn.galridor.common.api;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theServerGetsEachValueAsSent() {
        // The note holds &, =, + and %, which form encoding must escape for the value to reach the
        // server unchanged.
        String data = "[{\"time\":\"2024-05-01 08:00\",\"value\":\"37.5\",\"note\":\"a&b=c+d 50%\"}]";
        new ApiClient().addTemp("7", "1", "token", data);
        assertEquals(data, server.server.lastForm("records/add_temp").get("data"));

        // A second endpoint, checked the same way on its identifier field.
        new ApiClient().bindUseInfo("7", "1", "token", "C4:7F:51:00:12:34", "2.0", "1.1.0");
        assertEquals("C4:7F:51:00:12:34", server.server.lastForm("records/bind_use_info").get("identifier"));
    }

    /** A server whose queue is full never answers a connect: the call gives up after one retry. */
    @Test
    public void anUnreachableServerGivesAnEmptyResult() throws Exception {
        // The backlog is one. The two sockets below connect but are never accepted, so they keep
        // the queue taken.
        ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket first = new Socket(full.getInetAddress(), full.getLocalPort());
        Socket second = new Socket(full.getInetAddress(), full.getLocalPort());
        // A static field, so the client created below uses this port.
        ApiClient.httpsBaseUrl = "http://127.0.0.1:" + full.getLocalPort() + "/";
        // A daemon thread, so a call that never returns cannot keep the test JVM alive.
        Future<String> result = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }).submit(() -> new ApiClient().getTempRecordDate("7", "1", "token", "1"));
        // Waits at most 20 seconds; a longer hang fails the test with a TimeoutException.
        assertEquals("", result.get(20, TimeUnit.SECONDS));
        first.close();
        second.close();
        full.close();
    }
}
