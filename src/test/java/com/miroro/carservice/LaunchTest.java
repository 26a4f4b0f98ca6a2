/*
 * Checks the cold start: MainActivity shows the login screen, then an agency dialog whose spinner
 * lists the seed's two agencies in order. The last assertion pins the exact server calls so far,
 * the version check then the agency list, so any extra startup call fails it.
 */
package com.miroro.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppHost {

    @Test
    public void startsToTheLoginScreenWithTheSeedsAgencies() {
        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.Submit));

        Spinner spinner = waitFor("the agency dialog", () -> (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_agency));
        assertEquals(2, spinner.getCount());
        assertEquals("강남지점", spinner.getItemAtPosition(0).toString());
        assertEquals("송파지점", spinner.getItemAtPosition(1).toString());
        assertEquals("[DriverAppVersionCheck, CarLoginAgencyList]", server.calls().toString());
    }
}
