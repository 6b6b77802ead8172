package app.approval;

import dk.garnonor.navidocworkflowapproval.R;

import app.invoice.model.Invoice;
import app.invoice.model.SessionData;
import app.util.AppUtils;
import l.a.a;
import l.a.c_2;

import java.util.ArrayList;

/**
 * Turns an InvoiceList reply into SessionData with per-status counts and summed totals, then
 * reports "OnSearchSuccess".
 */
public class InvoiceSearchHandler extends ResponseHandler {

    /**
     * Replaced with a new SessionData only when the reply has an InvoiceList key. Otherwise it
     * keeps its previous value.
     */
    public SessionData searchResult = null;

    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public void onResponse(c_2 response) {

        if (response != null) {

            try {

                // Without an InvoiceList key the listener is not called at all, not even with a
                // failure.
                if (response.a_4.containsKey("InvoiceList")) {

                    a dataObjs;
                    c_2 dataObj;

                    this.searchResult = new SessionData();

                    // Two shapes are handled: the list branch here, and a single c_2 below that
                    // builds one Invoice with the same fields.
                    if (response.m("InvoiceList") != null) {

                        dataObjs = response.e("InvoiceList");
                        ArrayList<Invoice> invoices = new ArrayList<>();

                        for (int i = 0; i < dataObjs.b(); i++) {

                            dataObj = dataObjs.a(i);
                            Invoice invoice = new Invoice();

                            invoice.setCompId(dataObj.l("CompID"));
                            invoice.setCompanyAlias(dataObj.o("CompanyAlias"));
                            invoice.setCompanyName(dataObj.o("CompanyName"));
                            invoice.setCreditor(dataObj.o("Creditor"));
                            invoice.creditorAccNo = dataObj.o("CreditorAccNo");
                            invoice.setCreditorId(dataObj.l("CreditorId"));
                            invoice.currency = dataObj.o("Currency");
                            invoice.setDate(dataObj.o("Date"));
                            invoice.dueDate = dataObj.o("DueDate");
                            invoice.setGuid(dataObj.o("GUID"));
                            invoice.invNo = dataObj.o("InvNo");
                            invoice.setInvStatus( dataObj.l("InvStatus"));
                            invoice.invStatusStr = dataObj.o("InvStatusStr");
                            invoice.ocrNo = dataObj.l("NAvidOCDoCNo");
                            invoice.owner = dataObj.o("Owner");
                            invoice.ownerId = dataObj.l("OwnerId");
                            invoice.pkId = dataObj.l("PKID");
                            invoice.strDate = dataObj.o("StrDate");
                            invoice.strDueDate = dataObj.o("StrDueDate");
                            invoice.subType = dataObj.l("SubType");
                            invoice.totalStr = dataObj.o("TotalStr");
                            invoice.typeStr = dataObj.o("TypeStr");
                            invoice.subTypeStr = dataObj.o("SubTypeStr");


                            // Every invoice adds to the overall total whatever its status.
                            // Statuses 2, 2 and 7 give totalApproveInvoices 2, while
                            // strTotalOfInvoices covers all three.
                            this.searchResult.strTotalOfInvoices = AppUtils.addAmounts(invoice.getTotalStr(), this.searchResult.strTotalOfInvoices);

                            // Statuses 2, 3, 4 and 5 feed the approve, release, awaiting-posting
                            // and awaiting counters in turn. Other codes count only in the overall
                            // total.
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

                        // Invoices are added only after the loop, so an exception midway adds none
                        // to invoiceList, though totals for earlier rows are already counted.
                        this.searchResult.invoiceList.addAll(invoices);

                    } else if (response.n("InvoiceList") != null) {

                        // Mirrors the loop body for a single invoice. A change to the field
                        // mapping or the status buckets has to be made in both places.
                        c_2 json = response.f("InvoiceList");

                        Invoice invoice = new Invoice();

                        invoice.setCompId(json.l("CompID"));
                        invoice.setCompanyAlias(json.o("CompanyAlias"));
                        invoice.setCompanyName(json.o("CompanyName"));
                        invoice.setCreditor(json.o("Creditor"));
                        invoice.creditorAccNo = json.o("CreditorAccNo");
                        invoice.setCreditorId(json.l("CreditorId"));
                        invoice.currency = json.o("Currency");
                        invoice.setDate(json.o("Date"));
                        invoice.dueDate = json.o("DueDate");
                        invoice.setGuid(json.o("GUID"));
                        invoice.invNo = json.o("InvNo");
                        invoice.setInvStatus( json.l("InvStatus"));
                        invoice.invStatusStr = json.o("InvStatusStr");
                        invoice.ocrNo = json.l("NAvidOCDoCNo");
                        invoice.owner = json.o("Owner");
                        invoice.ownerId = json.l("OwnerId");
                        invoice.pkId = json.l("PKID");
                        invoice.strDate = json.o("StrDate");
                        invoice.strDueDate = json.o("StrDueDate");
                        invoice.subType = json.l("SubType");
                        invoice.totalStr = json.o("TotalStr");
                        invoice.typeStr = json.o("TypeStr");
                        invoice.subTypeStr = json.o("SubTypeStr");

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

                    if (listener != null) {

                        if (this.searchResult.invoiceList == null) {

                            listener.trace("OnFailure", "No search results found");

                        } else {

                            listener.trace("OnSearchSuccess", this.searchResult);
                        }

                    }

                }

            } catch (Exception e) {
                // A parse error reports "OnFailure" with the exception message. searchResult keeps
                // whatever was counted before the failure.
                e.printStackTrace();
                e.getMessage();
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
