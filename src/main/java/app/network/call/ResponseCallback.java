/*
 * Retrofit callback that turns a finished call into a handler invocation. The shared CallState,
 * reached through the LoggingHolder, supplies the request code, the args and the cancelled flag.
 * When a response has a body, the code picks a ResponseHandler, which receives the args, the
 * holder's TraceLogger as its listener, and the body re-parsed as an org.json JSONObject.
 * Responses without a body, and failures, go to the TraceLogger under the tag "OnFailure" instead.
 */
package app.network.call;

import androidx.annotation.NonNull;

import app.approval.ApprovalResponseParser;
import app.approval.DataSentHandler;
import app.approval.DimensionLoader;
import app.approval.DocumentLoader;
import app.approval.InvoiceSearchHandler;
import app.approval.KeyValueItemsHandler;
import app.approval.LoginHandler;
import app.approval.PostingLinesLoader;
import app.approval.SessionLoader;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseCallback<T extends JsonObject> implements Callback<T> {

    public final CallState.LoggingHolder<T> holder;

    public ResponseCallback(@NonNull CallState.LoggingHolder<T> holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {

        // Any response, even an HTTP error, clears the flag, so a later failure on the same call
        // state is traced again.
        holder.callState.cancelled = false;

        // Retrofit leaves body() null for non-2xx statuses, so those replies skip the handler and
        // reach the trace branch below.
        if (response.body() != null) {
            // the call type picks the handler that parses the response
            switch (holder.callState.requestCode) {
                // Codes 5 through 13 each create a fresh handler; any other code keeps whatever
                // handler CallState already holds.
                case 5: {
                    holder.callState.handler = new LoginHandler();
                }
                break;
                case 6: {
                    holder.callState.handler = new SessionLoader();
                }
                break;
                case 7: {
                    holder.callState.handler = new ApprovalResponseParser();
                }
                break;
                case 8: {
                    holder.callState.handler = new DocumentLoader();

                }
                break;
                case 10: {
                    holder.callState.handler = new KeyValueItemsHandler();
                }
                break;
                case 11: {
                    holder.callState.handler = new InvoiceSearchHandler();
                }
                break;
                case 12: {
                    holder.callState.handler = new PostingLinesLoader();
                }
                break;
                case 9: {
                    holder.callState.handler = new DataSentHandler();
                }
                break;
                case 13: {
                    holder.callState.handler = new DimensionLoader();
                }
                break;
            }
            // Args and listener are set before onResponse so the handler can use them while
            // parsing.
            holder.callState.handler.setData(holder.callState.args);

            holder.callState.handler.listener = holder.logger;

            // The Gson tree is converted by serialising it to text and parsing that back; if
            // parsing throws, the handler receives null.
            JSONObject jsonResponse = null;
            try {
                jsonResponse = new JSONObject(response.body().toString());
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
            holder.callState.handler.onResponse(jsonResponse);

        } else if (response.raw() != null) {
            // For example, a 404 reply with message "Not Found" is traced as "404: Not Found".
            holder.logger.trace("OnFailure", "" + response.code() + ": " + response.message());
        }

    }

    /**
     * Retrofit calls this for network errors and cancellation, not for HTTP error statuses, which
     * arrive in onResponse.
     */
    @Override
    public void onFailure(@NonNull Call<T> call, Throwable t) {

        t.getStackTrace();
        // Failures after cancellation are not traced. A new enqueue clears the flag, so the
        // cancelled call itself is checked as well.
        if (!holder.callState.cancelled && !call.isCanceled()) {
            holder.logger.trace("OnFailure", t.getMessage());
        }

    }
}
