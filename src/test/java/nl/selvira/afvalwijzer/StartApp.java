package nl.selvira.afvalwijzer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): the replacement server, then the launcher under Robolectric as a phone, or as a
 * tablet with -Ddevice=tablet; with -Dpostcode and -Dhuisnummer it enters that address too. Prints each
 * screen reached with its visible texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity a = AppDriver.launch("tablet".equals(System.getProperty("device")));
        print(a);
        String postcode = System.getProperty("postcode", "");
        if (!postcode.isEmpty())
            print(StartPathTest.enterAddress(a, postcode, System.getProperty("huisnummer", "")));
    }

    static void print(Activity a) {
        System.out.println("== Screen: " + a.getClass().getSimpleName() + "\n" + AppDriver.texts(a));
    }
}
