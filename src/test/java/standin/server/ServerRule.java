/*
 * Starts a new StandInServer before each test and stops it afterwards; user requests go under
 * user/ and record requests under records/, the prefix that the tests' lastForm keys carry.
 */
package standin.server;

import org.junit.rules.ExternalResource;

import cn.galridor.common.api.ApiClient;
import cn.galridor.common.user.UserApi;

/**
 * Runs the server stand-in around a test (or the start command) and points the app's base URLs at
 * it.
 */
public class ServerRule extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start();
        UserApi.httpsBaseUrl = server.url() + "user/";
        ApiClient.httpsBaseUrl = server.url() + "records/";
    }

    @Override
    protected void after() {
        server.stop();
    }
}
