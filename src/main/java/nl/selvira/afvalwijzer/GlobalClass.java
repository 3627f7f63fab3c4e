/*
 * Serves as the app's Application object and shared store: screens read and write app-wide
 * drawables, state-list drawables, typefaces, colors, translations and parsed data through its
 * public fields. It also offers static helpers that decode bitmaps within memory limits, and
 * instance helpers for date parsing and formatting, HTML stripping, e-mail checks and localized
 * date labels. onCreate registers the notification channel. setAfvaldata copies address fields
 * from jo into the static afvaldata, so jo must be assigned before it runs.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Extends MultiDexApplication so the app can load classes from more than one dex file on older
 * Android versions.
 */
public class GlobalClass extends MultiDexApplication {

    public SpannableString ActionBarTitle;
    public Drawable bg_login;
    public Drawable login_content;
    public Drawable background;
    public Drawable logo;
    public Drawable header;
    public Drawable banner;
    public Drawable input_bg;
    public Drawable button;
    public Drawable buttonExit;
    public Drawable buttonExitPhone;
    public Drawable buttonSend;
    public Drawable buttonSendSelected;
    public Drawable buttonSubmenu;
    public Drawable buttonSubmenuSelected;
    public Drawable buttonGemeente;
    public Drawable buttonGemeenteSelected;
    public Drawable buttonWithPhoto;
    public Drawable buttonWithoutPhoto;
    public Drawable buttonChangePostcode;
    public Drawable buttonCameraRoll;
    public Drawable buttonAccept;
    public Drawable buttonGadoor;
    public Drawable buttonGps;
    public Drawable buttonPhoto;
    public Drawable buttonFirst;
    public Drawable buttonMonth;
    public Drawable buttonMonthSelected;
    public Drawable buttonNotif;
    public Drawable buttonNotifSelected;
    public Drawable buttonNotifs;
    public Drawable buttonAfval;
    public Drawable buttonAfvalSelected;
    public Drawable buttonReportGarbage;
    public Drawable buttonReportGarbageSelected;
    public Drawable buttonOverAfvalwijzer;
    public Drawable buttonOverAfvalwijzerSelected;
    public Drawable buttonTips;
    public Drawable buttonTipsSelected;
    public Drawable buttonAfvalAbcSelected;
    public Drawable buttonDiftarSelected;
    public Drawable buttonBalancesSelected;
    public Drawable buttonSendTip;
    public Drawable buttonTick;
    public Drawable backOff;
    public Drawable backOn;
    public Drawable faqOff;
    public Drawable faqOn;
    public Drawable galleryBg;
    public Drawable tipOff;
    public Drawable tipOn;
    public Drawable locOff;
    public Drawable locOn;
    public Drawable setOff;
    public Drawable setOn;
    public Drawable boxTablet1;
    public Drawable boxTablet2;
    public Drawable boxTablet3;
    public Drawable boxTablet4;
    public Drawable boxTablet5;
    public Drawable buttonToggleNotif;
    public Drawable tip_background;
    public Drawable abTip;
    public Drawable abdrawer;
    public Drawable abLocation;
    public Drawable abSettings;
    public Drawable abFaq;
    String afvalname;
    public String customizationColor;
    public ColorDrawable customizationColorSelected;
    public ColorDrawable customizationColorUnselected;
    public ColorStateList clsToggle;
    public ColorStateList clsToggle2;
    public Typeface robotoLight;
    public Typeface robotoReg;
    public Typeface robotoMed;
    public Typeface robotoBold;
    /**
     * These boxed Booleans start false, and playServicesError starts empty until something records
     * an error.
     */
    public Boolean playServices = false;
    public Boolean openGLOk = false;
    public String playServicesError = "";
    public Typeface afvalwijzerIcons;
    public Typeface afvalwijzer;
    public Typeface fontNormal;
    public Typeface fontBold;
    public Typeface fontText;
    public Drawable barLogo;

    public StateListDrawable drawableButtonGemeente;
    public StateListDrawable drawableButtonWithoutPhoto;
    public StateListDrawable drawableButtonWithPhoto;
    public StateListDrawable drawableButtonPhoto;
    public StateListDrawable drawableButtonNotifications;

    public StateListDrawable drawableButtonChangePostcode;
    public StateListDrawable drawableButtonResetPostcode;
    public StateListDrawable drawableButtonResetPhoto;
    public StateListDrawable drawableButtonFirst;
    public StateListDrawable drawableButtonMonth;
    public StateListDrawable drawableButtonNotifs;
    public StateListDrawable drawableButtonScheidings;
    public StateListDrawable drawableButtonReportGarbage;
    public StateListDrawable drawableButtonOverAfvalwijzer;
    public StateListDrawable drawableButtonAfval;
    public StateListDrawable drawableButtonAfvalAbc;
    public StateListDrawable drawableButtonDiftar;
    public StateListDrawable drawableButtonBalances;
    public StateListDrawable drawableButtonTips;
    public StateListDrawable drawableButtonSendTip;
    public StateListDrawable drawableButtonExtraInfo;
    public StateListDrawable drawableButtonExit;
    public StateListDrawable drawableButtonToggleNotif;

    public StateListDrawable drawableButtonAccept;
    public StateListDrawable drawableButtonSend;
    public StateListDrawable drawableButtonChangeLanguage;
    public StateListDrawable drawableButtonBatteryOptimization;

    public StateListDrawable drawableButtonContact;
    public StateListDrawable drawableButtonGps;
    public StateListDrawable drawableButtonOverview;
    public StateListDrawable drawableButtonWelcome;
    public StateListDrawable drawableButtonCameraRoll;
    public StateListDrawable drawableButtonGadoor;
    public StateListDrawable drawableButtonExitPhone;

    public HashMap<String, String> translations;
    /**
     * Static, so every reference to this class shares one Afvaldata, and each setAfvaldata call
     * replaces it wholesale.
     */
    public static Afvaldata afvaldata;
    HashMap<String, SimpleItemizedOverlay> overlaysMap;
    HashMap<String, MarkersGroup> markersMap;

    Customizations customColors;
    Customizations customBlackColors;
    Customizations customColorsTabs;
    Customizations customLabelsMenuButtons;
    Customizations customLabelColors;
    /**
     * Stays null until assigned elsewhere; setAfvaldata dereferences it without a check.
     */
    JsonObject jo = null;
    Context alertContext;

    /**
     * Has no initializer, so it is null until set; unboxing it in a condition before then throws
     * NullPointerException.
     */
    public Boolean initialized;

    /** Creates the notification channel "AFVALWIJZER" that the push and reminder notifications are posted on. */
    @Override
    public void onCreate() {
        super.onCreate();
        // NotificationChannel exists only from API 26, so older devices get no channel. Calling
        // createNotificationChannel again with the same id does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("AFVALWIJZER", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
    }

    /**
     * Builds a fresh Afvaldata for ctx and fills it from jo.getData().getInfo(): postcode, house
     * number, street, and the letter value passed on as the toevoeging. It then stores lang
     * through setLangs.
     */
    public void setAfvaldata(Activity ctx, String lang) {
        afvaldata = new Afvaldata(ctx);
        afvaldata.setPostcode(jo.getData().getInfo().getPostcode());
        afvaldata.setHuisnummer(jo.getData().getInfo().getHuisnummer());
        afvaldata.setStreet(jo.getData().getInfo().getStreet());
        afvaldata.setToevoeging(jo.getData().getInfo().getLetter());
        afvaldata.setLangs(lang);
    }

    /**
     * Picks a BitmapFactory sample size from bounds already read into options. The local width
     * holds outHeight and height holds outWidth, so outHeight is measured against reqHeight and
     * outWidth against reqWidth.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outHeight;
        int height = options.outWidth;
        int inSampleSize = 1;
        // The factor is computed only when a side exceeds its target. A failed bounds decode
        // leaves both out values at -1, so the result stays 1.
        if (width > reqHeight || height > reqWidth) {
            // Each ratio is rounded to the nearest int, not floored: outHeight 3000 against
            // reqHeight 800 gives 3.75, which rounds to 4.
            final int halfHeight = Math.round((float)width / (float)reqHeight);
            final int halfWidth = Math.round((float)height / (float)reqWidth);
            // The smaller ratio wins. For example, outWidth 1000, outHeight 2000, reqWidth 500 and
            // reqHeight 500 give ratios 2 and 4, so the result is 2. A side well under its target
            // can round to 0 (outWidth 100 against 500). BitmapFactory treats values of 1 or less
            // as 1 and rounds larger ones down to a power of two.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /**
     * Decodes a file in two passes: a bounds-only pass reads the dimensions, then a real decode
     * runs at the computed sample size. Returns null if the file cannot be decoded or both
     * attempts run out of memory.
     */
    public static Bitmap decodeSampledBitmapFromPath(String image, int reqWidth, int reqHeight) {
        Bitmap bmp = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared again, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        try {
            bmp = BitmapFactory.decodeFile(image, options);
        } catch (OutOfMemoryError e) {
            Log.d("catch","chrased in decodeSampledBitmapFromPath");
            e.printStackTrace();
            // Requests a collection before a single retry with the same options. A second
            // OutOfMemoryError is logged and swallowed, leaving bmp null.
            System.gc();
            try {
                bmp = BitmapFactory.decodeFile(image,options);
            } catch(OutOfMemoryError e1) {
                e1.printStackTrace();
                Log.d("catch2","chrased in decodeSampledBitmapFromPath");
            }
        }
        return bmp;
    }

    /**
     * Uses the same two-pass sampling and single retry as decodeSampledBitmapFromPath, but reads a
     * drawable resource by id instead of a file.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        Bitmap bmp = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        try {
            bmp = BitmapFactory.decodeResource(res, resId, options);
        } catch (OutOfMemoryError e) {
            Log.d("catch","crashed in decodeSampledBitmapFromResource");
            e.printStackTrace();
            System.gc();
            try {
                bmp = BitmapFactory.decodeResource(res, resId, options);
            } catch(OutOfMemoryError e1) {
                e1.printStackTrace();
                Log.d("catch2","crashed in decodeSampledBitmapFromResource");
            }
        }
        return bmp;
    }

    /**
     * Decodes the file at full size with no sampling, so large images are the most likely to reach
     * the OutOfMemoryError retry. Returns null on failure.
     */
    public static Bitmap decodeBitmapFromPath(String image) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(image);
        } catch (OutOfMemoryError e) {
            Log.d("catch","crashed in decodeBitmapFromPath");
            e.printStackTrace();
            System.gc();
            try {
                bmp = BitmapFactory.decodeFile(image);
            } catch(OutOfMemoryError e1) {
                e1.printStackTrace();
                Log.d("catch2","crashed in decodeBitmapFromPath");
            }
        }
        return bmp;
    }
    /**
     * Decodes the resource at full size with the same gc-and-retry-once handling; returns null
     * when both attempts fail.
     */
    public static Bitmap decodeBitmapFromResource(Resources res, int resId) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(res, resId);
        } catch (OutOfMemoryError e) {
            Log.d("catch","chrased in decodeBitmapFromResource");
            e.printStackTrace();
            System.gc();
            try {
                bmp = BitmapFactory.decodeResource(res, resId);
            } catch(OutOfMemoryError e1) {
                e1.printStackTrace();
                Log.d("catch2","chrased in decodeBitmapFromResource");
            }
        }
        return bmp;
    }

    /**
     * Upper-cases only the first char and leaves the rest untouched, so "aBC" becomes "ABC". An
     * empty string is returned as is, and null throws NullPointerException.
     */
    public String capitalize(final String line) {
        return line.length() > 0 ? Character.toUpperCase(line.charAt(0)) + line.substring(1) : line;
    }

    int mededelingenIndex = 0;
    int locationIndex = 0;

    public long calculateHoursBetweenDates(Date end, Date start) {
        long diff = end.getTime() - start.getTime();
        // Long division truncates toward zero: 90 minutes gives 1, and minus 90 minutes (end
        // before start) gives -1.
        return diff / (60 * 60 * 1000);
    }

    /**
     * Uses the default time zone and locale. The pattern matches the one StringToDate parses, so
     * this output round-trips there.
     */
    public String GetCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

        return format.format( calendar.getTime() );
    }

    /**
     * Parses in the default time zone; on ParseException it prints the message and returns null.
     */
    public Date StringToDate(String sDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, and parse reads from the start without
            // consuming the whole string, so out-of-range fields roll over instead of failing.
            date = sdf.parse(sDate);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Null in gives null out; otherwise returns the same instant as a java.sql.Timestamp.
     */
    public Timestamp getTimestamp(Date date) {
        return date == null ? null : new Timestamp(date.getTime());
    }

    /**
     * Reformats a stored yyyy-MM-dd HH:mm:ss string as dd-MM-yyyy HH:mm, dropping the seconds.
     */
    public String formatDataDateToNormalDate(String date) {
        Date formatDate = StringToDate(date);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // If StringToDate returned null, format throws NullPointerException here, so the input
        // must follow the stored pattern.
        String dt = sdf.format(formatDate);
        return dt;
    }

    /**
     * Renders the HTML and keeps only its plain text; toString drops tags and styling spans, while
     * entities become their characters.
     */
    public static String stripHtml(String html) {
        // The overload with flags exists from API 24, and FROM_HTML_MODE_LEGACY matches the output
        // of the older single-argument call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

    /**
     * Checks shape only. The local part is letters, digits and _ + & * -, optionally in
     * dot-separated groups, followed by @. Then come one or more domain labels each ending in a
     * dot, and a final label of 2 to 7 letters.
     */
    public static boolean isValidEmail(String email)
    {
        // Compiled on every call. A domain with no dot, or a final label containing digits, fails
        // to match.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\." + "[a-zA-Z0-9_+&*-]+)*@" + "(?:[a-zA-Z0-9-]+\\.)+[a-z" + "A-Z]{2,7}$");
        // Null is rejected here before it reaches the matcher.
        if (email == null)
            return false;
        return pattern.matcher(email).matches();
    }

    /**
     * Turns a yyyy-MM-dd string into a label: the translated weekday (or the today word), day of
     * month, translated month name and year, all lower-cased.
     */
    public String getDatumasString(String datum) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date_now = null;
        String afvaldatum_string = "";

        try {
            // Any failure from here on, including null or unparseable input, jumps to the catch
            // and yields "nok" after lower-casing.
            date_now = sdf.parse(datum);

            GregorianCalendar cal = new GregorianCalendar();
            // The current date in the default time zone, compared field by field below.
            Calendar currentDate = Calendar.getInstance();
            cal.setTime(date_now);

            String dayName = "";

            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; exactly one branch
            // matches, and each appends a trailing space.
            if (cal.get(Calendar.DAY_OF_WEEK) == 2)
                dayName = Translate.getTranslation(this, "MONDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == 3)
                dayName = Translate.getTranslation(this, "TUESDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == 4)
                dayName = Translate.getTranslation(this, "WEDNESDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == 5)
                dayName = Translate.getTranslation(this, "THURSDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == 6)
                dayName = Translate.getTranslation(this, "FRIDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == 7)
                dayName = Translate.getTranslation(this, "SATURDAY") + " ";
            if (cal.get(Calendar.DAY_OF_WEEK) == 1)
                dayName = Translate.getTranslation(this, "SUNDAY") + " ";

            // "today" replaces the day name
            if (cal.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)) {
                // The year, month and day of month are all compared with the current date.
                if (currentDate.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH))
                    dayName = Translate.getTranslation(this, "TODAY") + " ";
            }

            String month = "";

            // Calendar.MONTH is zero-based, so 0 is January and 11 is December.
            if (cal.get(Calendar.MONTH) == 0)
                month = Translate.getTranslation(this, "JANUARY");
            if (cal.get(Calendar.MONTH) == 1)
                month = Translate.getTranslation(this, "FEBRUARY");
            if (cal.get(Calendar.MONTH) == 2)
                month = Translate.getTranslation(this, "MARCH");
            if (cal.get(Calendar.MONTH) == 3)
                month = Translate.getTranslation(this, "APRIL");
            if (cal.get(Calendar.MONTH) == 4)
                month = Translate.getTranslation(this, "MAY");
            if (cal.get(Calendar.MONTH) == 5)
                month = Translate.getTranslation(this, "JUNE");
            if (cal.get(Calendar.MONTH) == 6)
                month = Translate.getTranslation(this, "JULY");
            if (cal.get(Calendar.MONTH) == 7)
                month = Translate.getTranslation(this, "AUGUST");
            if (cal.get(Calendar.MONTH) == 8)
                month = Translate.getTranslation(this, "SEPTEMBER");
            if (cal.get(Calendar.MONTH) == 9)
                month = Translate.getTranslation(this, "OCTOBER");
            if (cal.get(Calendar.MONTH) == 10)
                month = Translate.getTranslation(this, "NOVEMBER");
            if (cal.get(Calendar.MONTH) == 11)
                month = Translate.getTranslation(this, "DECEMBER");

            // Day of month is concatenated as an int, so it has no leading zero. Month index 2
            // with day 5 gives the weekday, "5", the March translation and the year, separated by
            // spaces.
            afvaldatum_string = dayName + cal.get(Calendar.DAY_OF_MONTH) + " " + month + " " + cal.get(Calendar.YEAR);
        } catch (Exception e) {
            // Any exception, including one thrown by Translate, yields this marker.
            afvaldatum_string = "NOK";
        }

        // Lower-cases the whole label, including the translated names and the marker.
        return afvaldatum_string.toLowerCase();
    }
}
