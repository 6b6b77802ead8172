package app.network.call;

import androidx.annotation.NonNull;

import app.approval.ResponseHandler;
import app.logging.TraceLogger;

import com.google.gson.JsonObject;

import retrofit2.Call;

/**
 * Mutable per-call state shared with ResponseCallback. There, requestCode selects the response
 * handler, args are passed to that handler, and cancelled suppresses failure traces.
 */
public class CallState {

    public ResponseHandler handler;

    public Call<JsonObject> call;

    public CallState() {
    }

    public int requestCode = 0;
    public Object[] args = null;

    public boolean cancelled = false;

    /**
     * Declared as an inner class so each holder stays bound to the CallState that created it.
     */
    public class LoggingHolder<T extends JsonObject> {

        public final TraceLogger logger;
        // enclosing call state, exposed for the response callback
        public final CallState callState = CallState.this;

        public LoggingHolder(@NonNull TraceLogger logger) {
            this.logger = logger;

        }

    }
}
