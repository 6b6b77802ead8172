/*
 * Lets the user search the active user's invoices within a date window of at most 184 days, and
 * lists the results. onCreate builds the views and a default window that runs from six months ago
 * to today. The two date-picker listeners and checkPeriod keep that window and the periodTooLong
 * flag in step. The search icon and onResume both call loadInvoices, which sends the query through
 * the shared static ApiClient request. refreshList renders whatever invoiceData holds into the
 * recycler and the totals, and onMenuItemClick sorts the visible rows in place. While resumed, the
 * activity registers itself in AppUtils.searchActivity, and it clears that reference on destroy.
 */
package dk.garnonor.navidocworkflowapproval.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.PopupMenu;

import dk.garnonor.navidocworkflowapproval.R;

import app.invoice.ApiClient;
import app.network.call.CallState;
import app.logging.ErrorReporter;
import app.logging.MessageLogger;
import app.strings.StringUtils;
import app.ui.progress.LoadingController;
import app.ui.listeners.LocaleActivity;
import app.ui.listeners.SearchFromDateClearListener;
import app.ui.listeners.SearchToDateClearListener;
import app.ui.listeners.SearchTotalListener;
import app.ui.listeners.SearchCallbackHandler;
import app.ui.listeners.SearchEditorActionListener;
import app.ui.listeners.SearchItemOpenHandler;
import app.ui.listeners.SearchTextWatcher;
import app.invoice.ui.controls.InvoiceListAdapter;
import app.invoice.model.CreditorComparator;
import app.invoice.model.DateComparator;
import app.invoice.model.DueDateComparator;
import app.invoice.model.Invoice;
import app.invoice.model.SessionData;
import app.util.AppState;
import app.util.AppUtils;
import app.util.NetworkChecker;
import app.util.LoadingDialog;
import app.util.PrefsStore;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This activity shows list of NaviDocument search results
 */

public class SearchActivity extends LocaleActivity implements PopupMenu.OnMenuItemClickListener {
    public TextView companyNameView, invoicesTotalView, searchTotalView;
    public TextView userNameView, fromDateView, toDateView;
    public ImageView backButton, sortButton, searchIcon, resetSearchButton;
    public EditText searchEdit;
    /**
     * Sort direction flags for the menu sorts. Each is flipped after a sort, so repeated taps
     * alternate between ascending and descending, and refreshList resets both to ascending. The
     * date and due-date sorts share dateDescending.
     */
    public boolean nameDescending, dateDescending;
    public RecyclerView invoicesRecycler;
    public InvoiceListAdapter invoiceAdapter;
    /**
     * Start of the search window. onCreate moves it back six months, and the from picker
     * overwrites it.
     */
    public final Calendar fromCalendar = Calendar.getInstance();
    public final Calendar toCalendar = Calendar.getInstance();
    /**
     * Captured when the activity is created and only read afterwards, so the "today" used for
     * clamping and gap checks is the creation day.
     */
    public final Calendar todayCalendar = Calendar.getInstance();
    public DatePickerDialog datePickerDialog;
    /**
     * Search results that refreshList renders. They must be non-null before refreshList runs, and
     * while they are null every sort menu item returns false.
     */
    public SessionData invoiceData = null;
    /**
     * Currency of the last non-empty result. It is kept across searches, so an empty result shows
     * the previous currency, or nothing before the first result.
     */
    public String currency = "";
    public ProgressBar progressBar = null;
    /**
     * True when the displayed window spans more than 184 days. checkPeriod sets it, the picker
     * listeners clear it when they adjust a date, and the search icon checks it before submitting.
     */
    public boolean periodTooLong;

    /**
     * Field initializers run before onCreate, so this listener and errorReporter receive the
     * activity before its views are looked up.
     */
    public final MessageLogger totalListener = new SearchTotalListener(this);

    /**
     * Resets search.
     *
     * @param clear true to empty the search field and hide the reset button, false to show the reset button.
     */
    public static void resetSearch(SearchActivity searchActivity, boolean clear) {
        if (clear) {
            // The field is cleared only when it holds text, because setText fires the attached
            // SearchTextWatcher. The keyboard and the reset button are hidden either way.
            if (searchActivity.searchEdit.getText() != null && !searchActivity.searchEdit.getText().toString().isEmpty()) {
                searchActivity.searchEdit.setText("");
            }
            AppUtils.hideKeyboard(searchActivity.activity);
            searchActivity.resetSearchButton.setVisibility(View.GONE);
        } else {
            searchActivity.resetSearchButton.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;
        progressBar = findViewById(R.id.progress_circular);

        // Initialize views
        companyNameView = findViewById(R.id.company_name);
        userNameView = findViewById(R.id.user_name);
        backButton = findViewById(R.id.back_button);
        invoicesTotalView = findViewById(R.id.invoices_total);
        searchTotalView = findViewById(R.id.search_total);
        sortButton = findViewById(R.id.sort);
        searchIcon = findViewById(R.id.global_search_icon);
        resetSearchButton = findViewById(R.id.global_reset_search);
        resetSearchButton.setVisibility(View.GONE);
        searchEdit = findViewById(R.id.global_search_edit);
        invoicesRecycler = findViewById(R.id.invoices_recycler);
        resetSearchButton.setOnClickListener(clickListener);
        fromDateView = findViewById(R.id.from_date);
        toDateView = findViewById(R.id.to_date);

        // Attach listeners
        fromDateView.setOnClickListener(clickListener);
        toDateView.setOnClickListener(clickListener);
        findViewById(R.id.from_date_lbl).setOnClickListener(clickListener);
        findViewById(R.id.to_date_lbl).setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        companyNameView.setOnClickListener(clickListener);
        userNameView.setOnClickListener(clickListener);
        sortButton.setOnClickListener(clickListener);

        // sort button is hidden
        sortButton.setVisibility(View.GONE);
        searchIcon.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Set default data
        companyNameView.setText(AppState.activeCompany.text);
        userNameView.setText(AppState.selectedUser.text);

        // Set dates
        fromCalendar.add(Calendar.MONTH, -6);
        toDateView.setText(AppUtils.formatDate(toCalendar.getTime()));
        fromDateView.setText(AppUtils.formatDate(fromCalendar.getTime()));
        checkPeriod(fromDateView.getText().toString(), toDateView.getText().toString(), false);
    }

    /**
     * Entry point for all views on this screen.
     */
    public View.OnClickListener clickListener = new ClickHandler();

    /**
     * Handles taps for every view that onCreate wires with clickListener, dispatching on the view
     * id.
     */
    public class ClickHandler implements View.OnClickListener {
        public final SearchActivity owner = SearchActivity.this;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_button) {
                // back button listener
                onBackPressed();
            } else if (v.getId() == R.id.sort) {
                // sorting is not available, the sort button stays hidden
                v.getTag().toString();
                throw new NullPointerException();
            } else if (v.getId() == R.id.global_search_icon) {
                // search submit listener
                if (searchEdit.getText() == null || searchEdit.getText().toString().trim().isEmpty()) {
                    searchEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                } else if (!periodTooLong) {
                    loadInvoices(AppState.getActiveUserId(), searchEdit.getText().toString());
                    AppUtils.hideKeyboard(SearchActivity.this.activity);
                } else {
                    AppUtils.showLongToast(activity, getString(R.string.time_period_msg));
                }
            } else if (v.getId() == R.id.global_reset_search) {
                // search reset listener
                resetSearch(SearchActivity.this, true);
            } else if (v.getId() == R.id.from_date || v.getId() == R.id.from_date_lbl) {
                // from date picker listeners
                datePickerDialog = new DatePickerDialog(activity, fromDateSetListener, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear), new SearchFromDateClearListener(this));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            } else if (v.getId() == R.id.to_date || v.getId() == R.id.to_date_lbl) {
                // to date picker listeners
                datePickerDialog = new DatePickerDialog(activity, toDateSetListener, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.clear), new SearchToDateClearListener(this));
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        }
    }

    /**
     * From date set listener.
     */
    public android.app.DatePickerDialog.OnDateSetListener fromDateSetListener
            = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The picked date is shown first and may be replaced below if it is clamped.
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.DAY_OF_MONTH, day);
            fromDateView.setText(AppUtils.formatDate(fromCalendar.getTime()));

            // A from date after today is pulled back to today, and the window counts as valid
            // without the to date being checked.
            if (todayCalendar.before(fromCalendar)) {
                // if 'from date' is after today's date
                fromCalendar.setTime(todayCalendar.getTime());
                fromDateView.setText(AppUtils.formatDate(fromCalendar.getTime()));
                periodTooLong = false;
            } else {
                // checkOnly is true, so no message appears. Instead of rejecting a window that is
                // too long, the code moves the to date to bring it back within range.
                if (checkPeriod(fromDateView.getText().toString(), toDateView.getText().toString(), true)) {
                    // if the gap between from and to date is more than 6 months
                    long diff = AppUtils.parseDate(AppUtils.formatDate(todayCalendar.getTime())).getTime() - AppUtils.parseDate(fromDateView.getText().toString()).getTime();
                    boolean isLarge = TimeUnit.MILLISECONDS.toDays(diff) > 184;
                    if (isLarge) {
                        // set 'to date' by add 6 months to 'from date'
                        toCalendar.setTime(fromCalendar.getTime());
                        toCalendar.add(Calendar.MONTH, 6);
                    } else {
                        // set 'to date' as today
                        toCalendar.setTime(todayCalendar.getTime());
                    }
                    // Both branches leave a window of at most 184 days, so the flag is cleared
                    // before the new to date is shown.
                    periodTooLong = false;
                    toDateView.setText(AppUtils.formatDate(toCalendar.getTime()));
                }
            }
        }
    };

    /**
     * To date set listener.
     */
    public android.app.DatePickerDialog.OnDateSetListener toDateSetListener
            = new android.app.DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The picked date is shown, and any error marker on the field is cleared before
            // validation.
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.DAY_OF_MONTH, day);
            toDateView.setText(AppUtils.formatDate(toCalendar.getTime()));
            toDateView.setError(null);
            // A to date after today is clamped to today. In both branches checkPeriod runs with
            // checkOnly false, so a window still over 184 days sets periodTooLong and shows the
            // message, while the from date is left as picked.
            if (todayCalendar.before(toCalendar)) {
                // if 'to date' is after today's date
                toCalendar.setTime(todayCalendar.getTime());
                toDateView.setText(AppUtils.formatDate(toCalendar.getTime()));
                periodTooLong = false;
                checkPeriod(fromDateView.getText().toString(), toDateView.getText().toString(), false);
            } else {
                checkPeriod(fromDateView.getText().toString(), toDateView.getText().toString(), false);
            }
        }
    };

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Each sort works only on the rows currently visible and sorts that list in place before
        // handing it back to the adapter. The direction flag is flipped after sorting, so the
        // first tap sorts ascending. The method returns false while invoiceData is null, and true
        // even when no rows are visible.
        if (menuItem.getItemId() == R.id.name) {
            if (invoiceData == null) return false;
            if (invoiceAdapter != null && invoiceAdapter.visibleItems.size() > 0) {
                List<Invoice> invoiceList = invoiceAdapter.visibleItems;
                if (nameDescending) {
                    Collections.sort(invoiceList, Collections.<Invoice>reverseOrder(CreditorComparator.INSTANCE));
                } else {
                    Collections.sort(invoiceList, CreditorComparator.INSTANCE);
                }
                invoiceAdapter.setItems(invoiceList);
                nameDescending = !nameDescending;
                invoiceAdapter.notifyDataSetChanged();
            }
            return true;
        } else if (menuItem.getItemId() == R.id.date) {
            if (invoiceData == null) return false;
            if (invoiceAdapter != null && invoiceAdapter.visibleItems.size() > 0) {
                List<Invoice> invoiceList = invoiceAdapter.visibleItems;
                if (dateDescending) {
                    Collections.sort(invoiceList, Collections.<Invoice>reverseOrder(DateComparator.INSTANCE));
                } else {
                    Collections.sort(invoiceList, DateComparator.INSTANCE);
                }
                invoiceAdapter.setItems(invoiceList);
                dateDescending = !dateDescending;
                invoiceAdapter.notifyDataSetChanged();
            }
            return true;
        } else if (menuItem.getItemId() == R.id.due_date) {
            // Due-date sorting reads and flips dateDescending as well, so its direction follows
            // whichever date or due-date sort ran last.
            if (invoiceData == null) return false;
            if (invoiceAdapter != null && invoiceAdapter.visibleItems.size() > 0) {
                List<Invoice> invoiceList = invoiceAdapter.visibleItems;
                if (dateDescending) {
                    Collections.sort(invoiceList, Collections.<Invoice>reverseOrder(DueDateComparator.INSTANCE));
                } else {
                    Collections.sort(invoiceList, DueDateComparator.INSTANCE);
                }
                invoiceAdapter.setItems(invoiceList);
                dateDescending = !dateDescending;
                invoiceAdapter.notifyDataSetChanged();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this instance as the current search screen while it is in the foreground.
        // onDestroy clears the reference only if it still points here.
        AppUtils.searchActivity = this;
        AppUtils.currentActivity = activity;
        // Restart the screen if the language was changed elsewhere
        if (!language.equalsIgnoreCase(PrefsStore.getInstance().getUserValue("pref_lang"))) {
            finish();
            // The static reference is dropped before relaunching, so the finishing instance is no
            // longer reachable through it.
            AppUtils.searchActivity = null;
            startActivity(getIntent());
        } else if (!searchEdit.getText().toString().isEmpty() && !LoadingDialog.isLoadingShowing()) {
            loadInvoices(AppState.getActiveUserId(), searchEdit.getText().toString());
        }
    }

    /**
     * Handler for this screen's requests. loadInvoices passes it to ApiClient to get the loading
     * controller and to prepare the request.
     */
    public final ErrorReporter errorReporter = new SearchCallbackHandler(this);


    /**
     * Triggers search API.
     */
    public final void loadInvoices(int activeUserId, String searchText) {
        // When offline, nothing happens: no request is sent and no message is shown.
        if (NetworkChecker.getInstance(activity).isOnline()) {
            // Refresh the active user
            AppState.setActiveUserId(activeUserId);

            ProgressBar bar = progressBar;
            int companyId = AppState.companyId;
            String fromDate = fromDateView.getText().toString().trim();
            String toDate = toDateView.getText().toString();
            // Any request still running on this screen's controller is cancelled first. A new one
            // is sent only if no loading dialog is showing and ApiClient reports no pending
            // request.
            ApiClient.getLoadingController(errorReporter).cancel();
            // start service to load naviDocument list.
            if (!LoadingDialog.isLoadingShowing() && !ApiClient.hasPendingRequest()) {
                int userId = AppState.getActiveUserId();
                // prepareRequest fills the shared static ApiClient.requestParams; the search fields are
                // added afterwards.
                ApiClient.prepareRequest(errorReporter, userId, AppState.logOnUserId);
                ApiClient.requestParams.addProperty("CompanyId", companyId);
                ApiClient.requestParams.addProperty("SrchFromDate", fromDate);
                ApiClient.requestParams.addProperty("SrchEndDate", toDate);
                ApiClient.requestParams.addProperty("searchText", searchText);
                ApiClient.progressBar = bar;
                LoadingController controller = ApiClient.getLoadingController(errorReporter);
                ProgressBar requestProgress = ApiClient.progressBar;
                Object[] args = {null};
                controller.progressBar = requestProgress;
                // The request travels in the controller's CallState, which holds the search call,
                // request code 11 and a one-element args array. The progress bar is made visible
                // before StringUtils.enqueue sends the call with the controller's loadingCallback
                // wrapped in a LoggingHolder.
                controller.setProgressVisibility(View.VISIBLE);
                CallState apiCall = controller.requestState;
                apiCall.call = ApiClient.getService().searchNaviDocuments(ApiClient.requestParams);
                apiCall.requestCode = 11;
                apiCall.args = args;
                StringUtils.enqueue(apiCall.new LoggingHolder<>(controller.loadingCallback), apiCall.call);
            }
        }
    }

    public final void refreshList() {
        // New results always start with both sort directions reset to ascending.
        nameDescending = false;
        dateDescending = false;

        // invoiceData must be non-null here. With three invoices returned, the label shows the
        // total string followed by ": 3".
        searchTotalView.setText(String.format("%s: %s", getString(R.string.total), invoiceData.invoiceList.size()));
        // The currency comes from the first invoice only, and an empty result keeps the previous
        // value.
        if (invoiceData.invoiceList.size() > 0) {
            currency = invoiceData.invoiceList.get(0).currency;
        }
        showTotal(invoiceData.strTotalOfInvoices, currency);
        boolean substituteActive = AppState.substituteActive;

        List<Invoice> invoiceList = invoiceData.invoiceList;
        invoicesRecycler.setLayoutManager(new LinearLayoutManager(AppUtils.appContext,
                RecyclerView.VERTICAL, false));

        // When a substitute is active, an adapter exists and there are results, only the item
        // lists are swapped and the selection is cleared. The notify at the end then refreshes the
        // rows.
        if (substituteActive && invoiceList.size() > 0 && invoiceAdapter != null) {
            invoiceAdapter.allItems = invoiceList;
            invoiceAdapter.visibleItems = invoiceList;
            invoiceAdapter.selectedPosition = -1;
        } else {
            if (invoiceAdapter == null) {
                // The adapter is created once and then reused. It reports totals through
                // totalListener.
                invoiceAdapter = new InvoiceListAdapter(activity, totalListener);
            }
            // Item taps go to SearchItemOpenHandler, which is reattached on every refresh.
            invoiceAdapter.clickListener = new SearchItemOpenHandler(this);
            if (invoiceList.size() != 0) {
                invoiceAdapter.allItems = invoiceList;
                invoiceAdapter.visibleItems = invoiceList;
                invoiceAdapter.selectedPosition = -1;
                // Setting the adapter makes the recycler bind all rows afresh, so this path
                // returns without calling the notify below.
                invoicesRecycler.setAdapter(invoiceAdapter);
                return;
            }
            // For an empty result, the previous rows are removed from the visible list. The null
            // check covers an adapter that has no list yet.
            if (invoiceAdapter.visibleItems != null) {
                invoiceAdapter.visibleItems.clear();
            }
            invoicesRecycler.setAdapter(invoiceAdapter);
        }
        invoiceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        // The loading dialog and progress bar are hidden so that neither outlives the screen.
        LoadingDialog.hideLoading(activity);
        progressBar.setVisibility(View.GONE);
        super.onDestroy();
        // The reference is cleared only when it still points to this instance, so a relaunched
        // screen that has already registered itself in onResume keeps its own reference.
        if (AppUtils.searchActivity == this) AppUtils.searchActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Check if the gap between from and to date is more than 6 months/184 days
     *
     * @param fromDate   the from date
     * @param toDate     the to date
     * @param checkOnly  true to only check the dates, false to also show a message when the gap is too long
     * @return True if the gap is more than 6 months, false otherwise
     */
    public final boolean checkPeriod(String fromDate, String toDate, boolean checkOnly) {
        // If either date is empty there is no check: false is returned and periodTooLong keeps its
        // previous value.
        if (!toDate.isEmpty() && !fromDate.isEmpty()) {
            long diff = AppUtils.parseDate(toDate).getTime() - AppUtils.parseDate(fromDate).getTime();
            // toDays truncates, so a gap of 184 days plus some hours counts as 184 and passes,
            // while 185 whole days sets the flag. A to date before the from date gives a negative
            // gap, which never counts as too long.
            periodTooLong = (TimeUnit.MILLISECONDS.toDays(diff) > 184);
            if (periodTooLong) {
                if (!checkOnly) {
                    AppUtils.showLongToast(activity, getString(R.string.time_period_msg));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Set total amount text after search completion.
     *
     * @param total    Total value string
     * @param currency Currency of the total (appended)
     */
    public final void showTotal(String total, String currency) {
        // The total and currency are joined with one space, so "100" and "EUR" show as "100 EUR".
        // An empty currency leaves a trailing space.
        invoicesTotalView.setText(total + ' ' + currency);
    }
}
