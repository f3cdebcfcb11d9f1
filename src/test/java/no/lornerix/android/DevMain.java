package no.lornerix.android;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import stubs.server.TicketingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in backend, then the program under Robolectric (no device), prints the launcher
 * screen's visible texts, lets the splash gate run (services the program starts are run, the main
 * looper is advanced) and prints the screen it routes to.
 */
public final class DevMain {
    public static void main(String[] args) throws Exception {
        // The stand-in ticketing backend (stubs/server) on the port that R.string.api_base_url names.
        TicketingServer server = new TicketingServer();
        server.start(8081);
        System.out.println("Stand-in backend: " + server.baseUrl());
        // The SIRI realtime and ResRobot stand-ins, named to the app by the mobile configuration.
        stubs.server.SiriServer siri = new stubs.server.SiriServer();
        siri.start(8083);
        server.putUrl("siri", siri.baseUrl());
        stubs.server.ResRobotServer resRobot = new stubs.server.ResRobotServer();
        resRobot.start(8084);
        server.putUrl("resrobot", resRobot.baseUrl());
        // The route planner's journey-planner stand-in on the port that R.string.base_url names.
        new stubs.server.JourneyPlannerServer().start(8080);
        Result r = new JUnitCore().run(Request.method(Launch.class, "run"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("DevMain: " + (r.wasSuccessful() ? "OK" : "FAILED"));
        server.stop();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @org.robolectric.annotation.Config(shadows = {RoutePlannerTest.DeviceLocation.class, RoutePlannerTest.XmlOnTheJdk.class})
    public static class Launch {
        @Test
        public void run() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity first = start(launch);
            System.out.println("Screen: " + first.getClass().getName());
            dump(first.getWindow().getDecorView(), "  ");
            Intent next = runGate(SCREENS.get(SCREENS.size() - 1), 60);
            if (next == null) {
                System.out.println("The splash gate did not route within 60 s.");
                return;
            }
            Activity second = start(next);
            System.out.println("Routed to: " + second.getClass().getName());
            dump(second.getWindow().getDecorView(), "  ");
        }

        /**
         * Advances the clock a second at a time (waiting a real second), running the services the program starts, until it
         * starts a screen. A gate that finished itself, or whose next screen clears the task, then closes, as on a phone (a
         * splash left open keeps its loaders, which would route again when their data changes).
         */
        static Intent runGate(ActivityController<? extends Activity> gate, int seconds) throws Exception {
            Activity activity = gate.get();
            for (int i = 0; i < seconds; i++) {
                step(1000);
                Intent next = shadowOf(activity).getNextStartedActivity();
                // The system's permission dialog is not a screen of the program: the user grants what is asked.
                if (next != null && next.getComponent() == null) {
                    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                    System.out.println("Permission asked and granted: " + String.join(", ", request.requestedPermissions));
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                    continue;
                }
                if (next != null) {
                    if (activity.isFinishing() || (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) gate.pause().stop().destroy();
                    return next;
                }
            }
            return null;
        }

        /**
         * One step of a run: the services the program started run, then get realMillis of real time on their own
         * threads, then the main looper's clock goes on a second.
         */
        static void step(long realMillis) throws Exception {
            runStartedServices();
            Thread.sleep(realMillis);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        /** One instance a service class, as Android keeps it: later starts reach the running instance. */
        static final java.util.Map<String, ServiceController<? extends Service>> SERVICES = new java.util.HashMap<>();
        static Context servicesOf;

        @SuppressWarnings("unchecked")
        static void runStartedServices() throws Exception {
            if (servicesOf != RuntimeEnvironment.getApplication()) { // a new run of the program (a new test)
                SERVICES.clear();
                servicesOf = RuntimeEnvironment.getApplication();
            }
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = SERVICES.get(name);
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    SERVICES.put(name, service);
                }
                service.withIntent(intent).startCommand(0, SERVICES.size());
            }
        }

        @SuppressWarnings("unchecked")
        static Activity start(Intent intent) throws Exception {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            SCREENS.add(c);
            ShadowLooper.idleMainLooper();
            return c.get();
        }

        /** The screens a run started; when the run ends they close, so none stays on the process-wide event bus. */
        static final java.util.List<ActivityController<? extends Activity>> SCREENS = new java.util.ArrayList<>();

        static void closeScreens() throws InterruptedException {
            for (ActivityController<? extends Activity> c : SCREENS) {
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException alreadyClosed) {
                    // a screen that finished itself may be past these steps
                }
            }
            SCREENS.clear();
            // The run's services stop too, so no intent still queued in one reaches the next run's statics; an
            // IntentService's thread first finishes the intent it is handling, which may query the database.
            for (ServiceController<? extends Service> service : SERVICES.values()) {
                try {
                    service.destroy();
                } catch (RuntimeException alreadyStopped) {
                    // a service that stopped itself
                }
                if (service.get() instanceof android.app.IntentService) {
                    ((android.os.Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).getThread().join(10000);
                }
            }
            SERVICES.clear();
        }

        static void dump(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + "\"" + ((TextView) v).getText() + "\"");
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
            }
        }
    }
}
