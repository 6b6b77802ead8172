/*
 * Converts one JSON response about a document awaiting approval into an ApprovalInfo, then reports
 * the outcome through the inherited listener's trace call: "OnSuccess" with the built object, or
 * "OnFailure" with a message. Plain fields are copied straight across. Attachments, audit log
 * lines, posting details and notes are gathered from nested arrays. The "Menue" array is turned
 * into ApprovalButton objects, which are stored in named slots on the ApprovalInfo and, for the
 * posting and release actions, added in order to its posting-options list. Any exception during
 * parsing stops the whole parse and is reported as a failure instead of a partial success.
 */
package app.approval;

import app.invoice.model.LogEntry;
import app.invoice.model.approval.ApprovalButton;
import app.invoice.model.approval.ApprovalInfo;
import app.invoice.model.approval.AttachmentFile;
import app.util.AppUtils;
import dk.garnonor.navidocworkflowapproval.R;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works as a response callback: the caller hands it the parsed JSON body through onResponse, and
 * results go only to the listener field inherited from ResponseHandler. It holds no state of its
 * own apart from the last ApprovalInfo it built.
 */
public class ApprovalResponseParser extends ResponseHandler {

    /**
     * Replaced with a new ApprovalInfo on every non-null response, before any key is read. After a
     * failed parse it still holds the object filled so far, so only a trace of "OnSuccess" marks
     * it as complete. A null response leaves the previous value in place.
     */
    public ApprovalInfo approval;

    @Override
    public void detach() {
        listener = null;
    }

    /**
     * Reads keys in one fixed order. Values read early are used later: Status decides the
     * without-posting action, and the ShowPost button must be in the posting-options list before
     * any partial-approval button looks at its first element. A missing key read with getString,
     * getInt, getBoolean or getJSONArray throws, so nearly every top-level key is required. Only
     * AttFiles, AuditTrack, Auditmodel, AttNotes, Menue and PostingInfo may be left out.
     */
    @Override
    public void onResponse(JSONObject response) {
        // A null body means nothing can be parsed, so the else branch at the end reports a generic
        // error from the app's string resources rather than a parse message.
        if (response != null) {

            try {
                // A fresh object is created for every response, so lists such as attachments, log
                // entries and posting options are filled from empty here. They do not carry over
                // from an earlier response.
                approval = new ApprovalInfo();
                // Approver and Apr2 are required strings. If either is missing, the parse fails at
                // once and none of the later keys are read.
                approval.setApprover(response.getString("Approver"));
                approval.setApprover2(response.getString("Apr2"));
                // opt returns null only when the key is absent. An explicit JSON null yields
                // JSONObject.NULL, which passes this test, and getJSONArray then throws, so that
                // case ends in the catch block.
                if (response.opt("AttFiles") != null) {
                    approval.getAttFiles();
                    JSONArray files = response.getJSONArray("AttFiles");
                    // Each array element must be an object with both AttID and FileName. Files are
                    // appended to getAttFiles() in array order, so the list index matches the
                    // server's order.
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject inFile = files.getJSONObject(i);
                        AttachmentFile file = new AttachmentFile();
                        file.attId = inFile.getString("AttID");
                        file.fileName = inFile.getString("FileName");
                        approval.getAttFiles().add(file);
                    }

                }

                // has is true whenever the key exists, even if its value is JSON null. In that
                // case getString still runs and returns whatever org.json makes of the null value.
                if (response.has("AuditTrack")) {
                    approval.setAuditTrack(response.getString("AuditTrack"));
                }

                // The audit model is a nested object whose own LoggerList array is optional. If
                // Auditmodel is present but is not an object, getJSONObject throws and the parse
                // fails.
                if (response.has("Auditmodel")) {
                    JSONObject auditModel = response.getJSONObject("Auditmodel");
                    if (auditModel.opt("LoggerList") != null) {
                        JSONArray loggerList = auditModel.getJSONArray("LoggerList");
                        // Entries are collected in a local list first and then appended with
                        // addAll. They are added to whatever getLoggerList() already holds, not
                        // swapped in for it.
                        List<LogEntry> logEntries = new ArrayList<>();
                        for (int i = 0; i < loggerList.length(); i++) {
                            JSONObject inLog = loggerList.getJSONObject(i);
                            LogEntry logEntry = new LogEntry();
                            // LogEntry serves here as a key/value pair. The log date becomes the
                            // key and the description the value, both kept as the raw strings
                            // sent.
                            logEntry.setKey(inLog.getString("LogDate"));
                            logEntry.setValue(inLog.getString("LogDesc"));
                            logEntries.add(logEntry);
                        }
                        approval.getLoggerList().addAll(logEntries);

                    }
                }

                // Notes are flattened into one display string rather than kept as a list. Each
                // note must carry Name, Date and Text.
                if (response.opt("AttNotes") != null) {
                    JSONArray notes = response.getJSONArray("AttNotes");
                    for (int i = 0; i < notes.length(); i++) {
                        JSONObject inNotes = notes.getJSONObject(i);
                        // The first note starts the string with no leading separator. For a note
                        // with Name "A", Date "D1" and Text "hi", the result is "A", newline,
                        // "D1", newline, "hi".
                        if (i == 0) {
                            approval.setAttNotesString(inNotes.getString("Name") + System.lineSeparator()
                                    + inNotes.getString("Date") + System.lineSeparator()
                                    + inNotes.getString("Text"));

                        } else {

                            // Later notes are appended after two separators, the line.separator
                            // property and System.lineSeparator(). Under normal settings these are
                            // the same, so each note is set off by a blank line: adding Name "B",
                            // Date "D2", Text "ok" gives "A⏎D1⏎hi⏎⏎B⏎D2⏎ok".
                            approval.setAttNotesString(approval.getAttNotesString()
                                    + System.getProperty("line.separator") + System.lineSeparator()
                                    + inNotes.getString("Name") + System.lineSeparator()
                                    + inNotes.getString("Date") + System.lineSeparator()
                                    + inNotes.getString("Text"));
                        }
                    }
                }
                // From here on, scalar keys are required. org.json's getBoolean also accepts the
                // strings "true" and "false" in any case. getInt accepts any number or numeric
                // string and truncates a fractional value toward zero.
                approval.setCanLinkCrNote(response.getBoolean("CanLinkCrNote"));
                approval.setCntrctRemOff(response.getBoolean("CntrctRemOff"));
                approval.setComments(response.getString("Comments"));
                // CompID is read as an int. A numeric string such as "12" is converted, but a
                // value like "abc" throws and ends the parse.
                approval.setCompId(response.getInt("CompID"));
                approval.setCompName(response.getString("CompName"));
                approval.setCustomAttLink(response.getString("CustomAttLink"));
                approval.setPostingDate(response.getString("PostingDate"));
                approval.setDueDate(response.getString("DueDate"));
                // DecimalCount is stored as an int. This parser does not apply it to InvTotal or
                // ReducitonAmt, which stay as the strings sent.
                approval.setDecimalCount(response.getInt("DecimalCount"));
                approval.setDistribution(response.getString("Distribution"));
                approval.setExternalMsgId(response.getString("ExternalMsgId"));
                approval.setFileType(response.getInt("FileType"));
                approval.setHasOriginalPdf(response.getBoolean("HasOriginalPdf"));
                approval.setInvMessage(response.getString("InvMessage"));
                approval.setInvPayInfoMatched(response.getBoolean("InvPayInfoMatched"));
                approval.setInvTotal(response.getString("InvTotal"));
                // The JSON key is read exactly as spelled here, "ReducitonAmt". A server that sent
                // the key under another spelling would make getString throw.
                approval.setReductionAmt(response.getString("ReducitonAmt"));
                // Await notes are built only when the invoice message is non-empty.
                // InvMessageUserName and InvMessageDateTime are read only inside this branch, so
                // they are required only when a message exists. Example: user "U", time "T",
                // message "M" gives "U⏎T⏎M".
                if (!approval.getInvMessage().isEmpty()) {
                    approval.setAwaitNotes(response.getString("InvMessageUserName") + System.lineSeparator()
                            + response.getString("InvMessageDateTime") + System.lineSeparator()
                            + approval.getInvMessage());

                    // A non-empty reduction amount adds one more line: the app's reduction_amount
                    // string followed directly by the raw amount, with no space added here. This
                    // only happens inside the message branch, so a reduction without a message
                    // adds nothing to the await notes.
                    if (!approval.getReductionAmt().isEmpty()) {
                        approval.setAwaitNotes(approval.getAwaitNotes() + System.lineSeparator()
                                + AppUtils.currentActivity.getString(R.string.reduction_amount)
                                + approval.getReductionAmt());
                    }
                }

                // Status must be set before the menu loop. The appNoPostBtn branches read
                // approval.getStatus() to choose between "release" and "approve", so moving this
                // line below the loop would make them test whatever value ApprovalInfo starts
                // with.
                approval.setIsSimple(response.getBoolean("IsSimple"));
                approval.setLogoUrl(response.getString("LogoUrl"));

                approval.setStatus(response.getInt("Status"));
                approval.setStrStatus(response.getString("StrStatus"));

                // ShowPost and ShowPostLabel are read together because the block below needs the
                // label to decide which kind of posting view the extra button opens.
                approval.setShowPost(response.getBoolean("ShowPost"));
                approval.setShowPostLabel(response.getString("ShowPostLabel"));

                if (approval.getShowPost()) {
                    // The match ignores case and only looks for the substring "simp". A label such
                    // as "Simple posting" lowercases to contain "simp", so it gives true.
                    // "Advanced posting" gives false.
                    Boolean appPostSetSimple = approval.getShowPostLabel().toLowerCase()
                            .contains("simp");
                    // This is the only ApprovalButton in the parser built with true. Every button
                    // taken from the menu is built with false.
                    ApprovalButton showPostBtn = new ApprovalButton(true);
                    showPostBtn.setSimplePost(appPostSetSimple);

                    // The displayed text comes from the app's own string resources, not from
                    // ShowPostLabel. The label is only used to choose between the
                    // see_simple_posting and see_advance_posting resources.
                    showPostBtn.setLabel(appPostSetSimple
                            ? AppUtils.currentActivity.getString(R.string.see_simple_posting)
                            : AppUtils.currentActivity.getString(R.string.see_advance_posting));

                    // This button is added before the menu loop runs, so when ShowPost is true it
                    // comes before every posting option taken from the menu. The partial-approval
                    // branches rely on this when they check element 0.
                    approval.getPostingOptions().add(showPostBtn);
                }
                JSONArray menues = null;
                // A missing Menue key skips all button building. Then no menu-based slots are
                // filled, and the posting options hold at most the ShowPost button.
                if (response.opt("Menue") != null) {
                    menues = response.getJSONArray("Menue");

                    // One array element may hold a MainMenu object, a SubMenu, or both. Both are
                    // checked on their own, so an element with both first adds its main-menu
                    // button and then its submenu buttons, in that order.
                    for (int i = 0; i < menues.length(); i++) {
                        JSONObject menueObject = menues.getJSONObject(i);

                        JSONObject menueItem = null;

                        // optJSONObject returns null unless the value is a JSON object, so a
                        // MainMenu given as an array or a string is skipped silently rather than
                        // causing a failure.
                        if (menueObject.optJSONObject("MainMenu") != null) {
                            menueItem = menueObject.optJSONObject("MainMenu");
                            // Every main-menu object needs an id. The ids are compared with
                            // equalsIgnoreCase, so "AppPostBtn" and "appPostBtn" reach the same
                            // branch, and an id that matches no branch is ignored.
                            String id = menueItem.getString("id");

                            // On the main menu a newEmailThread entry only carries the partial-line flag
                            if (id.equalsIgnoreCase("newEmailThread")) {
                                approval.setPartialLineApr(menueItem.getBoolean("IsPartialLineApr"));
                            } else if (id.equalsIgnoreCase("attNoteBtn")) {

                                // Every button branch copies the same common keys:
                                // HasForceComment, HelpText, HideLedgerAcc, Label, MarkInvoice,
                                // AlreadySetMarkInvoice and MarkInvLabel. Each key is required, so
                                // one missing key in any recognised menu entry fails the whole
                                // response.
                                ApprovalButton addNotesBtn = new ApprovalButton(false);


                                addNotesBtn.setForceComment(menueItem.getBoolean("HasForceComment"));
                                addNotesBtn.setHelpText(menueItem.getString("HelpText"));
                                addNotesBtn.setHideLedgerAcc(menueItem.getBoolean("HideLedgerAcc"));
                                // IconSpan and Isdisable are read with getString and getBoolean,
                                // which throw when the key is absent. So both keys must be present
                                // in every recognised entry, even though nothing here copies them
                                // onto the button.
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                addNotesBtn.setLabel(menueItem.getString("Label"));
                                addNotesBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                addNotesBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                addNotesBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                addNotesBtn.setId(id);
                                // The notes button goes only into its own slot, never into the
                                // posting options. A later attNoteBtn entry, from any menu,
                                // replaces this one.
                                approval.setAddNotesBtn(addNotesBtn);
                            } else if (id.equalsIgnoreCase("declineDocBtn")) {

                                // The declineDocBtn id is stored through setOnHoldBtn, so the menu
                                // id and the ApprovalInfo slot use different names. Search for
                                // setOnHoldBtn when tracing this button's use.
                                ApprovalButton declineDocBtn = new ApprovalButton(false);


                                declineDocBtn
                                        .setForceComment(menueItem.getBoolean("HasForceComment"));
                                declineDocBtn.setHelpText(menueItem.getString("HelpText"));
                                declineDocBtn
                                        .setHideLedgerAcc(menueItem.getBoolean("HideLedgerAcc"));
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                declineDocBtn.setLabel(menueItem.getString("Label"));
                                declineDocBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                declineDocBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                declineDocBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                declineDocBtn.setId(id);
                                approval.setOnHoldBtn(declineDocBtn);
                            } else if (id.equalsIgnoreCase("deleteDocBtn")) {

                                // The delete button fills only its own slot. Like the notes,
                                // decline, forward and email buttons, it is not added to the
                                // posting-options list.
                                ApprovalButton delDocBtn = new ApprovalButton(false);


                                delDocBtn.setForceComment(menueItem.getBoolean("HasForceComment"));
                                delDocBtn.setHelpText(menueItem.getString("HelpText"));
                                delDocBtn.setHideLedgerAcc(menueItem.getBoolean("HideLedgerAcc"));
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                delDocBtn.setLabel(menueItem.getString("Label"));
                                delDocBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                delDocBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                delDocBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                delDocBtn.setId(id);

                                approval.setDeleteDocBtn(delDocBtn);
                            } else if (id.equalsIgnoreCase("rejBackDocBtn")) {

                                // Reject-back is the one non-posting action that goes into both
                                // its own slot and the posting-options list, so it appears among
                                // the posting choices next to the approve and release buttons.
                                ApprovalButton rejBackDocBtn = new ApprovalButton(false);
                                rejBackDocBtn.setForceComment(
                                        menueItem.getBoolean("HasForceComment"));
                                rejBackDocBtn.setHelpText(menueItem.getString("HelpText"));
                                rejBackDocBtn.setHideLedgerAcc(
                                        menueItem.getBoolean("HideLedgerAcc"));
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                rejBackDocBtn.setLabel(menueItem.getString("Label"));
                                rejBackDocBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                rejBackDocBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                rejBackDocBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                rejBackDocBtn.setId(id);
                                approval.setRejBackDocBtn(rejBackDocBtn);
                                approval.getPostingOptions().add(rejBackDocBtn);
                            } else if (id.equalsIgnoreCase("releaseDocBtn") || id.equalsIgnoreCase("releaseNoPayDocBtn")
                                    || id.equalsIgnoreCase("UsrpartialrelDocBtn")) {

                                // Three ids share one branch. releaseDocBtn and releaseNoPayDocBtn
                                // build identical buttons that differ only by the id kept on them,
                                // and UsrpartialrelDocBtn adds the partial-approval handling
                                // below.
                                ApprovalButton releaseDocBtn = new ApprovalButton(false);


                                releaseDocBtn
                                        .setForceComment(menueItem.getBoolean("HasForceComment"));
                                releaseDocBtn.setHelpText(menueItem.getString("HelpText"));
                                releaseDocBtn
                                        .setHideLedgerAcc(menueItem.getBoolean("HideLedgerAcc"));
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                releaseDocBtn.setLabel(menueItem.getString("Label"));
                                // Release buttons also carry IsPartialLineApr, ForceAppNoPost,
                                // SetAwaitPay and SetAwaitPaytxt. These four keys are required for
                                // this branch, unlike the notes, decline, delete, forward and
                                // email branches.
                                releaseDocBtn
                                        .setPartialLineApr(menueItem.getBoolean("IsPartialLineApr"));
                                releaseDocBtn
                                        .setForceAppNoPost(menueItem.getBoolean("ForceAppNoPost"));
                                releaseDocBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                releaseDocBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                releaseDocBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                releaseDocBtn.setAwaitPay(menueItem.getBoolean("SetAwaitPay"));
                                releaseDocBtn.setAwaitPayText(menueItem.getString("SetAwaitPaytxt"));

                                // Only the partial-release id reads IsPartialEditable, so that key
                                // is required just for UsrpartialrelDocBtn entries.
                                if (id.equalsIgnoreCase("UsrpartialrelDocBtn")) {

                                    releaseDocBtn
                                            .setPartialEditable(menueItem.getBoolean("IsPartialEditable"));

                                    // The size check comes first, so get(0) is never called on an
                                    // empty list. When the first posting option reports isDummy(),
                                    // it takes on this button's partial-line flag, so the leading
                                    // entry matches the partial-approval setting.
                                    if (approval.getPostingOptions().size() > 0
                                            && (approval.getPostingOptions().get(0)).isDummy()) {
                                        approval.getPostingOptions().get(0)
                                                .setPartialLineApr(releaseDocBtn.isPartialLineApr());
                                    }
                                    // A partial release is always marked as not simple, whatever
                                    // ShowPostLabel said for the leading ShowPost button.
                                    releaseDocBtn.setSimplePost(false);
                                }

                                releaseDocBtn.setId(id);
                                // The slot keeps only the last release-type button parsed. The
                                // posting-options list keeps every one. If both releaseDocBtn and
                                // UsrpartialrelDocBtn arrive, getReleaseBtn() returns the partial
                                // one, while the list holds both in arrival order.
                                approval.setReleaseBtn(releaseDocBtn);
                                approval.getPostingOptions().add(releaseDocBtn);
                            } else if (id.equalsIgnoreCase("forwardBtn")) {

                                // Forward is kept only in its slot. It reads just the common keys,
                                // so an entry without ForceAppNoPost or SetAwaitPay still parses.
                                ApprovalButton forwardBtn = new ApprovalButton(false);


                                forwardBtn.setForceComment(menueItem.getBoolean("HasForceComment"));
                                forwardBtn.setHelpText(menueItem.getString("HelpText"));
                                forwardBtn.setHideLedgerAcc(menueItem.getBoolean("HideLedgerAcc"));
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                forwardBtn.setLabel(menueItem.getString("Label"));
                                forwardBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                forwardBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                forwardBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                forwardBtn.setId(id);
                                approval.setForwardBtn(forwardBtn);
                            } else if (id.equalsIgnoreCase("newEmailThread")) {

                                // In the main-menu chain this branch sits behind the earlier
                                // newEmailThread test, which takes every entry with that id. So
                                // from MainMenu the email slot is not filled here, and the submenu
                                // array loop below is where an email button gets built.
                                ApprovalButton emailBtn = new ApprovalButton(false);


                                emailBtn.setForceComment(menueItem.getBoolean("HasForceComment"));
                                emailBtn.setHelpText(menueItem.getString("HelpText"));
                                emailBtn.setHideLedgerAcc(menueItem.getBoolean("HideLedgerAcc"));
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                emailBtn.setLabel(menueItem.getString("Label"));
                                emailBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                emailBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                emailBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                emailBtn.setId(id);
                                approval.setEmailBtn(emailBtn);
                            } else if (id.equalsIgnoreCase("appNoPostBtn")) {

                                // The without-posting button reads the same extra posting keys as
                                // the release button (ForceAppNoPost, SetAwaitPay, SetAwaitPaytxt)
                                // but no partial-line flag.
                                ApprovalButton withoutPostBtn = new ApprovalButton(false);


                                withoutPostBtn
                                        .setForceComment(menueItem.getBoolean("HasForceComment"));
                                withoutPostBtn.setHelpText(menueItem.getString("HelpText"));
                                withoutPostBtn
                                        .setHideLedgerAcc(menueItem.getBoolean("HideLedgerAcc"));
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                withoutPostBtn.setLabel(menueItem.getString("Label"));
                                withoutPostBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                withoutPostBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                withoutPostBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                withoutPostBtn.setForceAppNoPost(
                                        menueItem.getBoolean("ForceAppNoPost"));
                                withoutPostBtn.setAwaitPay(menueItem.getBoolean("SetAwaitPay"));
                                withoutPostBtn
                                        .setAwaitPayText(menueItem.getString("SetAwaitPaytxt"));
                                withoutPostBtn.setId(id);
                                // The action word depends on the Status read earlier. Status 3
                                // gives "release", and any other value, such as 2 or 0, gives
                                // "approve". The word is stored on ApprovalInfo, not on the
                                // button.
                                String withoutPostAction =
                                        approval.getStatus() == 3 ? "release" : "approve";
                                approval.setApproveReleaseWithOutPosting(withoutPostAction);
                                approval.setWithoutPostBtn(withoutPostBtn);
                                approval.getPostingOptions().add(withoutPostBtn);

                            } else if (id.equalsIgnoreCase("appPostBtn")) {

                                // The plain posting button fills the post slot and adds to the
                                // posting options. Entries are appended in menu order after any
                                // ShowPost button.
                                ApprovalButton postBtn = new ApprovalButton(false);


                                postBtn.setForceComment(menueItem.getBoolean("HasForceComment"));
                                postBtn.setHelpText(menueItem.getString("HelpText"));
                                postBtn.setHideLedgerAcc(menueItem.getBoolean("HideLedgerAcc"));
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                postBtn.setLabel(menueItem.getString("Label"));
                                postBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                postBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                postBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                postBtn.setForceAppNoPost(menueItem.getBoolean("ForceAppNoPost"));
                                postBtn.setAwaitPay(menueItem.getBoolean("SetAwaitPay"));
                                postBtn.setAwaitPayText(menueItem.getString("SetAwaitPaytxt"));
                                postBtn.setId(id);

                                approval.setPostBtn(postBtn);
                                // Posting rights are only ever switched on here and in the
                                // advanced-posting branches. No branch sets them to false, so they
                                // stay at whatever ApprovalInfo starts with when no posting button
                                // arrives.
                                approval.setHasPostingRights(true);
                                approval.getPostingOptions().add(postBtn);
                            } else if (id.equalsIgnoreCase("advappPostBtn") || id.equalsIgnoreCase("UsrpartialappDocBtn")) {

                                // advappPostBtn and UsrpartialappDocBtn share one branch and both
                                // fill the advanced-posting slot. The last of them parsed wins the
                                // slot, while both stay in the posting options.
                                ApprovalButton advPostBtn = new ApprovalButton(false);

                                advPostBtn.setForceComment(menueItem.getBoolean("HasForceComment"));
                                advPostBtn.setHelpText(menueItem.getString("HelpText"));
                                advPostBtn.setHideLedgerAcc(menueItem.getBoolean("HideLedgerAcc"));
                                String iconSpan = menueItem.getString("IconSpan");

                                Boolean isDisable = menueItem.getBoolean("Isdisable");

                                advPostBtn.setLabel(menueItem.getString("Label"));
                                advPostBtn
                                        .setPartialLineApr(menueItem.getBoolean("IsPartialLineApr"));
                                advPostBtn
                                        .setForceAppNoPost(menueItem.getBoolean("ForceAppNoPost"));
                                advPostBtn.setMarkInvoice(menueItem.getBoolean("MarkInvoice"));
                                advPostBtn.setAlreadySetMarkInvoice(
                                        menueItem.getBoolean("AlreadySetMarkInvoice"));
                                advPostBtn.setMarkInvLabel(menueItem.getString("MarkInvLabel"));
                                advPostBtn.setAwaitPay(menueItem.getBoolean("SetAwaitPay"));
                                advPostBtn.setAwaitPayText(menueItem.getString("SetAwaitPaytxt"));
                                // For the partial-approval id, IsPartialEditable becomes required.
                                // The leading dummy option, when present, is given the same
                                // partial-line flag, just as the partial-release branch does.
                                if (id.equalsIgnoreCase("UsrpartialappDocBtn")) {
                                    advPostBtn.setPartialEditable(
                                            menueItem.getBoolean("IsPartialEditable"));
                                    if (approval.getPostingOptions()
                                            .size() > 0
                                            && approval.getPostingOptions().get(0).isDummy()) {
                                        approval
                                                .getPostingOptions()
                                                .get(0)
                                                .setPartialLineApr(advPostBtn.isPartialLineApr());
                                    }
                                }

                                advPostBtn.setId(id);
                                // Set after the partial block, so every advanced or
                                // partial-approval button ends up marked not simple, unlike the
                                // plain appPostBtn, where simple-post is left unset.
                                advPostBtn.setSimplePost(false);
                                approval.setHasPostingRights(true);
                                approval.setAdvPostBtn(advPostBtn);
                                approval.getPostingOptions().add(advPostBtn);
                            }
                        }

                        // SubMenu comes either as a single object or as an array of entries
                        if (menueObject.optJSONObject("SubMenu") != null) {

                            // The optJSONObject test above passed, so this getJSONObject cannot
                            // fail on type. Only the id and field reads below can throw.
                            JSONObject subMenueItem = menueObject.getJSONObject("SubMenu");
                            String subId = subMenueItem.getString("id");

                            // A single submenu object with this id sets only the approval-wide
                            // partial-line flag. No email button is built from it, because the
                            // later newEmailThread branch in this else-if chain is preceded by
                            // this test.
                            if (subId.equalsIgnoreCase("newEmailThread")) {
                                approval.setPartialLineApr(
                                        subMenueItem.getBoolean("IsPartialLineApr"));
                            } else if (subId.equalsIgnoreCase("attNoteBtn")) {

                                // This branch repeats the main-menu notes handling using the
                                // submenu object's keys. If a main menu and a submenu both send
                                // attNoteBtn, the submenu one is parsed second and keeps the slot.
                                ApprovalButton addNotesBtn = new ApprovalButton(false);


                                addNotesBtn.setForceComment(
                                        subMenueItem.getBoolean("HasForceComment"));
                                addNotesBtn.setHelpText(subMenueItem.getString("HelpText"));
                                addNotesBtn.setHideLedgerAcc(
                                        subMenueItem.getBoolean("HideLedgerAcc"));
                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");

                                addNotesBtn.setLabel(subMenueItem.getString("Label"));
                                addNotesBtn.setMarkInvoice(
                                        subMenueItem.getBoolean("MarkInvoice"));
                                addNotesBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                addNotesBtn.setMarkInvLabel(
                                        subMenueItem.getString("MarkInvLabel"));
                                addNotesBtn.setId(subId);
                                approval.setAddNotesBtn(addNotesBtn);
                            } else if (subId.equalsIgnoreCase("declineDocBtn")) {

                                // A declineDocBtn arriving as a single submenu also lands in the
                                // on-hold slot. Whichever decline entry comes last across all menu
                                // elements is the one kept.
                                ApprovalButton declineDocBtn = new ApprovalButton(false);


                                declineDocBtn.setForceComment(
                                        subMenueItem.getBoolean("HasForceComment"));
                                declineDocBtn.setHelpText(subMenueItem.getString("HelpText"));
                                declineDocBtn.setHideLedgerAcc(
                                        subMenueItem.getBoolean("HideLedgerAcc"));
                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");

                                declineDocBtn.setLabel(subMenueItem.getString("Label"));
                                declineDocBtn.setMarkInvoice(
                                        subMenueItem.getBoolean("MarkInvoice"));
                                declineDocBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                declineDocBtn.setMarkInvLabel(
                                        subMenueItem.getString("MarkInvLabel"));
                                declineDocBtn.setId(subId);
                                approval.setOnHoldBtn(declineDocBtn);
                            } else if (subId.equalsIgnoreCase("deleteDocBtn")) {

                                // The delete-document entry from a single submenu replaces any
                                // delete button set earlier. It never joins the posting options.
                                ApprovalButton delDocBtn = new ApprovalButton(false);


                                delDocBtn.setForceComment(
                                        subMenueItem.getBoolean("HasForceComment"));
                                delDocBtn.setHelpText(subMenueItem.getString("HelpText"));
                                delDocBtn.setHideLedgerAcc(
                                        subMenueItem.getBoolean("HideLedgerAcc"));
                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");

                                delDocBtn.setLabel(subMenueItem.getString("Label"));
                                delDocBtn.setMarkInvoice(subMenueItem.getBoolean("MarkInvoice"));
                                delDocBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                delDocBtn.setMarkInvLabel(subMenueItem.getString("MarkInvLabel"));
                                delDocBtn.setId(subId);
                                approval.setDeleteDocBtn(delDocBtn);
                            } else if (subId.equalsIgnoreCase("rejBackDocBtn")) {

                                // Reject-back from a single submenu is both stored in its slot and
                                // appended to the posting options. If the main menu also sent one,
                                // the list holds two reject-back buttons.
                                ApprovalButton rejBackDocBtn = new ApprovalButton(false);


                                rejBackDocBtn.setForceComment(
                                        subMenueItem.getBoolean("HasForceComment"));
                                rejBackDocBtn.setHelpText(subMenueItem.getString("HelpText"));
                                rejBackDocBtn.setHideLedgerAcc(
                                        subMenueItem.getBoolean("HideLedgerAcc"));
                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");

                                rejBackDocBtn.setLabel(subMenueItem.getString("Label"));
                                rejBackDocBtn.setMarkInvoice(
                                        subMenueItem.getBoolean("MarkInvoice"));
                                rejBackDocBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                rejBackDocBtn.setMarkInvLabel(
                                        subMenueItem.getString("MarkInvLabel"));
                                rejBackDocBtn.setId(subId);
                                approval.setRejBackDocBtn(rejBackDocBtn);
                                approval.getPostingOptions().add(rejBackDocBtn);
                            } else if (subId.equalsIgnoreCase("releaseDocBtn") || subId.equalsIgnoreCase("releaseNoPayDocBtn") || subId.equalsIgnoreCase("UsrpartialrelDocBtn")) {

                                // Submenu release entries read the same partial-line,
                                // force-no-post and await-pay keys as the main-menu version of
                                // this branch.
                                ApprovalButton releaseDocBtn = new ApprovalButton(false);


                                releaseDocBtn.setForceComment(
                                        subMenueItem.getBoolean("HasForceComment"));
                                releaseDocBtn.setHelpText(subMenueItem.getString("HelpText"));
                                releaseDocBtn.setHideLedgerAcc(
                                        subMenueItem.getBoolean("HideLedgerAcc"));
                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");

                                releaseDocBtn.setLabel(subMenueItem.getString("Label"));
                                releaseDocBtn.setPartialLineApr(
                                        subMenueItem.getBoolean("IsPartialLineApr"));
                                releaseDocBtn.setForceAppNoPost(
                                        subMenueItem.getBoolean("ForceAppNoPost"));
                                releaseDocBtn.setMarkInvoice(
                                        subMenueItem.getBoolean("MarkInvoice"));
                                releaseDocBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                releaseDocBtn.setMarkInvLabel(
                                        subMenueItem.getString("MarkInvLabel"));
                                releaseDocBtn.setAwaitPay(
                                        subMenueItem.getBoolean("SetAwaitPay"));
                                releaseDocBtn.setAwaitPayText(
                                        subMenueItem.getString("SetAwaitPaytxt"));

                                // For a partial release from a single submenu, only the dummy's
                                // flag sync and the simple-post reset happen here. This branch
                                // does not read IsPartialEditable.
                                if (subId.equalsIgnoreCase("UsrpartialrelDocBtn")) {

                                    if (approval.getPostingOptions().size() > 0
                                            && (approval.getPostingOptions()
                                            .get(0)).isDummy()) {
                                        approval
                                                .getPostingOptions()
                                                .get(0)
                                                .setPartialLineApr(
                                                        releaseDocBtn.isPartialLineApr());
                                    }
                                    releaseDocBtn.setSimplePost(false);
                                }

                                releaseDocBtn.setId(subId);
                                approval.setReleaseBtn(releaseDocBtn);
                                approval.getPostingOptions().add(releaseDocBtn);
                            } else if (subId.equalsIgnoreCase("forwardBtn")) {

                                // Forward from a single submenu needs only the common keys and
                                // overwrites any forward button set before it.
                                ApprovalButton forwardBtn = new ApprovalButton(false);


                                forwardBtn.setForceComment(
                                        subMenueItem.getBoolean("HasForceComment"));
                                forwardBtn.setHelpText(subMenueItem.getString("HelpText"));
                                forwardBtn.setHideLedgerAcc(
                                        subMenueItem.getBoolean("HideLedgerAcc"));
                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");

                                forwardBtn.setLabel(subMenueItem.getString("Label"));
                                forwardBtn.setMarkInvoice(subMenueItem.getBoolean("MarkInvoice"));
                                forwardBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                forwardBtn.setMarkInvLabel(
                                        subMenueItem.getString("MarkInvLabel"));
                                forwardBtn.setId(subId);
                                approval.setForwardBtn(forwardBtn);
                            } else if (subId.equalsIgnoreCase("newEmailThread")) {

                                // Placed after the newEmailThread test at the top of this chain,
                                // so entries with this id take that branch and not this one.
                                ApprovalButton emailBtn = new ApprovalButton(false);


                                emailBtn.setForceComment(
                                        subMenueItem.getBoolean("HasForceComment"));
                                emailBtn.setHelpText(subMenueItem.getString("HelpText"));
                                emailBtn.setHideLedgerAcc(subMenueItem.getBoolean("HideLedgerAcc"));
                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");

                                emailBtn.setLabel(subMenueItem.getString("Label"));
                                emailBtn.setMarkInvoice(subMenueItem.getBoolean("MarkInvoice"));
                                emailBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                emailBtn.setMarkInvLabel(subMenueItem.getString("MarkInvLabel"));
                                emailBtn.setId(subId);
                                approval.setEmailBtn(emailBtn);
                            } else if (subId.equalsIgnoreCase("appNoPostBtn")) {

                                // Without-posting from a single submenu repeats the status-based
                                // choice. Each appNoPostBtn parsed rewrites the action word, but
                                // since Status is fixed for the response the word does not change.
                                ApprovalButton withoutPostBtn = new ApprovalButton(false);


                                withoutPostBtn.setForceComment(
                                        subMenueItem.getBoolean("HasForceComment"));
                                withoutPostBtn.setHelpText(subMenueItem.getString("HelpText"));
                                withoutPostBtn.setHideLedgerAcc(
                                        subMenueItem.getBoolean("HideLedgerAcc"));
                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");

                                withoutPostBtn.setLabel(subMenueItem.getString("Label"));
                                withoutPostBtn.setMarkInvoice(
                                        subMenueItem.getBoolean("MarkInvoice"));
                                withoutPostBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                withoutPostBtn.setMarkInvLabel(
                                        subMenueItem.getString("MarkInvLabel"));
                                withoutPostBtn.setForceAppNoPost(
                                        subMenueItem.getBoolean("ForceAppNoPost"));
                                withoutPostBtn.setAwaitPay(subMenueItem.getBoolean("SetAwaitPay"));
                                withoutPostBtn.setAwaitPayText(
                                        subMenueItem.getString("SetAwaitPaytxt"));
                                withoutPostBtn.setId(subId);
                                // Same rule as in the main menu: Status 3 gives "release", and
                                // every other status gives "approve".
                                String withoutPostAction =
                                        approval.getStatus() == 3 ? "release" : "approve";
                                approval.setApproveReleaseWithOutPosting(withoutPostAction);
                                approval.setWithoutPostBtn(withoutPostBtn);
                                approval.getPostingOptions().add(withoutPostBtn);
                            } else if (subId.equalsIgnoreCase("appPostBtn")) {

                                // Plain posting from a single submenu grants posting rights and
                                // appends to the posting options. Simple-post is left unset here
                                // too, unlike the advanced branch.
                                ApprovalButton postBtn = new ApprovalButton(false);
                                postBtn.setForceComment(subMenueItem.getBoolean("HasForceComment"));
                                postBtn.setHelpText(subMenueItem.getString("HelpText"));
                                postBtn.setHideLedgerAcc(subMenueItem.getBoolean("HideLedgerAcc"));

                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");
                                postBtn.setLabel(subMenueItem.getString("Label"));
                                postBtn.setMarkInvoice(subMenueItem.getBoolean("MarkInvoice"));
                                postBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                postBtn.setMarkInvLabel(subMenueItem.getString("MarkInvLabel"));
                                postBtn.setForceAppNoPost(
                                        subMenueItem.getBoolean("ForceAppNoPost"));
                                postBtn.setAwaitPay(subMenueItem.getBoolean("SetAwaitPay"));
                                postBtn.setAwaitPayText(subMenueItem.getString("SetAwaitPaytxt"));
                                postBtn.setId(subId);
                                approval.setPostBtn(postBtn);
                                approval.setHasPostingRights(true);
                                approval.getPostingOptions().add(postBtn);
                            } else if (subId.equalsIgnoreCase("advappPostBtn")
                                    || subId.equalsIgnoreCase("UsrpartialappDocBtn")) {

                                // Advanced or partial-approval posting from a single submenu. The
                                // slot is overwritten by whichever of these ids is parsed last,
                                // while each occurrence adds one entry to the posting options.
                                ApprovalButton advPostBtn = new ApprovalButton(false);
                                advPostBtn.setForceComment(
                                        subMenueItem.getBoolean("HasForceComment"));
                                advPostBtn.setHelpText(subMenueItem.getString("HelpText"));
                                advPostBtn.setHideLedgerAcc(
                                        subMenueItem.getBoolean("HideLedgerAcc"));

                                String subIconSpan = subMenueItem.getString("IconSpan");

                                Boolean subIsDisable = subMenueItem.getBoolean("Isdisable");
                                advPostBtn.setLabel(subMenueItem.getString("Label"));
                                advPostBtn.setPartialLineApr(
                                        subMenueItem.getBoolean("IsPartialLineApr"));
                                advPostBtn.setForceAppNoPost(
                                        subMenueItem.getBoolean("ForceAppNoPost"));
                                advPostBtn.setMarkInvoice(subMenueItem.getBoolean("MarkInvoice"));
                                advPostBtn.setAlreadySetMarkInvoice(
                                        subMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                advPostBtn.setMarkInvLabel(
                                        subMenueItem.getString("MarkInvLabel"));
                                advPostBtn.setAwaitPay(subMenueItem.getBoolean("SetAwaitPay"));
                                advPostBtn.setAwaitPayText(
                                        subMenueItem.getString("SetAwaitPaytxt"));
                                // IsPartialEditable is required only for UsrpartialappDocBtn. The
                                // dummy sync copies the flag onto element 0 only when that element
                                // reports isDummy().
                                if (subId.equalsIgnoreCase("UsrpartialappDocBtn")) {

                                    advPostBtn.setPartialEditable(
                                            subMenueItem.getBoolean("IsPartialEditable"));

                                    if (approval.getPostingOptions().size() > 0
                                            && approval.getPostingOptions().get(0)
                                            .isDummy()) {
                                        approval
                                                .getPostingOptions()
                                                .get(0)
                                                .setPartialLineApr(advPostBtn.isPartialLineApr());
                                    }
                                }

                                advPostBtn.setId(subId);
                                // Forced to false after the partial handling, so the advanced
                                // button is never treated as simple posting, whichever of the two
                                // ids built it.
                                advPostBtn.setSimplePost(false);
                                approval.setAdvPostBtn(advPostBtn);
                                approval.setHasPostingRights(true);
                                approval.getPostingOptions().add(advPostBtn);
                            }

                        } else if (menueObject.opt("SubMenu") != null) {

                            // Reached only when SubMenu is present but is not an object.
                            // getJSONArray throws if it is not an array either, for example a
                            // string, and the parse then fails.
                            JSONArray subMenues = menueObject.getJSONArray("SubMenu");

                            for (int j = 0; j < subMenues.length(); j++) {

                                // optJSONObject yields null for an element that is not an object.
                                // The getString call on the next line then throws, which ends the
                                // whole parse through the catch block.
                                JSONObject srcMenueItem = subMenues.optJSONObject(j);

                                String id = srcMenueItem.getString("id");

                                // Here the id tests are separate if statements, not an else-if
                                // chain. A newEmailThread entry therefore sets the approval-wide
                                // partial-line flag and also builds the email button further down.
                                if (id.equalsIgnoreCase("newEmailThread")) {
                                    approval.setPartialLineApr(
                                            srcMenueItem.getBoolean("IsPartialLineApr"));
                                }

                                // Each id can match at most one of the following tests, so one
                                // array entry still builds at most one button. The only exception
                                // is newEmailThread, which also triggers the flag update above.
                                if (id.equalsIgnoreCase("attNoteBtn")) {

                                    ApprovalButton addNotesBtn = new ApprovalButton(false);

                                    addNotesBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    addNotesBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    addNotesBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));
                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");

                                    addNotesBtn.setLabel(srcMenueItem.getString("Label"));
                                    addNotesBtn.setMarkInvoice(
                                            srcMenueItem.getBoolean("MarkInvoice"));
                                    addNotesBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    addNotesBtn.setMarkInvLabel(
                                            srcMenueItem.getString("MarkInvLabel"));
                                    addNotesBtn.setId(id);
                                    approval.setAddNotesBtn(addNotesBtn);
                                }


                                // A declined-document entry in the array fills the on-hold slot.
                                // Later array entries, or later menu elements, with the same id
                                // replace it.
                                if (id.equalsIgnoreCase("declineDocBtn")) {

                                    ApprovalButton declineDocBtn = new ApprovalButton(false);


                                    declineDocBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    declineDocBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    declineDocBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));
                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");

                                    declineDocBtn.setLabel(srcMenueItem.getString("Label"));
                                    declineDocBtn.setMarkInvoice(
                                            srcMenueItem.getBoolean("MarkInvoice"));
                                    declineDocBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    declineDocBtn.setMarkInvLabel(
                                            srcMenueItem.getString("MarkInvLabel"));
                                    declineDocBtn.setId(id);
                                    approval.setOnHoldBtn(declineDocBtn);
                                }

                                // Delete from the submenu array needs only the common keys and
                                // stays out of the posting options.
                                if (id.equalsIgnoreCase("deleteDocBtn")) {

                                    ApprovalButton delDocBtn = new ApprovalButton(false);

                                    delDocBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    delDocBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    delDocBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));
                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");

                                    delDocBtn.setLabel(srcMenueItem.getString("Label"));
                                    delDocBtn.setMarkInvoice(srcMenueItem.getBoolean("MarkInvoice"));
                                    delDocBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    delDocBtn.setMarkInvLabel(srcMenueItem.getString("MarkInvLabel"));
                                    delDocBtn.setId(id);
                                    approval.setDeleteDocBtn(delDocBtn);
                                }

                                // Each reject-back in the array adds one more posting option, so
                                // duplicates across menus or array positions appear more than once
                                // in the list while the slot keeps the last.
                                if (id.equalsIgnoreCase("rejBackDocBtn")) {

                                    ApprovalButton rejBackDocBtn = new ApprovalButton(false);


                                    rejBackDocBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    rejBackDocBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    rejBackDocBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));
                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");

                                    rejBackDocBtn.setLabel(srcMenueItem.getString("Label"));
                                    rejBackDocBtn.setMarkInvoice(
                                            srcMenueItem.getBoolean("MarkInvoice"));
                                    rejBackDocBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    rejBackDocBtn.setMarkInvLabel(
                                            srcMenueItem.getString("MarkInvLabel"));
                                    rejBackDocBtn.setId(id);
                                    approval.setRejBackDocBtn(rejBackDocBtn);
                                    approval.getPostingOptions().add(rejBackDocBtn);
                                }

                                // The three release ids share this handler, as in the other two
                                // menu forms. The partial-line and await-pay keys are required for
                                // all three.
                                if (id.equalsIgnoreCase("releaseDocBtn") || id.equalsIgnoreCase("releaseNoPayDocBtn")
                                        || id.equalsIgnoreCase("UsrpartialrelDocBtn")) {

                                    ApprovalButton releaseDocBtn = new ApprovalButton(false);
                                    releaseDocBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    releaseDocBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    releaseDocBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));

                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");
                                    releaseDocBtn.setLabel(srcMenueItem.getString("Label"));
                                    releaseDocBtn.setPartialLineApr(
                                            srcMenueItem.getBoolean("IsPartialLineApr"));
                                    releaseDocBtn.setForceAppNoPost(
                                            srcMenueItem.getBoolean("ForceAppNoPost"));
                                    releaseDocBtn.setMarkInvoice(
                                            srcMenueItem.getBoolean("MarkInvoice"));
                                    releaseDocBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    releaseDocBtn.setMarkInvLabel(
                                            srcMenueItem.getString("MarkInvLabel"));
                                    releaseDocBtn.setAwaitPay(
                                            srcMenueItem.getBoolean("SetAwaitPay"));
                                    releaseDocBtn.setAwaitPayText(
                                            srcMenueItem.getString("SetAwaitPaytxt"));

                                    // For a partial release from the array, the leading dummy
                                    // option takes this button's partial-line flag and the button
                                    // is marked not simple. IsPartialEditable is not read in this
                                    // form.
                                    if (id.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                                        if (approval.getPostingOptions().size() > 0
                                                && (approval.getPostingOptions()
                                                .get(0)).isDummy()) {
                                            approval
                                                    .getPostingOptions()
                                                    .get(0)
                                                    .setPartialLineApr(
                                                            releaseDocBtn.isPartialLineApr());
                                        }
                                        releaseDocBtn.setSimplePost(false);
                                    }

                                    releaseDocBtn.setId(id);
                                    approval.setReleaseBtn(releaseDocBtn);
                                    approval.getPostingOptions().add(releaseDocBtn);
                                }

                                // Forward from the array replaces any earlier forward button. It
                                // needs no posting-specific keys.
                                if (id.equalsIgnoreCase("forwardBtn")) {

                                    ApprovalButton forwardBtn = new ApprovalButton(false);

                                    forwardBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    forwardBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    forwardBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));
                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");

                                    forwardBtn.setLabel(srcMenueItem.getString("Label"));
                                    forwardBtn.setMarkInvoice(srcMenueItem.getBoolean("MarkInvoice"));
                                    forwardBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    forwardBtn.setMarkInvLabel(
                                            srcMenueItem.getString("MarkInvLabel"));
                                    forwardBtn.setId(id);

                                    approval.setForwardBtn(forwardBtn);
                                }

                                // This is the path that actually builds an email button from a
                                // newEmailThread id. It uses the common keys plus the flag already
                                // stored on approval above.
                                if (id.equalsIgnoreCase("newEmailThread")) {

                                    ApprovalButton emailBtn = new ApprovalButton(false);


                                    emailBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    emailBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    emailBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));
                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");

                                    emailBtn.setLabel(srcMenueItem.getString("Label"));
                                    emailBtn.setMarkInvoice(srcMenueItem.getBoolean("MarkInvoice"));
                                    emailBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    emailBtn.setMarkInvLabel(srcMenueItem.getString("MarkInvLabel"));
                                    emailBtn.setId(id);
                                    approval.setEmailBtn(emailBtn);
                                }

                                // Without-posting from the array stores the same status-derived
                                // action word as the other two forms and appends the button to the
                                // posting options.
                                if (id.equalsIgnoreCase("appNoPostBtn")) {

                                    ApprovalButton withoutPostBtn = new ApprovalButton(false);

                                    withoutPostBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    withoutPostBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    withoutPostBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));
                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");

                                    withoutPostBtn.setLabel(srcMenueItem.getString("Label"));
                                    withoutPostBtn.setMarkInvoice(
                                            srcMenueItem.getBoolean("MarkInvoice"));
                                    withoutPostBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    withoutPostBtn.setMarkInvLabel(
                                            srcMenueItem.getString("MarkInvLabel"));
                                    withoutPostBtn.setForceAppNoPost(
                                            srcMenueItem.getBoolean("ForceAppNoPost"));
                                    withoutPostBtn.setAwaitPay(
                                            srcMenueItem.getBoolean("SetAwaitPay"));
                                    withoutPostBtn.setAwaitPayText(
                                            srcMenueItem.getString("SetAwaitPaytxt"));
                                    withoutPostBtn.setId(id);
                                    // Example: a response with Status 3 stores "release", and one
                                    // with Status 1 stores "approve".
                                    String withoutPostAction =
                                            approval.getStatus() == 3 ? "release" : "approve";
                                    approval.setApproveReleaseWithOutPosting(withoutPostAction);
                                    approval.setWithoutPostBtn(withoutPostBtn);
                                    approval.getPostingOptions().add(withoutPostBtn);
                                }
                                // Plain posting from the array grants posting rights and appends
                                // the button. Its simple-post flag is left as the constructor made
                                // it.
                                if (id.equalsIgnoreCase("appPostBtn")) {

                                    ApprovalButton postBtn = new ApprovalButton(false);
                                    postBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    postBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    postBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));

                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");
                                    postBtn.setLabel(srcMenueItem.getString("Label"));
                                    postBtn.setMarkInvoice(srcMenueItem.getBoolean("MarkInvoice"));
                                    postBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    postBtn.setMarkInvLabel(srcMenueItem.getString("MarkInvLabel"));
                                    postBtn.setForceAppNoPost(
                                            srcMenueItem.getBoolean("ForceAppNoPost"));
                                    postBtn.setAwaitPay(srcMenueItem.getBoolean("SetAwaitPay"));
                                    postBtn.setAwaitPayText(
                                            srcMenueItem.getString("SetAwaitPaytxt"));
                                    postBtn.setId(id);
                                    approval.setPostBtn(postBtn);
                                    approval.setHasPostingRights(true);
                                    approval.getPostingOptions().add(postBtn);
                                }

                                // Advanced and partial-approval posting from the array. Both ids
                                // need the partial-line and await-pay keys, and only the partial
                                // id also needs IsPartialEditable.
                                if (id.equalsIgnoreCase("advappPostBtn")
                                        || id.equalsIgnoreCase("UsrpartialappDocBtn")) {
                                    ApprovalButton advPostBtn = new ApprovalButton(false);
                                    advPostBtn.setForceComment(
                                            srcMenueItem.getBoolean("HasForceComment"));
                                    advPostBtn.setHelpText(srcMenueItem.getString("HelpText"));
                                    advPostBtn.setHideLedgerAcc(
                                            srcMenueItem.getBoolean("HideLedgerAcc"));

                                    String srcIconSpan = srcMenueItem.getString("IconSpan");

                                    Boolean srcIsDisable = srcMenueItem.getBoolean("Isdisable");
                                    advPostBtn.setLabel(srcMenueItem.getString("Label"));
                                    advPostBtn.setPartialLineApr(
                                            srcMenueItem.getBoolean("IsPartialLineApr"));
                                    advPostBtn.setForceAppNoPost(
                                            srcMenueItem.getBoolean("ForceAppNoPost"));
                                    advPostBtn.setMarkInvoice(
                                            srcMenueItem.getBoolean("MarkInvoice"));
                                    advPostBtn.setAlreadySetMarkInvoice(
                                            srcMenueItem.getBoolean("AlreadySetMarkInvoice"));
                                    advPostBtn.setMarkInvLabel(
                                            srcMenueItem.getString("MarkInvLabel"));
                                    advPostBtn.setAwaitPay(srcMenueItem.getBoolean("SetAwaitPay"));
                                    advPostBtn.setAwaitPayText(
                                            srcMenueItem.getString("SetAwaitPaytxt"));
                                    if (id.equalsIgnoreCase("UsrpartialappDocBtn")) {

                                        advPostBtn.setPartialEditable(
                                                srcMenueItem.getBoolean("IsPartialEditable"));

                                        // The same guarded sync as elsewhere: the list must be
                                        // non-empty and its first entry must report isDummy()
                                        // before that entry's partial-line flag is overwritten.
                                        if (approval.getPostingOptions().size() > 0
                                                && approval.getPostingOptions().get(0)
                                                .isDummy()) {
                                            approval
                                                    .getPostingOptions()
                                                    .get(0)
                                                    .setPartialLineApr(advPostBtn.isPartialLineApr());
                                        }
                                    }

                                    advPostBtn.setId(id);
                                    // Every button from this branch ends up marked not simple and
                                    // grants posting rights, whether or not it came in as the
                                    // partial variant.
                                    advPostBtn.setSimplePost(false);
                                    approval.setAdvPostBtn(advPostBtn);
                                    approval.setHasPostingRights(true);
                                    approval.getPostingOptions().add(advPostBtn);
                                }
                            }
                        }
                    }
                }

                // The message thread list is kept as a single raw string. No structure is parsed
                // out of it here.
                approval.setMessageThreadList(response.getString("MessageThreadList"));

                // ModelType is read twice, once for setModelType and again for setModelTypeValue.
                // Both fields get the same raw string.
                approval.setModelType(response.getString("ModelType"));



                // No, OldInvStatus, OwnerId and PkID are read as ints. A numeric string is
                // converted, but a non-numeric value throws and ends the parse.
                approval.setNo(response.getInt("No"));
                approval.setOldInvStatus(response.getInt("OldInvStatus"));
                approval.setModelTypeValue(response.getString("ModelType"));
                approval.setOwner(response.getString("Owner"));
                approval.setOwnerId(response.getInt("OwnerId"));
                approval.setPaymentStatus(response.getString("PaymentStatus"));
                approval.setPkId(response.getInt("PkID"));
                approval.setPostBy(response.getString("PostBy"));
                // PostingInfo is optional. When present, each element must be an object with Key
                // and Val, which become a LogEntry key/value pair.
                if (response.opt("PostingInfo") != null) {

                    JSONArray postingInfos = response.getJSONArray("PostingInfo");

                    for (int i = 0; i < postingInfos.length(); i++) {

                        JSONObject inPos = postingInfos.getJSONObject(i);
                        LogEntry detail = new LogEntry();
                        detail.setKey(inPos.getString("Key"));
                        detail.setValue(inPos.getString("Val"));
                        // The posting-info list is created lazily on the first entry. If
                        // PostingInfo is missing or an empty array, getPostingInfo() keeps
                        // whatever ApprovalInfo starts with, which may be null.
                        if (approval.getPostingInfo() == null) {
                            approval.setPostingInfo(new ArrayList<>());
                        }
                        approval.getPostingInfo().add(detail);
                    }
                }
                // ReceivingDate and the three releaser names are stored as the raw strings sent.
                // No date parsing happens here.
                approval.setReceivingDate(response.getString("ReceivingDate"));
                approval.setReleaser(response.getString("Releaser"));
                approval.setReleaser2(response.getString("Releaser2"));
                approval.setReleaser3(response.getString("Releaser3"));

                // These required flags are read in a block. With org.json, a value given as "true"
                // or "false" text is accepted as well as a real boolean.
                approval.setSavedAsPO(response.getBoolean("SavedAsPO"));
                approval.setSavedPosting(response.getBoolean("SavedPosting"));
                approval.setShow2ndApr(response.getBoolean("Show2ndApr"));
                approval.setShowInvPayInfo(response.getBoolean("ShowInvPayInfo"));
                approval.setShowPostPO(response.getBoolean("ShowPostPO"));
                approval.setShowPostingInfo(response.getBoolean("ShowPostingInfo"));
                approval.setSubject(response.getString("Subject"));
                approval.setTax(response.getString("Tax"));
                approval.setTrvlNo(response.getString("TrvlNo"));
                approval.setUts(response.getString("Uts"));
                approval.setVendText(response.getString("VendText"));
                approval.setVendorId(response.getInt("VendorID"));

                // These keys start with a lower-case letter, unlike most others in the response.
                // The lookup is case-sensitive, so "InvoiceCustomer" would not match and
                // getBoolean would throw.
                approval.setInvoiceCustomer(response.getBoolean("invoiceCustomer"));
                approval.setInvoiceCustomerVal(response.getString("invoiceCustomerVal"));
                approval.setInvoiceLineCustomer(response.getBoolean("invoiceLineCustomer"));
                approval.setShowCntrctRemOff(response.getBoolean("showCntrctRemOff"));
                approval.setShowCustomAtt(response.getBoolean("showCustomAtt"));
                approval.setShowVendText(response.getBoolean("showVendText"));
                // subTotal is the last required key. Only after it has been read does the parse
                // count as a success.
                approval.setSubTotal(response.getString("subTotal"));
                // Success is reported only after every required key has been read, so the listener
                // never sees a partly filled object as "OnSuccess". A detached handler reports
                // nothing at all.
                if (listener != null) {
                    listener.trace("OnSuccess", approval);

                }
            } catch (Exception e) {
                // Catches every exception, not just JSON errors. A missing key, a wrong type, or a
                // failure while reading a string resource all end here.
                e.printStackTrace();
                e.getMessage();

                if (listener != null) {
                    // The failure message is the fixed prefix "data parsing error: " followed by
                    // the exception's message. For a missing key, org.json's message names the
                    // key, which helps tell which field the server left out.
                    listener.trace("OnFailure", "data parsing error: " + e.getMessage());
                }
            }

        } else {
            // The generic error text comes from the error_occured string resource, looked up
            // through AppUtils.currentActivity. It is sent only when a listener is still attached.
            if (listener != null) {
                listener.trace("OnFailure",
                        AppUtils.currentActivity.getResources().getString(R.string.error_occured));
            }
        }
    }
}
