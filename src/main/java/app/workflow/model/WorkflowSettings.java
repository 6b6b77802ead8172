/*
 * Holds a workflow settings reply: visibility flags, posting lines, dimension headers, VAT,
 * line-marking and approver lists, display labels and an invoice id. Gson maps each field from the
 * key named in its annotation. The class is Serializable, so the object can be written to an
 * object stream. Fields whose key is absent keep their initial values: false, 0, null for the
 * labels, and empty lists.
 */
package app.workflow.model;

import app.invoice.model.LogEntry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkflowSettings implements Serializable {

    @SerializedName("showApp1")
    public boolean showApp1;
    @SerializedName("showApp2")
    public boolean showApp2;
    @SerializedName("showApp3")
    public boolean showApp3;
    @SerializedName("showApp4")
    public boolean showApp4;

    /**
     * Unlike the other lists this starts null, so code reading it must handle a reply without
     * PostingLines.
     */
    @SerializedName("PostingLines")
    public ArrayList<PostingLine> postingLines = null;

    @SerializedName("DimModel")
    public ArrayList<DimensionEntry> dimModels = new ArrayList<>();

    @SerializedName("AppItemsVATModel")
    public ArrayList<LogEntry> itemsVatModels = new ArrayList<>();

    @SerializedName("AppVATModel")
    public ArrayList<LogEntry> vatModels = new ArrayList<>();

    @SerializedName("LineMarkingList")
    public ArrayList<LogEntry> lineMarkingList = new ArrayList<>();

    @SerializedName("AproverList")
    public ArrayList<LogEntry> approverList = new ArrayList<>();

    @SerializedName("IsLedger_DimHdr_3n4_Combine_Allow")
    public boolean isLedgerDimHdrCombineAllowed = false;

    @SerializedName("Lbl_LineInvMark")
    public String lblLineInvMark = null;

    @SerializedName("Lbl_Ledger")
    public String lblLedger = null;

    @SerializedName("CustomLineInvMark")
    public boolean customLineInvMark = false;

    @SerializedName("LineInvMark")
    public boolean lineInvMark = false;

    @SerializedName("showLedger")
    public boolean showLedger = false;

    @SerializedName("showItemsVat")
    public boolean showItemsVat = false;

    @SerializedName("Lbl_ItemsVAT")
    public String lblItemsVat = null;

    @SerializedName("Lbl_VAT")
    public String lblVat = null;

    @SerializedName("Lbl_App1")
    public String lblApp1 = null;
    @SerializedName("Lbl_App2")
    public String lblApp2 = null;
    @SerializedName("Lbl_App3")
    public String lblApp3 = null;
    @SerializedName("Lbl_App4")
    public String lblApp4 = null;

    @SerializedName("ContraLedger")
    public boolean contraLedger = false;

    @SerializedName("Lbl_contraLedger")
    public String lblContraLedger = null;

    /**
     * Read by LedgerActivity before posting; no reply key sets it.
     */
    public boolean checkLedgerAcc = false;

    /**
     * Stays 0 unless the reply carries InvId or setInvId is called.
     */
    @SerializedName("InvId")
    public int invId = 0;

    public void setInvId(int invId) {
        this.invId = invId;
    }
}
