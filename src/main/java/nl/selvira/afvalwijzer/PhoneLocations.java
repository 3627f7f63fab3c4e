/*
 * Opening this screen needs gc.jo; without it the app goes to DeviceSelector instead. onCreate
 * takes the waste type from gc.afvalname, builds the drawer from the stored address and menu
 * codes, and asks the map fragment for its map. onMapReady then places the house marker and the
 * matching container markers. Drawer rows, the options menu and Back open other screens by
 * startActivity followed by finish, with no animation. While the screen is resumed,
 * gc.alertContext points at it.
 */
package nl.selvira.afvalwijzer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class PhoneLocations shows the address and the containers near it (postcodeContainers) on a map,
 * with the drawer of the other phone screens. Back returns to PhoneTabUwAfval.
 */
public class PhoneLocations extends AppCompatActivity implements OnMapReadyCallback {

	/** The drawer's menu codes (as PhoneMain stores them in menuNames) and their screens; "close" ends the app. */
	static final String[] CODES = { "WASTE", "mededelingen", "lastmessages", "maandoverzicht", "uwgemeente", "afvalabc",
			"diftar", "balances", "stookwijzer", "stookalert", "scheidingsinfo", "afvalshop", "takepicture", "tips",
			"locations", "meerweten", "settings" };
	/**
	 * SCREENS runs parallel to CODES, so the screen at index i belongs to the code at index i; for
	 * example "afvalabc" at index 5 opens AfvalAbcView. Both arrays must change together.
	 */
	static final Class<?>[] SCREENS = { PhoneTabUwAfval.class, PhoneMededelingen.class, PhoneLastMessages.class,
			PhoneMaandoverzicht.class, PhoneUwGemeente.class, AfvalAbcView.class, PhoneDiftar.class, PhoneBalances.class,
			PhoneStookwijzer.class, PhoneStookalert.class, PhoneScheidingsinfo.class, PhoneAfvalShop.class,
			PhoneTakePicture.class, PhoneTabTips.class, PhoneLocations.class, PhoneTabMeerweten.class, PhoneNotificaties.class };

	public Handler mHandler = new Handler();
	GlobalClass gc;
	NavigationDrawerSetup drawer;
	/** The waste type that PhoneScheidingsinfo hands on in gc.afvalname; null (from the drawer) shows all. */
	String afvalname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gc = (GlobalClass) getApplication();
		// The return skips the rest of onCreate and leaves drawer null, which is why onPostCreate
		// checks drawer before using it.
		if (gc.jo == null) {
			startActivity(new Intent(this, DeviceSelector.class));
			finish();
			return;
		}
		afvalname = gc.afvalname;
		// Clearing the shared value means a later opening from the drawer finds null and shows
		// every container, not the last chosen type.
		gc.afvalname = null;
		setContentView(R.layout.phonetab_locations);
		List<DrawerItem> items = new ArrayList<DrawerItem>();
		SharedPreferences settings = getSharedPreferences("httpcontent", MODE_PRIVATE);
		// The address header is drawer row 0, so menu code k sits at row k + 1; this is why
		// selectItem reads codes.get(position - 1).
		items.add(new DrawerItem(settings.getString("streetDrawer", ""), settings.getString("postcodeDrawer", ""), R.drawable.menu_select));
		PhoneTabAfvalwijzer labels = new PhoneTabAfvalwijzer();
		// With no stored menuNames, the "[]" default gives an empty list and the drawer shows only
		// the header.
		final List<String> codes = new Gson().fromJson(settings.getString("menuNames", "[]"), ArrayList.class);
		// The row for "locations" gets the dot icon, marking the screen now shown.
		for (String name : codes)
			items.add(new DrawerItem(Translate.getTranslation(this, labels.toLangKey(name)),
					name.equals("locations") ? R.drawable.menu_select_dot : R.drawable.menu_select));
		drawer = new NavigationDrawerSetup((DrawerLayout) findViewById(R.id.drawer_layout),
				(ListView) findViewById(R.id.left_drawer), getSupportActionBar(), this, items) {
			@Override
			public void selectItem(int position) {
				// Each row opens its screen, as in the other phone screens.
				int i = Arrays.asList(CODES).indexOf(codes.get(position - 1));
				// A code missing from CODES gives -1 and ends the app. Picking this screen's own
				// code opens nothing, and the drawer just closes.
				if (i < 0) {
					finish();
					System.exit(0);
				} else if (SCREENS[i] != PhoneLocations.class) {
					startActivity(new Intent(PhoneLocations.this, SCREENS[i]).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
					overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
				}
				// This runs on every branch, including after finish().
				mDrawerLayout.closeDrawer(mDrawerList);
			}
		};
		drawer.configureDrawer();
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		setTitle(gc.ActionBarTitle);
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		Info info = gc.jo.getData().getInfo();
		try {
			// A missing or non-numeric coordinate throws from parseDouble, and the catch below
			// absorbs it; zoom level 15 centres the camera on the house.
			LatLng home = new LatLng(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
			map.addMarker(new MarkerOptions().position(home).title(info.getStraat() + " " + info.getHuisnummer())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.house_icon100)));
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(home, 15));
		} catch (Exception e) {
			// an address without coordinates shows only the containers
		}
		PostcodeContainers containers = gc.jo.getData().getPostcodeContainers();
		// Without a container block, the map keeps only the house marker.
		if (containers == null || containers.getData() == null)
			return;
		// The type match ignores case, so "GFT" and "gft" both pass. The marker title is looked up
		// as the upper-cased type plus "_S", e.g. "papier" gives "PAPIER_S".
		for (PostcodeContainersEntry c : containers.getData())
			if (afvalname == null || afvalname.equalsIgnoreCase(c.getWasteType()))
				map.addMarker(new MarkerOptions().title(Translate.getTranslation(this, c.getWasteType().toUpperCase() + "_S"))
						.snippet(c.getAddress() + ", " + c.getCity())
						.position(new LatLng(Double.parseDouble(c.getLatitude()), Double.parseDouble(c.getLongitude()))));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (drawer != null)
			drawer.mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawer.mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.phonemain, menu);
		// Item 0 of the inflated menu takes the settings icon kept in gc.
		menu.getItem(0).setIcon(gc.abSettings);
		menu.findItem(R.id.action_faq).setTitle(Translate.getTranslation(this, "FAQ_WEB"));
		menu.findItem(R.id.menu_settings).setTitle(Translate.getTranslation(this, "B_SETTINGS_POPUP"));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance, so the home button opens or closes the drawer.
		if (drawer.mDrawerToggle.onOptionsItemSelected(item))
			return true;
		if (item.getItemId() != R.id.menu_settings && item.getItemId() != R.id.action_faq)
			return super.onOptionsItemSelected(item);
		// Settings opens PhoneNotificaties, and FAQ opens PhoneTabAfvalwijzer.
		startActivity(new Intent(this, item.getItemId() == R.id.menu_settings ? PhoneNotificaties.class : PhoneTabAfvalwijzer.class));
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// gc.alertContext points at this screen only between onResume and onPause.
		gc.alertContext = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		gc.alertContext = null;
	}

	@Override
	public void onBackPressed() {
		// Back always lands on PhoneTabUwAfval, cleared to the top, rather than on whatever screen
		// came before.
		Intent intent = new Intent(this, PhoneTabUwAfval.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
	}
}
