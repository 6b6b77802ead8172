/*
 * Reports a data-submission reply to the listener: a true Status traces On Data Sent with the
 * stored data and Msg, and anything else traces OnFailure with Msg, or with the data_sent_error
 * string when Msg is blank.
 */
package app.approval;

import dk.garnonor.navidocworkflowapproval.R;

import app.util.AppUtils;
import org.json.JSONObject;

public class DataSentHandler extends ResponseHandler {

    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public void onResponse(JSONObject response) {

        // A reply that could not be parsed arrives as null and is reported as a failure.
        String msg = response == null ? "" : response.optString("Msg");

        if(listener != null) {

            if (response != null && response.optBoolean("Status")) {

                listener.trace("On Data Sent", data, msg);
            } else {

                if (msg.trim().isEmpty()) {
                    msg = AppUtils.currentActivity.getResources().getString(R.string.data_sent_error);
                }

                // On failure the message comes first and the data second, the reverse of the
                // success call.
                listener.trace("OnFailure", msg, data);
            }
        }
    }
}
