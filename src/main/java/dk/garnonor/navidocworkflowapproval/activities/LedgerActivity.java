/*
 * Shows one invoice's posting lines in a horizontal pager, lets the user edit the posting and due
 * dates and the lines, and sends the result to the server for approval or release. onCreate copies
 * the intent extras into fields. initViews then binds the views, wires the controls for read-only
 * (showPost) or edit mode, and calls loadLedger. The posting-model reply reaches ReplyHandler,
 * which builds a PostingLinesAdapter over the returned lines. The adapter reports totals,
 * deletions and reloads back through adapterListener. The post button gathers the adapter's
 * per-line maps into JSON and sends approvePost, whose reply returns to ReplyHandler as "On Data
 * Sent" or "OnFailure".
 */
package dk.garnonor.navidocworkflowapproval.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dk.garnonor.navidocworkflowapproval.R;
import dk.garnonor.navidocworkflowapproval.custom.KeyBoards.NumericKeyboard;

import app.invoice.ui.controls.PostingLinesAdapter;
import app.invoice.ApiClient;
import app.invoice.model.Invoice;
import app.invoice.model.approval.ApprovalButton;
import app.workflow.model.DimensionRow;
import app.workflow.model.PostingLine;
import app.workflow.model.WorkflowSettings;
import app.ui.listeners.LedgerAlertListener;
import app.ui.listeners.LedgerPostingDateClearListener;
import app.ui.listeners.LedgerDueDateClearListener;
import app.ui.listeners.LedgerPageChangeListener;
import app.ui.listeners.LedgerNotesListener;
import app.ui.listeners.LocaleActivity;
import app.dialog.AlertDialogManager;
import app.dialog.DialogManager;
import app.logging.ErrorReporter;
import app.logging.MessageLogger;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.util.AppState;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.NetworkChecker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LedgerActivity extends LocaleActivity implements View.OnTouchListener
{
	/**
	 * dataSent is handed back to the caller when the screen closes; replies and the adapter's
	 * backPressed event set it. marked and setAwaitPay come from the intent and are only forwarded
	 * in the post request. showPost selects the read-only mode.
	 */
	public boolean dataSent, marked, setAwaitPay, showPost;
	/**
	 * attNotes decides whether the notes button starts selected, and forcedComment is sent as
	 * Comments. postingDate is the raw intent string shown in the posting date field.
	 */
	public String approveReleaseWithoutPosting, attNotes = "", forcedComment = "", notesDefault = "", showPostLabel, postingDate;
	public DatePickerDialog postingDatePicker, dueDatePicker;
	public ApprovalButton menuButtonData, notesButtonData;
	public RelativeLayout lineTotalLayout = null;
	public TextView lineTotalAmountText, postingDateText, dueDateText;
	public LinearLayout lineTotalData;
	/**
	 * Both calendars start at the current time. initViews overwrites them from the date strings,
	 * and the picker listeners update them, so each picker opens on the date last shown.
	 */
	public final Calendar postingCalendar = Calendar.getInstance();
	public final Calendar dueCalendar = Calendar.getInstance();
	public ImageView backButton, postButton, notesButton, awaitsButton, forwardButton, emailButton;
	public TextView titleText, totalAmountText, currencyTotalText, currencyText, totalLinesText;
	public ViewPager2 postingPager;
	public Button addLineButton;
	public ProgressBar progressBar;
	public NumericKeyboard keyboard;
	public WorkflowSettings postingData;
	public PostingLinesAdapter postingAdapter;
	/**
	 * A single final instance lets each reload unregister exactly the callback it registered
	 * before.
	 */
	public final LedgerPageChangeListener pageChangeListener = new LedgerPageChangeListener(this);
	public Invoice invoice;
	/**
	 * Rebuilt on every post; stays null when the adapter holds no dimension entries.
	 */
	public Map<PostingLine, String> dimStrings = null;
	/**
	 * Read from the "PartialStatus" extra (default 0) and sent with the post. loadLedger sends
	 * invoice.invStatus instead, through a local variable of the same name.
	 */
	public int partialStatus;

	public static final int DEFAULT_VALUE = 0;


	/**
	 * Reacts to press of the "Back" button
	 */
	@Override
	public void onBackPressed()
	{
		// While the numeric keyboard is open, back only closes it and the activity stays.
		if ((keyboard != null) && (keyboard.getVisibility() == View.VISIBLE))
		{
			keyboard.dismiss();
		}
		else
		{
			// The caller always receives RESULT_OK, with dataSent under "On Data Sent" telling
			// whether a reply arrived.
			final Intent intentData = new Intent();
			intentData.putExtra("On Data Sent", dataSent);
			setResult(RESULT_OK, intentData);
			finish();
		}
	}


	/**
	 * Hides the loading indicators and resets the progress overlay
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Hides the loader managed by app.util.LoadingDialog, then separately dismisses the static
		// dialog kept in app.ui.dialog.LoadingDialog.
		LoadingDialog.hideLoading(activity);
		final Dialog current = app.ui.dialog.LoadingDialog.dialog;
		if (current != null)
		{
			if (current.isShowing())
			{
				app.ui.dialog.LoadingDialog.dialog.dismiss();
			}
			app.ui.dialog.LoadingDialog.dialog.dismissCurrent();
		}
		// The static field afterwards holds a fresh dialog for this activity instead of the
		// dismissed one.
		app.ui.dialog.LoadingDialog.dialog = new app.ui.dialog.LoadingDialog(activity);
		app.ui.dialog.LoadingDialog.dialog.dismissCurrent();
		progressBar.setVisibility(View.GONE);
	}


	@Override
	public void onResume()
	{
		super.onResume();
		// Records this screen as AppUtils' current activity each time it returns to the
		// foreground.
		AppUtils.currentActivity = activity;
		AppUtils.keepSoftInputHidden(activity);
	}


	/**
	 * Initializes the Views
	 */
	public final void initViews()
	{
		backButton = findViewById(R.id.back_button_ledger);
		titleText = findViewById(R.id.title_ledger);
		postButton = findViewById(R.id.post_image);
		notesButton = findViewById(R.id.notes_btn);
		awaitsButton = findViewById(R.id.awaits);
		forwardButton = findViewById(R.id.forward);
		emailButton = findViewById(R.id.email);
		keyboard = findViewById(R.id.keyboard);
		// Of these four buttons, only notes is enabled again below, and only when notesButtonData
		// was passed.
		awaitsButton.setEnabled(false);
		forwardButton.setEnabled(false);
		emailButton.setEnabled(false);
		notesButton.setEnabled(false);
		progressBar = findViewById(R.id.progress_circular);
		totalAmountText = findViewById(R.id.total_amount_value);
		currencyTotalText = findViewById(R.id.currency_text_total);
		// invoice must already be set from the intent, because its currency is read here.
		currencyTotalText.setText(invoice.currency);
		lineTotalLayout = findViewById(R.id.line_total_amount_rl);
		lineTotalData = findViewById(R.id.line_total_amount_data);
		lineTotalAmountText = findViewById(R.id.line_total_amount_value);
		currencyText = findViewById(R.id.currency_text);
		currencyText.setText(invoice.currency);
		postingDateText = findViewById(R.id.posting_date_value);
		dueDateText = findViewById(R.id.due_date_value);
		totalLinesText = findViewById(R.id.total_lines);
		addLineButton = findViewById(R.id.add_line_btn);
		backButton.setOnClickListener(clickListener);
		postButton.setSelected(false);
		postingPager = findViewById(R.id.postings_lines);

		// A null or empty posting date leaves postingCalendar at today, and the field stays empty
		// so markDateErrors flags it at posting time.
		if (postingDate != null && !postingDate.isEmpty())
		{
			postingCalendar.setTime(AppUtils.parseDate(postingDate));
		}
		postingDateText.setText(postingDate);

		// An empty due date likewise keeps dueCalendar at today and leaves the field empty for
		// markDateErrors to catch.
		if (!invoice.strDueDate.isEmpty())
		{
			dueCalendar.setTime(AppUtils.parseDate(invoice.strDueDate));
		}
		dueDateText.setText(invoice.strDueDate);
		// Both totals start as the same invoice total string, so the amount check passes until the
		// adapter reports line totals that differ.
		totalAmountText.setText(invoice.getTotalStr());
		lineTotalAmountText.setText(invoice.getTotalStr());
		DigitsKeyListener.getInstance("");
		// Read-only mode titles the screen with showPostLabel and hides the whole button bar; edit
		// mode needs menuButtonData for its label and flags.
		if (showPost)
		{
			titleText.setText(getString(R.string.ledger) + " (" + showPostLabel + ")");
			findViewById(R.id.buttons).setVisibility(View.GONE);
		}
		else
		{
			titleText.setText(menuButtonData.label);
			findViewById(R.id.buttons).setVisibility(View.VISIBLE);
			awaitsButton.setVisibility(View.VISIBLE);
			notesButton.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
			emailButton.setVisibility(View.VISIBLE);
			if (notesButtonData != null)
			{
				notesButton.setEnabled(true);
				notesButton.setOnClickListener(clickListener);
				// Selected state marks that non-blank notes already exist.
				notesButton.setSelected(attNotes != null && !attNotes.trim().isEmpty());
			}
			postButton.setVisibility(View.VISIBLE);
			postButton.setOnClickListener(clickListener);
			// With partial line approval the date fields get no click listener, so neither date
			// can be changed.
			if (!menuButtonData.partialLineApr)
			{
				postingDateText.setOnClickListener(clickListener);
				dueDateText.setOnClickListener(clickListener);
			}
			// The line-total row appears only when the button is neither simple post nor partial
			// line approval, and the "totals" event updates it only while it is visible.
			if (!menuButtonData.isSimplePost)
			{
				if (!menuButtonData.partialLineApr)
				{
					lineTotalLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// Runs after every view is bound, because the reply handler writes to these views.
		loadLedger();
	}


	/**
	 * Calls the API to load the ledger lines
	 */
	public final void loadLedger()
	{
		// When offline, nothing is requested and no message is shown.
		if (NetworkChecker.getInstance(activity).isOnline())
		{
			int partialStatus = invoice.invStatus;
			boolean partialLineApr = menuButtonData.partialLineApr;
			// True only in edit mode when the button hides ledger accounts. menuButtonData is read
			// on the line above, so it must be present even in read-only mode.
			final boolean dimSuggOnly = !showPost && menuButtonData.hideLedgerAcc;
			boolean isSimplePost = menuButtonData.isSimplePost;
			// A request is sent only when no loading dialog is up, so calling this again while one
			// is pending does nothing.
			if (!LoadingDialog.isLoadingShowing())
			{
				// prepareRequest sets up the shared ApiClient.requestParams, so it must come
				// before the properties are added.
				ApiClient.prepareRequest(serviceListener, invoice.ownerId, AppState.logOnUserId);
				ApiClient.requestParams.addProperty("InvId", invoice.pkId);
				ApiClient.requestParams.addProperty("DimSuggOnly", dimSuggOnly);
				ApiClient.requestParams.addProperty("IsSimplePost", isSimplePost);
				ApiClient.requestParams.addProperty("PartialStatus", partialStatus);
				ApiClient.requestParams.addProperty("IsPartialLineApr", partialLineApr);
				ApiClient.getLoadingController(serviceListener).cancel();
				LoadingDialog.showLoading(activity);
				final LoadingController loading = ApiClient.getLoadingController(serviceListener);
				final CallState callState = loading.requestState;
				// The call, request code and args are stored on the controller's CallState and
				// then enqueued through a LoggingHolder around the loading callback.
				callState.call = ApiClient.getService().getNaviPostingModel(ApiClient.requestParams);
				callState.requestCode = 12;
				callState.args = new Object[]{null};
				StringUtils.enqueue(callState.new LoggingHolder<>(loading.loadingCallback), callState.call);
			}
		}
	}


	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// The theme follows the system night setting, and the screen is locked to portrait
			// below.
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
			setContentView(R.layout.activity_ledger);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (getIntent().getExtras() != null)
			{
				// Read only when the intent has an extras bundle; initViews dereferences invoice
				// regardless.
				invoice = (Invoice) getIntent().getSerializableExtra("invoice");
			}
			if (getIntent().hasExtra("MenuButton"))
			{
				menuButtonData = (ApprovalButton) getIntent().getSerializableExtra("MenuButton");
			}
			if (getIntent().hasExtra("NoPostButton"))
			{
				ApprovalButton noPostButtonData = (ApprovalButton) getIntent().getSerializableExtra("NoPostButton");
			}
			if (getIntent().hasExtra("NotesButton"))
			{
				notesButtonData = (ApprovalButton) getIntent().getSerializableExtra("NotesButton");
			}
			if (getIntent().hasExtra("onHoldButton"))
			{
				ApprovalButton onHoldButtonData = (ApprovalButton) getIntent().getSerializableExtra("onHoldButton");
			}
			if (getIntent().hasExtra("attNotesString"))
			{
				attNotes = getIntent().getStringExtra("attNotesString");
			}
			if (getIntent().hasExtra("forcedComment"))
			{
				forcedComment = getIntent().getStringExtra("forcedComment");
			}
			// Absent extras default to false or 0.
			showPost = getIntent().getBooleanExtra("ShowPost", false);
			marked = getIntent().getBooleanExtra("marked", false);
			partialStatus = getIntent().getIntExtra("PartialStatus", 0);
			setAwaitPay = getIntent().getBooleanExtra("setAwaitPay", false);
			if (getIntent().hasExtra("ShowPostLabel"))
			{
				showPostLabel = getIntent().getStringExtra("ShowPostLabel");
			}
			postingDate = getIntent().getStringExtra("postingDate");
			approveReleaseWithoutPosting = getIntent().getStringExtra("approveRleaseWithOutPosting");
			// activity must be assigned before initViews, since initViews, loadLedger and the
			// listeners use it.
			activity = this;
			initViews();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			ex.getMessage();
		}
	}


	@Override
	public void onPause()
	{
		super.onPause();
	}


	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Returning false leaves touch events to the view's normal handling.
		return false;
	}


	/**
	 * Receives events from PostingLinesAdapter, dispatched by key: "totals", "backPressed",
	 * "reload" and "delete".
	 */
	public final MessageLogger adapterListener = new MessageLogger()
	{
		@Override
		public void log(String key, Object... params)
		{

			if (key.equalsIgnoreCase("totals"))
			{
				// The zero is written with a comma decimal unless the language contains "Eng".
				String total = "0.00";
				if (!language.contains("Eng"))
				{
					total = "0,00";
				}
				if (lineTotalLayout.getVisibility() == View.VISIBLE)
				{
					// params[0] maps each line to its amount string, and the amounts are summed
					// through AppUtils.addAmounts starting from the zero string.
					@SuppressWarnings("unchecked") final Map<PostingLine, String> totals = (Map<PostingLine, String>) params[0];
					if (totals != null && totals.size() > 0)
					{
						for (final Map.Entry<PostingLine, String> pair : totals.entrySet())
						{
							total = AppUtils.addAmounts(totals.get(pair.getKey()), total);
						}
					}
					lineTotalAmountText.setText(total);
					// The comparison is textual. For example, a line sum of "150,00" against an
					// invoice total of "200,00" selects lineTotalData to highlight the mismatch.
					lineTotalData.setSelected(!lineTotalAmountText.getText().toString().equalsIgnoreCase(totalAmountText.getText().toString()));
				}
			}
			else if (key.equalsIgnoreCase("backPressed"))
			{
				dataSent = true;
				onBackPressed();
			}
			else if (key.equalsIgnoreCase("reload"))
			{
				loadLedger();
			}
			else if (key.equalsIgnoreCase("delete"))
			{
				// The cast unboxes params[0] to int, so List.remove(int) removes by position
				// rather than by object.
				postingData.postingLines.remove((int) params[0]);
				postingAdapter.postingData = postingData;
				// When the last line is gone, the counter and total are reset and the single
				// removed page is notified.
				if (postingAdapter.postingData.postingLines.size() == 0)
				{
					totalLinesText.setText("0");
					String total = "0.00";
					if (!language.contains("Eng"))
					{
						total = "0,00";
					}
					lineTotalAmountText.setText(total);
					postingAdapter.notifyItemRangeRemoved(0, 1);
				}
				else
				{
					// The current page number is clamped to the new size. Deleting while on page 3
					// of 3 gives min(3, 2) = 2 and shows "2/2".
					totalLinesText.setText(Math.min(postingPager.getCurrentItem() + 1, postingData.postingLines.size()) + "/" + postingData.postingLines.size());
					postingAdapter.notifyDataSetChanged();
				}
			}
		}
	};


	public final ErrorReporter serviceListener = new ReplyHandler();


	public class ReplyHandler implements ErrorReporter
	{
		/**
		 * Shadows the outer activity field with this same LedgerActivity.
		 */
		public final LedgerActivity activity = LedgerActivity.this;

		@SuppressWarnings({"unchecked", "ConstantConditions"})
		@Override
		public void report(String key, Object... params)
		{
			// The spinner is hidden at the start of every reply, whatever its key.
			progressBar.setVisibility(View.GONE);
			if (key.equalsIgnoreCase("OnSuccess"))
			{
				// Only a WorkflowSettings payload is handled; other success payloads are ignored.
				if (params[0] instanceof WorkflowSettings)
				{
					postingData = (WorkflowSettings) params[0];
					// Adding lines is hidden in read-only mode, for simple post, and for the two
					// partial release/approve button ids.
					if (showPost || menuButtonData.isSimplePost || menuButtonData.id.equalsIgnoreCase("UsrpartialrelDocBtn") || menuButtonData.id.equalsIgnoreCase("UsrpartialappDocBtn"))
					{
						addLineButton.setVisibility(View.GONE);
					}
					else
					{
						addLineButton.setVisibility(View.VISIBLE);
						addLineButton.setOnClickListener(clickListener);
					}
					// Read-only mode shows the "1/n" counter unless the button is simple post.
					// Edit mode hides it only for simple post with at most one line.
					if (showPost)
					{
						if (!menuButtonData.isSimplePost)
						{
							totalLinesText.setVisibility(View.VISIBLE);
							totalLinesText.setText("1/" + postingData.postingLines.size());
						}
						else
						{
							totalLinesText.setVisibility(View.GONE);
						}
					}
					else
					{
						if (menuButtonData.isSimplePost && postingData.postingLines.size() <= 1)
						{
							totalLinesText.setVisibility(View.GONE);
						}
						else
						{
							totalLinesText.setVisibility(View.VISIBLE);
							totalLinesText.setText("1/" + postingData.postingLines.size());
						}
					}
					// A new adapter is built on every load, so the per-line maps of the previous
					// adapter are discarded on reload.
					postingAdapter = new PostingLinesAdapter(keyboard, AppState.locale, activity, adapterListener);
					postingAdapter.invoice = invoice;
					postingAdapter.readOnly = showPost;
					postingAdapter.menuButton = menuButtonData;
					postingAdapter.marked = marked;
					postingAdapter.progressBar = progressBar;
					postingAdapter.postingData = postingData;
					// The offscreen limit equals the line count so every page stays bound; the
					// notes read at posting time depend on this. ViewPager2 takes no limit below 1.
					postingPager.setOffscreenPageLimit(Math.max(1, postingData.postingLines.size()));
					postingPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
					// a reload registers it again, so the earlier registration goes first
					postingPager.unregisterOnPageChangeCallback(pageChangeListener);
					postingPager.registerOnPageChangeCallback(pageChangeListener);
					postingPager.setAdapter(postingAdapter);
					postingPager.setUserInputEnabled(true);
					postButton.requestFocus();
				}
			}
			else if (key.equalsIgnoreCase("On Data Sent"))
			{
				// Any "On Data Sent" reply counts as sent, whatever its code.
				dataSent = true;
				String alertMessage = "";
				// Codes 101 and 14 use the server message in params[1] when it is non-blank,
				// otherwise the approved text; 102 does the same with the released text. 103 marks
				// notes as added, 104 shows the awaits text, and any other code gives an empty
				// message.
				if ((((int) params[0]) == 101) || ((int) params[0] == 14))
				{
					alertMessage = params.length > 1 ? (String) params[1] : "";
					if (alertMessage.trim().isEmpty())
					{
						alertMessage = getString(R.string.invoice_approved);
					}
					postButton.setSelected(true);
				}
				else if ((int) params[0] == 102)
				{
					alertMessage = params.length > 1 ? (String) params[1] : "";
					if (alertMessage.trim().isEmpty())
					{
						alertMessage = getString(R.string.invoice_released);
					}
					postButton.setSelected(true);
				}
				else if ((int) params[0] == 103)
				{
					alertMessage = getString(R.string.invoice_notes_added);
					notesButton.setSelected(true);
				}
				else
				{
					if ((int) params[0] == 104)
					{
						alertMessage = getString(R.string.invoice_awaits_one);
					}
				}
				// The dialog receives the invoice status and reply code, and LedgerAlertListener
				// handles its buttons.
				DialogManager.getInstance().showAlertDialog(activity, alertMessage, invoice.invStatus, (Integer) params[0], true, new LedgerAlertListener(this));
			}
			else if (key.equalsIgnoreCase("OnFailure"))
			{
				// With a code in params[1], 107 shows a short toast, 14 an error dialog, and any
				// other code shows nothing. Without a code, params[0] is shown as a long toast.
				if (params.length > 1)
				{
					if ((int) params[1] == 107)
					{
						AppUtils.showShortToast(activity, (String) params[0]);
					}
					else if ((int) params[1] == 14)
					{
						AlertDialogManager.getInstance().showConfirmDialog(activity, getResources().getString(R.string.error), (String) params[0], getResources().getString(R.string.ok), "", null);
					}
				}
				else
				{
					AppUtils.showLongToast(activity, (String) params[0]);
				}
			}
		}
	}


	/**
	 * One handler serves back, add line, post, notes and both date fields, dispatching on the view
	 * id.
	 */
	public View.OnClickListener clickListener = new ClickHandler();


	public class ClickHandler implements View.OnClickListener
	{
		public final LedgerActivity activity = LedgerActivity.this;

		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.back_button_ledger)
			{
				// onBackPressed may only close the keyboard, and finish then closes the screen
				// anyway.
				onBackPressed();
				finish();
			}
			else if (v.getId() == R.id.add_line_btn)
			{
				final PostingLine line = new PostingLine();
				if (postingAdapter.getItemCount() > 0)
				{
					// a new line continues the setup of the last line with a zero amount
					final PostingLine last = postingAdapter.getLine(postingAdapter.getItemCount() - 1);
					line.lineIndex = last.lineIndex + 1;
					line.suggLedger = last.suggLedger;
					line.dimensions = last.dimensions;
					line.suggVat = last.suggVat;
					line.suggItemsVat = last.suggItemsVat;
					line.suggLineText = last.suggLineText;
					line.lineDate = last.lineDate;
					// The copied line starts at zero so the running line total is unchanged until
					// the user enters an amount.
					line.lineTotal = AppUtils.formatAmount("0,00");
					line.id = 0;
				}
				else
				{
					// The first line of an empty ledger takes the header posting date and the full
					// invoice total.
					line.lineDate = postingDateText.getText().toString();
					line.lineTotal = totalAmountText.getText().toString();
				}
				postingData.postingLines.add(line);
				postingAdapter.postingData = postingData;
				// The limit is raised to the new line count, which is at least 1 after the add.
				postingPager.setOffscreenPageLimit(postingData.postingLines.size());
				// The insert is notified at the last index, then the pager scrolls there with
				// animation.
				postingAdapter.notifyItemRangeInserted(postingAdapter.getItemCount() - 1, 1);
				postingPager.setCurrentItem(postingData.postingLines.size() - 1, true);
			}
			else if (v.getId() == R.id.post_image)
			{
				// Offline taps do nothing.
				if (NetworkChecker.getInstance(activity).isOnline())
				{
					boolean showMSG = false;
					// markDateErrors both sets the field errors and blocks posting when either
					// date is missing or out of order.
					if (!markDateErrors())
					{
						lineTotalData.setSelected(false);
						// Line totals must match the invoice total only in standard mode, or when
						// no menu button was passed; showMSG then stops the post.
						if (menuButtonData == null || (!menuButtonData.partialLineApr && !menuButtonData.isSimplePost))
						{
							if (!lineTotalAmountText.getText().toString().equalsIgnoreCase(totalAmountText.getText().toString()))
							{
								AlertDialogManager.getInstance().showConfirmDialog(activity, " ", getResources().getString(R.string.amounts_not_same), getResources().getString(R.string.ok), "", null);
								showMSG = true;
								lineTotalData.setSelected(true);
							}
						}
						if (!showMSG && (approveReleaseWithoutPosting.equalsIgnoreCase("approve") || approveReleaseWithoutPosting.equalsIgnoreCase("release")))
						{
							if (postingData.checkLedgerAcc)
							{
								postingAdapter.ledgerAccByLine.size();
							}
						}

						if (!showMSG)
						{
							// Each line's dimension rows become code={value} pairs joined by
							// commas, in the map's iteration order; for example, rows DEPT=10 and
							// PROJ=A give "DEPT={10},PROJ={A}".
							dimStrings = null;
							if (postingAdapter.entriesByLine.size() > 0)
							{
								dimStrings = new HashMap<>();
								for (final Map.Entry<PostingLine, Map<String, DimensionRow>> pair : postingAdapter.entriesByLine.entrySet())
								{
									String dimStr = null;
									final PostingLine line = pair.getKey();
									final Map<String, DimensionRow> dims = postingAdapter.entriesByLine.get(line);
									for (Map.Entry<String, DimensionRow> row : dims.entrySet())
									{
										final DimensionRow dimensionRow = dims.get(row.getKey());
										dimStr = (dimStr == null ? new StringBuilder() : new StringBuilder(dimStr).append(","))
												.append(dimensionRow.dimensionEntry.code)
												.append("={")
												.append(dimensionRow.value)
												.append("}").toString();
									}
									dimStrings.put(line, dimStr);
								}
							}
							JsonArray postingLines = new JsonArray();
							// One JSON object is built per adapter line, in pager order. Each
							// field comes from the adapter's per-line maps, and a line with no
							// entry gets null, which Gson writes as a JSON null.
							for (int index = 0; index < postingAdapter.getItemCount(); index++)
							{
								PostingLine line = postingAdapter.getLine(index);
								String dimStr = (dimStrings != null && dimStrings.containsKey(line)) ? dimStrings.get(line) : null;
								String lineDate = postingAdapter.dateByLine.containsKey(line) ? postingAdapter.dateByLine.get(line) : null;
								String amount = postingAdapter.totalsByLine.containsKey(line) ? postingAdapter.totalsByLine.get(line) : null;
								// Notes are read from the line's bound holder text view, not from
								// the map value, so findHolder must find a holder for every line
								// in textByLine.
								String notes = postingAdapter.textByLine.containsKey(line) ? postingAdapter.findHolder(line, index).textValue.getText().toString() : null;
								String ledgerAcc = postingAdapter.ledgerAccByLine.containsKey(line) ? postingAdapter.ledgerAccByLine.get(line) : null;
								String vatCode = postingAdapter.vatModelByLine.containsKey(line) ? postingAdapter.vatModelByLine.get(line) : null;
								String itemVatCode = postingAdapter.vatItemsByLine.containsKey(line) ? postingAdapter.vatItemsByLine.get(line) : null;
								// For marking and the four approver slots, the selected entry's
								// key is sent.
								String lineMarking = postingAdapter.markingByLine.containsKey(line) ? postingAdapter.markingByLine.get(line).key : null;
								String app1 = postingAdapter.app1ByLine.containsKey(line) ? postingAdapter.app1ByLine.get(line).key : null;
								String app2 = postingAdapter.app2ByLine.containsKey(line) ? postingAdapter.app2ByLine.get(line).key : null;
								String app3 = postingAdapter.app3ByLine.containsKey(line) ? postingAdapter.app3ByLine.get(line).key : null;
								String app4 = postingAdapter.app4ByLine.containsKey(line) ? postingAdapter.app4ByLine.get(line).key : null;
								String contraLedgerAcc = postingAdapter.contraByLine.containsKey(line) ? postingAdapter.contraByLine.get(line) : null;

								final JsonObject lineJson = new JsonObject();
								lineJson.addProperty("id", line.id);
								lineJson.addProperty("DimStr", dimStr);
								lineJson.addProperty("LedgerAcc", ledgerAcc);
								lineJson.addProperty("AccuralLedgerAcc", contraLedgerAcc);
								lineJson.addProperty("VAT", vatCode);
								lineJson.addProperty("ItemVAT", itemVatCode);
								lineJson.addProperty("LineNotes", notes);
								lineJson.addProperty("LineTotal", amount);
								lineJson.addProperty("LineDate", lineDate);
								lineJson.addProperty("LineMarkingValue", lineMarking);
								lineJson.addProperty("App1ID", app1);
								lineJson.addProperty("App2ID", app2);
								lineJson.addProperty("App3ID", app3);
								lineJson.addProperty("App4ID", app4);
								postingLines.add(lineJson);
							}

							final Activity context = activity;


							// Dates are taken from the text fields as last edited or cleared.
							final String invPostingDate = postingDateText.getText().toString();
							final String invDueDate = dueDateText.getText().toString();
							if (!LoadingDialog.isLoadingShowing())
							{
								ApiClient.prepareRequest(serviceListener, invoice.ownerId, AppState.logOnUserId);
								ApiClient.requestParams.addProperty("InvId", invoice.pkId);
								ApiClient.requestParams.addProperty("Comments", forcedComment);
								// Edit mode is the only mode with a wired post button, so this
								// matches the DimSuggOnly value sent in loadLedger.
								ApiClient.requestParams.addProperty("DimSuggOnly", menuButtonData.hideLedgerAcc);
								ApiClient.requestParams.addProperty("InvPostingDate", invPostingDate);
								ApiClient.requestParams.addProperty("InvDueDate", invDueDate);
								ApiClient.requestParams.addProperty("IsSimplePost", menuButtonData.isSimplePost);
								ApiClient.requestParams.addProperty("MarkInvoice", marked);
								ApiClient.requestParams.addProperty("SetAwaitPay", setAwaitPay);
								// This sends the intent's partialStatus field, whereas loadLedger
								// sent invoice.invStatus.
								ApiClient.requestParams.addProperty("PartialStatus", partialStatus);
								ApiClient.requestParams.addProperty("IsPartialLineApr", menuButtonData.partialLineApr);
								ApiClient.requestParams.add("PostingLines", postingLines);
								LoadingDialog.showLoading(context);
								final LoadingController loading = ApiClient.getLoadingController(serviceListener);
								final CallState callState = loading.requestState;
								callState.call = ApiClient.getService().approvePost(ApiClient.requestParams);
								callState.requestCode = 9;
								callState.args = new Object[]{14};
								StringUtils.enqueue(callState.new LoggingHolder<>(loading.loadingCallback), callState.call);
							}

						}
					}
				}
			}
			else if (v.getId() == R.id.notes_btn)
			{
				// The notes dialog starts from attNotes and notesDefault, and LedgerNotesListener
				// receives the result.
				DialogManager.getInstance().showMenuDialog(activity, LedgerActivity.this.getString(R.string.add_notes), notesButtonData, attNotes, notesDefault, false, false, 2, true, new LedgerNotesListener(this));
			}
			else if (v.getId() == R.id.posting_date_value)
			{
				// The picker opens on the date held in postingCalendar.
				postingDatePicker = new DatePickerDialog(activity, postingDateListener, postingCalendar.get(Calendar.YEAR), postingCalendar.get(Calendar.MONTH), postingCalendar.get(Calendar.DAY_OF_MONTH));
				// The neutral "Clear" button is handled by LedgerPostingDateClearListener. The
				// due-date picker uses a different listener.
				postingDatePicker.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new LedgerPostingDateClearListener(this));
				postingDatePicker.show();
			}
			else if (v.getId() == R.id.due_date_value)
			{
				// Opens on dueCalendar, and its neutral Clear button goes to
				// LedgerDueDateClearListener.
				dueDatePicker = new DatePickerDialog(activity, dueDateListener, dueCalendar.get(Calendar.YEAR), dueCalendar.get(Calendar.MONTH), dueCalendar.get(Calendar.DAY_OF_MONTH));
				dueDatePicker.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", new LedgerDueDateClearListener(this));
				dueDatePicker.show();
			}
		}
	}


	public DatePickerDialog.OnDateSetListener postingDateListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
			// unchanged before the formatted date is shown and revalidated.
			postingCalendar.set(Calendar.YEAR, year);
			postingCalendar.set(Calendar.MONTH, monthOfYear);
			postingCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			postingDateText.setText(AppUtils.formatDate(postingCalendar.getTime()));
			markDateErrors();
		}
	};

	public DatePickerDialog.OnDateSetListener dueDateListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// Same steps as the posting listener, applied to the due date and its field.
			dueCalendar.set(Calendar.YEAR, year);
			dueCalendar.set(Calendar.MONTH, monthOfYear);
			dueCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			dueDateText.setText(AppUtils.formatDate(dueCalendar.getTime()));
			markDateErrors();
		}
	};


	/**
	 * Returns true when either date field is empty or the posting date is after the due date
	 * (compareDates returns 1), setting the error on the affected field.
	 */
	public final boolean markDateErrors()
	{
		boolean error = false;
		try
		{
			if (dueDateText.getText() == null || dueDateText.getText().toString().isEmpty())
			{
				dueDateText.setError(getResources().getString(R.string.filed_missing_tittle));
				error = true;
			}
			if (postingDateText.getText() == null || postingDateText.getText().toString().isEmpty())
			{
				postingDateText.setError(getResources().getString(R.string.filed_missing_tittle));
				error = true;
			}
			// Missing dates return at once, so the ordering check runs only when both fields are
			// filled.
			if (error)
			{
				return true;
			}
			else if (AppUtils.compareDates(postingDateText.getText().toString(), dueDateText.getText().toString()) == 1)
			{
				error = true;
				postingDateText.setError(getResources().getString(R.string.due_date_error));
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Both markers are cleared only when no error was found, including when compareDates threw
		// before error was set.
		if (!error)
		{
			dueDateText.setError(null);
			postingDateText.setError(null);
		}
		return error;
	}

}
