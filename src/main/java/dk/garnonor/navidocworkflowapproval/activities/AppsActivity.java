/*
 * Shows the signed-in user's name and one app tile that opens the approval flow. onCreate reads
 * the UserInfo passed in the launching intent and wires every part of the tile to the same click
 * handler. onResume relaunches the screen when the stored language no longer matches the one it
 * was built with.
 */
package dk.garnonor.navidocworkflowapproval.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.garnonor.navidocworkflowapproval.R;

import app.ui.listeners.ActivityLauncher;
import app.ui.listeners.LocaleActivity;
import app.invoice.model.UserInfo;
import app.util.LoadingDialog;
import app.util.PrefsStore;

public class AppsActivity extends LocaleActivity implements View.OnClickListener {
    public UserInfo loginData;
    public TextView userNameView;

    public RelativeLayout approveAppIcon;
    public LinearLayout approveLayout;
    public TextView approveLabel;
    public ImageView approveImage;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // loginData is set only from the "LoginData" extra, and the user-name line below reads it,
        // so the launching intent must supply this extra.
        if (getIntent().hasExtra("LoginData")) {
            loginData = (UserInfo) getIntent().getSerializableExtra("LoginData");
        }
        activity = this;

        userNameView = findViewById(R.id.user_name);
        userNameView.setText(loginData.userName);

        approveAppIcon = findViewById(R.id.approve_app_icon);
        approveImage = findViewById(R.id.approve_image);
        approveLayout = findViewById(R.id.approve_lin);
        approveLabel = findViewById(R.id.approve_lbl);

        approveAppIcon.setOnClickListener(this);
        approveImage.setOnClickListener(this);
        approveLayout.setOnClickListener(this);
        approveLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The icon, its container, image and label act as one tap target, so a tap on any of them
        // starts the approval screen.
        if (v.getId() == R.id.approve_app_icon || v.getId() == R.id.approve_lin || v.getId() == R.id.approve_image || v.getId() == R.id.approve_lbl) {
            ActivityLauncher.getInstance().startApproval(activity, 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog still tied to this activity before the activity goes away.
        LoadingDialog.hideLoading(activity);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restart the screen if the language was changed elsewhere
        if (!language.equalsIgnoreCase(PrefsStore.getInstance().getUserValue("pref_lang"))) {
            // Starting the same intent rebuilds the screen under the new language and passes the
            // LoginData extra again.
            finish();
            startActivity(getIntent());
        }
    }
}
