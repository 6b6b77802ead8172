/*
 * Ends a network call's loading UI and clears its shared CallState. The trace callback hides the
 * global loading dialog and the optional progress bar, resets the call fields and detaches the
 * response handler, then forwards the tag and arguments to the ErrorReporter. cancel marks a live
 * call as cancelled, cancels it and hides the same UI. Both paths need requestState, which the
 * constructor creates.
 */
package app.ui.progress;

import android.view.View;
import android.widget.ProgressBar;

import app.approval.ResponseHandler;
import app.logging.ErrorReporter;
import app.logging.TraceLogger;
import app.network.call.CallState;
import app.util.LoadingDialog;

public class LoadingController {

    public CallState requestState;
    public ProgressBar progressBar;
    public ErrorReporter listener;
    public final TraceLogger loadingCallback = new TraceLogger() {
        @Override
        public void trace(String tag, Object... args) {
            // Dismiss the loading dialog
            LoadingDialog.dismissLoading();

            setProgressVisibility(View.GONE);

            // Reset the call state
            requestState.call = null;
            // Cleared here so that the next call reusing this CallState does not start out marked
            // as cancelled.
            requestState.cancelled = false;
            ResponseHandler handler = requestState.handler;
            if (handler != null) {
                handler.detach();
            }
            requestState.args = null;
            requestState.requestCode = 0;

            if (listener != null) {
                listener.report(tag, args);
            }
        }
    };

    public LoadingController(ErrorReporter listener) {
        // The field has no initializer, so this is always true at construction.
        if (requestState == null) {
            requestState = new CallState();
        }
        this.listener = listener;
    }

    public void cancel() {
        if (requestState != null && requestState.call != null) {
            requestState.cancelled = true;
            requestState.call.cancel();
            requestState.call = null;
        }
        
        // Always dismiss the loading dialog
        LoadingDialog.dismissLoading();
        setProgressVisibility(View.GONE);
    }

    public final void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}
