package com.ixnelio.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnelio.App;
import com.ixnelio.R;
import com.ixnelio.data.feed.MomentFeedRequest;
import com.ixnelio.data.models.response.ApiError;
import com.ixnelio.data.models.response.MomentsResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * How ApiRequest turns a reply into onSuccess or onFailed, through MomentFeedRequest (which follows
 * any URL) against a small server that answers each path with a fixed status and body.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private HttpServer mServer;
    private final AtomicInteger mRequests = new AtomicInteger();
    private final OkHttpClient mClient = new OkHttpClient();

    private void answer(String path, int status, String body) {
        mServer.createContext(path, exchange -> {
            mRequests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        answer("/page", 201, "{\"data\":[{\"moment_id\":3,\"created_at\":100}],\"paging\":{\"next\":\"n\"}}");
        answer("/code", 404, "{\"code\":42}");
        answer("/nested", 400, "{\"error\":{\"code\":7}}");
        answer("/zero", 500, "{\"code\":0}");
        answer("/text", 503, "down");
        answer("/auth", 401, "{\"code\":401}");
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + mServer.getAddress().getPort() + path;
    }

    /** Runs one request and returns what its listener was given. */
    private Result run(String url) throws Exception {
        Result result = new Result();
        new MomentFeedRequest(mClient, result, url, "token").execute();
        result.done.await(10, TimeUnit.SECONDS);
        return result;
    }

    @Test
    public void successAndErrorReplies() throws Exception {
        Result ok = run(url("/page"));
        assertNull(ok.error);
        assertEquals(3, ok.response.getData().get(0).getMomentId());
        assertEquals("n", ok.response.getPaging().getNext());

        String critical = App.getAppContext().getString(R.string.critical_error);
        ApiError code = run(url("/code")).error;
        assertEquals(42, code.getCode());
        assertEquals(404, code.getStatus());
        assertEquals(critical, code.getTitle());

        ApiError nested = run(url("/nested")).error;
        assertEquals(7, nested.getCode());
        assertEquals(400, nested.getStatus());

        // a code of 0 in the body gives way to the HTTP status
        ApiError zero = run(url("/zero")).error;
        assertEquals(500, zero.getCode());

        // a body that is not JSON: the status is the code, the HTTP reason the message
        ApiError text = run(url("/text")).error;
        assertEquals(503, text.getCode());
        assertEquals(503, text.getStatus());
        assertEquals(critical, text.getTitle());

        // no server at all: code 0 from the IOException
        int port = mServer.getAddress().getPort();
        mServer.stop(0);
        ApiError refused = run("http://localhost:" + port + "/page").error;
        assertEquals(0, refused.getCode());
        assertEquals(critical, refused.getTitle());
    }

    @Test
    public void unauthorizedReplyIsNotHandedToTheListener() throws Exception {
        Result result = new Result();
        new MomentFeedRequest(mClient, result, url("/auth"), "token").execute();
        long end = System.currentTimeMillis() + 10000;
        while ((mRequests.get() == 0 || mClient.dispatcher().runningCallsCount() > 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, mRequests.get());
        assertEquals(1, result.done.getCount());
    }

    private static class Result implements MomentFeedRequest.Listener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile MomentsResponse response;
        volatile ApiError error;

        @Override
        public void onSuccess(MomentsResponse momentsResponse) {
            response = momentsResponse;
            done.countDown();
        }

        @Override
        public void onFailed(ApiError apiError) {
            error = apiError;
            done.countDown();
        }

        @Override
        public void onStartRequest() {
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}
