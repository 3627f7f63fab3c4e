/*
 * Reschedules waste-pickup reminder alarms from saved data. onStart restores the cached JSON and
 * an AfvalParser, reads the notification hour window, then calls setNotificationsByData for each
 * waste type in "phoneNotif" and stops itself. setNotificationsByData reads the jo field and both
 * hour bounds, so it relies on onStart having set them first.
 */
package nl.selvira.afvalwijzer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RebootService extends Service {
	  @Override public IBinder onBind(Intent arg0) {
		    return null;
		  }
		private JsonObject jo;
		private SharedPreferences settings; 
		private ArrayList<String> selectedItems = new ArrayList<String>();
		private AfvalParser parser;
		/**
		 * These two hour bounds decide whether an alarm fires on the pickup day or on the day
		 * before.
		 */
		int pHourStart=0;
		int pHourEnd=0;
		
		@Override
		public void onCreate() {
			super.onCreate();
		}
		
		/**
		 * The whole pass runs inside onStart and ends with stopSelf. If the JSON fails to parse,
		 * jo stays null and nothing is scheduled.
		 */
		@Override
		public void onStart(Intent intent, int startId) {
			super.onStart(intent, startId);
			settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
			try {
				jo = new Gson().fromJson(settings.getString("jsonobject", ""), JsonObject.class);
			} catch (Exception e) {
				jo = null;
				Log.d("error", "Expected BEGIN_OBJECT but was STRING in json");
			}
			if(jo != null) {
				if(jo.getData() != null){
					try {
						parser = new AfvalParser();
						parser.initializeParser(this, jo, false);
						// The start time comes first and the end time second. Only the first two
						// characters of each are read as the hour, so "18:00" gives 18.
						ArrayList<String> selectedTimeList = jo.getData().getOptions().getNotificationsTimer().getData();
						
						String selectedTimeStart = selectedTimeList.get(0);
						String selectedTimeEnd = selectedTimeList.get(1);
						//"HH*:MM";
						pHourStart = Integer.parseInt(selectedTimeStart.substring(0,2));
						pHourEnd = Integer.parseInt(selectedTimeEnd.substring(0,2));
		        	} catch(Exception e) {
		        		// Any failure here, such as a short list, a missing option or a
		        		// non-numeric hour, falls back to the window 15 to 9.
		        		pHourStart = 15;
		        		pHourEnd = 9;
		        	}
					String phoneNotif = settings.getString("phoneNotif", "");
					selectedItems.addAll(Arrays.asList(phoneNotif.split(",")));
					for(String i : selectedItems) {
						setNotificationsByData(i, parser);
					}
				}
			}
			stopSelf();
		}

		
		/**
		 * Rebuilds every alarm of one waste type from the string stored under its name and does
		 * nothing if none is stored. Any exception writes null for the key, which acts as a
		 * remove.
		 */
		public void setNotificationsByData(String afvaltype, AfvalParser parser) {
			SharedPreferences settings = getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
			Context context = getApplicationContext();
			SimpleDateFormat db2_fmt = new SimpleDateFormat("yyyy-MM-dd");
			String currentnotif = settings.getString(afvaltype, null);
		    if(currentnotif != null) {
			    try {
			    	String[] splitToCurrent = currentnotif.split(",");
					String timefull = splitToCurrent[0];//"HH*:MM";
					// The settings screens store the hour unpadded, as in "9:00" or "18:30".
					int pHour = Integer.parseInt(timefull.split(":")[0]);
					// Splitting on the colon turns "18:30" into 18 and 30. A field with no colon
					// throws, which clears the entry.
					int pMin = Integer.parseInt(timefull.split(":")[1]);
					long currentTime = new GregorianCalendar().getTimeInMillis();
					
					AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
				    ArrayList<OphaaldagenEntry> futures = parser.getFutureByType(afvaltype);
				    Calendar c = Calendar.getInstance();
				    
				    // evening hours notify on the day before the pickup
				    int add = 1;
				    // With the default window of 15 and 9, hour 8 (at most 9) and hour 12 (below
				    // 15) stay on the pickup day. Hour 18 passes neither test and moves one day
				    // earlier.
				    if(pHour >= 0 && pHour <= pHourEnd || pHour < pHourStart || pHour > 23) {
				    	add = 0;
				    }
				    String defmsg = Translate.getTranslation(context, "WARNING_NOTIFICATIONS_MSG_AT").replace("%@", "%1$s");
					String msg =  defmsg;
					try {
						// The label is looked up under the upper-cased type plus "_L". If it is
						// missing, the raw type name is used.
						String fwt = (String) jo.getData().getTranslationMap().getData().get(afvaltype.toUpperCase() + "_L");
						if(fwt != null) {
							msg = String.format(defmsg, fwt);
						} else {
							msg = String.format(defmsg, afvaltype);
						}
					} catch(Exception e) {
						msg = String.format(defmsg, afvaltype);
					}
					String addServiceText = timefull + "," ;
					String serviceText =  addServiceText;
					char[] charArray = afvaltype.toCharArray();
					int n = charArray.length;
				    // Character.getNumericValue gives 10 to 35 for the letters a to z, so "gft"
				    // sums to 16 + 15 + 29 = 60, the last part of each id.
				    int total = 0;
					for (int i = 0; i < n; i++) {
				        total = total + Character.getNumericValue(charArray[i]);
				    }
					for(OphaaldagenEntry entry : futures) {
						
						try {
							// A date that fails to parse is only logged, and c keeps the time it
							// held before.
							c.setTime(db2_fmt.parse(entry.getDate()));
						} catch (Exception e) {
							Log.d("NOTIF: ",e.getMessage());
						}
						c.set(Calendar.HOUR_OF_DAY, pHour);
						c.set(Calendar.MINUTE, pMin);
						if(add == 1) {
							c.add(Calendar.DATE, -1);
				        }
				        Date datum = c.getTime();
				        long ms1 = System.currentTimeMillis();
				        long ms2 = datum.getTime();
				    	if (ms1 < ms2) {
				    		// Parts are joined with the day padded to two digits: year-2000 = 24,
				    		// month index 2, day 5 and total 60 give "2420560". The id is the alarm's
				    		// request code, and it is written to the stored list and the log.
				    		String IDstring = String.valueOf(c.get(Calendar.YEAR) - 2000) + String.valueOf(c.get(Calendar.MONTH)) + (c.get(Calendar.DATE) < 10 ? "0" : "") + String.valueOf(c.get(Calendar.DATE)) + String.valueOf(total);
					    	// If the joined digits exceed the int range, parseInt throws and the
					    	// outer catch clears this type's entry.
					    	int id = Integer.parseInt(IDstring); 
					    	PendingIntent pintent;
					    	Intent intent = new Intent("nl.selvira.afvalwijzer.LOCAL_DISPLAY_MESSAGE").setClass(context, LocalReceiver.class);
					    	intent.putExtra("local_message", msg);
					    	intent.putExtra("afvaltype", afvaltype);
					    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { 
					    		// FLAG_CANCEL_CURRENT replaces a pending broadcast with the same
					    		// request code, so rescheduling a date overwrites its alarm.
					    		pintent = PendingIntent.getBroadcast(getApplicationContext(), id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
					    	}else {
					    		pintent = PendingIntent.getBroadcast(getApplicationContext(), id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					    	};
					    	addServiceText = String.valueOf(id) + "," ;
					    	serviceText =  serviceText + addServiceText;
					    	// setExactAndAllowWhileIdle also fires in Doze from API 23. setExact
					    	// is used from API 19, and plain set before that.
					    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					    		alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,  datum.getTime(),pintent);
					    	} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						       alarmMgr.setExact(AlarmManager.RTC_WAKEUP,  datum.getTime(),pintent);
						    }else {
						       alarmMgr.set(AlarmManager.RTC_WAKEUP,  datum.getTime(),pintent);
					    	}
					    	Log.d("Setting LOCAL: ", afvaltype + " ID:" + id);
				    	}
					}
					// The trailing "0" ends the list. One alarm saves "18:00,2420560,0", and no
					// future dates save "18:00,0".
					serviceText  += "0";
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(afvaltype, serviceText);
					Log.d("SERVICE (boot): ", serviceText);
					editor.commit();
			    } catch(Exception e) {
			    	SharedPreferences.Editor editor = settings.edit();
					editor.putString(afvaltype,null);
					Log.d("SERVICE (boot): ", "");
					editor.commit();
			    }
		    }
		}
	}
