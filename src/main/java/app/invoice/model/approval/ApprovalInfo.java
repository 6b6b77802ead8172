/*
 * Holds the approval details of one invoice as read from JSON: who approves, releases and posts
 * it, its status, notes, attachments, log entries, posting info, and the action buttons to offer.
 * Gson fills the annotated fields directly and bypasses every setter, so empty setters play no
 * part in parsing. Button fields stay null until their key or a setter supplies one. The lists are
 * shared by reference through their getters.
 */
package app.invoice.model.approval;

import app.invoice.model.LogEntry;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Setters with empty bodies accept a value that this model does not keep.
 */
public class ApprovalInfo implements Serializable {

    /**
     * The key strings here must match the JSON exactly as spelled, including
     * ApproveRleaseWithOutPosting, withouPostBtn, advPosyBtn and ReducitonAmt. Changing a key
     * string breaks the mapping even if the field name stays the same.
     */
    @SerializedName("ApproveRleaseWithOutPosting") public String approveReleaseWithoutPosting = "";
    @SerializedName("Approver") public String approver = "";
    /**
     * loggerList and attFiles start as empty raw ArrayLists, while postingInfo starts null, so
     * code reading postingInfo has to handle null where the others can be iterated directly.
     */
    @SerializedName("LoggerList") public ArrayList<LogEntry> loggerList = new ArrayList();
    @SerializedName("AttFiles") public List<AttachmentFile> attFiles = new ArrayList();
    /**
     * These text fields start null, not empty, so a missing key leaves null. By contrast,
     * awaitNotes, postBy and releaser start empty.
     */
    @SerializedName("AttNotesString") public String attNotesString = null;
    @SerializedName("AwaitNotes") public String awaitNotes = "";
    @SerializedName("CompName") public String compName = null;
    @SerializedName("PostingDate") public String postingDate = null;
    @SerializedName("Distribution") public String distribution = null;
    @SerializedName("InvMessage") public String invMessage = null;
    /**
     * Each button stays null when its key is absent; a button that is present is built as
     * described for ApprovalButton.
     */
    @SerializedName("onHoldBtn") public ApprovalButton onHoldBtn = null;
    @SerializedName("rejBackDocBtn") public ApprovalButton rejBackDocBtn = null;
    @SerializedName("deleteDocBtn") public ApprovalButton deleteDocBtn = null;
    @SerializedName("addNotesBtn") public ApprovalButton addNotesBtn = null;
    @SerializedName("forwardBtn") public ApprovalButton forwardBtn = null;
    @SerializedName("releaseBtn") public ApprovalButton releaseBtn = null;
    @SerializedName("withouPostBtn") public ApprovalButton withoutPostBtn = null;
    @SerializedName("postBtn") public ApprovalButton postBtn = null;
    @SerializedName("advPosyBtn") public ApprovalButton advPostBtn = null;
    @SerializedName("emailBtn") public ApprovalButton emailBtn = null;
    @SerializedName("Owner") public String owner = null;
    @SerializedName("PostBy") public String postBy = "";
    @SerializedName("PostingInfo") public List<LogEntry> postingInfo = null;
    @SerializedName("ShowPostLabel") public String showPostLabel = null;
    @SerializedName("ReducitonAmt") public String reductionAmt = null;
    @SerializedName("Releaser") public String releaser = "";
    @SerializedName("ShowPost") public boolean showPost = false;
    /**
     * status is numeric and defaults to 0, while strStatus holds separate text; setStatus and
     * setStrStatus update them independently.
     */
    @SerializedName("Status") public int status = 0;
    @SerializedName("StrStatus") public String strStatus = "";
    @SerializedName("hasPostingRights") public boolean hasPostingRights = false;
    @SerializedName("IsPartialLineApr") public boolean isPartialLineApr = false;
    /**
     * postingOptions starts as an empty list and has a getter but no setter, so callers change it
     * through the list that getPostingOptions returns.
     */
    @SerializedName("postingOptions") public ArrayList<ApprovalButton> postingOptions = new ArrayList<ApprovalButton>();

    public void setDeleteDocBtn(ApprovalButton deleteDocBtn) {
        this.deleteDocBtn = deleteDocBtn;
    }

    public void setSubType(String value) {
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public void setSubstitute(String value) {
    }

    public void setDocNo(String value) {
    }

    public void setTotal(String value) {
    }

    public void setEmailBtn(ApprovalButton emailBtn) {
        this.emailBtn = emailBtn;
    }

    public void setType(String value) {
    }

    public void setEmailText(String value) {
    }

    public void setUserName(String value) {
    }

    public void setFileCount(int value) {
    }

    public void setVatAmount(String value) {
    }

    public void setForwardBtn(ApprovalButton forwardBtn) {
        this.forwardBtn = forwardBtn;
    }

    public void setUserId(int value) {
    }

    public void setHasAttachments(boolean value) {
    }

    public void setWithoutPostBtn(ApprovalButton withoutPostBtn) {
        this.withoutPostBtn = withoutPostBtn;
    }

    /**
     * hasPostingRights has no getter here; readers use the public field.
     */
    public void setHasPostingRights(boolean hasPostingRights) {
        this.hasPostingRights = hasPostingRights;
    }

    public void setInvMessage(String invMessage) {
        this.invMessage = invMessage;
    }

    public void setIsEditable(boolean value) {
    }

    public void setLedgerAccount(String value) {
    }

    public void setLocked(boolean value) {
    }

    public void setMessage(String value) {
    }

    public void setMultiCompany(boolean value) {
    }

    public void setNextApprover(String value) {
    }

    public void setNotes(String value) {
    }

    public void setNotesTitle(String value) {
    }

    public void setNumberOfLines(int value) {
    }

    public void setNumberOfNotes(int value) {
    }

    public void setOnHoldBtn(ApprovalButton onHoldBtn) {
        this.onHoldBtn = onHoldBtn;
    }

    public void setOnHoldText(String value) {
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * setOwner keeps the owner name, but this method keeps nothing, so the owner id cannot be read
     * back from this object.
     */
    public void setOwnerId(int value) {
    }

    /**
     * This setter writes isPartialLineApr, the field Gson fills from the IsPartialLineApr key;
     * there is no getter for it in this class.
     */
    public void setPartialLineApr(boolean partialLineApr) {
        this.isPartialLineApr = partialLineApr;
    }

    public void setPaymentTerms(String value) {
    }

    /**
     * Returns the live list, so adding to it changes this object's attachments.
     */
    public List<AttachmentFile> getAttFiles() {
        return this.attFiles;
    }

    public void setPeriodNo(int value) {
    }

    /**
     * May return null, which is the field's starting value.
     */
    public String getAttNotesString() {
        return this.attNotesString;
    }

    public void setPostBtn(ApprovalButton postBtn) {
        this.postBtn = postBtn;
    }

    /**
     * Returns an empty string rather than null when nothing was set.
     */
    public String getAwaitNotes() {
        return this.awaitNotes;
    }

    public void setPostBy(String postBy) {
        this.postBy = postBy;
    }

    /**
     * May return null when the InvMessage key was absent and nothing was set.
     */
    public String getInvMessage() {
        return this.invMessage;
    }

    /**
     * postingDate has no getter, so readers use the public field.
     */
    public void setPostingDate(String postingDate) {
        this.postingDate = postingDate;
    }

    public ArrayList<LogEntry> getLoggerList() {
        return this.loggerList;
    }

    /**
     * This replaces the list reference; passing null restores the starting state that
     * getPostingInfo reports.
     */
    public void setPostingInfo(List<LogEntry> postingInfo) {
        this.postingInfo = postingInfo;
    }

    public List<LogEntry> getPostingInfo() {
        return this.postingInfo;
    }

    public void setPostingNotes(String value) {
    }

    public ArrayList<ApprovalButton> getPostingOptions() {
        return this.postingOptions;
    }

    public void setReductionAmt(String reductionAmt) {
        this.reductionAmt = reductionAmt;
    }

    /**
     * May return null, the starting value when ReducitonAmt is absent.
     */
    public String getReductionAmt() {
        return this.reductionAmt;
    }

    public void setRejBackDocBtn(ApprovalButton rejBackDocBtn) {
        this.rejBackDocBtn = rejBackDocBtn;
    }

    /**
     * May return null, the starting value when ShowPostLabel is absent.
     */
    public String getShowPostLabel() {
        return this.showPostLabel;
    }

    public void setReleaseBtn(ApprovalButton releaseBtn) {
        this.releaseBtn = releaseBtn;
    }

    /**
     * Returns 0 when neither the Status key nor setStatus supplied a value.
     */
    public int getStatus() {
        return this.status;
    }

    public void setReleaser(String releaser) {
        this.releaser = releaser;
    }

    public boolean getShowPost() {
        return this.showPost;
    }

    public void setReleaserComment(String value) {
    }

    public void setAddNotesBtn(ApprovalButton addNotesBtn) {
        this.addNotesBtn = addNotesBtn;
    }

    public void setRemarks(String value) {
    }

    public void setAdvPostBtn(ApprovalButton advPostBtn) {
        this.advPostBtn = advPostBtn;
    }

    public void setShowAddNotes(boolean value) {
    }

    /**
     * Writes approveReleaseWithoutPosting, the field Gson fills from the
     * ApproveRleaseWithOutPosting key.
     */
    public void setApproveReleaseWithOutPosting(String approveReleaseWithoutPosting) {
        this.approveReleaseWithoutPosting = approveReleaseWithoutPosting;
    }

    public void setShowApprove(boolean value) {
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public void setShowDelete(boolean value) {
    }

    public void setApproverComment(String value) {
    }

    public void setShowForward(boolean value) {
    }

    public void setAttNotesString(String attNotesString) {
        this.attNotesString = attNotesString;
    }

    public void setShowOnHold(boolean value) {
    }

    public void setAwaitDate(String value) {
    }

    public void setShowReject(boolean value) {
    }

    public void setAwaitNotes(String awaitNotes) {
        this.awaitNotes = awaitNotes;
    }

    /**
     * Among the setShow methods that take a boolean, only this one keeps its value, which
     * getShowPost reads back.
     */
    public void setShowPost(boolean showPost) {
        this.showPost = showPost;
    }

    public void setCanAddNotes(boolean value) {
    }

    public void setShowPostLabel(String showPostLabel) {
        this.showPostLabel = showPostLabel;
    }

    public void setCanDelete(boolean value) {
    }

    public void setShowRelease(boolean value) {
    }

    public void setComment(String value) {
    }

    public void setShowSubstitute(boolean value) {
    }

    /**
     * Only the company name is kept, through setCompName; the id passed here is dropped.
     */
    public void setCompId(int value) {
    }

    public void setShowWithoutPost(boolean value) {
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    /**
     * Unlike ApprovalButton.setSimplePost, this method keeps nothing, so the flag cannot be read
     * back from ApprovalInfo.
     */
    public void setSimplePost(boolean value) {
    }

    public void setCreditor(String value) {
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreditorId(int value) {
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    /**
     * Only the first approver and first releaser are kept, via setApprover and setReleaser; this
     * method, setReleaser2 and setReleaser3 keep nothing.
     */
    public void setApprover2(String value) {
    }

    public void setAuditTrack(String value) {
    }

    public void setCanLinkCrNote(boolean value) {
    }

    public void setCntrctRemOff(boolean value) {
    }

    public void setComments(String value) {
    }

    public void setCustomAttLink(String value) {
    }

    public void setDueDate(String value) {
    }

    public void setDecimalCount(int value) {
    }

    public void setExternalMsgId(String value) {
    }

    public void setFileType(int value) {
    }

    public void setHasOriginalPdf(boolean value) {
    }

    public void setInvPayInfoMatched(boolean value) {
    }

    public void setInvTotal(String value) {
    }

    public void setIsSimple(boolean value) {
    }

    public void setLogoUrl(String value) {
    }

    public void setMessageThreadList(String value) {
    }

    public void setModelType(String value) {
    }

    public void setModelTypeValue(String value) {
    }

    public void setNo(int value) {
    }

    /**
     * Only the current status is kept, through setStatus; the value passed here is dropped.
     */
    public void setOldInvStatus(int value) {
    }

    public void setPaymentStatus(String value) {
    }

    /**
     * Unlike Invoice.setPkId, this method keeps nothing.
     */
    public void setPkId(int value) {
    }

    public void setReceivingDate(String value) {
    }

    public void setReleaser2(String value) {
    }

    public void setReleaser3(String value) {
    }

    public void setSavedAsPO(boolean value) {
    }

    public void setSavedPosting(boolean value) {
    }

    public void setShow2ndApr(boolean value) {
    }

    public void setShowInvPayInfo(boolean value) {
    }

    public void setShowPostPO(boolean value) {
    }

    public void setShowPostingInfo(boolean value) {
    }

    public void setSubject(String value) {
    }

    public void setTax(String value) {
    }

    public void setTrvlNo(String value) {
    }

    public void setUts(String value) {
    }

    public void setVendText(String value) {
    }

    /**
     * The vendor id is dropped, and this class has no creditor or vendor field at all.
     */
    public void setVendorId(int value) {
    }

    public void setInvoiceCustomer(boolean value) {
    }

    public void setInvoiceCustomerVal(String value) {
    }

    public void setInvoiceLineCustomer(boolean value) {
    }

    /**
     * Both setShowCntrctRemOff and setCntrctRemOff keep nothing, so no value for either flag
     * survives on this object.
     */
    public void setShowCntrctRemOff(boolean value) {
    }

    public void setShowCustomAtt(boolean value) {
    }

    public void setShowVendText(boolean value) {
    }

    public void setSubTotal(String value) {
    }
}
