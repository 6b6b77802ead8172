/*
 * Describes one approval action button as read from JSON: its label, its help text, and flags for
 * comment, marking, await-pay, posting and partial-line behaviour. isDummy and requiresMarking
 * give answers derived from those flags.
 */
package app.invoice.model.approval;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApprovalButton implements Serializable {

    /**
     * Some field names differ from their keys; for example, HasForceComment fills forceComment, so
     * match JSON by the key string.
     */
    @SerializedName("HasForceComment") public boolean forceComment = false;
    @SerializedName("HelpText") public String helpText = null;
    @SerializedName("HideLedgerAcc") public boolean hideLedgerAcc = false;
    @SerializedName("Label") public String label = null;
    @SerializedName("id") public String id = "";
    @SerializedName("SetAwaitPay") public boolean awaitPay = false;
    @SerializedName("SetAwaitPaytxt") public String awaitPayText = "";
    @SerializedName("MarkInvoice") public boolean markInvoice = false;
    @SerializedName("AlreadySetMarkInvoice") public boolean alreadySetMarkInvoice = false;
    @SerializedName("MarkInvLabel") public String markInvLabel = "";
    /**
     * dummy has a getter but no setter, so only the constructor or the JSON sets it.
     */
    @SerializedName("dummy") public boolean dummy = false;
    @SerializedName("IsSimplePost") public boolean isSimplePost = true;
    @SerializedName("IsPartialLineApr") public boolean partialLineApr = false;
    @SerializedName("IsPartialEditable") public boolean partialEditable = true;
    @SerializedName("ForceAppNoPost") public boolean forceAppNoPost = false;

    /**
     * This is the only constructor, so Gson has no no-arg constructor to call. Without an
     * InstanceCreator, Gson allocates the object without running the field initializers, so keys
     * absent from the JSON leave false or null rather than the defaults written above, such as
     * isSimplePost true or an empty id.
     */
    public ApprovalButton(boolean isDummy) {
        this.dummy = isDummy;
    }

    public boolean isDummy() {
        return this.dummy;
    }

    public boolean isPartialLineApr() {
        return this.partialLineApr;
    }

    /**
     * Either markInvoice or awaitPay being true is enough; when both are false the result is
     * false.
     */
    public boolean requiresMarking() {
        return this.markInvoice || this.awaitPay;
    }

    public void setAlreadySetMarkInvoice(boolean alreadySetMarkInvoice) {
        this.alreadySetMarkInvoice = alreadySetMarkInvoice;
    }

    public void setForceAppNoPost(boolean forceAppNoPost) {
        this.forceAppNoPost = forceAppNoPost;
    }

    public void setForceComment(boolean forceComment) {
        this.forceComment = forceComment;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public void setHideLedgerAcc(boolean hideLedgerAcc) {
        this.hideLedgerAcc = hideLedgerAcc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMarkInvLabel(String markInvLabel) {
        this.markInvLabel = markInvLabel;
    }

    public void setMarkInvoice(boolean markInvoice) {
        this.markInvoice = markInvoice;
    }

    public void setPartialEditable(boolean partialEditable) {
        this.partialEditable = partialEditable;
    }

    public void setPartialLineApr(boolean partialLineApr) {
        this.partialLineApr = partialLineApr;
    }

    public void setAwaitPay(boolean awaitPay) {
        this.awaitPay = awaitPay;
    }

    public void setAwaitPayText(String awaitPayText) {
        this.awaitPayText = awaitPayText;
    }

    /**
     * This setter writes isSimplePost, which has no getter; readers use the field.
     */
    public void setSimplePost(boolean isSimplePost) {
        this.isSimplePost = isSimplePost;
    }
}
