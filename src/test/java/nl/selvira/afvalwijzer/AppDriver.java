package nl.selvira.afvalwijzer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import afvalserver.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.stream.Stream;

/** Runs the app as a user does: the replacement server, then the launcher and each screen it starts. */
public class AppDriver {
    public static final String TABLET = "w1280dp-h800dp-xlarge-land";
    static ReplacementServer server;
    static File data;
    static FileLock lock;

    /** Starts the replacement server once, on a copy of its data, at the port R.string.globalnew names. */
    public static synchronized void startServer() throws Exception {
        if (server != null) return;
        // One replacement server at a time on this machine: another test run waits for this one.
        if (lock == null) lock = FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "afvalserver-8642.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        Path dir = Files.createTempDirectory("afvaldata");
        try (Stream<Path> files = Files.list(new File("stubs/server/data").toPath())) {
            for (Path p : (Iterable<Path>) files::iterator)
                Files.copy(p, dir.resolve(p.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        data = dir.toFile();
        server = ReplacementServer.start(8642, data);
    }

    /** A request straight to the replacement server (path and query); the answer's body. */
    public static String server(String request) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8642/" + request).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The same, as JSON. */
    public static JsonObject json(String request) throws Exception {
        return new JsonParser().parse(server(request)).getAsJsonObject();
    }

    /** Launches DeviceSelector (as a tablet when asked) and follows the screens it starts. */
    public static Activity launch(boolean tablet) throws Exception {
        startServer();
        if (tablet) RuntimeEnvironment.setQualifiers(TABLET);
        // The device reports OpenGL ES 2.0, as phones and tablets do (the maps need it).
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        return follow(Robolectric.buildActivity(DeviceSelector.class).setup().get());
    }

    /** Taps the drawer row of a menu code (as stored in menuNames) and follows the screen it opens. */
    public static Activity drawer(Activity a, String code) {
        List<?> codes = new Gson().fromJson(a.getSharedPreferences("httpcontent", 0).getString("menuNames", "[]"), List.class);
        int pos = codes.indexOf(code) + 1;
        if (pos == 0) throw new AssertionError(code + " not in the drawer " + codes);
        ListView list = a.findViewById(R.id.left_drawer);
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        return follow(a);
    }

    /** Follows each activity that the given one started until one stays. */
    public static Activity follow(Activity a) {
        idle();
        Intent next;
        while ((next = shadowOf(a).getNextStartedActivity()) != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, next).create();
                // As Android does, a screen that finishes in onCreate is not started.
                if (!screen.get().isFinishing()) screen.start().postCreate(null).resume().visible();
                a = screen.get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        return a;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts of a screen, one a line. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
