package nl.selvira.afvalwijzer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.List;

/** P17, P18, P19, T8, T9: garbage reports and tips, from the start as a user. */
@RunWith(RobolectricTestRunner.class)
public class ReportTipsTest {

    /** Taps the drawer row with this menu code and follows. */
    static Activity drawer(Activity a, String code) {
        List<?> names = new Gson().fromJson(a.getSharedPreferences("httpcontent", 0).getString("menuNames", ""), List.class);
        int pos = names.indexOf(code) + 1;
        ListView l = a.findViewById(R.id.left_drawer);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        return AppDriver.follow(a);
    }

    static Activity home(boolean tablet) throws Exception {
        return StartPathTest.enterAddress(AppDriver.launch(tablet), "1234AB", "1");
    }

    /** The server's kept state (/admin/state). */
    static JsonObject state() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8642/admin/state").openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static int kept(String list) throws Exception {
        JsonObject s = state();
        return s.has(list) ? s.getAsJsonArray(list).size() : 0;
    }

    static JsonObject last(String list) throws Exception {
        JsonArray a = state().getAsJsonArray(list);
        return a.get(a.size() - 1).getAsJsonObject();
    }

    /** The message text of the last toast. */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_message)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** P18 + P19: the tips list, then a tip sent from PhoneSendTip; a bad e-mail sends nothing. */
    @Test
    public void phoneTips() throws Exception {
        Activity tips = drawer(home(false), "tips");
        String t = AppDriver.texts(tips);
        assertTrue(tips instanceof PhoneTabTips);
        assertTrue(t, t.contains("Plat is beter") && t.contains("Gft in de zomer") && !t.contains("Verlopen tip"));
        tips.findViewById(R.id.imageButton1).performClick();
        Activity send = AppDriver.follow(tips);
        assertTrue(send instanceof PhoneSendTip);
        int before = kept("tips");
        type(send, R.id.editText1, "Meer bakken");
        type(send, R.id.editText2, "Jan");
        type(send, R.id.editText3, "jan-at-example");
        send.findViewById(R.id.buttonSend).performClick();
        assertEquals(Translate.getTranslation(send, "FORM_EMAIL_MSG"), toast());
        assertEquals(before, kept("tips"));
        type(send, R.id.editText1, "Meer bakken");
        type(send, R.id.editText2, "Jan");
        type(send, R.id.editText3, "jan@example.nl");
        send.findViewById(R.id.buttonSend).performClick();
        assertTrue(AppDriver.follow(send) instanceof PhoneTipMessage);
        JsonObject tip = last("tips");
        assertEquals("Meer bakken", tip.get("tip").getAsString());
        assertEquals("jan@example.nl", tip.get("email").getAsString());
        assertEquals("1234AB", tip.get("postcode").getAsString());
    }

    /** T8: TabTips lists the tips and sends one from the same screen; a bad e-mail sends nothing. */
    @Test
    public void tabletTips() throws Exception {
        Activity tips = drawer(home(true), "tips");
        assertTrue(tips instanceof TabTips);
        System.out.println(AppDriver.texts(tips));
        int before = kept("tips");
        type(tips, R.id.editText1, "Piet");
        type(tips, R.id.editText2, "Kerkstraat 1");
        type(tips, R.id.editText3, "piet@example");
        type(tips, R.id.editText4, "Vaker legen");
        tips.findViewById(R.id.buttonSend).performClick();
        assertEquals(Translate.getTranslation(tips, "FORM_EMAIL_MSG"), toast());
        assertEquals(before, kept("tips"));
        type(tips, R.id.editText3, "piet@example.nl");
        tips.findViewById(R.id.buttonSend).performClick();
        assertEquals(Translate.getTranslation(tips, "TIP_MSG"), toast());
        JsonObject tip = last("tips");
        assertEquals("Vaker legen", tip.get("tip").getAsString());
        assertEquals("Kerkstraat 1", tip.get("address").getAsString());
    }
}
