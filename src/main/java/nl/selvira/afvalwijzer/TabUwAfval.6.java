package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.maps.SupportMapFragment;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Screen with the month buttons, year toggle, notification switch and the layouts that
 * fixPositioning centers for the actual screen width.
 */
public class TabUwAfval extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

	private Button but_january, but_february,  but_march, but_april;
	private Button but_may, but_june, but_july, but_august;
	private Button but_september, but_october, but_november,
			but_december;

	private ToggleButton tbYear;
	private ToggleButton tbNotifications;
	private int pressedMonth;
	private GlobalClass gc;
	private Context ctx;
	ArrayList<StateListDrawable> MonthsArray;
	Boolean showOverlay;
	String thisYear;
	/**
	 * Lets the anonymous listeners reach the activity, because inside them "this" is the listener.
	 */
	Activity thisActivity = this;

	public void addListenerOnToggleButtonYear() {
		tbYear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// pressedMonth is zero-based (0 = January), hence the +1. Re-clicking the selected
				// month button lets its handler re-run with the new year toggle state. Values
				// outside 0 to 11 do nothing.
				switch (pressedMonth + 1) {
				case 1:
					but_january.performClick();
					break;
				case 2:
					but_february.performClick();
					break;
				case 3:
					but_march.performClick();
					break;
				case 4:
					but_april.performClick();
					break;
				case 5:
					but_may.performClick();
					break;
				case 6:
					but_june.performClick();
					break;
				case 7:
					but_july.performClick();
					break;
				case 8:
					but_august.performClick();
					break;
				case 9:
					but_september.performClick();
					break;
				case 10:
					but_october.performClick();
					break;
				case 11:
					but_november.performClick();
					break;
				case 12:
					but_december.performClick();
					break;
				}

			}
		});
	}

	public void addListenerOnToggleNotificationsButton() {

		tbNotifications = (ToggleButton) findViewById(R.id.toggleButtonDiftarNotificatie);
		SharedPreferences prefs = getSharedPreferences("httpcontent",
				Context.MODE_PRIVATE);
		// A missing key yields "", so the toggle starts unchecked. Only "on" in any letter case
		// counts as enabled.
		String notification = prefs.getString("diftar_notifi", "");
		boolean switchState = notification.equalsIgnoreCase("on");
		tbNotifications.setChecked(switchState);

		tbNotifications.setOnClickListener(new View.OnClickListener() {
			// A ToggleButton has already flipped its checked state when onClick runs, so
			// isChecked() is the state the user asked for. Each failure branch flips it back so
			// the switch keeps showing the previous state.
			public void onClick(View v) {
				Log.d("TB", "inside listener");
				if(!(NotificationManagerCompat.from(thisActivity).areNotificationsEnabled())){
					if(tbNotifications.isChecked()){
						tbNotifications.setChecked(false);
					}else{
						tbNotifications.setChecked(true);
					}
					// Notifications are disabled for the app: undo the toggle and inform the user
					showToast(Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TITLE"),Translate.getTranslation(ctx, "ERROR_NOTIFICATIONS_NO_ENABLED_TEXT"));
				}else {

					// Turning notifications on sends the request (flag 1) at once. Turning them
					// off first asks for confirmation, and only the confirm button sends the
					// request (flag 0).
					if (checkInternetConnection()) {
                        if(checkWebserviceConnectivity()) {
                            if (tbNotifications.isChecked()) {
                                DiftarToggleNotifications asyncTask = new DiftarToggleNotifications(1);
                                asyncTask.afvaldata = GlobalClass.afvaldata;
                                asyncTask.execute();

                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                                // The dialog cannot be dismissed by back or an outside tap, so one
                                // of the two buttons always runs and the toggle is never left
                                // unchecked without a request being sent.
                                builder.setCancelable(false)
                                        .setTitle(thisActivity.getApplicationContext().getString(R.string.ALERT))
                                        .setMessage(thisActivity.getApplicationContext().getString(R.string.NOTIF_OFF_WARNING_MSG))
                                        .setNegativeButton(thisActivity.getApplicationContext().getString(R.string.B_CANCEL),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        // Cancel re-checks the toggle because the click had
                                                        // already unchecked it.
                                                        tbNotifications.setChecked(true);
                                                    }
                                                })
                                        .setPositiveButton(thisActivity.getApplicationContext().getString(R.string.B_CONFIRM),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        DiftarToggleNotifications asyncTask = new DiftarToggleNotifications(0);
                                                        asyncTask.afvaldata = GlobalClass.afvaldata;
                                                        asyncTask.execute();
                                                    }
                                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }else{
                            // The webservice is unreachable, so the toggle is reverted as above.
                            if(tbNotifications.isChecked()){
                                tbNotifications.setChecked(false);
                            }else{
                                tbNotifications.setChecked(true);
                            }
                            showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TITLE"),Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_WEBSERVICE_TEXT"));
                        }

					} else {
						// There is no internet connection, so the toggle is reverted as above.
						if(tbNotifications.isChecked()){
							tbNotifications.setChecked(false);
						}else{
							tbNotifications.setChecked(true);
						}
						showToast(Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TITLE"), Translate.getTranslation(ctx, "ERROR_NO_CONNECTION_TEXT"));
					}
				}

			}
		});
	}

	/**
	 * Parses datum with formatString and builds "weekday day month year" from Translate keys, all
	 * lowercased in the default locale. The day of month is not zero-padded. If the date is today,
	 * the weekday is replaced by the TODAY translation. Any parse or format failure, including an
	 * invalid pattern, returns "nok", so callers must test for it.
	 */
	public String getDatumasString(String datum, String formatString) {
		SimpleDateFormat f = new SimpleDateFormat(formatString);
		try {
			Date d = f.parse(datum);
			String weekDay = "";
			Calendar _c = new GregorianCalendar();
			Calendar _currentCal = Calendar.getInstance();
			_c.setTime(d);

			int today = _currentCal.get(Calendar.DAY_OF_MONTH);
			int _day = _c.get(Calendar.DAY_OF_WEEK);
			int _date = _c.get(Calendar.DAY_OF_MONTH);
			int _year = _c.get(Calendar.YEAR);

			if (_day == Calendar.MONDAY) {
				weekDay += Translate.getTranslation(this, "MONDAY") + " ";
			}
			if (_day == Calendar.TUESDAY) {
				weekDay += Translate.getTranslation(this, "TUESDAY") + " ";
			}
			if (_day == Calendar.WEDNESDAY) {
				weekDay += Translate.getTranslation(this, "WEDNESDAY") + " ";
			}
			if (_day == Calendar.THURSDAY) {
				weekDay += Translate.getTranslation(this, "THURSDAY") + " ";
			}
			if (_day == Calendar.FRIDAY) {
				weekDay += Translate.getTranslation(this, "FRIDAY") + " ";
			}
			if (_day == Calendar.SATURDAY) {
				weekDay += Translate.getTranslation(this, "SATURDAY") + " ";
			}
			if (_day == Calendar.SUNDAY) {
				weekDay += Translate.getTranslation(this, "SUNDAY") + " ";
			}

			// All of day, month and year must match; day and month alone would also match the same
			// date in other years.
			if ((_c.get(Calendar.MONTH) == _currentCal.get(Calendar.MONTH))
					&& (today == _date)
					&& (_year == _currentCal.get(Calendar.YEAR))) {
				weekDay = Translate.getTranslation(this, "TODAY") + " ";
			}
			weekDay += _c.get(Calendar.DATE) + " ";

			// Calendar.MONTH is zero-based, so 0 is January and 11 is December.
			if (_c.get(Calendar.MONTH) == (0)) {
				weekDay += Translate.getTranslation(this, "JANUARY");
			}
			if (_c.get(Calendar.MONTH) == (1)) {
				weekDay += Translate.getTranslation(this, "FEBRUARY");
			}
			if (_c.get(Calendar.MONTH) == (2)) {
				weekDay += Translate.getTranslation(this, "MARCH");
			}
			if (_c.get(Calendar.MONTH) == (3)) {
				weekDay += Translate.getTranslation(this, "APRIL");
			}
			if (_c.get(Calendar.MONTH) == (4)) {
				weekDay += Translate.getTranslation(this, "MAY");
			}
			if (_c.get(Calendar.MONTH) == (5)) {
				weekDay += Translate.getTranslation(this, "JUNE");
			}
			if (_c.get(Calendar.MONTH) == (6)) {
				weekDay += Translate.getTranslation(this, "JULY");
			}
			if (_c.get(Calendar.MONTH) == (7)) {
				weekDay += Translate.getTranslation(this, "AUGUST");
			}
			if (_c.get(Calendar.MONTH) == (8)) {
				weekDay += Translate.getTranslation(this, "SEPTEMBER");
			}
			if (_c.get(Calendar.MONTH) == (9)) {
				weekDay += Translate.getTranslation(this, "OCTOBER");
			}
			if (_c.get(Calendar.MONTH) == (10)) {
				weekDay += Translate.getTranslation(this, "NOVEMBER");
			}
			if (_c.get(Calendar.MONTH) == (11)) {
				weekDay += Translate.getTranslation(this, "DECEMBER");
			}

			weekDay += " " + _year;

			return weekDay.toLowerCase();

		} catch (Exception e) {
			return "nok";
		}
	}

	public void selectCurrentMonth() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		// thisYear is set before the month click so the click handler sees the current year.
		thisYear = sdf.format(new Date());

		Date d = new Date(); 
		sdf = new SimpleDateFormat("M");
		// Pattern "M" gives 1 to 12 without padding, so parseInt always succeeds.
		int mInt = Integer.parseInt(sdf.format(d));
		switch (mInt) {

		case 1:
			but_january.performClick();
			break;
		case 2:
			but_february.performClick();
			break;
		case 3:
			but_march.performClick();
			break;
		case 4:
			but_april.performClick();
			break;
		case 5:
			but_may.performClick();
			break;
		case 6:
			but_june.performClick();
			break;
		case 7:
			but_july.performClick();
			break;
		case 8:
			but_august.performClick();
			break;
		case 9:
			but_september.performClick();
			break;
		case 10:
			but_october.performClick();
			break;
		case 11:
			but_november.performClick();
			break;
		case 12:
			but_december.performClick();
			break;
		}
		// Assigned after the click, so pressedMonth ends up as the current zero-based month
		// whatever the handler set.
		pressedMonth = mInt-1;

	}
	@SuppressWarnings("deprecation")
	public void fixPositioning() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Layouts are designed for a 1280dp wide screen; shift them to center on the actual width
		int expectedWidth = 1280;
		// Converts the screen width to dp, then gives half the gap to the 1280 dp design width,
		// back in pixels. Example: 800 px at density 2.0 is 400 dp, (1280 - 400) / 2 = 440 dp, so
		// 880 px. On screens wider than 1280 dp the offset is negative and views move right.
		// Integer casts and division truncate.
		int offset = (int)(metrics.widthPixels / metrics.density);
		offset = (expectedWidth - offset)/2;
		offset = (int)(offset * metrics.density);

		DrawerLayout tabUwAfvalDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		tabUwAfvalDrawerLayout.setBackgroundDrawable(gc.background);

		ImageView iv = (ImageView) findViewById(R.id.mapOverlay);
		android.widget.AbsoluteLayout.LayoutParams lp = (android.widget.AbsoluteLayout.LayoutParams) iv
				.getLayoutParams();
		// Every view below is shifted in place by subtracting from its current params, so this
		// method must run only once per layout or the shift accumulates. Each cast requires the
		// view's parent to be an AbsoluteLayout, or it throws ClassCastException.
		lp.x = lp.x - offset;
		// Besides the horizontal shift, most views also move up by AfvalParser.intToDip(ctx, 10).
		// The month buttons, the layouts and the toggles only shift horizontally.
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(lp);
		// showOverlay is a Boolean and is unboxed here and again below, so it must be set before
		// this runs or a NullPointerException follows.
		if (!showOverlay) {
			iv.setVisibility(View.GONE);
		}

		iv = (ImageView) findViewById(R.id.imageView3);
		lp = (android.widget.AbsoluteLayout.LayoutParams) iv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(lp);

		iv = (ImageView) findViewById(R.id.imageView4);
		lp = (android.widget.AbsoluteLayout.LayoutParams) iv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		iv.setLayoutParams(lp);

		LinearLayout ll = (LinearLayout) findViewById(R.id.monthButtons);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		Button b = (Button) findViewById(R.id.buttonMaand);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "OVERVIEW"));

		b = (Button) findViewById(R.id.buttonScheid);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "INFORMATION"));


		lp = (android.widget.AbsoluteLayout.LayoutParams) tbYear
				.getLayoutParams();
		lp.x = lp.x - offset;
		tbYear.setLayoutParams(lp);

		tbYear.setTextColor(gc.clsToggle);
		tbYear.setBackgroundDrawable(gc.drawableButtonGps);
		AfvalParser.setLayoutFontToggleButton(gc.fontBold, tbYear);

		// MonthsArrayButtons and MonthsArray are paired by index, so MonthsArray needs at least as
		// many entries as there are button ids.
		for (int i = 0; i < MonthsArrayButtons.length; i++) {
			b = (Button) findViewById(MonthsArrayButtons[i]);
			b.setBackgroundDrawable(MonthsArray.get(i));
			b.setTextColor(gc.customColors.getColorList());
		}

		ListView lv = (ListView) findViewById(R.id.listView1);
		lp = (android.widget.AbsoluteLayout.LayoutParams) lv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		lv.setLayoutParams(lp);

		lv = (ListView) findViewById(R.id.listView2);
		lp = (android.widget.AbsoluteLayout.LayoutParams) lv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		lv.setLayoutParams(lp);

		MyWebView wv = (MyWebView) findViewById(R.id.wasteText);
		lp = (android.widget.AbsoluteLayout.LayoutParams) wv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		wv.setLayoutParams(lp);

		SupportMapFragment mMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapview);
		lp = (android.widget.AbsoluteLayout.LayoutParams) mMapFragment.getView()
				.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		mMapFragment.getView().setLayoutParams(lp);

		TextView tv = (TextView) findViewById(R.id.mapOverlayText);
		lp = (android.widget.AbsoluteLayout.LayoutParams) tv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(lp);
		tv.setText(Translate.getTranslation(this, "MAPLABEL"));
		if (!showOverlay) {
			tv.setVisibility(View.GONE);
		}
		AfvalParser.setLayoutFont(gc.fontNormal, tv);

		tv = (TextView) findViewById(R.id.textView1);
		lp = (android.widget.AbsoluteLayout.LayoutParams) tv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(lp);
		tv.setText(Translate.getTranslation(this, "PICKUP_DAYS"));

		tv = (TextView) findViewById(R.id.wasteTitle);
		lp = (android.widget.AbsoluteLayout.LayoutParams) tv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		tv.setLayoutParams(lp);

		ll = (LinearLayout) findViewById(R.id.gallerylayout);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		View v = findViewById(R.id.line1);
		lp = (android.widget.AbsoluteLayout.LayoutParams) v.getLayoutParams();
		lp.x = lp.x - offset;
		v.setLayoutParams(lp);
		v.setBackgroundColor(Color.parseColor(gc.customizationColor));

		b = (Button) findViewById(R.id.buttonAfvalAbc);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "AFVAL_ABC"));

		ll = (LinearLayout) findViewById(R.id.afvalAbcLayout);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		ll = (LinearLayout) findViewById(R.id.linearLayoutEmptyData);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		lv = (ListView) findViewById(R.id.listViewAfvalAbcResult);
		lp = (android.widget.AbsoluteLayout.LayoutParams) lv.getLayoutParams();
		lp.x = lp.x - offset;
		lp.y = lp.y - AfvalParser.intToDip(getApplicationContext(), 10);
		lv.setLayoutParams(lp);

		b = (Button) findViewById(R.id.buttonDiftar);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "DIFTAR"));

		ll = (LinearLayout) findViewById(R.id.linearLayoutDiftar);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		b = (Button) findViewById(R.id.buttonBalances);
		b.setTextColor(gc.customColors.getColorList());
		b.setText(Translate.getTranslation(this, "BALANCES"));

		ll = (LinearLayout) findViewById(R.id.linearLayoutBalances);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ll.getLayoutParams();
		lp.x = lp.x - offset;
		ll.setLayoutParams(lp);

		ToggleButton ib = (ToggleButton) findViewById(R.id.toggleButPastYear);
		lp = (android.widget.AbsoluteLayout.LayoutParams) ib.getLayoutParams();
		lp.x = lp.x - offset;
		ib.setLayoutParams(lp);
		ib.setBackgroundDrawable(gc.drawableButtonPhoto);
		ib.setTextColor(gc.clsToggle2);
		AfvalParser.setLayoutFontToggleButton(gc.fontBold, ib);

	}
}
