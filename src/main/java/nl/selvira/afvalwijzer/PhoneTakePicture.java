/*
 * Runs the first step of a garbage report, in which the user picks a photo from the camera or the
 * gallery, or goes on without one, and then opens PhoneReportGarbageForm. onCreate either sends
 * the user to DeviceSelector, when a stored kill flag is set, or builds the navigation drawer from
 * a JSON menu list in the "httpcontent" preferences, styles the screen and wires both buttons.
 * Each button first checks runtime permissions; a request result comes back through
 * onRequestPermissionsResult, which resumes the same step. A camera or gallery result arrives in
 * onActivityResult, which turns the image URI into a file path, stores it as "imageURI" and moves
 * to the form. The lifecycle methods keep the "foreground" and "killedbyAndroid" flags in the same
 * preferences file up to date, and onCreate reads the kill flag back.
 */
package nl.selvira.afvalwijzer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * capturedImageURI and capturedImageFilePath live only in this instance's memory, so they hold a
 * value only between starting a pick or capture and its result arriving in onActivityResult.
 */
public class PhoneTakePicture extends  AppCompatActivity {

    private static final int PICTURE_SIZE_MAX_WIDTH =  1280;
    private static final int PREVIEW_SIZE_MAX_WIDTH =  640;
    /**
     * The camera and gallery request codes must differ, because onActivityResult tells the two
     * results apart only by requestCode.
     */
    private static final int CAMERA_PIC_REQUEST = 1337;
    private static final int GALLERY_PIC_REQUEST = 1338;

    private Button but_nophoto, but_withphoto;
    private ImageButton but_takephoto, but_gps, but_sett;
    private Button but_reset;
    private GlobalClass gc;
    final int RESULT_SAVEIMAGE = 0;
    private ImageView defPhoto;
    private Context ctx;
    List<DrawerItem> dataList;
    String SERVER_URL_TIPS;
    ProgressDialog pd;
    AfvalParser parser;
    JsonObject jo;
    Handler mHandler;
    Map<String, String> params;
    /**
     * Used inside the anonymous listeners below, where a bare this would mean the listener instead
     * of the activity.
     */
    Activity thisActivity = this;
    private ActionBar actionBar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    CustomDrawerAdapter adapter;
    private ListView mDrawerList;
    /**
     * Raw menu names read from the "menuNames" JSON in onCreate; their order fixes the drawer
     * order, shifted by one because the drawer's position 0 is a header row.
     */
    ArrayList<String> menuItems;

    /**
     * Set by takePicture to a new MediaStore row before the camera starts; the camera writes into
     * it, and the row is deleted if the capture is cancelled.
     */
    private Uri capturedImageURI;
    /**
     * The "httpcontent" preferences, fetched again in each lifecycle method, so it is set before
     * any listener or result handler uses it.
     */
    private SharedPreferences settings;

    private NavigationDrawerSetup navigationDrawer;


    /**
     * Request code 0 comes from the with-photo button, which asks for three permissions, and
     * request code 1 comes from the no-photo button, which asks only for location; each granted
     * branch repeats what that button does when the permissions are already held.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults){

        switch(requestCode){
            case 0:

                // Indexes 1 and 2 match the CAMERA, location and storage order that the with-photo
                // button passes to requestPermissions; the camera and gallery dialog opens only
                // when all three are granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    showPopUp();
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // An empty imageURI marks a report without a photo, the same value the
                    // no-photo button writes when location is already granted.
                    SharedPreferences.Editor prefsEditor = settings.edit();
                    prefsEditor.putString("imageURI", "");
                    prefsEditor.commit();

                    Intent intent = new Intent(thisActivity, PhoneReportGarbageForm.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(intent);
                    thisActivity.finish();
                    runAnimation();

                }
                break;

        }
    }

    /**
     * Replaces the default back behaviour: it always returns to PhoneTabUwAfval with CLEAR_TOP and
     * finishes this screen, instead of popping to whatever activity lies underneath.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(thisActivity, PhoneTabUwAfval.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        thisActivity.startActivity(intent);
        thisActivity.finish();
        runAnimation();



    }

/**
 * An empty string means no image has been chosen yet; the tail of onActivityResult opens the form
 * only when this is non-empty.
 */
private String capturedImageFilePath =  "";


    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available. It uses ctx, so it may only be called after onCreate has assigned it.
     */
    public boolean checkCon() {
        ConnectivityManager cm = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else {
            if (!ni.isConnected())
                return false;
            else if (!ni.isAvailable())
                return false;
            else
                return true;
        }

    }
    /**
     * Sends a tap on the default photo image through the take-photo button's own click handler, so
     * both controls behave the same way.
     */
    public void addListenerOnImageView() {



          defPhoto = (ImageView) findViewById(R.id.imageView1);

           defPhoto.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View arg0) {
                  but_takephoto.performClick();
              }
          });

    }


    /**
     * Both the camera branch and the gallery branch can fill capturedImageFilePath, and the shared
     * tail at the end decides whether to leave for the report form.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {





        /////////////////////////camera result///////////////////////////
        if (requestCode == CAMERA_PIC_REQUEST) {

            if (resultCode == RESULT_OK) {
                //Read the file, obtaining an inputstream

                try{


                    // The DATA column of a MediaStore image holds its file-system path; that path,
                    // not the content URI, is what ends up stored as "imageURI".
                    String[] filePath = { MediaStore.Images.Media.DATA };

                    // managedQuery ties the cursor to the activity's lifecycle; the URI names a
                    // single image, so only the first row is read after moveToFirst.
                    Cursor c = managedQuery(capturedImageURI, filePath,
                            null, null, null);

                    int columnIndex = c.getColumnIndexOrThrow(filePath[0]);
                    c.moveToFirst();



                    capturedImageFilePath = c.getString(columnIndex);


                    //Now you could pass the capturedImageFilePath as the URI of the file and use it as you want
                    InputStream is = getContentResolver().openInputStream(capturedImageURI);
                    // inSampleSize 8 decodes at one eighth of each dimension, so a 4000x3000 photo
                    // decodes as 500x375; the returned bitmap is not kept, and a stream that
                    // cannot be opened or read throws into the catch.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;


                    BitmapFactory.decodeStream(is,null,options);
                    if (is != null) {
                        is.close();
                    }



                }
                catch (Exception e){

                }


            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // Removes the empty MediaStore row that takePicture inserted before the cancelled
                // capture, so no blank image entry is left behind.
                if (capturedImageURI != null) {
                    getContentResolver().delete(capturedImageURI, null, null);
                }

                // Builds a custom toast from the message layout with a translated title and an
                // "image not loaded" text, shown at the top across the full width at the vertical
                // offset returned by AfvalParser.intToDip(ctx, 50).
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                TextView textView = (TextView) layout.findViewById(R.id.title_message);
                textView.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));
                TextView textView2 = (TextView) layout.findViewById(R.id.text_message);
                textView2.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));
                Toast toast = new Toast(this);
                toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
                toast.setDuration(Toast.LENGTH_LONG);

                AfvalParser.setLayoutFont(gc.fontNormal, textView ,   textView2);
                toast.setView(layout);
                toast.show();
            }

        }

        //////////////////////////////gallery result///////////////////////
        if (requestCode == GALLERY_PIC_REQUEST) {
            if (resultCode == RESULT_OK) {  //als er getsapt is

                try{
                    // The picker returns the chosen image's content URI in the result intent; a
                    // null data intent throws here and falls into the catch.
                    Uri pickedImage = data.getData();
                    // Let's read picked image path using content resolver
                    String[] filePath = { MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(pickedImage, filePath,null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(filePath[0]);
                    cursor.moveToFirst();

                    capturedImageFilePath = cursor.getString(columnIndex);

                    //Now you could pass the capturedImageFilePath as the URI of the file and use it as you want
                    InputStream is = getContentResolver().openInputStream(pickedImage);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;

                    BitmapFactory.decodeStream(is,null,options);
                    if (is != null) {
                        is.close();
                    }


                    // Repeats the DATA lookup on the same URI, and capturedImageFilePath ends up
                    // holding this second value.
                    String[] filePath2 = { MediaStore.Images.Media.DATA};
                    Cursor cursor2 = managedQuery(pickedImage, filePath2,null, null, null);
                    int columnIndex2 = cursor2.getColumnIndexOrThrow(filePath2[0]);
                    cursor2.moveToFirst();



                    capturedImageFilePath = cursor2.getString(columnIndex2);



                }
                catch (Exception e){
                    // Any failure in the gallery branch shows the error toast. If the failure
                    // comes after the first path lookup, capturedImageFilePath is already
                    // non-empty, and the tail below still opens the form.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                    TextView textView = (TextView) layout.findViewById(R.id.title_message);
                    textView.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));
                    TextView textView2 = (TextView) layout.findViewById(R.id.text_message);
                    textView2.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));
                    Toast toast = new Toast(this);
                    toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
                    toast.setDuration(Toast.LENGTH_LONG);

                    AfvalParser.setLayoutFont(gc.fontNormal, textView ,   textView2);
                    toast.setView(layout);
                    toast.show();

                }



            } else if (resultCode == RESULT_CANCELED) { //als er niet gesapt is
                // A cancelled gallery pick shows the same error toast as a failed load and leaves
                // capturedImageFilePath unchanged.
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                TextView textView = (TextView) layout.findViewById(R.id.title_message);
                textView.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));
                TextView textView2 = (TextView) layout.findViewById(R.id.text_message);
                textView2.setText(Translate.getTranslation(this, "ERRORIMAGENOTLOADED"));
                Toast toast = new Toast(this);
                toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
                toast.setDuration(Toast.LENGTH_LONG);

                AfvalParser.setLayoutFont(gc.fontNormal, textView ,   textView2);
                toast.setView(layout);
                toast.show();
            }

        }
        // Runs after either request code. Because the field keeps its value, a path set by an
        // earlier result in this instance also leads here.
        if (!capturedImageFilePath.equalsIgnoreCase("")) {
            Intent intent = new Intent(this, PhoneReportGarbageForm.class);

            // Storing a string
            SharedPreferences.Editor prefsEditor = settings.edit();
            // The form receives the file path through the preferences and not through the intent.
            // The kill flag is cleared before leaving; onStop sets it true again and onDestroy
            // sets it back to false as this finished activity is torn down.
            prefsEditor.putString("imageURI", capturedImageFilePath); // Storing string
            prefsEditor.putBoolean("killedbyAndroid",false);

            Log.d("killedbyAndroid", "DESTROY F");


            prefsEditor.commit(); //commit changes

            // Unlike the other navigations in this class, this intent carries no CLEAR_TOP flag.
            thisActivity.startActivity(intent);
            thisActivity.finish();
            runAnimation();

        }




    }

    /**
     * Shows a cancelable dialog: the positive button starts a camera capture and the negative
     * button opens the system image picker. Each button closes the dialog after starting its
     * activity, and the result returns through onActivityResult.
     */
    public void showPopUp()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
        builder.setCancelable(true)
                .setTitle(Translate.getTranslation(thisActivity, "REPORT_GARBAGE_TITLE"))
                .setPositiveButton(Translate.getTranslation(thisActivity, "USE_CAMERA"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                      takePicture();
                        dialog.cancel();
                    }
                })

                .setNegativeButton(Translate.getTranslation(thisActivity, "USE_GALLERY"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(pickIntent, GALLERY_PIC_REQUEST);


                        dialog.cancel();
                    }
                });



        AlertDialog dialog = builder.create();
        dialog.show();
        // The size is set after show(), since the dialog's window is resized once it exists; the
        // 320 by 200 values pass through AfvalParser.intToDip first.
        int h = AfvalParser.intToDip(thisActivity, 200);
        int w = AfvalParser.intToDip(thisActivity, 320);

        dialog.getWindow().setLayout(w,h);


    }


    /**
     * Works only when external storage is mounted. It inserts a new MediaStore image row titled
     * temp.jpg and hands its URI to the camera as EXTRA_OUTPUT, so the camera writes the full
     * image into that row. The result comes back under CAMERA_PIC_REQUEST, where capturedImageURI
     * is read again.
     */
    public void takePicture(){

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");

            capturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);



            startActivityForResult(intent, CAMERA_PIC_REQUEST);
        }
        else{
            //error
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
            TextView textView = (TextView) layout.findViewById(R.id.title_message);
            textView.setText(Translate.getTranslation(thisActivity, "REPORT_GARBAGE_TITLE"));
            TextView textView2 = (TextView) layout.findViewById(R.id.text_message);
            textView2.setText(Translate.getTranslation(thisActivity, "ERRORIMAGENOTLOADED"));
            Toast toast = new Toast(this);
            // This error toast uses a zero vertical offset and the layout's default font, unlike
            // the toasts in onActivityResult.
            toast.setGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);

            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Reporting without a photo needs only fine location. If it is missing, the request goes out
     * with code 1, and the granted case in onRequestPermissionsResult repeats the else branch: it
     * stores an empty imageURI and opens the form.
     */
    public void addListenerOnNoPhotoButton() {

        but_nophoto = (Button) findViewById(R.id.nophotoButton);

        but_nophoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                int PermissionCheck = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (PermissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {



                    SharedPreferences.Editor prefsEditor = settings.edit();
                    prefsEditor.putString("imageURI", "");
                    prefsEditor.commit();

                    Intent intent = new Intent(thisActivity, PhoneReportGarbageForm.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisActivity.startActivity(intent);
                    thisActivity.finish();
                    runAnimation();
                }


            }

        });

    }

    /**
     * If any of camera, location or storage is missing, all three are requested together with code
     * 0, and the dialog opens from onRequestPermissionsResult. Otherwise it opens at once.
     */
    public void addListenerOnWithPhotoButton() {

        but_withphoto = (Button) findViewById(R.id.withphotoButton);

        but_withphoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                int PermissionCheck = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.CAMERA);

                int PermissionCheck2 = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION);

                int PermissionCheck3 = ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);


                if (PermissionCheck != PackageManager.PERMISSION_GRANTED || PermissionCheck2 != PackageManager.PERMISSION_GRANTED|| PermissionCheck3 != PackageManager.PERMISSION_GRANTED  ) {
                    ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    showPopUp();
                }





            }

        });

    }

    /**
     * Marks the app as in the foreground and registers this activity as gc.alertContext; onPause
     * undoes both. gc is assigned here too, so it is set even on a path that skips the main branch
     * of onCreate.
     */
    @Override
    public void onResume( ) {


        super.onResume();

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();

        prefsEditor.putBoolean("foreground", true);
        prefsEditor.commit(); //commit changes



        gc = ((GlobalClass) getApplication());
        gc.alertContext = this;



    }
    /**
     * Replaces both the enter and exit transitions with no_anim. It is always called right after
     * startActivity and finish, which is when overridePendingTransition takes effect.
     */
    private void runAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);

    }
    /**
     * Applies the themed drawables, colors and translated texts held in gc, so gc must already be
     * assigned, as it is in onCreate before this call.
     */
    private void screenCustomization(){

        LinearLayout lin = (LinearLayout) findViewById(R.id.linearLayout1);
        lin.setBackgroundDrawable(gc.background);

        RelativeLayout conthead  = (RelativeLayout) findViewById(R.id.relativeLayout1);
        conthead.setBackgroundDrawable(gc.header);



        // State lists take the first matching entry in order, so the pressed and focused states
        // map to setOn, and WILD_CARD must come last because it matches every state and falls back
        // to setOff.
        StateListDrawable st = new StateListDrawable();
        st.addState(new int[] { android.R.attr.state_pressed }  , gc.setOn );
        st.addState(new int[] { android.R.attr.state_focused }  , gc.setOn );
        st.addState(StateSet.WILD_CARD,  gc.setOff );


        ImageButton set = (ImageButton) findViewById(R.id.imageButtonSet);
        set.setBackgroundDrawable(st);

        TextView teller  = (TextView)findViewById(R.id.textViewTitle);
        teller.setTextColor(gc.customColors.getColorList());


        ImageView logo = (ImageView) findViewById(R.id.afvalwijzerLogo);
        logo.setBackgroundDrawable(gc.barLogo);

        Button set2 = (Button) findViewById(R.id.withphotoButton);
        set2.setTextColor(gc.customColors.getColorList());
        set2.setTextSize(12);
        set2.setBackgroundDrawable(gc.drawableButtonWithPhoto);
        set2.setText(Translate.getTranslation(this, "REPORT_GARBAGE_BPHOTO_WITH"));

        Button set3 = (Button) findViewById(R.id.nophotoButton);
        set3.setTextColor(gc.customColors.getColorList());
        set3.setTextSize(12);
        set3.setBackgroundDrawable(gc.drawableButtonWithoutPhoto);
        set3.setText(Translate.getTranslation(this, "REPORT_GARBAGE_BPHOTO_WITHOUT"));

        // The same title view as teller above: its color is set there and its translated text
        // here.
        TextView teller2  = (TextView)findViewById(R.id.textViewTitle);
        teller2.setText(Translate.getTranslation(this, "REPORT_GARBAGE_BOX_TITLE"));

        TextView teller3  = (TextView)findViewById(R.id.textViewDescription);
        teller3.setText(Translate.getTranslation(this, "REPORT_GARBAGE_BOX_CONTENT"));



    }

    /**
     * The first item of the phonemain menu gets the themed settings icon from gc, and the FAQ and
     * settings titles are replaced with translations.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.phonemain, menu);




        menu.getItem(0).setIcon(gc.abSettings);



        MenuItem itemFAQ = menu.findItem(R.id.action_faq);
        itemFAQ.setTitle(Translate.getTranslation(this, "FAQ_WEB"));

        MenuItem itemSet = menu.findItem(R.id.menu_settings);
        itemSet.setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));



        return true;
    }
    /**
     * The drawer toggle is given the item first, so a tap on the home icon opens or closes the
     * drawer. The two menu actions then start their screens without CLEAR_TOP and finish this one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)   {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();
        switch(id){
            case R.id.action_faq:

                Log.i("ActionBar", "faq");
                Intent i = new Intent(this, PhoneTabAfvalwijzer.class);
                startActivity(i);
                finish();
                runAnimation();

                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                i = new Intent(this, PhoneNotificaties.class);
                startActivity(i);
                finish();
                runAnimation();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Each constant's name must equal a string in the stored menu list exactly, including case,
     * because selectItem and toLangKey use valueOf, which throws IllegalArgumentException for an
     * unknown name.
     */
    private enum ViewNames {
        WASTE,maandoverzicht, scheidingsinfo, afvalabc, lastmessages, uwgemeente, afvalshop, mededelingen, tips, diftar, balances, stookwijzer, stookalert, takepicture,
        locations, meerweten, settings, logout, close
    }

    /**
     * Maps a drawer position to a menu name by counting from 1, because position 0 is the header
     * row, then starts the matching screen and finishes this one. For example, position 3 selects
     * menuItems.get(2). A position past the end leaves the name empty, and valueOf("") throws.
     */
    private void selectItem(int position) {

        int counter = 1;
        String menuItemSelected = "";

        for (final String value: menuItems) {

            if (counter == position){
                menuItemSelected = value;
                break;
            }

            counter++;
        }

        ViewNames view = ViewNames.valueOf(menuItemSelected);
        switch(view){
            case WASTE:

                Intent  i = new Intent(this, PhoneTabUwAfval.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();


                break;
            case maandoverzicht:
                i = new Intent(this, PhoneMaandoverzicht.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case diftar:
                i = new Intent(this, PhoneDiftar.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case balances:
                i = new Intent(this, PhoneBalances.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case stookwijzer:
                i = new Intent(this, PhoneStookwijzer.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case stookalert:
                i = new Intent(this, PhoneStookalert.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();
                break;
            case afvalabc:
                i = new Intent(this, AfvalAbcView.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case afvalshop:
                i = new Intent(this, PhoneAfvalShop.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case lastmessages:
                i = new Intent(this, PhoneLastMessages.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case scheidingsinfo:
                i = new Intent(this, PhoneScheidingsinfo.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case uwgemeente:
                i = new Intent(this, PhoneUwGemeente.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case mededelingen:
                i = new Intent(this, PhoneMededelingen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case tips:
                i = new Intent(this, PhoneTabTips.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case takepicture:
                i = new Intent(this, PhoneTakePicture.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case locations:
                i = new Intent(this, PhoneLocations.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case meerweten:
                i = new Intent(this, PhoneTabMeerweten.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();

                break;
            case settings:
                i = new Intent(this, PhoneNotificaties.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                runAnimation();


                break;
            case logout:
                // Logs out through HttpSpul using the gemeente name from jo; jo comes from gc in
                // onCreate and must be non-null here.
                HttpSpul httpSpul = new HttpSpul(Translate.getTranslation(thisActivity, "globalnew"));
                httpSpul.performLogout(thisActivity, jo.getData().getInfo().getGemeenteName());
                break;
            case close:
                finish();
                // Finishes this activity and then ends the whole process with status 0.
                System.exit(0);
                break;
            default:
                break;
        }

        // Runs for every branch, including those that have already called finish, and marks the
        // tapped row and closes the drawer.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    /**
     * Overrides Activity.setTitle, so the setTitle(gc.ActionBarTitle) call in onCreate keeps the
     * title in mTitle and shows it on the support action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }




    /**
     * Turns a menu name into the translation key for its drawer label; for example "takepicture"
     * gives "REPORT_GARBAGE_TITLE". Every constant has a case, so the empty default is only the
     * starting value, and a name outside ViewNames throws in valueOf.
     */
    public String toLangKey(String menuItem){
        String result = "";

        ViewNames view = ViewNames.valueOf(menuItem);
        switch(view){
            case WASTE:
                result = "HOME";
                break;
            case maandoverzicht:
                result = "MONTHLY_VIEW";
                break;
            case diftar:
                result = "DIFTAR";
                break;
            case balances:
                result = "BALANCES";
                break;
            case stookwijzer:
                result = "STOOKWIJZER";
                break;
            case stookalert:
                result = "STOOKALERT";
                break;
            case afvalabc:
                result = "AFVAL_ABC";
                break;
            case afvalshop:
                result = "AFVALSHOP_TITLE";
                break;
            case lastmessages:
                result = "PUSH_TITLE";
                break;
            case scheidingsinfo:
                result = "INFORMATION_TITLE";
                break;
            case uwgemeente:
                result = "COMMUNITY";
                break;
            case mededelingen:
                result = "NEWS";
                break;
            case tips:
                result = "TIPS_HOME";
                break;
            case takepicture:
                result = "REPORT_GARBAGE_TITLE";
                break;
            case locations:
                result = "GPS_LOCATION";
                break;
            case meerweten:
                result = "QUESTIONS";
                break;
            case settings:
                result = "SETTINGS";
                break;
            case logout:
                result = "CHANGE_POSTCODE";
                break;
            case close:
                result = "CLOSE";
                break;

        }
        return result;
    }

/**
 * Syncs the drawer indicator after any restored state is applied. mDrawerToggle is created only in
 * the main branch of onCreate.
 */
@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Forwards configuration changes to the toggle so its indicator matches the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    /**
     * Clears the foreground flag and the global alert context before the superclass pause runs,
     * reversing what onResume set.
     */
    @Override
    public void onPause() {

        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();

        prefsEditor.putBoolean("foreground", false);
        prefsEditor.commit(); //commit changes

        gc = ((GlobalClass) getApplication());
        gc.alertContext = null;


        super.onPause();


    }

    /**
     * Clears the kill flag on a normal teardown, so the next onCreate takes the normal path.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // Storing a string
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean("killedbyAndroid",false);

        Log.d("killedbyAndroid", "destroy F");
        prefsEditor.commit(); //commit changes
    }

    /**
     * Sets the kill flag whenever the activity stops. onRestart or onDestroy clears it again; if
     * the process dies while stopped, neither runs, and the next onCreate still sees true.
     */
    @Override
    public void onStop() {


        super.onStop();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // Storing a string
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean("killedbyAndroid",true); // Storing string

        Log.d("killedbyAndroid", "stop T");

        prefsEditor.commit(); //commit changes
    }

    /**
     * Clears the flag that onStop set, because the activity is coming back without being
     * recreated.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);


        // Storing a string
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putBoolean("killedbyAndroid",false); // Storing string

        Log.d("killedbyAndroid", "Restart F");

        prefsEditor.commit(); //commit changes
    }


    /**
     * When the kill flag is still set from an earlier stop, it clears the flag, starts
     * DeviceSelector and finishes without ever setting a content view. Otherwise it builds the
     * screen and the drawer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        boolean restoreKill = settings.getBoolean("killedbyAndroid",false);


        if (restoreKill) {


            SharedPreferences.Editor prefsEditor = settings.edit();
            // Storing a string
            prefsEditor.putBoolean("killedbyAndroid",false);
            prefsEditor.commit(); //commit changes

            Intent mIntent = new Intent(this, DeviceSelector.class);
            startActivity(mIntent);
            finish();

        }
        else {
            setContentView(R.layout.phonetab1_reportgarbage);

            gc = ((GlobalClass) getApplication());
            // A Handler with no overridden methods, bound to the looper of the thread that creates
            // it.
            mHandler = new Handler() {
            };
            ctx = this.getApplicationContext();

            new Gson();

            // jo is taken from the global application object and later supplies the gemeente name
            // for logout.
            jo = gc.jo;

            AfvalParser.setStatusBarColor(thisActivity,  gc);

            dataList = new ArrayList<>();
            int selected = 0;


            // Both titles start from the activity title; setTitle near the end of this branch
            // replaces mTitle with gc.ActionBarTitle.
            mTitle = mDrawerTitle = getTitle();

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);

            settings.getString("menuList", "");
            Gson gson = new GsonBuilder().create();
            // Parses the stored JSON array of menu names into a list of strings; each name must be
            // a ViewNames constant, because toLangKey is called on every entry below.
            menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);

            // The header row at position 0 shows the stored street and postcode; the click
            // listener ignores it, and selectItem counts from 1 because of it.
            dataList.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));

            // counter follows each entry's drawer position. The takepicture entry gets the dot
            // icon, and its position becomes selected; for example, ["WASTE","tips","takepicture"]
            // gives positions 1 to 3 and selected 3.
            int counter = 1;
            for (final String value : menuItems) {

                if (value.equals("takepicture")) {

                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(value)), R.drawable.menu_select_dot));
                    selected = counter;

                } else {
                    dataList.add(new DrawerItem(Translate.getTranslation(this, toLangKey(value)), R.drawable.menu_select));
                }
                counter++;
            }


            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // set up the drawer's list view with items and click listener

            // Set the adapter for the list view
            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList, selected);
            mDrawerList.setAdapter(adapter);
            mDrawerList.setOnItemClickListener(new PhoneTakePicture.DrawerItemClickListener());

            // ActionBarDrawerToggle ties together the the proper interactions
            // between the sliding drawer and the action bar app icon
            mDrawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    mDrawerLayout,         /* DrawerLayout object */
                    R.string.drawer_open,  /* "open drawer" description for accessibility */
                    R.string.drawer_close  /* "close drawer" description for accessibility */
            ) {
                public void onDrawerClosed(View view) {
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }

                public void onDrawerOpened(View drawerView) {
                    supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);


            // Styling comes after the drawer setup but needs gc, which is assigned at the start of
            // this branch.
            screenCustomization();
            setTitle(gc.ActionBarTitle);




            View view = findViewById(R.id.underline);
            // Color.parseColor throws IllegalArgumentException if gc.customizationColor is not a
            // color string it accepts.
            view.setBackgroundColor(Color.parseColor(gc.customizationColor));


            TextView title = (TextView) findViewById(R.id.textViewTitle);
            TextView description = (TextView) findViewById(R.id.textViewDescription);
            Button withPhoto = (Button) findViewById(R.id.withphotoButton);
            Button noPhoto = (Button) findViewById(R.id.nophotoButton);

            AfvalParser.setLayoutFont(gc.robotoLight,   title);
            AfvalParser.setLayoutFont(gc.fontNormal,   description);

            AfvalParser.setLayoutFontButton(gc.fontBold,    withPhoto , noPhoto);

            title.setTextSize(22);


            // The button listeners are attached last, once the views have been styled and
            // labelled.
            addListenerOnNoPhotoButton();
            addListenerOnWithPhotoButton();


        }




    }
    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        /**
         * Position 0 is the street and postcode header, so taps on it are ignored and only menu
         * rows reach selectItem.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            if (position != 0) {
                selectItem(position);
            }
        }
    }

}
