/*
 * Exercises the main screen after login: car state changes through the custom confirm dialog, the
 * full flag, the passenger tab and its popup, failing polls, getting everyone off, position
 * reports with the stops, the drawer, ending the day, exiting and the helper app. The screen's
 * data comes from polls timed by the app's interval fields, so the tests move the clock by those
 * intervals and then wait on the fake server's call log. Several helpers are shared: changeState
 * presses the action button and confirms, boardFromElsewhere boards through a direct server call
 * and waits for the next aboard-list poll, and slide steps the drawer animation.
 */
package com.miroro.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.miroro.carservice.fragments.PassengerFragment;

import com.miroro.carservice.popup.FreePopup;
import com.miroro.carservice.popup.Popup;
import com.miroro.carservice.service.CarServiceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

    @Before
    public void quietPickups() {
        pickupsAnnounced();
    }

    @Test
    public void theCarsStateTurnsThroughTheCustomDialog() {
        MainActivity activity = startDay();

        // From the waiting state the action button offers the driving state. Afterwards the seed
        // car holds state "1003", and the action button offers the arrival step.
        changeState("[합류운행](으)로 변경하시겠습니까?");
        waitFor("the new state", () -> text(R.id.state).equals("합류운행"));
        assertEquals(Color.parseColor("#58B7B3"), backgroundColor(activity.findViewById(R.id.state)));
        assertEquals(activity.getColor(R.color.waiting), backgroundColor(activity.findViewById(R.id.optionbutton)));
        assertEquals("도착완료", text(R.id.button_action));
        assertEquals("1003", server.data().getAsJsonArray("Cars").get(0).getAsJsonObject().get("State").getAsString());
        // A position report must follow the state change: the last SetReportLocation comes after
        // the first SetCarState.
        waitFor("the position report", () -> server.calls().lastIndexOf("SetReportLocation") > server.calls().indexOf("SetCarState"));

        // 합류회차 with a driver aboard asks to get everyone off
        boardFromElsewhere("D001");
        changeState("[합류회차](으)로 변경하시겠습니까?");
        // The get-off-all question is an AppCompat AlertDialog, unlike the custom state dialog, so
        // the wait is for that type. The state has already switched by the time it shows.
        Dialog getOffAll = waitFor("the get-off-all question", () -> showingDialog() instanceof androidx.appcompat.app.AlertDialog ? showingDialog() : null);
        assertEquals("합류회차", text(R.id.state));
        assertEquals("합류대기", text(R.id.button_action));
        assertEquals("탑승한 기사들을\n일괄 하차 처리 하시겠습니까?", ((TextView) getOffAll.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aRefusedStateShowsTheServersMessage() {
        logIn(0);   // the day not started: the server refuses
        // The initial answers must settle first, or they could race the state request.
        waitFor("the answers", () -> server.calls().contains("GetMyInfo") && server.quietFor(100));

        changeState("[합류운행](으)로 변경하시겠습니까?");
        // The refusal shows the server's message, and the state label keeps its old value.
        Dialog refusal = waitFor("the refusal", () -> showingDialog() instanceof androidx.appcompat.app.AlertDialog ? showingDialog() : null);
        assertEquals("출근 전에는 상태를 변경할 수 없습니다.", ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertEquals("합류대기", text(R.id.state));
    }

    @Test
    public void aStateChangeThatTheServerFailsIsReported() {
        startDay();
        // Only the state call fails; the app shows its generic network popup and keeps the old
        // state.
        server.fail("SetCarState");
        changeState("[합류운행](으)로 변경하시겠습니까?");
        FreePopup popup = waitFor("the failure", () -> started(FreePopup.class));
        assertEquals("인터넷 환경이 불안정합니다.\n다시 시도해 주시기 바랍니다.", ((TextView) popup.findViewById(R.id.context)).getText().toString());
        assertEquals("합류대기", text(R.id.state));
    }

    @Test
    public void theFullFlagIsSentAndColoursTheButtons() {
        MainActivity activity = startDay();
        View normal = activity.findViewById(R.id.button_passenger_normal);
        View full = activity.findViewById(R.id.button_passenger_full);
        assertEquals(Color.parseColor("#336633"), backgroundColor(normal));   // after GetMyInfo: not full

        full.performClick();
        // The pressed button takes the selected green, the other greys out, and both the server
        // and the app's shared field hold the flag.
        waitFor("the full flag", () -> backgroundColor(full) == Color.parseColor("#336633"));
        assertEquals(Color.parseColor("#666666"), backgroundColor(normal));
        assertTrue(server.data().getAsJsonArray("Cars").get(0).getAsJsonObject().get("IsFull").getAsBoolean());
        assertTrue(app.isFull);
    }

    @Test
    public void thePassengerTabListsTheDriversAboardAndOpensTheirPopup() {
        MainActivity activity = startDay();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_view_passenger_empty).getVisibility());

        boardFromElsewhere("D001");
        assertEquals("1", text(R.id.text_view_passenger_count));
        ListView list = activity.findViewById(R.id.passenger_list);
        assertEquals("강남11(김민수)", list.getItemAtPosition(0).toString());

        // An item click opens Popup with the driver's details. Its texts, read in layout order,
        // end with the close button's label.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Popup popup = waitFor("the driver popup", () -> started(Popup.class));
        String shown = textOf(popup.getWindow().getDecorView());
        assertEquals("탑승기사정보\nkms01\n김민수\n정규기사\n강남지점\n삼성역\n닫기\n", shown);
        // The popup closes itself after three seconds.
        advance(Duration.ofSeconds(3));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aPassengerTabViewMadeAnewShowsTheSharedState() {
        MainActivity activity = startDay();
        boardFromElsewhere("D001");
        activity.findViewById(R.id.button_passenger_full).performClick();
        // One second lets the position report bring in the stops before the view is rebuilt.
        advance(Duration.ofSeconds(1));
        waitFor("the full flag and the stops", () -> app.isFull && text(R.id.text_view_route_poi_name).equals("역삼역"));

        Fragment passengers = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PassengerFragment) {
                passengers = fragment;
            }
        }
        // A detach and attach recreates the fragment's view. The new view must fill its count,
        // stop and full colour from the app's shared state, since the old view's values are gone.
        activity.getSupportFragmentManager().beginTransaction().detach(passengers).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(passengers).commitNow();
        View view = passengers.getView();
        assertEquals("1", ((TextView) view.findViewById(R.id.text_view_passenger_count)).getText().toString());
        assertEquals("역삼역", ((TextView) view.findViewById(R.id.text_view_route_poi_name)).getText().toString());
        assertEquals(Color.parseColor("#336633"), backgroundColor(view.findViewById(R.id.button_passenger_full)));
    }

    @Test
    public void pollsThatTheServerFailsKeepWhatTheyShowed() {
        startDay();
        boardFromElsewhere("D001");
        server.fail("GetGetOnDriverList");
        server.fail("GetCarPickupWorkList");
        server.fail("GetDriverDistributionList");
        int before = server.calls().size();
        // One distribution-list interval is meant to bring all three polls due.
        advance(Duration.ofMillis(app.driverDistributionListTime));
        waitFor("the failed polls", () -> server.calls().subList(before, server.calls().size()).containsAll(
                java.util.Arrays.asList("GetGetOnDriverList", "GetCarPickupWorkList", "GetDriverDistributionList")) && server.quietFor(100));
        // After the failed answers are handled, the count and the local list must still show D001
        // rather than being cleared.
        runHost();
        assertEquals("1", text(R.id.text_view_passenger_count));
        assertNotNull(app.Drivers.searchCode("D001"));
    }

    @Test
    public void everyoneGetsOffFromTheDrawersFirstEntry() {
        startDay();
        clickMenu(0);
        // With nobody aboard the first entry only toasts.
        assertEquals("현재 탑승중인 기사가없습니다.", ShadowToast.getTextOfLatestToast());

        boardFromElsewhere("D001");
        boardFromElsewhere("D002");
        clickMenu(0);
        Dialog dialog = waitFor("the get-off-all question", AppHost::showingDialog);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming sends a Type=2 get-off for each driver aboard, and the seed car's Aboard
        // array ends empty.
        waitFor("everyone off", () -> server.data().getAsJsonArray("Cars").get(0).getAsJsonObject().getAsJsonArray("Aboard").size() == 0);
        assertTrue(server.requests().contains("SetDriverGetOff {CarCode=C001, DriverCode=D001, Type=2}"));
        assertTrue(server.requests().contains("SetDriverGetOff {CarCode=C001, DriverCode=D002, Type=2}"));
        assertEquals(0, app.Drivers.ListSize());
    }

    @Test
    public void thePositionReportShowsTheDistrictTheKilometresAndTheStops() {
        MainActivity activity = startDay();
        advance(Duration.ofSeconds(1));
        // The first report needs a second of clock; its answer carries the district and the three
        // stops.
        waitFor("the district", () -> text(R.id.text_view_location).equals("역삼동"));
        assertEquals(10000, app.locationReportTime);    // the seed's intervals
        assertEquals(4000, app.getOnDriverListTime);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.route_poi_layout).getVisibility());
        assertEquals("역삼역", text(R.id.text_view_route_poi_name));
        assertEquals("강남역", text(R.id.text_view_route_next_poi_name));
        assertEquals("선릉역", text(R.id.text_view_route_after_next_poi_name));

        moveTo(37.5088, 127.0631);      // 삼성역, about 2.5 km on
        advance(Duration.ofMillis(app.locationReportTime));
        waitFor("the next district", () -> text(R.id.text_view_location).equals("삼성동"));
        // About 2.5 km driven reads "2km", so the distance is cut to whole kilometres, not
        // rounded.
        assertEquals("2km", text(R.id.text_view_driven_distance));
        assertEquals("삼성역", text(R.id.text_view_route_poi_name));
    }

    @Test
    public void aCarWithoutARouteHidesTheStopRow() {
        // A number whose seed car has no route, logged in through the second agency.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number("01055556666");
        MainActivity activity = logIn(1);
        advance(Duration.ofSeconds(1));
        waitFor("the position report", () -> server.calls().contains("SetReportLocation") && text(R.id.text_view_location).equals("역삼동"));
        assertEquals(View.GONE, activity.findViewById(R.id.route_poi_layout).getVisibility());
    }

    @Test
    public void theDayEndsFromTheDrawersLastEntry() {
        startDay();
        boardFromElsewhere("D001");
        // The last drawer entry ends the day; with D001 aboard, the end sends its get-off and a
        // mileage report of 0 with Type=1.
        clickMenu(3);
        Dialog question = waitFor("the end question", AppHost::showingDialog);
        assertEquals("퇴근 하시겠습니까?", ((TextView) question.findViewById(R.id.dialog_message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) question).getButton(Dialog.BUTTON_POSITIVE).performClick();

        // The result is a different dialog from the question, so the wait skips the question still
        // showing.
        Dialog done = waitFor("the end result", () -> showingDialog() != question ? showingDialog() : null);
        // Confirming the result closes the app.
        assertEquals("정상처리되었습니다.", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.requests().contains("SetDriverGetOff {CarCode=C001, DriverCode=D001, Type=2}"));
        assertTrue(server.requests().contains("SetCarMileage {CarCode=C001, Mileage=0, Type=1}"));
        ((androidx.appcompat.app.AlertDialog) done).getButton(Dialog.BUTTON_POSITIVE).performClick();
        runHost();
        assertTrue(main.get().isDestroyed());
    }

    @Test
    public void aRefusedEndOfDayShowsTheServersTextAndTheAppStays() {
        logIn(0);   // the day not started
        // Waits for the started-working answer so the end request meets a car that is known not to
        // be started.
        waitFor("the answers", () -> server.calls().contains("GetIsStartedWorking") && server.quietFor(100));
        clickMenu(3);
        Dialog question = waitFor("the end question", () -> showingDialog() instanceof androidx.appcompat.app.AlertDialog ? showingDialog() : null);
        ((androidx.appcompat.app.AlertDialog) question).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Dialog refusal = waitFor("the refusal", () -> showingDialog() != question ? showingDialog() : null);
        assertEquals("출근 처리되지 않은 차량입니다.", ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) refusal).getButton(Dialog.BUTTON_POSITIVE).performClick();
        runHost();
        // After a refused end the activity stays up.
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void exitAsksAndClosesTheAppAndItsServices() {
        MainActivity activity = startDay();
        DrawerLayout drawer = activity.findViewById(R.id.drawerlayout);
        activity.findViewById(R.id.optionbutton).performClick();
        // Back with the drawer open only closes it; the activity keeps running.
        slide(drawer);
        activity.onBackPressed();           // with the drawer open: closes it
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(activity.findViewById(R.id.fl_activity_main_container)));
        assertFalse(activity.isFinishing());

        // Back with the drawer closed asks first. Confirming destroys the activity and removes
        // CarServiceService from the host's running services.
        activity.onBackPressed();           // with the drawer closed: asks
        Dialog dialog = waitFor("the exit question", AppHost::showingDialog);
        assertEquals("앱을 종료하시겠습니까?", ((TextView) dialog.findViewById(R.id.contentstext)).getText().toString());
        dialog.findViewById(R.id.Confirmbutton).performClick();
        runHost();
        assertTrue(activity.isDestroyed());
        assertFalse(services.containsKey(CarServiceService.class));
    }

    @Test
    public void theMenuOpensWithItsFourEntriesAndCloses() {
        MainActivity activity = startDay();
        DrawerLayout drawer = activity.findViewById(R.id.drawerlayout);
        View container = activity.findViewById(R.id.fl_activity_main_container);
        ListView menu = activity.findViewById(R.id.lv_activity_main_nav_list);
        // Four entries: get everyone off, reader, card registration, end of day, at indexes 0 to
        // 3.
        assertEquals(4, menu.getCount());
        assertEquals("카드리더기 연결", menu.getItemAtPosition(1));

        activity.findViewById(R.id.optionbutton).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(container));
        // A click on the screen's content layout closes the open drawer.
        activity.findViewById(R.id.relativeLayout2).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(container));
    }

    @Test
    public void theHelperStartsWhenInstalledOrItsDownloadPageOpens() {
        MainActivity activity = startDay();
        // With no helper installed, the button toasts and opens the helper's download page outside
        // the app.
        activity.findViewById(R.id.btn_help).performClick();
        runHost();
        assertEquals("도우미 앱을 받아주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("http://m.download.example", external.get(external.size() - 1).getDataString());

        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.miroro.threecallhelper";
        helper.applicationInfo = new android.content.pm.ApplicationInfo();
        helper.applicationInfo.packageName = helper.packageName;
        shadowOf(app.getPackageManager()).installPackage(helper);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(helper.packageName);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = helper.packageName;
        resolveInfo.activityInfo.name = helper.packageName + ".MainActivity";
        // The package needs a resolvable launcher activity too, or there would be no activity for
        // the app to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);

        activity.findViewById(R.id.btn_help).performClick();
        runHost();
        Intent started = external.get(external.size() - 1);
        assertEquals(helper.packageName, started.getComponent().getPackageName());
        // An installed helper is started directly with the extra "call" set to "call".
        assertEquals("call", started.getStringExtra("call"));
    }

    /** Runs the drawer's slide frame by frame, as drawing the screen would (Robolectric draws none). */
    private void slide(DrawerLayout drawer) {
        // 40 frames of 16 ms give the slide 640 ms of clock.
        for (int frame = 0; frame < 40; frame++) {
            advance(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private void changeState(String question) {
        main.get().findViewById(R.id.button_action).performClick();
        Dialog dialog = waitFor("the state question", AppHost::showingDialog);
        // The question text is checked before confirming, so a wrong target state fails here
        // rather than later.
        assertEquals(question, ((TextView) dialog.findViewById(R.id.contentstext)).getText().toString());
        dialog.findViewById(R.id.Confirmbutton).performClick();
    }

    /** Boards a driver from another handset and lets MainActivity fetch the drivers aboard. */
    private void boardFromElsewhere(String driverCode) {
        // The server is called directly, so the app learns of the boarding only through its
        // aboard-list poll.
        callServer("SetDriverGetOn", "CarCode=C001&DriverCode=" + driverCode);
        // The wait needs a poll after this point. If none was made yet, the index is -1 and any
        // poll counts.
        int before = server.calls().lastIndexOf("GetGetOnDriverList");
        advance(Duration.ofMillis(app.getOnDriverListTime));
        waitFor("the drivers aboard", () -> server.calls().lastIndexOf("GetGetOnDriverList") > before
                && app.Drivers.searchCode(driverCode) != null);
        assertNotNull(app.Drivers.searchCode(driverCode));
    }
}
