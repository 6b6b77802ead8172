/*
 * Handles the login reply. On a true Status it clears substitute users, shows a success toast and
 * stores the session GUID and user id in AppState. It also stores the logon id when positive, and
 * the default company and language when none is stored. It then builds a UserInfo and reports
 * LoginSuccessfull. Any other reply reports LoginFailure with a localized message and changes no
 * state.
 */
package app.approval;

import dk.garnonor.navidocworkflowapproval.R;

import app.invoice.model.UserInfo;
import app.util.AppState;
import app.util.AppUtils;
import app.util.PrefsStore;
import org.json.JSONObject;

public class LoginHandler extends ResponseHandler {

    public UserInfo user = null;

    @Override
    public void detach() {
        listener = null;
    }

    @Override
    public void onResponse(JSONObject response) {

        // A reply that could not be parsed arrives as null and is reported as a failed login.
        boolean status = response != null && response.optBoolean("Status");

        if (status) {

            AppState.substituteUsers = null;

            AppUtils.showLongToast(AppUtils.appContext, AppUtils.currentActivity.getResources().getString(R.string.login_success_message));

            user = new UserInfo();

            // logOnUserId changes only for a UserId above zero; zero or a negative value keeps
            // the previous one.
            if(response.optInt("UserId") > 0) {

                AppState.logOnUserId = response.optInt("UserId");
            }

            // data must be a String or null set through setData; any other type makes this cast
            // throw ClassCastException, which this method does not catch.
            AppState.userId = (String)data;

            int nCompId = PrefsStore.getInstance().getCompanyId();

            // A company id of -1 is treated as no stored company, so the reply's DefCompId becomes
            // the stored choice; a stored company is kept even when DefCompId differs.
            if(nCompId == -1) {
                nCompId = response.optInt("DefCompId");
                PrefsStore.getInstance().putUserInt("pref_company_id", nCompId);

            }

            AppState.sessionGuid = response.optString("Guid");
            user.userLang = response.optString("UserLang");
            user.userName = response.optString("UserName");
            user.userInit = response.optString("Userinit");
            user.defCompId = response.optInt("DefCompId");
            user.expenseMileageCompId = response.optInt("ExpenseMilCompId");
            user.expenseMileageUser = response.optBoolean("ExpenseMilUser");
            user.timeCompId = response.optInt("TimeCompId");
            user.timeUser = response.optBoolean("TimeUser");


            // Language is chosen only when none is stored yet: a UserLang matching da-Dk in any
            // letter case gives Danish, and any other value, empty included, gives US English.
            if(PrefsStore.getInstance().getLanguage().isEmpty()) {



                if (user.userLang.equalsIgnoreCase("da-Dk")) {

                    AppUtils.setLocale("da", "DK");
                    PrefsStore.getInstance().putUserString("pref_lang", AppUtils.currentActivity.getResources().getString(R.string.danish));
                } else {

                    AppUtils.setLocale("en", "US");
                    PrefsStore.getInstance().putUserString("pref_lang", AppUtils.currentActivity.getResources().getString(R.string.english));
                }
            }

            if (listener != null) {
                listener.trace("LoginSuccessfull", user);
            }

        } else {
            if (listener != null) {

                listener.trace("LoginFailure", AppUtils.currentActivity.getResources().getString(R.string.login_error_message));
            }
        }
    }
}
