/*
 * Robolectric tests that drive MainActivity against the server object from AppHost: each test
 * edits the server's JSON data, starts the app with startDay or logIn and moves the clock with
 * advance so the app's polling timers fire. Each test then blocks in waitFor until a condition
 * holds, and only then checks views, played SoundPool clips, the server's data or the call names
 * it recorded. Intervals are read from fields on app (carPickupWorkTime,
 * driverDistributionListTime, locationReportTime, driverGetOnOffSoundListTime), so the tests
 * follow the app's own timings.
 */
package com.miroro.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miroro.carservice.popup.Popup;
import com.miroro.carservice.service.CarServiceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest extends AppHost {

    @Test
    public void theRouteTabShowsTheRoutesInUseWithTheirStops() {
        pickupsAnnounced();
        MainActivity activity = startDay();
        showTab(1);
        // The first cruise route's name shows that the route data has reached the tab, and the
        // layout checks below mean something only after it.
        waitFor("the routes", () -> "역삼 순회".equals(text(R.id.text_view_route_cruise_name1)));

        // With routes in use, the route layout shows and the path info is hidden; only the slots
        // the data fills are visible, so the second cruise slot stays GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_route).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_path_info).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_route_back1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_route_cruise2).getVisibility());
        assertEquals("삼성 복귀", text(R.id.text_view_route_back_name1));
        RecyclerView stops = activity.findViewById(R.id.recycler_view_route_back1);
        // The back route lists two stops, and the first row gives the stop name and its distance
        // on separate lines.
        assertEquals(2, stops.getAdapter().getItemCount());
        assertEquals("선릉역\n2.1km\n", textOf(stops.getChildAt(0)));
    }

    @Test
    public void withoutRoutesTheRouteTabShowsThePathAlone() {
        // The handset number is changed before login, so logIn(1) reaches data that carries no
        // routes, as the GONE check below expects.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01055556666");
        MainActivity activity = logIn(1);
        showTab(1);
        waitFor("the path", () -> "잠실역 → 석촌역".equals(text(R.id.text_view_path_info)));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_route).getVisibility());
    }

    @Test
    public void anUnsentPickupJobTurnsToTheThirdTabOnceWithItsSound() {
        JsonObject car = server.data().getAsJsonArray("Cars").get(0).getAsJsonObject();
        // Gson's deepCopy gives PickupDriversSent its own copy of the drivers, so a later edit to
        // one list leaves the other unchanged.
        car.add("PickupDriversSent", car.getAsJsonArray("PickupDrivers").deepCopy());
        MainActivity activity = startDay();

        advance(Duration.ofMillis(app.carPickupWorkTime));
        // The job counts as sent once the app has set PickupWorkSendYN on the server;
        // quietFor(100) also waits until no call has come in for 100 ms.
        waitFor("the pickup job", () -> car.get("PickupWorkSendYN").getAsBoolean() && server.quietFor(100));
        ViewPager2 pager = activity.findViewById(R.id.view_pager_main);
        waitFor("the third tab", () -> pager.getCurrentItem() == 2);
        assertTrue(shadowOf((SoundPool) fieldOf(activity, "sound_pool")).wasResourcePlayed(R.raw.car_pickup_work));

        // Three more intervals give the poll three more chances, yet only one
        // SetCarPickupWorkSendYN call is made, because the flag is already true.
        advance(Duration.ofMillis(app.carPickupWorkTime * 3L));
        waitFor("the next polls", () -> server.quietFor(100));
        assertEquals(1, server.calls().stream().filter("SetCarPickupWorkSendYN"::equals).count());
    }

    @Test
    public void pickupDriversAreAnnouncedAndListedOnTheThirdTab() {
        // With PickupWorkSendYN already true, the job counts as sent, so the tab turn and sound
        // below come from the drivers' announcement alone.
        server.data().getAsJsonArray("Cars").get(0).getAsJsonObject().addProperty("PickupWorkSendYN", true);
        MainActivity activity = startDay();

        advance(Duration.ofMillis(2500));
        waitFor("the pickup drivers' announcement", () -> server.calls().contains("SetCarPickupWorkListSendYN") && server.quietFor(100));
        ViewPager2 pager = activity.findViewById(R.id.view_pager_main);
        waitFor("the third tab", () -> pager.getCurrentItem() == 2);
        assertTrue(shadowOf((SoundPool) fieldOf(activity, "sound_pool")).wasResourcePlayed(R.raw.car_pickup_driver));

        ListView list = activity.findViewById(R.id.list_view_car_pickup_work_list);
        waitFor("the pickup drivers", () -> list.getCount() == 2);
        assertEquals("송파21(최지훈)", list.getItemAtPosition(1).toString());
        // waitFor takes a supplier that yields null until the Popup starts and returns its first
        // non-null value.
        list.performItemClick(null, 1, 1);
        Popup popup = waitFor("the driver popup", () -> started(Popup.class));
        assertEquals("cjh04", ((TextView) popup.findViewById(R.id.driverid)).getText().toString());
    }

    @Test
    public void theDistrictPanelShowsWhileThePositionReportSaysSo() {
        pickupsAnnounced();
        MainActivity activity = startDay();
        showTab(2);
        View panel = activity.findViewById(R.id.relative_layout_car_pickup_work_driver_distribution);
        assertEquals(View.GONE, panel.getVisibility());

        advance(Duration.ofSeconds(1));                 // the position report: DriverDistributionListYN
        // The panel follows two timers: the position report sets driverDistributionListYN, and the
        // panel is redrawn only on the next driverDistributionListTime tick, so both intervals are
        // advanced.
        waitFor("the report", () -> app.driverDistributionListYN);
        advance(Duration.ofMillis(app.driverDistributionListTime));
        waitFor("the district panel", () -> panel.getVisibility() == View.VISIBLE);
        ListView list = activity.findViewById(R.id.list_view_car_pickup_work_driver_distribution_list);
        assertEquals(2, list.getCount());
        // getView builds the second row straight from the adapter, so its text and colour are read
        // without laying out the list.
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("삼성동 부족", row.getText().toString());
        assertEquals(Color.parseColor("#E74C39"), row.getCurrentTextColor());

        // Clearing the flag in the data takes effect only at the next position report, one
        // locationReportTime later; the panel then hides on the following distribution tick.
        server.data().getAsJsonArray("Cars").get(0).getAsJsonObject().addProperty("DriverDistributionListYN", false);
        advance(Duration.ofMillis(app.locationReportTime));
        waitFor("the next report", () -> !app.driverDistributionListYN);
        advance(Duration.ofMillis(app.driverDistributionListTime));
        waitFor("the panel hidden", () -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void getOnAndOffSoundsPlayByTheirTypeAfterTheRingerTurnsNormal() {
        pickupsAnnounced();
        startDay();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is silenced first, and the check further down expects it to be back on normal
        // by the time the clips have played.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        callServer("SetDriverGetOn", "CarCode=C001&DriverCode=D001");      // from another handset
        JsonArray queued = server.data().getAsJsonArray("Cars").get(0).getAsJsonObject().getAsJsonArray("Sounds");
        for (int type : new int[]{7, 5}) {
            JsonObject sound = new JsonObject();
            sound.addProperty("DriverCode", "D001");
            sound.addProperty("SoundType", type);
            queued.add(sound);
        }

        CarServiceService service = (CarServiceService) services.get(CarServiceService.class).get();
        // The service plays through its own mSoundPool, not through the activity's pool used in
        // the pickup tests.
        SoundPool sounds = (SoundPool) fieldOf(service, "mSoundPool");
        advance(Duration.ofMillis(app.driverGetOnOffSoundListTime));
        waitFor("the sounds", () -> shadowOf(sounds).wasResourcePlayed(R.raw.get_on));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.not_area));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // The server's queue is empty after the poll, so the queued sounds were taken and won't
        // play again.
        assertEquals(0, server.data().getAsJsonArray("Cars").get(0).getAsJsonObject().getAsJsonArray("Sounds").size());
        int played = 0;
        // Summing playbacks over all nine clips catches any extra or repeated sound: get_on and
        // not_area each played, and the total of two leaves room for nothing else.
        for (int clip : new int[]{R.raw.get_off, R.raw.get_on, R.raw.treecall_driver, R.raw.free_driver, R.raw.alba_driver,
                R.raw.not_area, R.raw.before_work, R.raw.unknown_driver, R.raw.retry}) {
            played += shadowOf(sounds).getResourcePlaybacks(clip).size();
        }
        assertEquals(2, played);                        // type 5 plays nothing
    }

    /**
     * Switches the main pager to a tab without smooth scrolling, then runs the host before the
     * tab's views are read.
     */
    private void showTab(int position) {
        ((ViewPager2) main.get().findViewById(R.id.view_pager_main)).setCurrentItem(position, false);
        runHost();
    }
}
