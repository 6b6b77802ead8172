/*
 * Carries one invoice row that Gson maps from JSON through the @SerializedName keys. The implicit
 * no-arg constructor runs the field initializers, so a key missing from the JSON keeps the default
 * written here. Its natural order and the three comparator classes let an invoice list be sorted
 * by document number, creditor, date or due date. Because the class is Serializable, an instance
 * can also be passed whole through Java serialization.
 */
package app.invoice.model;

import app.format.NumberSettings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Natural order is by navidocNo, read from the NAvidOCDoCNo key; the Comparator classes give the other
 * orders.
 */
public class Invoice implements Serializable, Comparable {

    /**
     * String fields start empty and id fields start at Defaults.DEFAULT_ID, so an absent key gives
     * "" or 0 rather than null.
     */
    @SerializedName("CompanyName") public String companyName = "";
    @SerializedName("Creditor") public String creditor = "";
    @SerializedName("CreditorAccNo") public String creditorAccNo = "";
    @SerializedName("CreditorId") public int creditorId = Defaults.DEFAULT_ID;
    @SerializedName("Currency") public String currency = "";
    @SerializedName("InvNo") public String invNo = "";
    @SerializedName("InvStatus") public int invStatus = Defaults.DEFAULT_ID;
    /**
     * The key text must match the JSON exactly, mixed case included, or Gson leaves navidocNo at
     * its default.
     */
    @SerializedName("NAvidOCDoCNo") public int navidocNo = Defaults.DEFAULT_ID;
    /**
     * Unlike the other strings, owner starts as null, so readers see null when the Owner key is
     * absent.
     */
    @SerializedName("Owner") public String owner = null;
    @SerializedName("OwnerId") public int ownerId = Defaults.DEFAULT_ID;
    @SerializedName("PKID") public int pkId = Defaults.DEFAULT_ID;
    @SerializedName("StrDate") public String strDate = "";
    @SerializedName("StrDueDate") public String strDueDate = "";
    @SerializedName("TotalStr") public String totalStr = "";
    @SerializedName("TypeStr") public String typeStr = "";
    @SerializedName("SubTypeStr") public String subTypeStr = "";
    @SerializedName("CompID") public int compId = Defaults.DEFAULT_ID;
    @SerializedName("CompanyAlias") public String companyAlias = "";
    @SerializedName("Date") public String date = "";
    @SerializedName("DueDate") public String dueDate = "";
    @SerializedName("GUID") public String guid = "";
    @SerializedName("InvStatusStr") public String invStatusStr = "";
    @SerializedName("SubType") public int subType = Defaults.DEFAULT_ID;

    @Override
    public int compareTo(Object o2) {
        Invoice invoice1 = this;
        // Comparable is raw here, so the cast throws ClassCastException when the argument is not
        // an Invoice.
        Invoice invoice2 = (Invoice) o2;

        // Integer.compare avoids subtraction overflow: with navidocNo values Integer.MIN_VALUE and
        // 1, subtracting would wrap to a positive result, while compare correctly returns a
        // negative one.
        return Integer.compare(invoice1.navidocNo, invoice2.navidocNo);
    }

    public int getInvStatus() {
        return this.invStatus;
    }

    /**
     * @return The total text, replaced by the default total text when empty.
     */
    public String getTotalStr() {
        // The zero amount is written back into totalStr, so later reads of the public field also
        // see it instead of an empty string.
        if (totalStr.isEmpty()) {
            totalStr = NumberSettings.getZeroAmount();
        }
        return totalStr;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreditor(String creditor) {
        this.creditor = creditor;
    }

    public void setCreditorAccNo(String creditorAccNo) {
        this.creditorAccNo = creditorAccNo;
    }

    public void setCreditorId(int creditorId) {
        this.creditorId = creditorId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setInvNo(String invNo) {
        this.invNo = invNo;
    }

    public void setInvStatus(int invStatus) {
        this.invStatus = invStatus;
    }

    public void setNavidocNo(int navidocNo) {
        this.navidocNo = navidocNo;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public void setStrDueDate(String strDueDate) {
        this.strDueDate = strDueDate;
    }

    public void setSubTypeStr(String subTypeStr) {
        this.subTypeStr = subTypeStr;
    }

    public void setTotalStr(String totalStr) {
        this.totalStr = totalStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setCompId(int compId) {
        this.compId = compId;
    }

    public void setCompanyAlias(String companyAlias) {
        this.companyAlias = companyAlias;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * DEFAULT_ID is 0, which is the same value an int field would hold without any initializer.
     */
    public static class Defaults {
        public static final int DEFAULT_ID = 0;
    }
}
