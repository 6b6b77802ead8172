/*
 * Shows the settings screen from a SettingsData and a company list passed in the launching Intent,
 * and handles taps on its rows through one onClick dispatcher keyed by view id. onCreate reads
 * those extras and resolves the selected company from the stored company id, or from the
 * "defaultCompany" extra when that id is -1. It then sets activity and calls initViews, which
 * needs settingsData, userCompanies and selectedCompany already set. Alerts, push token, language
 * and company id are shared state kept in PrefsStore. Logout passes logoutListener to
 * ApiClient.registerToken, and that listener clears the stored credentials and restarts at the
 * login screen.
 */
package dk.garnonor.navidocworkflowapproval.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;

import dk.garnonor.navidocworkflowapproval.MainLoginActivity;
import dk.garnonor.navidocworkflowapproval.R;

import app.ui.listeners.CompanySettingHandler;
import app.ui.listeners.LocaleActivity;
import app.ui.listeners.LanguageSettingHandler;
import app.dialog.BottomSheetManager;
import app.dialog.DanishLocaleListener;
import app.dialog.DialogCloseClickListener;
import app.dialog.EnglishLocaleListener;
import app.dialog.SheetDismissListener;
import app.invoice.ApiClient;
import app.invoice.model.UserCompany;
import app.invoice.model.approval.SettingsData;
import app.logging.ErrorReporter;
import app.util.AppUtils;
import app.util.AppState;
import app.util.LoadingDialog;
import app.util.PrefsStore;

import java.util.ArrayList;

public class SettingsActivity extends LocaleActivity implements View.OnClickListener, ErrorReporter {

    public RelativeLayout userSettingsRl, languageRl, defaultCompanyRl, supportRl, alertsRl, logoutRl;
    public ImageView backButton,
            alertsButton, defaultCompanyArrow;

    public LinearLayout dimensionsLayout, dimensionsOneLayout,dimensionsTwoLayout;
    public TextView currentLanguageText, defaultCompanyText, dimensionsHeaderOne,dimensionsHeaderTwo,
            dimensionValueOne,dimensionValueTwo,appVersionText;
    /**
     * Stays null until onCreate resolves it, and initViews and the company row read its text, so
     * it must be set before either runs.
     */
    public UserCompany selectedCompany = null;
    /**
     * -1 means no company id is stored, the same value onCreate checks before falling back to the
     * "defaultCompany" extra.
     */
    public int selectedCompanyId = -1;
    /**
     * Filled from the "UserCompanies" extra; initViews calls size() on it, so the extra must be
     * present.
     */
    public ArrayList<UserCompany> userCompanies;
    /**
     * Filled from the "SettingsData" extra and forwarded unchanged to UserSettingsActivity when
     * the user row is tapped.
     */
    public SettingsData settingsData;
    // the last language label picked in the language sheet
    public String selectedLanguage;

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button_settings){
            // finish follows the dispatcher call so the screen closes even if a registered back
            // callback consumed the press.
            onBackPressed();
            finish();
        }else if (view.getId() == R.id.lang_settings){
            BottomSheetManager sheetManager = BottomSheetManager.getInstance();
            LanguageSettingHandler languageListener = new LanguageSettingHandler(this);
            // The manager is a shared singleton holding one sheet. Dismiss any open sheet
            // before replacing the reference so only one sheet is ever shown.
            sheetManager.dismiss();
            sheetManager.sheet = new BottomSheetDialog(this.activity);
            sheetManager.sheet.setContentView(R.layout.bottomsheet_languages);
            sheetManager.sheet.setCancelable(true);
            RadioButton danishButton = sheetManager.sheet.findViewById(R.id.danish);
            RadioButton englishButton = sheetManager.sheet.findViewById(R.id.english);
            ImageView closeButton = sheetManager.sheet.findViewById(R.id.close_alert);
            danishButton.setOnClickListener(new DanishLocaleListener(sheetManager, this.activity, languageListener));
            englishButton.setOnClickListener(new EnglishLocaleListener(sheetManager, this.activity, languageListener));
            closeButton.setOnClickListener(new DialogCloseClickListener(sheetManager));
            sheetManager.sheet.setOnDismissListener(new SheetDismissListener(sheetManager));
            // language is the stored label read in initViews; any value containing "Eng"
            // pre-checks English, and every other value, empty included, pre-checks Danish.
            if (this.language.contains("Eng")) {
                englishButton.setChecked(true);
            } else {
                danishButton.setChecked(true);
            }
            sheetManager.sheet.show();
        }else if (view.getId() == R.id.default_company_rl){
            // Reachable only when initViews registered this row, which needs more than one
            // company; the list, the current company's text and a CompanySettingHandler go to the
            // shared sheet manager.
            BottomSheetManager.getInstance().showCompanySheet(this.activity, userCompanies,selectedCompany.text, new CompanySettingHandler(this));
        } else if (view.getId()==R.id.alerts_rl){
            // Stores the negation of the current value, so the image and the branch below both
            // read the new state; for example, enabled true becomes false, draws the off switch
            // and takes the else branch.
            PrefsStore.getInstance().putUserBoolean(PrefsStore.getInstance().alertsKey,
                    !PrefsStore.getInstance().isAlertsEnabled());

            alertsButton.setImageDrawable(getDrawable(PrefsStore.getInstance().isAlertsEnabled() ?
                    R.drawable.switch_on_svg : R.drawable.switch_off_svg));
            if (PrefsStore.getInstance().isAlertsEnabled()) {

                // The token arrives asynchronously while the switch already shows on; an
                // unsuccessful task or a failure resets the alerts preference to false and shows
                // the error.
                Task<String> task = FirebaseMessaging.getInstance().getToken();
                task.addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                AppUtils.showLongToast(activity, task.getException().toString());
                                PrefsStore.getInstance().putUserBoolean(PrefsStore.getInstance().alertsKey, false);
                            }else {
                                String token = task.getResult();
                                // Kept under tokenKey so a later disable or logout can send the
                                // same token.
                                PrefsStore.getInstance().putUserString(PrefsStore.getInstance().tokenKey, token);
                                // The final argument is false here, while the disable and logout
                                // paths pass true.
                                ApiClient.registerToken(activity, null, token,false);
                            }
                        }
                    })
                        .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AppUtils.showLongToast(activity, e.getMessage());
                            PrefsStore.getInstance().putUserBoolean(PrefsStore.getInstance().alertsKey, false);
                            alertsButton.setImageDrawable(getDrawable(R.drawable.switch_off_svg));
                        }
                    });
            }else {
                // Sends the stored token, or an empty string when none was ever saved.
                ApiClient.registerToken(activity,null,PrefsStore.getInstance().preferences.getString(PrefsStore.getInstance().tokenKey, ""),true);
            }

        } else if (view.getId() == R.id.user_settings) {
            Intent intent = new Intent(this.activity, UserSettingsActivity.class);
            // SettingsData travels as a Serializable extra, read back with getSerializableExtra by
            // the user settings screen.
            intent.putExtra("SettingsData", this.settingsData);
            LoadingDialog.hideLoading(this.activity);
            this.activity.startActivity(intent);
        } else if (view.getId() == R.id.support_rl) {
            // The support address comes from a string resource and opens in whichever app handles
            // ACTION_VIEW.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.support_link)));
            startActivity(browserIntent);
        } else if (view.getId() == R.id.logout_rl) {
            // Logout waits for registerToken to report through logoutListener before clearing
            // anything.
            ApiClient.registerToken(activity,logoutListener, PrefsStore.getInstance().preferences.getString(PrefsStore.getInstance().tokenKey, ""),true);
        }
    }

    /**
     * Runs the logout whatever action is reported; "OnFailure" only adds a toast of the first
     * object, which is cast to String.
     */
    public final ErrorReporter logoutListener = new ErrorReporter() {
        @Override
        public void report(String action, Object... objects) {
            if (action.equalsIgnoreCase("OnFailure")) {
                AppUtils.showShortToast(activity, (String) objects[0]);
            }
            // clear the stored credentials and session state, then return to the login screen
            PrefsStore.getInstance().putUserString(PrefsStore.getInstance().userIdKey, "");
            PrefsStore.getInstance().putUserString(PrefsStore.getInstance().userPassKey, "");
            AppState.userId = "";
            AppState.reset();
            Intent intent = new Intent(activity, MainLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // CLEAR_TASK together with NEW_TASK empties the task, so back from the login screen
            // cannot return to settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ShowLogin", true);
            LoadingDialog.hideLoading(activity);
            activity.startActivity(intent);
            // The token is cleared last, after the login screen has been started.
            PrefsStore.getInstance().putUserString(PrefsStore.getInstance().tokenKey, "");
        }
    };

    /**
     * Binds views and fills them from settingsData, userCompanies, selectedCompany and PrefsStore,
     * so onCreate must set all of these first.
     */
    public final void initViews(){

        // Also sets the language that onClick later checks when building the language sheet.
        language = PrefsStore.getInstance().getUserValue(PrefsStore.getInstance().langKey);
        backButton = findViewById(R.id.back_button_settings);
        userSettingsRl = findViewById(R.id.user_settings);
        languageRl = findViewById(R.id.lang_settings);
        currentLanguageText = languageRl.findViewById(R.id.crnt_language);
        defaultCompanyRl = findViewById(R.id.default_company_rl);
        defaultCompanyText = defaultCompanyRl.findViewById(R.id.default_company);
        defaultCompanyArrow = defaultCompanyRl.findViewById(R.id.default_company_ar);
        appVersionText=findViewById(R.id.app_version);
        dimensionsLayout = findViewById(R.id.dimensions_ll);
        alertsRl = findViewById(R.id.alerts_rl);
        supportRl = findViewById(R.id.support_rl);
        alertsButton = alertsRl.findViewById(R.id.alerts_btn);
        logoutRl = findViewById(R.id.logout_rl);

        userSettingsRl.setOnClickListener(this);
        languageRl.setOnClickListener(this);
        // With zero or one company the row stays display-only: no arrow and no click listener.
        if (userCompanies.size()>1){
            defaultCompanyArrow.setVisibility(View.VISIBLE);
            defaultCompanyRl.setOnClickListener(this);
        }
        alertsRl.setOnClickListener(this);
        supportRl.setOnClickListener(this);
        backButton.setOnClickListener(this);
        logoutRl.setOnClickListener(this);

       // Appends the stored server value, or nothing when none is stored.
       appVersionText.setText(new StringBuilder("Navidoc Workflow1.0.0.6").append(PrefsStore.getInstance().preferences.getString(PrefsStore.getInstance().userServerKey, "")).toString());

       alertsButton.setImageDrawable(getDrawable(PrefsStore.getInstance().isAlertsEnabled() ?
                R.drawable.switch_on_svg : R.drawable.switch_off_svg));

        currentLanguageText.setText(language.contains("Eng") ? getResources().getString(R.string.english) : getResources().getString(R.string.danish));
        // Throws if selectedCompany was never resolved; onCreate's catch then stops the remaining
        // setup.
        defaultCompanyText.setText(selectedCompany.text);

        // show the default dimensions section when either dimension field is enabled
        if (settingsData.showDefDimField || settingsData.showDefDimField2)
        {
            dimensionsLayout.setVisibility(View.VISIBLE);
            // These child views are looked up only when the section is shown, so the dimension
            // fields stay null otherwise.
            dimensionsOneLayout=dimensionsLayout.findViewById(R.id.dimensions_one);
            dimensionsTwoLayout=dimensionsLayout.findViewById(R.id.dimensions_two);

            if (settingsData.showDefDimField)
            {
                dimensionsOneLayout.setVisibility(View.VISIBLE);
                dimensionsHeaderOne=dimensionsOneLayout.findViewById(R.id.dimensions_header_one);
                dimensionValueOne=dimensionsOneLayout.findViewById(R.id.dimen_strng_one);
                dimensionsHeaderOne.setText(settingsData.defDimHeader);
                dimensionValueOne.setText(settingsData.defDimStr);
            }else
                dimensionsOneLayout.setVisibility(View.GONE);

            if (settingsData.showDefDimField2)
            {
                dimensionsTwoLayout.setVisibility(View.VISIBLE);
                dimensionsHeaderTwo=dimensionsTwoLayout.findViewById(R.id.dimensions_header_two);
                dimensionValueTwo=dimensionsTwoLayout.findViewById(R.id.dimen_strng_two);
                dimensionsHeaderTwo.setText(settingsData.defDimHeader2);
                dimensionValueTwo.setText(settingsData.defDimStr2);
            }else
                dimensionsTwoLayout.setVisibility(View.GONE);
        }else
            dimensionsLayout.setVisibility(View.GONE);
    }



    /**
     * Scans userCompanies for the first company with the given id, selects it and persists its id.
     * If none matches, the fields are left unchanged and the previous selectedCompany is returned,
     * null at startup. For example, with ids 3 and 7, selectCompany(7) stores 7 and returns the
     * second company.
     */
    public final UserCompany selectCompany(int companyId){
        for (int i=0;i<userCompanies.size();i++)
        {
            UserCompany company =userCompanies.get(i);
            if(companyId== company.id)
            {
                selectedCompany =company;
                selectedCompanyId  = company.id;
                PrefsStore.getInstance().putUserInt(PrefsStore.getInstance().companyIdKey,selectedCompanyId);
                break;
            }
        }
        return  selectedCompany;
    }


    @Override
    public void report(String action, Object... objects) {
        // Any reported action, whatever its name, simply goes back.
        onBackPressed();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure anywhere below prints the stack trace and leaves the screen partly
        // initialized.
        try {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            setContentView(R.layout.activity_options);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (this.getIntent().hasExtra("SettingsData")){
                this.settingsData= (SettingsData) this.getIntent().getSerializableExtra("SettingsData");
            }

            if (this.getIntent().hasExtra("UserCompanies")){
                this.userCompanies = (ArrayList<UserCompany>) this.getIntent().getSerializableExtra("UserCompanies");
            }

            // -1 is treated as no stored company, so the Intent's default company is used instead.
            this.selectedCompanyId= PrefsStore.getInstance().getCompanyId();
            if (this.selectedCompanyId == -1){
                this.selectedCompany = (UserCompany) this.getIntent().getSerializableExtra("defaultCompany");
            }else {
                this.selectCompany(this.selectedCompanyId);
            }

            // Must come before initViews, since click handlers, sheets and toasts use activity.
            this.activity = this;
            this.initViews();
        }catch (Exception ex)
        {
            ex.printStackTrace();
            ex.getMessage();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
