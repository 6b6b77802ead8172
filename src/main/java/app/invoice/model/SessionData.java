/*
 * Holds the state of a signed-in session as read from JSON: the user, the default company, the
 * settings, the loaded invoice list, and per-status counts with their formatted total texts. Gson
 * fills the fields directly through their @SerializedName keys, so the getters and setters matter
 * only to Java callers. The lists are created empty at construction and handed out by reference.
 * The formatted totals start as the zero amount that NumberSettings gives at the moment the object
 * is built.
 */
package app.invoice.model;

import app.format.NumberSettings;
import app.invoice.model.approval.SettingsData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SessionData implements Serializable {

    @SerializedName("DefCompId") public int defCompId = 0;
    /**
     * settingsData starts as a fresh SettingsData, so getSettingsData returns non-null unless the
     * JSON sets this key to null.
     */
    @SerializedName("SettingsData") public SettingsData settingsData = new SettingsData();
    /**
     * This list is created as a raw ArrayList and no setter replaces it, so callers add to or
     * clear the list that getInvoiceList returns.
     */
    @SerializedName("InvoiceList") public List<Invoice> invoiceList = new ArrayList();

    @SerializedName("LogOnUserId") public int logOnUserId = 0;
    @SerializedName("LogOnUserName") public String logOnUserName = "";
    @SerializedName("LoginUserCount") public int loginUserCount = 0;
    @SerializedName("SubstituteUsers") public ArrayList<SubstituteUser> substituteUsers = new ArrayList<SubstituteUser>();
    @SerializedName("UserCompanies") public ArrayList<UserCompany> userCompanies = new ArrayList<UserCompany>();

    /**
     * Each int field has a matching str field holding text. Their setters update them separately,
     * so keeping each pair consistent is up to the caller.
     */
    @SerializedName("totalOfInvoices") public int totalOfInvoices = 0;
    /**
     * The zero amount is read from NumberSettings at construction, so a later change to the number
     * settings does not reach objects that already exist.
     */
    @SerializedName("strTotalOfInvoices") public String strTotalOfInvoices = NumberSettings.getZeroAmount();

    @SerializedName("totalAwaitPostingInvoices") public int totalAwaitPostingInvoices = 0;
    @SerializedName("totalApproveInvoices") public int totalApproveInvoices = 0;
    @SerializedName("totalAwaitInvoices") public int totalAwaitInvoices = 0;
    @SerializedName("totalReleaseInvoices") public int totalReleaseInvoices = 0;

    @SerializedName("strTotalOfAwaitPostingInvoices") public String strTotalOfAwaitPostingInvoices = NumberSettings.getZeroAmount();
    @SerializedName("strTotalOfApproveInvoices") public String strTotalOfApproveInvoices = NumberSettings.getZeroAmount();
    @SerializedName("strTotalOfAwaitInvoices") public String strTotalOfAwaitInvoices = NumberSettings.getZeroAmount();
    @SerializedName("strTotalOfReleaseInvoices") public String strTotalOfReleaseInvoices = NumberSettings.getZeroAmount();

    /**
     * Returns the live list, not a copy; sorting it with the Invoice comparators reorders this
     * session's invoices.
     */
    public List<Invoice> getInvoiceList() {
        return this.invoiceList;
    }

    public int getLogOnUserId() {
        return this.logOnUserId;
    }

    public String getLogOnUserName() {
        return this.logOnUserName;
    }

    public int getLoginUserCount() {
        return this.loginUserCount;
    }

    public SettingsData getSettingsData() {
        return this.settingsData;
    }

    public String getStrTotalOfApproveInvoices() {
        return this.strTotalOfApproveInvoices;
    }

    public String getStrTotalOfAwaitInvoices() {
        return this.strTotalOfAwaitInvoices;
    }

    public String getStrTotalOfAwaitPostingInvoices() {
        return this.strTotalOfAwaitPostingInvoices;
    }

    public String getStrTotalOfInvoices() {
        return this.strTotalOfInvoices;
    }

    public String getStrTotalOfReleaseInvoices() {
        return this.strTotalOfReleaseInvoices;
    }

    /**
     * Returns the stored list itself. setSubstituteUsers replaces that reference, so a list
     * fetched earlier stops tracking this object.
     */
    public ArrayList<SubstituteUser> getSubstituteUsers() {
        return this.substituteUsers;
    }

    public int getTotalApproveInvoices() {
        return this.totalApproveInvoices;
    }

    public int getTotalAwaitInvoices() {
        return this.totalAwaitInvoices;
    }

    public int getTotalAwaitPostingInvoices() {
        return this.totalAwaitPostingInvoices;
    }

    public int getTotalReleaseInvoices() {
        return this.totalReleaseInvoices;
    }

    /**
     * userCompanies has no setter, so changes go through the list returned here.
     */
    public ArrayList<UserCompany> getUserCompanies() {
        return this.userCompanies;
    }

    /**
     * defCompId has no getter here; Java readers use the public field.
     */
    public void setDefCompId(int defCompId) {
        this.defCompId = defCompId;
    }

    public void setLogOnUserId(int logOnUserId) {
        this.logOnUserId = logOnUserId;
    }

    public void setLogOnUserName(String logOnUserName) {
        this.logOnUserName = logOnUserName;
    }

    public void setLoginUserCount(int loginUserCount) {
        this.loginUserCount = loginUserCount;
    }

    public void setStrTotalOfApproveInvoices(String strTotalOfApproveInvoices) {
        this.strTotalOfApproveInvoices = strTotalOfApproveInvoices;
    }

    public void setStrTotalOfAwaitInvoices(String strTotalOfAwaitInvoices) {
        this.strTotalOfAwaitInvoices = strTotalOfAwaitInvoices;
    }

    public void setStrTotalOfAwaitPostingInvoices(String strTotalOfAwaitPostingInvoices) {
        this.strTotalOfAwaitPostingInvoices = strTotalOfAwaitPostingInvoices;
    }

    public void setStrTotalOfInvoices(String strTotalOfInvoices) {
        this.strTotalOfInvoices = strTotalOfInvoices;
    }

    public void setStrTotalOfReleaseInvoices(String strTotalOfReleaseInvoices) {
        this.strTotalOfReleaseInvoices = strTotalOfReleaseInvoices;
    }

    public void setSubstituteUsers(ArrayList<SubstituteUser> substituteUsers) {
        this.substituteUsers = substituteUsers;
    }

    public void setTotalApproveInvoices(int totalApproveInvoices) {
        this.totalApproveInvoices = totalApproveInvoices;
    }

    public void setTotalAwaitInvoices(int totalAwaitInvoices) {
        this.totalAwaitInvoices = totalAwaitInvoices;
    }

    public void setTotalAwaitPostingInvoices(int totalAwaitPostingInvoices) {
        this.totalAwaitPostingInvoices = totalAwaitPostingInvoices;
    }

    /**
     * Unlike the other counts, totalOfInvoices has no getter, so it is read through the field.
     */
    public void setTotalOfInvoices(int totalOfInvoices) {
        this.totalOfInvoices = totalOfInvoices;
    }

    public void setTotalReleaseInvoices(int totalReleaseInvoices) {
        this.totalReleaseInvoices = totalReleaseInvoices;
    }
}
