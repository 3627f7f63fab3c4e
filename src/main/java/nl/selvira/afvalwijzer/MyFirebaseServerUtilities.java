/*
 * Talks to the server's device endpoints by putting parameters into the URL of a plain HTTP
 * request. sendRegistrationToServer builds the registration parameters, including a newly
 * generated secToken, and calls post up to MAX_ATTEMPTS times with doubling sleeps between tries.
 * After a successful post, it re-sends cached push settings through
 * setNotificationsPushAfterRegister and marks firebaseEnabled in the "httpcontent" preferences.
 * unregister starts the FCM token deletion on a separate thread and posts the regId once. These
 * methods do network I/O and registration sleeps, so they must be called off the main thread.
 */
package nl.selvira.afvalwijzer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.client.methods.HttpGet;

public final class MyFirebaseServerUtilities
{
  /**
   * This field is static and is overwritten on each registration before the post, so it holds the
   * last generated token even if the server never received it.
   */
  public static String secToken                  = null;
  public static String TAG                       = "FIREBASE";
  /**
   * With these values, the first wait is 2000 ms plus 0–999 ms of jitter and doubles after each
   * failure, for example 2500, 5000, 10000 and 20000 ms. Five attempts mean at most four waits.
   */
  private static final int MAX_ATTEMPTS          = 5;
  private static final int BACKOFF_MILLI_SECONDS = 2000;
  private static final Random random             = new Random();

  /**
   * Register this account/device pair within the server.
   */
    @SuppressLint("UnsafeImplicitIntentLaunch")
    static void sendRegistrationToServer(final Context context, final String networkType, final String device, final String postcode, final String streetName, final String huisnr, final String huisToevoeging, final String wastes, final String regId, String oldRegId, final String extLang)
  {
    Log.i(TAG, "registering device (instanceId = " + regId + ")");
    final String serverUrl = context.getResources().getString(R.string.globalnew) + MyFirebaseCommonUtilities.SERVER_URL;

    // The format is the postcode, a dash, ten characters from 0–9 and A–Z, a dash, and huisnr.
    secToken = postcode + "-" + getCadenaAlfanumAleatoria(10) + "-" + huisnr;

    final Map<String, String> params = new HashMap<>();
    params.put("regId", regId);
    // A null oldRegId is sent as the text "null", because post passes each value through
    // String.valueOf.
    params.put("oldRegId", oldRegId);
    params.put("mobiletype", "android");
    // networkType, streetName and wastes are dereferenced directly, so they must be non-null. A
    // NullPointerException is not an IOException, so it escapes without a retry.
    params.put("deviceType", networkType.toLowerCase());
    params.put("deviceInfo", device);
    params.put("postcode", postcode);
    params.put("is_firebase", "1");
    // Backticks become apostrophes before the street is put into the query, where spaces become '+'.
    params.put("street", streetName.replace("`", "'"));
    params.put("huisnummer", huisnr);
    params.put("toevoeging", huisToevoeging);
    params.put("security_token", secToken);
    params.put("lang", extLang);
    params.put("app_name", context.getResources().getString(R.string.app_name).toLowerCase());
    // The jitter is drawn once, and later waits double this value rather than drawing new jitter.
    long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
    for (int i = 1; i <= MAX_ATTEMPTS; i++)
    {
      Log.d(TAG, "Attempt #" + i + " to register");
      try
      {
        // The settings re-send and the enable flag happen only after a post that answered with
        // status 200.
        post(serverUrl, params);
        if (!wastes.isEmpty()) // Check if we have in cache notifications settings (push)
        {
          // We send it again to the API with the new instanceId
          setNotificationsPushAfterRegister(context, wastes, regId);
        }
        // firebaseEnabled is written only when it is not yet true, and nothing here sets it back
        // to false.
        SharedPreferences pref = context.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
        boolean firebaseEnabled = pref.getBoolean("firebaseEnabled", false);
        if (!firebaseEnabled)
        {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("firebaseEnabled", true);
            editor.commit();
        }
        Log.d(TAG, "Firebase set as enabled");
        return;
      } catch (IOException e)
      {
        // Retry on any error
        Log.e(TAG, "Failed to register on attempt " + i + ":" + e);
        // Only an IOException from post is retried. After the fifth failure the loop ends and
        // firebaseEnabled is left as it was.
        if (i == MAX_ATTEMPTS)
        {
          break;
        }
        try
        {
          Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
          Thread.sleep(backoff);
        } catch (InterruptedException ex)
        {
          Log.d(TAG, "Thread interrupted: abort remaining retries!");
          // The interrupt flag is restored so callers can still see it.
          Thread.currentThread().interrupt();
          return;
        }
        // increase backoff exponentially
        backoff *= 2;
      }
    }
  }

  /**
   * Unregister this device from the server.
   */
  static void unregister(final Context context, final String regId)
  {
    Log.i(TAG, "unregistering device (regId = " + regId + ")");
    String serverUrl = context.getResources().getString(R.string.globalnew) + MyFirebaseCommonUtilities.SERVER_URL_UN;
    Map<String, String> params = new HashMap<>();
    params.put("regId", regId);
    try
    {
      // Stop listening for Data messages
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // Errors thrown while starting the deletion are printed, and the outcome of the
            // returned Task is not checked.
            FirebaseMessaging.getInstance().deleteToken();
          } catch (Exception e)
          {
            e.printStackTrace();
          }
        }

      }).start();
      // The post does not wait for the token-deletion thread. A failed post is only logged and is
      // not retried.
      post(serverUrl, params);
    } catch (IOException e)
    {
      Log.i(TAG, "Error in unregister " + e.getMessage());
    }
  }

  /**
   * Sends the parameters to the server appended to the endpoint URL.
   * Connection errors are logged and thrown as IOException.
   *
   * @param endpoint server address.
   * @param params   request parameters.
   */
  @SuppressLint("LongLogTag")
  private static void post(String endpoint, Map<String, String> params)
      throws IOException
  {
    // The request is a GET: the parameters go into the URL, HttpURLConnection's default method is
    // used, and no body is written.
    URL url;
    try
    {
      url = new URL(endpoint);
    } catch (MalformedURLException e)
    {
      // A malformed endpoint becomes an IllegalArgumentException, which the retry loop does not
      // catch.
      throw new IllegalArgumentException("invalid url: " + endpoint);
    }
    StringBuilder bodyBuilder = new StringBuilder();
    // The leading '&' joins the parameters onto an endpoint that already carries a query, for
    // example base + "&method=registerDevice" + "&regId=...&postcode=...". HashMap order is
    // unspecified, so the parameter order can vary.
    bodyBuilder.append('&');
    // constructs the query string using the parameters
    for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); )
    {
      Map.Entry<String, String> param = iterator.next();
      // Values are URL-encoded as UTF-8, which turns spaces into '+'. Keys are appended as they
      // are, and a null value becomes "null".
      bodyBuilder.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
      if (iterator.hasNext())
      {
        bodyBuilder.append('&');
      }
    }
    String body = bodyBuilder.toString();
    String postUrl = endpoint + body;
    Log.v(TAG, "Posting to " + url);
    HttpURLConnection conn = null;
    try
    {
      try
      {
        URL urlConnection = new URL(postUrl);
        Log.v("URL", "> " + endpoint);
          HttpGet httpGet = new HttpGet (postUrl);
          Log.v("RESPUESTA", "> " + httpGet.getMethod() + " " + endpoint);
        conn = (HttpURLConnection) urlConnection.openConnection();
        // getResponseCode sends the request and waits for the status line; any status other than
        // 200 counts as a failure.
        int status = conn.getResponseCode();
        if (status != 200)
        {
          throw new IOException("Post failed with error code " + status);
        }
      } catch (Exception e)
      {
        Log.e("URL_ERROR", "> " + endpoint + e.getMessage ());
        // Any other exception is wrapped in an IOException, so callers retry network errors and
        // bad statuses alike.
        throw (e instanceof IOException) ? (IOException) e : new IOException(e);
      }
    } finally
    {
      if (conn != null)
      {
        conn.disconnect();
      }
    }
  }
  /**
   * Draws values 0–254 from SecureRandom and keeps only '0'–'9' and 'A'–'Z', which are 36 of 255
   * values. About seven draws are needed per kept character, and the loop ends only once longitud
   * characters are kept.
   */
  private static String getCadenaAlfanumAleatoria (int longitud)
  {
      Random random = new SecureRandom();
      String cadenaAleatoria = "";
      int i = 0;
      while (i < longitud)
      {
          char c = (char)random.nextInt(255);
          //number or char
          if ( (c >= '0' && c <= '9') || (c >='A' && c <='Z') )
          {
              cadenaAleatoria += c;
              i ++;
          }
      }
      return cadenaAleatoria;

  }

  /**
   * Re-sends the cached push-settings JSON with the new regId. If the JSON parses and its deviceid
   * differs from regId, the deviceid is replaced and the result is saved back as "jsonNotif".
   * deviceidOld is set only after saving, so it goes into the sent copy but not the stored one. If
   * parsing fails, the cached string is sent unchanged.
   */
  private static void setNotificationsPushAfterRegister (final Context context, final String wastesJSON, String regId)
  {
      String getNotificationsJsonPush = wastesJSON;
      // We try to parse it; if it fails the cached string is sent as it is
      Gson gson = new Gson();
      try
      {
          NotificationsPushJson notificationsPushJsons = gson.fromJson(getNotificationsJsonPush, NotificationsPushJson.class);
          // A missing deviceid makes this line throw, and the catch then sends the cached string
          // as it is.
          String currentOldRegId = notificationsPushJsons.getDeviceid();
          if (!currentOldRegId.equalsIgnoreCase(regId))
          {
              // If instanceId has changed we update notificationSetting
              notificationsPushJsons.setDeviceid(regId);
              SharedPreferences httpcontent = context.getSharedPreferences("httpcontent", Context.MODE_PRIVATE);
              SharedPreferences.Editor editor = httpcontent.edit();
              String jsonNotifPush = gson.toJson(notificationsPushJsons);
              editor.putString("jsonNotif", jsonNotifPush);
              editor.commit();
              Log.d("SetNotifAfterRegister", "ATTENTION! UPDATING jsonNotif to:" + jsonNotifPush);
              notificationsPushJsons.setDeviceidOld(currentOldRegId);
              Log.d("SetNotifAfterRegister", "Registration id changed. OLD:" + currentOldRegId + "NEW:" + regId);
          }
          // We put to curl the json String
          getNotificationsJsonPush = gson.toJson(notificationsPushJsons);
      } catch (Exception e)
      {
          // Json String is incorrect
          Log.d("SetNotifAfterRegister", "Failed converting from cache json. It's corrupet. Error:"+e.getMessage());
      }
      // Let's push it to notifsettings to API
      Map<String, String> params = new HashMap<>();
      params.put("jsonNotif", getNotificationsJsonPush);
      // Post it to the api, up to 5 attempts
      int i = 0;
      String response = "";
      // Makes up to five attempts with no wait between them and stops at the first response equal
      // to "OK", ignoring case. A thrown exception leaves response unchanged and still counts as
      // an attempt.
      while (!response.equalsIgnoreCase("OK") && i < 5)
      {
          try
          {
              response = HttpSpul.postWithResponse(Translate.getTranslation(context, "globalnew") + "&method=saveNotificationsSettings", params);
              Log.d("SetNotifAfterRegister", "Settings posted. Response:" + response + " with json string:" + getNotificationsJsonPush);
          } catch (Exception e)
          {
              // Going to retry
              Log.e("SetNotifAfterRegister", "Error submitting notif settings to API:" + e.getMessage());
          }
          i++;
      }
  }
}
