/*
 * Parses an invoice search reply into a fresh SessionData. It builds Invoice objects from the
 * InvoiceList entry, whether that entry is an array or a single object, and keeps per-status
 * counts and running total strings as it goes. The finished SessionData goes to the listener as
 * OnSearchSuccess. A null reply, or any exception thrown while reading fields, becomes OnFailure
 * with a message. A reply with no InvoiceList key leaves searchResult as it was and calls nothing.
 */
package app.approval;

import dk.garnonor.navidocworkflowapproval.R;

import app.invoice.model.Invoice;
import app.invoice.model.SessionData;
import app.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class InvoiceSearchHandler extends ResponseHandler {

    /**
     * Replaced with a new SessionData on each reply that has an InvoiceList key, before any
     * invoice is read, so after a parsing failure it can hold partly updated counts and totals.
     */
    public SessionData searchResult = null;

    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public void onResponse(JSONObject response) {

        if (response != null) {

            try {

                if (response.has("InvoiceList")) {

                    JSONArray dataObjs;
                    JSONObject dataObj;

                    this.searchResult = new SessionData();

                    // Two shapes are handled: the list branch here, and a single JSONObject below that
                    // builds one Invoice with the same fields.
                    if (response.optJSONArray("InvoiceList") != null) {

                        // Every field below is read with getInt or getString, which throw when a
                        // key is missing or has the wrong type, so one bad entry sends the whole
                        // reply to the catch block.
                        dataObjs = response.getJSONArray("InvoiceList");
                        ArrayList<Invoice> invoices = new ArrayList<>();

                        for (int i = 0; i < dataObjs.length(); i++) {

                            dataObj = dataObjs.getJSONObject(i);
                            Invoice invoice = new Invoice();

                            invoice.setCompId(dataObj.getInt("CompID"));
                            invoice.setCompanyAlias(dataObj.getString("CompanyAlias"));
                            invoice.setCompanyName(dataObj.getString("CompanyName"));
                            invoice.setCreditor(dataObj.getString("Creditor"));
                            invoice.creditorAccNo = dataObj.getString("CreditorAccNo");
                            invoice.setCreditorId(dataObj.getInt("CreditorId"));
                            invoice.currency = dataObj.getString("Currency");
                            invoice.setDate(dataObj.getString("Date"));
                            invoice.dueDate = dataObj.getString("DueDate");
                            invoice.setGuid(dataObj.getString("GUID"));
                            invoice.invNo = dataObj.getString("InvNo");
                            invoice.setInvStatus( dataObj.getInt("InvStatus"));
                            invoice.invStatusStr = dataObj.getString("InvStatusStr");
                            invoice.navidocNo = dataObj.getInt("NAvidOCDoCNo");
                            invoice.owner = dataObj.getString("Owner");
                            invoice.ownerId = dataObj.getInt("OwnerId");
                            invoice.pkId = dataObj.getInt("PKID");
                            invoice.strDate = dataObj.getString("StrDate");
                            invoice.strDueDate = dataObj.getString("StrDueDate");
                            invoice.subType = dataObj.getInt("SubType");
                            invoice.totalStr = dataObj.getString("TotalStr");
                            invoice.typeStr = dataObj.getString("TypeStr");
                            invoice.subTypeStr = dataObj.getString("SubTypeStr");


                            // Every invoice, whatever its status, has its TotalStr folded into
                            // strTotalOfInvoices through AppUtils.addAmounts together with the
                            // running value.
                            this.searchResult.strTotalOfInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfInvoices);

                            // Statuses 2 to 5 each get their own counter and total string. For
                            // example, invoices with statuses 2, 2 and 7 add 2 to
                            // totalApproveInvoices and leave the other three counters alone, while
                            // all three still reach strTotalOfInvoices.
                            if (invoice.getInvStatus() == 2) {

                                this.searchResult.totalApproveInvoices++;
                                this.searchResult.strTotalOfApproveInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfApproveInvoices);

                            } else if (invoice.getInvStatus() == 3) {

                                this.searchResult.totalReleaseInvoices++;
                                this.searchResult.strTotalOfReleaseInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfReleaseInvoices);

                            } else if (invoice.getInvStatus() == 4) {

                                this.searchResult.totalAwaitPostingInvoices++;
                                this.searchResult.strTotalOfAwaitPostingInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfAwaitPostingInvoices);

                            } else if (invoice.getInvStatus() == 5) {

                                this.searchResult.totalAwaitInvoices++;
                                this.searchResult.strTotalOfAwaitInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfAwaitInvoices);
                            }

                            invoices.add(invoice);
                        }

                        // Invoices join searchResult.invoiceList only after the loop ends, so if
                        // any entry throws, none of this reply's invoices are listed, though
                        // counters already raised stay raised.
                        this.searchResult.invoiceList.addAll(invoices);

                    } else if (response.optJSONObject("InvoiceList") != null) {

                        // For the single-object form, the same field reads and status tallies run
                        // once, as in one pass of the loop above, and the invoice is added to the
                        // list straight away.
                        JSONObject invoiceObject = response.getJSONObject("InvoiceList");

                        Invoice invoice = new Invoice();

                        invoice.setCompId(invoiceObject.getInt("CompID"));
                        invoice.setCompanyAlias(invoiceObject.getString("CompanyAlias"));
                        invoice.setCompanyName(invoiceObject.getString("CompanyName"));
                        invoice.setCreditor(invoiceObject.getString("Creditor"));
                        invoice.creditorAccNo = invoiceObject.getString("CreditorAccNo");
                        invoice.setCreditorId(invoiceObject.getInt("CreditorId"));
                        invoice.currency = invoiceObject.getString("Currency");
                        invoice.setDate(invoiceObject.getString("Date"));
                        invoice.dueDate = invoiceObject.getString("DueDate");
                        invoice.setGuid(invoiceObject.getString("GUID"));
                        invoice.invNo = invoiceObject.getString("InvNo");
                        invoice.setInvStatus( invoiceObject.getInt("InvStatus"));
                        invoice.invStatusStr = invoiceObject.getString("InvStatusStr");
                        invoice.navidocNo = invoiceObject.getInt("NAvidOCDoCNo");
                        invoice.owner = invoiceObject.getString("Owner");
                        invoice.ownerId = invoiceObject.getInt("OwnerId");
                        invoice.pkId = invoiceObject.getInt("PKID");
                        invoice.strDate = invoiceObject.getString("StrDate");
                        invoice.strDueDate = invoiceObject.getString("StrDueDate");
                        invoice.subType = invoiceObject.getInt("SubType");
                        invoice.totalStr = invoiceObject.getString("TotalStr");
                        invoice.typeStr = invoiceObject.getString("TypeStr");
                        invoice.subTypeStr = invoiceObject.getString("SubTypeStr");

                        this.searchResult.strTotalOfInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfInvoices);

                        if (invoice.getInvStatus() == 2) {
                            this.searchResult.totalApproveInvoices++;
                            this.searchResult.strTotalOfApproveInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfApproveInvoices);

                        } else if (invoice.getInvStatus() == 3) {
                            this.searchResult.totalReleaseInvoices++;
                            this.searchResult.strTotalOfReleaseInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfReleaseInvoices);

                        } else if (invoice.getInvStatus() == 4) {
                            this.searchResult.totalAwaitPostingInvoices++;
                            this.searchResult.strTotalOfAwaitPostingInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfAwaitPostingInvoices);

                        } else if (invoice.getInvStatus() == 5) {
                            this.searchResult.totalAwaitInvoices++;
                            this.searchResult.strTotalOfAwaitInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfAwaitInvoices);
                        }

                        this.searchResult.invoiceList.add(invoice);
                    }

                    // Without a listener, the parsed result is kept only in searchResult for the
                    // caller to read.
                    if (listener != null) {

                        if (this.searchResult.invoiceList == null) {

                            listener.trace("OnFailure", "No search results found");

                        } else {

                            // Success hands over the whole SessionData, counts and totals
                            // included; an empty InvoiceList array still ends here, since addAll
                            // above has already run on the list.
                            listener.trace("OnSearchSuccess", this.searchResult);
                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
                if (listener != null) {
                    // Any exception from the field reads or from AppUtils.addAmounts lands here,
                    // and the text passed on is the exception message prefixed with data parsing
                    // error.
                    listener.trace("OnFailure", "data parsing error: " + e.getMessage());
                }
            }
        } else {
            if (listener != null) {
                // A null reply gets the localized error_occured string from the current activity's
                // resources rather than a parsing message.
                listener.trace("OnFailure", AppUtils.currentActivity.getResources().getString(R.string.error_occured));
            }
        }
    }
}
