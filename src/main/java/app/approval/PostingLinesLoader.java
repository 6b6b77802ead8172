/*
 * Parses a posting-lines reply into a new WorkflowSettings. It reads optional arrays for dimension
 * headers, posting lines with their dimension defaults, VAT, item VAT, line marking and approver
 * key/value lists, followed by required scalar flags and labels. A non-blank ErrorMsg
 * short-circuits to OnFailure with that text; otherwise the finished settings go to the listener
 * as OnSuccess. A null reply, or any exception while reading, reports OnFailure, and result keeps
 * whatever was filled before the failure.
 */
package app.approval;

import dk.garnonor.navidocworkflowapproval.R;

import app.util.AppUtils;
import app.invoice.model.LogEntry;
import app.workflow.model.DimensionEntry;
import app.workflow.model.DimensionOption;
import app.workflow.model.PostingLine;
import app.workflow.model.WorkflowSettings;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PostingLinesLoader extends ResponseHandler {

    /**
     * Replaced by a fresh WorkflowSettings at the start of each non-null reply, including replies
     * that end in ErrorMsg or a parsing error.
     */
    public WorkflowSettings result;

    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public void onResponse(JSONObject response) {

        if (response != null) {

            try {

                result = new WorkflowSettings();
                // ErrorMsg is required: a reply without it throws and is reported as a data
                // parsing error rather than as a server message.
                String errMsg = response.getString("ErrorMsg");

                // An ErrorMsg made only of whitespace counts as no error, so parsing goes on.
                if (!errMsg.trim().isEmpty()) {
                    // The server's own message is passed on unchanged, and none of the sections
                    // below are read.
                    listener.trace("OnFailure", errMsg);
                } else {
                    JSONArray dimObjs, dimItems, postObjs, vatObjs, itemVatObjs, markingListObjs, aprvrListObjs;
                    JSONObject dimObj, dimItem, postObj, vatObj, itemVatObj, markingListObj, aprvrListObj;
                    ArrayList<DimensionEntry> dimensionEntries;
                    ArrayList<PostingLine> items;

                    int y, lineIndex;

                    // Each array section is read only when its key holds an array; a missing key,
                    // or a value of another type, skips the section without error.
                    if (response.optJSONArray("DimModel") != null) {

                        dimObjs = response.getJSONArray("DimModel");
                        dimensionEntries = new ArrayList<>();

                        for (int i = 0; i < dimObjs.length(); i++) {

                            dimObj = dimObjs.getJSONObject(i);
                            DimensionEntry item = new DimensionEntry();

                            item.code = dimObj.getString("Headercode");
                            // Text must be a JSON string: a number such as 12, or a JSON null,
                            // throws here, and the whole reply then reports OnFailure.
                            Object text = dimObj.get("Text");
                            if (!(text instanceof String)) {
                                throw new JSONException("JSONObject[\"Text\"] is not a string.");
                            }
                            item.name = (String) text;
                            item.dimensionCode = dimObj.getString("Code");
                            item.parentHeaderCode = dimObj.getString("ParentHeadercode");
                            item.isMandatory = dimObj.getBoolean("IsMandatory");

                            dimensionEntries.add(item);

                        }

                        // Headers are parsed before posting lines, so the header scan below can
                        // see this reply's headers.
                        result.dimModels.addAll(dimensionEntries);
                    }


                    if (response.optJSONArray("PostingLines") != null) {
                        postObjs = response.getJSONArray("PostingLines");
                        items = new ArrayList<>();

                        for (lineIndex = 0; lineIndex < postObjs.length(); lineIndex++) {

                            postObj = postObjs.getJSONObject(lineIndex);
                            // Every posting line must carry a DimList array; without it the call
                            // throws and the whole parse ends.
                            dimItems = postObj.getJSONArray("DimList");


                            PostingLine postingLine = new PostingLine();

                            for (y = 0; y < dimItems.length(); y++) {

                                dimItem = dimItems.getJSONObject(y);

                                DimensionOption dimensionOption = new DimensionOption();

                                // headerCode ties the option to a DimModel entry by Headercode,
                                // compared case-insensitively in the scan below.
                                dimensionOption.headerCode = dimItem.getString("Headercode");
                                dimensionOption.valueId = dimItem.getInt("DefDimIdVal");
                                dimensionOption.code = dimItem.getString("DefDimVal");
                                dimensionOption.label = dimItem.getString("DefDimText");

                                // Scans for the dimension header matching this option; the position found is not used
                                int idx = 0;

                                while (idx < result.dimModels.size()) {

                                    DimensionEntry dimensionEntry = result.dimModels.get(idx);

                                    if (dimensionEntry.code.equalsIgnoreCase(dimensionOption.headerCode)) {
                                        break;
                                    }

                                    idx++;
                                }

                                // Options are added in DimList order whether or not a matching
                                // header was found.
                                postingLine.dimensions.add(dimensionOption);
                            }

                            postingLine.suggLineText = postObj.getString("suggLineText");
                            postingLine.lineTotal = postObj.getString("LineTotal");
                            postingLine.lineDate = postObj.getString("LineDate");
                            postingLine.suggLedger = postObj.getString("suggLedger");
                            postingLine.suggVat = postObj.getString("suggVAT");
                            postingLine.suggItemsVat = postObj.getString("suggItemsVAT");
                            postingLine.lineMarkingValue = postObj.getString("LineMarkingValue");
                            postingLine.app1Id = postObj.getString("App1ID");
                            postingLine.app2Id = postObj.getString("App2ID");
                            postingLine.app3Id = postObj.getString("App3ID");
                            postingLine.app4Id = postObj.getString("App4ID");
                            postingLine.expNotes = postObj.getString("ExpNotes");
                            postingLine.receiptName = postObj.getString("ReceiptName");
                            postingLine.receiptId = postObj.getInt("ReceiptId");
                            postingLine.receipt2Name = postObj.getString("Receipt2Name");
                            postingLine.receipt2Id = postObj.getInt("Receipt2Id");
                            postingLine.id = postObj.getInt("id");
                            // lineIndex is the line's position in the PostingLines array, for
                            // example 0 for the first entry, and is kept apart from the server id
                            // read above.
                            postingLine.lineIndex = lineIndex;

                            items.add(postingLine);
                        }

                        // postingLines is replaced only when the array is present; otherwise it
                        // keeps whatever the new WorkflowSettings started with.
                        result.postingLines = items;
                    }


                    // The four key/value sections share one shape, Key and Val strings read into a
                    // LogEntry, and are appended to lists held by result; from here on lineIndex
                    // is only a loop counter.
                    if (response.optJSONArray("AppVATModel") != null) {

                        vatObjs = response.getJSONArray("AppVATModel");

                        for (lineIndex = 0; lineIndex < vatObjs.length(); lineIndex++) {

                            vatObj = vatObjs.getJSONObject(lineIndex);

                            LogEntry vatItem = new LogEntry();

                            vatItem.key = vatObj.getString("Key");
                            vatItem.value = vatObj.getString("Val");

                            result.vatModels.add(vatItem);
                        }
                    }


                    if (response.optJSONArray("AppItemsVATModel") != null) {
                        itemVatObjs = response.getJSONArray("AppItemsVATModel");


                        for (lineIndex = 0; lineIndex < itemVatObjs.length(); lineIndex++) {

                            itemVatObj = itemVatObjs.getJSONObject(lineIndex);

                            LogEntry vatItem = new LogEntry();

                            vatItem.key = itemVatObj.getString("Key");
                            vatItem.value = itemVatObj.getString("Val");

                            result.itemsVatModels.add(vatItem);
                        }
                    }


                    if (response.optJSONArray("LineMarkingList") != null) {
                        markingListObjs = response.getJSONArray("LineMarkingList");


                        for (lineIndex = 0; lineIndex < markingListObjs.length(); lineIndex++) {

                            markingListObj = markingListObjs.getJSONObject(lineIndex);

                            LogEntry markingItem = new LogEntry();

                            markingItem.key = markingListObj.getString("Key");
                            markingItem.value = markingListObj.getString("Val");

                            result.lineMarkingList.add(markingItem);
                        }
                    }


                    if (response.optJSONArray("AproverList") != null) {
                        aprvrListObjs = response.getJSONArray("AproverList");


                        for (lineIndex = 0; lineIndex < aprvrListObjs.length(); lineIndex++) {

                            aprvrListObj = aprvrListObjs.getJSONObject(lineIndex);

                            LogEntry approverItem = new LogEntry();

                            approverItem.key = aprvrListObj.getString("Key");
                            approverItem.value = aprvrListObj.getString("Val");

                            result.approverList.add(approverItem);
                        }
                    }

                    // From here on every field is required: a missing InvId, flag or label throws,
                    // so no OnSuccess is sent even though the arrays above are already stored in
                    // result.
                    result.setInvId(response.getInt("InvId"));


                    result.isLedgerDimHdrCombineAllowed = response.getBoolean("IsLedger_DimHdr_3n4_Combine_Allow");
                    result.customLineInvMark = response.getBoolean("CustomLineInvMark");

                    // Label strings may be empty but must be present.
                    result.lblLineInvMark = response.getString("Lbl_LineInvMark");

                    result.lblLedger = response.getString("Lbl_Ledger");

                    result.lblItemsVat = response.getString("Lbl_ItemsVAT");

                    result.lblVat = response.getString("Lbl_VAT");

                    result.lineInvMark = response.getBoolean("LineInvMark");


                    result.showLedger = response.getBoolean("showLedger");


                    result.showItemsVat = response.getBoolean("showItemsVat");


                    result.lblContraLedger = response.getString("Lbl_contraLedger");

                    result.contraLedger = response.getBoolean("ContraLedger");

                    result.showApp1 = response.getBoolean("showApp1");


                    result.showApp2 = response.getBoolean("showApp2");


                    result.showApp3 = response.getBoolean("showApp3");


                    result.showApp4 = response.getBoolean("showApp4");


                    result.lblApp1 = response.getString("Lbl_App1");


                    result.lblApp2 = response.getString("Lbl_App2");


                    result.lblApp3 = response.getString("Lbl_App3");


                    result.lblApp4 = response.getString("Lbl_App4");


                    // Without a listener, the settings stay in result for the caller to read.
                    if (listener != null) {
                        listener.trace("OnSuccess", result);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
                if (listener != null) {
                    // The message sent is the exception text prefixed with data parsing error,
                    // covering missing keys, wrong types and the Text check above.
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
