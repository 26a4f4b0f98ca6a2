package com.miroro.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.miroro.callserver.CallServer;
import com.miroro.carservice.retrofit.Rtrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the host's part for the app under Robolectric, against the call server's stand-in: the
 * device of a phone that the seed knows, with the app's permissions, a network, GPS on in one of
 * the seed's districts, battery optimisation ignored, overlay and notification-policy access; it
 * creates the services and activities that the app starts, as Android would.
 */
public abstract class AppHost {
    protected static final String PHONE_NUMBER = "01011112222";     // 시드의 차량 C001 (강남지점)
    protected static final double LATITUDE = 37.5007;               // 역삼동, 역삼역 부근
    protected static final double LONGITUDE = 127.0365;

    protected static CallServer server;

    /** Whether show() prints the screens on the way. */
    protected boolean printing;

    protected CarService app;
    protected ShadowApplication shadowApp;
    protected ActivityController<MainActivity> main;
    /** Activities of the app's own that were started, the newest last. */
    protected final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** Intents for other apps (settings, installer, browser, helper app). */
    protected final List<Intent> external = new ArrayList<>();
    protected final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /** Activities paused under the one on top. */
    private final List<ActivityController<? extends Activity>> paused = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = CallServer.start();
            System.setProperty(Rtrofit.SERVER_PROPERTY, server.url());
        }
    }

    @Before
    public void setUpDevice() throws Exception {
        server.reset();
        app = (CarService) RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowApp.grantPermissions(permissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE_NUMBER);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        moveTo(LATITUDE, LONGITUDE);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
    }

    @After
    public void tearDownHost() throws InterruptedException {
        // The app closes, and the answers to its last calls land in this test, not the next.
        for (ActivityController<? extends Activity> activity : activities) {
            if (!activity.get().isDestroyed()) {
                activity.get().finish();
            }
        }
        runHost();
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        long end = System.currentTimeMillis() + 3000;
        while (!server.quietFor(200) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // CarService's crash handler ends the JVM: it stays with this test's app.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** C001's pickup work and pickup drivers announced already: nothing turns the tabs meanwhile. */
    protected void pickupsAnnounced() {
        JsonObject car = server.data().getAsJsonArray("Cars").get(0).getAsJsonObject();
        car.addProperty("PickupWorkSendYN", true);
        car.add("PickupDriversSent", car.getAsJsonArray("PickupDrivers").deepCopy());
    }

    /** The GPS gives this position. */
    protected void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Launches the app: MainActivity, as the launcher starts it. */
    protected MainActivity launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activities.add(main);
        return main.get();
    }

    /** Logs in as pressLogin does and waits for the main screen. */
    protected MainActivity logIn(int agency) {
        pressLogin(agency);
        waitFor("the main screen", () -> main.get().findViewById(R.id.tab_layout_main));
        return main.get();
    }

    /** Launch, pick the agency in the agency dialog and press 로그인. */
    protected void pressLogin(int agency) {
        if (main == null) {
            launch();
        }
        show("login screen", textOf(main.get().getWindow().getDecorView()));
        Spinner spinner = waitFor("the agency dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing() ? null : (Spinner) dialog.findViewById(R.id.spinner_agency);
        });
        StringBuilder agencies = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            agencies.append(spinner.getItemAtPosition(i)).append('\n');
        }
        show("agency dialog", agencies + "[로그인]");
        spinner.setSelection(agency);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Logs in as the seed's car C001 and starts its day: the work start dialog and its result, 확인. */
    protected MainActivity startDay() {
        logIn(0);
        Dialog workStart = waitFor("the work start dialog", AppHost::showingDialog);
        show("work start dialog", textOf(workStart.getWindow().getDecorView()));
        ((android.app.AlertDialog) workStart).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Dialog result = waitFor("the work start result", () -> showingDialog() != workStart ? showingDialog() : null);
        show("work start result", textOf(result.getWindow().getDecorView()));
        ((android.app.AlertDialog) result).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Every GetMyInfo answer has come (each sends CAR_IS_FULL_CHANGED), so none lands after the test's own steps.
        waitFor("the car's state", () -> server.calls().lastIndexOf("GetMyInfo") > server.calls().indexOf("SetCarMileage")
                && server.calls().stream().filter("GetMyInfo"::equals).count() == shadowApp.getBroadcastIntents().stream()
                        .filter(intent -> MainActivity.CAR_IS_FULL_CHANGED.equals(intent.getAction())).count());
        return main.get();
    }

    /** Runs the host until the condition gives something other than null or false (10 s at most). */
    protected <T> T waitFor(String what, Callable<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runHost();
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
            } catch (Exception e) {
                throw new AssertionError(what, e);
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the device's clock run on by that long, the host running meanwhile. */
    protected void advance(Duration duration) {
        runHost();
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        runHost();
    }

    /** Does what Android does with what the app asked for: runs the main looper, starts and stops. */
    protected void runHost() {
        shadowOf(Looper.getMainLooper()).idle();
        closeFinished();
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            startService(intent);
        }
        while ((intent = shadowApp.getNextStoppedService()) != null) {
            destroyService(intent.getComponent().getClassName());
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(services.values())) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                destroyService(service.get().getClass().getName());
            }
        }
        while ((intent = shadowApp.getNextStartedActivity()) != null) {
            startActivity(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void destroyService(String className) {
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : services.entrySet()) {
            if (entry.getKey().getName().equals(className)) {
                services.remove(entry.getKey()).destroy();
                return;
            }
        }
    }

    /**
     * Starts one of the app's activities as Android would: singleTop and clearTop hand the intent to
     * the instance there; otherwise the activity on top pauses and the new one comes over it.
     */
    private void startActivity(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            external.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> top = top();
            ActivityController<? extends Activity> existing = null;
            for (ActivityController<? extends Activity> activity : activities) {
                if (type.isInstance(activity.get()) && !activity.get().isFinishing()) {
                    existing = activity;
                }
            }
            boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
            if (existing != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = activities.indexOf(existing) + 1; i < activities.size(); i++) {
                    activities.get(i).get().finish();
                }
                closeFinished();
                existing.newIntent(intent);
            } else if (singleTop && top != null && type.isInstance(top.get())) {
                top.newIntent(intent);
            } else {
                if (top != null && !paused.contains(top)) {
                    top.pause();
                    paused.add(top);
                }
                activities.add(Robolectric.buildActivity(type, intent).setup());
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity on top: the newest one not finishing. */
    private ActivityController<? extends Activity> top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Closes the activities that finished; the one then on top resumes. */
    private void closeFinished() {
        for (ActivityController<? extends Activity> activity : new ArrayList<>(activities)) {
            if (activity.get().isFinishing() && !activity.get().isDestroyed()) {
                activity.close();
                paused.remove(activity);
            }
        }
        ActivityController<? extends Activity> top = top();
        if (top != null && paused.remove(top)) {
            top.resume();
        }
    }

    /** The newest started activity of that class, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T started(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(activities.get(i).get())) {
                return (T) activities.get(i).get();
            }
        }
        return null;
    }

    /** The dialog showing last, if it still shows. */
    protected static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A call to the call server from elsewhere (another handset, the office). */
    protected static void callServer(String method, String query) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "CarService.asmx/" + method + "?" + query).openConnection();
            assertEquals(200, connection.getResponseCode());
            connection.getInputStream().close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A field of the app's own that no accessor gives (the sound pools). */
    protected static Object fieldOf(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void clickMenu(int position) {
        ((ListView) main.get().findViewById(R.id.lv_activity_main_nav_list)).performItemClick(null, position, position);
        runHost();
    }

    /** The text that a TextView of the main screen shows. */
    protected String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    protected static int backgroundColor(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Prints what a screen shows, when the run prints (the start does). */
    protected void show(String screen, String text) {
        if (printing) {
            System.out.println("---- " + screen + " ----");
            System.out.println(text.trim());
        }
    }

    /** Every text that a view shows, its children's included, one line each. */
    protected static String textOf(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
