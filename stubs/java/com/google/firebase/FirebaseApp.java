// Stand-in for the Firebase SDK class com.google.firebase.FirebaseApp (firebase-common), written for this
// build because no registry here serves Firebase. Only the members the program calls; nothing is sent anywhere.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> INSTANCES = new LinkedHashMap<>();

    private final Context applicationContext;
    private final String name;
    private final FirebaseOptions options;
    private boolean deleted;

    private FirebaseApp(Context applicationContext, String name, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.name = name;
        this.options = options;
    }

    /** The apps initialised through {@link #initializeApp} and not deleted since. */
    public static List<FirebaseApp> getApps(Context context) {
        synchronized (INSTANCES) {
            return new ArrayList<>(INSTANCES.values());
        }
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCES) {
            if (INSTANCES.containsKey(name)) {
                throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
            }
            FirebaseApp firebaseApp = new FirebaseApp(app, name, options);
            INSTANCES.put(name, firebaseApp);
            return firebaseApp;
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (INSTANCES) {
            FirebaseApp app = INSTANCES.get(DEFAULT_APP_NAME);
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            return app;
        }
    }

    public void delete() {
        synchronized (INSTANCES) {
            deleted = true;
            INSTANCES.remove(name);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return name;
    }

    /** The app name and application id, each Base64 (URL-safe, unpadded), joined by "+" - as the SDK does. */
    public String getPersistenceKey() {
        int flags = android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP;
        return android.util.Base64.encodeToString(getName().getBytes(java.nio.charset.Charset.defaultCharset()), flags)
                + "+" + android.util.Base64.encodeToString(
                getOptions().getApplicationId().getBytes(java.nio.charset.Charset.defaultCharset()), flags);
    }

    public FirebaseOptions getOptions() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
        return options;
    }
}
