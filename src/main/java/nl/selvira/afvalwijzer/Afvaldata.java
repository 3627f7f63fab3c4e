/*
 * Collects a household's address details together with facts about the device and app, and turns
 * them into a URL query string. The constructor fixes platform by measuring the screen, and it
 * reads version and app_name from string resources; the address fields and langs start null and
 * must be filled through the setters before getURI is called. The query string is rebuilt from the
 * current fields on every call.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;

public class Afvaldata {

    private String postcode;
    private String street;
    private String huisnummer;
    private String toevoeging;
    private String langs;

    /**
     * Defaults to "android" and goes into the query string as-is unless setMobiletype replaces it.
     */
    private String mobiletype = "android";

    /**
     * Holds "tablet" or "phone" as decided in the constructor; setPlatform can later overwrite it
     * with any value.
     */
    private String platform;

    /**
     * Kept as an Activity rather than a plain Context because isTablet needs its window manager.
     */
    private Activity ctx;
    private String version;
    private String app_name;


    public Afvaldata(Activity context) {
        this.ctx = context;

        // ctx must be assigned before this line, because isTablet reads the display through the
        // field and not through its parameter.
        platform = isTablet(ctx)  ? "tablet" : "phone" ;

        version = ctx.getResources().getString(R.string.version);
        app_name = ctx.getResources().getString(R.string.app_name);
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHuisnummer() {
        return huisnummer;
    }

    public void setHuisnummer(String huisnummer) {
        this.huisnummer = huisnummer;
    }

    public String getToevoeging() {
        return toevoeging;
    }

    public void setToevoeging(String toevoeging) {
        this.toevoeging = toevoeging;
    }

    public String getPlatform() { return this.platform; }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLangs() {
        return langs;
    }

    public void setLangs(String langs) {
        this.langs = langs;
    }

    public String getMobiletype() {
        return mobiletype;
    }

    public void setMobiletype(String mobiletype) {
        this.mobiletype = mobiletype;
    }


    private boolean isTablet( Context context ) {
        boolean xlarge;
        try {
            // getMetrics fills this same metrics object with the current display's values, so the
            // resolution and dpi below describe the real display.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            (ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            float xDpi = metrics.xdpi;
            float yDpi = metrics.ydpi;

            // Pixels divided by dots per inch give inches; for example, 1200 by 1920 pixels at 240
            // dpi on both axes gives 5 by 8 inches and a diagonal of about 9.43.
            float screenWidthInches = screenWidth / xDpi;
            float screenHeightInches = screenHeight / yDpi;
            double diagonalInches = Math.sqrt((screenWidthInches * screenWidthInches) + (screenHeightInches * screenHeightInches));

            int screenLayout = context.getResources().getConfiguration().screenLayout;
            // Masking keeps only the screen size class and drops the other layout flags, so the
            // comparison below sees just that size.
            screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

            //determine physical size of display
            xlarge = screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            // Tablet needs both tests: a size class of at least large, and a physical diagonal of
            // at least 6.5 inches, as in the 9.43 example.
            xlarge = xlarge && diagonalInches >= 6.5;
        }
        catch(Throwable t) {
            // Any error while measuring, including a zero-size or failed lookup, counts as not a
            // tablet, so platform falls back to "phone".
            xlarge = false;
        }

        return xlarge;
    }

    /**
     * Values are joined in a fixed key order; street and toevoeging are URL-encoded. A field that is still null appears as
     * the text "null".
     */
    public String getURI(){
        return "postcode="+postcode+"&street="+Uri.encode(street)+"&huisnummer="+huisnummer+"&toevoeging="+Uri.encode(toevoeging)+"&langs="+langs+"&mobiletype="+mobiletype+"&platform="+platform+"&version="+version+"&app_name="+app_name;
    }
}
