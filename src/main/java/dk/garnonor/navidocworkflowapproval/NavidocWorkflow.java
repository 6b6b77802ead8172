/*
 * Application class that publishes itself through static fields and starts Firebase when the
 * process starts.
 */
package dk.garnonor.navidocworkflowapproval;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

import app.util.AppUtils;

/**
 * The application: holds the context that PrefsStore and AppUtils read, and starts Firebase from the
 * app's own settings (res/values/firebase.xml), since the library's init provider is not merged.
 */
public class NavidocWorkflow extends Application {
    public static NavidocWorkflow instance;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so these static fields are set before any
        // screen reads them.
        instance = this;
        appContext = this;
        AppUtils.appContext = this;
        FirebaseApp.initializeApp(this);
    }
}
