package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.WindowManager;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Turns the address data in a JsonObject into the lists the screens show: pickup days (dates
 * "yyyy-MM-dd", sorted by date), separation info per waste type and news. Also holds the small
 * layout helpers every screen uses.
 */
public class AfvalParser {

    private static final String[] MONTHS = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE",
            "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};

    private Context ctx;
    /** This year's pickup days plus, when asked for, next year's; sorted by date. */
    private ArrayList<OphaaldagenEntry> ophaaldagen = new ArrayList<OphaaldagenEntry>();
    private ArrayList<ScheidingsinfoEntry> scheidingsinfo = new ArrayList<ScheidingsinfoEntry>();
    private ArrayList<MededelingenEntry> mededelingen = new ArrayList<MededelingenEntry>();

    /**
     * Reads the lists from jo. Next year's days are only taken when nextYear is true.
     */
    public void initializeParser(Context ctx, JsonObject jo, boolean nextYear) {
        this.ctx = ctx;
        Data data = jo.getData();
        ophaaldagen = new ArrayList<OphaaldagenEntry>();
        if (data.getOphaaldagen() != null && data.getOphaaldagen().getData() != null)
            ophaaldagen.addAll(data.getOphaaldagen().getData());
        if (nextYear && data.getOphaaldagenNext() != null && data.getOphaaldagenNext().getData() != null)
            ophaaldagen.addAll(data.getOphaaldagenNext().getData());
        // Collections.sort is stable, so pickups on the same day keep the server's order.
        Collections.sort(ophaaldagen, new Comparator<OphaaldagenEntry>() {
            public int compare(OphaaldagenEntry a, OphaaldagenEntry b) {
                return dateOf(a).compareTo(dateOf(b));
            }
        });
        scheidingsinfo = new ArrayList<ScheidingsinfoEntry>();
        if (data.getScheidingsinfo() != null && data.getScheidingsinfo().getData() != null)
            scheidingsinfo.addAll(data.getScheidingsinfo().getData());
        mededelingen = new ArrayList<MededelingenEntry>();
        if (data.getMededelingen() != null && data.getMededelingen().getData() != null)
            mededelingen.addAll(data.getMededelingen().getData());
    }

    private static String dateOf(OphaaldagenEntry e) {
        return e.getDate() == null ? "" : e.getDate();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The first amount pickups from today on (today included), by date. */
    public ArrayList<OphaaldagenEntry> getFirstOphaaldagen(int amount) {
        ArrayList<OphaaldagenEntry> list = new ArrayList<OphaaldagenEntry>();
        String today = today();
        for (OphaaldagenEntry e : ophaaldagen) {
            if (list.size() >= amount) break;
            if (dateOf(e).compareTo(today) >= 0) list.add(e);
        }
        return list;
    }

    /** The pickups in month (1-12) of this year, by date. */
    public ArrayList<OphaaldagenEntry> getMaandOphaaldagen(int month) {
        return getMonth(Calendar.getInstance().get(Calendar.YEAR), month);
    }

    /** The pickups in month (1-12) of next year, by date (empty unless next year was read). */
    public ArrayList<OphaaldagenEntry> getMaandOphaaldagenNext(int month) {
        return getMonth(Calendar.getInstance().get(Calendar.YEAR) + 1, month);
    }

    private ArrayList<OphaaldagenEntry> getMonth(int year, int month) {
        String prefix = year + (month < 10 ? "-0" : "-") + month + "-";
        ArrayList<OphaaldagenEntry> list = new ArrayList<OphaaldagenEntry>();
        for (OphaaldagenEntry e : ophaaldagen)
            if (dateOf(e).startsWith(prefix)) list.add(e);
        return list;
    }

    /** The pickups of one waste type from today on, by date. */
    public ArrayList<OphaaldagenEntry> getFutureByType(String type) {
        ArrayList<OphaaldagenEntry> list = new ArrayList<OphaaldagenEntry>();
        String today = today();
        for (OphaaldagenEntry e : ophaaldagen)
            if (type != null && type.equalsIgnoreCase(e.getType()) && dateOf(e).compareTo(today) >= 0) list.add(e);
        return list;
    }

    /** All separation info entries, in the server's order. */
    public ArrayList<ScheidingsinfoEntry> getScheidingsinfo() {
        return new ArrayList<ScheidingsinfoEntry>(scheidingsinfo);
    }

    /** The separation info entries of the waste types that have pickup days at this address. */
    public ArrayList<ScheidingsinfoEntry> getScheidingsinfoFiltered() {
        ArrayList<String> types = new ArrayList<String>();
        for (OphaaldagenEntry e : ophaaldagen)
            if (e.getType() != null) types.add(e.getType().toLowerCase());
        return withTypes(types);
    }

    /** The separation info entries of the waste types that have a container on the map. */
    public ArrayList<ScheidingsinfoEntry> getScheidingsinfoContainers(List<Container> containers) {
        ArrayList<String> types = new ArrayList<String>();
        for (Container c : containers)
            if (c.getWasteType() != null) types.add(c.getWasteType().toLowerCase());
        return withTypes(types);
    }

    /** The icon names (as in the separation info) of the waste types that have containers. */
    public List<String> getScheidingsinfoContainersTypes(List<PostcodeContainersEntry> containers) {
        ArrayList<String> types = new ArrayList<String>();
        if (containers != null)
            for (PostcodeContainersEntry c : containers)
                if (c.getWasteType() != null) types.add(c.getWasteType().toLowerCase());
        ArrayList<String> names = new ArrayList<String>();
        for (ScheidingsinfoEntry e : withTypes(types)) names.add(e.getIconName());
        return names;
    }

    private ArrayList<ScheidingsinfoEntry> withTypes(List<String> lowerTypes) {
        ArrayList<ScheidingsinfoEntry> list = new ArrayList<ScheidingsinfoEntry>();
        for (ScheidingsinfoEntry e : scheidingsinfo)
            if (e.getIconName() != null && lowerTypes.contains(e.getIconName().toLowerCase())) list.add(e);
        return list;
    }

    /** All news items, in the server's order; callers pick the current ones. */
    public List<MededelingenEntry> getMededelingen() {
        return new ArrayList<MededelingenEntry>(mededelingen);
    }

    /** The translated name of month "1".."12", or "" for anything else. */
    public String getMonthString(String month) {
        try {
            return Translate.getTranslation(ctx, MONTHS[Integer.parseInt(month.trim()) - 1]);
        } catch (Exception e) {
            return "";
        }
    }

    /** dp to pixels on this device. */
    public static int intToDip(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setLayoutFont(Typeface tf, TextView... views) {
        for (TextView v : views)
            if (v != null) v.setTypeface(tf);
    }

    public static void setLayoutFontButton(Typeface tf, TextView... buttons) {
        setLayoutFont(tf, buttons);
    }

    public static void setLayoutFontEditText(Typeface tf, TextView... editTexts) {
        setLayoutFont(tf, editTexts);
    }

    public static void setLayoutFontToggleButton(Typeface tf, TextView... toggles) {
        setLayoutFont(tf, toggles);
    }

    /** Colours the status bar with the municipality colour (Android 5 and later). */
    public static void setStatusBarColor(Activity activity, GlobalClass gc) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || gc == null || gc.customizationColor == null) return;
        try {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.parseColor(gc.customizationColor));
        } catch (IllegalArgumentException e) {
            // not a colour: the status bar keeps the theme's colour
        }
    }

    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) return false;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        return f.format(a).equals(f.format(b));
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    /** The same moment a day later; a date parsed to midnight becomes the midnight that ends that day. */
    public static Date dayAfter(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        return cal.getTime();
    }

    /** Upper-cases the first letter of every word, e.g. "uw afval" gives "Uw Afval". */
    public static String FirstLetterEachWordToCap(String s) {
        StringBuilder sb = new StringBuilder(s);
        for (int i = 0; i < sb.length(); i++)
            if (i == 0 || Character.isWhitespace(sb.charAt(i - 1)))
                sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
        return sb.toString();
    }
}
