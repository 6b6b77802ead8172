/*
 * Shows the user's profile fields from a SettingsData passed in the Intent, plus a switch for
 * biometric sign-in stored in PrefsStore under faceIDKey. onCreate registers enrollLauncher, reads
 * the extra, creates biometricManager and then calls initViews, which needs settingsData. Tapping
 * the face ID row flips the preference when it is already on or biometrics are usable. When none
 * are enrolled, checkBiometricAvailability offers to open the system enrollment screen, and
 * enrollCallback checks availability again on return before setting the switch.
 */
package dk.garnonor.navidocworkflowapproval.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.biometric.BiometricManager;

import dk.garnonor.navidocworkflowapproval.R;

import app.ui.listeners.LocaleActivity;
import app.invoice.model.approval.SettingsData;
import app.logging.ErrorReporter;
import app.dialog.AlertDialogManager;
import app.util.AppUtils;
import app.util.AppState;
import app.util.PrefsStore;

public class UserSettingsActivity extends LocaleActivity implements View.OnClickListener, ErrorReporter {

    public ImageView backButton, faceIdSwitch;
    public TextView userEmailText, userNameText, employeeNumberText, initialsText, departmentText;
    public RelativeLayout faceIdLayout;
    public SettingsData settingsData;
    public BiometricManager biometricManager;
    public static final int biometricRequestCode = 0;
    public ActivityResultLauncher<Intent> enrollLauncher;
    // registered while the activity is created, as registerForActivityResult requires
    public final ActivityResultCallback<ActivityResult> enrollCallback = new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult activityResult) {
            // Only an OK result touches the preference; a cancelled enrollment leaves it as it
            // was.
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                boolean isEnabled = false;
                // Passing true suppresses the enrollment dialog, so an unfinished enrollment
                // cannot reopen it in a loop. If data is missing or biometrics are still unusable,
                // the preference is forced to false. Otherwise it flips, for example from disabled
                // to enabled.
                if (activityResult.getData() != null && checkBiometricAvailability(true)) {
                    isEnabled = !PrefsStore.getInstance().isFaceIdEnabled();
                }
                PrefsStore.getInstance().putUserBoolean(PrefsStore.getInstance().faceIDKey, isEnabled);
                faceIdSwitch.setImageDrawable(getDrawable(PrefsStore.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Routes through the dispatcher so any registered back callbacks run first.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the try, so a failure in layout setup cannot skip it, and while the
        // activity is being created, before it starts.
        this.enrollLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), enrollCallback);
        try {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            setContentView(R.layout.activity_user_settings);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (this.getIntent().hasExtra("SettingsData")) {
                this.settingsData = (SettingsData) this.getIntent().getSerializableExtra("SettingsData");
            }

            this.activity = this;
            // Must exist before any tap reaches checkBiometricAvailability.
            this.biometricManager = BiometricManager.from(this);
            this.initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
        }
    }

    public final void initViews() {
        backButton = findViewById(R.id.back_user_settings);
        userEmailText = findViewById(R.id.user_email);
        userNameText = findViewById(R.id.user_name);
        employeeNumberText = findViewById(R.id.employ_no);
        initialsText = findViewById(R.id.initilas);
        departmentText = findViewById(R.id.department);
        faceIdLayout = findViewById(R.id.face_id_rl);
        faceIdSwitch = faceIdLayout.findViewById(R.id.face_id);

        faceIdLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The email shown is AppState.userId, the value settings logout resets to empty.
        userEmailText.setText(AppState.userId);
        // settingsData must be present; without the extra this throws and onCreate's catch ends
        // setup.
        userNameText.setText(this.settingsData.name);
        employeeNumberText.setText(this.settingsData.empNo);
        initialsText.setText(this.settingsData.initials);
        departmentText.setText(this.settingsData.dept);
        faceIdSwitch.setImageDrawable(getDrawable(PrefsStore.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
    }


    @Override
    public void report(String action, Object... objects) {
        this.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_user_settings) {
            onBackPressed();
            finish();
        } else if (view.getId() == R.id.face_id_rl) {
            // Turning the switch off is always allowed, but turning it on needs BIOMETRIC_SUCCESS.
            // For example, disabled with no hardware shows a toast, leaves the preference false
            // and redraws the switch off.
            if (PrefsStore.getInstance().isFaceIdEnabled() || this.checkBiometricAvailability(false)){
                PrefsStore.getInstance().putUserBoolean(PrefsStore.getInstance().faceIDKey,
                        !PrefsStore.getInstance().isFaceIdEnabled());
            }
            faceIdSwitch.setImageDrawable(getDrawable(PrefsStore.getInstance().isFaceIdEnabled() ? R.drawable.switch_on_svg : R.drawable.switch_off_svg));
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


    /**
     * Returns true only for BIOMETRIC_SUCCESS. The three listed error codes each give a message,
     * and any other code returns false silently. isAfterActivity true skips the enrollment prompt,
     * which is used when returning from enrollment.
     */
    public final boolean checkBiometricAvailability(boolean isAfterActivity) {
        boolean canUseBiometric = false;
        switch (this.biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                canUseBiometric = true;
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                AppUtils.showLongToast(this.activity, "No biometric features available on this device.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                AppUtils.showLongToast(this.activity, "Biometric features are currently unavailable.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                // With nothing enrolled, the method returns false right away; the switch changes
                // only later, through enrollCallback, if the user enrolls.
                if (!isAfterActivity) {
                    AlertDialogManager.getInstance().showConfirmDialog(this.activity,
                            getResources().getString(R.string.biometric_missing),
                            getResources().getString(R.string.biometric_set),
                            getResources().getString(R.string.ok),
                            getResources().getString(R.string.cancel),
                            new ErrorReporter() {
                                @Override
                                public void report(String action, Object... objects) {
                                    // Only the "On_OK" action opens enrollment; any other action,
                                    // such as cancel, does nothing.
                                    if (action.equalsIgnoreCase("On_OK")) {
                                        final Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
                                        // Asks the system enrollment screen for strong biometrics.
                                        enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG);
                                        // open the enrollment screen and update the switch once it returns
                                        enrollLauncher.launch(enrollIntent);
                                    }
                                }
                            });
                }
                break;
        }
        return canUseBiometric;
    }
}
