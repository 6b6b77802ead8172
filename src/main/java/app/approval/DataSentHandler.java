package app.approval;

import dk.garnonor.navidocworkflowapproval.R;

import app.util.AppUtils;
import l.a.c_2;

/**
 * Reports the outcome of a send. data from setData is passed back so the listener can match the
 * reply to its request.
 */
public class DataSentHandler extends ResponseHandler {

    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public void onResponse(c_2 response) {

        String msg = response.o("Msg");

        if(listener != null) {

            if (response.k("Status")) {

                // Argument order differs by outcome: success passes data then msg, failure passes
                // msg then data.
                listener.trace("On Data Sent", data, msg);
            } else {

                // A blank Msg on failure falls back to the data_sent_error text.
                if (msg.trim().isEmpty()) {
                    msg = AppUtils.currentActivity.getResources().getString(R.string.data_sent_error);
                }

                listener.trace("OnFailure", msg, data);
            }
        }
    }
}
