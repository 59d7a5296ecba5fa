package ergo.common.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ergo.AppTestBase;
import ergo.MainThread;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * How the API's failures reach a request's listener, against a local server built into a Retrofit
 * the way App builds it.
 */
public class RequestTest extends AppTestBase {

    /** Held, so the quieter level stays on MockWebServer's logger. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    @Rule
    public final MockWebServer server = new MockWebServer();

    private API api() {
        return new Retrofit.Builder()
                .baseUrl(server.url("/mobile-api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API.class);
    }

    /** What the listener got on the main thread: the result, or the failure. */
    private static <T> Object outcome(Request<T> request) {
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        request.enqueue(new ResponseListener<T>() {
            @Override
            public void onSuccess(T response) {
                outcome.complete(response);
            }

            @Override
            public void onFailure(Throwable t) {
                outcome.complete(t);
            }
        });
        MainThread.until(outcome::isDone);
        return outcome.join();
    }

    @Test
    public void httpErrorsBadJsonAndNoServerReachTheListener() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        Object failure = outcome(new VersionRequest(api().getVersion()));
        assertEquals(500, ((HttpException) failure).code());

        server.enqueue(new MockResponse().setBody("<html>maintenance</html>"));
        assertTrue(outcome(new BannerRequest(api().getBanner())) instanceof IOException);
        server.enqueue(new MockResponse().setBody("{\"error\": 1}"));
        assertNull(outcome(new VersionRequest(api().getVersion())));
        // A logout the server does not confirm is a failed logout, not an error.
        server.enqueue(new MockResponse().setBody("<html>maintenance</html>"));
        assertEquals(false, outcome(new LogoutRequest(api().logout("agent", "", "tok-1"))));

        server.shutdown();
        assertTrue(outcome(new LogoutRequest(api().logout("agent", "", "tok-1"))) instanceof IOException);
    }
}
