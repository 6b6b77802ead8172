/*
 * Parses the session reply into a SessionData and reports it through the listener. The result
 * holds the logged-on user, that user's settings, the invoice list with per-status counts and
 * summed amounts, the substitute users and the user's companies. InvoiceList, SubstituteUsers and
 * UserCompanies may each arrive as an array or as a single object, and both shapes map to the same
 * fields. Substitute users are shared through AppState across replies, and AppState.selectedUser
 * is set only on replies that build that shared list. Any missing required key aborts the whole
 * parse and is reported as a failure.
 */
package app.approval;

import app.invoice.model.Invoice;
import app.invoice.model.SessionData;
import app.invoice.model.SubstituteUser;
import app.invoice.model.UserCompany;
import app.util.AppState;
import app.util.AppUtils;
import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionLoader extends ResponseHandler {

    /**
     * Replaced by a new SessionData on each non-null reply before parsing starts, so after a parse
     * error it holds whatever was filled in so far.
     */
    public SessionData session = null;

    @Override
    public void detach() {
        // After detaching, replies are still parsed into session but nothing is reported.
        listener = null;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            try {
                session = new SessionData();
                // These four keys are required on every reply; a missing one throws before
                // anything else is read.
                session.setDefCompId(response.getInt("DefCompId"));
                session.setLogOnUserId(response.getInt("LogOnUserId"));
                session.setLogOnUserName(response.getString("LogOnUserName"));
                session.setLoginUserCount(response.getInt("LoginUserCount"));

                // settings data is only filled when the logged-on user matches AppState.logOnUserId
                if(session.getLogOnUserId() == AppState.logOnUserId){
                    session.getSettingsData().setDefDimHeader(response.getString("DefDimHeader"));
                    session.getSettingsData().setDefDimHeader2(response.getString("DefDimHeader2"));
                    session.getSettingsData().setDefDimStr(response.getString("DefDimstr"));
                    session.getSettingsData().setDefDimStr2(response.getString("DefDimstr2"));
                    session.getSettingsData().setDept(response.getString("Dept"));
                    session.getSettingsData().setEmpNo(response.getString("EmpNo"));
                    session.getSettingsData().setInitials(response.getString("Initials"));
                    // The settings name comes from LogOnUserName already read, not from a key of
                    // its own.
                    session.getSettingsData().setName(session.getLogOnUserName());
                    session.getSettingsData().setShowDefDimField(response.getBoolean("ShowDefDimField"));
                    session.getSettingsData().setShowDefDimField2(response.getBoolean("ShowDefDimField2"));
                }
                // Without InvoiceList, the invoice list and all totals stay at their SessionData
                // defaults.
                if (response.has("InvoiceList")) {

                    if(response.optJSONArray("InvoiceList") != null){
                        JSONArray invoicelist = response.getJSONArray("InvoiceList");
                        // Invoices are gathered locally and added after the loop. An error on a
                        // later entry therefore leaves the session list without any of them, while
                        // the counters updated so far remain.
                        ArrayList<Invoice> invoices = new ArrayList<>();
                        for (int i = 0; i < invoicelist.length(); i++) {
                            JSONObject jsonObject = invoicelist.getJSONObject(i);
                            Invoice invoice = new Invoice();

                            // Discarded reads such as CompID, Date and GUID still throw on a
                            // missing key, so every invoice must carry them even though nothing
                            // keeps them.
                            jsonObject.getInt("CompID");
                            jsonObject.getString("CompanyAlias");
                            invoice.setCompanyName(jsonObject.getString("CompanyName"));
                            invoice.setCreditor(jsonObject.getString("Creditor"));
                            invoice.setCreditorAccNo(jsonObject.getString("CreditorAccNo"));
                            invoice.setCreditorId(jsonObject.getInt("CreditorId"));
                            invoice.setCurrency(jsonObject.getString("Currency"));
                            jsonObject.getString("Date");
                            jsonObject.getString("DueDate");
                            jsonObject.getString("GUID");
                            invoice.setInvNo(jsonObject.getString("InvNo"));
                            invoice.setInvStatus(jsonObject.getInt("InvStatus"));
                            jsonObject.getString("InvStatusStr");

                            invoice.setNavidocNo(jsonObject.getInt("NAvidOCDoCNo"));

                            invoice.setOwner(jsonObject.getString("Owner"));
                            invoice.setOwnerId(jsonObject.getInt("OwnerId"));
                            invoice.setPkId(jsonObject.getInt("PKID"));
                            invoice.setStrDate(jsonObject.getString("StrDate"));
                            invoice.setStrDueDate(jsonObject.getString("StrDueDate"));
                            jsonObject.getInt("SubType");
                            invoice.setTotalStr(jsonObject.getString("TotalStr"));
                            invoice.setTypeStr(jsonObject.getString("TypeStr"));
                            invoice.setSubTypeStr(jsonObject.getString("SubTypeStr"));

                            // Amounts are kept as strings and summed through AppUtils.addAmounts,
                            // once into the overall total and once more into the bucket for the
                            // invoice's status.
                            session.setStrTotalOfInvoices(AppUtils.addAmounts(invoice.getTotalStr(),session.getStrTotalOfInvoices()));

                            // Statuses 2, 3, 4 and 5 each have their own count and total; any
                            // other status only adds to the overall total. Example: statuses 2, 2,
                            // 5, 7 give an approve count of 2, an await count of 1, and an overall
                            // total over all four.
                            if(invoice.getInvStatus() == 2) {
                                session.setTotalApproveInvoices(session.getTotalApproveInvoices()+1);
                                session.setStrTotalOfApproveInvoices(AppUtils.addAmounts(invoice.getTotalStr(), session.getStrTotalOfApproveInvoices()));
                            }
                            else if(invoice.getInvStatus() == 3) {
                                session.setTotalReleaseInvoices(session.getTotalReleaseInvoices()+1);
                                session.setStrTotalOfReleaseInvoices(AppUtils.addAmounts(invoice.getTotalStr(), session.getStrTotalOfReleaseInvoices()));
                            }
                            else if(invoice.getInvStatus() == 4) {
                                session.setTotalAwaitPostingInvoices(session.getTotalAwaitPostingInvoices()+1);
                                session.setStrTotalOfAwaitPostingInvoices(AppUtils.addAmounts(invoice.getTotalStr(), session.getStrTotalOfAwaitPostingInvoices()));
                            }
                            else if(invoice.getInvStatus() == 5) {
                                session.setTotalAwaitInvoices(session.getTotalAwaitInvoices()+1);
                                session.setStrTotalOfAwaitInvoices(AppUtils.addAmounts(invoice.getTotalStr(), session.getStrTotalOfAwaitInvoices()));
                            }

                            // Set to i+1 on each pass, so after the loop it equals the array
                            // length; an empty array never sets it.
                            session.setTotalOfInvoices(i+1);
                            invoices.add(invoice);
                        }
                        session.getInvoiceList().addAll(invoices);
                    }
                    else
                    if(response.optJSONObject("InvoiceList") != null){
                        JSONObject invoiceObject = response.getJSONObject("InvoiceList");
                        Invoice invoice = new Invoice();

                        invoiceObject.getInt("CompID");
                        invoiceObject.getString("CompanyAlias");
                        invoice.setCompanyName(invoiceObject.getString("CompanyName"));
                        invoice.setCreditor(invoiceObject.getString("Creditor"));
                        invoice.setCreditorAccNo(invoiceObject.getString("CreditorAccNo"));
                        invoice.setCreditorId(invoiceObject.getInt("CreditorId"));
                        invoice.setCurrency(invoiceObject.getString("Currency"));
                        invoiceObject.getString("Date");
                        invoiceObject.getString("DueDate");
                        invoiceObject.getString("GUID");
                        invoice.setInvNo(invoiceObject.getString("InvNo"));
                        invoice.setInvStatus(invoiceObject.getInt("InvStatus"));
                        invoiceObject.getString("InvStatusStr");

                        invoice.setNavidocNo(invoiceObject.getInt("NAvidOCDoCNo"));

                        invoice.setOwner(invoiceObject.getString("Owner"));
                        invoice.setOwnerId(invoiceObject.getInt("OwnerId"));
                        invoice.setPkId(invoiceObject.getInt("PKID"));
                        invoice.setStrDate(invoiceObject.getString("StrDate"));
                        invoice.setStrDueDate(invoiceObject.getString("StrDueDate"));
                        invoiceObject.getInt("SubType");
                        invoice.setTotalStr(invoiceObject.getString("TotalStr"));
                        invoice.setTypeStr(invoiceObject.getString("TypeStr"));
                        invoice.setSubTypeStr(invoiceObject.getString("SubTypeStr"));

                        session.setStrTotalOfInvoices(AppUtils.addAmounts(invoice.getTotalStr(),session.getStrTotalOfInvoices()));

                        if(invoice.getInvStatus() == 2) {
                            session.setTotalApproveInvoices(session.getTotalApproveInvoices()+1);
                            session.setStrTotalOfApproveInvoices(AppUtils.addAmounts(invoice.getTotalStr(), session.getStrTotalOfApproveInvoices()));
                        }
                        else if(invoice.getInvStatus() == 3) {
                            session.setTotalReleaseInvoices(session.getTotalReleaseInvoices()+1);
                            session.setStrTotalOfReleaseInvoices(AppUtils.addAmounts(invoice.getTotalStr(), session.getStrTotalOfReleaseInvoices()));
                        }
                        else if(invoice.getInvStatus() == 4) {
                            session.setTotalAwaitPostingInvoices(session.getTotalAwaitPostingInvoices()+1);
                            session.setStrTotalOfAwaitPostingInvoices(AppUtils.addAmounts(invoice.getTotalStr(), session.getStrTotalOfAwaitPostingInvoices()));
                        }
                        else if(invoice.getInvStatus() == 5) {
                            session.setTotalAwaitInvoices(session.getTotalAwaitInvoices()+1);
                            session.setStrTotalOfAwaitInvoices(AppUtils.addAmounts(invoice.getTotalStr(), session.getStrTotalOfAwaitInvoices()));
                        }

                        session.getInvoiceList().add(invoice);
                        // A single invoice object, so the count is fixed at 1.
                        session.setTotalOfInvoices(1);
                    }
                }

                // The header labels must be present as strings, but none are stored.
                if(response.optJSONObject("InvoiceListHeader") != null){
                    JSONObject jsonObject = response.getJSONObject("InvoiceListHeader");
                    jsonObject.getString("lbl_comp");
                    jsonObject.getString("lbl_date");
                    jsonObject.getString("lbl_duedate");
                    jsonObject.getString("lbl_invno");
                    jsonObject.getString("lbl_no");
                    jsonObject.getString("lbl_total");
                    jsonObject.getString("lbl_type");
                    jsonObject.getString("lbl_ven");
                }

                // Substitute users are built once and cached in AppState.substituteUsers; later responses
                // reuse the cache and ignore SubstituteUsers.
                if(AppState.substituteUsers == null) {
                    // Holds only the parsed substitutes; the logged-on user and the 'all' entry
                    // are added to the session list separately.
                    ArrayList<SubstituteUser> items;
                    items = new ArrayList<>();

                    if (response.has("SubstituteUsers")) {

                        // Each substitute needs Data, HCode, ID, Text and Value, but only ID and
                        // Text are kept.
                        if (response.optJSONArray("SubstituteUsers") != null) {
                            JSONArray substitutes = response.getJSONArray("SubstituteUsers");

                            for (int i = 0; i < substitutes.length(); i++) {
                                JSONObject jsonObject = substitutes.getJSONObject(i);
                                SubstituteUser substitute = new SubstituteUser();

                                jsonObject.getString("Data");
                                jsonObject.getInt("HCode");
                                substitute.setId(jsonObject.getInt("ID"));
                                substitute.setText(jsonObject.getString("Text"));
                                jsonObject.getString("Value");

                                items.add(substitute);
                            }
                        } else if (response.optJSONObject("SubstituteUsers") != null) {
                            JSONObject jsonObject = response.getJSONObject("SubstituteUsers");
                            SubstituteUser substitute = new SubstituteUser();

                            jsonObject.getString("Data");
                            jsonObject.getInt("HCode");
                            substitute.setId(jsonObject.getInt("ID"));
                            substitute.setText(jsonObject.getString("Text"));
                            jsonObject.getString("Value");

                            items.add(substitute);
                        }
                    }

                    // the logged-on user is the first entry
                    SubstituteUser logOnUser = new SubstituteUser();

                    String.valueOf(session.getLoginUserCount());
                    // The logged-on user's entry takes its id and name from LogOnUserId and
                    // LogOnUserName read at the top.
                    logOnUser.setId(session.getLogOnUserId());
                    logOnUser.setText(session.getLogOnUserName());
                    session.getSubstituteUsers().add(logOnUser);
                    // The selected user is reset to the logged-on user only while the shared list
                    // is being built; replies served from AppState leave AppState.selectedUser as
                    // it was.
                    AppState.selectedUser = logOnUser;
                    session.getLogOnUserName();

                    // if substitutes have been found, an 'all' item is added before them
                    if(items.size() > 0) {
                        SubstituteUser allItem = new SubstituteUser();
                        allItem.setId(0);
                        allItem.setText(AppUtils.currentActivity.getString(R.string.all));
                        session.getSubstituteUsers().add(allItem);
                        session.getSubstituteUsers().addAll(items);
                    }

                    // a first entry with id 0 gets the number of invoices as its description
                    if(session.getSubstituteUsers().get(0).getId() == 0)
                        session.getSubstituteUsers().get(0).setDescription(String.valueOf(session.getInvoiceList().size()));

                    // The cache is set only here, after the list is complete, so a parse error
                    // before this point leaves AppState.substituteUsers null and the next response builds it
                    // again.
                    AppState.substituteUsers = session.getSubstituteUsers();
                }
                else {
                    // The shared list replaces the session's own, and SubstituteUsers in this
                    // reply is not read at all.
                    session.setSubstituteUsers(AppState.substituteUsers);
                }

                if (response.has("UserCompanies")) {

                    // Holds the ID 0 entry if the array has one; if several have ID 0, the last
                    // one wins.
                    UserCompany allCompany = null;

                    if (response.optJSONArray("UserCompanies") != null) {
                        JSONArray companies = response.getJSONArray("UserCompanies");

                        ArrayList<UserCompany> items = new ArrayList<>();
                        for (int i = 0; i < companies.length(); i++) {
                            JSONObject jsonObject = companies.getJSONObject(i);

                            // The ID 0 entry gets the localized 'all' text instead of its Text
                            // key, which is not read for it.
                            if(jsonObject.getInt("ID") == 0){
                                allCompany = new UserCompany();
                                jsonObject.getString("Data");
                                jsonObject.getInt("HCode");
                                allCompany.setId(jsonObject.getInt("ID"));
                                allCompany.setText(AppUtils.currentActivity.getString(R.string.all));
                                jsonObject.getString("Value");
                            }
                            else {
                                UserCompany company = new UserCompany();
                                jsonObject.getString("Data");
                                jsonObject.getInt("HCode");
                                company.setId(jsonObject.getInt("ID"));
                                company.setText(jsonObject.getString("Text"));
                                jsonObject.getString("Value");
                                items.add(company);
                            }
                        }
                        // The 'all' company goes first, and only when more than one real company
                        // follows: IDs [0, 5] give just company 5, while IDs [0, 5, 7] give all,
                        // 5, 7.
                        if(items.size() > 1 && allCompany != null)
                            session.getUserCompanies().add(allCompany);
                        session.getUserCompanies().addAll(items);
                    } else if (response.optJSONObject("UserCompanies") != null) {
                        // A single company object is added as it is, even with ID 0, and keeps its
                        // own Text.
                        JSONObject companyObject = response.getJSONObject("UserCompanies");
                        UserCompany company = new UserCompany();
                        companyObject.getString("Data");
                        companyObject.getInt("HCode");
                        company.setId(companyObject.getInt("ID"));
                        company.setText(companyObject.getString("Text"));
                        companyObject.getString("Value");

                        session.getUserCompanies().add(company);
                    }
                }

                // Success is reported with the session even when none of the optional lists were
                // present.
                if (listener!= null) listener.trace("OnSuccess", session);
            } catch (Exception ex) {
                ex.printStackTrace();
                ex.getMessage();
                // A shared substitute list already stored in AppState by this reply stays there
                // after a later failure.
                if (listener!= null) listener.trace("OnFailure", "data parsing error: " + ex.getMessage());
            }
        }
        else
        if (listener!= null) listener.trace("OnFailure", AppUtils.currentActivity.getResources().getString(R.string.error_occured));
    }
}
