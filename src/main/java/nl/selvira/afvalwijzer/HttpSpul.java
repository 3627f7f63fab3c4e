/*
 * Talks to a remote server and keeps the device-side cache in step with it. GET helpers build
 * query strings from the address stored in the "httpcontent" preferences and return the response
 * body, or an empty string when anything fails. POST helpers send form, JSON or multipart bodies.
 * updateCache merges a fresh server response into the application object and rewrites the
 * preferences around a backup. refreshCaches lists the local icon files, asks the server which
 * ones changed and downloads them through storeNewIcons, with the icon folder paths and progress
 * counters kept in instance fields between those calls.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Instances carry state from one call to the next: baseURL from the constructor, icon folder paths
 * set as a side effect of the list methods, and progress counters that changeMessage reads. Icon
 * listing and icon storing therefore have to run on the same instance, in that order.
 */
public class HttpSpul {
	/* Basic declarations */
	private String baseURL;
	/**
	 * Set by urlZipString to the gemeente folder, ending in a separator.
	 */
	private String baseURLIcons;
	/**
	 * Set by getCustomIconsList, ending in a separator. storeNewIcons appends file names to it
	 * without adding one.
	 */
	private String baseURLCustomIcons;
	/**
	 * Set by getDefaultIconsList, ending in a separator, and read by storeNewIcons and
	 * refreshCaches.
	 */
	private String baseURLDefaultIcons;
	/**
	 * Replaced by updateCache with the parsed saved or server JSON, and taken from the application
	 * object by refreshCaches.
	 */
	private JsonObject jo;
	GlobalClass gc;
	/**
	 * Progress counters shown as "count / total". zipCount goes up once per processed zip entry or
	 * icon, and totalCount is set by storeNewIcons.
	 */
	int zipCount = 0;
	int totalCount = 0;
	int top = 0;
	private Context ctx;
	/**
	 * Borrowed from the calling activity's pd field when ctx is one of the recognised activities.
	 * Otherwise it keeps any earlier value, and the progress updates below check for null before
	 * posting.
	 */
	private ProgressDialog pd;
	String regId;

	/**
	 * Posted through runOnUiThread because the dialog may only be changed on the UI thread. The
	 * counters are read when the runnable runs, so the count shown can already be ahead of the
	 * moment it was posted.
	 */
	private Runnable changeMessage = new Runnable() {
		@Override
		public void run() {
			pd.setMessage(ctx.getString(R.string.LOADING) + ' '
					+ String.valueOf(zipCount) + " / "+String.valueOf(totalCount));
		}
	};

	/**
	 * Only the base URL is set here. The icon paths stay null until urlZipString or the list
	 * methods fill them.
	 */
	public HttpSpul(String url) {
		/* This class takes one parameter into the constructor, the baseURL */
		this.baseURL = url;
	}

	// Get DeviceType -> Smartphone or Tablet
	public boolean isTablet(Context context) {
		// Any error while reading the configuration or the metrics makes the device count as a
		// phone.
		try {
			// After masking, values 3 and 4 are the LARGE and XLARGE size classes, so ">= 3"
			// accepts both.
			boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3);

			/* calculate screen size */
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			float xdpi = metrics.xdpi;
			float ydpi = metrics.ydpi;
			// Physical size is pixels divided by the density of that axis. For example, 1200 x
			// 1920 px at 240 dpi on both axes gives 5 x 8 inches.
			float widthInches = width / xdpi;
			float heightInches = height / ydpi;

			// The diagonal follows from Pythagoras. For the example above, sqrt(25 + 64) is about
			// 9.43 inches.
			double a = Math.sqrt(widthInches * widthInches + heightInches
					* heightInches);

			Double screenInches = new Double(a);

			// Both tests must hold. A large-class screen with a 9.43 inch diagonal counts as a
			// tablet, while a large-class 6 inch screen counts as a phone.
			return (screenInches >= Double.valueOf(6.9) && xlarge);

		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Downloads the image, decodes it to a Bitmap and re-encodes it as PNG before Base64 encoding
	 * it to text. PNG is lossless, so the quality value 100 has no effect. Any exception,
	 * including one raised when the stream does not decode to a bitmap, yields an empty string.
	 */
	private String urlImageAsB64String(String url) {
		try {
			URLConnection ucon = new URL(url).openConnection();
			Bitmap just_this_image = BitmapFactory.decodeStream(ucon
					.getInputStream());
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			just_this_image.compress(
					Bitmap.CompressFormat.PNG, 100, bao);
			byte[] ba = bao.toByteArray();
			String image64 = Base64.encodeBytes(ba);

			return image64;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Sends the push token with the stored address to the "updateDevicePush" method of the
	 * R.string.globalnew URL. Failures are swallowed, so the caller never learns whether the
	 * server accepted the call.
	 */
	private void updateDevicePush(final Context ctx, String zipcode,
			String street, String huisnummber, String toevoeging, String regId) {
		String globalnew = ctx.getResources().getString(R.string.globalnew)
				+ "&method=updateDevicePush";

		Map<String, String> params = new HashMap<String, String>();

		params.put("regId", regId);
		params.put("huisnummer", huisnummber);
		// postUpdate appends the values to the URL without encoding them. Only the street's spaces
		// are turned into '+' here, and every other character passes through unchanged.
		params.put("street", street.replace(" ", "+"));
		params.put("toevoeging", toevoeging);
		params.put("postcode", zipcode);

		try {
			postUpdate(globalnew, params);
		} catch (Exception e) {

		}
	}

	/**
	 * Downloads the icon zip from url_path into memory and writes it to
	 * files/Afvalwijzer/<gemeentenaam>/icons_android.zip. It then extracts every usable entry next
	 * to the zip and deletes the archive. Errors are only logged.
	 */
	private void urlZipString(String gemeentenaam, String url_path, Context ctx) {
		this.ctx = ctx;

		String extractPath = ctx.getFilesDir().getAbsolutePath()
				+ File.separator + "Afvalwijzer" + File.separator
				+ gemeentenaam;

		File customIconsFolder = new File(extractPath);

		File zipFile = new File(extractPath + File.separator
				+ "icons_android.zip");

		// The icon base path is set before any download, so it points at the folder even when the
		// download fails.
		setBaseURLIcons(extractPath + File.separator);

		// Work starts when the folder is absent or the zip is still present. The zip is deleted
		// only after a full extraction, so a leftover zip means an earlier run stopped, and the
		// download is repeated.
		if (!customIconsFolder.exists() || zipFile.exists()) {

			InputStream is = null;

			try {
				URL url = new URL(url_path);
				URLConnection ucon = url.openConnection();

				ucon.connect();

				is = ucon.getInputStream();

				BufferedInputStream bis = new BufferedInputStream(is);
				// The whole response is held in memory before anything is written. The buffer
				// grows from an initial capacity of 50 bytes.
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				baf.clear();
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}

				// A body of 4 bytes or fewer creates no folder and writes or extracts nothing.
				if (baf.length() > 4) {
					FileOutputStream fos;
					customIconsFolder.mkdirs();

					fos = new FileOutputStream(zipFile);

					fos.write(baf.toByteArray());
					baf.clear();
					bis.close();
					fos.close();
					is.close();

					File myFile = new File(extractPath + File.separator
							+ "icons_android.zip");

					FileInputStream fis = new FileInputStream(myFile);
					ZipInputStream zis = new ZipInputStream(fis);

					ZipEntry entry = null;

					TabPostcodeSelect st = null;
					PhonePostcodeSelect pt = null;

					// The progress dialog is taken only from the two postcode-select activities.
					// Any other context leaves pd as it was.
					if (ctx != null && ctx instanceof TabPostcodeSelect) {
						st = (TabPostcodeSelect) ctx;
						this.pd = st.pd;
					} else if (ctx != null && ctx instanceof PhonePostcodeSelect) {
						pt = (PhonePostcodeSelect) ctx;
						this.pd = pt.pd;
					}

					while ((entry = zis.getNextEntry()) != null) {
						// Entries under "__MACOSX" and directory entries produce no files.
						if (entry.getName().startsWith("__MACOSX"))
							continue;
						if (entry.isDirectory())
							continue;
						File entryFile = new File(extractPath + File.separator
								+ entry.getName());
						// Entry names are resolved against the folder. An entry whose canonical
						// path lands outside it, such as a name starting with "../", is skipped
						// without being written.
						if (!isInsideFolder(customIconsFolder, entryFile)) {
							zis.closeEntry();
							continue;
						}
						Log.v("Decompress", "Unzipping " + entry.getName());

						if (st != null && this.pd != null) {
							st.runOnUiThread(changeMessage);
						} else if (pt != null && this.pd != null) {
							pt.runOnUiThread(changeMessage);
						}

						zipCount++;

						FileOutputStream fos2;

						fos2 = new FileOutputStream(entryFile);
						baf = new ByteArrayBuffer(50);
						baf.clear();

						current = 0;
						// ZipInputStream returns -1 at the end of the current entry, not of the
						// archive, so this loop copies exactly one entry.
						while ((current = zis.read()) != -1) {
							baf.append((byte) current);
						}

						fos2.write(baf.toByteArray());
						baf.clear();
						fos2.close();
						zis.closeEntry();
					}
					
					// An empty ".nomedia" file tells the Android media scanner to ignore the
					// folder, which keeps the icons out of gallery apps.
					File nomedia = new File(customIconsFolder, ".nomedia");
					nomedia.createNewFile();

					fis.close();
					zis.close();

					// Removing the zip marks the extraction as complete for the check at the top
					// of the method.
					zipFile.delete();
				}
			} catch (Exception e) {
				// After a failure the partly extracted files and the zip stay on disk, so the next
				// call downloads again.
				Log.v("Decompress",
						"Unable to get and descompress zip with customs icons -> "
								+ e.getMessage());
			}

		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. The added separator
	 * keeps a sibling with the same prefix out: a folder /a/icons and a file /a/icons2/x.png fail,
	 * because "/a/icons2/x.png" does not start with "/a/icons/". An IOException is thrown when a
	 * canonical path cannot be resolved.
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns "" when the key is absent from the named preference file.
	 */
	private String getFromSettings(Context ctx, String which, String value) {
		SharedPreferences settings = ctx.getSharedPreferences(which, Context.MODE_PRIVATE);
		String content = settings.getString(value, "");
		return content;
	}

	/*
	 * Take in Context (application based) as basic parameter
	 * Take in content needed which will be added to the end of the URL
	 * */
	public String getContentForBox(Context c, String content) {
		/*
		 * We have to verify which platform we are using, tablet or smartphone
		 * */
		String s = "";
		// The platform parameter is "tablet" only when isTablet passes both its size tests.
		String device = "";
		if (!this.isTablet(c)) {
			device = "phone";
		} else {
			device = "tablet";
		}

		// checkCon is true for any connected network, not only Wi-Fi. Without a connection no
		// request is made and "" is returned.
		boolean onWifi = this.checkCon(c);

		if (onWifi) {
			HttpClient httpclient;
			HttpGet hpg;
			BasicResponseHandler bRH;
			/*
			 * try to set up the HttpClient with connection timeouts / socket timeout
			 * */
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				// The default value is zero, that means the timeout is not used.
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				// first set up the HttpClient
				httpclient = new DefaultHttpClient(httpParameters);

				// The query is built from the stored address. For example, postcode "1234AB" and
				// street "Lange Laan" give "&postcode=1234AB&street=Lange+Laan&...". No other
				// value is encoded.
				hpg = new HttpGet(baseURL + "&method=" + content + "&postcode="
						+ getFromSettings(c, "httpcontent", "postcode")
						+ "&street="
						+ getFromSettings(c, "httpcontent", "street").replace(" ", "+")
						+ "&huisnummer="
						+ getFromSettings(c, "httpcontent", "huisnummer")
						+ "&toevoeging="
						+ getFromSettings(c, "httpcontent", "toevoeging")
						+ "&platform=" + device + "&mobiletype=android");

				/*
				 * We'll convert the server response in to a handy String.
				 * */
				bRH = new BasicResponseHandler();
				// BasicResponseHandler throws for status codes of 300 and above. That exception
				// lands in the catch below, so s stays "".
				s = httpclient.execute(hpg, bRH);
			} catch (Exception e) {
				// An error and an empty response body both give the caller "".
				System.out.println("Error!");
			}
		}

		return s;
	}

	/*
	 * This just returned the version from the server
	 * */
	public String getVersion(Context c, String content) {
		// Uses the same timeouts and connectivity gate as getContentForBox and returns "" on any
		// failure.
		String s = "";

		boolean onWifi = this.checkCon(c);

		if (onWifi) {
			HttpClient httpclient;
			HttpGet hpg;
			BasicResponseHandler bRH;
			/*
			 * try to set up the HttpClient with connection timeouts / socket timeout
			 * */
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				// The default value is zero, that means the timeout is not used.
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				// first set up the HttpClient
				httpclient = new DefaultHttpClient(httpParameters);

				// The query matches getContentForBox, but it adds gemeenteName from the "gemeente"
				// key and leaves out platform and mobiletype.
				hpg = new HttpGet(baseURL + "&method=" + content + "&postcode="
						+ getFromSettings(c, "httpcontent", "postcode")
						+ "&street="
						+ getFromSettings(c, "httpcontent", "street").replace(" ", "+")
						+ "&huisnummer="
						+ getFromSettings(c, "httpcontent", "huisnummer")
						+ "&toevoeging="
						+ getFromSettings(c, "httpcontent", "toevoeging")
						+ "&gemeenteName="
						+ getFromSettings(c, "httpcontent", "gemeente"));

				/*
				 * We'll convert the server response in to a handy String.
				 * */
				bRH = new BasicResponseHandler();
				s = httpclient.execute(hpg, bRH);
			} catch (Exception e) {
				System.out.println("Error!");
			}

		}
		return s;
	}

/**
 * Copies every supported entry of the source preference file into the target file with a single
 * commit. updateCache uses it in both directions: from httpcontent to httpcontentbkp before an
 * update, and back again on failure.
 */
private boolean SharedPreferencesBackup(Context ctx,String source,String target){
    try {
        SharedPreferences settings = ctx.getSharedPreferences(source, Context.MODE_PRIVATE);
        SharedPreferences settingsBkp = ctx.getSharedPreferences(target, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settingsBkp.edit();
        // The clear and the puts are applied together at commit. Keys that the target had but the
        // source lacks are therefore removed.
        editor.clear();

        Map<String,?> keys = settings.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()){
            Object object = entry.getValue();

            String key = entry.getKey();

            // Only Boolean, Float, Integer, Long and String values are copied. Other types, such
            // as string sets, do not reach the target.
            if(object instanceof Boolean)
                editor.putBoolean(key, (Boolean) object);

            else if(object instanceof Float)
                editor.putFloat(key, (Float) object);

            else if(object instanceof Integer)
                editor.putInt(key, (Integer) object);

            else if(object instanceof Long)
                editor.putLong(key, (Long) object);

            else if(object instanceof String)
                editor.putString(key, (String) object);
        }

        // The boolean returned by commit is not checked. The method reports true whenever no
        // exception was thrown.
        editor.commit();

        return true;
    }
    catch(Exception e){
        return false;
    }
}

	/**
	 * Fetches the "postcodecheck" response for the address in the saved JSON, merges it into the
	 * application object, and rewrites "httpcontent" with the new JSON plus the values read
	 * beforehand. The afvaldata and content flags are sent to the server and also choose how the
	 * response is merged. The new version strings are stored only when the request and merge
	 * succeed.
	 */
	public void updateCache(Context ctx, String cacheVersionAfvaldata,
                                String cacheVersionContent, boolean compareIcons,
                                String afvaldata, String content) {
/*    Function update old parameters*/

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// permitAll lets the blocking network call below run even on the main thread. The policy
		// stays set on the calling thread after this method returns.
		StrictMode.setThreadPolicy(policy);

        // Switch preference
       String oldToggleOption;

       String oldPhoneNotif;
       String oldNotif;
       String oldJsonNotif;
       boolean oldAppUpgraded;

        // Android preference
       String oldDeviceType;
       String oldDeviceInfo;
       String oldGemeente;
       boolean oldFirstUwAfvalFlag;
       String oldLastEnter;
       String oldIconsPath;
       String oldIconsPathDefault;
       int numberPickUpDays;
       int gripLocation;
       String langs;
       String oldVersion;
       String oldJsonObject;
       boolean oldFireBaseRegistered ;
       boolean oldTablet;
       String oldMenuNames;

        // Cache preference
       String oldCacheVersionAfvaldata;
       String oldCacheVersionContent;
       String oldCacheVersionIcons;

       Info infoPreference;
       Diftar diftarUpdate;
       Balances balanceUpdate;

		ArrayList<String> contactList = new ArrayList<>();
		ArrayList<Integer> rowList = new ArrayList<>();
		HashMap<String, String> contactMap = new HashMap<>();

		SharedPreferences settings = ctx.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		Log.d("UPDATING", "enter");

        Gson gson = new Gson();
        String jsonSpPreference = settings.getString("jsonobject","");
        // Gson returns null for an empty string, so a missing "jsonobject" makes the next line
        // throw. That happens before the backup is taken or any preference is changed.
        jo = gson.fromJson(jsonSpPreference,JsonObject.class);
        infoPreference = jo.getData().getInfo();

        // The backup must come before any write so that the catch below can restore it.
        boolean spBkpOK = SharedPreferencesBackup(ctx,"httpcontent","httpcontentbkp");

        if(spBkpOK)
            Log.d("UPDATING", "backup DONE");
        else
            Log.d("UPDATING", "backup ERROR");

		/* PREFERENCES GET */

		oldToggleOption = settings.getString("toggleButOption", "tgb1");

        // PushNotification
		oldPhoneNotif = settings.getString("phoneNotif", "");
		// Each name in the comma-separated "phoneNotif" is also a preference key of its own. "a,b"
		// gives two names, and "" gives one empty name.
		contactList.addAll(Arrays.asList(oldPhoneNotif.split(",")));

        oldNotif = settings.getString("notif", "off");
        oldJsonNotif = settings.getString("jsonNotif","");
        oldAppUpgraded = settings.getBoolean("appUpgraded", false);

        // Android preference
        oldDeviceType = settings.getString("deviceType", "");
        oldDeviceInfo = settings.getString("deviceInfo", "");
        oldGemeente = settings.getString("gemeente", "");
        oldIconsPath = settings.getString("iconspath", "");
        oldIconsPathDefault = settings.getString("iconspathdefault", "");
        oldLastEnter = settings.getString("lastEnter", "");
        oldFirstUwAfvalFlag = settings.getBoolean("first_uwafval",false);
        oldCacheVersionAfvaldata = settings.getString("cacheVersionAfvaldata", "");
        oldCacheVersionContent = settings.getString("cacheVersionContent", "");
        oldCacheVersionIcons = settings.getString("cacheVersionIcons", "");
        numberPickUpDays = settings.getInt("numberPickUpDays", 2);
        gripLocation = settings.getInt("gripLocation", 0);
        langs = settings.getString("langs", "");
        oldVersion = settings.getString("version", "");
        oldJsonObject = settings.getString("jsonobject","");
        oldFireBaseRegistered = settings.getBoolean("firebaseEnabled",false);
        oldTablet = settings.getBoolean("tablet",false);
        oldMenuNames = settings.getString("menuNames","");

		// Fill contact List for preferences
		int readRow = 0;
		// Row i belongs to name i by list position. A missing "row" key reads as 0.
		for (String test : contactList) {
			rowList.add(settings.getInt("row" + String.valueOf(readRow), 0));
			// The null default keeps a missing name's value null in the map.
			contactMap.put(test, settings.getString(test, null));
			readRow++;
		}

		SharedPreferences.Editor editor = settings.edit();

		// clear() takes effect only at commit() below. Reads from settings in between still see
		// the old values. Any key not put back before the commit, such as oldRegId, is gone
		// afterwards.
		editor.clear(); // We clear the SharedPreferences to get the right
		// values.

		String dt = "";

		if (this.isTablet(ctx)) {
			dt = "tablet";
		} else {
			dt = "phone";
		}

		HttpClient httpClient;
		HttpGet hg;
		BasicResponseHandler bRH;

		try {
			// first set up the HttpClient
			httpClient = new DefaultHttpClient();
			// The cast requires ctx to be an Activity. Any other context throws ClassCastException
			// here, which goes to the failure path.
			String url_call = Translate.getTranslation((Activity) ctx, "globalnew")
					+ "&method=postcodecheck";
			

			// The address comes from the info of the saved JSON, not from the separate address
			// keys. String.valueOf turns a null street into "null".
			url_call += "&postcode=" + infoPreference.getPostcode()
					+ "&street=" + String.valueOf(infoPreference.getStreet()).replace(" ", "+")
					+ "&huisnummer=" + infoPreference.getHuisnummer()
					+ "&toevoeging=" + infoPreference.getLetter()
					+ "&mobiletype=android"
					+ "&platform=" + dt 
					+ "&langs=" + langs
					+ "&version=" + ctx.getResources().getString(R.string.version)
					+ "&afvaldata=" + afvaldata 
					+ "&content=" + content 
					+ "&app_name=" + ctx.getResources().getString(R.string.app_name).toLowerCase();

			hg = new HttpGet(url_call);
			
			bRH = new BasicResponseHandler();
			// No timeouts are set on this client, unlike in getContentForBox, so the call can
			// block for a long time on a slow server.
			String s = httpClient.execute(hg, bRH);

            // The merge below works on gc.jo, so the application object already changes before any
            // preference is written.
            gc = ((GlobalClass) ctx.getApplicationContext());

            OphaaldagenNext ophalaldagenNextUpdate;
            Ophaaldagen ophalaldagenUpdate;
            AfvaldataUpdate upAfvaldata;

			// When both flags are "1", the whole object is replaced by the response.
			if (afvaldata.equalsIgnoreCase("1") && content.equalsIgnoreCase("1")) {

                jo = gson.fromJson(s, JsonObject.class);
                Log.e("API RESPONSE",s);
                gc.jo = jo;

			} else if (afvaldata.equalsIgnoreCase("1")) {
                // When only afvaldata is "1", the response is parsed as AfvaldataUpdate and only
                // the two schedule parts of the existing gc.jo are swapped. This needs gc.jo to be
                // non-null already.
                upAfvaldata = gson.fromJson(s, AfvaldataUpdate.class);

                gc.jo.getData().setOphaaldagen(upAfvaldata.getOphaaldagen());
                gc.jo.getData().setOphaaldagenNext(upAfvaldata.getOphaaldagenNext());

				// A next-schedule response of "OK" also sets the nextYear option to "OK". Any
				// other response leaves that option unchanged.
				if (gc.jo.getData().getOphaaldagenNext().getResponse().equalsIgnoreCase("OK")) {
					gc.jo.getData().getOptions().getNextYear().setResponse("OK");
				}

				gc.jo.getData().getInfo().setAfvaldataVersion(cacheVersionAfvaldata);

			} else {

                // In any other case the content is replaced while the previous schedule is kept.
                jo = gson.fromJson(s, JsonObject.class);

                // The old schedule parts must be read before gc.jo is overwritten on the next
                // lines. After that point they are gone.
                ophalaldagenUpdate = gc.jo.getData().getOphaaldagen();
                ophalaldagenNextUpdate = gc.jo.getData().getOphaaldagenNext();

                gc.jo = jo;

                gc.jo.getData().setOphaaldagen(ophalaldagenUpdate);
                gc.jo.getData().setOphaaldagenNext(ophalaldagenNextUpdate);

			}

			// Diftar and balances from the stored info are carried into the new object, so the
			// server response never replaces them.
			diftarUpdate = infoPreference.getDiftar();
			gc.jo.getData().getInfo().setDiftar(diftarUpdate);

			balanceUpdate = infoPreference.getBalances();
			gc.jo.getData().getInfo().setBalances(balanceUpdate);

			// From here on infoPreference is the merged info, and the address keys written below
			// come from it.
			infoPreference = gc.jo.getData().getInfo();
			infoPreference.setDiftar(diftarUpdate);

		} catch (Exception e) {
			// Nulling the versions makes the write-back keep the old version strings. With a
			// backup, it is restored and the return drops the pending editor, whose clear was
			// never committed.
			Log.e("HTTPSPUL UPDATING", "Error:" + e.getMessage());
            cacheVersionAfvaldata = null;
            cacheVersionContent = null;
            if(spBkpOK) {
                SharedPreferencesBackup(ctx,"httpcontentbkp","httpcontent");
                return;
            }
		}

		/* PUT THE PREFERENCES BACK */
		// Notifications
		editor.putString("notif", oldNotif);
		// The notification values read before the clear are put back unchanged.
		editor.putString("toggleButOption", oldToggleOption);
		editor.putString("phoneNotif", oldPhoneNotif);
		editor.putString("jsonNotif", oldJsonNotif);
		editor.putBoolean("appUpgraded", oldAppUpgraded);

		// ROW LIST
		int writeRow = 0;
		// Rows are written back in list order, so "row"+i again pairs with name i.
		for (int value : rowList) {
			editor.putInt("row" + String.valueOf(writeRow), value);
			writeRow++;
		}

		// putString with a null value removes the key, so a name that had no stored value stays
		// absent.
		for (String s : contactMap.keySet()) {
			editor.putString(s, contactMap.get(s));
		}

		// Android preference
		editor.putBoolean("first_uwafval", oldFirstUwAfvalFlag);

        // If serialising gc.jo throws, the JSON read at the start is kept.
        try{
            editor.putString("jsonobject",gson.toJson(gc.jo));
        }catch(Exception e){
            editor.putString("jsonobject",oldJsonObject);
        }

		// On success these address keys come from the merged info. On a failure without a backup
		// they come from the stored info.
		editor.putString("postcode", infoPreference.getPostcode());
		editor.putString("huisnummer", infoPreference.getHuisnummer());
		editor.putString("street",  infoPreference.getStreet());
		editor.putString("toevoeging", infoPreference.getLetter());
		editor.putString("gemeente", oldGemeente);
		editor.putString("deviceType", oldDeviceType);
		editor.putString("deviceInfo", oldDeviceInfo);
		editor.putString("lastEnter", oldLastEnter);
		editor.putString("iconspath", oldIconsPath);
		editor.putString("iconspathdefault",oldIconsPathDefault);
		editor.putString("langs",langs);
		editor.putInt("numberPickUpDays", numberPickUpDays);
		editor.putInt("gripLocation", gripLocation);
		editor.putString("version", oldVersion);
		editor.putString("cacheVersionIcons",oldCacheVersionIcons);
        editor.putBoolean("tablet",oldTablet);
        editor.putString("menuNames",oldMenuNames);

		// For example, "5" is stored after a successful request, and the previous value is kept
		// after a failed one.
		if (cacheVersionAfvaldata != null)
			editor.putString("cacheVersionAfvaldata", cacheVersionAfvaldata);
		else
			editor.putString("cacheVersionAfvaldata", oldCacheVersionAfvaldata);

		if (cacheVersionContent != null)
			editor.putString("cacheVersionContent", cacheVersionContent);
		else
			editor.putString("cacheVersionContent", oldCacheVersionContent);

        editor.putBoolean("firebaseEnabled",oldFireBaseRegistered);
        editor.putString("regId", settings.getString("regId", "")); // the token registerlanguage sends next
		editor.commit(); // save.
	}

	/**
	 * Reports the local icon files and their timestamps to the "createIconsJson" method and
	 * downloads whatever the server returns. Nothing happens when the application object holds no
	 * JSON. The icon paths are saved afterwards whether or not the exchange succeeded.
	 */
	public void refreshCaches(Context ctx) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		SharedPreferences settings = ctx.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		gc = (GlobalClass) ctx.getApplicationContext();

		jo = gc.jo;

		// The address fields below are read from the info of the application's JSON.
		if (jo != null) {
			String postcode = jo.getData().getInfo().getPostcode();
			String huisnummer = jo.getData().getInfo().getHuisnummer();
			String letter = jo.getData().getInfo().getLetter();

			String json_path = Translate.getTranslation(ctx.getApplicationContext(),
					"globalnew")
					+ "&method=createIconsJson";


			IconsJson iconsJson = new IconsJson();
			InfoGemeente infoGemeente = new InfoGemeente();

			infoGemeente.setPostcode(postcode);
			infoGemeente.setHuisnummer(huisnummer);
			infoGemeente.setToevoeging(letter);

			iconsJson.setInfoGemeente(infoGemeente);

			Icons defaultIcons = new Icons();

			// getDefaultIconsList and getCustomIconsList also set the default and custom base
			// paths that storeNewIcons and the editor below read, so they must run first.
			defaultIcons.setFileInfo(getDefaultIconsList(ctx));

			iconsJson.setDefaultIcons(defaultIcons);

			Icons customIcons = new Icons();

			customIcons.setFileInfo(getCustomIconsList(ctx, jo.getData().getInfo().getGemeenteName()));

			iconsJson.setCustomIcons(customIcons);

			// error holds the stage in progress, so the log names where things stopped. A failure
			// inside post2, for example, logs "response not correct".
			String error = null;

			try {
				error = "response not correct";
				String response = post2(json_path, iconsJson);
				error = "conversion to object not correct";
				IconsReceived iconsReceived = new Gson().fromJson(response,
						IconsReceived.class);

				// Icons are stored only when the top-level response is "OK". Other responses leave
				// the files untouched.
				if (iconsReceived.getResponse().equalsIgnoreCase("OK")) {
						error = "store new icons";
					storeNewIcons(jo.getData().getGemeente(), iconsReceived, ctx);
				}

			} catch (Exception e) {
				Log.d("ERROR", error);
			}

			// The paths come from the list calls above, even when the download failed.
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("iconspath", getBaseURLCustomIcons());
			editor.putString("iconspathdefault", getBaseURLDefaultIcons());
			editor.commit();
		}
	}

	/**
	 * Downloads each icon the server listed into the custom or the default folder and updates the
	 * borrowed progress dialog as it goes. Both folders come from base paths that
	 * getCustomIconsList and getDefaultIconsList must set first. A single try covers every
	 * download, so the first failure stops the remaining ones and keeps the files already written.
	 */
	public void storeNewIcons(String extractPath, IconsReceived iconsReceived,
			Context ctx) {
	
		this.ctx = ctx;

		boolean isTablet = isTablet(ctx);

		// These File objects are built before the try, so a base path that was never set throws
		// here rather than being caught and logged.
		File customIconsFolder = new File(this.getBaseURLCustomIcons());
		File defaultIconsFolder = new File(this.getBaseURLDefaultIcons());

		try {
			URL url;

			InputStream is = null;

			int customIcons = 0;
			int defaultIcons = 0;

			boolean customIconsFlag = false;
			boolean defaultIconsFlag = false;

			// A group is processed only when its response is "OK" and its list is non-empty. Its
			// folder is created only in that case.
			if (iconsReceived.getData().getCustomIcons().getResponse().equalsIgnoreCase("OK")
					&& iconsReceived.getData().getCustomIcons().getData().size() > 0) {
				customIconsFlag = true;
				customIcons = iconsReceived.getData().getCustomIcons().getData().size();

				if (!customIconsFolder.exists())
					customIconsFolder.mkdirs();

			}

			if (iconsReceived.getData().getDefaultIcons().getResponse().equalsIgnoreCase("OK")
					&& iconsReceived.getData().getDefaultIcons().getData().size() > 0) {
				defaultIconsFlag = true;
				defaultIcons = iconsReceived.getData().getDefaultIcons().getData().size();

				if (!defaultIconsFolder.exists())
					defaultIconsFolder.mkdirs();
			}

			// The total counts every listed icon, including custom ones skipped below. For
			// example, 10 custom icons, 4 of them "@2x", plus 20 default icons give a total of 30.
			totalCount = customIcons+defaultIcons;
			
			TabPostcodeSelect st = null;
			PhonePostcodeSelect pt = null;
			PhoneTabUwAfval pta = null;
			TabMain tm = null;

			if (ctx != null && ctx instanceof TabPostcodeSelect) {
				st = (TabPostcodeSelect) ctx;
				this.pd = st.pd;
			} else if (ctx != null && ctx instanceof PhonePostcodeSelect) {
				pt = (PhonePostcodeSelect) ctx;
				this.pd = pt.pd;
			} else if (ctx != null && ctx instanceof PhoneTabUwAfval) {
				pta = (PhoneTabUwAfval) ctx;
				this.pd = pta.pd;
			} else if (ctx != null && ctx instanceof TabMain) {
				tm = (TabMain) ctx;
				this.pd = tm.pd;
			}

			if (customIconsFlag) {
				for (int i = 0; i < iconsReceived.getData().getCustomIcons().getData().size(); i++) {

					if (st != null && this.pd != null) {
						st.runOnUiThread(changeMessage);
					} else if (pt != null && this.pd != null) {
						pt.runOnUiThread(changeMessage);
					} else if (pta != null && this.pd != null) {
						pta.runOnUiThread(changeMessage);
					}  else if (tm != null && this.pd != null) {
						tm.runOnUiThread(changeMessage);
					}

					// The counter rises before the skip checks, so skipped icons still advance the
					// progress.
					zipCount++;

					IconsReceivedEntry customEntry = (IconsReceivedEntry) iconsReceived.getData()
							.getCustomIcons().getData().get(i);

					// Names containing "@2x" are always skipped. Tablets skip names containing
					// "phone", and phones skip names containing "tablet". On a phone
					// "gft_tablet_60.png" is skipped and "gft_60.png" is kept.
					if (customEntry.getFileName().contains("@2x")) {
						continue;
					} else if (isTablet
							&& customEntry.getFileName().contains("phone")) {
						continue;
					} else if (!isTablet
							&& customEntry.getFileName().contains("tablet")) {
						continue;
					}

					File customFile = new File(this.getBaseURLCustomIcons()
							+ customEntry.getFileName());
					// A file name that resolves outside the custom folder is skipped.
					if (!isInsideFolder(customIconsFolder, customFile)) {
						continue;
					}

					// Each icon is read fully into memory and then overwrites any existing file of
					// the same name.
					url = new URL(customEntry.getLink());

					URLConnection ucon = url.openConnection();
					ucon.connect();

					is = ucon.getInputStream();

					BufferedInputStream bis = new BufferedInputStream(is);

					FileOutputStream fos = new FileOutputStream(customFile);

					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					baf.clear();

					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					fos.write(baf.toByteArray());
					baf.clear();
					fos.close();
					is.close();
				}

				// The marker is created only when the whole custom loop finished without an
				// exception.
				File nomedia = new File(customIconsFolder, ".nomedia");
				nomedia.createNewFile();
			}

			if (defaultIconsFlag) {
				// Default icons go through no device-type or "@2x" filter.
				for (int i = 0; i < iconsReceived.getData().getDefaultIcons().getData().size(); i++) {
					IconsReceivedEntry defaultEntry = (IconsReceivedEntry) iconsReceived.getData()
							.getDefaultIcons().getData().get(i);

					File defaultFile = new File(this.getBaseURLDefaultIcons()
							+ defaultEntry.getFileName());
					if (!isInsideFolder(defaultIconsFolder, defaultFile)) {
						continue;
					}

					url = new URL(defaultEntry.getLink());

					URLConnection ucon = url.openConnection();
					ucon.connect();

					is = ucon.getInputStream();

					BufferedInputStream bis = new BufferedInputStream(is);
					
					// Here the progress update comes after the connection is opened, whereas the
					// custom loop updates before any checks.
					if (st != null && this.pd != null) {
						st.runOnUiThread(changeMessage);
					} else if (pt != null && this.pd != null) {
						pt.runOnUiThread(changeMessage);
					} else if (pta != null && this.pd != null) {
						pta.runOnUiThread(changeMessage);
					} else if (tm != null && this.pd != null) {
						tm.runOnUiThread(changeMessage);
					}

					zipCount++;

					FileOutputStream fos = new FileOutputStream(defaultFile);

					ByteArrayBuffer baf = new ByteArrayBuffer(50);
					baf.clear();

					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
					fos.write(baf.toByteArray());
					baf.clear();
					fos.close();
					is.close();

				}

				File nomedia = new File(defaultIconsFolder, ".nomedia");
				nomedia.createNewFile();

			}
		} catch (Exception e) {
			// Any failure is only logged, and the caller cannot tell how many icons arrived.
			Log.v("Decompress", "Unable to get icons from server -> " + e.getMessage());
		}
	}
	
	/**
	 * Runs refreshCaches and swallows any exception it throws.
	 */
	public void updateIcons(Context ctx) {
		try {
			refreshCaches(ctx);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts from a fixed list of bundled icon names, each dated with R.string.version_date. Every
	 * file found in files/Afvalwijzer/default/ then either updates the matching entry's date or is
	 * added as a new entry. The default base path is set as a side effect.
	 */
	public List<IconsEntry> getDefaultIconsList(Context ctx) {
		ArrayList<String> defaultIconNamesAndroid = new ArrayList<String>();
		defaultIconNamesAndroid.addAll(Arrays.asList(new String[] {
				"afvalstoffenheffing_42.png", "afvalstoffenheffing_60.png",
				"asbest_42.png", "asbest_60.png", "banden_42.png",
				"banden_60.png", "bedrijfsafval_42.png",
				"bedrijfsafval_60.png", "blik_42.png", "blik_60.png",
				"dhm_42.png", "dhm_60.png", "drankkarton_42.png",
				"drankkarton_60.png", "electra_42.png", "electra_60.png",
				"elec_42.png", "elec_60.png", "fabrieksafval_42.png",
				"fabrieksafval_60.png", "gft_42.png", "gft_60.png",
				"gkbf_42.png", "gkbf_60.png", "gkbp_42.png", "gkbp_60.png",
				"gkfbp_42.png", "gkfbp_60.png", "glas_42.png", "glas_60.png",
				"glas_blik_42.png", "glas_blik_60.png", "grofvuil_42.png",
				"grofvuil_60.png", "grofvuil_bet_42.png",
				"grofvuil_bet_60.png", "grofvuil_gra_42.png",
				"grofvuil_gra_60.png", "kcalocatie_42.png",
				"kcalocatie_60.png", "kca_42.png", "kca_60.png",
				"kerstbomen_42.png", "kerstbomen_60.png",
				"keukenafval_42.png", "keukenafval_60.png",
				"kleinelec_42.png", "kleinelec_60.png", "kringloop_42.png",
				"kringloop_60.png", "luiers_42.png", "luiers_60.png",
				"md_42.png", "md_60.png", "metaal_42.png", "metaal_60.png",
				"milieubus_42.png", "milieubus_60.png",
				"milieucontainer_42.png", "milieucontainer_60.png",
				"milieupas_42.png", "milieupas_60.png",
				"milieustraat_42.png", "milieustraat_60.png",
				"milieustraat_gesloten_42.png",
				"milieustraat_gesloten_60.png", "minicontainer_42.png",
				"minicontainer_60.png", "ongedierte_42.png",
				"ongedierte_60.png", "papiercont_42.png",
				"papiercont_60.png", "papier_42.png", "papier_60.png",
				"piepschuim_42.png", "piepschuim_60.png", "plastic_42.png",
				"plastic_60.png", "pmd_42.png", "pmd_60.png",
				"reinigencontainers_42.png", "reinigencontainers_60.png",
				"restafval_42.png", "restafval_60.png", "restgft_42.png",
				"restgft_60.png", "sloopafval_42.png", "sloopafval_60.png",
				"takken_42.png", "takken_60.png", "textiel_42.png",
				"textiel_60.png", "tuinafval_42.png", "tuinafval_60.png",
				"vet_42.png", "vet_60.png" }));

		List<IconsEntry> iconsEntry = new ArrayList<IconsEntry>();

		IconsEntry defaultIconFileName = new IconsEntry();

		// All bundled entries share this one date string until a local file replaces it.
		String format = ctx.getString(R.string.version_date);

		int j = 0;

		for (j = 0; j < defaultIconNamesAndroid.size(); j++) {

			defaultIconFileName = new IconsEntry();
			defaultIconFileName.setFilename(defaultIconNamesAndroid.get(j));
			defaultIconFileName.setFilenameDate(format);
			iconsEntry.add(defaultIconFileName);
		}

		List<String> defaultIconsList = new ArrayList<String>();

		String extractPath = ctx.getFilesDir().getAbsolutePath() + File.separator
				+ "Afvalwijzer" + File.separator + "default"
				+ File.separator;

		// storeNewIcons and refreshCaches rely on this path being set by this call.
		this.setBaseURLDefaultIcons(extractPath);

		File customIconsFolder = new File(extractPath);

		if (customIconsFolder.exists() && customIconsFolder.isDirectory()) {
			File[] fileList = customIconsFolder.listFiles();

			for (int i = 0; i < fileList.length; i++) {
				File file = fileList[i];

				IconsEntry obs = new IconsEntry();
				obs.setFilename(file.getName());

				Date lastModified = new Date(file.lastModified());
				// The timestamp text keeps the first ten digits of the millisecond value. For a
				// 13-digit value this gives whole seconds: 1234567890123 becomes "1234567890".
				String theDate = Long.valueOf(lastModified.getTime())
						.toString().substring(0, 10);

				obs.setFilenameDate(theDate);

				boolean isSame = false;

				int k = 0;

				// Names are matched case-insensitively. The match is moved to the end of the list
				// with the file's date, and the break right after the remove/add stops the
				// for-each from continuing over the changed list.
				for (IconsEntry value : iconsEntry) {
					if (value.getFilename().equalsIgnoreCase(file.getName())) {

						value.setFilenameDate(theDate);

						iconsEntry.remove(k);

						iconsEntry.add(value);

						isSame = true;

						break;
					}

					k++;
				}

				// Files with no bundled counterpart are appended, so the result holds the bundled
				// names plus any extra local files.
				if (!isSame) {
					iconsEntry.add(obs);
				}

			}

		}

		return iconsEntry;

	}

	/**
	 * Lists the files in files/Afvalwijzer/<gemeenteName>/custom/, each dated with its
	 * last-modified time cut to ten digits, as in getDefaultIconsList. A missing folder gives an
	 * empty list, and the custom base path is set even then.
	 */
	public List<IconsEntry> getCustomIconsList(Context ctx, String gemeenteName) {
		List<IconsEntry> iList = new ArrayList<IconsEntry>();

		String extractPath = ctx.getFilesDir().getAbsolutePath() + File.separator
				+ "Afvalwijzer" + File.separator + gemeenteName
				+ File.separator + "custom" + File.separator;

		this.setBaseURLCustomIcons(extractPath);

		File customIconsFolder = new File(extractPath);

		if (customIconsFolder.exists() && customIconsFolder.isDirectory()) {
			File[] fileList = customIconsFolder.listFiles();

			for (int i = 0; i < fileList.length; i++) {
				File file = fileList[i];

				IconsEntry obs = new IconsEntry();
				obs.setFilename(file.getName());

				Date lastModified = new Date(file.lastModified());
				String theDate = Long.valueOf(lastModified.getTime())
						.toString().substring(0, 10);

				obs.setFilenameDate(theDate);

				Log.d("Files", "FileName:" + file.getName());

				iList.add(obs);
			}

		}

		return iList;

	}

	/**
	 * Unregisters the push token, removes the gemeente icon folder, clears every preference file
	 * and the application's in-memory maps, then opens the postcode selection screen for the
	 * device type and finishes the current activity.
	 */
	public void performLogout(Activity ctx, String gemeenteNaam) {
        SharedPreferences settings = ctx.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        // regId must be read before clearCache, because clearing "httpcontent" removes it.
        String storedRegId = settings.getString("regId", "");

        MyFirebaseServerUtilities.unregister(ctx, storedRegId);

		// An empty gemeente name leaves the icon folders in place.
		if (!gemeenteNaam.isEmpty()) {

			String extractPath = ctx.getFilesDir().getAbsolutePath() + File.separator
					+ "Afvalwijzer" + File.separator + gemeenteNaam;

			File customIconsFolder = new File(extractPath);

			if (customIconsFolder.exists() && customIconsFolder.isDirectory()) {
				File[] fileList = customIconsFolder.listFiles();

				// listFiles returns null when the folder cannot be read, so the null check avoids
				// looping over nothing.
				if (fileList != null) {
					for (int i = 0; i < fileList.length; i++) {
						File file = fileList[i];

						file.delete();

					}
				}

			}

			File customIcons = new File(extractPath);
			// The folder itself is deleted only after its listed files.
			customIcons.delete();
		}

		HttpSpul.clearCache(ctx);

		gc = (GlobalClass) ctx.getApplicationContext();

		// The maps are cleared and nulled, and initialized is reset so the application object
		// rebuilds its state on the next start.
		if(gc.overlaysMap !=null){
			gc.overlaysMap.clear();
			gc.overlaysMap = null;
		}

		if(gc.translations !=null){
			gc.translations.clear();
			gc.translations = null;
		}

		if(gc.markersMap !=null) {
			gc.markersMap.clear();
			gc.markersMap = null;
		}

		gc.initialized = false;
		// The same tablet test as elsewhere picks which selection activity opens.
		if (isTablet(ctx)) {
			ctx.startActivity(new Intent(ctx, TabPostcodeSelect.class));
			ctx.finish();
		} else {
			ctx.startActivity(new Intent(ctx, PhonePostcodeSelect.class));
			ctx.finish();
		}
	}

	/*
	 * Returns the street list for the given postcode from the server.
	 */
	public String getStreetsJson(Context c, String content) {
		// Has no connectivity check and no timeouts. content is appended unencoded as the
		// postcode, and any failure returns "".
		String s = "";

		HttpClient httpclient;
		HttpGet hpg;
		BasicResponseHandler bRH;
		try {
			// first set up the HttpClient
			httpclient = new DefaultHttpClient();
			hpg = new HttpGet(baseURL + "&method=streetList&postcode="
					+ content);
			/*
			 * We'll convert the server response in to a handy String.
			 */
			bRH = new BasicResponseHandler();
			s = httpclient.execute(hpg, bRH);
		} catch (Exception e) {
			System.out.println("Error!");
		}
		return s;
	}

	/* Get the bitmap contents from the Cache */
	public Bitmap getBitmapForBoxCacheEnabled(Context c, String box) {
		// box names the preference key that holds the cached text. Any exception gives null, and
		// BitmapFactory also returns null when the bytes are not an image.
		SharedPreferences settings = c.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
		// content holds the cached Base64 image.
		String content = "";
		try {
			content = settings.getString(box, "");
			byte[] byteArray = Base64.decode(content, 0);
			Bitmap b = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
			return b;
		} catch (Exception e) {

			return null;
		}
	}

	// Loads the icon from the given path, falling back to the bundled drawable
	public Drawable getDrawable(Context c, String modifier, String id,
			String type) {

		// The path is built by plain concatenation, so modifier needs a trailing separator. For
		// example, ".../default/" + "gft_42" + "." + "png" gives ".../default/gft_42.png".
		// createFromPath returns null when that file is missing or cannot be decoded.
		Drawable drawable = BitmapDrawable.createFromPath(modifier + id + "."
				+ type);

		if (drawable == null) {
			try {
				// The fallback looks up a drawable of the same name in the package. getIdentifier
				// returns 0 when there is none, and getDrawable(0) then throws. The catch answers
				// with an empty BitmapDrawable, so the method never returns null.
				drawable = (Drawable) c.getResources().getDrawable(
						c.getResources().getIdentifier(id, "drawable",
								"nl.selvira.afvalwijzer"));

			} catch (Exception e) {
				// No more checks needed
				drawable = new BitmapDrawable();
			}
		}

		return drawable;
	}

	/*
	 * Clears all stored preference files.
	 */
	public static void clearCache(Context ctx) {
		// Mode 0 is MODE_PRIVATE. commit writes synchronously, so all four files are empty before
		// the method returns.
		String[] prefToClear = { "postcodedetails", "httpcontent",
				"jsonNotif", "jsonpushnotif" };

		for (int i = 0; i < prefToClear.length; i++) {
			SharedPreferences settings = ctx.getSharedPreferences(
					prefToClear[i], 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			editor.commit();
		}

	}

    /**
     * Despite its name, this sends a GET request: endpoint + "&" + each key=value joined by "&".
     * For example, {postcode=1234AB, huisnummer=5} appended to "...&method=updateDevicePush" gives
     * "...&method=updateDevicePush&postcode=1234AB&huisnummer=5". HashMap iteration order decides
     * the order of the pairs.
     */
    private static void postUpdate(String endpoint, Map<String, String> params)

            throws IOException {

        URL url;

        try {

            url = new URL(endpoint);

        } catch (MalformedURLException e) {

            // A malformed endpoint becomes an unchecked IllegalArgumentException instead of an
            // IOException.
            throw new IllegalArgumentException("invalid url: " + endpoint);

        }

        StringBuilder bodyBuilder = new StringBuilder();

        // The leading '&' joins the first pair to the query that the endpoint already carries.
        bodyBuilder.append('&');

        // appends the parameters as query string

        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet()

                .iterator(); iterator.hasNext();) {

            Map.Entry<String, String> param = iterator.next();

            bodyBuilder.append(param.getKey()).append('=')

                    .append(param.getValue());

            if (iterator.hasNext()) {

                bodyBuilder.append('&');

            }

        }

        String body = endpoint + bodyBuilder.toString();

        // The values are not encoded, so the built URL can still be malformed.
        // MalformedURLException is an IOException and propagates to the caller.
        URL urlGet = new URL(body);



        HttpURLConnection conn = null;

        try {

            Log.e("URL", "> " + body);

            // This HttpGet is only logged. The request itself goes through HttpURLConnection.
            HttpGet httppost = new HttpGet(body);

            Log.e("RESPUESTA", "> " + httppost.toString());

            conn = (HttpURLConnection) urlGet.openConnection();



            // getResponseCode sends the request. Any status other than 200 raises an IOException,
            // and the body is never read.
            int status = conn.getResponseCode();

            if (status != 200) {

                throw new IOException("Post failed with error code " + status);

            }



        } finally {

            // The connection is released on both the success path and the error path.
            if (conn != null) {

                conn.disconnect();

            }

        }

    }

	/**
	 * Sends the params as a URL-encoded form POST. The response and its status are ignored, so
	 * only I/O errors reach the caller.
	 */
	public static void post(String endpoint, Map<String, String> params)
			throws IOException {

		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		Map.Entry<String, String> pairs;

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(endpoint);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		while (it.hasNext()) {
			pairs = it.next();

			nameValuePairs.add(new BasicNameValuePair(
					pairs.getKey(), pairs.getValue()));
		}

		httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		httpClient.execute(httpRequest);
	}

	/**
	 * Gson serialises the whole IconsJson into a single form field named "jsonData". The body text
	 * is returned whatever the status code is.
	 */
	public static String post2(String endpoint, IconsJson jsonData)
			throws IOException {

        Gson gjson = new Gson();
		String jsonString = gjson.toJson(jsonData);

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(endpoint);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

		nameValuePairs.add(new BasicNameValuePair("jsonData", jsonString));

		httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse httpResponse = httpClient.execute(httpRequest);

		String content = EntityUtils.toString(httpResponse.getEntity());

		return content;
	}

	/**
	 * Works like post, but returns the response body as text without checking the status code.
	 */
	public static String postWithResponse(String endpoint,
			Map<String, String> params) throws IOException {

		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		Map.Entry<String, String> pairs;

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(endpoint);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		HttpResponse httpResponse;

		while (it.hasNext()) {
			pairs = it.next();

			nameValuePairs.add(new BasicNameValuePair(
					pairs.getKey(), pairs.getValue()));
		}

		httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		httpResponse = httpClient.execute(httpRequest);

		String content = EntityUtils.toString(httpResponse.getEntity());

		return content;
	}

	/**
	 * Each param becomes a text part of a browser-compatible multipart body, using StringBody's
	 * default charset. postImageNew differs only in forcing UTF-8.
	 */
	public static void postImage(String endpoint, Map<String, String> params,
			String path) throws IOException {

		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		Map.Entry<String, String> pairs;

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(endpoint);
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		while (it.hasNext()) {
			pairs = it.next();

			entity.addPart(pairs.getKey(),
					new StringBody(pairs.getValue()));
		}

		// An empty path sends no file part. A null path is not equal to "", so it reaches new
		// File(null) and throws.
		if (!"".equals(path))
			entity.addPart("userimage", new FileBody(new File(path)));

		httpRequest.setEntity(entity);

		httpClient.execute(httpRequest);
	}

	/**
	 * Stores the refreshed token and sends the registration to the server
	 * when an address is known.
	 */
	private static void sendTokenToServer(Context ctx, String refreshedToken) {
		// Stores the new token as "regId" at once, then sends a registration only when a postcode
		// and a house number are stored. The previous id sent is "oldRegId" when set, otherwise
		// the "regId" stored before this call. For example, oldRegId "" and regId "A" with a new
		// token "B" send "A" as the previous id and store "B".
		Log.i(MyFirebaseServerUtilities.TAG, "Device registered through onTokenRefresh: InstanceID = " + refreshedToken);

		final Context c = ctx;

		String deviceType = "";
		String deviceInfo = "";
		String postcode = "";
		String street = "";
		String huisnummer = "";
		String toevoeging = "";
		String jsonNotif = "";
		String langs = "";

        SharedPreferences settingsPush = ctx.getSharedPreferences("jsonpushnotif", Context.MODE_PRIVATE);
		SharedPreferences settings = ctx.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);

		String oldRegId = settings.getString("oldRegId", "");
		String regId = settings.getString("regId", "");

		String previousRegIdToSend = "";

		if (!oldRegId.isEmpty()) {
			previousRegIdToSend = oldRegId;
		} else {
			previousRegIdToSend = regId;
		}

		// The commit happens before any network call, so the new token is kept even when sending
		// fails or no address exists.
		SharedPreferences.Editor s = settings.edit();

		s.putString("regId", refreshedToken);
		s.commit();

		postcode = settings.getString("postcode", "");
		huisnummer = settings.getString("huisnummer", "");

		// Without both values the token is only stored.
		if (postcode.length() > 0 && huisnummer.length() > 0) {

			deviceType = settings.getString("deviceType", "");
			deviceInfo = settings.getString("deviceInfo", "");
			street = settings.getString("street", "");
			toevoeging = settings.getString("toevoeging", "");
			jsonNotif = settings.getString("jsonNotif", "");
			langs = settings.getString("langs", "");

			// Notification settings fall back to the "jsonpushnotif" file when "httpcontent" has
			// none.
			if (jsonNotif.isEmpty()) {
				jsonNotif = settingsPush.getString("jsonNotif", "");
			}

			Log.d("WASTETYPES", "this are the current settings: "
					+ jsonNotif);

            MyFirebaseServerUtilities.sendRegistrationToServer(c, deviceType,
                    deviceInfo, postcode, street, huisnummer, toevoeging,
                    jsonNotif, refreshedToken,previousRegIdToSend,langs);

		}

		return;
	}

	
	/**
	 * Every Exception from sendTokenToServer is swallowed, so the declared throws clause never
	 * fires for them.
	 */
	public static void registerDeviceTokenString(Context context,String token) throws Exception {
		try {
            sendTokenToServer(context,token);
        }catch (Exception e){
        }
	}

	/**
	 * Fetches the Firebase messaging token asynchronously. The try only covers starting the
	 * request: onComplete runs later, so anything it throws is not caught here.
	 */
	public static void registerDeviceToken(final Context context) throws Exception {
		try {

			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							// A failed fetch is logged and nothing is sent.
							if (!task.isSuccessful()) {
								Log.w(MyFirebaseServerUtilities.TAG, "Fetching FCM registration token failed", task.getException());
								return;
							}

							// Get new FCM registration token
                            String token = task.getResult();

                            // An empty token is ignored.
                            if(token.length() > 0){
                                sendTokenToServer(context,token);
                            }
						}
					});

        }catch (Exception e){
        }
	}


	
	/**
	 * Works like postImage, except that every text part is encoded as UTF-8.
	 */
	public static void postImageNew(String endpoint,
			Map<String, String> params, String path) throws IOException {

		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		Map.Entry<String, String> pairs;

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(endpoint);
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		while (it.hasNext()) {
			pairs = it.next();

			entity.addPart(pairs.getKey(),
					new StringBody(pairs.getValue(), Charset.forName("UTF-8")));
		}

		if (!"".equals(path))
			entity.addPart("userimage", new FileBody(new File(path)));

		httpRequest.setEntity(entity);

		httpClient.execute(httpRequest);
	}


	/*
	 * Checks whether an active network connection is available
	 */
	public boolean checkCon(Context ctx) {
		// Returns true only when an active network exists and is both connected and available. The
		// type of network is not checked.
		ConnectivityManager connMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo == null) {
			// not connected
			return false;
		}

		if (!activeInfo.isConnected()) {
			// not connected
			return false;
		}

		if (!activeInfo.isAvailable()) {
			// not connected
			return false;
		}

		return true;
	}

	/**
	 * Resolves the host name, returning -1 when it is unknown.
	 */
	public static int lookupHost(String hostname) {
		InetAddress inetAddress;
		try {
			inetAddress = InetAddress.getByName(hostname);
		} catch (UnknownHostException e) {
			return -1;
		}
		byte[] addrBytes;
		int addr;
		addrBytes = inetAddress.getAddress();
		// The first four address bytes are packed with byte 0 in the lowest bits and byte 3 in the
		// highest. The "& 0xff" stops sign extension: a byte such as 0xC0 is -64 in Java and would
		// otherwise set every higher bit.
		addr = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16)
				| ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff);
		return addr;
	}

	public String getBaseURLIcons() {
		return baseURLIcons;
	}

	public void setBaseURLIcons(String baseURLIcons) {
		this.baseURLIcons = baseURLIcons;
	}

	/**
	 * Normally set by getCustomIconsList. Setting it by hand changes where storeNewIcons writes.
	 */
	public void setBaseURLCustomIcons(String baseURLIcons) {
		this.baseURLCustomIcons = baseURLIcons;
	}

	public String getBaseURLCustomIcons() {
		return baseURLCustomIcons;
	}

	public void setBaseURLDefaultIcons(String baseURLIcons) {
		this.baseURLDefaultIcons = baseURLIcons;
	}

	public String getBaseURLDefaultIcons() {
		return baseURLDefaultIcons;
	}

	/**
	 * Registers the stored language together with the push token through the "registerlanguage"
	 * method and returns the response body. It returns "" after logging on any failure.
	 */
	public String registerLanguage(Context ctx) {
		String s = "";
		String globalnew, langs;

		try {
			SharedPreferences settings = ctx.getSharedPreferences(
					"httpcontent", 0);

			langs = settings.getString("langs", "");

			String regId = settings.getString("regId", "");

			// ctx must be an Activity for this cast. Any other context ends up in the catch and
			// yields "".
			globalnew = Translate.getTranslation((Activity) ctx, "globalnew")
					+ "&method=registerlanguage";

			// langs and regId are appended unencoded, and an empty stored value sends an empty
			// parameter.
			String postURL = globalnew + "&lang=" + langs + "&regId="
					+ regId;

			// first set up the HttpClient
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet hg = new HttpGet(postURL);
			/*
			 * We'll convert the server response in to a handy String.
			 */
			BasicResponseHandler bRH = new BasicResponseHandler();
			s = httpclient.execute(hg, bRH);


			Log.d("REGISTER_LANG", postURL);
			Log.d("REGISTER_LANG", s);

		} catch (Exception e) {
			Log.e("REGISTER_LANG", "Error:" + e.getMessage());
		}

		return s;
	}
}
