package com.miroro.carservice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start (mvn test -Dtest=Start): the call server's stand-in, and MainActivity under
 * Robolectric from launch through the agency dialog and the login to the main screen, printing
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppHost {

    @Test
    public void walk() {
        System.out.println("call server stand-in: " + server.url() + ", phone number: " + PHONE_NUMBER);
        printing = true;
        startDay();
        advance(Duration.ofSeconds(1));
        waitFor("the position report", () -> !app.dongName.isEmpty());
        show("main screen", textOf(main.get().getWindow().getDecorView()));
    }
}
