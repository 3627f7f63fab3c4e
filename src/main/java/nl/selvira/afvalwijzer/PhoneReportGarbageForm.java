/*
 * Activity for a garbage-report form: the user types a message, phone and email, may pick a waste
 * type, and the form is checked and then uploaded together with the address held in gc.jo, an
 * optional photo path taken over from the "imageURI" preference, and a GPS position. onCreate
 * builds the navigation drawer from the "menuNames" preference; ViewNames maps each entry to a
 * translation key (toLangKey) and to a target activity (selectItem). Tapping send fills the shared
 * fields params, SERVER_URL_TIPS and capturedImageFilePath on the UI thread, and SendFilesTask
 * then reads them on a background thread. The lifecycle callbacks keep a "killedbyAndroid" flag in
 * the "httpcontent" preferences, which onCreate checks to decide between building this screen and
 * redirecting to DeviceSelector.
 */
package nl.selvira.afvalwijzer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements LocationListener itself, so onCreate can register this instance for GPS
 * updates and the location callbacks below receive the fixes.
 */
@SuppressLint("UseValueOf")
public class PhoneReportGarbageForm extends AppCompatActivity implements LocationListener{

	private CharSequence mTitle,mDrawerTitle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	/**
	 * Drawer rows. Index 0 is always the header row with street and postcode, so rows 1..n follow
	 * menuItems in order, and selectItem relies on that offset.
	 */
	CustomDrawerAdapter adapter;
	List<DrawerItem> dataList;
	private ActionBarDrawerToggle mDrawerToggle;
        
	private SharedPreferences settings;
	/**
	 * Built at send time from the "globalnew" translation plus "&method=uploadPicture", and read
	 * by SendFilesTask in the background.
	 */
	String SERVER_URL_TIPS;
	
	private ActionBar actionBar = null;

	AfvalParser parser;
	    
	/**
	 * Shown just before SendFilesTask starts and dismissed in its onPostExecute.
	 */
	ProgressDialog pd = null;
	
	private ImageButton but_sett;
	private ImageButton but_back;
	private ImageButton but_takephoto;
	
	private Button but_takepicture;
	
	private Button but_reset;
	
	/**
	 * Shared parsed data taken from GlobalClass in onCreate. It supplies the address fields, the
	 * waste type list and the text colour customization.
	 */
	JsonObject jo;
	
	private ImageView defPhoto;
	
	private Spinner spWasteTypes;
	
	TextView tv;
	
	/**
	 * Lets the anonymous listeners and the inner task refer to the activity without qualifying
	 * this.
	 */
	Activity myActivity = this;
	
	private GlobalClass gc;
	
	/**
	 * Loaded from the "imageURI" preference in onCreate. An empty value means no photo: filenames
	 * is then sent empty and withPhoto is false.
	 */
	private String capturedImageFilePath = "";
	
	/**
	 * Replaced in onCreate by the list from jo. Its size decides whether the spinner is shown and
	 * whether a waste type is required on send.
	 */
	ArrayList<String> wasteTypesList = new ArrayList<String>();
	
	/**
	 * Set by the spinner listener only after the list has been opened once. onNothingSelected sets
	 * it to "", which send treats as not chosen.
	 */
	String wasteTypeSelected;
	
	/**
	 * Becomes true only when the hint text is tapped and the adapter attached. Until then, spinner
	 * selections are not recorded.
	 */
	boolean showingWateTypes = false;
	
	/**
	 * Menu names parsed from the "menuNames" preference. Each name must match a ViewNames constant
	 * exactly, or ViewNames.valueOf throws IllegalArgumentException.
	 */
	ArrayList<String> menuItems;
	
	private String langSelected;
	
	Gson gson = new Gson();
	
	/**
	 * Rebuilt from scratch on every send that passes validation.
	 */
	Map<String,String> params;
	
	/**
	 * Assigned near the end of onCreate. checkCon and most toasts use it, so they depend on
	 * onCreate having run that far.
	 */
	private Context ctx;
	
	/**
	 * Stays 0.0 until a GPS fix arrives, and is set back to 0.0 by the reset button. Without a
	 * fix, LongLat is sent as "0.0,0.0".
	 */
	private double latitude=0.0;
	
	private double longitude=0.0;

	private LocationManager locManager;
    /**
     * Points to this activity once onCreate has run. It is the listener that every removeUpdates
     * call unregisters.
     */
    private LocationListener locListener;
	
   private NavigationDrawerSetup navigationDrawer;
   
   /**
    * Back does not simply pop this screen. It opens PhoneTakePicture with CLEAR_TOP, finishes this
    * form and suppresses the transition animation.
    */
   @Override
	public void onBackPressed(){
   		Intent i = new Intent(myActivity,PhoneTakePicture.class);
   		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        myActivity.finish();
        runAnimation();
	}
  
   /**
    * Returns true only when an active network exists and is both connected and available. A
    * missing NetworkInfo counts as offline.
    */
   public boolean checkCon(){
	    ConnectivityManager cm =
	        (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo == null){
	        return false;
	    }
	    if(!netInfo.isConnected()){
	    	return false;
	    }
	    if(!netInfo.isAvailable()){
	    	return false;
	    }
	    return true;
	}
	
	/**
	 * Forwards a tap on the photo to but_takephoto through performClick, so that button has to be
	 * assigned before the photo is tapped.
	 */
	public void addListenerOnImageView() {
		
		defPhoto = (ImageView) findViewById(R.id.imageView1);
		
		defPhoto.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
			    but_takephoto.performClick();
			 }
		 });
	}
	
	/**
	 * Clears the photo, the three text fields and the coordinates, then disables itself.
	 */
	public void addListenerOnResetButton() {
		
		but_reset = (Button) findViewById(R.id.button2);
		
		but_reset.setOnClickListener(new OnClickListener() {
			 
		        @Override
		        public void onClick(View arg0) {
			        ImageView imageview = (ImageView) findViewById(R.id.imageView1);
			      	imageview.setImageResource(R.drawable.no_photo_default);
			      	imageview.setContentDescription("");
			      	EditText email = (EditText) findViewById(R.id.editText1);
			      	email.setText("");
			      	EditText tlf = (EditText) findViewById(R.id.editText4);
			      	tlf.setText("");
			      	EditText plaats = (EditText) findViewById(R.id.editText5);
			      	plaats.setText("");
			      	but_reset.setEnabled(false);
			      	
			      	latitude=0.0;
					longitude=0.0;
					ImageButton gps = (ImageButton) findViewById(R.id.imageButton3);
					gps.setPressed(false);
					
					// Removes the GPS listener. Nothing re-registers it afterwards, so later sends
					// from this instance carry "0.0,0.0" as LongLat.
					if(locManager!=null)
						locManager.removeUpdates(locListener);
		        }
 	    });
    }
	
   /**
    * Hides the keyboard on every selection. The chosen item is stored only once showingWateTypes
    * is set, so selections before the list was opened are ignored.
    */
   public void addlistenerOnWasteTypesSpinner() {
		spWasteTypes.setOnItemSelectedListener(new OnItemSelectedListener() {
			 
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int pos,
		                long id) {
		        	
		        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        	if(myActivity.getCurrentFocus()!=null){
		        		imm.hideSoftInputFromWindow(myActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        	}
		        	
		        if(showingWateTypes){
		        	wasteTypeSelected = String.valueOf(spWasteTypes.getSelectedItem());
		        }
 	 
		        }
 	 
		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		        	wasteTypeSelected = "";
		        }
 	    });
    }
   
   /**
    * tv works as a placeholder over the spinner. Tapping it hides it, attaches the adapter on
    * first use, marks the list as shown and opens the dropdown with performClick.
    */
   public void addListenerOnHintSpinner() {
	   
	   tv.setOnClickListener(new OnClickListener() {
			
		   @Override
		   public void onClick(View arg0) {
			   arg0.setVisibility(View.INVISIBLE);
			   
			   // With an empty list there is nothing to show, so the spinner, its title and its
			   // icon are hidden.
			   if(wasteTypesList.size()>0){
				   
				   
			   MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter(myActivity, R.layout.spinnercustomtextview, wasteTypesList);
			   // Must call this or else the popup will be empty.
			   spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			   // Now it'll display all your options after the user clicks the spinner.
			   spWasteTypes.setAdapter(spinnerAdapter);
			   
			   showingWateTypes = true;
			   spWasteTypes.setClickable(true);
			   spWasteTypes.performClick();
			   }else{
			       spWasteTypes.setVisibility(View.INVISIBLE);
			       TextView tvTitleSp = (TextView) findViewById(R.id.textView1);
				   tvTitleSp.setVisibility(View.INVISIBLE);
				   ImageView iv5 = (ImageView) findViewById(R.id.imageView5);
				   iv5.setVisibility(View.INVISIBLE);
			   }
			   spWasteTypes.setClickable(true);
				
			}
		});
	   
   }
    
	/**
	 * Validates in a fixed order, stopping at the first failure with a toast: empty email gives
	 * FORM_MSG, a malformed email gives FORM_EMAIL_MSG, and a missing waste type gives
	 * WASTE_TYPE_NOT_SELECTED. Only when all checks pass are params built, and the upload runs
	 * only if checkCon reports a connection.
	 */
	public void addListenerOnTakePictureButton() {
		
		but_takepicture = (Button) findViewById(R.id.buttonSend);
		
		but_takepicture.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View arg0) {
					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view =     getCurrentFocus();
                    if (view != null) {  
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
					
					//Check if email is filled
					EditText message = (EditText) findViewById(R.id.editText1);
					EditText phone = (EditText) findViewById(R.id.editText4);
					EditText email = (EditText) findViewById(R.id.editText5);
					
					String senderMessage = message.getText().toString();
					String senderPhone = phone.getText().toString();
					String senderEmail = email.getText().toString();
					boolean emailCorrect = false;
					// The check only requires an "@" and a "." somewhere in the text. For example,
					// "a@b" fails for lack of a dot, while "x.y@z" passes.
					if((!senderEmail.contains("@"))||(!senderEmail.contains("."))){
						emailCorrect = false;
					}else{
						emailCorrect = true;
					}
					
					// The empty case is tested first so an empty field gets FORM_MSG. An empty
					// field would also fail the "@" test, which would give FORM_EMAIL_MSG instead.
					if((senderEmail.equalsIgnoreCase(""))){
						LayoutInflater inflater = myActivity.getLayoutInflater();
				  		View layout2 = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
				  		TextView tvTitle = (TextView) layout2.findViewById(R.id.title_message);
				  		tvTitle.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));
				  	
				  			TextView text = (TextView) layout2.findViewById(R.id.text_message);
				  			text.setText(Translate.getTranslation((Activity) ctx, "FORM_MSG"));
				    	   
				    	   Toast toast2 = new Toast(PhoneReportGarbageForm.this);
				    	   toast2.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(ctx,50));
				    	   toast2.setDuration(Toast.LENGTH_LONG);
				    	   AfvalParser.setLayoutFont(gc.fontNormal, tvTitle,text);
				    	   toast2.setView(layout2);
				    	   toast2.show();
						
					}else if (emailCorrect == false) {
						LayoutInflater inflater = getLayoutInflater();
				  		View layout2 = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
				  		TextView tvTitle = (TextView) layout2.findViewById(R.id.title_message);
				  		tvTitle.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));
				  	
				  			TextView text = (TextView) layout2.findViewById(R.id.text_message);
				  			text.setText(Translate.getTranslation((Activity) ctx, "FORM_EMAIL_MSG"));
				    	   
				    	   Toast toast2 = new Toast(PhoneReportGarbageForm.this);
				    	   toast2.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(ctx,50));
				    	   toast2.setDuration(Toast.LENGTH_LONG);
				    	   AfvalParser.setLayoutFont(gc.fontNormal, tvTitle,text);
				    	   toast2.setView(layout2);
				    	   toast2.show();
					} else if((wasteTypesList.size()>0)&&((wasteTypeSelected == null)||(wasteTypeSelected == ""))){
						LayoutInflater inflater = getLayoutInflater();
				  		View layout2 = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
				  		TextView tvTitle = (TextView) layout2.findViewById(R.id.title_message);
				  		tvTitle.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));
				  	
				  			TextView text = (TextView) layout2.findViewById(R.id.text_message);
				  			text.setText(Translate.getTranslation((Activity) ctx, "WASTE_TYPE_NOT_SELECTED"));
				    	  
				    	   Toast toast2 = new Toast(PhoneReportGarbageForm.this);
				    	   toast2.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(ctx,50));
				    	   toast2.setDuration(Toast.LENGTH_LONG);
				    	   AfvalParser.setLayoutFont(gc.fontNormal, tvTitle,text);
				    	   toast2.setView(layout2);
				    	   toast2.show();
				    	   
						
					}else{
						// The address comes from the shared jo profile, not from the form, so
						// every report is tied to the stored address.
						String zipCodeProdile = jo.getData().getInfo().getPostcode();
						String streetNumberProdile = jo.getData().getInfo().getHuisnummer();
						String streetLetterProdile = jo.getData().getInfo().getLetter();
						String streetNameProdile= jo.getData().getInfo().getStreet();
						String wasteTypeLocation;
						
						// If the spinner was never opened, the waste type is sent as an empty
						// string.
						if((showingWateTypes)&&((wasteTypeSelected!=null)||(wasteTypeSelected!=""))){
							wasteTypeLocation = wasteTypeSelected;
						}else{
							wasteTypeLocation = "";
						}
						
						String filenames;
						// A photo is signalled by a non-empty path. With postcode "1234AB" the
						// filenames value becomes "pict_1234AB"; without a photo it is empty.
						if(!"".equals(capturedImageFilePath)){
							filenames = "pict_"+zipCodeProdile;
						}else{
							filenames = "";
						}
								
						SERVER_URL_TIPS = Translate.getTranslation((Activity) ctx, "globalnew")+"&method=uploadPicture";
						params = new HashMap<String, String>();
					    params.put("postcode",  zipCodeProdile);
					    // Spaces in the street name become "+". For example, "Lange Nieuwstraat"
					    // is sent as "Lange+Nieuwstraat".
					    params.put("street", streetNameProdile.replace(" ","+"));
					    params.put("huisnummer", streetNumberProdile);
					    params.put("toevoeging", streetLetterProdile);
					    params.put("phoneuser", senderPhone);
					    params.put("emailuser", senderEmail);
					    params.put("textMessage", senderMessage);
					    params.put("wasteType", wasteTypeLocation);
					    params.put("langs", langSelected);
					    params.put("filenames", filenames);
					    // Sent as "latitude,longitude", for example "52.1,5.3", or "0.0,0.0" when
					    // no fix has arrived.
					    params.put("LongLat", latitude+","+longitude);
						
						//check connection type and availability
						if(checkCon()){
					    	// The dialog is not cancelable, so it blocks another tap on send until
					    	// onPostExecute dismisses it.
					    	pd = new ProgressDialog(myActivity);
							pd.setMessage(Translate.getTranslation((Activity) ctx, "SENDINGIMAGE"));
							pd.setIndeterminate(true);
							pd.setCancelable(false);
							pd.show();
						    // Started only after params and SERVER_URL_TIPS are assigned above,
						    // because the background thread reads both fields.
						    new SendFilesTask().execute();
					    }else{
					    	// No connection: nothing is sent, the form stays filled and a toast
					    	// explains why.
					    	LayoutInflater inflater = getLayoutInflater();
					  		View layout2 = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
					  		TextView tvTitle = (TextView) layout2.findViewById(R.id.title_message);
					  		tvTitle.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));
					  	
					  			TextView text = (TextView) layout2.findViewById(R.id.text_message);
					  			text.setText(Translate.getTranslation((Activity) ctx, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));
					    	   
					    	   Toast toast2 = new Toast(PhoneReportGarbageForm.this);
					    	   toast2.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(getBaseContext(),50));
					    	   toast2.setDuration(Toast.LENGTH_LONG);
					    	   AfvalParser.setLayoutFont(gc.fontNormal, tvTitle,text);
					    	   toast2.setView(layout2);
					    	   toast2.show();
					    }
					}
				}
			
			
				
			});
		
  	}
	
	 /**
	  * Takes the window token from the Activity's decor view. For any other context it uses the
	  * token of a newly created, unattached View.
	  */
	 public static void hideSoftInput(Context ctx){
	    	InputMethodManager im = (InputMethodManager) (ctx.getSystemService(Context.INPUT_METHOD_SERVICE));
	    	im.hideSoftInputFromWindow(((ctx instanceof Activity) ? ((Activity) ctx).getWindow().getDecorView() : new View(ctx)).getWindowToken(), 0);
	    }
	
	/**
	 * Uploads the collected params and photo, then moves on to the confirmation screen.
	 * doInBackground catches every exception, so onPostExecute runs after every attempt; after a
	 * failed upload the form stays for another try.
	 */
	public class SendFilesTask extends AsyncTask<Void, Void, Void> {
	    /**
	     * Written in doInBackground and read in onPostExecute. AsyncTask makes background-thread
	     * writes visible to onPostExecute.
	     */
	    private boolean uploadFailed = false;

	    @Override
	    protected  void onPostExecute(Void result) {
	    	// Dismissed before the failure check so the dialog goes away after both a failed and a
	    	// successful upload.
	    	pd.dismiss();
	    	if (uploadFailed) {
	    		return;
	    	}
	    	Intent i = new Intent(myActivity,PhoneReportGarbageMessage.class);
        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	// Tells the confirmation screen whether a photo was included, based on the same
        	// empty-path rule used for filenames.
        	if (capturedImageFilePath.equalsIgnoreCase("")) {
        		i.putExtra("withPhoto",false);
        	} else {
        		i.putExtra("withPhoto",true);
        	}

    		myActivity.startActivity(i);
    		myActivity.finish();
	    	runAnimation();
	    	// Stops GPS updates once the form has been left after a successful send.
	    	if(locManager!=null)
	    	 locManager.removeUpdates(locListener);
	      return;
	    }

	    @Override
	    protected Void doInBackground(Void... args) {
	        	try {
	        		// Any exception is caught here, so the task always returns normally. The toast
	        		// is posted to the UI thread because this runs on a background thread.
	        		HttpSpul.postImageNew(SERVER_URL_TIPS, params, capturedImageFilePath);
	        	} catch (Exception e) {
	        		uploadFailed = true;
	        		// Toasts must be shown on the UI thread
	        		runOnUiThread(new Runnable() {
	        			@Override
	        			public void run() {
	        		LayoutInflater inflater = getLayoutInflater();
		      		View layout2 = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
		      		TextView tvTitle = (TextView) layout2.findViewById(R.id.title_message);
		      		tvTitle.setText(Translate.getTranslation((Activity) ctx, "REPORT_GARBAGE_TITLE"));
		      	
		      			TextView text = (TextView) layout2.findViewById(R.id.text_message);
		      			text.setText(Translate.getTranslation((Activity) ctx, "ERROR_INTERNET_UNABLE_REPORT_GARBAGE"));
		        	   
		        	   Toast toast2 = new Toast(PhoneReportGarbageForm.this);
		        	   toast2.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(ctx,50));
		        	   toast2.setDuration(Toast.LENGTH_LONG);
		        	   AfvalParser.setLayoutFont(gc.fontNormal, tvTitle,text);
		        	   toast2.setView(layout2);
		        	   toast2.show();
	        			}
	        		});
	        	}
	        	return null;
	    }  
	}
	
	/**
	 * onStop sets the flag to true, and onRestart and onDestroy set it back to false. If the
	 * process dies while stopped, the flag stays true and the next onCreate redirects to
	 * DeviceSelector. commit writes synchronously.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	@Override
	public void onDestroy() {
	    super.onDestroy();
    	settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid",false);
		Log.d("killedbyAndroid","DESTROY F");
		editor.commit();
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	@Override
	public void onStop() {
		super.onStop();
		// GPS updates stop whenever the activity is stopped. onRestart does not request them
		// again, so a fix still pending at that point never arrives.
		if(locManager!=null)
			locManager.removeUpdates(locListener);
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid",true);
		Log.d("killedbyAndroid","STOP T");
		editor.commit();	
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("DefaultLocale")
	@Override
	public void onRestart() {
		super.onRestart();
		
		settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("killedbyAndroid",false);
		Log.d("killedbyAndroid","RESTART F");
		editor.commit();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	/**
	 * Called right after startActivity/finish so that no_anim replaces both the enter and exit
	 * transition.
	 */
	private void runAnimation() {
	    overridePendingTransition(R.anim.no_anim, R.anim.no_anim); 
	}
        
	/**
	 * Applies the shared GlobalClass drawables, colours and translated texts to the layout.
	 */
	private void screenCustomization() {
		LinearLayout table = (LinearLayout) findViewById(R.id.linearLayout1);
		table.setBackgroundDrawable(gc.background);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		rl.setBackgroundDrawable(gc.header);
		//gestione tasti a seconda della loro funzione
	    StateListDrawable drawableSets = new StateListDrawable();
		// StateListDrawable uses the first matching state, so the pressed and focused states must
		// come before WILD_CARD. Added earlier, WILD_CARD would match every state.
		drawableSets.addState(new int[] { android.R.attr.state_pressed }, gc.setOn);
        drawableSets.addState(new int[] { android.R.attr.state_focused }, gc.setOn);
        drawableSets.addState(StateSet.WILD_CARD, gc.setOff);
        ImageButton sets = (ImageButton) findViewById(R.id.imageButtonSet);
        sets.setBackgroundDrawable(drawableSets);
        
        StateListDrawable drawableBacks = new StateListDrawable();
		drawableBacks.addState(new int[] { android.R.attr.state_pressed }, gc.backOn);
        drawableBacks.addState(new int[] { android.R.attr.state_focused }, gc.backOn);
        drawableBacks.addState(StateSet.WILD_CARD, gc.backOff);
        ImageButton back = (ImageButton) findViewById(R.id.imageButton1);
        back.setBackgroundDrawable(drawableBacks);
		
		String bar="000000";
        new Customizations(bar,jo.getData().getOptions().getCustomization().getData().getColorfont().getColorText(),null);
		
		Button but = (Button) findViewById(R.id.buttonSend);
		but.setBackgroundDrawable(gc.drawableButtonSendTip);
		but.setTextColor(gc.customColors.getColorList());
		but.setText(Translate.getTranslation(PhoneReportGarbageForm.this, "SEND"));
		
		ImageView logo = (ImageView) findViewById(R.id.afvalwijzerLogo);
		logo.setBackgroundDrawable(gc.barLogo);
		
		// Hint for textView1, the same view as tv, which opens the waste type list when tapped.
		TextView spwtr = (TextView) findViewById(R.id.textView1);
		spwtr.setHint(Translate.getTranslation(PhoneReportGarbageForm.this, "SELECT_WASTE_TYPE"));
		
		EditText message = (EditText) findViewById(R.id.editText1);
		
		message.setHint(Translate.getTranslation(PhoneReportGarbageForm.this, "REPORT_GARBAGE_EMAIL_FORM"));
		EditText phone = (EditText) findViewById(R.id.editText4);
		
		phone.setHint(Translate.getTranslation(PhoneReportGarbageForm.this, "PHONENUMBER"));
		EditText email = (EditText) findViewById(R.id.editText5);
		
		email.setHint(Translate.getTranslation(PhoneReportGarbageForm.this, "EMAIL_TIPS"));
		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.phonemain, menu);
        // The first inflated item gets the icon from GlobalClass, and both titles are translated
        // at runtime.
        menu.getItem(0).setIcon(gc.abSettings);
        
        menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(PhoneReportGarbageForm.this, "FAQ_WEB"));
        menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(PhoneReportGarbageForm.this, "B_SETTINGS_POPUP"));
        
        return true;
    }
    
    /**
     * The drawer toggle gets the event first, so taps on the home icon open or close the drawer.
     * The faq and settings items replace this activity.
     */
    @Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	      // Pass the event to ActionBarDrawerToggle, if it returns
	      // true, then it has handled the app icon touch event
	      if (mDrawerToggle.onOptionsItemSelected(item)) {
	         return true;
	      }
	      
	      // Handle other action bar items...
	        switch (item.getItemId()) {

	        case R.id.action_faq:
	        	Log.i("ActionBar", "faq");
	  		    Intent intent = new Intent(this, PhoneTabAfvalwijzer.class);
	      		startActivity(intent);
	  			finish();
	  			runAnimation();
	            return true;
	            
	        case R.id.menu_settings:
	        		Log.i("ActionBar", "Settings!");
	        		Intent i = new Intent(myActivity,PhoneNotificaties.class);
	        		myActivity.startActivity(i);
	        		myActivity.finish();
	        		runAnimation();
		            return true;

	        default:
	            return super.onOptionsItemSelected(item);
	        }
	   
	   }

    
    // ListView Item Click Listener
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Position 0 is the header row with street and postcode, so taps on it do nothing.
              if (position!=0){
            	  selectItem(position); 
              }
            }
    }
    
    /**
     * Counting starts at 1 because drawer row 0 is the header. For example, position 3 selects
     * menuItems.get(2). If position exceeds the list, menuName stays "" and ViewNames.valueOf
     * throws IllegalArgumentException.
     */
    private void selectItem(int position) {
		Integer counter =1;
		String menuName = "";
		for(String itemNew:menuItems){
			if(counter == position){
				menuName = itemNew;
				break;
			}
			counter++;
		}
		// Each navigation case opens its target with CLEAR_TOP, finishes this form and suppresses
		// the transition.
		switch(ViewNames.valueOf(menuName)){
			case WASTE:
				
		    	Intent intent = null;

		    	intent = new Intent(myActivity,PhoneTabUwAfval.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	myActivity.startActivity(intent);
		    	myActivity.finish();
		    	runAnimation();
			break;
	    	
			case maandoverzicht:
		    	
	    		intent = new Intent(myActivity,PhoneMaandoverzicht.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		myActivity.startActivity(intent);
	    		myActivity.finish();
	    		runAnimation();
	    		break;
			
			case diftar:
	    		
				
				intent = new Intent(myActivity,PhoneDiftar.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	myActivity.startActivity(intent);
		    	myActivity.finish();
		    	runAnimation();
		    	break;
				
			case balances:
											
				intent = new Intent(this,PhoneBalances.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myActivity.startActivity(intent);
				myActivity.finish();
				runAnimation();
			    break;
		    	
			case stookwijzer:
		    	
		    	intent = new Intent(this,PhoneStookwijzer.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        myActivity.finish();
		        runAnimation();
		    	break;
		    	
			case stookalert:
				
				intent = new Intent(this,PhoneStookalert.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        myActivity.finish();
		        runAnimation();
		    	break;
			
			case afvalabc:
	    		
		        intent = new Intent(this,AfvalAbcView.class);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            myActivity.startActivity(intent);
	            myActivity.finish();
	            runAnimation();
	    		break;
			
			case afvalshop:
	    	
				intent = new Intent(this,PhoneAfvalShop.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        myActivity.startActivity(intent);
		        myActivity.finish();
		        runAnimation();
		    	break;
		    	
			case lastmessages:
			
				intent = new Intent(this,PhoneLastMessages.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        myActivity.startActivity(intent);
		        myActivity.finish();
		        runAnimation();
		    	break;
				
			case scheidingsinfo:
			
				intent = new Intent(myActivity,PhoneScheidingsinfo.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		myActivity.startActivity(intent);
	    		myActivity.finish();
	    		runAnimation();
		    	break;

		    case uwgemeente:
		        
	    		intent = new Intent(myActivity,PhoneUwGemeente.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		myActivity.startActivity(intent);
	    		myActivity.finish();
	    		runAnimation();
	    		break;
	    		
			case mededelingen:
				
	    		intent = new Intent(myActivity,PhoneMededelingen.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		myActivity.startActivity(intent);
	    		myActivity.finish();
	    		runAnimation();
		    	break;
		    	
			case tips:
				intent = new Intent(myActivity,PhoneTabTips.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		myActivity.startActivity(intent);
	    		myActivity.finish();
	    		runAnimation();
		    	break;		
		    	
			 case takepicture:
				 
				 intent = new Intent(myActivity,PhoneTakePicture.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	 myActivity.startActivity(intent);
		    	 myActivity.finish();
		    	 runAnimation();
			 	break;
			 	
			 case locations:
					
				 intent = new Intent(myActivity,PhoneLocations.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	 myActivity.startActivity(intent);
		    	 myActivity.finish();
		    	 runAnimation();
			 	break;
			 	
		    case meerweten:
		    	
 	    		intent = new Intent(this,PhoneTabMeerweten.class);
 	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	    		myActivity.startActivity(intent);
 	    		myActivity.finish();
 	    		runAnimation();
 	    		break;
 	    		
			case settings:
				
				intent = new Intent(myActivity,PhoneNotificaties.class);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		myActivity.startActivity(intent);
	    		myActivity.finish();
	    		runAnimation();
			    break;
			
			case logout:
			    	
				// Logout is delegated to HttpSpul with the municipality name from jo. This
				// activity is not finished here.
				new HttpSpul(Translate.getTranslation(PhoneReportGarbageForm.this, "globalnew")).performLogout(this, jo.getData().getInfo().getGemeenteName());
				break;

			
			case close: {
				finish();
		        // finish alone would only close this screen. System.exit(0) ends the whole
		        // process.
		        System.exit(0);
		        break;
				
			}
			
		}
		
		// Runs after every case, including those that already finished the activity: it marks the
		// chosen row and closes the drawer.
		mDrawerList.setItemChecked(position, true);

		// Close drawer
		mDrawerLayout.closeDrawer(mDrawerList);
		
	}
    
    /**
     * Constant names must match the strings in "menuNames" exactly, case included; for example
     * "WASTE" is upper case while the others are lower case.
     */
    private enum ViewNames{
    	WASTE,
    	maandoverzicht,
    	scheidingsinfo,
    	afvalabc,
    	lastmessages,
    	afvalshop,
    	uwgemeente,
    	mededelingen,
    	tips,
    	diftar,
    	balances,
    	stookwijzer,
    	stookalert,
    	takepicture,
    	locations,
    	meerweten,
    	settings,
    	logout,
    	close;
    }
	   
    @Override
	   public void setTitle(CharSequence title) {
		      // Stores the title and pushes it to the support action bar. onCreate calls this with
		      // gc.ActionBarTitle.
		      mTitle = title;
		      getSupportActionBar().setTitle(mTitle);
		   
		}
    
    /**
     * Maps a menu name to the translation key of its drawer label, for example "takepicture" to
     * "REPORT_GARBAGE_TITLE". A name without a matching constant throws in valueOf before any case
     * is reached.
     */
    public String toLangKey(String menuName){

	    	switch (ViewNames.valueOf(menuName)){
				
			case WASTE:
				return ("HOME");
	    	
			case maandoverzicht:
		    	return ("MONTHLY_VIEW");
			
			case diftar:
				return ("DIFTAR");
				
			case balances:									
				return ("BALANCES");
		    	
			case stookwijzer:
				return ("STOOKWIJZER");
				
			case stookalert:
				return ("STOOKALERT");
				
			case afvalabc:
		    	return ("AFVAL_ABC");
			
			case afvalshop:
		    	return ("AFVALSHOP_TITLE");
				
			case lastmessages:
				return ("PUSH_TITLE");
				
			case scheidingsinfo:
		    	return ("INFORMATION_TITLE");

		    case uwgemeente:
	    		return ("COMMUNITY");
	    		
			case mededelingen:
		    	return ("NEWS");
		    	
			case tips:
		    	return ("TIPS_HOME");
		    	
			 case takepicture:
			 	return ("REPORT_GARBAGE_TITLE");
			 	
			 case locations:
			 	return ("GPS_LOCATION");
			 	
		    case meerweten:
	    		return ("QUESTIONS");
	    		
			case settings:
			    return ("SETTINGS");
			    
			case logout:
				return ("CHANGE_POSTCODE");
	
			case close: {
				return ("CLOSE");
				
			}
	    	}
	    	return "";
    }
    
    @Override
	   protected void onPostCreate(Bundle savedInstanceState) {
	      // Syncing here, after onCreate, makes the toggle icon match whether the drawer is open.
	      super.onPostCreate(savedInstanceState);
	      // Sync the toggle state after onRestoreInstanceState has occurred.
	      mDrawerToggle.syncState();
	   }

	   @Override
	   public void onConfigurationChanged(Configuration newConfig) {
	      // The toggle's icon and state are forwarded the new configuration, since
	      // onConfigurationChanged bypasses recreating the activity.
	      super.onConfigurationChanged(newConfig);
	      // Pass any configuration change to the drawer toggles
	      mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLocationChanged(android.location.Location loc) {
		
		// Only the first fix is kept: the coordinates are stored, a GPS_FIXED toast is shown and
		// the listener is removed below.
		latitude= loc.getLatitude();
		longitude= loc.getLongitude();
		
		LayoutInflater inflater = getLayoutInflater();
		View layout1 = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
		TextView tvTitle = (TextView) layout1.findViewById(R.id.title_message);
		tvTitle.setText(Translate.getTranslation(PhoneReportGarbageForm.this, "REPORT_GARBAGE_TITLE"));
		TextView text = (TextView) layout1.findViewById(R.id.text_message);
		text.setText(Translate.getTranslation(PhoneReportGarbageForm.this, "GPS_FIXED"));
		 Toast toast = new Toast(PhoneReportGarbageForm.this);
		 toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(ctx,50));
    	 toast.setDuration(Toast.LENGTH_LONG);
    	 AfvalParser.setLayoutFont(gc.fontNormal, tvTitle, text);
    	 toast.setView(layout1);
    	 toast.show();
    	 if(locManager!=null)
    		 locManager.removeUpdates(locListener);
 	}

	@Override
	public void onProviderDisabled(String provider) {
		// Reports GPS_DISABLED when the user switches GPS off. The coordinates keep their last
		// values.
		LayoutInflater inflater = getLayoutInflater();
  		View layout2 = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
  		TextView tvTitle = (TextView) layout2.findViewById(R.id.title_message);
  		tvTitle.setText(Translate.getTranslation(PhoneReportGarbageForm.this, "REPORT_GARBAGE_TITLE"));
  		TextView text = (TextView) layout2.findViewById(R.id.text_message);
		text.setText(Translate.getTranslation(PhoneReportGarbageForm.this, "GPS_DISABLED"));
		 Toast toast2 = new Toast(PhoneReportGarbageForm.this);
		 toast2.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(ctx,50));
  	     toast2.setDuration(Toast.LENGTH_LONG);
  	     AfvalParser.setLayoutFont(gc.fontNormal, tvTitle,text);
  	     toast2.setView(layout2);
  	     toast2.show();
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Applies the normal font at 18 to both the closed spinner and its dropdown rows. Dropdown
	 * rows also get 10 dp padding on the left, top and bottom.
	 */
	private class MySpinnerAdapter extends ArrayAdapter<String> {

	    public MySpinnerAdapter(Context context, int textViewResourceId, String[] objects) {
	        super(context, textViewResourceId, objects);

	        
	    }

	    public MySpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> wasteTypesList) {
	        super(context, textViewResourceId, wasteTypesList);

	    
	    }

	    // Affects default (closed) state of the spinner
	    @Override
	    public TextView getView(int position, View convertView, ViewGroup parent) {
	        TextView view = (TextView) super.getView(position, convertView, parent);
	        AfvalParser.setLayoutFont(gc.fontNormal,view);
	        view.setTextSize(18);
	        
	        return view;
	    }

	    // Affects opened state of the spinner
	    @Override
	    public TextView getDropDownView(int position, View convertView, ViewGroup parent) {
	        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
	        AfvalParser.setLayoutFont(gc.fontNormal,view);
	        view.setTextSize(18);
	        view.setPadding(AfvalParser.intToDip(ctx, 10),AfvalParser.intToDip(ctx, 10),0,AfvalParser.intToDip(ctx, 10));
	        return view;
	    }

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		langSelected = settings.getString("langs","");
		
		// The flag left true by onStop shows the process was not restarted through onRestart. The
		// flag is cleared, the user is sent to DeviceSelector, and none of the fields below are
		// set up.
		if(settings.getBoolean("killedbyAndroid",false)){
			
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("killedbyAndroid",false);
			editor.commit();
			
			Intent intent = new Intent(this, DeviceSelector.class);
		    startActivity(intent);
		    finish();
		    
		    
			
		}else{
			Log.d("killedbyAndroid","CREATE F");
			
			// Everything after this depends on the inflated layout, on gc and on jo, so the order
			// of the steps below matters.
			setContentView(LayoutInflater.from(this).inflate(R.layout.phonetab1_reportgarbage_form, null));
			
			gc = ((GlobalClass) getApplication());
			jo = gc.jo;
			
			AfvalParser.setStatusBarColor(myActivity, gc);
			
			dataList = new ArrayList<DrawerItem>();
			// Initializing Title
	        mTitle = mDrawerTitle = getTitle();
	        
	        // Getting reference to DrawerLayout
	        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	 
	        // Getting reference to ListView
	        mDrawerList = (ListView) findViewById(R.id.left_drawer);
	        
	        String menuGson = settings.getString("menuList", "");
	        Gson g = new GsonBuilder().create();
	        String menuNamesString = settings.getString("menuNames", "");
	        // Gson parses the stored JSON into a raw ArrayList of menu name strings, and the
	        // drawer rows are built from it in the same order.
	        menuItems = g.fromJson(menuNamesString,ArrayList.class);
	        
	        
	        // The header row goes first, which shifts every menu entry one position down in the
	        // drawer.
	        dataList.add(new DrawerItem(settings.getString("streetDrawer", ""),settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
	        Integer counter =1;
	        int currentView = 0;
	        // Records the drawer position of the "takepicture" entry so CustomDrawerAdapter can
	        // highlight it. For example, [WASTE, tips, takepicture] gives currentView 3.
	        for(String item:menuItems) {
	        	if(item.equals("takepicture")){
	        		dataList.add(new DrawerItem(Translate.getTranslation(PhoneReportGarbageForm.this, toLangKey(item)), R.drawable.menu_select));
	        		currentView = counter;
	        	mDrawerList.setItemChecked(counter, true);
	        	}else{
	        	dataList.add(new DrawerItem(Translate.getTranslation(PhoneReportGarbageForm.this, toLangKey(item)), R.drawable.menu_select));
	        	}
	        	counter ++;
	        }
	        
	        
	         
	        // Enabling Home button
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	 
	        // Enabling Up navigation
	        
	        getSupportActionBar().setHomeButtonEnabled(true);
	        
	        // Showing the title
	        getSupportActionBar().setDisplayShowTitleEnabled(true);
	        
	        // Setting the adapter to the listView
	        adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList,currentView);
	        
	        mDrawerList.setAdapter(adapter);
	        
	        // Setting the list's click listener
	        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());	
	        
	        
	        // ActionBarDrawerToggle ties together the the proper interactions
	        // between the sliding drawer and the action bar app icon
	        mDrawerToggle = new ActionBarDrawerToggle(
	                this,                  /* host Activity */
	                mDrawerLayout,         /* DrawerLayout object */
	                R.string.drawer_open,  /* "open drawer" description for accessibility */
	                R.string.drawer_close  /* "close drawer" description for accessibility */ ) {
	            public void onDrawerClosed(View view) {

	            	
	                // creates call to onPrepareOptionsmenu()
	                supportInvalidateOptionsMenu();  
	            }

	            // Opening the drawer hides the keyboard so it does not cover the drawer list.
	            public void onDrawerOpened(View drawerView) {
	            	if(myActivity.getCurrentFocus()!=null){
		                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                imm.hideSoftInputFromWindow(myActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            	}
	                // creates call to onPrepareOptionsmenu()
	                supportInvalidateOptionsMenu();  
	            }
	        };    
	 
	        // Setting toggle for how we want to interect it
	        mDrawerLayout.setDrawerListener(mDrawerToggle);
	        
	        
	        // Runs after gc and jo are assigned because it reads drawables from gc and the text
	        // colour from jo.
	        screenCustomization();

	        setTitle(gc.ActionBarTitle);
	        
	        // Color.parseColor throws IllegalArgumentException when customizationColor is not a
	        // parseable colour string.
	        findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
	        
	        // The photo path is read and then cleared at once, so the next opening of the form
	        // without a new photo sends none.
	        capturedImageFilePath = settings.getString("imageURI", "");
	        
	        SharedPreferences.Editor editor = settings.edit();
    		editor.putString("imageURI","");
    		editor.commit();
    		
    		// ctx is set here, before the GPS toasts below use it and before any click can reach
    		// checkCon.
    		ctx=this;
    		
    		EditText message = (EditText) findViewById(R.id.editText1);
    		EditText phone = (EditText) findViewById(R.id.editText4);
    		EditText email = (EditText) findViewById(R.id.editText5);
    		
    		tv = (TextView) findViewById(R.id.textView1);
    		
    		Button but = (Button) findViewById(R.id.buttonSend);
    		
    		AfvalParser.setLayoutFontEditText(gc.fontNormal, message, phone, email);
    		AfvalParser.setLayoutFontButton(gc.fontBold, but);
    		but.setTextSize(14);
    		
    		LinearLayout main = (LinearLayout) findViewById(R.id.linearLayout0);
    		
    		// Tapping the background hides the keyboard.
    		main.setOnClickListener(new View.OnClickListener() {
    	        public void onClick(View v) {
    	        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    	 	        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    	         }
    	    });
    		
    		spWasteTypes = (Spinner)findViewById(R.id.spinnerWasteType);
    		
    		wasteTypesList = jo.getData().getOptions().getReportGarbageList().getData();
    		
    		// With no waste types, the spinner UI is hidden and no listeners are attached. Send
    		// then skips the waste-type check because it requires a non-empty list.
    		if(wasteTypesList.size()==0){
    			spWasteTypes.setVisibility(View.INVISIBLE);
   			   	tv.setVisibility(View.INVISIBLE);
   			   	ImageView iv5 = (ImageView) findViewById(R.id.imageView5);
   			   	iv5.setVisibility(View.INVISIBLE);
    		}else{
    			addlistenerOnWasteTypesSpinner();
    			addListenerOnHintSpinner();
    		}
	        
			addListenerOnTakePictureButton();
			
			locListener = this;
		    locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);   
		    boolean enabled = false;
		    // enabled only checks that the device has a GPS provider, not that the user has
		    // switched it on.
		    if(locManager != null)
		    	enabled =   locManager.getProvider(LocationManager.GPS_PROVIDER) != null;    
		    if(enabled){
		    	
		    	LayoutInflater inflater = this.getLayoutInflater();
	    		View layout2 = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
	    		TextView tvTitle = (TextView) layout2.findViewById(R.id.title_message);
	    		tvTitle.setText(Translate.getTranslation(PhoneReportGarbageForm.this, "REPORT_GARBAGE_TITLE"));
	    		TextView text = (TextView) layout2.findViewById(R.id.text_message);
				text.setText(Translate.getTranslation(PhoneReportGarbageForm.this, "GPS_PROGRESS"));
				 Toast gpsmessage = new Toast(PhoneReportGarbageForm.this);
				 gpsmessage.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(ctx,50));
		    	 gpsmessage.setDuration(Toast.LENGTH_LONG);
		    	 AfvalParser.setLayoutFont(gc.fontNormal, tvTitle,text);
		    	 gpsmessage.setView(layout2);
		    	 gpsmessage.show();
		    	 
		    	// minTime 0 and minDistance 0 ask for every update, but onLocationChanged
		    	// unregisters after the first fix.
		    	locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
		    }else{
		    	LayoutInflater inflater = getLayoutInflater();
		  		View layout2 = inflater.inflate(R.layout.message,(ViewGroup) findViewById(R.id.toast_layout));
		  		TextView tvTitle = (TextView) layout2.findViewById(R.id.title_message);
		  		tvTitle.setText(Translate.getTranslation(PhoneReportGarbageForm.this, "GPS_LOCATION"));
		  		TextView text = (TextView) layout2.findViewById(R.id.text_message);
				text.setText(Translate.getTranslation(this, "GPS_DISABLED"));
				 Toast gpsmessage = new Toast(this);
				 gpsmessage.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, AfvalParser.intToDip(this,50));
		    	 gpsmessage.setDuration(Toast.LENGTH_LONG);
		    	 AfvalParser.setLayoutFont(gc.fontNormal, tvTitle,text);
		    	 gpsmessage.setView(layout2);
		    	 gpsmessage.show();
		    }
		}
	}

}
