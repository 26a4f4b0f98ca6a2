/*
 * Covers login and the start of the day. The handset's number, set on the TelephonyManager shadow,
 * decides which seed car the server answers for, or none. The tests check the foreground service
 * and car code after a login, the refusal toast and timed close, a login answer that arrives after
 * the service is gone, the work-start dialog, and a car whose day is already over.
 */
package com.miroro.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.miroro.carservice.service.CarServiceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHost {

    @Test
    public void logsInByThePhonesNumberToTheMainScreenWithThreeTabs() {
        MainActivity activity = logIn(0);

        // A successful login leaves CarServiceService running in the foreground with a
        // notification.
        assertNotNull(shadowOf(services.get(CarServiceService.class).get()).getLastForegroundNotification());
        assertEquals("C001", app.carCode);
        TabLayout tabs = activity.findViewById(R.id.tab_layout_main);
        assertEquals(3, tabs.getTabCount());
        assertEquals("정비출동", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void anUnknownPhoneNumberFailsWithTheReasonAndCloses() {
        // A number the seed has no car for.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01099998888");
        pressLogin(0);

        waitFor("the reason", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("등록되지 않은 단말기입니다.\n잠시 후에 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertNull(services.get(CarServiceService.class));
        // The activity survives the toast and is only gone once three seconds have passed.
        assertFalse(main.get().isFinishing());
        advance(Duration.ofSeconds(3));
        assertTrue(main.get().isDestroyed());
    }

    @Test
    public void aLoginAnsweredAfterTheServiceStoppedSchedulesNothing() throws InterruptedException {
        pressLogin(0);
        shadowOf(Looper.getMainLooper()).idle();   // the button's click: the service is started
        // The service is built by hand from the intent the click started, so the test controls
        // exactly when it is destroyed.
        ServiceController<CarServiceService> service = Robolectric.buildService(CarServiceService.class, shadowApp.getNextStartedService()).create().startCommand(0, 1);
        // Real time is used, capped at 10 s: the request runs off the main thread while the main
        // looper stands still.
        long end = System.currentTimeMillis() + 10000;
        while (!(server.calls().contains("RequestCarLoginPhoneNumberV2") && server.quietFor(200)) && System.currentTimeMillis() < end) {
            Thread.sleep(10);     // the answer waits on the main looper, which doesn't run meanwhile
        }
        // Destroyed while the login answer is still queued on the main looper.
        service.destroy();
        runHost();
        Thread.sleep(200);
        // Ten seconds is enough for any poll the answer might schedule to run. Neither the pickup
        // nor the sound list request may appear.
        advance(Duration.ofSeconds(10));
        assertFalse(server.calls().contains("GetCarPickupWork"));
        assertFalse(server.calls().contains("GetDriverGetOnOffSoundList"));
    }

    @Test
    public void theDayStartsWithTheWorkStartDialogAndShowsTheCarsState() {
        MainActivity activity = startDay();

        assertTrue(server.calls().contains("SetCarMileage"));
        // Starting the day marks the seed's first car as started.
        assertEquals("started", server.data().getAsJsonArray("Cars").get(0).getAsJsonObject().get("Day").getAsString());
        assertEquals("합류대기", ((TextView) activity.findViewById(R.id.state)).getText().toString());
    }

    @Test
    public void aCarWhoseDayIsOverIsToldSoAndTheAppCloses() {
        // A number whose seed car has already ended its day.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01033334444");
        logIn(0);

        Dialog dialog = waitFor("the day's end", AppHost::showingDialog);
        assertEquals("이미 퇴근하여 앱을 종료합니다.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        runHost();
        assertTrue(main.get().isDestroyed());
    }
}
