package base;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import app.component.AppComponentImpl;

/**
 * Application base that builds the dependency component in onCreate, injects the application's own
 * fields from it and hands the component's injector on to activities, services, receivers and
 * fragments (dagger-android HasAndroidInjector).
 */
public abstract class ComponentApplication extends Application implements HasAndroidInjector {

    public AppComponentImpl component;

    public DispatchingAndroidInjector<Object> androidInjector;

    /**
     * Builds the component; called once, from onCreate, before any injected field is read.
     */
    public abstract AppComponentImpl buildComponent();

    @Override
    public void onCreate() {
        super.onCreate();
        component();
        registerActivityLifecycleCallbacks(new ActivityInjector());
    }

    /**
     * The component, built on first call (onCreate, or an earlier injection request from a content
     * provider or receiver); building it fills the application's fields and androidInjector.
     */
    public synchronized AppComponentImpl component() {
        if (component == null) {
            component = buildComponent();
            // Fills the application's injected fields and androidInjector.
            component.inject(this);
        }
        return component;
    }

    /**
     * Authority of the app's content provider: the package name followed by ".provider".
     */
    public String getContentAuthority() {
        return getPackageName() + ".provider";
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        component();
        return androidInjector;
    }

    /**
     * Injects each activity that the component knows before its onCreate body runs. Activities the
     * component does not bind are left alone.
     */
    public final class ActivityInjector implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            androidInjector.maybeInject(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Before API 29 there is no pre-created callback; this runs from Activity.onCreate.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                androidInjector.maybeInject(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
