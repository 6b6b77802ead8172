package app.approval;

import dk.garnonor.navidocworkflowapproval.R;

import app.util.AppUtils;
import app.invoice.model.LogEntry;
import app.workflow.model.DimensionEntry;
import app.workflow.model.DimensionOption;
import app.workflow.model.PostingLine;
import app.workflow.model.WorkflowSettings;
import l.a.a;
import l.a.c_2;

import java.util.ArrayList;

/**
 * Builds a WorkflowSettings from one response and reports it as "OnSuccess", or reports
 * "OnFailure" with a message.
 */
public class PostingLinesLoader extends ResponseHandler {

    /**
     * A new instance is made for every non-null response before ErrorMsg is checked, so after a
     * failed parse it holds whatever was read before the failure.
     */
    public WorkflowSettings result;

    /**
     * With listener cleared, onResponse still parses but skips the guarded callbacks.
     */
    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public void onResponse(c_2 response) {

        if (response != null) {

            try {

                result = new WorkflowSettings();
                // A non-blank ErrorMsg takes precedence: no other field is read and its text goes
                // to "OnFailure".
                String errMsg = response.o("ErrorMsg");

                // A message of only whitespace counts as no error because of trim.
                if (!errMsg.trim().isEmpty()) {
                    listener.trace("OnFailure", errMsg);
                } else {
                    a dimObjs, dimItems, postObjs, vatObjs, itemVatObjs, markilgListObjs, aprvrListObjs;
                    c_2 dimObj, dimItem, postObj, vatObj, itemVatObj, markilgListObj, aprvrListObj;
                    ArrayList<DimensionEntry> dimensionEntries;
                    ArrayList<PostingLine> items;

                    // y and lineIndex are shared across the loops below; each loop starts
                    // lineIndex at 0 again.
                    int y, lineIndex;

                    // Each list section is optional. Without its key, the matching
                    // WorkflowSettings field stays as new WorkflowSettings() left it.
                    if (response.m("DimModel") != null) {

                        dimObjs = response.e("DimModel");
                        dimensionEntries = new ArrayList<>();

                        for (int i = 0; i < dimObjs.b(); i++) {

                            dimObj = dimObjs.a(i);
                            DimensionEntry item = new DimensionEntry();

                            item.code = dimObj.o("Headercode");
                            // Text must be an instance of String. Any other value throws here and
                            // aborts the whole parse, discarding every dimension read so far.
                            Object text = dimObj.a("Text");
                            if (!(text instanceof String)) {
                                throw c_2.w("Text", "string", null);
                            }
                            item.name = (String) text;
                            item.parentCode = dimObj.o("Code");
                            item.description = dimObj.o("ParentHeadercode");
                            item.isMandatory = dimObj.k("IsMandatory");

                            dimensionEntries.add(item);

                        }

                        // dimModels is filled before PostingLines is read, so the header scan
                        // below sees every dimension header.
                        result.dimModels.addAll(dimensionEntries);
                    }


                    if (response.m("PostingLines") != null) {
                        postObjs = response.e("PostingLines");
                        items = new ArrayList<>();

                        for (lineIndex = 0; lineIndex < postObjs.b(); lineIndex++) {

                            postObj = postObjs.a(lineIndex);
                            // DimList is read for every posting line without a presence check,
                            // unlike the top-level sections.
                            dimItems = postObj.e("DimList");


                            PostingLine postingLine = new PostingLine();

                            // Options keep the order of DimList, one option per entry.
                            for (y = 0; y < dimItems.b(); y++) {

                                dimItem = dimItems.a(y);

                                DimensionOption dimensionOption = new DimensionOption();

                                dimensionOption.text = dimItem.o("Headercode");
                                dimensionOption.position = dimItem.l("DefDimIdVal");
                                dimensionOption.code = dimItem.o("DefDimVal");
                                dimensionOption.label = dimItem.o("DefDimText");

                                // Scans for the dimension header matching this option; the position found is not used
                                int idx = 0;

                                while (idx < result.dimModels.size()) {

                                    DimensionEntry dimensionEntry = result.dimModels.get(idx);

                                    // The match ignores case. A DimensionEntry with a null code
                                    // throws here, which ends the whole parse as a failure.
                                    if (dimensionEntry.code.equalsIgnoreCase(dimensionOption.text)) {
                                        break;
                                    }

                                    idx++;
                                }

                                postingLine.dimensions.add(dimensionOption);
                            }

                            postingLine.suggLineText = postObj.o("suggLineText");
                            postingLine.lineTotal = postObj.o("LineTotal");
                            postingLine.lineDate = postObj.o("LineDate");
                            postingLine.suggLedger = postObj.o("suggLedger");
                            postingLine.suggVat = postObj.o("suggVAT");
                            postingLine.suggItemsVat = postObj.o("suggItemsVAT");
                            postingLine.lineMarkingValue = postObj.o("LineMarkingValue");
                            postingLine.app1Id = postObj.o("App1ID");
                            postingLine.app2Id = postObj.o("App2ID");
                            postingLine.app3Id = postObj.o("App3ID");
                            postingLine.app4Id = postObj.o("App4ID");
                            postingLine.expNotes = postObj.o("ExpNotes");
                            postingLine.receiptName = postObj.o("ReceiptName");
                            postingLine.receiptId = postObj.l("ReceiptId");
                            postingLine.receipt2Name = postObj.o("Receipt2Name");
                            postingLine.receipt2Id = postObj.l("Receipt2Id");
                            postingLine.id = postObj.l("id");
                            // This records the position within PostingLines, so the third entry
                            // gets 2.
                            postingLine.lineIndex = lineIndex;

                            items.add(postingLine);
                        }

                        // postingLines is replaced only when the key is present, while the
                        // sections below append to lists already on result.
                        result.postingLines = items;
                    }


                    // AppVATModel, AppItemsVATModel, LineMarkingList and AproverList share one
                    // shape: entries with Key and Val, each mapped to a LogEntry in the same
                    // order.
                    if (response.m("AppVATModel") != null) {

                        vatObjs = response.e("AppVATModel");

                        for (lineIndex = 0; lineIndex < vatObjs.b(); lineIndex++) {

                            vatObj = vatObjs.a(lineIndex);

                            LogEntry vatItem = new LogEntry();

                            vatItem.key = vatObj.o("Key");
                            vatItem.value = vatObj.o("Val");

                            result.vatModels.add(vatItem);
                        }
                    }


                    if (response.m("AppItemsVATModel") != null) {
                        itemVatObjs = response.e("AppItemsVATModel");


                        for (lineIndex = 0; lineIndex < itemVatObjs.b(); lineIndex++) {

                            itemVatObj = itemVatObjs.a(lineIndex);

                            LogEntry vatItem = new LogEntry();

                            vatItem.key = itemVatObj.o("Key");
                            vatItem.value = itemVatObj.o("Val");

                            result.itemsVatModels.add(vatItem);
                        }
                    }


                    if (response.m("LineMarkingList") != null) {
                        markilgListObjs = response.e("LineMarkingList");


                        for (lineIndex = 0; lineIndex < markilgListObjs.b(); lineIndex++) {

                            markilgListObj = markilgListObjs.a(lineIndex);

                            LogEntry vatItem = new LogEntry();

                            vatItem.key = markilgListObj.o("Key");
                            vatItem.value = markilgListObj.o("Val");

                            result.lineMarkingList.add(vatItem);
                        }
                    }


                    if (response.m("AproverList") != null) {
                        aprvrListObjs = response.e("AproverList");


                        for (lineIndex = 0; lineIndex < aprvrListObjs.b(); lineIndex++) {

                            aprvrListObj = aprvrListObjs.a(lineIndex);

                            LogEntry vatItem = new LogEntry();

                            vatItem.key = aprvrListObj.o("Key");
                            vatItem.value = aprvrListObj.o("Val");

                            result.approverList.add(vatItem);
                        }
                    }

                    // InvId and the flags and labels below are read without a presence check,
                    // unlike the list sections above.
                    int nInvID = response.l("InvId");
                    result.setInvId(nInvID);


                    result.isLedgerDimHdrCombineAllowed = response.k("IsLedger_DimHdr_3n4_Combine_Allow");
                    boolean customLineInvMark = response.k("CustomLineInvMark");
                    result.customLineInvMark = customLineInvMark;

                    String str2 = response.o("Lbl_LineInvMark");
                    result.lblLineInvMark = str2;

                    String str3 = response.o("Lbl_Ledger");
                    result.lblLedger = str3;

                    String str4 = response.o("Lbl_ItemsVAT");
                    result.lblItemsVat = str4;

                    String str5 = response.o("Lbl_VAT");
                    result.lblVat = str5;

                    boolean bIsLineInvMark = response.k("LineInvMark");
                    result.lineInvMark = bIsLineInvMark;


                    boolean bIsLedger = response.k("showLedger");
                    result.showLedger = bIsLedger;


                    boolean bIsItemsVat = response.k("showItemsVat");
                    result.showItemsVat = bIsItemsVat;


                    String str6 = response.o("Lbl_contraLedger");
                    result.lblContraLedger = str6;

                    boolean bIsContraLedger = response.k("ContraLedger");
                    result.contraLedger = bIsContraLedger;

                    boolean bIsApp1Required = response.k("showApp1");
                    result.showApp1 = bIsApp1Required;


                    boolean bIsApp2Required = response.k("showApp2");
                    result.showApp2 = bIsApp2Required;


                    boolean bIsApp3Required = response.k("showApp3");
                    result.showApp3 = bIsApp3Required;


                    boolean bIsApp4Required = response.k("showApp4");
                    result.showApp4 = bIsApp4Required;


                    String str7 = response.o("Lbl_App1");
                    result.lblApp1 = str7;


                    String str8 = response.o("Lbl_App2");
                    result.lblApp2 = str8;


                    String str9 = response.o("Lbl_App3");
                    result.lblApp3 = str9;


                    String str10 = response.o("Lbl_App4");
                    result.lblApp4 = str10;


                    // "OnSuccess" is sent only after every field has been read, so this callback
                    // never gets a result that stopped partway.
                    if (listener != null) {
                        listener.trace("OnSuccess", result);
                    }
                }

            } catch (Exception e) {
                // Any exception while reading becomes a single "OnFailure" with the exception
                // message appended. result stays partly filled.
                e.printStackTrace();
                e.getMessage();
                if (listener != null) {
                    listener.trace("OnFailure", "data parsing error: " + e.getMessage());
                }
            }
        } else {
            // A null response reports the generic error_occured text from the current activity's
            // resources.
            if (listener != null) {
                listener.trace("OnFailure", AppUtils.currentActivity.getResources().getString(R.string.error_occured));
            }
        }
    }
}
