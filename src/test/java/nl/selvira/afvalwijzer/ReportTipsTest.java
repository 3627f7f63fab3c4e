/*
 * Robolectric tests of garbage reports, on the phone and the tablet, and of tips. Each test fills
 * in a form as a user, sends it, and checks what the replacement server stored in its "reports" or
 * "tips" lists via admin/state. MediaHost plays the host's media store, mapping content URIs to
 * files, and host also grants permissions and mounts external storage. gpsFix supplies a location,
 * and lastForResult answers the camera or gallery request. Background sends are awaited by polling
 * the stored count until it changes, and one test stops the server mid-send and restarts it on
 * port 8642.
 */
package nl.selvira.afvalwijzer;

import static nl.selvira.afvalwijzer.AppDriver.drawer;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import afvalserver.ReplacementServer;
import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Garbage reports and tips, from the start as a user. */
@RunWith(RobolectricTestRunner.class)
public class ReportTipsTest {


    /**
     * Launches with the tablet or phone layout as the flag says, and enters 1234AB, house 1.
     */
    static Activity home(boolean tablet) throws Exception {
        return StartPathTest.enterAddress(AppDriver.launch(tablet), "1234AB", "1");
    }

    /** The server's kept state (/admin/state). */
    static JsonObject state() throws Exception {
        return AppDriver.json("admin/state");
    }

    /**
     * Gives 0 while the list is absent, so it also works before the first send.
     */
    static int kept(String list) throws Exception {
        JsonObject s = state();
        return s.has(list) ? s.getAsJsonArray(list).size() : 0;
    }

    /**
     * The newest entry is the array's last element. It is only called after a send has been
     * awaited.
     */
    static JsonObject last(String list) throws Exception {
        JsonArray a = state().getAsJsonArray(list);
        return a.get(a.size() - 1).getAsJsonObject();
    }

    /** The message text of the last toast. */
    static String toast() {
        // The toast uses a custom view; its text_message field holds the message. Only the latest
        // toast is read.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_message)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The host's media store: the gallery's and the camera's images, each a file behind a content URI. */
    public static class MediaHost extends ContentProvider {
        /**
         * The URI id n maps to the list's index n-1, so ids start at 1. The list is static, so
         * host clears it at the start of each test.
         */
        static final List<File> files = new ArrayList<>();

        static Uri add(File f) {
            files.add(f);
            // The new file's id is the list size after adding: the third file gets id 3.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
        }

        /**
         * The reverse of add. An id that was never handed out gives an index error.
         */
        static File file(Uri u) { return files.get((int) ContentUris.parseId(u) - 1); }

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri u, ContentValues v) {
            // The camera app's insert gets a fresh, still unwritten cache file "camera<n>.jpg".
            // The test writes its bytes after the camera intent is seen.
            return add(new File(getContext().getCacheDir(), "camera" + files.size() + ".jpg"));
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Answers every query with the DATA column alone, holding the file's path, whatever
            // projection was asked.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(u).getPath()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            // Opens the mapped file in the mode the caller asked for.
            return ParcelFileDescriptor.open(file(u), ParcelFileDescriptor.parseMode(mode));
        }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A real small JPEG, as a camera or gallery would hand over. */
    static byte[] jpeg() throws Exception {
        BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        // Red is x * 8 and green is y * 10. At the far corner, x = 31 and y = 23, these are 248
        // and 230, so both stay within 0..255 and never spill into another channel.
        for (int x = 0; x < 32; x++) for (int y = 0; y < 24; y++) img.setRGB(x, y, x * 8 << 16 | y * 10 << 8);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Encodes the image as a real JPEG with ImageIO.
        ImageIO.write(img, "jpg", b);
        return b.toByteArray();
    }

    /** The host grants the permissions asked for and has a media store and a GPS fix to give. */
    static void host(Activity a) {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaStore's URIs use the authority "media", so registering MediaHost under it routes
        // the app's image URIs here.
        Robolectric.setupContentProvider(MediaHost.class, "media");
        MediaHost.files.clear();
    }

    static void gpsFix(Activity a) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(52.1);
        l.setLongitude(5.3);
        // Simulates a GPS fix of 52.1, 5.3. The server later stores it as "52.1,5.3".
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        AppDriver.idle();
    }

    /** The intent of the latest startActivityForResult (what the system answers). */
    static Intent lastForResult(Activity a) {
        // Takes the next started-for-result activity from the shadow's queue, so each request is
        // read once.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Waits for a background send, then follows the screen it starts. */
    static Activity await(Activity a, String list, int before) throws Exception {
        // Waits up to about 10 seconds for the stored count to leave before, then up to about 2
        // seconds for the app to start its next screen.
        for (int i = 0; i < 200 && kept(list) == before; i++) Thread.sleep(50);
        for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) { Thread.sleep(20); AppDriver.idle(); }
        return AppDriver.follow(a);
    }

    static void fillReport(Activity a) {
        type(a, R.id.editText1, "Volle bak bij de hoek");
        type(a, R.id.editText4, "0612345678");
        type(a, R.id.editText5, "melder@example.nl");
    }

    /** A report with a photo from the gallery and one without; the waste-type check stops a send. */
    @Test
    public void phoneReport() throws Exception {
        Activity home = home(false);
        host(home);
        Activity take = drawer(home, "takepicture");
        assertTrue(take instanceof PhoneTakePicture);
        take.findViewById(R.id.withphotoButton).performClick();
        // The negative button leads to the gallery, as the ACTION_PICK check below shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        Intent pick = lastForResult(take);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(take.getCacheDir(), "IMG_0001.jpg");
        Files.write(photo.toPath(), jpeg());
        // Answers the pick with the content URI of a written JPEG, as a gallery would.
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaHost.add(photo)));
        Activity form = AppDriver.follow(take);
        assertTrue(form instanceof PhoneReportGarbageForm);
        gpsFix(form);
        fillReport(form);
        int before = kept("reports");
        // With no waste type chosen the send is stopped by a toast, and nothing reaches the
        // server.
        form.findViewById(R.id.buttonSend).performClick();
        assertEquals(Translate.getTranslation(form, "WASTE_TYPE_NOT_SELECTED"), toast());
        assertEquals(before, kept("reports"));
        form.findViewById(R.id.textView1).performClick();
        ((Spinner) form.findViewById(R.id.spinnerWasteType)).setSelection(1);
        // Lets the spinner's selection settle before the send.
        AppDriver.idle();
        form.findViewById(R.id.buttonSend).performClick();
        Activity done = await(form, "reports", before);
        assertTrue(done instanceof PhoneReportGarbageMessage);
        JsonObject r = last("reports");
        assertEquals("Volle bak bij de hoek", r.get("textMessage").getAsString());
        assertEquals("melder@example.nl", r.get("emailuser").getAsString());
        assertEquals("0612345678", r.get("phoneuser").getAsString());
        // Spinner position 1 gives "Volle container"; on the tablet, position 2 gives "Dumping".
        assertEquals("Volle container", r.get("wasteType").getAsString());
        assertEquals("52.1,5.3", r.get("LongLat").getAsString());
        assertEquals("pict_1234AB", r.get("filenames").getAsString());
        // The stored photo must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(r.get("photo").getAsString()).toPath()));

        done.onBackPressed();
        take = drawer(AppDriver.follow(done), "takepicture");
        take.findViewById(R.id.nophotoButton).performClick();
        form = AppDriver.follow(take);
        fillReport(form);
        form.findViewById(R.id.textView1).performClick();
        AppDriver.idle();
        // with the server down the send fails: the error shows and the form stays for another try
        AppDriver.server.stop();
        try {
            form.findViewById(R.id.buttonSend).performClick();
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) { Thread.sleep(50); AppDriver.idle(); }
        } finally {
            // Restarted in finally, on the same port and data, so the retry and later tests have a
            // server even if the send throws.
            AppDriver.server = ReplacementServer.start(8642, AppDriver.data);
        }
        assertEquals(Translate.getTranslation(form, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"), toast());
        // After the failure no new screen was started, so the form is still there.
        assertNull(shadowOf(form).peekNextStartedActivity());
        form.findViewById(R.id.buttonSend).performClick();
        // The retry is counted from before + 1, because the first report is already stored.
        assertTrue(await(form, "reports", before + 1) instanceof PhoneReportGarbageMessage);
        r = last("reports");
        // A report without a photo stores empty filenames and no photo field.
        assertEquals("", r.get("filenames").getAsString());
        assertFalse(r.has("photo"));
        assertEquals("Zwerfafval", r.get("wasteType").getAsString());
    }

    /** TabTakePicture shows the next pickups, takes a camera photo and the GPS fix, and uploads the report. */
    @Test
    public void tabletReport() throws Exception {
        Activity home = home(true);
        host(home);
        Activity take = drawer(home, "takepicture");
        assertTrue(take instanceof TabTakePicture);
        ListView pickups = take.findViewById(R.id.listView1);
        // The pickup list must be shown, with items, and actually laid out with row views.
        assertTrue(pickups.isShown() && pickups.getCount() > 0 && pickups.getChildCount() > 0);
        gpsFix(take);
        take.findViewById(R.id.imageView8).performClick();
        // The positive button leads to the camera; its intent carries the output URI that
        // MediaHost handed out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Intent shot = lastForResult(take);
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] jpg = jpeg();
        // Writes the JPEG to the file behind that URI, as the camera app would.
        Files.write(MediaHost.file(out).toPath(), jpg);
        // the camera app covered the screen, which stops it and restarts it on return; the GPS fix stays
        new Instrumentation().callActivityOnStop(take);
        new Instrumentation().callActivityOnRestart(take);
        // The camera's answer carries no data; the photo is found through the output URI.
        shadowOf(take).receiveResult(shot, Activity.RESULT_OK, new Intent());
        fillReport(take);
        // An address without a top-level domain fails the e-mail check, and nothing is sent.
        type(take, R.id.editText5, "melder@example");
        int before = kept("reports");
        take.findViewById(R.id.buttonSend).performClick();
        assertEquals(Translate.getTranslation(take, "FORM_EMAIL_MSG"), toast());
        assertEquals(before, kept("reports"));
        type(take, R.id.editText5, "melder@example.nl");
        ((Spinner) take.findViewById(R.id.spinnerWasteType)).setSelection(2);
        take.findViewById(R.id.buttonSend).performClick();
        await(take, "reports", before);
        // The tablet stays on the same screen and only shows a toast on success.
        assertEquals(Translate.getTranslation(take, "IMAGEUPLOADSUCCESS"), toast());
        JsonObject r = last("reports");
        assertEquals("Dumping", r.get("wasteType").getAsString());
        assertEquals("52.1,5.3", r.get("LongLat").getAsString());
        // The uploaded photo must equal the bytes the camera wrote.
        assertArrayEquals(jpg, Files.readAllBytes(new File(r.get("photo").getAsString()).toPath()));

        // the send cleared the form: the next report, without a photo, sends no photo and keeps its accents
        fillReport(take);
        // The accented character checks that the text arrives at the server unchanged.
        type(take, R.id.editText1, "Volle bak bij café De Molen");
        take.findViewById(R.id.buttonSend).performClick();
        await(take, "reports", before + 1);
        r = last("reports");
        assertEquals("Volle bak bij café De Molen", r.get("textMessage").getAsString());
        assertEquals("", r.get("filenames").getAsString());
        assertFalse(r.has("photo"));
    }

    /** The tips list, then a tip sent from PhoneSendTip; a bad e-mail sends nothing. */
    @Test
    public void phoneTips() throws Exception {
        Activity tips = drawer(home(false), "tips");
        String t = AppDriver.texts(tips);
        assertTrue(tips instanceof PhoneTabTips);
        // Current tips are listed, and the expired tip must not appear.
        assertTrue(t, t.contains("Plat is beter") && t.contains("Gft in de zomer") && !t.contains("Verlopen tip"));
        tips.findViewById(R.id.imageButton1).performClick();
        Activity send = AppDriver.follow(tips);
        assertTrue(send instanceof PhoneSendTip);
        int before = kept("tips");
        type(send, R.id.editText1, "Meer bakken");
        type(send, R.id.editText2, "Jan");
        // An e-mail without "@" is refused with a toast, and the count stays the same.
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
        // The tip carries the postcode of the entered address, though the form does not ask for
        // it.
        assertEquals("1234AB", tip.get("postcode").getAsString());
    }

    /** TabTips lists the tips and sends one from the same screen; a bad e-mail sends nothing. */
    @Test
    public void tabletTips() throws Exception {
        Activity tips = drawer(home(true), "tips");
        assertTrue(tips instanceof TabTips);
        String t = AppDriver.texts(tips);
        assertTrue(t, t.contains("Plat is beter") && t.contains("Gft in de zomer") && !t.contains("Verlopen tip"));
        int before = kept("tips");
        type(tips, R.id.editText1, "Piet");
        type(tips, R.id.editText2, "Kerkstraat 1");
        type(tips, R.id.editText3, "piet@example");
        type(tips, R.id.editText4, "Vaker legen");
        tips.findViewById(R.id.buttonSend).performClick();
        assertEquals(Translate.getTranslation(tips, "FORM_EMAIL_MSG"), toast());
        assertEquals(before, kept("tips"));
        // Only the e-mail is corrected; the other fields keep their text for the second send.
        type(tips, R.id.editText3, "piet@example.nl");
        tips.findViewById(R.id.buttonSend).performClick();
        // On the tablet a sent tip shows a toast instead of opening a message screen.
        assertEquals(Translate.getTranslation(tips, "TIP_MSG"), toast());
        JsonObject tip = last("tips");
        assertEquals("Vaker legen", tip.get("tip").getAsString());
        assertEquals("Kerkstraat 1", tip.get("address").getAsString());
    }
}
