/*
 * Base for reply handlers: holds the listener that receives trace calls and one caller-set datum;
 * detach and onResponse throw NullPointerException unless overridden.
 */
package app.approval;

import app.logging.TraceLogger;
import org.json.JSONObject;

public class ResponseHandler {

    public TraceLogger listener;
    public Object data = null;


    public void detach(){ throw null; }

    public void setData(final Object... newData) {
        if (newData != null) {
            data = newData[0];
        }
    }

    public void onResponse(JSONObject response) { throw null; }
}
