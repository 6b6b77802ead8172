/*
 * Reads a reply's ItemsList array of Key and Val pairs into LogEntry objects and reports the list
 * to the listener as OnKeyValueItems. A null reply, or any exception while reading, is reported as
 * OnFailure instead.
 */
package app.approval;

import dk.garnonor.navidocworkflowapproval.R;

import app.invoice.model.LogEntry;
import app.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class KeyValueItemsHandler extends ResponseHandler {

    /**
     * Replaced by a new list on each reply that carries ItemsList; it stays as before when the key
     * is absent or the reply is null.
     */
    public ArrayList<LogEntry> items;

    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public void onResponse(JSONObject response) {

        if (response != null) {

            try {
                // Without an ItemsList key in the reply, nothing is reported.
                if (response.has("ItemsList")) {

                    JSONArray dataObjs;
                    JSONObject dataObj;

                    // A fresh list is made whenever the key exists, so when
                    // response.optJSONArray("ItemsList") returns null an empty list is still reported.
                    items = new ArrayList<>();

                    if (response.optJSONArray("ItemsList") != null) {

                        dataObjs = response.getJSONArray("ItemsList");

                        for (int i = 0; i < dataObjs.length(); i++) {

                            dataObj = dataObjs.getJSONObject(i);
                            LogEntry entry = new LogEntry();
                            // getString throws when Key or Val is missing, which sends the reply
                            // to OnFailure and leaves items holding the entries read so far.
                            entry.key = dataObj.getString("Key");
                            entry.value = dataObj.getString("Val");

                            items.add(entry);
                        }
                    }
                    if (listener != null) {
                        listener.trace("OnKeyValueItems", items);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.trace("OnFailure", "data parsing error: " + e.getMessage());
                }
            }
        } else {
            if (listener != null) {
                // A null reply reports the localized error_occured string.
                listener.trace("OnFailure", AppUtils.currentActivity.getResources().getString(R.string.error_occured));
            }
        }
    }
}
