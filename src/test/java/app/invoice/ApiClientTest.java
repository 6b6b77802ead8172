/*
 * Starts a local HTTP server that records each request body and answers with a preset JSON reply
 * for each path, and points the client's saved server at it. Each test then drives ApiClient calls
 * and reads the recorded requests from a blocking queue. It pumps the Robolectric main looper
 * until the reporter lambda records a tagged report.
 */
package app.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.invoice.model.InvoiceAttachment;
import app.invoice.model.LogEntry;
import app.logging.ErrorReporter;
import app.util.AppState;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.PrefsStore;

/**
 * ApiClient against a server on loopback: each request reaches its endpoint with its fields, and
 * the reply reaches the handler its request code picks, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;
    // path -> reply body; each request is recorded as path + " " + body
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Filled on the server's thread and read on the test thread, so it is a blocking queue.
     */
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Each entry is a pair of tag and data array, as the reporter received them.
     */
    private final List<Object[]> reports = new ArrayList<>();
    private final ErrorReporter reporter = (tag, data) -> reports.add(new Object[]{tag, data});
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The leading "/" is cut off so that paths match reply keys such as
            // "ApproveWithoutPost".
            String path = exchange.getRequestURI().getPath().substring(1);
            try (InputStream in = exchange.getRequestBody()) {
                requests.add(path + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A path without a preset reply gets "{}".
            byte[] body = replies.getOrDefault(path, "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // no trailing "/": ApiClient adds it
        PrefsStore.getInstance().putUserString("pref_server", "http://127.0.0.1:" + server.getAddress().getPort());
        // These are the values requests carry as LogOnUserId and Guid, as the assertions below
        // check.
        AppState.logOnUserId = 7;
        AppState.sessionGuid = "guid-7";
        // setup runs the activity through create, start and resume before it becomes
        // AppUtils.currentActivity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.currentActivity = activity;
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once; the transport test also stops it itself.
        server.stop(0);
    }

    @Test
    public void approveReachesItsEndpointAndDataSentHandler() throws Exception {
        replies.put("ApproveWithoutPost", "{\"Status\":true,\"Msg\":\"approved\"}");

        // Arguments are the activity, the reporter, mark flag true, user 3, invoice 42 and comment
        // "fine". They come back below as MarkInvoice, UserId, InvId and Comments.
        ApiClient.approveNoPost(activity, reporter, true, 3, 42, "fine");
        // The loading dialog is shown as soon as the request is enqueued, before any reply
        // arrives.
        assertTrue(LoadingDialog.isLoadingShowing());

        JsonObject sent = request("ApproveWithoutPost");
        assertEquals(3, sent.get("UserId").getAsInt());
        assertEquals(7, sent.get("LogOnUserId").getAsInt());
        assertEquals("guid-7", sent.get("Guid").getAsString());
        assertEquals(42, sent.get("InvId").getAsInt());
        assertEquals("fine", sent.get("Comments").getAsString());
        assertTrue(sent.get("MarkInvoice").getAsBoolean());

        // The reply's Msg arrives as data[1], after a numeric first value.
        Object[] data = awaitReport("On Data Sent");
        assertEquals(101, data[0]);
        assertEquals("approved", data[1]);
        assertFalse(LoadingDialog.isLoadingShowing());
        // No request is left pending once the reply has been handled.
        assertFalse(ApiClient.hasPendingRequest());
    }

    @Test
    public void errorReplyReachesTheListenerAsFailure() throws Exception {
        // Status false turns an HTTP 200 reply into an "OnFailure" report that carries Msg first.
        replies.put("RejectDocument", "{\"Status\":false,\"Msg\":\"not yours\"}");

        ApiClient.rejectBack(activity, reporter, 3, 42, "wrong");

        assertEquals("wrong", request("RejectDocument").get("Comments").getAsString());
        Object[] data = awaitReport("OnFailure");
        assertEquals("not yours", data[0]);
        assertEquals(114, data[1]);
        assertFalse(LoadingDialog.isLoadingShowing());
    }

    @Test
    public void forwardUsersReachKeyValueItemsHandler() throws Exception {
        // The Key and Val of each ItemsList entry become the key and value of a LogEntry.
        replies.put("GetNaviUsersByInv", "{\"ItemsList\":[{\"Key\":\"5\",\"Val\":\"Bob\"}]}");

        ApiClient.loadForwardUsers(activity, reporter, 3, 42);

        assertEquals(42, request("GetNaviUsersByInv").get("InvId").getAsInt());
        List<?> items = (List<?>) awaitReport("OnKeyValueItems")[0];
        assertEquals("5", ((LogEntry) items.get(0)).key);
        assertEquals("Bob", ((LogEntry) items.get(0)).value);
    }

    @Test
    public void lineDocumentReachesDocumentLoaderWithInlineProgress() throws Exception {
        replies.put("CreateExpInvImageModel", "{\"FileType\":1,\"HasOriginalPdf\":false,\"Html\":\"<p>receipt</p>\"}");
        ProgressBar bar = new ProgressBar(activity);

        // This call shows the passed ProgressBar instead of the loading dialog, and hides it after
        // the reply.
        ApiClient.loadLineDocument(bar, reporter, 3, 42, 9, "receipt.jpg");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(LoadingDialog.isLoadingShowing());

        JsonObject sent = request("CreateExpInvImageModel");
        assertEquals(42, sent.get("InvId").getAsInt());
        assertEquals(9, sent.get("ReceiptId").getAsInt());
        InvoiceAttachment doc = (InvoiceAttachment) awaitReport("OnSuccess")[0];
        assertEquals("<p>receipt</p>", doc.html);
        // fileId and fileName are not in the reply; they come from the call's arguments 9 and
        // "receipt.jpg".
        assertEquals(9, doc.fileId);
        assertEquals("receipt.jpg", doc.fileName);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void transportFailureAfterACancelIsStillReported() throws Exception {
        // a cancelled request leaves the shared call state marked cancelled
        ApiClient.addComment(activity, reporter, 3, 42, "first");
        // Waits until the first request has reached the server before cancelling it.
        request("AddNotesToInv");
        ApiClient.getLoadingController(reporter).cancel();
        // With the server stopped, the second call fails at the transport level.
        server.stop(0);

        ApiClient.addComment(activity, reporter, 3, 42, "second");

        // the next call's failure is reported, the cancelled call's is not
        awaitReport("OnFailure");
        // Gives any late report from the cancelled call time to arrive before the reports are
        // counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports.size());
        assertFalse(LoadingDialog.isLoadingShowing());
        assertFalse(ApiClient.hasPendingRequest());
    }

    @Test
    public void tokenIsRegisteredFromAServiceAndLogoutGetsItsReply() throws Exception {
        replies.put("SaveUpdateLogInUser", "{\"Status\":true,\"Msg\":\"\"}");

        // the messaging service passes itself and no listener
        ApiClient.registerToken(RuntimeEnvironment.getApplication(), null, "tok-1", false);
        JsonObject sent = request("SaveUpdateLogInUser");
        assertEquals("tok-1", sent.get("Token").getAsString());
        assertFalse(sent.get("IsRemove").getAsBoolean());
        // UserId is 7, the logOnUserId set in setUp, even though registerToken was given no user
        // id.
        assertEquals(7, sent.get("UserId").getAsInt());

        // With a listener and true for removal, the request carries IsRemove true and its reply is
        // reported.
        ApiClient.registerToken(activity, reporter, "tok-1", true);
        assertTrue(request("SaveUpdateLogInUser").get("IsRemove").getAsBoolean());
        awaitReport("On Data Sent");
    }

    // The next recorded request, which must be for path.
    private JsonObject request(String path) throws InterruptedException {
        // Requests are taken in arrival order, so each call must match the next recorded one, and
        // 10 seconds without a request fails the test.
        String line = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request for " + path, line);
        assertTrue(line, line.startsWith(path + " "));
        // Everything after "path " is the JSON body.
        return JsonParser.parseString(line.substring(path.length() + 1)).getAsJsonObject();
    }

    // Runs the main looper until the listener gets a report; it must carry tag.
    private Object[] awaitReport(String tag) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds, each one idling the main looper so that
        // replies posted to it are delivered.
        for (int i = 0; i < 1000 && reports.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no report", reports.isEmpty());
        // Only the first report is checked, and any later ones are left in the list.
        assertEquals(tag, reports.get(0)[0]);
        return (Object[]) reports.get(0)[1];
    }
}
