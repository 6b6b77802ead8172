/*
 * Stand-in for the company's server (test and demo use only): a small HTTP server on 127.0.0.1 that
 * answers the POST endpoints of app/network/ApiService.java from the in-memory state of Data,
 * seeded from stubs/server-data.json. Every reply is computed from that state and the request.
 * Start: java -cp <classes>:gson.jar server.StubServer [port]   (or -Dstub.port; 0 = a free port)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import server.Data.Account;
import server.Data.Company;
import server.Data.Dim;
import server.Data.Doc;
import server.Data.Invoice;
import server.Data.Line;
import server.Data.User;

public class StubServer {
	private static final Gson G = new Gson();
	/** The button ids of the detail screen and the action each one starts, in menu order (advappPostBtn for advanced posting). */
	private static final String[][] BUTTONS = {{"appNoPostBtn", "ApproveWithoutPost"}, {"appPostBtn", "ApprovePost"},
			{"releaseDocBtn", "ReleaseInvoice"}, {"rejBackDocBtn", "RejectDocument"}, {"declineDocBtn", "DeclineDocument"},
			{"attNoteBtn", "AddNotesToInv"}, {"forwardBtn", "ForwardDocument"}, {"newEmailThread", "SendMessage"},
			{"deleteDocBtn", "DeleteDocument"}};

	private final HttpServer http;
	public final Data data;

	private StubServer(HttpServer http, Data data) {
		this.http = http;
		this.data = data;
	}

	/** Loads the seed (system property "stub.data", default stubs/server-data.json) and serves it on 127.0.0.1:port. */
	public static StubServer start(int port) throws Exception {
		Data data = Data.load(Path.of(System.getProperty("stub.data", "stubs/server-data.json")));
		StubServer s = new StubServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0), data);
		s.http.createContext("/", ex -> {
			int code = 200;
			JsonObject out;
			try {
				String path = ex.getRequestURI().getPath();
				path = path.substring(path.lastIndexOf('/') + 1);
				JsonElement in = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				out = !"POST".equals(ex.getRequestMethod()) || !in.isJsonObject() ? null : s.handle(path, in.getAsJsonObject());
				if (out == null) {
					code = 404;
					out = status(false, "No endpoint " + ex.getRequestMethod() + " " + path);
				}
			} catch (Exception e) {
				code = 400;
				out = status(false, "Bad request: " + e);
			}
			byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(code, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		});
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8085);
		System.out.println("Stand-in server at " + start(port).url());
		Thread.currentThread().join();
	}

	public int port() { return http.getAddress().getPort(); }

	public String url() { return "http://127.0.0.1:" + port() + "/"; }

	public void stop() { http.stop(0); }

	/** The live state of one invoice (status, ownerId, notes, audit, lines, mails), for tests. */
	public synchronized Invoice invoice(int pkId) { return data.invoice(pkId); }

	public synchronized User user(int id) { return data.user(id); }

	synchronized JsonObject handle(String path, JsonObject rq) throws Exception {
		switch (path) {
			case "IsNaviDocUserByType": return login(rq);
			case "ForgetPassword": {
				User u = data.users.stream().filter(x -> x.uname.equalsIgnoreCase(str(rq, "Uname").trim())).findFirst().orElse(null);
				return u == null ? status(false, "Unknown user name") : status(true, "A new password has been sent to " + u.email);
			}
			case "SaveUpdateLogInUser": {
				User u = caller(rq);
				String token = str(rq, "Token");
				// a blank token is removed as done (nothing to remove), never registered
				if (u == null || token.isBlank() && !bool(rq, "IsRemove")) return status(false, u == null ? "Unknown user" : "No device token");
				u.tokens.remove(token);
				if (!bool(rq, "IsRemove")) u.tokens.add(token);
				return status(true, bool(rq, "IsRemove") ? "Device removed" : "Device registered");
			}
			case "GetApprovalInvoices": return invoices(rq);
			case "SearchNaviDocuments": return search(rq);
			case "CreateDocFrameModel": return detail(rq);
			case "CreateDocImageModel":
			case "CreateExpInvImageModel": return document(rq, path.startsWith("CreateExp"));
			case "GetNaviPostingModel": return postingModel(rq);
			case "GetNaviUsersByInv":
			case "GetNaviEmailsfromInvoice": return keyVals(rq, path.contains("Emails"));
			case "GetNaviLedgerAcc":
			case "GetNaviDimValues":
			case "GetNaviDimSuggestions":
			case "GetNaviLedgerDimSuggestions": return lookup(path, rq);
			case "ApproveWithoutPost": case "ApprovePost": case "ReleaseInvoice": case "RejectDocument": case "DeclineDocument":
			case "DeleteDocument": case "ForwardDocument": case "AddNotesToInv": case "SendMessage": case "AddNotesToInvLine":
			case "RejectDocumentLine": return act(path, rq);
			default: return null;
		}
	}

	// ---- request and reply helpers -------------------------------------------------------------

	static String str(JsonObject r, String k) {
		JsonElement e = r.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String orNull(JsonObject r, String k) { return r.has(k) && !r.get(k).isJsonNull() ? r.get(k).getAsString() : null; }

	/** The value sent for k, or the old one when k is absent or null (untouched on the client). */
	static String or(JsonObject r, String k, String old) { return orNull(r, k) == null ? old : orNull(r, k); }

	static int num(JsonObject r, String k) {
		try { return Integer.parseInt(str(r, k).trim()); } catch (NumberFormatException e) { return 0; }
	}

	static boolean bool(JsonObject r, String k) { return Boolean.parseBoolean(str(r, k)); }

	/** A reply object from key/value pairs; a null value becomes "", lists become arrays. */
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) j.add((String) kv[k], kv[k + 1] == null ? new JsonPrimitive("") : G.toJsonTree(kv[k + 1]));
		return j;
	}

	static JsonObject status(boolean ok, String msg) { return o("Status", ok, "Msg", msg); }

	static JsonObject keyVal(Object key, Object val) { return o("Key", String.valueOf(key), "Val", val); }

	/** The logged-on user: LogOnUserId, else the session of Guid, else UserId. */
	User caller(JsonObject rq) {
		User u = data.user(num(rq, "LogOnUserId"));
		Integer s = data.sessions.get(str(rq, "Guid"));
		return u != null ? u : s != null ? data.user(s) : data.user(num(rq, "UserId"));
	}

	boolean sees(User u, Invoice i) { return u != null && i != null && u.companies.contains(i.companyId); }

	boolean owns(User u, Invoice i) { return i.ownerId == u.id || u.substitutes.contains(i.ownerId); }

	/** Whether the user's rights allow the action. */
	static boolean right(User u, String action) {
		return action.equals("ApprovePost") ? u.canPost : action.equals("ReleaseInvoice") ? u.canRelease : !action.equals("DeleteDocument") || u.canDelete;
	}

	/** Whether the invoice's status (the one before "on hold" for status 5) allows the action. */
	boolean allowed(Invoice i, String action) {
		int st = i.status == 5 ? i.oldStatus : i.status;
		boolean open = i.status >= 2 && i.status <= 5;
		switch (action) {
			case "ApproveWithoutPost": return open && (st == 2 || st == 3 && data.company(i.companyId).releaseNoPost);
			case "ApprovePost": return open && (st == 2 || st == 4);
			case "ReleaseInvoice": return open && st == 3;
			case "RejectDocument": case "ForwardDocument": case "DeleteDocument": return open && (st == 2 || st == 3);
			case "DeclineDocument": return i.status == 2 || i.status == 3;
			default: return open;
		}
	}

	void log(Invoice i, String text) {
		Data.Log l = new Data.Log();
		l.time = LocalDateTime.now();
		l.text = text;
		i.audit.add(l);
	}

	// ---- login and lists -----------------------------------------------------------------------

	JsonObject login(JsonObject rq) {
		User u = data.users.stream().filter(x -> x.uname.equalsIgnoreCase(str(rq, "Uname").trim()) && x.password.equals(str(rq, "Password")))
				.findFirst().orElse(null);
		if (u == null) return status(false, "Wrong user name or password");
		String guid = UUID.randomUUID().toString();
		data.sessions.put(guid, u.id);
		return o("Status", true, "Msg", "", "UserId", u.id, "DefCompId", u.defCompId, "Guid", guid, "UserLang", u.lang, "UserName", u.name,
				"Userinit", u.initials, "ExpenseMilCompId", u.expenseCompId, "ExpenseMilUser", u.expenseCompId > 0,
				"TimeCompId", u.timeCompId, "TimeUser", u.timeCompId > 0);
	}

	JsonObject row(User u, Invoice i) {
		Company c = data.company(i.companyId);
		return o("CompID", c.id, "CompanyAlias", c.alias, "CompanyName", c.name, "Creditor", i.creditor, "CreditorAccNo", i.creditorAccNo,
				"CreditorId", i.creditorId, "Currency", c.currency, "Date", i.date + "T00:00:00", "DueDate", i.dueDate + "T00:00:00",
				"GUID", UUID.nameUUIDFromBytes(("invoice" + i.pkId).getBytes()).toString(), "InvNo", i.invNo, "InvStatus", i.status,
				"InvStatusStr", data.label(u, "s" + i.status), "NAvidOCDoCNo", i.docNo, "Owner", data.name(i.ownerId), "OwnerId", i.ownerId,
				"PKID", i.pkId, "StrDate", Data.date(u, i.date), "StrDueDate", Data.date(u, i.dueDate), "SubType", i.subType,
				"TotalStr", Data.amount(u, i.total), "TypeStr", data.label(u, "t" + i.type), "SubTypeStr", data.label(u, "st" + i.subType));
	}

	/** GetApprovalInvoices: Type 0 = the user's and their substitutes' invoices, 1 = those of UserId; CompanyId 0 = all companies. */
	JsonObject invoices(JsonObject rq) {
		User u = caller(rq);
		if (u == null) return status(false, "Unknown user");
		int who = num(rq, "UserId"), comp = num(rq, "CompanyId");
		List<Integer> owners = new ArrayList<>();
		if (num(rq, "Type") == 0) {
			owners.add(u.id);
			owners.addAll(u.substitutes);
		} else if (who == u.id || u.substitutes.contains(who)) owners.add(who);
		List<Invoice> list = data.invoices.stream().filter(i -> i.status >= 2 && i.status <= 5 && owners.contains(i.ownerId) && sees(u, i)
				&& (comp == 0 || i.companyId == comp)).collect(Collectors.toList());
		List<JsonObject> totals = IntStream.rangeClosed(2, 5).mapToObj(st -> o("InvStatus", st,
				"Count", list.stream().filter(i -> i.status == st).count(),
				"TotalStr", Data.amount(u, list.stream().filter(i -> i.status == st).mapToDouble(i -> i.total).sum()))).collect(Collectors.toList());
		List<JsonObject> companies = new ArrayList<>();
		companies.add(o("ID", 0, "Text", data.label(u, "all"), "Data", "", "HCode", 0, "Value", ""));
		u.companies.forEach(id -> companies.add(o("ID", id, "Text", data.company(id).name, "Data", "", "HCode", 0, "Value", data.company(id).alias)));
		JsonObject r = o("DefCompId", u.defCompId, "LogOnUserId", u.id, "LogOnUserName", u.name,
				"LoginUserCount", data.invoices.stream().filter(i -> i.ownerId == u.id && i.status >= 2 && i.status <= 5).count(),
				"Dept", u.dept, "EmpNo", u.empNo, "Initials", u.initials,
				"InvoiceList", list.stream().map(i -> row(u, i)).collect(Collectors.toList()), "StatusTotals", totals,
				"SubstituteUsers", u.substitutes.stream().map(id -> o("ID", id, "Text", data.name(id), "Data", "", "HCode", 0,
						"Value", data.user(id).initials)).collect(Collectors.toList()), "UserCompanies", companies);
		for (int k = 0; k < 2; k++) {
			Dim d = k < u.defDims.size() ? data.dim(u.defDims.get(k)) : null;
			Data.Header h = d == null ? null : data.company(d.companyId).headers.stream().filter(x -> x.code.equals(d.header)).findFirst().orElse(null);
			String n = k == 0 ? "" : "2";
			r.addProperty("DefDimHeader" + n, h == null ? "" : h.name);
			r.addProperty("DefDimstr" + n, d == null ? "" : d.value + " " + d.text);
			r.addProperty("ShowDefDimField" + n, d != null);
		}
		return r;
	}

	/** SearchNaviDocuments: the invoices of the company (0 = all the user's) dated within the range whose fields hold the text. */
	JsonObject search(JsonObject rq) {
		User u = caller(rq);
		int comp = num(rq, "CompanyId");
		var from = Data.parseDate(str(rq, "SrchFromDate"));
		var to = Data.parseDate(str(rq, "SrchEndDate"));
		String text = str(rq, "searchText").trim().toLowerCase();
		List<JsonObject> list = u == null ? List.of() : data.invoices.stream().filter(i -> sees(u, i) && i.status != 8 && (comp == 0 || i.companyId == comp)
				&& (from == null || !i.date.isBefore(from)) && (to == null || !i.date.isAfter(to))
				&& String.join("\n", i.invNo, i.creditor, i.creditorAccNo, String.valueOf(i.docNo), Data.amount(u, i.total), data.name(i.ownerId),
						data.company(i.companyId).name, data.label(u, "s" + i.status)).toLowerCase().contains(text))
				.map(i -> row(u, i)).collect(Collectors.toList());
		return o("InvoiceList", list);
	}

	JsonObject keyVals(JsonObject rq, boolean emails) {
		Invoice i = data.invoice(num(rq, "InvId"));
		List<JsonObject> items = new ArrayList<>();
		if (i != null && emails) {
			if (!i.creditorEmail.isEmpty()) items.add(keyVal(i.creditor, i.creditorEmail));
			i.mails.stream().map(m -> m.to).distinct().filter(m -> items.stream().noneMatch(x -> x.get("Val").getAsString().equals(m)))
					.forEach(m -> items.add(keyVal(m, m)));
		}
		if (i != null) data.users.stream().filter(x -> x.companies.contains(i.companyId) && (emails || x.id != i.ownerId))
				.forEach(x -> items.add(emails ? keyVal(x.name, x.email) : keyVal(x.id, x.name)));
		return o("ItemsList", items);
	}

	// ---- invoice detail and documents ----------------------------------------------------------

	JsonObject button(User u, Invoice i, String id) {
		Company c = data.company(i.companyId);
		boolean approve = id.contains("app"), post = approve && !id.contains("NoPost");
		return o("id", id, "Label", data.label(u, id), "HasForceComment", c.forceComment.contains(id), "HelpText", "", "HideLedgerAcc", approve && c.hideLedgerAcc,
				"IconSpan", "", "Isdisable", false, "MarkInvoice", approve && c.markInvoice, "AlreadySetMarkInvoice", i.markInvoice,
				"MarkInvLabel", data.label(u, "markInv"), "ForceAppNoPost", approve && c.forceAppNoPost && allowed(i, "ApproveWithoutPost"),
				"SetAwaitPay", post && c.awaitPay, "SetAwaitPaytxt", data.label(u, "awaitPay"),
				"IsPartialLineApr", id.startsWith("Usrpartial") || id.equals("newEmailThread") && i.partialLineApr, "IsPartialEditable", true);
	}

	/** The ids that an entry of BUTTONS stands for on the invoice: the kinds of posting its company offers, its kind of release. */
	static List<String> ids(Company c, Invoice i, String id) {
		if (id.equals("appPostBtn"))
			return i.partialLineApr ? List.of("UsrpartialappDocBtn") : !c.simplePost ? List.of("advappPostBtn") : c.advancedPost ? List.of(id, "advappPostBtn") : List.of(id);
		return List.of(!id.equals("releaseDocBtn") ? id : i.partialLineApr ? "UsrpartialrelDocBtn" : i.noPay ? "releaseNoPayDocBtn" : id);
	}

	JsonObject detail(JsonObject rq) {
		User u = caller(rq);
		Invoice i = data.invoice(num(rq, "InvId"));
		if (!sees(u, i)) return status(false, "Invoice not found");
		Company c = data.company(i.companyId);
		List<JsonObject> buttons = new ArrayList<>();
		for (String[] b : BUTTONS) if (owns(u, i) && right(u, b[1]) && allowed(i, b[1])) for (String id : ids(c, i, b[0])) buttons.add(button(u, i, id));
		List<JsonObject> menu = new ArrayList<>();
		if (!buttons.isEmpty()) menu.add(o("MainMenu", buttons.remove(0)));
		if (!buttons.isEmpty()) menu.add(o("SubMenu", buttons));
		Doc doc = data.docs.get(i.docId);
		return o("Approver", i.approver, "Apr2", "", "AttFiles", i.attachments.stream().map(a -> o("AttID", a.key, "FileName", a.val)).collect(Collectors.toList()),
				"AuditTrack", "", "Auditmodel", o("LoggerList", i.audit.stream().map(l -> o("LogDate", Data.time(u, l.time), "LogDesc", l.text)).collect(Collectors.toList())),
				"AttNotes", i.notes.stream().map(n -> o("Name", n.name, "Date", Data.time(u, n.time), "Text", n.text)).collect(Collectors.toList()),
				"CanLinkCrNote", false, "CntrctRemOff", false, "Comments", i.comments, "CompID", c.id, "CompName", c.name, "CustomAttLink", "",
				"PostingDate", Data.date(u, i.postingDate), "DueDate", Data.date(u, i.dueDate), "DecimalCount", 2,
				"Distribution", i.lines.stream().map(l -> l.ledger).filter(x -> !x.isEmpty()).distinct().collect(Collectors.joining(", ")),
				"ExternalMsgId", "", "FileType", doc == null ? 0 : doc.html.isEmpty() ? 1 : 2, "HasOriginalPdf", false,
				"InvMessage", i.message, "InvMessageUserName", i.messageUser, "InvMessageDateTime", Data.time(u, i.messageTime),
				"InvPayInfoMatched", false, "InvTotal", Data.amount(u, i.total), "ReducitonAmt", i.reduction == null ? "" : Data.amount(u, i.reduction),
				"IsSimple", c.simplePost, "LogoUrl", "", "Status", i.status, "StrStatus", data.label(u, "s" + i.status),
				"ShowPost", !i.lines.isEmpty(), "ShowPostLabel", data.label(u, c.simplePost ? "simple" : "advanced"), "Menue", menu,
				"MessageThreadList", "", "ModelType", "", "No", i.docNo, "OldInvStatus", i.oldStatus, "Owner", data.name(i.ownerId),
				"OwnerId", i.ownerId, "PaymentStatus", "", "PkID", i.pkId, "PostBy", i.postBy,
				"PostingInfo", i.lines.stream().map(l -> keyVal(l.ledger, Data.amount(u, l.amount))).collect(Collectors.toList()),
				"ReceivingDate", Data.date(u, i.receivedDate), "Releaser", i.releaser, "Releaser2", "", "Releaser3", "",
				"SavedAsPO", false, "SavedPosting", !i.postBy.isEmpty(), "Show2ndApr", false, "ShowInvPayInfo", false, "ShowPostPO", false,
				"ShowPostingInfo", !i.lines.isEmpty(), "Subject", "", "Tax", "", "TrvlNo", "", "Uts", "", "VendText", "", "VendorID", i.creditorId,
				"invoiceCustomer", false, "invoiceCustomerVal", "", "invoiceLineCustomer", false, "showCntrctRemOff", false, "showCustomAtt", false,
				"showVendText", false, "subTotal", Data.amount(u, i.lines.stream().mapToDouble(l -> l.amount).sum()));
	}

	/** The pages of an invoice's document, or of a line's receipt (ReceiptId), as JPEG byte values 0-255 or HTML. */
	JsonObject document(JsonObject rq, boolean receipt) throws IOException {
		Invoice i = data.invoice(num(rq, "InvId"));
		int id = num(rq, "ReceiptId");
		Doc doc = !sees(caller(rq), i) ? null : !receipt ? data.docs.get(i.docId)
				: i.lines.stream().anyMatch(l -> l.receiptId == id || l.receipt2Id == id) ? data.docs.get(id) : null;
		JsonArray pages = new JsonArray();
		for (String p : doc == null ? List.<String>of() : doc.pages) {
			JsonArray bytes = new JsonArray();
			for (byte b : Files.readAllBytes(data.dir.resolve("pages").resolve(p))) bytes.add(b & 0xFF);
			pages.add(bytes);
		}
		return o("FileType", doc == null ? 0 : doc.html.isEmpty() ? 1 : 2, "HasOriginalPdf", false, "Html", doc == null ? "" : doc.html,
				"jpeg_ImageList", pages);
	}

	// ---- posting model and lookups -------------------------------------------------------------

	JsonObject postingModel(JsonObject rq) {
		User u = caller(rq);
		Invoice i = data.invoice(num(rq, "InvId"));
		if (!sees(u, i)) return o("ErrorMsg", "Invoice not found");
		Company c = data.company(i.companyId);
		List<JsonObject> lines = i.lines.stream().map(l -> o("DimList", l.dims.entrySet().stream().map(e -> {
					Dim d = data.dim(e.getValue());
					return o("Headercode", e.getKey(), "DefDimIdVal", d.id, "DefDimVal", d.value, "DefDimText", d.text);
				}).collect(Collectors.toList()),
				"suggLineText", l.text, "LineTotal", Data.amount(u, l.amount), "LineDate", Data.date(u, l.date), "suggLedger", l.ledger,
				"suggVAT", l.vat, "suggItemsVAT", l.itemVat, "LineMarkingValue", l.marking, "App1ID", l.app1, "App2ID", l.app2, "App3ID", l.app3,
				"App4ID", l.app4, "ExpNotes", l.notes, "ReceiptName", doc(l.receiptId), "ReceiptId", l.receiptId, "Receipt2Name", doc(l.receipt2Id),
				"Receipt2Id", l.receipt2Id, "id", l.id)).collect(Collectors.toList());
		return o("ErrorMsg", "", "InvId", i.pkId, "PostingLines", lines,
				"DimModel", c.headers.stream().map(h -> o("Headercode", h.code, "Text", h.name, "Code", h.code, "ParentHeadercode", h.parent,
						"IsMandatory", h.mandatory)).collect(Collectors.toList()),
				"AppVATModel", c.vat.stream().map(v -> keyVal(v.key, v.val)).collect(Collectors.toList()),
				"AppItemsVATModel", c.itemsVat.stream().map(v -> keyVal(v.key, v.val)).collect(Collectors.toList()),
				"LineMarkingList", IntStream.range(0, 3).mapToObj(k -> keyVal(k, data.label(u, "mark" + k))).collect(Collectors.toList()),
				"AproverList", data.users.stream().filter(x -> x.companies.contains(c.id)).map(x -> keyVal(x.id, x.name)).collect(Collectors.toList()),
				"IsLedger_DimHdr_3n4_Combine_Allow", c.combineDims34, "CustomLineInvMark", c.customLineInvMark, "Lbl_LineInvMark", data.label(u, "Lbl_LineInvMark"),
				"Lbl_Ledger", data.label(u, "Lbl_Ledger"), "Lbl_ItemsVAT", data.label(u, "Lbl_ItemsVAT"), "Lbl_VAT", data.label(u, "Lbl_VAT"),
				"LineInvMark", c.markInvoice, "showLedger", !bool(rq, "DimSuggOnly"), "showItemsVat", !c.itemsVat.isEmpty(),
				"Lbl_contraLedger", data.label(u, "Lbl_contraLedger"), "ContraLedger", c.contraLedger,
				"showApp1", true, "showApp2", c.approvers > 1, "showApp3", c.approvers > 2, "showApp4", c.approvers > 3,
				"Lbl_App1", data.label(u, "Lbl_App1"), "Lbl_App2", data.label(u, "Lbl_App2"), "Lbl_App3", data.label(u, "Lbl_App3"),
				"Lbl_App4", data.label(u, "Lbl_App4"));
	}

	String doc(int id) { return data.docs.containsKey(id) ? data.docs.get(id).name : ""; }

	static JsonObject dimRow(int id, String hCode, String text, String value, String type, String ledger, String vat, String vat2) {
		return o("Blocked", false, "BookingRest", "", "BookingRow", 0, "Data", value, "ExcHoursCalc", "", "ExcepTot", 0, "HCode", hCode, "ID", id,
				"RefreshVat", !vat.isEmpty(), "SuggestedLedgerAcc", ledger, "SuggestedOnly", false, "SuggestedType", type, "Text", text,
				"Value", value, "suggvatcode", vat, "suggvatcode2", vat2);
	}

	static JsonObject dimRow(Dim d, String type) {
		JsonObject row = dimRow(d.id, d.header, d.text, d.value, type, d.ledger, d.vat, d.itemVat);
		row.addProperty("SuggestedOnly", type.equals("dim") && d.suggestedOnly);
		return row;
	}

	static boolean has(String text, String... fields) {
		return text.isBlank() || String.join("\n", fields).toLowerCase().contains(text.trim().toLowerCase());
	}

	/** The four lookups of the posting lines: accounts, dimension values under a parent, and stored suggestions. */
	JsonObject lookup(String path, JsonObject rq) {
		Invoice i = data.invoice(num(rq, "InvId"));
		List<JsonObject> rows = new ArrayList<>(), enable = new ArrayList<>();
		if (!sees(caller(rq), i)) return o("DimList", rows);
		Company c = data.company(i.companyId);
		String text = str(rq, "searchText");
		Account acc = data.accounts.stream().filter(a -> a.companyId == c.id && a.no.equals(str(rq, "LedgerAcc"))).findFirst().orElse(null);
		if (path.equals("GetNaviLedgerAcc")) {
			data.accounts.stream().filter(a -> a.companyId == c.id && has(text, a.no, a.name))
					.forEach(a -> rows.add(dimRow(a.id, "", a.no + " " + a.name, a.no, "", "", a.vat, a.itemVat)));
		} else if (path.equals("GetNaviDimValues")) {
			String header = str(rq, "DimHeader");
			int parent = num(rq, "PDimId");
			if (acc == null || !acc.disable.contains(header)) data.dims.stream().filter(d -> d.companyId == c.id && d.header.equals(header)
					&& (parent <= 0 || d.parentId == parent) && has(text, d.value, d.text)).forEach(d -> rows.add(dimRow(d, "")));
		} else if (path.equals("GetNaviDimSuggestions")) {
			Dim d = data.dim(num(rq, "SelDimId"));
			if (d != null) {
				d.sugg.forEach(s -> rows.add(dimRow(data.dim(s), "dim")));
				if (!d.vat.isEmpty()) rows.add(dimRow(d.id, d.header, d.text, d.value, "vat", "", d.vat, d.itemVat));
				if (!d.ledger.isEmpty()) rows.add(dimRow(d.id, d.header, d.text, d.value, "acc", d.ledger, "", ""));
			}
		} else if (acc != null) {
			acc.sugg.forEach(s -> rows.add(dimRow(data.dim(s), "dim")));
			if (!acc.vat.isEmpty()) rows.add(dimRow(acc.id, "", acc.name, acc.no, "vat", "", acc.vat, acc.itemVat));
			// a header that a suggested-only suggestion sets stays as that suggestion left it
			c.headers.stream().filter(h -> acc.sugg.stream().map(data::dim).noneMatch(d -> d.suggestedOnly && d.header.equals(h.code)))
					.forEach(h -> enable.add(o("Headercode", h.code, "SetDisable", acc.disable.contains(h.code), "ValueAllow", !acc.disable.contains(h.code))));
		}
		return o("DimList", rows, "EnableDisableList", enable);
	}

	// ---- actions -------------------------------------------------------------------------------

	/** The actions on an invoice or one of its lines; refused unless the invoice is the caller's (or substituted) and its status allows it. */
	JsonObject act(String action, JsonObject rq) {
		User u = caller(rq);
		Invoice i = data.invoice(num(rq, "InvId"));
		if (u == null || !sees(u, i)) return status(false, "Invoice not found");
		if (!owns(u, i)) return status(false, "Invoice " + i.invNo + " is with " + data.name(i.ownerId) + ", not with " + u.name);
		if (!right(u, action)) return status(false, u.name + " has no right to " + action);
		if (!allowed(i, action))
			return status(false, action + " is not possible for invoice " + i.invNo + " in status " + data.label(u, "s" + i.status));
		String comment = str(rq, "Comments").trim(), by = " by " + u.name + (comment.isEmpty() ? "" : ": " + comment);
		int st = i.status == 5 ? i.oldStatus : i.status;
		switch (action) {
			case "ApproveWithoutPost":
				i.markInvoice = bool(rq, "MarkInvoice");
				if (st == 3) return release(u, i, "Released without posting" + by);
				toRelease(u, i);
				log(i, "Approved without posting" + by);
				return status(true, "Invoice " + i.invNo + " approved");
			case "ApprovePost": {
				String error = post(u, i, rq);
				if (error != null) return status(false, error);
				i.markInvoice = bool(rq, "MarkInvoice");
				i.awaitPay = bool(rq, "SetAwaitPay");
				if (st == 2) toRelease(u, i);
				else {
					i.status = 6;
					i.postBy = u.name;
				}
				log(i, (st == 2 ? "Approved with posting" : "Posted") + (i.awaitPay ? ", awaiting payment," : "") + by);
				return status(true, "Invoice " + i.invNo + (st == 2 ? " approved" : " posted"));
			}
			case "ReleaseInvoice":
				// a partial release releases the lines that are not on hold
				return release(u, i, (!bool(rq, "IsPartialLineApr") ? i.noPay ? "Released without payment" : "Released"
						: "Released lines " + IntStream.range(0, i.lines.size()).filter(k -> !i.lines.get(k).onHold).mapToObj(k -> String.valueOf(k + 1))
						.collect(Collectors.joining(", "))) + by);
			case "RejectDocument":
				i.status = i.prevOwnerId > 0 ? 2 : 7;
				if (i.prevOwnerId > 0) i.ownerId = i.prevOwnerId;
				i.prevOwnerId = 0;
				i.comments = comment;
				log(i, "Rejected back" + by + (i.status == 2 ? " (to " + data.name(i.ownerId) + ")" : ""));
				return status(true, "Invoice " + i.invNo + " rejected");
			case "DeclineDocument":
				try {
					i.reduction = Data.parseAmount(u, str(rq, "ReductionAmt"));
				} catch (NumberFormatException e) {
					return status(false, "The amount " + str(rq, "ReductionAmt") + " is not a number");
				}
				i.oldStatus = i.status;
				i.status = 5;
				i.message = comment;
				i.messageUser = u.name;
				i.messageTime = LocalDateTime.now();
				log(i, "Put on hold" + by);
				return status(true, "Invoice " + i.invNo + " is on hold");
			case "DeleteDocument":
				i.status = 8;
				log(i, "Deleted" + by);
				return status(true, "Invoice " + i.invNo + " deleted");
			case "ForwardDocument": {
				User to = data.user(num(rq, "ForwardUserId"));
				if (to == null || !to.companies.contains(i.companyId) || to.id == i.ownerId) return status(false, "Choose another user to forward to");
				i.prevOwnerId = i.ownerId;
				i.ownerId = to.id;
				log(i, "Forwarded to " + to.name + by);
				return status(true, "Invoice " + i.invNo + " forwarded to " + to.name);
			}
			case "AddNotesToInv": {
				if (comment.isEmpty()) return status(false, "Write a note");
				Data.Note n = new Data.Note();
				n.name = u.name;
				n.time = LocalDateTime.now();
				n.text = comment;
				i.notes.add(n);
				log(i, "Note added" + by);
				return status(true, "Note added to invoice " + i.invNo);
			}
			case "SendMessage": {
				Data.Mail m = new Data.Mail();
				m.from = u.email;
				m.to = str(rq, "Email").trim();
				m.subject = str(rq, "Subject");
				m.message = str(rq, "Message");
				m.partialLineApr = bool(rq, "IsPartialLineApr");
				if (m.to.isEmpty() || m.subject.isBlank() || m.message.isBlank()) return status(false, "E-mail, subject and message are needed");
				i.mails.add(m);
				log(i, "E-mail sent to " + m.to + " by " + u.name + ": " + m.subject);
				return status(true, "E-mail sent to " + m.to);
			}
			default: { // AddNotesToInvLine, RejectDocumentLine
				Line l = i.lines.stream().filter(x -> x.id == num(rq, "InvLineId")).findFirst().orElse(null);
				if (l == null || comment.isEmpty()) return status(false, l == null ? "No such line" : "Write a comment");
				int no = i.lines.indexOf(l) + 1;
				l.notes = (l.notes.isEmpty() ? "" : l.notes + "\n") + u.name + ": " + comment;
				l.onHold |= action.equals("RejectDocumentLine");
				log(i, (action.equals("RejectDocumentLine") ? "Line " + no + " put on hold" : "Note added to line " + no) + by);
				return status(true, action.equals("RejectDocumentLine") ? "Line " + no + " is on hold" : "Note added to line " + no);
			}
		}
	}

	/** Release moves the invoice on to status 4 (awaiting posting). */
	JsonObject release(User u, Invoice i, String text) {
		i.status = 4;
		i.releaser = u.name;
		log(i, text);
		return status(true, "Invoice " + i.invNo + " released");
	}

	/** Approval moves the invoice to its company's releaser in status 3 (release). */
	void toRelease(User u, Invoice i) {
		i.approver = u.name;
		i.prevOwnerId = i.ownerId;
		i.ownerId = data.company(i.companyId).releaserId;
		i.status = 3;
		i.oldStatus = 0;
		i.message = "";
	}

	/** Stores the posted lines (id 0 = new; lines left out are deleted) and dates; null, or why they were refused. */
	String post(User u, Invoice i, JsonObject rq) {
		List<Line> lines = new ArrayList<>();
		List<Runnable> edits = new ArrayList<>();
		double sum = 0;
		int[] next = {data.invoices.stream().flatMap(x -> x.lines.stream()).mapToInt(x -> x.id).max().orElse(0)};
		try {
			if (!rq.has("PostingLines") || !rq.get("PostingLines").isJsonArray()) {
				lines.addAll(i.lines);
				sum = i.lines.stream().mapToDouble(l -> l.amount).sum();
			} else for (JsonElement e : rq.getAsJsonArray("PostingLines")) {
				JsonObject p = e.getAsJsonObject();
				Line l = i.lines.stream().filter(x -> x.id == num(p, "id") && x.id > 0).findFirst().orElse(new Line());
				Double amount = Data.parseAmount(u, orNull(p, "LineTotal"));
				String date = orNull(p, "LineDate");
				var lineDate = date == null || date.isBlank() ? l.date : Data.parseDate(date);
				sum += amount != null ? amount : l.amount;
				lines.add(l);
				edits.add(() -> {
					if (l.id == 0) l.id = ++next[0];
					if (amount != null) l.amount = amount;
					l.date = lineDate;
					String s = orNull(p, "DimStr");
					if (s != null) for (String part : s.split(",")) {
						String[] kv = part.split("=", 2);
						if (kv.length < 2) continue;
						String code = kv[0].trim(), value = kv[1].replaceAll("[{}]", "").trim();
						data.dims.stream().filter(d -> d.companyId == i.companyId && d.header.equals(code) && d.value.equals(value))
								.findFirst().ifPresentOrElse(d -> l.dims.put(code, d.id), () -> l.dims.remove(code));
					}
					l.ledger = or(p, "LedgerAcc", l.ledger);
					l.contra = or(p, "AccuralLedgerAcc", l.contra);
					l.vat = or(p, "VAT", l.vat);
					l.itemVat = or(p, "ItemVAT", l.itemVat);
					l.text = or(p, "LineNotes", l.text);
					l.marking = or(p, "LineMarkingValue", l.marking);
					l.app1 = or(p, "App1ID", l.app1);
					l.app2 = or(p, "App2ID", l.app2);
					l.app3 = or(p, "App3ID", l.app3);
					l.app4 = or(p, "App4ID", l.app4);
				});
			}
			if (lines.isEmpty() && !i.lines.isEmpty()) return "There are no posting lines";
			if (!bool(rq, "IsPartialLineApr") && !bool(rq, "IsSimplePost") && !lines.isEmpty() && Math.abs(sum - i.total) > 0.005)
				return "The lines add up to " + Data.amount(u, sum) + ", not to the invoice total " + Data.amount(u, i.total);
			var posting = Data.parseDate(str(rq, "InvPostingDate"));
			var due = Data.parseDate(str(rq, "InvDueDate"));
			edits.forEach(Runnable::run);
			i.lines = lines;
			if (posting != null) i.postingDate = posting;
			if (due != null) i.dueDate = due;
			return null;
		} catch (RuntimeException e) {
			return "The posting could not be read: " + e.getMessage();
		}
	}
}
