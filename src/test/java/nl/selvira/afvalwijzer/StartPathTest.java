package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P1: from the launcher to the home screen with an address of the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    static Activity enterAddress(Activity select, String postcode, String nr) {
        ((EditText) select.findViewById(R.id.editPostcode)).setText(postcode);
        ((EditText) select.findViewById(R.id.editHuisnummer)).setText(nr);
        select.findViewById(R.id.buttonOk).performClick();
        return AppDriver.follow(select);
    }

    @Test
    public void knownAddressReachesHome() throws Exception {
        Activity a = AppDriver.launch(false);
        assertTrue(a instanceof PhonePostcodeSelect);
        Activity home = enterAddress(a, "1234AB", "1");
        System.out.println(home + "\n" + AppDriver.texts(home));
        assertTrue(home instanceof PhoneTabUwAfval);
    }

    @Test
    public void tablet() throws Exception {
        Activity a = AppDriver.launch(true);
        System.out.println(a);
        Activity home = enterAddress(a, "1234AB", "1");
        System.out.println(home + "\n" + AppDriver.texts(home));
    }
}
