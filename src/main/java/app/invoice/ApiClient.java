/*
 * Builds and sends every server call. Each public request method first checks canSend, writes a
 * fresh body into the static requestParams through prepareRequest and adds its own fields. It then
 * calls send, which shows the loading dialog for an Activity, records the call, request code and
 * extras in the controller's CallState, and enqueues it. The reply handler uses the request code
 * and extras to tell requests apart: 9 carries an action code, 10 a key-value list and 8 a
 * document. Since requestParams, the service and the controller are shared statics, a body must be
 * filled and sent before the next prepare replaces it.
 */
package app.invoice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import app.logging.ErrorReporter;
import app.network.ApiService;
import app.network.HeaderInterceptor;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.util.AppState;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import app.util.PrefsStore;
import dk.garnonor.navidocworkflowapproval.R;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every server call goes through here. One request is built at a time in the shared
 * requestParams, sent through the shared LoadingController, and its reply is parsed by the
 * handler that the request code picks (ResponseCallback).
 */
public class ApiClient {

    /**
     * Every prepareRequest or buildInvoiceParams replaces this object, so fields must be added
     * before the next request is prepared.
     */
    public static JsonObject requestParams;
    /**
     * This is the inline bar handed over by the last loadLineDocument call.
     */
    public static ProgressBar progressBar;

    /**
     * This is cached together with baseUrl, the URL it was built for.
     */
    private static ApiService service;
    private static String baseUrl;
    private static LoadingController loadingController;

    /**
     * The service for the server setting the login stores; rebuilt when that setting changes.
     */
    public static ApiService getService() {
        // The server is read from the preferences on every call, so a change made by a new login
        // is picked up here.
        String url = PrefsStore.getInstance().preferences.getString(PrefsStore.getInstance().userServerKey, "");
        // the endpoint paths are relative, so the base must end in "/"
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        // The service is built on first use or when the stored server differs from baseUrl;
        // otherwise the same instance is reused.
        if (service == null || !url.equals(baseUrl)) {
            // HeaderInterceptor is added to every request this service sends.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
            service = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()))
                    // replies are handled on the main thread, where the handlers touch the views
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .build().create(ApiService.class);
            baseUrl = url;
        }
        return service;
    }

    /**
     * One shared controller, so that a caller can cancel the request that is running.
     */
    public static LoadingController getLoadingController(ErrorReporter listener) {
        // The check compares the listener by identity. A different listener gets a new controller,
        // and the previous one is no longer reachable from here, including by hasPendingRequest.
        if (loadingController == null || loadingController.listener != listener) {
            loadingController = new LoadingController(listener);
        }
        return loadingController;
    }

    public static boolean hasPendingRequest() {
        // This is true while the current controller's CallState still holds a call.
        return loadingController != null && loadingController.requestState.call != null;
    }

    /**
     * A new request body with the user fields.
     */
    public static void prepareRequest(ErrorReporter listener, int userId, int logonUserId) {
        // UserId is the invoice owner for most callers and LogOnUserId is the logged-in user;
        // registerToken passes the logged-in user for both.
        requestParams = new JsonObject();
        requestParams.addProperty("UserId", userId);
        requestParams.addProperty("LogOnUserId", logonUserId);
        requestParams.addProperty("Guid", AppState.sessionGuid);
    }

    /**
     * A new request body for the invoice list: type 0 for the user's own invoices, 1 for a
     * substitute user's.
     */
    public static void buildInvoiceParams(ErrorReporter listener, int type, int userId) {
        // This only builds the body; the caller sends it.
        requestParams = new JsonObject();
        requestParams.addProperty("Type", type);
        requestParams.addProperty("UserId", userId);
        requestParams.addProperty("LogOnUserId", AppState.logOnUserId);
        requestParams.addProperty("Guid", AppState.sessionGuid);
    }

    /**
     * Approves the invoice without posting, with mark sent as MarkInvoice.
     */
    public static void approveNoPost(Context ctx, ErrorReporter listener, boolean mark, int ownerId, int pkId, String comment) {
        if (!canSend(ctx)) return;
        prepareRequest(listener, ownerId, AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        requestParams.addProperty("Comments", comment);
        requestParams.addProperty("MarkInvoice", mark);
        // Request code 9 with the action code 101 as the only extra tells the reply handler which
        // action finished; the other actions below use 102 to 106 and 114.
        send(ctx, getLoadingController(listener), getService().approveWithoutPost(requestParams), 9, 101);
    }

    public static void releaseInvoice(Context ctx, ErrorReporter listener, int ownerId, int pkId, int invStatus, boolean partialLineApr) {
        if (!canSend(ctx)) return;
        prepareRequest(listener, ownerId, AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        requestParams.addProperty("PartialStatus", invStatus);
        requestParams.addProperty("IsPartialLineApr", partialLineApr);
        send(ctx, getLoadingController(listener), getService().releaseInvoice(requestParams), 9, 102);
    }

    /** Adds notes to the invoice. */
    public static void addComment(Context ctx, ErrorReporter listener, int ownerId, int pkId, String text) {
        if (!canSend(ctx)) return;
        prepareRequest(listener, ownerId, AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        requestParams.addProperty("Comments", text);
        send(ctx, getLoadingController(listener), getService().addNotesToInv(requestParams), 9, 103);
    }

    /** Puts the invoice on hold, with the reduction amount as typed. */
    public static void putOnHold(Context ctx, ErrorReporter listener, int ownerId, int pkId, String comment, String amount) {
        if (!canSend(ctx)) return;
        prepareRequest(listener, ownerId, AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        requestParams.addProperty("Comments", comment);
        // The amount is sent as the typed string, so it keeps whatever decimal separator the user
        // entered.
        requestParams.addProperty("ReductionAmt", amount);
        send(ctx, getLoadingController(listener), getService().declineDocument(requestParams), 9, 104);
    }

    /** The users the invoice can be forwarded to, reported as "OnKeyValueItems". */
    public static void loadForwardUsers(Context ctx, ErrorReporter listener, int ownerId, int pkId) {
        if (!canSend(ctx)) return;
        prepareRequest(listener, ownerId, AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        // The cast makes the varargs an array holding one null instead of a null array.
        send(ctx, getLoadingController(listener), getService().getNaviUsersByInv(requestParams), 10, (Object) null);
    }

    /** Forwards the invoice to the user with the given key. */
    public static void forwardInvoice(Context ctx, ErrorReporter listener, int ownerId, int pkId, String userKey, String comment) {
        if (!canSend(ctx)) return;
        prepareRequest(listener, ownerId, AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        requestParams.addProperty("ForwardUserId", userKey);
        requestParams.addProperty("Comments", comment);
        send(ctx, getLoadingController(listener), getService().forwardDocument(requestParams), 9, 105);
    }

    /** Sends the invoice by e-mail. */
    public static void sendEmail(Context ctx, ErrorReporter listener, int ownerId, int pkId, boolean partialLineApr, String email, String subject, String message) {
        if (!canSend(ctx)) return;
        prepareRequest(listener, ownerId, AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        requestParams.addProperty("Email", email);
        requestParams.addProperty("Subject", subject);
        requestParams.addProperty("Message", message);
        requestParams.addProperty("IsPartialLineApr", partialLineApr);
        send(ctx, getLoadingController(listener), getService().sendMessage(requestParams), 9, 106);
    }

    /**
     * Rejects the invoice back with a comment, as action 114.
     */
    public static void rejectBack(Context ctx, ErrorReporter listener, int ownerId, int pkId, String comment) {
        if (!canSend(ctx)) return;
        prepareRequest(listener, ownerId, AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        requestParams.addProperty("Comments", comment);
        send(ctx, getLoadingController(listener), getService().rejectDocument(requestParams), 9, 114);
    }

    /** The known e-mail addresses for the invoice, reported as "OnKeyValueItems". */
    public static void loadEmailRecipients(Context ctx, ErrorReporter listener, int pkId) {
        if (!canSend(ctx)) return;
        // The owner here is AppState.getActiveUserId(), not an invoice owner passed in by the
        // caller.
        prepareRequest(listener, AppState.getActiveUserId(), AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        send(ctx, getLoadingController(listener), getService().getNaviEmailsFromInvoice(requestParams), 10, (Object) null);
    }

    /** A posting line's attachment, shown with the inline progress bar instead of the dialog. */
    public static void loadLineDocument(ProgressBar bar, ErrorReporter listener, int ownerId, int pkId, int docId, String docName) {
        // There is no online check here. The call is skipped while a dialog shows or a request is
        // pending, because it would overwrite that request's controller state.
        if (LoadingDialog.isLoadingShowing() || hasPendingRequest()) return;
        prepareRequest(listener, ownerId, AppState.logOnUserId);
        requestParams.addProperty("InvId", pkId);
        requestParams.addProperty("ReceiptId", docId);
        progressBar = bar;
        LoadingController controller = getLoadingController(listener);
        // The controller is given the bar before it is made visible, so the same bar is the one
        // hidden when the reply comes.
        controller.progressBar = progressBar;
        controller.setProgressVisibility(View.VISIBLE);
        // A null context means send shows no dialog; request code 8 carries docId and docName for
        // the reply.
        send(null, controller, getService().createExpInvImageModel(requestParams), 8, docId, docName);
    }

    /**
     * Registers (remove false) or removes the device's push token. A Service may call this from a
     * worker thread, so only an Activity gets the online check and the dialog. The listener, if
     * any, always gets a reply; logout relies on it.
     */
    public static void registerToken(Context ctx, ErrorReporter listener, String token, boolean remove) {
        // a token can come before the first login, when there is no user (nor server) to register it with
        if (AppState.logOnUserId < 0) return;
        if (ctx instanceof Activity && !NetworkChecker.getInstance(ctx).isOnline()) {
            if (listener != null) {
                // Offline, the listener still gets an "OnFailure" report, so a caller waiting for
                // the reply can go on.
                listener.report("OnFailure", ctx.getString(R.string.check_interent));
            }
            return;
        }
        // The logged-in user is both UserId and LogOnUserId, because the token belongs to the
        // login rather than to an invoice owner.
        prepareRequest(listener, AppState.logOnUserId, AppState.logOnUserId);
        requestParams.addProperty("Token", token);
        requestParams.addProperty("IsRemove", remove);
        // its own controller, so that it neither waits for nor replaces a running request
        send(ctx, new LoadingController(listener), getService().saveUpdateLogInUser(requestParams), 9, (Object) null);
    }

    // online and no other request showing its dialog (NetworkChecker toasts when offline)
    private static boolean canSend(Context ctx) {
        // Both conditions must hold: a request is refused when offline or while another request's
        // loading dialog is up.
        return NetworkChecker.getInstance(ctx).isOnline() && !LoadingDialog.isLoadingShowing();
    }

    private static void send(Context ctx, LoadingController controller, Call<JsonObject> call, int requestCode, Object... args) {
        // Only an Activity context shows the dialog; a null context or a Service skips it.
        if (ctx instanceof Activity) {
            LoadingDialog.showLoading(ctx);
        }
        CallState state = controller.requestState;
        // The state is filled before enqueue so that the callback, which reads it, sees this
        // request's code and extras.
        state.call = call;
        state.requestCode = requestCode;
        state.args = args;
        // The controller's loadingCallback is wrapped in the state's LoggingHolder before
        // enqueueing.
        StringUtils.enqueue(state.new LoggingHolder<>(controller.loadingCallback), call);
    }
}
