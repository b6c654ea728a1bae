package server;

import com.biz.http.cache.HttpUrlCache;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend stand-in on a free port for one test and points the app at it.
 */
public class BackendRule extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = new BackendServer();
        int port = server.start(0);
        System.setProperty(HttpUrlCache.KEY_SERVER_URL, "http://127.0.0.1:" + port + "/");
    }

    @Override
    protected void after() {
        System.clearProperty(HttpUrlCache.KEY_SERVER_URL);
        server.stop();
    }
}
