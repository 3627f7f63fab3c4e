/*
 * Lets the user report a waste problem: a photo from the camera or the gallery, an optional GPS
 * fix, a remark, a phone number, an e-mail address and a waste type are gathered on one screen and
 * uploaded by SendFilesTask through HttpSpul.postImageNew. onCreate builds the navigation drawer,
 * fixPositioning shifts the absolutely positioned views, the listeners are attached,
 * GetReportGarbageListTask fills the waste-type spinner, and the next four pickup days and a
 * static map of the address are shown. The UI thread fills the shared fields params,
 * SERVER_URL_TIPS, capturedImageFilePath, latitude and longitude before the background upload
 * reads them. The lifecycle methods keep "foreground" and "killedbyAndroid" flags in the
 * "httpcontent" preferences. Each pickup row can register or cancel a pickup request through
 * RequestRegisterPickup.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own LocationListener: onCreate stores this as locListener, so the GPS
 * button, onLocationChanged and onDestroy all register and remove the same object with the
 * LocationManager.
 */
public class TabTakePicture extends AppCompatActivity implements LocationListener {

    /**
     * Set to this in onCreate; used as the context for most Translate lookups and for launching
     * MapViewActivity.
     */
    private Activity parentActivity;
    private DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    Handler mHandler;


    /**
     * Self reference usable inside anonymous listeners, where "this" would mean the listener
     * itself.
     */
    Activity thisActivity = this;
    /**
     * Application context, assigned in onCreate; checkCon and the spinner padding use it.
     */
    private Context ctx;
    /**
     * The "httpcontent" preferences; fetched again in onResume, onPause, onStop, onRestart and
     * onDestroy, and read by onBackPressed, so it must be set before the back key is handled.
     */
    private SharedPreferences settings;
    private LocationListener locListener;
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells camera and gallery
     * results apart only by these two distinct values.
     */
    private final static int CAMERA_PIC_REQUEST = 1337;
    private final static int GALLERY_PIC_REQUEST = 1338;
    /**
     * MediaStore row inserted just before the camera starts; the camera writes the picture there,
     * onActivityResult reads it back, and a cancelled capture deletes it.
     */
    private Uri capturedImageURI;
    /**
     * Filesystem path read from the MediaStore DATA column after a capture or pick; SendFilesTask
     * uploads this file, and the reset button empties it again.
     */
    private String capturedImageFilePath = "";
    /**
     * A value of 0 stands for "no fix yet": the GPS button and onRestart test latitude against 0,
     * and the reset button and a cancelled GPS wait set both coordinates back to 0.
     */
    private double latitude;
    private double longitude;
    private GlobalClass gc;
    private ActionBarDrawerToggle mDrawerToggle;

    private LocationManager locManager;
    private String langSelected;

    /**
     * Upload URL; filled by the send button right before SendFilesTask starts, which reads it on
     * its background thread.
     */
    String SERVER_URL_TIPS;
    /**
     * Loading dialog shown by the send button and dismissed in SendFilesTask.onPostExecute whether
     * the upload worked or failed.
     */
    ProgressDialog pd;
    /**
     * Form fields for the upload, rebuilt on every send; the background task reads the map the
     * send button last stored here.
     */
    Map<String, String> params;

    private Button but_tips;
    private Button but_gemeente;
    private Button but_uwAfval;
    private Button but_over;
    private Button but_notificaties;
    private Button but_takepicture2;
    private Button but_reset;
    private ImageButton but_takephoto;
    private ImageButton but_gallery;
    private ImageButton but_gps;
    private ImageButton but_Logo;

    private ImageView defPhoto;
    private Spinner spWasteTypes;
    String wasteTypeSelected;

    ArrayList<String> wasteTypesList = new ArrayList<String>();
    /**
     * True only after GetReportGarbageListTask has put a non-empty list into the spinner; until
     * then the upload sends an empty waste type.
     */
    boolean showingWateTypes = false;

    /**
     * Directories of downloaded type icons, read from preferences in onCreate; ophaaldagAdapter
     * tries iconsPath first, then iconsPathDefault, then a bundled drawable.
     */
    private String iconsPath;
    private String iconsPathDefault;

    //POSSIBLE INTERNAL NAMES FOR MENUS
    private enum ViewNames{
        /**
         * Menu names stored in the "menuNames" preference are turned into these constants with
         * valueOf in selectItem and toLangKey, so each stored name must match a constant exactly,
         * including case, or valueOf throws IllegalArgumentException.
         */
        home,uwafval,uwgemeente,news,afvalabc,lastmessages,stookwijzer,stookalert,scheidingsinfo,afvalshop,tips,diftar,balances,over,takepicture,notifications,logout,close
    }

    //Menu items read from the stored menu names
    ArrayList<String> menuItems;
    //Json Parser object
    AfvalParser parser;
    //gson parser
    Gson gson = new Gson();

    /**
     * Separation-info entries from the parser; ophaaldagAdapter matches a pickup type against each
     * entry's icon name to find the row's title.
     */
    private List<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
    /**
     * The cached data object from GlobalClass, copied in onCreate; the address, options, waste
     * types and map coordinates are all read from it.
     */
    JsonObject jo;

    /**
     * From the "showmapoverlay" preference, default true; when false fixPositioning hides the
     * overlay image and its text.
     */
    Boolean showOverlay;
    private GoogleMap mv;
    SimpleItemizedOverlay itemizedOverlay;

    //2FA management
    registrationPickupData registrationPickupData = new registrationPickupData();
    /**
     * Postcode of the address in jo, read once in onCreate.
     */
    String actualPostcode;
    /**
     * True only when the registration data reports enable_registration_2FA equal to 1; decides
     * whether a pickup switch first asks for an e-mail address. Recomputed in onCreate and
     * onResume.
     */
    boolean enabled2FA;




    /**
     * Called by a pickup row's switch after it changed to isChecked. A pickup already confirmed
     * for that date and type only shows an information dialog and puts the switch back. Otherwise,
     * with enabled2FA, a dialog asks for an e-mail and sends the request on OK or reverts the
     * switch on Cancel; without it the request is sent at once with an empty e-mail.
     */
    public void ToggleButtonAction(final RequestPickUpRow requestPickUpRow, final OphaaldagenEntry ophaaldagen_entry, final Boolean isChecked ) {
        //Crear alerta

        LayoutInflater li = LayoutInflater.from(thisActivity);
        // Layout holding the e-mail field; inflated on every call so each dialog gets fresh views.
        View promptsView = li.inflate(R.layout.request_pickup_modal, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setIcon(R.drawable.ic_launcher);

        final EditText emailField = (EditText) promptsView.findViewById(R.id.email);
        emailField.setVisibility(View.VISIBLE);
        emailField.setHint(Translate.getTranslation(this,"ENTER_EMAIL"));

        //mostro alerta si ya has solicitado este tipo de recogida
        if(RequestPickupTools.IsConfirmed(gc,ophaaldagen_entry.getDate(),ophaaldagen_entry.getNameType())){
            // The switch goes back to its previous position so it keeps showing the stored
            // registration rather than the user's tap.
            AlertDialogManager.showAlertDialog(thisActivity, "AfvalWijzer", Translate.getTranslation(this,"PENDING_REQUEST_PICKUP_INFORMATION"),false);
            //devolver el valor del toggle button al valor anterior, cancelar la acción
            requestPickUpRow.setCheckboxValue(!isChecked);
        }else{
            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                // The e-mail is read when OK is tapped, not when the dialog was
                                // built, so the text the user typed is what gets sent.
                                public void onClick(DialogInterface dialog, int id) {
                                    String mail = emailField.getText().toString();
                                    PerformRequest(mail,isChecked,ophaaldagen_entry,requestPickUpRow);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                // Cancelling restores the switch, so the row matches the unchanged
                                // registration.
                                public void onClick(DialogInterface dialog, int id) {
                                    //devolver el valor al valor original, el usuario quería cancelar registro
                                    requestPickUpRow.setCheckboxValue(!isChecked);
                                    dialog.dismiss();
                                }
                            });



                            // The title follows the direction of the change: switching on asks to
                            // register, switching off asks to cancel.
                            if(enabled2FA){
                                alertDialogBuilder.setView(promptsView);

                                if(isChecked){
                                    alertDialogBuilder.setTitle(Translate.getTranslation(this,"REQUEST_PICKUP_INFORMATION"));
                                }else{
                                    alertDialogBuilder.setTitle(Translate.getTranslation(this,"CANCEL_REQUEST_PICKUP_INFORMATION"));
                                }
                                // present dialog
                                alertDialogBuilder.show();
                            }else{
                                // No e-mail step: the request goes out directly with an empty
                                // address.
                                PerformRequest("",isChecked,ophaaldagen_entry,requestPickUpRow);
                            }

        }



    }

    /**
     * Builds one RequestRegisterPickup from the row's date and type, the entered e-mail, the
     * confirmation time of any earlier registration for that date and type, and a cancel flag,
     * then starts it. The request also receives the row, so it can update the switch, and freshly
     * loaded afvaldata in the chosen language.
     */
    public void PerformRequest(String mail,boolean isChecked,final OphaaldagenEntry ophaaldagen_entry,final RequestPickUpRow requestPickUpRow){

        // Date string as stored on the entry; the same value is used to look up the earlier
        // registration.
        String datepickup = ophaaldagen_entry.getDate().toString();
        String Wastetype =  ophaaldagen_entry.getType();
        // Language from the "langs" preference, "nl" when unset, lower-cased; e.g. "NL" becomes
        // "nl".
        String lang =  settings.getString("langs", "nl").toLowerCase();
        RequestRegisterPickup request = new RequestRegisterPickup(thisActivity,gc);
        registrationDays registeredDate = RequestPickupTools.getRegisteredDate(gc,datepickup,Wastetype);
        request.setWastetype(Wastetype);
        request.setDatepickup(datepickup);
        request.setEmail(mail);
        request.setConfirmed_at(registeredDate.getConfirmed_at());
        // Switching off means cancelling, so the cancel flag is the inverse of isChecked.
        request.setCancel(!isChecked);
        request.setRequestPickUpRow(requestPickUpRow);
        // setAfvaldata must run first: the next line reads the static GlobalClass.afvaldata that
        // it refreshes.
        gc.setAfvaldata(thisActivity, lang);
        request.setAfvaldata(GlobalClass.afvaldata);
        request.setGc(gc);
        request.execute();



    }

    /**
     * Fade transition for the step from this screen to TabMain; onBackPressed calls it right after
     * finish().
     */
    private void runFadeOutAnimation()
    {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }


    /**
     * Tapping the photo placeholder needs camera, fine location and external storage write
     * permission. If any is missing, all three are requested with code 0 and nothing else happens;
     * onRequestPermissionsResult then opens the chooser when they are granted. With all three
     * already granted the chooser opens at once.
     */
    public void addListenerOnImageView()
    {
        defPhoto = (ImageView) findViewById(R.id.imageView8);
        defPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.CAMERA)
                        || PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                        || PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(thisActivity, new String[] { Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
                    return;
                }else{
                    showPopUp();
                }

            }
        });


    }


    /**
     * Two-button chooser: the positive button forwards to the camera button and the negative one
     * to the gallery button by clicking them, so both buttons' listeners must already be attached.
     * The window is resized to 350 by 200 dip once it is shown.
     */
    public void showPopUp()
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(thisActivity);
        builder1.setCancelable(true)

                .setTitle(Translate.getTranslation(parentActivity, "REPORT_GARBAGE_TITLE"))
                .setPositiveButton(Translate.getTranslation(thisActivity, "USE_CAMERA"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                but_takephoto.performClick();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(Translate.getTranslation(thisActivity, "USE_GALLERY"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                but_gallery.performClick();
                                dialog.cancel();
                            }
                        });

        AlertDialog alert11 = builder1.create();
        alert11.show();

        alert11.getWindow().setLayout(AfvalParser.intToDip(thisActivity,350), AfvalParser.intToDip(thisActivity,200));


    }


    /**
     * True only when there is an active network that reports both connected and available; a null
     * NetworkInfo means no active network and gives false.
     */
    public boolean checkCon(){
        ConnectivityManager cm  = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null)
            return false;
        else{
            if (!ni.isConnected())
                return false;
            else{
                if (!ni.isAvailable())
                    return false;
                else
                {
                    return true;
                }

            }
        }
    }

    /**
     * The send button. After the same permission check as the photo placeholder, it reads the
     * form, validates the e-mail, takes the address from jo, fills params and SERVER_URL_TIPS and
     * starts SendFilesTask behind a non-cancellable progress dialog. Both branches do the same
     * except for the "filenames" field: with a photo shown it is "pict_" plus the postcode,
     * without one it is empty. Any validation or connection problem ends in a toast and no upload.
     */
    public void addListenerOnTakePictureButton()
    {
        but_takepicture2 = (Button)findViewById(R.id.buttonSend);
        but_takepicture2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.CAMERA)
                        || PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                        || PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(thisActivity, new String[] { Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
                    return;
                }else{
                    //Permissions were granted, continue work flow

                    ImageView thephoto = (ImageView) findViewById(R.id.imageView8);
                    EditText editText1 = (EditText)findViewById(R.id.editText1);
                    EditText editText4 = (EditText)findViewById(R.id.editText4);
                    EditText editText5 = (EditText)findViewById(R.id.editText5);
                    wasteTypeSelected = String.valueOf(spWasteTypes.getSelectedItem());

                    // onActivityResult sets this description to "Photo" once an image is shown,
                    // and reset or a failed load clears it, so it marks whether a picture is
                    // attached.
                    CharSequence currphoto = thephoto.getContentDescription();
                    String message = "";
                    String tel = "";
                    String mail = "";
                    String postcode ="";
                    String street = "";
                    String huisnummer ="";
                    String toevoeging ="";
                    String wastetype = "";


                    String filePathImage = "";
                    if(currphoto == "Photo"){
                        message = editText1.getText().toString();
                        tel = editText4.getText().toString();
                        mail = editText5.getText().toString();
                        wastetype = "";


                        Boolean emailSuccess = false;

                        // CHECK E-MAIL
                        if(mail.contains("@") && mail.contains(".")){
                            emailSuccess = true;
                        }else{
                            emailSuccess = false;
                        }

                        // The empty check comes first so a blank field gets the "fill in the form"
                        // message rather than the e-mail format message.
                        if(mail.equalsIgnoreCase("")){
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                            TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                            TextView text = (TextView) layout.findViewById(R.id.text_message);
                            text.setText(Translate.getTranslation(parentActivity,"FORM_MSG"));
                            Toast toast = new Toast(TabTakePicture.this);
                            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();

                        }else if(!emailSuccess){
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                            TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                            TextView text = (TextView) layout.findViewById(R.id.text_message);
                            text.setText(Translate.getTranslation(parentActivity,"FORM_EMAIL_MSG"));
                            Toast toast = new Toast(TabTakePicture.this);
                            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }else{


                            // The address comes from the cached data, not from the form; the
                            // letter becomes the house-number addition.
                            Info info = jo.getData().getInfo();
                            postcode = info.getPostcode();
                            street = info.getStreet();
                            huisnummer = info.getHuisnummer();
                            toevoeging = info.getLetter();
                            // CONTROL IF WASTE TYPE OPTION HAVE BEEN SELECTED
                            if(!showingWateTypes){
                                wastetype= "";
                            }else{
                                if(wasteTypeSelected != null || wasteTypeSelected != ""){
                                    wastetype = wasteTypeSelected;
                                }else{
                                    wastetype = "";
                                }
                            }

                            // The server-side file name is derived from the postcode, e.g.
                            // postcode "1234AB" gives "pict_1234AB"; the file itself reaches the
                            // upload separately through capturedImageFilePath.
                            if(capturedImageFilePath != ""){

                                filePathImage = "pict_" + postcode;
                            }else{
                                filePathImage = "";
                            }

                            // The upload method is appended as an extra query parameter to the
                            // base URL held by the "globalnew" translation.
                            SERVER_URL_TIPS = Translate.getTranslation(parentActivity,"globalnew") + "&method=uploadPicture";
                            params = new HashMap<String, String>();
                            params.put("postcode", postcode);
                            // Spaces in the street become '+', e.g. "Oude Markt" is sent as
                            // "Oude+Markt".
                            params.put("street", street.replace(" ", "+"));
                            params.put("huisnummer", huisnummer);
                            params.put("toevoeging", toevoeging);
                            params.put("phoneuser", tel);
                            params.put("emailuser", mail);
                            params.put("textMessage", message);
                            params.put("wasteType", wastetype);
                            params.put("langs", langSelected);
                            params.put("filenames", filePathImage);
                            // Sent as "latitude,longitude"; without a fix this is "0.0,0.0".
                            params.put("LongLat", latitude + "," + longitude);




                            // The dialog and the task start only when checkCon finds a network;
                            // otherwise a toast says the report could not be sent.
                            if (checkCon())
                            {
                                // USING ASYNC TO SAFELY SEND BINARY FILE
                                // SHOW LOADING DIALOG
                                pd = new ProgressDialog(TabTakePicture.this);

                                pd.setMessage(Translate.getTranslation(parentActivity,"SENDINGIMAGE"));
                                pd.setIndeterminate(true);
                                // Not cancellable, so the dialog stays until onPostExecute
                                // dismisses it.
                                pd.setCancelable(false);
                                pd.show();
                                new SendFilesTask().execute();



                            }else{


                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                                TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                                title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                                TextView text = (TextView) layout.findViewById(R.id.text_message);
                                text.setText(Translate.getTranslation(parentActivity,"ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));
                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();


                            }
                        }



                    }else{

                        // No photo attached: the same validation and fields as the branch above,
                        // with an empty "filenames" value.
                        message = editText1.getText().toString();
                        tel = editText4.getText().toString();
                        mail = editText5.getText().toString();
                        wastetype = "";

                        Boolean emailSuccess = false;

                        // CHECK E-MAIL
                        if(mail.contains("@") && mail.contains(".")){
                            emailSuccess = true;
                        }else{
                            emailSuccess = false;
                        }

                        if(mail.equalsIgnoreCase("")){
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                            TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                            TextView text = (TextView) layout.findViewById(R.id.text_message);
                            text.setText(Translate.getTranslation(parentActivity,"FORM_MSG"));
                            Toast toast = new Toast(TabTakePicture.this);
                            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();

                        }else if(!emailSuccess){
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                            TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                            TextView text = (TextView) layout.findViewById(R.id.text_message);
                            text.setText(Translate.getTranslation(parentActivity,"FORM_EMAIL_MSG"));
                            Toast toast = new Toast(TabTakePicture.this);
                            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }else{


                            Info info = jo.getData().getInfo();
                            postcode = info.getPostcode();
                            street = info.getStreet();
                            huisnummer = info.getHuisnummer();
                            toevoeging = info.getLetter();
                            // CONTROL IF WASTE TYPE OPTION HAVE BEEN SELECTED
                            if(!showingWateTypes){
                                wastetype= "";
                            }else{
                                if(wasteTypeSelected != null || wasteTypeSelected != ""){
                                    wastetype = wasteTypeSelected;
                                }else{
                                    wastetype = "";
                                }
                            }

                            SERVER_URL_TIPS = Translate.getTranslation(parentActivity,"globalnew") + "&method=uploadPicture";
                            params = new HashMap<String, String>();
                            params.put("postcode", postcode);
                            params.put("street", street.replace(" ", "+"));
                            params.put("huisnummer", huisnummer);
                            params.put("toevoeging", toevoeging);
                            params.put("phoneuser", tel);
                            params.put("emailuser", mail);
                            params.put("textMessage", message);
                            params.put("wasteType", wastetype);
                            params.put("langs", langSelected);
                            // No file name for a text-only report.
                            params.put("filenames", "");
                            params.put("LongLat", latitude + "," + longitude);




                            if (checkCon())
                            {
                                // USING ASYNC TO SAFELY SEND BINARY FILE
                                // SHOW LOADING DIALOG
                                pd = new ProgressDialog(TabTakePicture.this);

                                pd.setMessage(Translate.getTranslation(parentActivity,"SENDINGIMAGE"));
                                pd.setIndeterminate(true);
                                pd.setCancelable(false);
                                pd.show();
                                new SendFilesTask().execute();



                            }else{


                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                                TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                                title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                                TextView text = (TextView) layout.findViewById(R.id.text_message);
                                text.setText(Translate.getTranslation(parentActivity,"ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));
                                Toast toast = new Toast(TabTakePicture.this);
                                toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(layout);
                                toast.show();


                            }
                        }
                    }
                }





            }
        });
    }


    /**
     * Empties the three text fields, restores the placeholder image and clears its "Photo" marker,
     * hides the reset button and forgets the location fix and the image path. SendFilesTask clicks
     * it after a successful upload so the next report starts blank.
     */
    public void addListenerOnResetButton()
    {
        but_reset = (Button)findViewById(R.id.buttonReset);
        but_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                ImageView latlongInfo = (ImageView) findViewById(R.id.imageView7);

                EditText editText1 = (EditText)findViewById(R.id.editText1);
                EditText editText4 = (EditText)findViewById(R.id.editText4);
                EditText editText5 = (EditText)findViewById(R.id.editText5);

                editText1.setText("");
                editText4.setText("");
                editText5.setText("");

                ImageView thephoto = (ImageView) findViewById(R.id.imageView8);
                thephoto.setImageResource(R.drawable.no_photo_default);
                thephoto.setContentDescription("");
                editText1.clearFocus();
                editText4.clearFocus();
                editText5.clearFocus();

                but_reset.setVisibility(View.INVISIBLE);
                // Zero coordinates make the next GPS button press and onRestart treat the screen
                // as having no fix.
                latitude=0;
                longitude=0;
                capturedImageFilePath = "";
            }
        });
    }

    /**
     * Only with mounted external storage: a MediaStore row titled "temp.jpg" is inserted and its
     * URI handed to the camera as EXTRA_OUTPUT, so the full-size picture lands in that row. Each
     * tap inserts a new row, which onActivityResult decodes or deletes on cancel. Without mounted
     * storage a toast reports that no image can be loaded.
     */
    public void addListenerOnTakePhotoButton()
    {
        but_takephoto = (ImageButton)findViewById(R.id.imageButton6_2);
        but_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE,"temp.jpg");
                    capturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);
                    startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
                }else{
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                    TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                    title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                    TextView text = (TextView) layout.findViewById(R.id.text_message);
                    text.setText(Translate.getTranslation(parentActivity,"ERRORIMAGENOTLOADED"));
                    Toast toast = new Toast(TabTakePicture.this);
                    toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }



            }
        });
    }



    /**
     * Opens the system image picker on external images; the chosen item's URI comes back in
     * onActivityResult under GALLERY_PIC_REQUEST.
     */
    public void addListenerOnGalleryButton()
    {
        but_gallery = (ImageButton)findViewById(R.id.imageButton7);
        but_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Intent takePictureIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(takePictureIntent, GALLERY_PIC_REQUEST);

            }
        });
    }

    /**
     * Tracks the spinner choice only once waste types are shown; onNothingSelected clears it. The
     * send button reads the spinner again when it is tapped.
     */
    public void addlistenerOnWasteTypesSpinner()
    {


        spWasteTypes = (Spinner)findViewById(R.id.spinnerWasteType);

        spWasteTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {

                if(showingWateTypes){
                    wasteTypeSelected =String.valueOf(spWasteTypes.getSelectedItem());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

                wasteTypeSelected = "";
            }

        });
    }
    /**
     * The GPS button toggles a one-shot fix. When it looks pressed and the progress bar is
     * visible, a wait is running and the tap cancels it. Otherwise, with the GPS provider on,
     * updates start; if a fix was already held they are dropped at once and the coordinates
     * cleared, else a progress toast and the spinner stay until onLocationChanged arrives. With
     * the provider off, a toast and a dialog offer the location settings.
     */
    public void addListenerOnGpsButton()
    {
        but_gps = (ImageButton)findViewById(R.id.imageButton8);
        but_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar1);

                // onLocationChanged sets the pressed state but hides the progress bar, so a
                // finished fix does not count as a running wait here.
                if (but_gps.isPressed() && progress.isShown()) {
                    Log.d("GPS", "entra en else");
                    latitude=0; longitude=0;
                    locManager.removeUpdates(locListener);
                    but_gps.setPressed(false);
                    but_gps.setTag("");
                    progress.setVisibility(View.INVISIBLE);
                } else {
                    Log.d("GPS", "entra en if");
                    // The manager is only obtained here, which is why onDestroy checks it for null
                    // before removing updates.
                    locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
                    boolean enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    if (enabled){
                        // Zero minimum time and distance ask for every update the provider
                        // delivers; onLocationChanged removes the listener after the first one,
                        // making this a single fix.
                        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, locListener);
                        // A press with a fix already stored discards it, so the net effect is no
                        // fix and no running updates.
                        if(latitude!= 0){
                            locManager.removeUpdates(locListener);
                            latitude=0;
                            longitude=0;
                        }else{
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                            TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                            title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                            TextView text = (TextView) layout.findViewById(R.id.text_message);
                            text.setText(Translate.getTranslation(parentActivity,"GPS_PROGRESS"));
                            Toast toast = new Toast(TabTakePicture.this);
                            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                            progress.setVisibility(View.VISIBLE);
                            progress.setIndeterminate(true);
                        }

                    }else{
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                        TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                        title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                        TextView text = (TextView) layout.findViewById(R.id.text_message);
                        text.setText(Translate.getTranslation(parentActivity,"GPS_DISABLED"));
                        Toast toast = new Toast(TabTakePicture.this);
                        toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();


                        // The positive button opens the system location settings; afterwards a new
                        // fix needs another GPS press, or onRestart presses it while latitude is
                        // still 0.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                        final String message = "Please enable Location Services and GPS";

                        builder.setTitle( "Location Services Not Active" )
                                .setMessage( message )
                                .setNegativeButton("Dismiss",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface d, int id) {
                                                d.cancel();
                                            }
                                        }
                                )
                                .setPositiveButton("Settings",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(action );
                                                startActivity( intent );
                                            }
                                        }
                                );

                        //Build the AlertDialog so it can be sized afterwards
                        AlertDialog alertDialog = builder.create();

                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        // Size in raw pixels, unlike showPopUp which converts dip to pixels.
                        alertDialog.getWindow().setLayout(500, 300);

                    }
                }
            }
        });
        // Starts a location request as soon as the screen is set up. onRestart does the same when
        // the user comes back without a fix.
        but_gps.performClick();
    }

    /**
     * Assigned only in AddEditBoxesListener, which runs from onMapReady; without the map these
     * stay null and the IME "next" chaining is not installed.
     */
    EditText description, telephone, email;

    /**
     * IME "next" moves focus from phone to e-mail and from e-mail to the description; returning
     * true consumes the action so the keyboard does not move focus on its own.
     */
    public void AddEditBoxesListener(){
        description =(EditText) findViewById(R.id.editText1);
        telephone =(EditText) findViewById(R.id.editText4);
        email =(EditText) findViewById(R.id.editText5);
        telephone.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Move focus to the next field on the "next" action
                if(arg1 == EditorInfo.IME_ACTION_NEXT){
                    email.requestFocus();
                    return true;
                }
                return false;
            }});
        email.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // Move focus to the next field on the "next" action
                if(arg1 == EditorInfo.IME_ACTION_NEXT){
                    description.requestFocus();
                    return true;
                }
                return false;
            }});


    }

    /**
     * Shifts each view it handles so the layout stays centred on the current screen width, and
     * moves all but one of them up by 10 dip; it also sets translated texts, fonts and the custom
     * colours. It reads the map fragment's view and the inflated widgets, so it must run after
     * setContentView.
     */
    public void fixPositioning(){
        DisplayMetrics dm= new DisplayMetrics();
        int width_orig_pixels = 1280;
        int width_phone = 0;
        int difference = 0;
        int difference_pixels =0;

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in dip, e.g. 2048 pixels at density 2.0 gives 1024.
        width_phone = (int) (dm.widthPixels/dm.density);
        // Half the width difference, e.g. (1280 - 1024) / 2 = 128 dip, back in pixels 128 * 2.0 =
        // 256, so each view's x drops by 256 px. A screen 1280 dip wide gives 0 and no shift; a
        // wider screen gives a negative value and moves views right.
        difference = (width_orig_pixels - width_phone)/2;
        difference_pixels = (int)(difference*dm.density);


        DrawerLayout fondoMain = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Custom background drawable from GlobalClass on the root drawer layout.
        fondoMain.setBackgroundDrawable(gc.background);

        ImageView mapoverlay = (ImageView) findViewById(R.id.mapOverlay);
        AbsoluteLayout.LayoutParams mapoverlayParams = (AbsoluteLayout.LayoutParams) mapoverlay.getLayoutParams();
        mapoverlayParams.x = mapoverlayParams.x - difference_pixels;
        mapoverlayParams.y = mapoverlayParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        mapoverlay.setLayoutParams(mapoverlayParams);

        // The overlay image is still repositioned above, only hidden when the preference turns it
        // off.
        if(!showOverlay){
            mapoverlay.setVisibility(View.GONE);
        }

        ImageView textHeader = (ImageView) findViewById(R.id.imageView3);
        AbsoluteLayout.LayoutParams textHeaderParams = (AbsoluteLayout.LayoutParams) textHeader.getLayoutParams();
        textHeaderParams.x = textHeaderParams.x - difference_pixels;
        textHeaderParams.y = textHeaderParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        textHeader.setLayoutParams(textHeaderParams);

        ImageView imageHeader = (ImageView) findViewById(R.id.imageView4);
        AbsoluteLayout.LayoutParams imageHeaderParams = (AbsoluteLayout.LayoutParams) imageHeader.getLayoutParams();
        imageHeaderParams.x = imageHeaderParams.x - difference_pixels;
        imageHeaderParams.y = imageHeaderParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        imageHeader.setLayoutParams(imageHeaderParams);

        ImageView chooseImage = (ImageView) findViewById(R.id.imageView8);
        AbsoluteLayout.LayoutParams chooseImageParams = (AbsoluteLayout.LayoutParams) chooseImage.getLayoutParams();
        chooseImageParams.x = chooseImageParams.x - difference_pixels;
        chooseImageParams.y = chooseImageParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        chooseImage.setLayoutParams(chooseImageParams);

        ImageView detailsImage = (ImageView) findViewById(R.id.imageView5);
        AbsoluteLayout.LayoutParams detailsImageParams = (AbsoluteLayout.LayoutParams) detailsImage.getLayoutParams();
        detailsImageParams.x = detailsImageParams.x - difference_pixels;
        detailsImageParams.y = detailsImageParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        detailsImage.setLayoutParams(detailsImageParams);

        ProgressBar gpsprocess = (ProgressBar) findViewById(R.id.progressBar1);
        AbsoluteLayout.LayoutParams gpsprocessParams = (AbsoluteLayout.LayoutParams) gpsprocess.getLayoutParams();
        gpsprocessParams.x = gpsprocessParams.x - difference_pixels;
        gpsprocessParams.y = gpsprocessParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        gpsprocess.setLayoutParams(gpsprocessParams);

        Spinner typesSpinner = (Spinner) findViewById(R.id.spinnerWasteType);
        AbsoluteLayout.LayoutParams gpsprocessParams2 = (AbsoluteLayout.LayoutParams) typesSpinner.getLayoutParams();
        gpsprocessParams2.x = gpsprocessParams2.x - difference_pixels;
        gpsprocessParams2.y = gpsprocessParams2.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        typesSpinner.setLayoutParams(gpsprocessParams2);

        TextView imageheadertext = (TextView) findViewById(R.id.textView3);
        AbsoluteLayout.LayoutParams headertextParams = (AbsoluteLayout.LayoutParams) imageheadertext.getLayoutParams();
        headertextParams.x = headertextParams.x - difference_pixels;
        headertextParams.y = headertextParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        imageheadertext.setLayoutParams(headertextParams);
        imageheadertext.setText(Translate.getTranslation(this,"TAKE_PICTURE_CONTENT"));

        TextView imageheadertext2 = (TextView) findViewById(R.id.textView6);
        AbsoluteLayout.LayoutParams headertextParams2 = (AbsoluteLayout.LayoutParams) imageheadertext2.getLayoutParams();
        headertextParams2.x = headertextParams2.x - difference_pixels;
        headertextParams2.y = headertextParams2.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        imageheadertext2.setLayoutParams(headertextParams2);
        imageheadertext2.setText(Translate.getTranslation(this,"TAKE_PICTURE_CONTENT"));

        TextView mapoverlaytext = (TextView) findViewById(R.id.mapOverlayText);
        AbsoluteLayout.LayoutParams mapoverlaytextParams = (AbsoluteLayout.LayoutParams) mapoverlaytext.getLayoutParams();
        mapoverlaytextParams.x = mapoverlaytextParams.x - difference_pixels;
        mapoverlaytextParams.y = mapoverlaytextParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        mapoverlaytext.setLayoutParams(mapoverlaytextParams);
        mapoverlaytext.setText(Translate.getTranslation(this,"MAPLABEL"));

        if(!showOverlay){
            mapoverlaytext.setVisibility(View.GONE);
        }

        AfvalParser.setLayoutFont(gc.fontNormal,mapoverlaytext);

        TextView imageheadertextsub = (TextView) findViewById(R.id.textView2);
        AbsoluteLayout.LayoutParams headersubtextParams2 = (AbsoluteLayout.LayoutParams) imageheadertextsub.getLayoutParams();
        headersubtextParams2.x = headersubtextParams2.x - difference_pixels;
        headersubtextParams2.y = headersubtextParams2.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        imageheadertextsub.setLayoutParams(headersubtextParams2);
        imageheadertextsub.setText(Translate.getTranslation(this,"TAKE_PICTURE"));
        // Label colours come from GlobalClass as a colour state list.
        imageheadertextsub.setTextColor(gc.customLabelColors.getColorList());

        //Customization

        TextView descTitle = (TextView) findViewById(R.id.textView1);
        AbsoluteLayout.LayoutParams descTitleParams= (AbsoluteLayout.LayoutParams) descTitle.getLayoutParams();
        descTitleParams.x = descTitleParams.x - difference_pixels;
        descTitleParams.y = descTitleParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        descTitle.setLayoutParams(descTitleParams);
        descTitle.setText(Translate.getTranslation(this,"REMARK"));

        TextView typesTitle = (TextView) findViewById(R.id.textView4);
        AbsoluteLayout.LayoutParams typesTitleParams= (AbsoluteLayout.LayoutParams) typesTitle.getLayoutParams();
        typesTitleParams.x = typesTitleParams.x - difference_pixels;
        typesTitleParams.y = typesTitleParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        typesTitle.setLayoutParams(typesTitleParams);
        typesTitle.setText(Translate.getTranslation(this,"PICKUP_DAYS"));

        TextView detailsTitle = (TextView) findViewById(R.id.textView5);
        AbsoluteLayout.LayoutParams detailsTitleParams= (AbsoluteLayout.LayoutParams) detailsTitle.getLayoutParams();
        detailsTitleParams.x = detailsTitleParams.x - difference_pixels;
        detailsTitleParams.y = detailsTitleParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        detailsTitle.setLayoutParams(detailsTitleParams);
        detailsTitle.setText(Translate.getTranslation(this,"DETAILS"));
        detailsTitle.setTextColor(gc.customLabelColors.getColorList());

        //PHONE DETAILS
        TextView titlePhone = (TextView) findViewById(R.id.textView7);
        AbsoluteLayout.LayoutParams titlePhoneParams= (AbsoluteLayout.LayoutParams) titlePhone.getLayoutParams();
        titlePhoneParams.x = titlePhoneParams.x - difference_pixels;
        titlePhoneParams.y = titlePhoneParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        titlePhone.setLayoutParams(titlePhoneParams);
        titlePhone.setText(Translate.getTranslation(this,"PHONENUMBER"));

        TextView titleEmail = (TextView) findViewById(R.id.textView8);
        AbsoluteLayout.LayoutParams titleEmailParams= (AbsoluteLayout.LayoutParams) titleEmail.getLayoutParams();
        titleEmailParams.x = titleEmailParams.x - difference_pixels;
        titleEmailParams.y = titleEmailParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        titleEmail.setLayoutParams(titleEmailParams);
        titleEmail.setText(Translate.getTranslation(this,"EMAIL_NOTIF"));

        TextView takePicture = (TextView) findViewById(R.id.textView9);
        AbsoluteLayout.LayoutParams takePictureParams= (AbsoluteLayout.LayoutParams) takePicture.getLayoutParams();
        takePictureParams.x = takePictureParams.x - difference_pixels;
        takePictureParams.y = takePictureParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        takePicture.setLayoutParams(takePictureParams);
        takePicture.setText(Translate.getTranslation(this,"REPORT_GARBAGE_TITLE"));

        TextView selectText = (TextView) findViewById(R.id.textView10);
        AbsoluteLayout.LayoutParams selectTextParams= (AbsoluteLayout.LayoutParams) selectText.getLayoutParams();
        selectTextParams.x = selectTextParams.x - difference_pixels;
        selectTextParams.y = selectTextParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        selectText.setLayoutParams(selectTextParams);
        selectText.setText(Translate.getTranslation(this,"SELECT_WASTE_TYPE"));


        //TYPES LIST
        ListView listView = (ListView) findViewById(R.id.listView1);
        AbsoluteLayout.LayoutParams listViewParams= (AbsoluteLayout.LayoutParams) listView.getLayoutParams();
        listViewParams.x = listViewParams.x - difference_pixels;
        listViewParams.y = listViewParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        listView.setLayoutParams(listViewParams);

        //MAP INFORMATION
        SupportMapFragment myMapview =  (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        AbsoluteLayout.LayoutParams mapViewLayParams= (AbsoluteLayout.LayoutParams) myMapview.getView().getLayoutParams();
        mapViewLayParams.x = mapViewLayParams.x - difference_pixels;
        mapViewLayParams.y = mapViewLayParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        myMapview.getView().setLayoutParams(mapViewLayParams);


        //SEND BUTTON
        Button sendPetition = (Button) findViewById(R.id.buttonSend);
        AbsoluteLayout.LayoutParams sendPetitionParams= (AbsoluteLayout.LayoutParams) sendPetition.getLayoutParams();
        sendPetitionParams.x = sendPetitionParams.x - difference_pixels;
        sendPetitionParams.y = sendPetitionParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        sendPetition.setLayoutParams(sendPetitionParams);
        // The send and reset buttons get their drawables and text colours from GlobalClass.
        sendPetition.setBackgroundDrawable(gc.drawableButtonSend);
        sendPetition.setText(Translate.getTranslation(this,"SEND"));
        sendPetition.setTextColor(gc.customColors.getColorList());

        Button resetBut = (Button) findViewById(R.id.buttonReset);
        AbsoluteLayout.LayoutParams resetButParams= (AbsoluteLayout.LayoutParams) resetBut.getLayoutParams();
        resetButParams.x = resetButParams.x - difference_pixels;
        resetButParams.y = resetButParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        resetBut.setLayoutParams(resetButParams);
        resetBut.setBackgroundDrawable(gc.drawableButtonResetPhoto);
        resetBut.setTextColor(gc.customColors.getColorList());
        resetBut.setText(Translate.getTranslation(this,"RESET"));

        //DATA BOXES
        EditText descBox = (EditText) findViewById(R.id.editText1);
        AbsoluteLayout.LayoutParams descBoxParams= (AbsoluteLayout.LayoutParams) descBox.getLayoutParams();
        descBoxParams.x = descBoxParams.x - difference_pixels;
        descBoxParams.y = descBoxParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        descBox.setLayoutParams(descBoxParams);

        EditText phoneBox = (EditText) findViewById(R.id.editText4);
        AbsoluteLayout.LayoutParams phoneBoxParams= (AbsoluteLayout.LayoutParams) phoneBox.getLayoutParams();
        phoneBoxParams.x = phoneBoxParams.x - difference_pixels;
        phoneBoxParams.y = phoneBoxParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        phoneBox.setLayoutParams(phoneBoxParams);

        EditText mailBox = (EditText) findViewById(R.id.editText5);
        AbsoluteLayout.LayoutParams mailBoxParams= (AbsoluteLayout.LayoutParams) mailBox.getLayoutParams();
        mailBoxParams.x = mailBoxParams.x - difference_pixels;
        mailBoxParams.y = mailBoxParams.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        mailBox.setLayoutParams(mailBoxParams);

        // This separator only moves sideways; its vertical position is kept.
        View separator = (View) findViewById(R.id.line1);
        AbsoluteLayout.LayoutParams separatorParams= (AbsoluteLayout.LayoutParams) separator.getLayoutParams();
        separatorParams.x = separatorParams.x - difference_pixels;
        separator.setLayoutParams(separatorParams);
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so
        // gc.customizationColor must hold a colour such as "#RRGGBB".
        separator.setBackgroundColor(Color.parseColor(gc.customizationColor));

        View separatorB1 = (View) findViewById(R.id.view1);
        AbsoluteLayout.LayoutParams separatorB1Params= (AbsoluteLayout.LayoutParams) separatorB1.getLayoutParams();
        separatorB1Params.x = separatorB1Params.x - difference_pixels;
        separatorB1Params.y = separatorB1Params.y - AfvalParser.intToDip(getApplicationContext(), 10);;
        separatorB1.setLayoutParams(separatorB1Params);
        separatorB1.setBackgroundColor(Color.parseColor(gc.customizationColor));



    }


    /**
     * No transition between screens; used after each drawer or menu navigation.
     */
    private void runAnimation()
    {
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }


    /**
     * The first menu item gets the custom settings icon from GlobalClass; both named items get
     * translated titles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menutablet, menu);
        menu.getItem(0).setIcon(gc.abSettings);
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this,"FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this,"B_SETTINGS_POPUP"));

        return true;
    }


    /**
     * The drawer toggle sees the tap first so the app icon opens and closes the drawer. The FAQ
     * item opens TabOver and the settings item TabNotifications, each finishing this screen
     * without a transition.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        switch (item.getItemId())
        {
            case R.id.action_faq:
                Intent f = new Intent(this, TabOver.class);
                startActivity(f);
                thisActivity.finish(); // kill current activity
                runAnimation();
                return true;
            case R.id.menu_settings:
                Log.i("ActionBar", "Settings!");
                Intent i = new Intent(this, TabNotifications.class);
                startActivity(i);
                thisActivity.finish(); // kill current activity
                runAnimation();
                return true;

            default:
                // Any other item goes to the base class.
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Maps a drawer row to a screen. Row 0 is the header, so row n is the n-th name in menuItems,
     * e.g. with names home, uwafval, takepicture row 3 is takepicture. Most targets are started
     * with CLEAR_TOP while this screen finishes; logout and close start no screen. The row is then
     * marked checked and the drawer closed.
     */
    private void selectItem(int position) {

        // update selected item, then close the drawer

        Iterator<String> itr = menuItems.iterator();
        String nameItems = "";

        Integer run = 1;
        // Walks the iterator until the counter equals the row; running out of names leaves
        // nameItems empty.
        while(true) {
            if(!itr.hasNext()){
                nameItems = "";
                break;
            }
            nameItems = itr.next();
            if(run == position){
                break;
            }
            run += 1;
        }

        switch(ViewNames.valueOf(nameItems)) {

            case home://home
                Intent i1 = new Intent(thisActivity, TabMain.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i1);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case uwafval: //uwafval
                Intent i2 = new Intent(thisActivity, TabUwAfval.class);
                i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i2);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            // Diftar, ABC, separation info and balances all open TabUwAfval; a flag extra chooses
            // the view there and WasteType gives the initial type.
            case diftar: //diftar
                Intent i2D = new Intent(thisActivity, TabUwAfval.class);
                Bundle b = new Bundle();
                b.putString("DiftarFlag", "1");
                b.putString("WasteType", "");
                i2D.putExtras(b);
                i2D.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i2D);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case uwgemeente:
                Intent i3 = new Intent(thisActivity, TabUwGemeente.class);
                i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i3);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case lastmessages:
                Intent i14 = new Intent(thisActivity, TabLastMessages.class);
                i14.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i14);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case afvalshop://Shop
                Intent i15 = new Intent(thisActivity, TabAfvalShop.class);
                i15.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i15);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case afvalabc://Abc
                Intent i4 = new Intent(thisActivity, TabUwAfval.class);
                Bundle b4 = new Bundle();
                b4.putString("AfvalAbcFlag", "1");
                b4.putString("WasteType", "");
                i4.putExtras(b4);
                i4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i4);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case scheidingsinfo: //scheidingsinfo
                Intent i5 = new Intent(thisActivity, TabUwAfval.class);
                Bundle b5 = new Bundle();
                b5.putString("ScheidingsinfoFlag", "1");
                // Separation info passes "-1" as waste type where the other TabUwAfval targets
                // pass an empty string.
                b5.putString("WasteType", "-1");
                i5.putExtras(b5);
                i5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i5);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case balances: //Balances
                Intent i5B = new Intent(thisActivity, TabUwAfval.class);
                Bundle b5B = new Bundle();
                b5B.putString("BalancesFlag", "1");
                b5B.putString("WasteType", "");
                i5B.putExtras(b5B);
                i5B.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i5B);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case stookwijzer:
                Intent iStook = new Intent(thisActivity, TabStookwijzer.class);
                iStook.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(iStook);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case stookalert: //Stookalert
                Intent iStoka = new Intent(thisActivity, TabStookalert.class);
                iStoka.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(iStoka);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case news: //news
                Intent inews = new Intent(thisActivity, TabNews.class);
                inews.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(inews);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case tips:
                Intent i6 = new Intent(thisActivity, TabTips.class);
                i6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i6);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case over:
                Intent i7 = new Intent(thisActivity, TabOver.class);
                i7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i7);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case takepicture:
                Intent i8 = new Intent(thisActivity, TabTakePicture.class);
                i8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i8);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            case notifications:
                Intent i9 = new Intent(thisActivity, TabNotifications.class);
                i9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                thisActivity.startActivity(i9);
                thisActivity.finish(); // kill current activity
                runAnimation();
                break;
            // Logout is handed to HttpSpul with the municipality name from jo; this screen is not
            // finished here.
            case logout:
                HttpSpul http1 = new HttpSpul(Translate.getTranslation(this,"globalnew"));
                http1.performLogout(this, jo.getData().getInfo().getGemeenteName());
                break;
            case close:
                // finish() and then System.exit(0), which ends the whole process.
                finish();
                System.exit(0);
                break;
            default:
                break;
        }

        // Runs after every choice, including those that just finished the activity.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Keeps the title in mTitle and shows it in the support action bar, so an action bar must be
     * present.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);

    }

    /**
     * Row 0 is the address header and is ignored; other rows go to selectItem.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if(position!=0){
                selectItem(position);
            }
        }

    }

    /**
     * Translation key for a menu name, used to build the drawer labels; every ViewNames constant
     * has a key, and names must match the constants as described for the enum.
     */
    public String toLangKey(String menuName){

        String nameItem = "";
        switch(ViewNames.valueOf(menuName)) {

            case home:
                nameItem = "HOME";
                break; //Home

            case uwafval:
                nameItem = "WASTE";
                break; // Uw Afval

            case diftar:
                nameItem = "DIFTAR";
                break; // Diftar

            case uwgemeente:
                nameItem = "COMMUNITY";
                break;  // Uw Gemeente

            case lastmessages:
                nameItem = "PUSH_TITLE";
                break;  // Last Messages

            case afvalshop:
                nameItem = "AFVALSHOP_TITLE";
                break;  // Afval Shop

            case afvalabc:
                nameItem = "AFVAL_ABC";
                break; // Afval ABC

            case scheidingsinfo:
                nameItem = "INFORMATION_TITLE";
                break; // Separation information

            case balances:
                nameItem = "BALANCES";
                break; // Balances

            case stookwijzer:
                nameItem = "STOOKWIJZER";
                break; // Stookwijzer
            case stookalert:
                nameItem = "STOOKALERT";
                break; // Stookalert
            case news:
                nameItem = "NEWS";
                break; //Noticias

            case tips:
                nameItem = "TIPS_HOME";
                break; //Tips Sostenibles

            case over:
                nameItem = "FAQ";
                break; // About

            case takepicture:
                nameItem = "REPORT_GARBAGE_TITLE";
                break; // Take picture

            case notifications:
                nameItem = "SETTINGS";
                break; // Settings

            case logout:
                nameItem = "CHANGE_POSTCODE";
                break; // Change postcode

            case close:
                nameItem = "CLOSE";
                break; // Close application
        }

        return nameItem;
    }

    /**
     * Syncs the drawer indicator with the drawer state once the activity state has been restored.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Forwards configuration changes so the drawer toggle can update itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Turns a "yyyy-MM-dd" string into "weekday day month year" with translated names, all
     * lower-case; a date equal to today gets the translated TODAY in place of the weekday. E.g. a
     * Wednesday the 5th in March gives wednesday 5 march followed by the year, in the active
     * language. Any parse failure returns "nok".
     */
    public String getDatumasString(String datum){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String hoi = "NOK";
        try {
            Date date = formatter.parse(datum);
            Calendar ophaal = new GregorianCalendar();
            Calendar now = Calendar.getInstance();
            ophaal.setTime(date);
            int nowday = now.get(Calendar.DAY_OF_MONTH);
            // Calendar numbers weekdays from SUNDAY = 1 to SATURDAY = 7, which the checks below
            // map to names.
            int ophaaldag = ophaal.get(Calendar.DAY_OF_WEEK);
            int ophaaldatum = ophaal.get(Calendar.DAY_OF_MONTH);
            String daystring = "";
            if(ophaaldag == 2){
                daystring = Translate.getTranslation(this,"MONDAY") + " ";//Maandag
            }
            if(ophaaldag == 3){
                daystring = Translate.getTranslation(this,"TUESDAY") + " ";//Dinsdag
            }
            if(ophaaldag == 4){
                daystring = Translate.getTranslation(this,"WEDNESDAY") + " ";//Woensdag
            }
            if(ophaaldag == 5){
                daystring = Translate.getTranslation(this,"THURSDAY") + " ";//Donderdag
            }
            if(ophaaldag == 6){
                daystring = Translate.getTranslation(this,"FRIDAY") + " ";//Vrijdag
            }
            if(ophaaldag == 7){
                daystring = Translate.getTranslation(this,"SATURDAY") + " ";//Zaterdag
            }
            if(ophaaldag == 1){
                daystring = Translate.getTranslation(this,"SUNDAY") + " ";//Zondag
            }

            // TODAY replaces the weekday when year, month and day of month match the current date.
            if(ophaal.get(Calendar.YEAR) == now.get(Calendar.YEAR) && ophaal.get(Calendar.MONTH) == now.get(Calendar.MONTH) && ophaaldatum == nowday){
                daystring = Translate.getTranslation(this,"TODAY") + " ";//Vandaag
            }

            daystring = daystring + ophaal.get(Calendar.DAY_OF_MONTH) + " ";
            // Calendar months are zero-based: 0 is January and 11 is December.
            if(ophaal.get(Calendar.MONTH) == 0){
                daystring = daystring + Translate.getTranslation(this,"JANUARY");//January
            }
            if(ophaal.get(Calendar.MONTH) == 1){
                daystring = daystring + Translate.getTranslation(this,"FEBRUARY");//February
            }
            if(ophaal.get(Calendar.MONTH) == 2){
                daystring = daystring + Translate.getTranslation(this,"MARCH");//March
            }
            if(ophaal.get(Calendar.MONTH) == 3){
                daystring = daystring + Translate.getTranslation(this,"APRIL");//April
            }
            if(ophaal.get(Calendar.MONTH) == 4){
                daystring = daystring + Translate.getTranslation(this,"MAY");//May
            }
            if(ophaal.get(Calendar.MONTH) == 5){
                daystring = daystring + Translate.getTranslation(this,"JUNE");//June
            }
            if(ophaal.get(Calendar.MONTH) == 6){
                daystring = daystring + Translate.getTranslation(this,"JULY");//July
            }
            if(ophaal.get(Calendar.MONTH) == 7){
                daystring = daystring + Translate.getTranslation(this,"AUGUST");//August
            }
            if(ophaal.get(Calendar.MONTH) == 8){
                daystring = daystring + Translate.getTranslation(this,"SEPTEMBER");//September
            }
            if(ophaal.get(Calendar.MONTH) == 9){
                daystring = daystring + Translate.getTranslation(this,"OCTOBER");//October
            }
            if(ophaal.get(Calendar.MONTH) == 10){
                daystring = daystring + Translate.getTranslation(this,"NOVEMBER");//November
            }
            if(ophaal.get(Calendar.MONTH) == 11){
                daystring = daystring + Translate.getTranslation(this,"DECEMBER");//December
            }
            int years = ophaal.get(Calendar.YEAR);
            // The year follows the month name after one space.
            daystring = daystring + " " + years;
            hoi = daystring;
        } catch (Exception e) {
            //Unparseable dates return "nok"
        }
        // Lower-cased here; ophaaldagAdapter upper-cases the text again for display.
        return hoi.toLowerCase();
    }


    /**
     * Stores the first fix, announces it, and removes the listener so no further updates arrive.
     * The button is left pressed and tagged "pressed", which onActivityResult checks to restore
     * the pressed look after the camera or gallery returns; the progress bar is hidden.
     */
    @Override
    public void onLocationChanged(android.location.Location loc) {
        latitude = loc.getLatitude();
        longitude = loc.getLongitude();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
        TextView title_message = (TextView) layout.findViewById(R.id.title_message);
        title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
        TextView text = (TextView) layout.findViewById(R.id.text_message);
        text.setText(Translate.getTranslation(parentActivity,"GPS_FIXED"));
        Toast toast = new Toast(TabTakePicture.this);
        toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
        locManager.removeUpdates(locListener);
        but_gps.setPressed(true);
        but_gps.setTag("pressed");
        ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar1);
        progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Only a toast; a running request is not removed here.
     */
    @Override
    public void onProviderDisabled(String arg0) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
        TextView tex1 = (TextView) layout.findViewById(R.id.title_message);
        tex1.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
        TextView text = (TextView) layout.findViewById(R.id.text_message);
        text.setText(Translate.getTranslation(parentActivity,"GPS_DISABLED"));
        Toast toast = new Toast(TabTakePicture.this);
        toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Nothing happens when a provider is enabled; a new fix needs the GPS button or onRestart.
     */
    @Override
    public void onProviderEnabled(String arg0) {

    }

    /**
     * Status changes are ignored.
     */
    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

    }

    /**
     * Handles camera and gallery results. A successful result decodes the image at one eighth
     * size, shows it cropped by RoundedImageView, marks the view "Photo", stores the file path
     * from the MediaStore DATA column and restores the GPS button's pressed look if a fix was
     * held. Any exception, or a cancel, shows an error toast and the placeholder with the marker
     * cleared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ImageView thePhoto = (ImageView) findViewById(R.id.imageView8);

        if (requestCode==CAMERA_PIC_REQUEST)
        {
            switch(resultCode)
            {
                case Activity.RESULT_OK:
                    try {

                        InputStream in = getContentResolver().openInputStream(capturedImageURI);
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        // Sample size 8 keeps every eighth pixel in each direction, e.g. a 4000 x
                        // 3000 photo decodes to 500 x 375, keeping memory low for the preview.
                        o.inSampleSize = 8;

                        // Decoding the real image
                        Bitmap realImage = BitmapFactory.decodeStream(in, null, o);
                        in.close();

                        thePhoto.setImageBitmap(RoundedImageView.getCroppedBitmap(realImage, 95));
                        thePhoto.setContentDescription("Photo");

                        //Camera Instances
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // managedQuery leaves the cursor's lifecycle to the activity; the first
                        // row's DATA column is the path later uploaded.
                        Cursor cursor = managedQuery(capturedImageURI, filePathColumn, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        capturedImageFilePath = cursor.getString(column_index);

                        // Keep the GPS button pressed if a fix was already obtained
                        Object gpsTag = but_gps.getTag();
                        // Re-applies the pressed look when onLocationChanged had tagged the
                        // button, so a held fix still shows after returning from the camera.
                        if(gpsTag != null && gpsTag.toString().equalsIgnoreCase("pressed")){
                            but_gps.setPressed(true);
                        }
                    }
                    catch (Exception e) {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                        TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                        title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                        TextView text = (TextView) layout.findViewById(R.id.text_message);
                        text.setText(Translate.getTranslation(parentActivity,"ERRORIMAGENOTLOADED"));
                        Toast toast = new Toast(TabTakePicture.this);
                        toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        thePhoto.setImageResource(R.drawable.no_photo_default);
                        thePhoto.setContentDescription("");
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // Removes the row inserted before the camera started, so a cancelled capture
                    // leaves no empty MediaStore entry.
                    if (capturedImageURI != null) {
                        getContentResolver().delete(capturedImageURI, null, null);
                    }
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                    TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                    title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                    TextView text = (TextView) layout.findViewById(R.id.text_message);
                    text.setText(Translate.getTranslation(parentActivity,"ERRORIMAGENOTLOADED"));
                    Toast toast = new Toast(TabTakePicture.this);
                    toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                    thePhoto.setImageResource(R.drawable.no_photo_default);
                    thePhoto.setContentDescription("");
                    break;
                default:
                    break;
            }
        }
        if (requestCode==GALLERY_PIC_REQUEST)
        {
            switch(resultCode)
            {
                case Activity.RESULT_OK:
                    try {
                        // A null result intent throws inside the try and ends in the error toast.
                        Uri selectedImage = data.getData();
                        InputStream stream = getContentResolver().openInputStream(selectedImage);
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        o.inSampleSize = 8;

                        // Decoding the real image
                        Bitmap realImage = BitmapFactory.decodeStream(stream, null, o);
                        stream.close();


                        thePhoto.setImageBitmap(RoundedImageView.getCroppedBitmap(realImage, 95));

                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        capturedImageFilePath = cursor.getString(column_index);
                        // The marker is set only after the path lookup succeeds, so a failed
                        // lookup leaves the placeholder state from the catch block.
                        thePhoto.setContentDescription("Photo");

                        // Keep the GPS button pressed if a fix was already obtained
                        Object gpsTag = but_gps.getTag();
                        if(gpsTag != null && gpsTag.toString().equalsIgnoreCase("pressed")){
                            but_gps.setPressed(true);
                        }
                    }
                    catch (Exception e) {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                        TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                        title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                        TextView text = (TextView) layout.findViewById(R.id.text_message);
                        text.setText(Translate.getTranslation(parentActivity,"ERRORIMAGENOTLOADED"));
                        Toast toast = new Toast(TabTakePicture.this);
                        toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        thePhoto.setImageResource(R.drawable.no_photo_default);
                        thePhoto.setContentDescription("");
                    }
                    break;
                case Activity.RESULT_CANCELED:

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                    TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                    title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                    TextView text = (TextView) layout.findViewById(R.id.text_message);
                    text.setText(Translate.getTranslation(parentActivity,"ERRORIMAGENOTLOADED"));
                    Toast toast = new Toast(TabTakePicture.this);
                    toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                    thePhoto.setImageResource(R.drawable.no_photo_default);
                    thePhoto.setContentDescription("");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the upload off the UI thread. doInBackground sets uploadFailed and posts an error toast
     * through runOnUiThread when postImageNew throws; onPostExecute always dismisses the progress
     * dialog and, only on success, shows a success toast and resets the form.
     */
    public class SendFilesTask extends AsyncTask<Void,Void,Void>{

        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs on the
         * UI thread after doInBackground completes.
         */
        private boolean uploadFailed = false;

        protected void onPostExecute(Void result) {


            // DISMISS LOADING DIALOG
            pd.dismiss();
            if(uploadFailed){
                return;
            }

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
            TextView title_message = (TextView) layout.findViewById(R.id.title_message);
            title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
            TextView text = (TextView) layout.findViewById(R.id.text_message);
            text.setText(Translate.getTranslation(parentActivity,"IMAGEUPLOADSUCCESS"));
            Toast toast = new Toast(TabTakePicture.this);
            toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();



            // Clicking reset clears the form, the image path and the fix for the next report.
            but_reset.performClick();
        }

        @Override
        protected Void doInBackground(Void... param) {



            try {

                // Uses the URL, params and image path the send button stored just before starting
                // this task.
                HttpSpul.postImageNew(SERVER_URL_TIPS,params,capturedImageFilePath);


            }catch(Exception ex){
                uploadFailed = true;

                // Toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
                        TextView title_message = (TextView) layout.findViewById(R.id.title_message);
                        title_message.setText(Translate.getTranslation(parentActivity,"REPORT_GARBAGE_TITLE"));
                        TextView text = (TextView) layout.findViewById(R.id.text_message);
                        text.setText(Translate.getTranslation(parentActivity,"ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));
                        Toast toast = new Toast(TabTakePicture.this);
                        toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }
                });


            }
            return null;
        }
    }


    /**
     * Reads the report-garbage waste types from jo in the background. With at least one type the
     * spinner gets a MySpinnerAdapter, becomes clickable and showingWateTypes turns true; with
     * none, or when reading threw, the spinner, its icon and its title are hidden.
     */
    public class GetReportGarbageListTask extends AsyncTask<Void,Void,Void>{




        protected void onPostExecute(Void result) {

            // Waste types found
            if(wasteTypesList.size() > 0){
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_spinner_item, wasteTypesList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                // The spinner's adapter sets the font and text size for each item.
                MySpinnerAdapter adapter = new MySpinnerAdapter(getApplicationContext(),R.layout.spinnercustomtextview,wasteTypesList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spWasteTypes.setAdapter(adapter);
                ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar1);
                // This is the same progress bar as the GPS wait, hidden here as well.
                progress.setVisibility(View.INVISIBLE);
                showingWateTypes = true;
                spWasteTypes.setClickable(true);

            }else{
                //no types to show, hide list

                spWasteTypes.setVisibility(View.INVISIBLE);
                ImageView icon = (ImageView) findViewById(R.id.imageView5);
                icon.setVisibility(View.INVISIBLE);

                TextView spTitle = (TextView) findViewById(R.id.textView10);
                spTitle.setVisibility(View.INVISIBLE);


            }

        }

        @Override
        protected Void doInBackground(Void... params) {


            try {

                // Any exception is swallowed and leaves the list as it was, empty at start.
                wasteTypesList = jo.getData().getOptions().getReportGarbageList().getData();


            }catch(Exception ex){


            }
            return null;
        }
    }

    /**
     * Spinner adapter that applies gc.fontNormal and 18 sp text to the closed item and each
     * dropdown row; dropdown rows also get 10 dip padding on the left, top and bottom.
     */
    private class MySpinnerAdapter extends ArrayAdapter<String>
    {

        public MySpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }
        public MySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public TextView getView(int position, View convertView, ViewGroup parent)
        {

            TextView view = (TextView)super.getView(position, convertView, parent);

            //Set Font
            AfvalParser.setLayoutFont(gc.fontNormal, view);

            view.setTextSize(18);

            return view;
        }

        @Override
        public TextView getDropDownView(int position, View convertView,ViewGroup parent)
        {
            TextView view = (TextView)super.getDropDownView(position, convertView, parent);

            // Set Font
            AfvalParser.setLayoutFont(gc.fontNormal, view);
            view.setTextSize(18);
            view.setPadding(AfvalParser.intToDip(ctx, 10),AfvalParser.intToDip(ctx, 10),0,AfvalParser.intToDip(ctx, 10));
            return view;
        }
    }
    /**
     * Binds one upcoming pickup day: formatted date, type title, type icon, and a pickup-request
     * switch shown only when registration is enabled, the day is today or later and the type is
     * available for registration.
     */
    private class ophaaldagAdapter extends ArrayAdapter<OphaaldagenEntry>{

        private ArrayList<OphaaldagenEntry> items;

        public ophaaldagAdapter(Context context, int textViewResourceId, ArrayList<OphaaldagenEntry> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");

            // Recycles convertView and inflates the row layout only when none is given.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cell_maandoverzicht_row_tablet_tiny, null);
            }

            final OphaaldagenEntry ophaaldagen_entry = items.get(position);


            parser = new AfvalParser();
            // Date text such as "wednesday 5 march ..." from getDatumasString, shown upper-cased
            // below.
            String converteddate = getDatumasString(ophaaldagen_entry.getDate());
            if (ophaaldagen_entry != null) {
                TextView t = (TextView) v.findViewById(R.id.toptext);
                TextView b = (TextView) v.findViewById(R.id.bottomtext);
                ImageView i = (ImageView) v.findViewById(R.id.icon);
                Switch CheckBox1 = (Switch) v.findViewById(R.id.enable_request_pickup);


                //2FA Management
                Date ophaaldagen_date = gc.StringToDate(ophaaldagen_entry.getDate() + " 00:00:00");
                // The pickup date above is midnight of that day; midnight today is already before
                // now, so !before alone would reject today, and isToday lets today's pickup
                // through as well.
                final RequestPickUpRow requestPickUpRow = new RequestPickUpRow(thisActivity,t,b,i,CheckBox1);
                // Hidden by default; a recycled row would otherwise keep a switch shown for
                // another day.
                requestPickUpRow.Checkbox.setVisibility(View.INVISIBLE);

                //Enable the option only if pickup registration is enabled && the day selected for pickup is today or the future

                if(registrationPickupData.getEnable_registration_pickup() && (AfvalParser.isToday(ophaaldagen_date) || !ophaaldagen_date.before(new Date()))){
                    //Should activate the option based on the company config values and availability

                    Map<String,registrationWasteType> Available_registration_wastetypes = registrationPickupData.getAvailable_registration_wastetypes();



                    // The switch appears only for types listed in the available registration waste
                    // types.
                    if(Available_registration_wastetypes.containsKey(ophaaldagen_entry.getType())){
                        //The current waste type is available for 2FA process, view the switch

                        //Revisamos si tenemos el mensaje en el Storage para poder decidir si mostrar el Switch activado o desactivado
                        boolean state = RequestPickupTools.CheckToggleButtonStatus(gc,ophaaldagen_entry.getDate(),ophaaldagen_entry.getType());
                        requestPickUpRow.Checkbox.setVisibility(View.VISIBLE);

                        // On each change the row is given this listener, then ToggleButtonAction
                        // handles the dialog and the request.
                        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                                requestPickUpRow.setCheckboxAction(this);
                                ToggleButtonAction(requestPickUpRow,ophaaldagen_entry,isChecked);
                            }
                        };
                        // The stored state is applied before this row's listener is attached.
                        requestPickUpRow.setCheckboxValue(state);
                        requestPickUpRow.Checkbox.setOnCheckedChangeListener(listener);
                    }
                }



                AfvalParser.setLayoutFont(gc.robotoLight, t);
                AfvalParser.setLayoutFont(gc.robotoLight, b);

                if (t != null) {
                    t.setText(converteddate.toUpperCase());
                }

                if (b != null) {
                    b.setText("");

                    // The first separation-info entry whose icon name equals the type, ignoring
                    // case, gives the title.
                    for(ScheidingsinfoEntry value : typesList) {
                        if(ophaaldagen_entry.getType().equalsIgnoreCase(value.getIconName())){
                            b.setText("" + value.getAfvalTitle().toUpperCase());

                            break;
                        }
                    }

                    // No matching entry: the entry's name type is shown upper-cased, e.g. "papier"
                    // shows as "PAPIER".
                    if(b.getText().length() == 0){
                        String type = ophaaldagen_entry.getNameType();
                        b.setText((type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase()).toUpperCase());
                    }
                }

                // Icon lookup order: "<type>_60.png" under iconsPath, then under iconsPathDefault,
                // then the bundled drawable "<type>_60"; e.g. type "Rest" looks for "rest_60.png"
                // and drawable rest_60.
                if(i != null){
                    String name = ophaaldagen_entry.getType().toLowerCase();
                    int nameResourceID = getResources().getIdentifier(name + "_60", "drawable", "nl.selvira.afvalwijzer");
                    Bitmap bm = BitmapFactory.decodeFile(iconsPath + ophaaldagen_entry.getType().toLowerCase() + "_60.png");
                    Bitmap bm2 = BitmapFactory.decodeFile(iconsPathDefault + ophaaldagen_entry.getType().toLowerCase() + "_60.png");
                    if(bm != null){
                        i.setImageBitmap(bm);
                    }else if(bm2 != null){
                        i.setImageBitmap(bm2);
                    }else{
                        i.setImageResource(nameResourceID);
                    }
                }

            }


            return v;

        }


    }


    /**
     * Marks the app as in the foreground, registers this screen as GlobalClass.alertContext, and
     * re-reads the registration data and enabled2FA from gc.jo, so a change made elsewhere applies
     * on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        settings =  getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", true);
        editor.commit(); // Very important

        gc = ((GlobalClass) this.getApplication());
        gc.alertContext = this;

        Log.d("STATUS", "onResume");

        registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
        enabled2FA = (registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1) ? true : false;
    }

    /**
     * Mirror of onResume: foreground false and no alert context, both before super.onPause().
     */
    @Override
    public void onPause() {
        settings =  getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("foreground", false);
        editor.commit(); // Very important

        gc = ((GlobalClass) this.getApplication());
        gc.alertContext = null;

        super.onPause();
        Log.d("STATUS", "onPause");
    }

    /**
     * Back goes to TabMain with a fade and a "fromBack" flag, finishing this screen instead of
     * popping the stack.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fromBack", true);
        editor.commit();

        Intent i = new Intent(this, TabMain.class);
        startActivity(i);
        finish();

        runFadeOutAnimation();

    }
    /**
     * Stops location updates if the manager was created, and clears killedbyAndroid because this
     * end was orderly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(locManager != null){
            locManager.removeUpdates(locListener);
        }
        settings =  getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit(); // Very important

        Log.d("STATUS", "onDestroy");
    }


    /**
     * Sets killedbyAndroid; onRestart and onDestroy clear it. If the process dies after onStop,
     * neither runs, so the next onCreate finds the flag and sends the user to DeviceSelector.
     */
    @Override
    public void onStop() {
        super.onStop();
        settings =  getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", true);
        editor.commit(); // Very important
        Log.d("STATUS", "onSTOP");
    }

    /**
     * Clears killedbyAndroid and, when no fix is held, presses the GPS button to start a new wait.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        settings =  getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("killedbyAndroid", false);
        editor.commit(); // Very important


        Log.d("STATUS", "onRESTART");

        if(latitude == 0){
            but_gps.performClick();
        }

    }

    /**
     * Code 0 comes from the photo placeholder and the send button; when the permissions come back
     * granted the camera or gallery chooser opens. Code 1 opens MapViewActivity with this class's
     * simple name as "activity" and finishes this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    showPopUp();
                }
                return;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(parentActivity, MapViewActivity.class);

                    // Pass the class name
                    intent.putExtra("activity", parentActivity.getClass().getSimpleName());

                    parentActivity.startActivity(intent); //Closing Current Activity and Launching Next Activity
                    parentActivity.finish();
                }
                return;
        }
    }

    /**
     * Three paths: a stored killedbyAndroid flag sends the user to DeviceSelector; missing fine
     * location permission sends the user to TabUwAfval with "gpsrequest"; otherwise the screen is
     * built. In that last path the data in gc must already be loaded, since jo and the
     * registration data are dereferenced directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        settings =  getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        boolean killedbyAndroid = settings.getBoolean("killedbyAndroid", false);

        // The flag is cleared first so the next start proceeds normally.
        if(killedbyAndroid){
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("killedbyAndroid", false);
            editor.commit(); // Very important

            Intent i = new Intent(this, DeviceSelector.class);
            startActivity(i);
            this.finish();

        }else{
            gc = ((GlobalClass) this.getApplication());

            parentActivity = this;

            // Without fine location permission this screen is not built; TabUwAfval gets the
            // "gpsrequest" extra instead.
            if(PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.ACCESS_FINE_LOCATION)){

                Intent i = new Intent(this, TabUwAfval.class);
                i.putExtra("gpsrequest",true);
                startActivity(i);
                this.finish();

            }else{


                setContentView(R.layout.takepicture);
                // The activity itself, used by every requestLocationUpdates and removeUpdates
                // call.
                locListener = (LocationListener) parentActivity;

                ctx = getApplicationContext();
                HttpSpul http = new HttpSpul(Translate.getTranslation(this,"globalnew"));
                // Language sent with each upload; empty when the preference is unset.
                langSelected =settings.getString("langs", "");
                mHandler = new Handler(){};


                jo = gc.jo;

                // Registration data and enabled2FA are read here for the first bind of the pickup
                // rows, and again in onResume.
                registrationPickupData = gc.jo.getData().getInfo().getRegistrationPickupData();
                enabled2FA = (registrationPickupData.getEnable_registration_2FA() != null && registrationPickupData.getEnable_registration_2FA() == 1) ? true : false;
                actualPostcode = jo.getData().getInfo().getPostcode();

                iconsPath = settings.getString("iconspath", "");
                iconsPathDefault = settings.getString("iconspathdefault", "");
                // Overlay shown by default when the preference is missing.
                showOverlay = settings.getBoolean("showmapoverlay",true);
                AfvalParser.setStatusBarColor(thisActivity,gc);

                dataList = new ArrayList<DrawerItem>();

                mTitle = mDrawerTitle = getTitle();
                mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                mDrawerList = (ListView) findViewById(R.id.left_drawer);

                String menuListJson = settings.getString("menuList", "");

                Gson gson = new GsonBuilder().create();

                // "menuNames" holds a JSON array of ViewNames names, read back as a list of
                // strings.
                menuItems = gson.fromJson(settings.getString("menuNames", ""), ArrayList.class);

                String searchedMenuItem = "takepicture";

                //First item as header check postcode header option
                dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),settings.getString("postcodeDrawer", ""),R.drawable.menu_select));
                // Row 0 is the header, so the first menu name is row 1. stxIdx records the row of
                // this screen's "takepicture" entry for the adapter to highlight; e.g. names home,
                // uwafval, takepicture give stxIdx 3.
                Integer index = 1;
                int stxIdx = 0;
                for (String string : menuItems) {

                    if(searchedMenuItem.equals(string)){
                        dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(string)),R.drawable.menu_select_dot));
                        stxIdx = index;
                    }else{
                        dataList.add(new DrawerItem(Translate.getTranslation(this,toLangKey(string)),R.drawable.menu_select));
                    }

                    index += 1;
                }

                // Home-as-up shows the drawer indicator that mDrawerToggle drives.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                // to Add custom title
                setTitle(gc.ActionBarTitle);

                // stxIdx tells the adapter which row is the current screen.
                adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item,dataList,stxIdx);

                mDrawerList.setAdapter(adapter);

                // set up the drawer's list view with items and click listener
                mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

                // ActionBarDrawerToggle ties together the the proper interactions
                // between the sliding drawer and the action bar app icon
                mDrawerToggle = new ActionBarDrawerToggle(
                        this,                  /* host Activity */
                        mDrawerLayout,         /* DrawerLayout object */
                        R.string.drawer_open,  /* "open drawer" description for accessibility */
                        R.string.drawer_close  /* "close drawer" description for accessibility */
                ) {
                    // Rebuilds the options menu when the drawer closes.
                    public void onDrawerClosed(View view) {
                        supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                    }

                    // Hides the soft keyboard when the drawer opens, but only while a view has
                    // focus.
                    public void onDrawerOpened(View drawerView) {
                        // Only close the keyboard if the activity has focus.
                        if (thisActivity.getCurrentFocus() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(thisActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        supportInvalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
                    }
                };

                // The toggle receives the drawer's open and close events.
                mDrawerLayout.setDrawerListener(mDrawerToggle);

                //Header underline
                View underlineTXT = findViewById(R.id.underline);
                // Header underline in the custom colour from GlobalClass.
                underlineTXT.setBackgroundColor(Color.parseColor(gc.customizationColor));



                //Check All Elements cordinates here
                fixPositioning();




                ImageButton whatsApp = (ImageButton) findViewById(R.id.imageButton8);
                ProgressBar gpsprocess = (ProgressBar) findViewById(R.id.progressBar1);
                // The GPS progress bar starts hidden; the GPS listener's immediate click shows it.
                gpsprocess.setVisibility(View.INVISIBLE);

                // Order matters: the photo and gallery buttons need listeners before the chooser
                // can click them, addListenerOnGpsButton clicks at once and needs locListener set
                // above, and the spinner field must exist before GetReportGarbageListTask
                // finishes.
                addListenerOnTakePictureButton();
                addListenerOnTakePhotoButton();
                addListenerOnGalleryButton();
                addListenerOnGpsButton();
                addListenerOnResetButton();
                addListenerOnImageView();
                addlistenerOnWasteTypesSpinner();


                // The reset button starts hidden.
                but_reset.setVisibility(View.INVISIBLE);

                // Fills or hides the waste-type spinner.
                new GetReportGarbageListTask().execute();

                // Cached header image for "box4"; the layout's own image stays when none is
                // cached.
                Bitmap bitmap = http.getBitmapForBoxCacheEnabled(this,"box4");
                ImageView v = (ImageView) findViewById(R.id.imageView3);
                if(bitmap!= null){
                    v.setImageBitmap(bitmap);
                }

                TextView    title = (TextView)findViewById(R.id.textView1);
                TextView    desc = (TextView)findViewById(R.id.textView2);

                TextView    pickupday = (TextView)findViewById(R.id.textView3);

                TextView    detail = (TextView)findViewById(R.id.textView4);
                TextView    lastmessage = (TextView)findViewById(R.id.textView5);
                TextView    lastmessageAfvalType = (TextView)findViewById(R.id.textView7);
                TextView    lastmessageDate = (TextView)findViewById(R.id.textView8);
                TextView    resultText = (TextView)findViewById(R.id.textView9);
                TextView    wasteTypesText = (TextView)findViewById(R.id.textView10);

                EditText    problemDesc = (EditText)findViewById(R.id.editText1);
                EditText    phone = (EditText)findViewById(R.id.editText4);
                EditText    email = (EditText)findViewById(R.id.editText5);

                Button      sendButton = (Button)findViewById(R.id.buttonSend);
                Button      resetButton = (Button)findViewById(R.id.buttonReset);


                AfvalParser.setLayoutFontButton(gc.fontBold, sendButton, resetButton);
                AfvalParser.setLayoutFont(gc.fontNormal,pickupday);
                AfvalParser.setLayoutFont(gc.fontBold,title,lastmessage,lastmessageAfvalType,lastmessageDate,resultText,wasteTypesText);
                AfvalParser.setLayoutFont(gc.robotoMed,detail);
                AfvalParser.setLayoutFont(gc.robotoLight,desc);
                AfvalParser.setLayoutFontEditText(gc.fontNormal, problemDesc,phone,email);


                desc.setTextSize(22);
                sendButton.setText(sendButton.getText().toString().toUpperCase());
                resetButton.setText(resetButton.getText().toString().toUpperCase());
                AfvalParser parser;
                // A response starting with "OK" means the next year's data is enabled, and the
                // parser is set up to include it.
                String isNextYearEnabled = jo.getData().getOptions().getNextYear().getResponse();
                if (isNextYearEnabled.startsWith("OK")) {
                    //El nuevo año ya fue habilitado
                    parser = new AfvalParser();
                    parser.initializeParser(this, jo, true);

                } else {
                    //El nuevo año no fue habilitado
                    parser = new AfvalParser();
                    parser.initializeParser(this, jo, false);
                }

                // Only the first four pickup days are listed.
                final int eventosAmount = 4; //Amount number of events to show on the table
                ArrayList<OphaaldagenEntry> ophaal_items =  parser.getFirstOphaaldagen(eventosAmount);




                // Each row can show a pickup-request switch; see ophaaldagAdapter.
                ophaaldagAdapter adapter = new ophaaldagAdapter(this,R.layout.cell_maandoverzicht_row_tablet_tiny,ophaal_items);
                ListView listview = (ListView) findViewById(R.id.listView1);
                // Rows are bound during layout after onCreate returns, by which time typesList
                // below has been filled.
                listview.setAdapter(adapter);


                //Getting scheidinfo types content
                typesList = parser.getScheidingsinfo();


                //Setting the Map


                if(gc.playServices && gc.openGLOk){
                    // The map is set up only when gc.playServices and gc.openGLOk are both true;
                    // otherwise the fragment stays empty and AddEditBoxesListener never runs.
                    SupportMapFragment myMapview =  (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
                    SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.mapview);
                    // The callback arrives on the main thread once the map is ready.
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mv = googleMap;

                            mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            // Zoom controls and all gestures are off, so the map is a fixed
                            // picture of the address.
                            mv.getUiSettings().setZoomControlsEnabled(false);
                            mv.getUiSettings().setAllGesturesEnabled(false);

                            // A tap opens the full MapViewActivity, finishing this screen, only
                            // when the "locationAllowed" preference is true.
                            mv.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                @Override
                                public void onMapClick(LatLng point) {

                                    //Abrimos vista del Mapa si es que se tienen permisos de ubicación
                                    boolean locationpermission = settings.getBoolean("locationAllowed",false);
                                    if(locationpermission){
                                        Intent intent = new Intent(parentActivity, MapViewActivity.class);

                                        // Pass the class name
                                        intent.putExtra("activity", parentActivity.getClass().getSimpleName());

                                        parentActivity.startActivity(intent); //Closing Current Activity and Launching Next Activity
                                        parentActivity.finish();
                                    }

                                }});

                            // Location object used only to hold the parsed coordinates.
                            android.location.Location mapPick = new android.location.Location("Afvalwijzer");

                            // An empty coordinate string falls back to "0", placing the marker at
                            // 0,0; e.g. "52.09" parses to 52.09.
                            mapPick.setLatitude(Double.valueOf((!jo.getData().getInfo().getLatitude().equalsIgnoreCase("")) ? jo.getData().getInfo().getLatitude() : "0"));
                            mapPick.setLongitude(Double.valueOf((!jo.getData().getInfo().getLongitude().equalsIgnoreCase(""))  ? jo.getData().getInfo().getLongitude() : "0"));

                            // Zoom level 12 centred on the address.
                            mv.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapPick.getLatitude(), mapPick.getLongitude()), 12));

                            BitmapDescriptor icon = null;

                            icon = BitmapDescriptorFactory.fromResource(R.drawable.house_icon100);

                            String straatName = jo.getData().getInfo().getStraat();
                            String pcValue = jo.getData().getInfo().getPostcode();
                            String priceString = jo.getData().getInfo().getPlaats();

                            // Title "Postcode: " plus the upper-cased postcode; the snippet is the
                            // place, a dash and the street.
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(new LatLng(mapPick.getLatitude(), mapPick.getLongitude()))
                                    .icon(icon)
                                    .title("Postcode: " + pcValue.toUpperCase())
                                    .snippet(priceString + " - " + straatName);
                            mv.addMarker(markerOptions);
                            // The edit-box focus chaining is installed only here, after the map is
                            // ready.
                            AddEditBoxesListener();
                        }
                    });
                }

            }
        }

    }





}
