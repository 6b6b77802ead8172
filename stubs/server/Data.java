/*
 * Stand-in for the company's server (test and demo use only): the in-memory state of StubServer,
 * loaded from the seed file stubs/server-data.json (system property "stub.data"), with the number
 * and date formats of the app. Dates in the seed may be day offsets from today (e.g. -20).
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Data {
	public List<User> users = new ArrayList<>();
	public List<Company> companies = new ArrayList<>();
	public List<Invoice> invoices = new ArrayList<>();
	public List<Dim> dims = new ArrayList<>();
	public List<Account> accounts = new ArrayList<>();
	public Map<Integer, Doc> docs = new HashMap<>();
	/** Texts by language ("da", "en") and key: status names, types, button and ledger labels. */
	public Map<String, Map<String, String>> labels = new HashMap<>();
	public transient Map<String, Integer> sessions = new HashMap<>();
	public transient Path dir;

	public static class User {
		public int id, defCompId, expenseCompId, timeCompId;
		public String uname, password, name, initials, lang, email, dept = "", empNo = "";
		public boolean canPost, canRelease, canDelete;
		public List<Integer> companies = new ArrayList<>(), substitutes = new ArrayList<>(), defDims = new ArrayList<>();
		public List<String> tokens = new ArrayList<>();
		public boolean danish() { return "da-DK".equalsIgnoreCase(lang); }
	}

	public static class Company {
		public int id, releaserId;
		public String name, alias, currency;
		public boolean simplePost, markInvoice, contraLedger;
		/** How many approver fields (1 to 4) the posting lines show. */
		public int approvers = 1;
		public List<Header> headers = new ArrayList<>();
		public List<KeyVal> vat = new ArrayList<>(), itemsVat = new ArrayList<>();
		/** The detail screen's button ids that ask for a comment first. */
		public List<String> forceComment = new ArrayList<>();
		/** Advanced posting offered beside simple posting (both approve-with-posting buttons). */
		public boolean advancedPost;
		/** The approve buttons hide the ledger account (HideLedgerAcc; the ledger then gets dimension suggestions only). */
		public boolean hideLedgerAcc;
		/** The approve buttons force approval without posting where that is possible (ForceAppNoPost). */
		public boolean forceAppNoPost;
		/** The approve-with-posting buttons offer to await payment (SetAwaitPay). */
		public boolean awaitPay;
		/** Approval without posting is offered while releasing too (status 3). */
		public boolean releaseNoPost;
		/** Dimension headers 3 and 4 may be set beside a ledger account (IsLedger_DimHdr_3n4_Combine_Allow). */
		public boolean combineDims34;
		/** The posting lines' marking is asked for on every line (CustomLineInvMark). */
		public boolean customLineInvMark;
	}

	public static class Header { public String code, name, parent = ""; public boolean mandatory; }

	public static class KeyVal { public String key, val; }

	public static class Dim {
		public int id, companyId, parentId;
		public String header, value, text, ledger = "", vat = "", itemVat = "";
		public List<Integer> sugg = new ArrayList<>();
		/** Where it is suggested, it is set and may not be changed (SuggestedOnly). */
		public boolean suggestedOnly;
	}

	public static class Account {
		public int id, companyId;
		public String no, name, vat = "", itemVat = "";
		public List<Integer> sugg = new ArrayList<>();
		public List<String> disable = new ArrayList<>();
	}

	public static class Doc { public String name = "", html = ""; public List<String> pages = new ArrayList<>(); }

	public static class Invoice {
		public int pkId, companyId, docNo, creditorId, type = 1, subType, status, oldStatus, ownerId, prevOwnerId, docId;
		public String invNo, creditor, creditorAccNo, creditorEmail = "", comments = "";
		public double total;
		public Double reduction;
		public LocalDate date, dueDate, postingDate, receivedDate;
		public String approver = "", releaser = "", postBy = "", message = "", messageUser = "";
		public LocalDateTime messageTime;
		public boolean markInvoice, awaitPay;
		/** Whether its lines are approved one by one (the detail screen offers UsrpartialappDocBtn). */
		public boolean partialLineApr;
		/** Whether its release is the one without payment (the detail screen offers releaseNoPayDocBtn). */
		public boolean noPay;
		public List<KeyVal> attachments = new ArrayList<>();
		public List<Note> notes = new ArrayList<>();
		public List<Log> audit = new ArrayList<>();
		public List<Line> lines = new ArrayList<>();
		public List<Mail> mails = new ArrayList<>();
	}

	public static class Line {
		public int id, receiptId, receipt2Id;
		public double amount;
		public LocalDate date;
		public String text = "", ledger = "", contra = "", vat = "", itemVat = "", marking = "0", notes = "";
		public String app1 = "", app2 = "", app3 = "", app4 = "";
		public boolean onHold;
		/** Dimension value id by header code. */
		public Map<String, Integer> dims = new HashMap<>();
	}

	public static class Note { public String name, text; public LocalDateTime time; }

	public static class Log { public LocalDateTime time; public String text; }

	public static class Mail { public String from, to, subject, message; public boolean partialLineApr; }

	public static Data load(Path file) throws Exception {
		LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
		Data d = new GsonBuilder()
				.registerTypeAdapter(LocalDate.class, (JsonDeserializer<LocalDate>) (j, t, c) -> j.getAsJsonPrimitive().isNumber()
						? now.toLocalDate().plusDays(j.getAsInt()) : LocalDate.parse(j.getAsString()))
				.registerTypeAdapter(LocalDateTime.class, (JsonDeserializer<LocalDateTime>) (j, t, c) -> j.getAsJsonPrimitive().isNumber()
						? now.plusDays(j.getAsInt()).withHour(9) : LocalDateTime.parse(j.getAsString()))
				.create().fromJson(Files.readString(file), Data.class);
		d.dir = file.toAbsolutePath().getParent();
		return d;
	}

	public User user(int id) { return users.stream().filter(u -> u.id == id).findFirst().orElse(null); }

	public Company company(int id) { return companies.stream().filter(c -> c.id == id).findFirst().orElse(null); }

	public Invoice invoice(int pkId) { return invoices.stream().filter(i -> i.pkId == pkId).findFirst().orElse(null); }

	public Dim dim(int id) { return dims.stream().filter(x -> x.id == id).findFirst().orElse(null); }

	public String name(int userId) { User u = user(userId); return u == null ? "" : u.name; }

	public String label(User u, String key) {
		Map<String, String> m = labels.get(u != null && u.danish() ? "da" : "en");
		return m != null && m.containsKey(key) ? m.get(key) : key;
	}

	/** An amount as the app's AppUtils.formatAmount writes it: pattern "#,###.##", two decimals. */
	public static String amount(User u, double v) {
		DecimalFormat f = new DecimalFormat("#,###.##", DecimalFormatSymbols.getInstance(u.danish() ? new Locale("da", "DK") : Locale.US));
		f.setMinimumFractionDigits(2);
		f.setMaximumFractionDigits(2);
		return f.format(v);
	}

	/** An amount typed in the user's number format; null for a blank text. */
	public static Double parseAmount(User u, String s) {
		if (s == null || s.isBlank()) return null;
		s = u.danish() ? s.replace(".", "").replace(",", ".") : s.replace(",", "");
		return Double.valueOf(s.trim());
	}

	public static String date(User u, LocalDate d) {
		return d == null ? "" : d.format(DateTimeFormatter.ofPattern(u.danish() ? "dd-MM-yyyy" : "MM/dd/yyyy"));
	}

	public static String time(User u, LocalDateTime t) {
		return t == null ? "" : t.format(DateTimeFormatter.ofPattern(u.danish() ? "dd-MM-yyyy HH:mm" : "MM/dd/yyyy HH:mm"));
	}

	/** A date as the app sends it: dd-MM-yyyy or MM/dd/yyyy by its separator; null when blank. */
	public static LocalDate parseDate(String s) {
		if (s == null || s.isBlank()) return null;
		return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(s.contains("/") ? "MM/dd/yyyy" : "dd-MM-yyyy"));
	}
}
