/*
 * Shows waste-container locations on a Google Map, with a list of waste types whose rows switch
 * each type's markers on or off. onCreate reads the parsed data held in GlobalClass (gc.jo), turns
 * its postcode containers into Container objects and asks AfvalParser for the matching types. It
 * then builds two icon lists, dim and full, both in the same order as that type list, so one index
 * means the same type in the lists, the adapters and the marker groups. When Play Services and
 * OpenGL are both available, the map is set up asynchronously, OpeningTask fills the shared
 * gc.markersMap groups, and ContainersTask redraws the map after each row click. A single GPS fix
 * and the "httpcontent" preferences supply the start point for the route that a container balloon
 * opens.
 */
package nl.selvira.afvalwijzer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The activity registers itself as the GPS LocationListener, so the onLocation and onProvider
 * callbacks below come from the LocationManager request made in onCreate.
 */
public class MapViewActivity extends AppCompatActivity implements LocationListener {

	/**
	 * Assigned only inside onMapReady, so it stays null until the asynchronous map callback has
	 * run.
	 */
	private GoogleMap mv;
	private List markers;
	private SharedPreferences settings;
	private ImageButton but_close, but_Logo;

	/**
	 * Holds the group most recently switched off by ContainersTask.
	 */
	MarkersGroup mkToHide;
	/**
	 * Groups whose markers are redrawn after each toggle; it is created in onMapReady and kept in
	 * step with previousType.
	 */
	private List<MarkersGroup> showingMarkers;
	/**
	 * type is the lowercase icon name of the last clicked row, position is that row's index among
	 * the visible children, and top is the container total shown in the progress text.
	 */
	String type;
	int position, top;

	ArrayList<Container> containers;
	SimpleItemizedOverlay itemizedOverlay;
	JsonObject jo;
	ListView list, hideList;
	private LocationsTabAdapter adapter;
	ImageButton ib;
	private Button but_takepicture;
	private Button but_tips;
	private Button but_uwAfval;
	private Button but_notificaties;
	private Button but_gemeente;
	private Button but_over;
	/**
	 * icons are drawn at alpha 70 for the list rows; iconsMap is drawn at alpha 255 for map
	 * markers and the hidden list; both are index-aligned with typesList.
	 */
	ArrayList<BitmapDrawable> icons, iconsMap;
	int hiddenElements = 0;
	String prevActivity;
	/**
	 * Set to true only when this instance created gc.markersMap, which tells OpeningTask that the
	 * groups still need their markers.
	 */
	boolean creatingOverlays = false;
	private Activity ctx = this;
	private ArrayList<ScheidingsinfoEntry> typesList = new ArrayList<ScheidingsinfoEntry>();
	GlobalClass gc;
	private double latitude;
	/**
	 * Absolute adapter index of the last clicked row, set on the UI thread before ContainersTask
	 * runs.
	 */
	int posClicked = 0;
	private LocationManager locManager;
	private LocationListener locListener;
	private double longitude;
	private Boolean mapsAvailable = false;
	/**
	 * Lowercase icon names of the types now shown; contains() on it decides whether a click shows
	 * or hides a group.
	 */
	ArrayList<String> previousType = new ArrayList<String>();
	Gson gson = new Gson();

	/**
	 * Both helpers apply the same fadein/fadeout pair; the call has to follow startActivity or
	 * finish to affect that transition.
	 */
	private void runFadeOutAnimation() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	private void runFadeInAnimation() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu item id 0 removes itemizedOverlay from the markers list; every selection is
		// reported as handled.
		if (item.getItemId() == 0) {
			markers.remove(itemizedOverlay);
		}
		return true;
	}

	public void onBackPressed() {

		SharedPreferences.Editor editor;
		editor = settings.edit();
		// commit() writes synchronously, so fromBack is stored before TabMain is started.
		editor.putBoolean("fromBack", true);
		editor.commit();
		startActivity(new Intent(this, TabMain.class));
		this.finish();
		runFadeOutAnimation();
	}

	public void addListenerOnCloseButton() {
		but_close = (ImageButton) findViewById(R.id.imageClose);
		but_close.setOnClickListener(new OnClickListener() {

			public void onClick(View _view) {
				try {
					// prevActivity comes from the "activity" intent extra and is resolved as a
					// class in this package by simple name; a missing extra or an unknown name
					// throws and falls through to TabMain.
					Class<?> c = Class.forName("nl.selvira.afvalwijzer." + prevActivity);
					startActivity(new Intent(MapViewActivity.this, c));
					MapViewActivity.this.finish();
					runFadeOutAnimation();
				} catch (Exception e) {
					startActivity(new Intent(MapViewActivity.this, TabMain.class));
					MapViewActivity.this.finish();
					runFadeOutAnimation();
				}
			}
		});
	}

	public void fixPositioning() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Compound assignment with the float density truncates back to int; at 1080 px and density
		// 2.625 this gives 411 dp.
		width /= dm.density;
		// Half the difference to a 1280-wide design; for 411 dp that is (1280 - 411) / 2 = 434,
		// and after scaling by 2.625 each absolute view moves 1139 px left.
		width = (1280 - width) / 2;
		width *= dm.density;

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.imageLagenda);
		LayoutParams params = (LayoutParams) rl.getLayoutParams();

		params.x -= width;
		// Every repositioned view is also raised by 10 dip, converted through
		// AfvalParser.intToDip.
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		rl.setLayoutParams(params);

		ImageButton iB = (ImageButton) findViewById(R.id.imageClose);
		params = (LayoutParams) iB.getLayoutParams();
		params.x -= width;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iB.setLayoutParams(params);

		ImageView iV = (ImageView) findViewById(R.id.imageView4);
		params = (LayoutParams) iV.getLayoutParams();
		params.x -= width;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		iV.setLayoutParams(params);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapviewBig);
		params = (LayoutParams) mapFragment.getView().getLayoutParams();
		params.x -= width;
		params.y -= AfvalParser.intToDip(getApplicationContext(), 10);
		mapFragment.getView().setLayoutParams(params);

		int s = screenHeight();
		final int xbak = AfvalParser.intToDip(getApplicationContext(), 736);
		// A positive diff means the screen is shorter than the 736-dip layout height; with 1280 px
		// of screen and 1472 px for xbak, diff is 192.
		int diff = xbak - s;

		iV = (ImageView) findViewById(R.id.imageBack);
		params = (LayoutParams) iV.getLayoutParams();
		int h = (int) Math.ceil(dm.heightPixels);
		// The backdrop fills the display width and the full height minus 83 px, and uses
		// gc.background, which must already be set.
		h -= 83;
		int w = (int) Math.ceil(dm.widthPixels);
		params.height = h;
		params.width = w;
		iV.setBackgroundDrawable(gc.background);
		iV.setLayoutParams(params);

		// Only on short screens are the map, the legend and imageView4 shortened by diff
		// (imageView4 by 3 px more), so that they fit.
		if (diff > 0) {

			rl = (RelativeLayout) findViewById(R.id.imageLagenda);
			iV = (ImageView) findViewById(R.id.imageView4);

			params = (LayoutParams) mapFragment.getView().getLayoutParams();
			params.height -= diff;
			mapFragment.getView().setLayoutParams(params);

			params = (LayoutParams) rl.getLayoutParams();
			params.height -= diff;
			rl.setLayoutParams(params);

			params = (LayoutParams) iV.getLayoutParams();
			params.height = params.height - (diff + 3);
			iV.setLayoutParams(params);
		}
	}

	/**
	 * Each entry's icon is looked up as "<lowercase name>_60": first as a PNG under iconsPath,
	 * then under iconsPathDefault, then as a bundled drawable. The result keeps the order of
	 * _array, which keeps icon indexes aligned with typesList. _big picks full alpha 255;
	 * otherwise 70 is used, the dim state of a row that is off.
	 */
	public ArrayList<BitmapDrawable> generateIconsArray(ArrayList<ScheidingsinfoEntry> _array, boolean _big) {

		ArrayList<BitmapDrawable> array = new ArrayList<BitmapDrawable>();

		for (ScheidingsinfoEntry e : _array) {
			String icon = e.getIconName();
			int resource = getResources().getIdentifier(icon.toLowerCase() + "_60", "drawable", "nl.selvira.afvalwijzer");
			Bitmap b = BitmapFactory.decodeFile(iconsPath + icon.toLowerCase() + "_60.png");
			Bitmap sre = BitmapFactory.decodeFile(iconsPathDefault + icon.toLowerCase() + "_60.png");
			BitmapDrawable bmp;
			if (b != null) {
				bmp = new BitmapDrawable(b);
			} else {
				if (sre != null) {
					bmp = new BitmapDrawable(sre);
				} else {
					bmp = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), resource));
				}
			}
			if (_big) {
				bmp.setAlpha(255);
			} else {
				bmp.setAlpha(70);
			}

			array.add(bmp);
		}
		return array;
	}

	/**
	 * Directory prefixes from preferences; file names are appended with no separator added. They
	 * must be read before generateIconsArray runs.
	 */
	private String iconsPath, iconsPathDefault;

	/**
	 * Turns each postcode container entry into a Container holding its waste type, a display label
	 * and a LatLng; input order is kept.
	 */
	public ArrayList<Container> ContainersList() {
		ArrayList<Container> array = new ArrayList<Container>();
		List<PostcodeContainersEntry> containers = jo.getData().getPostcodeContainers().getData();
		for (PostcodeContainersEntry e : containers) {
			try {
				// A missing or non-numeric coordinate throws here, so the whole entry is skipped
				// and only logged.
				Double latitude = Double.parseDouble(e.getLatitude());
				Double longitude = Double.parseDouble(e.getLongitude());
				String city = "";
				try {
					// Capitalises the first letter of the city; a null or empty city throws and
					// leaves city as "".
					city = e.getCity().substring(0, 1).toUpperCase() + e.getCity().substring(1);
				} catch (Exception ex) {
				}
				// The label has the form "address - POSTCODE City", for example "Main 1 - 1234AB
				// Town"; BalloonAdapter later splits it on " - " into two lines.
				array.add(new Container(e.getWasteType(), e.getAddress() + " - " + e.getPostcode().toUpperCase() + " " + city, new LatLng(latitude, longitude)));
			} catch (Exception ex) {
				//No encuentra lat lng en la base de datos por lo que no se puede mapear
				Log.d("ERROR", "ERROR in latitude/longitude container. Not set in database");
			}
		}
		return array;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// locManager is null when onCreate took the redirect branch, so the check avoids removing
		// updates that were never requested.
		if (locManager != null) {
			locManager.removeUpdates(locListener);
		}
		SharedPreferences.Editor editor;
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		editor = settings.edit();
		// Together with onStop and onRestart, killedbyAndroid is true only while this activity is
		// stopped; a later onCreate that still sees true treats the previous instance as ended
		// without onRestart or onDestroy.
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		SharedPreferences.Editor editor;
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putBoolean("killedbyAndroid", true);
		editor.commit();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		SharedPreferences.Editor editor;
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putBoolean("killedbyAndroid", false);
		editor.commit();
	}

	HttpSpul spul;
	AfvalParser parser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		spul = new HttpSpul(Translate.getTranslation(this, "globalnew"));

		SharedPreferences.Editor editor;
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

		// When the flag is set, it is cleared and the user is sent to DeviceSelector; nothing else
		// in onCreate runs in that case.
		if(settings.getBoolean("killedbyAndroid", false)) {
			editor = settings.edit();
			editor.putBoolean("killedbyAndroid", false);
			editor.commit();
			startActivity(new Intent(this, DeviceSelector.class));
			this.finish();
		} else {
			gc = (GlobalClass) this.getApplication();
			prevActivity = this.getIntent().getStringExtra("activity");
			pd = new ProgressDialog(this);
			pd.setMessage(Translate.getTranslation(this, "LOADING"));
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			setContentView(R.layout.mapview_screen);
			runFadeInAnimation();

			// Everything below depends on gc.jo having been filled before this activity starts.
			jo = gc.jo;

			editor = settings.edit();
			// The address coordinates are stored as the first route start point; a GPS fix in
			// onLocationChanged overwrites them.
			editor.putString("lastLat", String.valueOf(jo.getData().getInfo().getLatitude()));
			editor.putString("lastLong", String.valueOf(jo.getData().getInfo().getLongitude()));
			editor.commit();

			// Read before generateIconsArray, which concatenates these prefixes with file names.
			iconsPath = settings.getString("iconspath", "");
			iconsPathDefault = settings.getString("iconspathdefault", "");

			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			setTitle(gc.ActionBarTitle);

			findViewById(R.id.underline).setBackgroundColor(Color.parseColor(gc.customizationColor));
			// Runs after setContentView, because it looks the views up by id and needs their
			// AbsoluteLayout parameters.
			fixPositioning();
			addListenerOnCloseButton();

			parser = new AfvalParser();
			parser.initializeParser(this, jo, false);
			// containers must be built before typesList, because the parser derives the types from
			// them; the icon lists and both adapters then share typesList's order.
			containers = ContainersList();

			typesList = parser.getScheidingsinfoContainers(containers);

			icons = generateIconsArray(typesList, false);
			iconsMap = generateIconsArray(typesList, true);
			hideList = (ListView) findViewById(R.id.listViewHidden);
			// Gets the same typesList object as LocationsTabAdapter, so the two lists show the
			// same types in the same order.
			IconsAdapter listAdapter = new IconsAdapter(this, R.layout.cell_phone_marker_row, typesList);
			hideList.setAdapter(listAdapter);

			adapter = new LocationsTabAdapter(this, R.layout.cell_tab_locations_row, typesList);
			list = (ListView) findViewById(R.id.listView2);
			list.setAlwaysDrawnWithCacheEnabled(false);
			list.setAdapter(adapter);

			list.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// While a finger is down the parent may not intercept, so the list
							// scrolls by itself inside a scrolling parent; the event is then
							// passed to the list and marked as handled.
							v.getParent().requestDisallowInterceptTouchEvent(true);
							break;
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
					v.onTouchEvent(event);
					return true;
				}
			});
			// Without both Play Services and OpenGL no map, marker groups, row clicks or
			// OpeningTask are set up; only the lists and GPS handling remain.
			if (gc.playServices && gc.openGLOk) {
				mapsAvailable = true;
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.mapviewBig);
				mapFragment = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.mapviewBig);
				// The callback runs later on the main thread; until then mv and showingMarkers are
				// null.
				mapFragment.getMapAsync(new OnMapReadyCallback() {
					@Override
					public void onMapReady(GoogleMap map) {
						mv = map;
						showingMarkers = new ArrayList<MarkersGroup>();
						mv.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						mv.getUiSettings().setZoomControlsEnabled(false);
						Location loc = new Location("Afvalwijzer");
						// An empty latitude or longitude string becomes "0", so the camera falls
						// back to 0,0 instead of failing to parse.
						loc.setLatitude(Double
								.valueOf((!jo.getData().getInfo().getLatitude().equalsIgnoreCase("") ?
										jo.getData().getInfo().getLatitude() : "0")));
						loc.setLongitude(Double
								.valueOf((!jo.getData().getInfo().getLongitude().equalsIgnoreCase("") ?
										jo.getData().getInfo().getLongitude() : "0")));
						// Zoom level 12 around the address.
						mv.animateCamera(CameraUpdateFactory
								.newLatLngZoom(new LatLng(loc.getLatitude(), loc
										.getLongitude()), 12));
						BitmapDescriptor bmp = BitmapDescriptorFactory
								.fromResource(R.drawable.house_icon100);

						String straat = jo.getData().getInfo().getStraat();
						String postcode = jo.getData().getInfo().getPostcode();
						String plaats = jo.getData().getInfo().getPlaats();
						// The title starts with "Postcode", which the balloon adapter and the
						// click listener use to tell the address marker from container markers.
						defaultMarker = new MarkerOptions()
								.position(
										new LatLng(loc.getLatitude(), loc
												.getLongitude()))
								.icon(bmp)
								.title("Postcode: " + postcode.toUpperCase())
								.snippet(plaats + " - " + straat);
						mv.addMarker(defaultMarker);
						mv.setInfoWindowAdapter(new BalloonAdapter());
						mv.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
							@Override
							public void onInfoWindowClick(Marker marker) {
								{
									// Only container balloons open a route; the address marker's
									// balloon does nothing.
									if (!marker.getTitle().startsWith("Postcode")) {

										SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
										Double lat = Double.valueOf(settings.getString("lastLat", "0"));
										Double lon = Double.valueOf(settings.getString("lastLong", "0"));
										// If either stored coordinate is 0, the start point falls
										// back to the postcodeLat and postcodeLon preferences.
										if (lat == 0 || lon == 0) {
											lat = Double.valueOf(settings.getString("postcodeLat", "0"));
											lon = Double.valueOf(settings.getString("postcodeLon", "0"));
										}
										// Builds a maps directions URL with saddr as the start
										// point and daddr as the marker position, and hands it to
										// whatever app handles ACTION_VIEW.
										Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
												Uri.parse("http://maps.google.com/maps?saddr=" + lat + "," + lon + "&daddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude));
										startActivity(intent);
									}
								}
							}
						});
					}
				});
				// gc.markersMap lives on the application object, so it is built only once and
				// survives re-creation of this activity; keys are lowercase icon names, and group
				// i gets iconsMap[i] because both follow typesList.
				if (gc.markersMap == null) {
					creatingOverlays = true;
					gc.markersMap = new HashMap<String, MarkersGroup>();
					int i = 0;
					for (ScheidingsinfoEntry e : typesList) {
						MarkersGroup g = new MarkersGroup(
								BitmapDescriptorFactory.fromBitmap(iconsMap.get(i).getBitmap()));
						gc.markersMap.put(e.getIconName().toLowerCase(), g);
						i++;
					}
				}
			} else {
				mapsAvailable = false;
			}

			if (mapsAvailable) {
				list.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> _av, View _v, int _index, long arg3) {
						// The clicked index is stored before ContainersTask starts, because the
						// task reads posClicked and not its parameters.
						posClicked = _index;
						pd.show();
						new ContainersTask().execute();
					}

				});
			}

			//Location listener
			locListener = this;
			locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			// A null provider means the device has no GPS; the else branch then shows the
			// GPS_DISABLED toast.
			LocationProvider provider = locManager.getProvider(LocationManager.GPS_PROVIDER);
			if (provider != null) {

				// Without location permission only the GPS updates are skipped, the map still loads
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED || ActivityCompat
						.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
						.PERMISSION_GRANTED) {
					// A 0 ms and 0 m interval asks for every update, but onLocationChanged
					// unsubscribes after the first fix.
					locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener);
				}
			} else {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

				TextView tvTitle = (TextView) layout.findViewById(R.id.title_message);
				tvTitle.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

				TextView text = (TextView) layout.findViewById(R.id.text_message);
				text.setText(Translate.getTranslation(this, "GPS_DISABLED"));
				Toast toast = new Toast(this);
				toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}

			if (mapsAvailable) {
				// The dialog stays up until OpeningTask.onPostExecute dismisses it.
				pd.show();
				new OpeningTask().execute();
			}
		}
	}

	/**
	 * Returns the display height in pixels, or 726 if reading the metrics throws anything;
	 * Math.ceil leaves the int value unchanged.
	 */
	public int screenHeight() {
		try {
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			double y = Math.ceil(displayMetrics.heightPixels);
			return (int) y;

		} catch (Throwable throwable) {
			return 726;
		}
	}

	/**
	 * Only the first fix is used: it is announced by a toast, the updates are removed and the
	 * position is saved as lastLat and lastLong, which the balloon click parses as the route
	 * start.
	 */
	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

		TextView tvTitle = (TextView) layout.findViewById(R.id.title_message);
		tvTitle.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

		TextView text = (TextView) layout.findViewById(R.id.text_message);
		text.setText(Translate.getTranslation(this, "GPS_FIXED"));
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

		locManager.removeUpdates(locListener);
		SharedPreferences.Editor editor;
		settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putString("lastLat", String.valueOf(latitude));
		editor.putString("lastLong", String.valueOf(longitude));
		editor.commit();
	}

	@Override
	public void onProviderDisabled(String s) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.message, (ViewGroup) findViewById(R.id.toast_layout));

		TextView tvTitle = (TextView) layout.findViewById(R.id.title_message);
		tvTitle.setText(Translate.getTranslation(this, "REPORT_GARBAGE_TITLE"));

		TextView text = (TextView) layout.findViewById(R.id.text_message);
		text.setText(Translate.getTranslation(this, "GPS_DISABLED"));
		Toast toast = new Toast(this);
		// Unlike the other GPS toasts, this one sits 50 dip below the top.
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, AfvalParser.intToDip(ctx, 50));
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void onProviderEnabled(String s) {

	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {
	}

	/**
	 * The address marker is kept so that ContainersTask can add it again after mv.clear().
	 */
	MarkerOptions defaultMarker;

	/**
	 * Backs hideList; rows reuse the recycled view when one is given and always show the
	 * full-alpha iconsMap entry for their index.
	 */
	public class IconsAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

		private ArrayList<ScheidingsinfoEntry> items;
		private Activity ctx;

		public IconsAdapter(Activity _a, int textViewResourceId, ArrayList<ScheidingsinfoEntry> objects) {
			super(_a, textViewResourceId, objects);
			items = objects;
			ctx = _a;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ScheidingsinfoEntry getItem(int _index) {
			return items.get(_index);
		}

		@Override
		public View getView(int _index, View _v, ViewGroup parent) {

			View v = _v;
			Log.i("getVIEW", "Posici\ufffdn " + _index + " : " + getItem(_index).getIconName());
			if (v == null) {
				Log.i("getVIEW", "Vista NULA para posici\ufffdn " + _index);
				LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflates cell_tab_locations_row itself, whatever layout id was passed to the
				// constructor.
				v = vi.inflate(R.layout.cell_tab_locations_row, null);
			}
			ImageView image = (ImageView) v.findViewById(R.id.imageView1);
			image.setBackgroundDrawable(iconsMap.get(_index));
			return v;
		}

	}

	/**
	 * Backs the clickable type list; each row shows the icons entry for its index, whose alpha
	 * ContainersTask changes to mark a type as on or off.
	 */
	public class LocationsTabAdapter extends ArrayAdapter<ScheidingsinfoEntry> {

		private ArrayList<ScheidingsinfoEntry> items;
		private Activity ctx;

		public LocationsTabAdapter(Activity _a, int textViewResourceId, ArrayList<ScheidingsinfoEntry> objects) {
			super(_a, textViewResourceId, objects);
			items = objects;
			ctx = _a;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ScheidingsinfoEntry getItem(int _index) {
			return items.get(_index);
		}

		@Override
		public View getView(int _index, View _v, ViewGroup parent) {
			// A fresh row is inflated every time instead of reusing _v
			Log.i("getVIEW", "Posici\ufffdn " + _index + " : " + getItem(_index).getIconName());
			Log.i("getVIEW", "Vista NULA para posici\ufffdn " + _index);
			LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.cell_tab_locations_row, null);
			ImageView image = (ImageView) v.findViewById(R.id.imageView1);
			// The same drawable object is set on each new row, so alpha set on it earlier is still
			// visible after notifyDataSetChanged.
			image.setBackgroundDrawable(icons.get(_index));
			return v;
		}
	}

	/**
	 * Fills the marker groups once per application; the markers are only stored in the groups and
	 * appear on the map when a type is switched on.
	 */
	public class OpeningTask extends AsyncTask<Void, Void, Void> {

		protected void onPostExecute(Void _void) {
			pd.setMessage(Translate.getTranslation(ctx, "LOADING"));
			pd.dismiss();
		}

		;

		/**
		 * Does nothing unless this instance created gc.markersMap.
		 */
		protected Void doInBackground(Void... _void) {
			if (creatingOverlays) {
				try {
					count = 0;
					top = containers.size();
					for (Container c : containers) {
						// Posts the progress text for every container; the Runnable reads count
						// when it runs, so it can show a later number than the one in this pass.
						runOnUiThread(changeMessage);
						count++;
						// Titles have the form "<translated name>---<waste type>"; BalloonAdapter
						// splits on "---" and uses the second part to find the icon.
						String titleText = Translate.getTranslation(ctx, c.getWasteType().toUpperCase() + "_S");
						MarkersGroup mk = gc.markersMap.get(c.getWasteType().toLowerCase());
						mk.addMarker(new MarkerOptions()
								.position(c.getMapPoint())
								.icon(mk.getIcon())
								.title(titleText + "---" + c.getWasteType().toLowerCase())
								.snippet(c.getAddress()));
					}
				} catch (Exception e) {
				}
			}

			return null;
		}
	}

	/**
	 * Switches the clicked type's group on or off in the background, then redraws all shown groups
	 * and updates the row's icon alpha on the UI thread.
	 */
	public class ContainersTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void aVoid) {
			// getChildAt counts only visible rows, so the visible-relative position is used; with
			// the first visible row at 3 and a click on 5, child 2 is read.
			LinearLayout l = (LinearLayout) list.getChildAt(position);
			ImageView check = (ImageView) l.findViewById(R.id.imageView1);

			// The map is rebuilt from scratch: cleared, the address marker added again, then every
			// marker of each group in showingMarkers.
			mv.clear();
			mv.addMarker(defaultMarker);
			for (int i = 0; i < showingMarkers.size(); i++) {
				for (int j = 0; j < showingMarkers.get(i).size(); j++) {
					mv.addMarker(showingMarkers.get(i).getMarker(j));
				}
			}
			// A type that is now in previousType has just been switched on and gets full alpha;
			// otherwise the row background, which is the shared icons drawable, is dimmed back to
			// 70.
			if (previousType.contains(type)) {
				icons.get(posClicked).setAlpha(255);
				check.getBackground().setAlpha(255);
			} else {
				check.getBackground().setAlpha(70);
			}
			((LocationsTabAdapter) list.getAdapter()).notifyDataSetChanged();
			pd.dismiss();
		}

		@Override
		protected Void doInBackground(Void... void1) {
			hiddenElements = list.getFirstVisiblePosition();
			// Stores the click's offset from the first visible row for onPostExecute.
			position = posClicked - hiddenElements;
			type = typesList.get(posClicked).getIconName().toLowerCase();
			if (previousType.size() == 0) {
				showingMarkers.add(gc.markersMap.get(type));
				previousType.add(type);
			} else if (previousType.contains(type)) {
				MarkersGroup toRemove = gc.markersMap.get(type);
				mkToHide = toRemove;
				showingMarkers.remove(toRemove);
				previousType.remove(type);
			} else {
				showingMarkers.add(gc.markersMap.get(type));
				previousType.add(type);
			}
			return null;
		}
	}

	ProgressDialog pd;
	int count;
	/**
	 * Shows progress such as "<LOADING text> 3/40" from count and top, which OpeningTask updates.
	 */
	private Runnable changeMessage = new Runnable() {
		@Override
		public void run() {
			pd.setMessage(Translate.getTranslation(ctx, "LOADING") + " " + count + "/" + top);
		}
	};

	private Runnable changeAlpha255 = new Runnable() {
		@Override
		public void run() {
			icons.get(posClicked).setAlpha(255);
		}
	};



	/**
	 * getInfoWindow returns a whole custom balloon, so getInfoContents returning null is never
	 * used for the frame.
	 */
	public class BalloonAdapter implements GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {

			View v = getLayoutInflater().inflate(R.layout.balloon_overlay, null);
			LinearLayout inner = (LinearLayout) v.findViewById(R.id.balloon_inner_layout);
			LinearLayout textLayout = (LinearLayout) inner.findViewById(R.id.ballon_text_layout);
			TextView title = (TextView) textLayout.findViewById(R.id.balloon_item_title);
			TextView subtitle = (TextView) textLayout.findViewById(R.id.balloon_item_subtitle);
			TextView snippet = (TextView) textLayout.findViewById(R.id.balloon_item_snippet);
			ImageView icon = (ImageView) inner.findViewById(R.id.balloon_icon);
			ImageView arrow = (ImageView) inner.findViewById(R.id.balloon_route);
			SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

			// The icon paths are read from preferences again on each balloon and stored back into
			// the activity's fields.
			iconsPath = settings.getString("iconspath", "");
			iconsPathDefault = settings.getString("iconspathdefault", "");
			Log.d("ITEM", marker.getTitle());

			if (marker.getTitle() != null) {
				// The address title "Postcode: …" contains no "---", so it gives one part and only
				// the Postcode branch reads the array; container titles give the translated name
				// and the waste type.
				String[] array = marker.getTitle().split("---");
				title.setVisibility(View.VISIBLE);
				title.setText(array[0]);
				int resource;
				if (marker.getTitle().startsWith("Postcode")) {
					resource = getResources().getIdentifier("house_icon100_2x", "drawable",
							"nl.selvira.afvalwijzer");
					arrow.setVisibility(View.GONE);
					icon.setImageResource(resource);
				} else {
					// Container icons use the same order as generateIconsArray: the file under
					// iconsPath, then the one under iconsPathDefault, then the bundled drawable.
					resource = getResources().getIdentifier(array[1] + "_60", "drawable", "nl.selvira.afvalwijzer");
					Bitmap b = BitmapFactory.decodeFile(iconsPath + array[1] + "_60.png");
					Bitmap sre = BitmapFactory.decodeFile(iconsPathDefault + array[1] + "_60.png");
					if (b != null) {
						icon.setImageBitmap(b);
					} else if (sre != null) {
						icon.setImageBitmap(sre);
					} else {
						icon.setImageResource(resource);
					}
				}
				icon.setVisibility(View.VISIBLE);
			} else {
				title.setText("");
				title.setVisibility(View.GONE);
			}
			if (marker.getSnippet() != null) {
				Log.d("debug", "SNIPPET");
				ArrayList<String> array = new ArrayList<String>();
				array.addAll(Arrays.asList(marker.getSnippet().split(" - ")));
				Log.d("debug", "SIZE : " + array.size() + "---" + marker.getSnippet());
				// Both marker kinds produce "a - b" snippets: the address marker uses place and
				// street, containers use address and postcode/city. A snippet that splits into
				// anything other than two parts hides both lines.
				if (array.size() == 2) {
					subtitle.setVisibility(View.VISIBLE);
					snippet.setVisibility(View.VISIBLE);
					subtitle.setText(array.get(0));
					snippet.setText(array.get(1));
				} else {
					subtitle.setText("");
					subtitle.setVisibility(View.GONE);
					snippet.setText("");
					snippet.setVisibility(View.GONE);
				}
			} else {
				subtitle.setText("");
				subtitle.setVisibility(View.GONE);
				snippet.setText("");
				snippet.setVisibility(View.GONE);
			}
			return v;
		}
	}

}
