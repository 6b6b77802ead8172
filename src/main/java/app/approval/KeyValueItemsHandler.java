package app.approval;

import dk.garnonor.navidocworkflowapproval.R;

import app.invoice.model.LogEntry;
import app.util.AppUtils;
import l.a.a;
import l.a.c_2;

import java.util.ArrayList;

/**
 * Turns the ItemsList Key/Val entries into LogEntry items in their original order and reports
 * "OnKeyValueItems".
 */
public class KeyValueItemsHandler extends ResponseHandler {

    public ArrayList<LogEntry> items;

    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public void onResponse(c_2 response) {

        if (response != null) {

            try {
                // Without an ItemsList key in a_4, nothing is reported.
                if (response.a_4.containsKey("ItemsList")) {

                    a dataObjs;
                    c_2 dataObj;

                    // A fresh list is made whenever the key exists, so when
                    // response.m("ItemsList") returns null an empty list is still reported.
                    items = new ArrayList<>();

                    if (response.m("ItemsList") != null) {

                        dataObjs = response.e("ItemsList");

                        for (int i = 0; i < dataObjs.b(); i++) {

                            dataObj = dataObjs.a(i);
                            LogEntry invItem = new LogEntry();
                            invItem.key = dataObj.o("Key");
                            invItem.value = dataObj.o("Val");

                            items.add(invItem);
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
                listener.trace("OnFailure", AppUtils.currentActivity.getResources().getString(R.string.error_occured));
            }
        }
    }
}
