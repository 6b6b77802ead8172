/*
 * Shows the invoice approval list for the active user and company, with five filter tabs, an
 * in-list search, a sort menu, company and user pickers and a two-press back exit. onCreate binds
 * the views, sends every click to one SelectorClickListener and calls loadInvoices. loadInvoices
 * sends a request through ApiClient, and the response arrives in loadCallback. loadCallback stores
 * the SessionData, resolves the active company, fills the totals and the adapter, then reselects
 * the current tab by simulating a click on its icon. The fields filterType, sessionData, currency
 * and companyChanged are shared by the listener, the callback and the sort menu, while AppState
 * carries companyId, the active and selected user and the companies across screens. filterType 1
 * to 5 maps to the all, approve, release, awaiting posting and awaiting tabs.
 */
package dk.garnonor.navidocworkflowapproval.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import dk.garnonor.navidocworkflowapproval.R;

import app.ui.listeners.ApprovalTotalListener;
import app.ui.listeners.ApprovalEditorActionListener;
import app.ui.listeners.ApprovalCompanySelectListener;
import app.ui.listeners.ApprovalUserSelectListener;
import app.ui.listeners.ApprovalTextWatcher;
import app.ui.listeners.ApprovalToDetailNavigator;
import app.ui.listeners.ClearExitPendingTask;
import app.ui.listeners.LocaleActivity;
import app.ui.listeners.UpdateAvailableListener;
import app.invoice.ui.controls.InvoiceListAdapter;
import app.invoice.ui.controls.SubstituteUserAdapter;
import app.dialog.BottomSheetManager;
import app.dialog.DialogDismissListener;
import app.dialog.SelectionBinder;
import app.dialog.SheetCloseClickListener;
import app.invoice.ApiClient;
import app.invoice.model.CreditorComparator;
import app.invoice.model.DateComparator;
import app.invoice.model.DueDateComparator;
import app.invoice.model.Invoice;
import app.invoice.model.SessionData;
import app.invoice.model.approval.SettingsData;
import app.logging.ErrorReporter;
import app.logging.MessageLogger;
import app.network.call.CallState;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.util.AppState;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.NetworkChecker;
import app.util.PrefsStore;

import java.util.Collections;
import java.util.List;

/**
 * Also acts as the sort popup's menu listener. onResume rebuilds the screen when the stored
 * language differs from the one the activity was created with.
 */
public class ApprovalActivity extends LocaleActivity implements PopupMenu.OnMenuItemClickListener
{

//Views and Relative Layouts declaration For UI
	public RelativeLayout infoLayout,awaitPostLayout, approveLayout, awaitLayout, releaseLayout,allInvoicesLayout;
	public ImageView listSearchIcon , sortIcon ,globalSearchIcon,approveIcon, releaseIcon , awaitIcon ,allIcon,awaitPostIcon, resetSearchIcon, settingsIcon;
	public TextView companyNameView, userNameView, invoicesTotalView, awaitPostTotalView, awaitPostTotalLabel, allTotalView, allTotalLabel,
					approveTotalLabel, approveTotalView, releaseTotalLabel, releaseTotalView, awaitTotalLabel, awaitTotalView;
	public RecyclerView invoicesRecycler;
	public EditText listSearchEdit;
	public LinearLayout filterButtons;

	//Popup menu used to select the sort order
	public PopupMenu sortPopup;
	/**
	 * Stays null until the first successful load. Tab clicks, settings and the sort menu stop
	 * early while it is null.
	 */
	public SessionData sessionData = null;
	/**
	 * The pending timer that clears exitPending. It and exitRunnable are both null whenever no
	 * timer is pending, and cancelExitTimer relies on that.
	 */
	public Handler exitHandler;
	public Runnable exitRunnable;
	/**
	 * Each sort flag says whether the next pick of that order sorts descending. exitPending is set
	 * by the first back press. companyChanged comes from intent extras and is cleared after the
	 * next successful load.
	 */
	public boolean nameDescending,
			dateDescending,
			dueDateDescending,
			exitPending,
			companyChanged;
	/**
	 * 1 all, 2 approve, 3 release, 4 awaiting posting, 5 awaiting. updateFilterSelection also
	 * treats 0 as "hide the filter buttons".
	 */
	public int filterType = 1;
	/**
	 * Stays empty until a load returns at least one invoice. It is appended to every total shown
	 * in the header.
	 */
	public String currency = "";
	public ProgressBar progressBar = null;
	public InvoiceListAdapter invoiceAdapter;
	public AppUpdateManager appUpdateManager;
	/**
	 * Handed to the InvoiceListAdapter when loadCallback first creates it.
	 */
	public final MessageLogger totalListener = new ApprovalTotalListener(this);
	/**
	 * Holds the settings from the first load, which are then written back onto every later
	 * SessionData.
	 */
	public SettingsData settingsData;

//Click Listener used to handle click response
	public View.OnClickListener clickListener = new SelectorClickListener();

	/** The screen's one click listener; the company and user sheets' listeners reach the screen through its activity. */
	public class SelectorClickListener implements View.OnClickListener
	{
		public final ApprovalActivity activity = ApprovalActivity.this;

		@Override
		public void onClick(View pView)
		{

			// Any click cancels a pending back-press exit, so the next back press shows the toast
			// again instead of finishing.
			exitPending = false;
			cancelExitTimer();
			if (pView.getId() == R.id.sort)
			{
				// The popup shows only when the sort icon's tag is "sort", in any case. The menu
				// listener is attached again on each click before showing.
				String tag = pView.getTag().toString();
				sortPopup.setOnMenuItemClickListener(ApprovalActivity.this);
				if (tag.equalsIgnoreCase("sort"))
					sortPopup.show();
			}
			else if (pView.getId() == R.id.global_search)
			{

				// Search opens only while no loading dialog is up, so a running load is not left
				// behind by the new screen.
				if(!LoadingDialog.isLoadingShowing())
				{
					Intent intent = new Intent(activity, SearchActivity.class);
					LoadingDialog.hideLoading(activity);
					activity.startActivity(intent);
				}
			}
			else if (pView.getId() == R.id.all_invoices_rl || pView.getId() == R.id.all_total_lbl || pView.getId() == R.id.all_total || pView.getId() == R.id.all_image)
			{
				// Every tab branch follows the same order: clear the search, set filterType, stop
				// if nothing is loaded, filter the adapter, highlight the tab, show that tab's
				// total. Because filterType is set before the null check, a tap made before the
				// first load still chooses the tab that loadCallback reselects later.
				resetSearch(true);
				filterType = 1;
				if (sessionData == null)
					return;
				if (invoiceAdapter != null)
					invoiceAdapter.filterByStatus(-1);
				updateFilterSelection(filterType);
				showTotal(sessionData.strTotalOfInvoices,currency);
			}
			else if (pView.getId() == R.id.approve_rl || pView.getId() == R.id.approve_total_lbl || pView.getId() == R.id.approve_total||pView.getId() == R.id.all_approve_image)
			{
				resetSearch(true);
				filterType = 2;
				if (sessionData == null)
					return;
				if (invoiceAdapter != null)
					invoiceAdapter.filterByStatus(2);
				updateFilterSelection(filterType);
				showTotal(sessionData.strTotalOfApproveInvoices,currency);
			}
			else if (pView.getId() == R.id.await_rl || pView.getId() == R.id.await_total_lbl ||pView.getId() == R.id.await_total||pView.getId() == R.id.all_await_image )
			{
				resetSearch(true);
				filterType = 5;
				if (sessionData == null)
					return;
				if (invoiceAdapter != null)
					invoiceAdapter.filterByStatus(5);
				updateFilterSelection(filterType);
				showTotal(sessionData.strTotalOfAwaitInvoices,currency);
			}
			else if (pView.getId() == R.id.awaitpost_invoices_rl || pView.getId() == R.id.awaitpost_total_lbl ||pView.getId() == R.id.awaitpost_total||pView.getId() == R.id.awaitpost_image)
			{
				resetSearch(true);
				filterType = 4;
				if (sessionData == null)
					return;
				if (invoiceAdapter != null)
					invoiceAdapter.filterByStatus(4);
				updateFilterSelection(filterType);
				showTotal(sessionData.strTotalOfAwaitPostingInvoices,currency);
			}
			else if (pView.getId() == R.id.release_rl || pView.getId() == R.id.release_total_lbl ||pView.getId() == R.id.release_total||pView.getId() == R.id.all_release_image)
			{
				resetSearch(true);
				filterType = 3;
				if (sessionData == null)
					return;
				if (invoiceAdapter != null)
					invoiceAdapter.filterByStatus(3);
				updateFilterSelection(filterType);
				showTotal(sessionData.strTotalOfReleaseInvoices,currency);
			}
			else if (pView.getId() == R.id.company_name)
			{
				// The company sheet opens only with two or more companies. The current company's
				// text is passed to it as the selection.
				if (sessionData != null && sessionData.userCompanies.size() >= 2)
					BottomSheetManager.getInstance().showCompanySheet(activity, sessionData.userCompanies, AppState.activeCompany.text, new ApprovalCompanySelectListener(this));
			}
			else if (pView.getId() == R.id.user_name)
			{
				// With fewer than two substitute users the user sheet does not open. loadCallback
				// also disables this view in that case.
				if (AppState.substituteUsers.size() < 2)
					return;
				BottomSheetManager sheetManager = BottomSheetManager.getInstance();
				ApprovalUserSelectListener userSelectListener = new ApprovalUserSelectListener(this);
				// Any open sheet is dismissed before the manager's sheet field is replaced, so the
				// old dialog is not left showing.
				sheetManager.dismiss();
				sheetManager.sheet = new BottomSheetDialog(activity);
				sheetManager.sheet.setContentView(R.layout.bottomsheet_layout);
				sheetManager.sheet.setCancelable(true);
				RecyclerView sheetRecycler = sheetManager.sheet.findViewById(R.id.bottom_sheet_recyclerview);
				ImageView closeIcon = sheetManager.sheet.findViewById(R.id.close_alert);
				((TextView) sheetManager.sheet.findViewById(R.id.selection_msg)).setText(activity.getString(R.string.select_user));
				sheetRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
				SubstituteUserAdapter userAdapter = new SubstituteUserAdapter(activity);
				userAdapter.items = AppState.substituteUsers;
				// Marks the currently selected user in the list.
				userAdapter.pendingValue = AppState.selectedUser.text;
				// A picked row goes through SelectionBinder, which gets the manager, the recycler
				// and the user select listener.
				userAdapter.listener = new SelectionBinder(sheetManager, sheetRecycler, userSelectListener);
				sheetRecycler.setAdapter(userAdapter);
				closeIcon.setOnClickListener(new SheetCloseClickListener(sheetManager));
				sheetManager.sheet.setOnDismissListener(new DialogDismissListener(sheetManager));
				sheetManager.sheet.show();
			}
			else if (pView.getId() == R.id.list_search)
			{
				// Blank text such as "  ", or no adapter yet, focuses the field and asks for the
				// keyboard instead of filtering.
				if (listSearchEdit.getText() == null || listSearchEdit.getText().toString().trim().isEmpty() || invoiceAdapter == null)
				{
					listSearchEdit.requestFocus();
					((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(listSearchEdit, InputMethodManager.SHOW_IMPLICIT);
				}
				else
				{
					// Filters within the current tab, so a search on the approve tab only matches
					// approve invoices.
					invoiceAdapter.filter(listSearchEdit.getText(),filterType);
					AppUtils.hideKeyboard(activity);
				}
			}
			else if (pView.getId() == R.id.settings)
			{
				// Settings need a loaded session, because the settings data and the company list
				// are sent to SettingsActivity as extras.
				if (sessionData!=null)
				{
					Intent intent = new Intent(activity, SettingsActivity.class);
					intent.putExtra("SettingsData", sessionData.settingsData);
					intent.putExtra("UserCompanies", sessionData.userCompanies);
					intent.putExtra("defaultCompany", AppState.defaultCompany);
					LoadingDialog.hideLoading(activity);
					activity.startActivity(intent);
				}
			}
			else if (pView.getId() == R.id.reset_search)
			{
				// Clears the text, hides the keyboard and hides this reset icon.
				resetSearch(true);
			}

		}
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval);
		// Locks the screen to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		// The Play in-app update manager, built on the application context
		appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
		// Extras are read only when "Type" is present. A missing "CompanyId" reads as -1, which
		// counts as a change unless AppState.companyId is already -1.
		if (getIntent().hasExtra("Type") )
		{
			// The Type extra chooses the starting tab and defaults to 1 (all).
			filterType = getIntent().getIntExtra("Type", 1);
			companyChanged = getIntent().getIntExtra("CompanyId",-1) != AppState.companyId;
			if (companyChanged)
				AppState.companyId = getIntent().getIntExtra("CompanyId",-1);
		}

		progressBar = findViewById(R.id.progress_circular);

		settingsIcon = findViewById(R.id.settings);
		companyNameView = findViewById(R.id.company_name);
		userNameView = findViewById(R.id.user_name);
		globalSearchIcon = findViewById(R.id.global_search);
		invoicesTotalView = findViewById(R.id.invoices_total);
		infoLayout = findViewById(R.id.info);
		infoLayout.setVisibility(View.VISIBLE);
		filterButtons = findViewById(R.id.filter_btns);
		filterButtons.setVisibility(View.VISIBLE);
		allInvoicesLayout = findViewById(R.id.all_invoices_rl);
		allIcon = findViewById(R.id.all_image);
		approveLayout = findViewById(R.id.approve_rl);
		awaitLayout = findViewById(R.id.await_rl);
		releaseLayout = findViewById(R.id.release_rl);
		allTotalLabel = findViewById(R.id.all_total_lbl);
		allTotalView = findViewById(R.id.all_total);
		approveIcon = findViewById(R.id.all_approve_image);
		awaitPostLayout = findViewById(R.id.awaitpost_invoices_rl);
		awaitPostIcon = findViewById(R.id.awaitpost_image);
		awaitPostTotalLabel = findViewById(R.id.awaitpost_total_lbl);
		awaitPostTotalView = findViewById(R.id.awaitpost_total);
		approveTotalLabel = findViewById(R.id.approve_total_lbl);
		approveTotalView = findViewById(R.id.approve_total);
		awaitIcon = findViewById(R.id.all_await_image);
		awaitTotalLabel = findViewById(R.id.await_total_lbl);
		awaitTotalView = findViewById(R.id.await_total);
		releaseIcon = findViewById(R.id.all_release_image);
		releaseTotalLabel = findViewById(R.id.release_total_lbl);
		releaseTotalView = findViewById(R.id.release_total);
		sortIcon = findViewById(R.id.sort);
		listSearchIcon = findViewById(R.id.list_search);
		resetSearchIcon = findViewById(R.id.reset_search);
		// Hidden at start. Only resetSearch(false) shows it.
		resetSearchIcon.setVisibility(View.GONE);
		listSearchEdit = findViewById(R.id.list_search_edit);
		invoicesRecycler = findViewById(R.id.invoices_recycler);

		resetSearchIcon.setOnClickListener(clickListener);
		globalSearchIcon.setOnClickListener(clickListener);
		companyNameView.setOnClickListener(clickListener);
		userNameView.setOnClickListener(clickListener);
		settingsIcon.setOnClickListener(clickListener);

		// The popup is anchored to the sort icon and filled from sort_menu. Its listener is
		// attached on each sort click.
		sortPopup = new PopupMenu(activity, sortIcon);
		sortPopup.getMenuInflater().inflate(R.menu.sort_menu, sortPopup.getMenu());

		sortIcon.setOnClickListener(clickListener);
		allInvoicesLayout.setOnClickListener(clickListener);
		awaitPostLayout.setOnClickListener(clickListener);
		approveLayout.setOnClickListener(clickListener);
		awaitLayout.setOnClickListener(clickListener);
		releaseLayout.setOnClickListener(clickListener);
		allTotalView.setOnClickListener(clickListener);
		allTotalLabel.setOnClickListener(clickListener);
		awaitPostTotalLabel.setOnClickListener(clickListener);
		awaitPostTotalView.setOnClickListener(clickListener);
		approveTotalLabel.setOnClickListener(clickListener);
		approveTotalView.setOnClickListener(clickListener);
		releaseTotalLabel.setOnClickListener(clickListener);
		releaseTotalView.setOnClickListener(clickListener);
		awaitTotalLabel.setOnClickListener(clickListener);
		awaitTotalView.setOnClickListener(clickListener);
		allIcon.setOnClickListener(clickListener);
		awaitPostIcon.setOnClickListener(clickListener);
		approveIcon.setOnClickListener(clickListener);
		awaitIcon.setOnClickListener(clickListener);
		releaseIcon.setOnClickListener(clickListener);

		// Highlights the tab chosen by filterType before any data arrives.
		updateFilterSelection(filterType);

		listSearchIcon.setOnClickListener(clickListener);
		// Both search listeners are built with this activity.
		listSearchEdit.addTextChangedListener(new ApprovalTextWatcher(this));
		listSearchEdit.setOnEditorActionListener(new ApprovalEditorActionListener(this));
		// Also reloaded by onResume. That call is skipped while this load's dialog is still
		// showing.
		loadInvoices(AppState.getActiveUserId());
	}


	//used to handle sort menu selection
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Returns false (not handled) when nothing is loaded, no adapter exists or the visible
		// list is empty.
		if (sessionData == null)
			return false;
		if (invoiceAdapter != null && invoiceAdapter.visibleItems.size()>0)
		{
			if (item.getItemId() == R.id.name)
			{
				resetSearch(true);
				// Sorts the adapter's visible list in place, so only the current filtered view is
				// ordered. Picking "name" twice sorts ascending and then descending, because the
				// flag flips after each sort.
				List<Invoice> invoices = invoiceAdapter.visibleItems;
				// The flag picks the reversed comparator. It starts false, and each reload resets
				// it to false.
				Collections.sort(invoices,nameDescending? Collections.reverseOrder(CreditorComparator.INSTANCE): CreditorComparator.INSTANCE);
				invoiceAdapter.setItems(invoices);
				nameDescending = !nameDescending;
				invoiceAdapter.notifyDataSetChanged();
				return true;
			}
			else if (item.getItemId() == R.id.date)
			{
				resetSearch(true);
				List<Invoice> invoices = invoiceAdapter.visibleItems;
				Collections.sort(invoices,dateDescending? Collections.reverseOrder(DateComparator.INSTANCE): DateComparator.INSTANCE);
				invoiceAdapter.setItems(invoices);
				dateDescending = !dateDescending;
				invoiceAdapter.notifyDataSetChanged();
				return true;
			}
			else if (item.getItemId() == R.id.due_date)
			{
				resetSearch(true);
				List<Invoice> invoices = invoiceAdapter.visibleItems;
				Collections.sort(invoices,dueDateDescending? Collections.reverseOrder(DueDateComparator.INSTANCE): DueDateComparator.INSTANCE);
				invoiceAdapter.setItems(invoices);
				dueDateDescending = !dueDateDescending;
				invoiceAdapter.notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}



	@Override
	public void onResume()
	{
		super.onResume();
		// Publishes this screen as the current activity for AppUtils.
		AppUtils.currentActivity = activity;
		// When the saved language differs, the activity finishes and starts again with the same
		// intent so it is rebuilt in the new language. No load is made in that case.
		if (!language.equalsIgnoreCase(PrefsStore.getInstance().getUserValue("pref_lang")))
		{
			finish();
			startActivity(getIntent());
		}
		else
		{
            // The update check's result is delivered to UpdateAvailableListener on the main
            // thread.
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateAvailableListener(this));
            // Reloads on every resume unless a loading dialog is already up, which also picks up
            // extras stored by onNewIntent.
            if (!LoadingDialog.isLoadingShowing())
                loadInvoices(AppState.getActiveUserId());
		}
	}



	@Override
	public void onBackPressed()
	{
		// A second press within the two-second window finishes with RESULT_OK and an "On Data
		// Sent" extra of true.
		if (exitPending)
		{
			exitPending = false;
			cancelExitTimer();
			Intent intent = new Intent();
			intent.putExtra("On Data Sent",true);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
		else
		{
			// The first press shows a toast and arms exitPending. ClearExitPendingTask clears it
			// again after 2000 ms.
			AppUtils.showLongToast(activity,getString(R.string.exitfromapp));
			exitPending = true;
			// Cancels any earlier timer so only one is pending at a time.
			cancelExitTimer();
			exitHandler = new Handler();
			exitRunnable = new ClearExitPendingTask(this);
			exitHandler.postDelayed(exitRunnable, 2000);
		}
	}

	@Override
	public void onDestroy()
	{
		// Hides the loading dialog and progress bar and cancels the exit timer, so the runnable
		// does not fire after the screen is gone.
		LoadingDialog.hideLoading(activity);
		progressBar.setVisibility(View.GONE);
		cancelExitTimer();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Applies the same Type and CompanyId handling as onCreate but does not load. The reload
		// happens in onResume, which follows a new intent.
		if (intent !=null && intent.hasExtra("Type"))
		{
			filterType = intent.getIntExtra("Type", 1);
			companyChanged = intent.getIntExtra("CompanyId",-1) != AppState.companyId;
			if (companyChanged)
				AppState.companyId = intent.getIntExtra("CompanyId",-1);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Does nothing when no timer is pending. Clearing both fields lets the null check work on the
	 * next call.
	 */
	public final void cancelExitTimer()
	{
		if (exitHandler!=null)
		{
			exitHandler.removeCallbacks(exitRunnable);
			exitHandler = null;
			exitRunnable = null;
		}
	}

	// Requests the invoice list; user id 0 asks for the default user
	public final void loadInvoices(final int pUserId)
	{
		// When offline this returns without changing the active user and without any message.
		if(!NetworkChecker.getInstance(activity).isOnline())
			return;

		// Stored before the request, so onResume's reload asks for the same user.
		AppState.setActiveUserId(pUserId);
		// User id 0 means "default". loadInvoices(0) sends type 0 with AppState.logOnUserId,
		// while loadInvoices(3) sends type 1 with user id 3.
		int requestType = pUserId == 0 ? 0 : 1;
		int userId = pUserId == 0 ? AppState.logOnUserId : pUserId;
		// An AppState.companyId of -1 means no company was chosen in this session, so the stored
		// preference is used.
		int companyId = AppState.companyId != -1 ? AppState.companyId : PrefsStore.getInstance().getCompanyId();
		// Skips the request while a loading dialog is showing, which keeps overlapping loads from
		// being sent.
		if (!LoadingDialog.isLoadingShowing())
		{
			// buildInvoiceParams fills the shared ApiClient.requestParams first, and CompanyId is
			// added to that same object afterwards, so the order of these two lines matters.
			ApiClient.buildInvoiceParams(loadCallback, requestType, userId);
			ApiClient.requestParams.addProperty("CompanyId", companyId);
			LoadingDialog.showLoading(activity);
			LoadingController request = ApiClient.getLoadingController(loadCallback);
			CallState requestState = request.requestState;
			// The call and the requestState fields are assigned before the call is handed off on the
			// dispatch line below.
			requestState.call = ApiClient.getService().getApprovalInvoices(ApiClient.requestParams);
			requestState.requestCode = 6;
			requestState.args = new Object[]{null};
			// Enqueues the call without blocking. The controller was built from loadCallback,
			// which is where the response ends up.
			StringUtils.enqueue(requestState.new LoggingHolder<>(request.loadingCallback), requestState.call);
		}
	}

	/**
	 * Handles "OnSuccess" and "OnFailure" in any case. Any other status only hides the progress
	 * bar.
	 */
	public final ErrorReporter loadCallback = new ErrorReporter()
	{
		@Override
		public void report(String pStatus, Object... pObjects)
		{
			// Runs for every status, including failures.
			progressBar.setVisibility(View.GONE);
			if (pStatus.equalsIgnoreCase("OnSuccess"))
			{
				// A success whose first object is not SessionData changes nothing else on screen.
				if (pObjects[0] instanceof SessionData)
				{

					sessionData = (SessionData) pObjects[0];
					// The first load keeps its settings. Later loads get the kept object back, so
					// changes made to it survive reloads.
					if (settingsData == null)
						settingsData = sessionData.settingsData;
					else
						sessionData.settingsData = settingsData;

					// The user picker gets a down arrow and is enabled only with two or more
					// substitute users. The company picker below follows the same rule.
					if (AppState.substituteUsers.size() < 2)
					{
						userNameView.setEnabled(false);
						userNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
					}
					else
					{
						userNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, activity.getDrawable(R.drawable.down_arrow_svg), null);
						userNameView.setEnabled(true);
					}

					if (sessionData.userCompanies.size() < 2)
					{
						companyNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
						companyNameView.setEnabled(false);
					}
					else
					{
						companyNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, activity.getDrawable(R.drawable.down_arrow_svg), null);
						companyNameView.setEnabled(true);
					}

					// Every reload resets the sort toggles to ascending.
					nameDescending = false;
					dateDescending = false;
					dueDateDescending = false;
					// When no user has been chosen yet, the session's first substitute user
					// becomes the selected one.
					if (AppState.selectedUser==null)
						AppState.selectedUser = sessionData.substituteUsers.get(0);
					final List<Invoice> invoices;

					if (companyChanged)
					{
						// Picks the company whose id matches AppState.companyId; if none matches,
						// activeCompany stays as it was.
						for (int i = 0; i < sessionData.userCompanies.size(); i++)
						{
							if (AppState.companyId == sessionData.userCompanies.get(i).id)
							{
								AppState.activeCompany = sessionData.userCompanies.get(i);
								AppState.companyId = AppState.activeCompany.id;
								break;
							}
						}
					}
					else
					{
						// Runs only when there is no stored company or no active company. For
						// example, with a stored id of -1 and defCompId 7, the preference becomes
						// 7 and company 7 becomes the default. It also becomes the active company
						// if none is set.
						if (PrefsStore.getInstance().getCompanyId() == -1 || AppState.activeCompany == null)
						{
							if (PrefsStore.getInstance().getCompanyId() == -1)
								PrefsStore.getInstance().putUserInt("pref_company_id",sessionData.defCompId);
							for (int i = 0; i < sessionData.userCompanies.size(); i++)
							{
								if (PrefsStore.getInstance().getCompanyId() == sessionData.userCompanies.get(i).id)
								{
									if (AppState.activeCompany == null) {
										AppState.activeCompany = sessionData.userCompanies.get(i);
										AppState.companyId = AppState.activeCompany.id;
									}
									AppState.defaultCompany = sessionData.userCompanies.get(i);
									AppState.companyId = AppState.activeCompany.id;
									break;
								}
							}
						}
					}

					// Cleared so later reloads keep the company resolved above.
					companyChanged = false;


					userNameView.setText(AppState.selectedUser.text);
					companyNameView.setText(AppState.activeCompany.text);
					// currency holds the first invoice's currency here, so the header reads e.g.
					// "1200 EUR". It stays unchanged on an empty list.
					if (sessionData.invoiceList.size() > 0)
						currency = sessionData.invoiceList.get(0).currency;
					// Shows the all-tab total first. The tab reselection below may replace it with
					// that tab's total.
					showTotal(sessionData.strTotalOfInvoices, currency);
					allTotalView.setText(String.valueOf(sessionData.totalOfInvoices));
					approveTotalView.setText(String.valueOf(sessionData.totalApproveInvoices));
					releaseTotalView.setText(String.valueOf(sessionData.totalReleaseInvoices));
					awaitPostTotalView.setText(String.valueOf(sessionData.totalAwaitPostingInvoices));
					awaitTotalView.setText(String.valueOf(sessionData.totalAwaitInvoices));
					final boolean substituteActive = AppState.substituteActive;
					invoices = sessionData.invoiceList;
					invoicesRecycler.setLayoutManager(new LinearLayoutManager(activity,
							RecyclerView.VERTICAL, false));

					// Clears any search before the new list is bound.
					resetSearch(true);
					// With an active substitute, an existing adapter and a non-empty list, the
					// existing adapter is reused without a new click handler. Otherwise the
					// adapter is created if needed and given the detail navigator.
					if (substituteActive && invoices.size() > 0 && invoiceAdapter !=null)
					{
						invoiceAdapter.allItems = invoices;
						invoiceAdapter.visibleItems = invoices;
						// -1 clears any row selection carried over from the previous list.
						invoiceAdapter.selectedPosition = -1;
						invoicesRecycler.setAdapter(invoiceAdapter);
						invoiceAdapter.notifyDataSetChanged();
					}
					else
					{
						if (invoiceAdapter == null)
							invoiceAdapter = new InvoiceListAdapter(activity, totalListener);
						invoiceAdapter.clickListener = new ApprovalToDetailNavigator(ApprovalActivity.this);

						if (invoices.size() != 0)
						{
							invoiceAdapter.allItems = invoices;
							invoiceAdapter.visibleItems = invoices;
							invoiceAdapter.selectedPosition = -1;
							invoicesRecycler.setAdapter(invoiceAdapter);
						}
						else
						{
							// An empty response keeps the attached adapter but empties its visible
							// rows in place and refreshes.
							invoiceAdapter.allItems = invoices;
							if (invoiceAdapter.visibleItems!=null)
								invoiceAdapter.visibleItems.clear();
							invoiceAdapter.notifyDataSetChanged();
						}
					}


					// Reselects the current tab by clicking its icon, which runs the tab branch of
					// SelectorClickListener. For example, filterType 2 clicks approveIcon, which
					// calls filterByStatus(2) and shows the approve total. With no invoices only
					// the highlight is updated.
					if (sessionData.invoiceList != null && sessionData.invoiceList.size() > 0)
					{
						if (filterType == 1)
						{
							allIcon.callOnClick();
						}
						else if (filterType == 5)
						{
							awaitIcon.callOnClick();
						}
						else if (filterType == 2)
						{
							approveIcon.callOnClick();
						}
						else if (filterType == 3)
						{
							releaseIcon.callOnClick();
						}
						else if (filterType == 4)
						{
							awaitPostIcon.callOnClick();
						}
					}
					else
					{
						updateFilterSelection(filterType);
					}
				}

			}
			else if (pStatus.equalsIgnoreCase("OnFailure"))
			{
				// On failure the first object is the message shown in the toast.
				AppUtils.showShortToast(activity, (String) pObjects[0]);
			}
		}
	};


	/**
	 * true clears the text, but setText runs only when there is text. It also hides the keyboard
	 * and the reset icon. false only shows the reset icon.
	 */
	public final void resetSearch(final boolean pClear)
	{

		if (pClear)
		{
			if (listSearchEdit.getText()!=null && !listSearchEdit.getText().toString().isEmpty())
			listSearchEdit.setText("");
			AppUtils.hideKeyboard(activity);
			resetSearchIcon.setVisibility(View.GONE);
		}
		else
		{
			resetSearchIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 0 hides the filter buttons and any other value shows them. Types 1 to 5 then mark one tab
	 * selected and give its label and count white text and the rest dark text. Other values change
	 * only the visibility.
	 */
	public final void updateFilterSelection(final int pType)
	{
		if (pType == 0)
			filterButtons.setVisibility(View.GONE);
		else
			filterButtons.setVisibility(View.VISIBLE);


		if (pType == 1)
		{
			allIcon.setSelected(true);
			allInvoicesLayout.setSelected(true);
			approveIcon.setSelected(false);
			releaseIcon.setSelected(false);
			awaitIcon.setSelected(false);
			awaitPostIcon.setSelected(false);
			allTotalLabel.setTextColor(Color.parseColor("#ffffff"));
			allTotalView.setTextColor(Color.parseColor("#ffffff"));
			awaitPostTotalLabel.setTextColor(Color.parseColor("#192750"));
			awaitPostTotalView.setTextColor(Color.parseColor("#192750"));
			approveTotalLabel.setTextColor(Color.parseColor("#192750"));
			approveTotalView.setTextColor(Color.parseColor("#192750"));
			releaseTotalLabel.setTextColor(Color.parseColor("#192750"));
			releaseTotalView.setTextColor(Color.parseColor("#192750"));
			awaitTotalLabel.setTextColor(Color.parseColor("#192750"));
			awaitTotalView.setTextColor(Color.parseColor("#192750"));
		}
		else if (pType == 2)
		{
			allIcon.setSelected(false);
			allInvoicesLayout.setSelected(false);
			approveIcon.setSelected(true);
			awaitIcon.setSelected(false);
			releaseIcon.setSelected(false);
			awaitPostIcon.setSelected(false);
			allTotalLabel.setTextColor(Color.parseColor("#192750"));
			allTotalView.setTextColor(Color.parseColor("#192750"));
			awaitPostTotalLabel.setTextColor(Color.parseColor("#192750"));
			awaitPostTotalView.setTextColor(Color.parseColor("#192750"));
			approveTotalLabel.setTextColor(Color.parseColor("#ffffff"));
			approveTotalView.setTextColor(Color.parseColor("#ffffff"));
			releaseTotalLabel.setTextColor(Color.parseColor("#192750"));
			releaseTotalView.setTextColor(Color.parseColor("#192750"));
			awaitTotalLabel.setTextColor(Color.parseColor("#192750"));
			awaitTotalView.setTextColor(Color.parseColor("#192750"));
		}
		else if (pType == 3)
		{
			allIcon.setSelected(false);
			allInvoicesLayout.setSelected(false);
			approveIcon.setSelected(false);
			awaitIcon.setSelected(false);
			releaseIcon.setSelected(true);
			awaitPostIcon.setSelected(false);
			allTotalLabel.setTextColor(Color.parseColor("#192750"));
			allTotalView.setTextColor(Color.parseColor("#192750"));
			awaitPostTotalLabel.setTextColor(Color.parseColor("#192750"));
			awaitPostTotalView.setTextColor(Color.parseColor("#192750"));
			approveTotalLabel.setTextColor(Color.parseColor("#192750"));
			approveTotalView.setTextColor(Color.parseColor("#192750"));
			releaseTotalLabel.setTextColor(Color.parseColor("#ffffff"));
			releaseTotalView.setTextColor(Color.parseColor("#ffffff"));
			awaitTotalLabel.setTextColor(Color.parseColor("#192750"));
			awaitTotalView.setTextColor(Color.parseColor("#192750"));
		}
		else if (pType == 4)
		{
			allIcon.setSelected(false);
			allInvoicesLayout.setSelected(false);
			approveIcon.setSelected(false);
			awaitIcon.setSelected(false);
			releaseIcon.setSelected(false);
			awaitPostIcon.setSelected(true);
			allTotalLabel.setTextColor(Color.parseColor("#192750"));
			allTotalView.setTextColor(Color.parseColor("#192750"));
			awaitPostTotalLabel.setTextColor(Color.parseColor("#ffffff"));
			awaitPostTotalView.setTextColor(Color.parseColor("#ffffff"));
			approveTotalLabel.setTextColor(Color.parseColor("#192750"));
			approveTotalView.setTextColor(Color.parseColor("#192750"));
			releaseTotalLabel.setTextColor(Color.parseColor("#192750"));
			releaseTotalView.setTextColor(Color.parseColor("#192750"));
			awaitTotalLabel.setTextColor(Color.parseColor("#192750"));
			awaitTotalView.setTextColor(Color.parseColor("#192750"));
		}
		else if (pType == 5)
		{
			allIcon.setSelected(false);
			allInvoicesLayout.setSelected(false);
			approveIcon.setSelected(false);
			awaitIcon.setSelected(true);
			releaseIcon.setSelected(false);
			awaitPostIcon.setSelected(false);
			allTotalLabel.setTextColor(Color.parseColor("#192750"));
			allTotalView.setTextColor(Color.parseColor("#192750"));
			awaitPostTotalLabel.setTextColor(Color.parseColor("#192750"));
			awaitPostTotalView.setTextColor(Color.parseColor("#192750"));
			approveTotalLabel.setTextColor(Color.parseColor("#192750"));
			approveTotalView.setTextColor(Color.parseColor("#192750"));
			releaseTotalLabel.setTextColor(Color.parseColor("#192750"));
			releaseTotalView.setTextColor(Color.parseColor("#192750"));
			awaitTotalLabel.setTextColor(Color.parseColor("#ffffff"));
			awaitTotalView.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	public final void showTotal(final String pTotal,String pCurrency)
	{
		// For example, ("1200", "EUR") shows "1200 EUR". An empty currency leaves a trailing
		// space.
		invoicesTotalView.setText(pTotal + " " + pCurrency);
	}

}
