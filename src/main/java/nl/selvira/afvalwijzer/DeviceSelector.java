/*
 * Launcher activity that records device capabilities and routes to the postcode screen. onCreate
 * first stores any push message from the launch intent, then records Google Play Services
 * availability and OpenGL ES 2.0 support on the GlobalClass application object. It then measures
 * the physical screen with isTablet, writes the result to the "httpcontent" preferences, starts
 * either PhonePostcodeSelect or TabPostcodeSelect, and finishes itself. attachBaseContext and
 * onConfigurationChanged pin the font scale to 1 through adjustFontScale, so text size does not
 * follow the system font setting.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Class DeviceSelector chooses the phone or tablet postcode screen.
 */


public class DeviceSelector extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before routing so a "message" extra is already in the preferences when the next
        // screen starts.
        onNewIntent(getIntent()); // store the push message extras, if any

        SharedPreferences.Editor editor = getSharedPreferences("httpcontent", Activity.MODE_PRIVATE).edit();

        // Use GooglePlayService (Push)
        GlobalClass myApp = (GlobalClass) this.getApplication();
        try {
            // On SUCCESS only the playServices flag is set; any other code stores a readable error
            // string instead.
            int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (available == ConnectionResult.SUCCESS) {
                myApp.playServices = true;
            } else {
                myApp.playServicesError = GooglePlayServicesUtil.getErrorString(available);
            }
			// Check for OpenGL ES 2.0 support
            final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means ES
            // 2.0.
            final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
            // If anything in this try block throws, the remaining checks are skipped and the
            // GlobalClass fields keep their earlier values.
            myApp.openGLOk = supportsEs2;
        } catch (Exception e) {
            // Nothing here
        }

        if (!isTablet()) {
            editor.putBoolean("tablet", false);
            // Committed before the next activity starts, so that screen reads the stored value.
            editor.commit();
			// Open the phone postcode screen
            Intent intent = new Intent(this, PhonePostcodeSelect.class);
            startActivity(intent);
            // finish removes this activity, so Back from the postcode screen does not come back
            // here.
            finish();
        } else {
			// Store tablet Values
            editor.putBoolean("tablet", true);
            // Only the tablet path sets "first"; the phone path leaves it as it was.
            editor.putBoolean("first",true);
            editor.commit();
            Intent intent = new Intent(this, TabPostcodeSelect.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Computes the physical diagonal as sqrt((width/xdpi)^2 + (height/ydpi)^2) and needs both at
     * least 6.9 inches and a LARGE or bigger screen layout. Example: 1280x800 at 160 dpi gives 8 x
     * 5 inches, a 9.43-inch diagonal, so true if the layout is large. 1080x1920 at 420 dpi gives
     * about 2.57 x 4.57 inches, about 5.24, so false.
     */
    public boolean isTablet() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            float density = metrics.density;
            float dpi_x = metrics.xdpi;
            float dpi_y = metrics.ydpi;

            // Calculate Inches
            float x = width / dpi_x;
            // width and height are ints but the dpi values are floats, so these divisions keep the
            // fractional inches.
            float y = height / dpi_y;
            double screenInches = Math.sqrt(x * x + y * y);
            boolean largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            if (screenInches >= Double.valueOf(6.9) && largeScreen)
                return true;
            else
                return false;
        } catch (Throwable t) {
            // nothing
        }
        // Reached only when measuring throws, so any failure is treated as a phone.
        return false;
    }

    // Stores a push message from the intent extras
    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // Extras without a "message" key leave the preferences untouched.
            if (extras.containsKey("message")) {
                SharedPreferences.Editor editor = getSharedPreferences("httpcontent", Activity.MODE_PRIVATE).edit();
                editor.putBoolean("notification", true);
                editor.putString("message", extras.getString("message"));
                editor.commit();
            }
        }
    }
    /**
     * Forces fontScale to 1 on the context's resource configuration and sets scaledDensity equal
     * to density, so sp units size text like dp. On API 17 and up it returns the context wrapped
     * in a ContextWrapper; below that it applies the configuration with updateConfiguration and
     * returns the context it was given. On an exception it logs the message and still returns a
     * context.
     */
    public static Context adjustFontScale(Context context) {
        try {
            Log.d("adjustFontScale","Build version " + android.os.Build.VERSION.SDK_INT);
            Configuration configuration = context.getResources()
                    .getConfiguration();
            configuration.fontScale = 1f;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                context.createConfigurationContext(configuration);
                context = new ContextWrapper(context);
            }
            else{
                context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            }
        }catch (Exception e){
            Log.d("adjust Error :",e.getMessage());
        }
        return context;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d("adjustFontScale","Build version " + android.os.Build.VERSION.SDK_INT);
        Log.d("adjustFontScale","attachBaseContext");
        Configuration override = newBase.getResources().getConfiguration();
        try {
            // Called first so the font scale is already 1 before the base context is attached.
            adjustFontScale(newBase);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newBase.createConfigurationContext(override);
                super.attachBaseContext(new ContextWrapper(newBase));
            }
            else{
                newBase.getResources().updateConfiguration(override, newBase.getResources().getDisplayMetrics());
                super.attachBaseContext(newBase);

            }
        }catch (Exception e){
            Log.d("adjust Error : ",e.getMessage());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d("adjustFontScale","Build version " + android.os.Build.VERSION.SDK_INT);
        Log.d("adjustFontScale","onConfigurationChanged");
        try {
            adjustFontScale(getApplicationContext());
            // Resets the incoming configuration's font scale, so a system font-size change is not
            // applied to this activity's resources.
            newConfig.fontScale = 1f;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
            }
            else{
                getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());

            }

        }catch (Exception e){
            Log.d("adjustFontScale",e.getMessage());
        }
    }
}
