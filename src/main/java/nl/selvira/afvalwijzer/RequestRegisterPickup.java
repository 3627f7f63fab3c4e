/*
 * Sends a pickup request or cancellation as a background HTTP GET and shows the outcome on a
 * RequestPickUpRow. Before execute, the caller sets the type, date, email, Afvaldata and row, plus
 * cancel and confirmed_at for a cancel. Afterwards the reply updates the registration data in
 * gc.jo, sets the switch and appears in an alert.
 */
package nl.selvira.afvalwijzer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class RequestRegisterPickup extends AsyncTask<String, String, String> {
		RegisterPickupResponse response;
		private String uri;
		private String wastetype;
		private String datepickup;
		private String params ="";
		private String email;
		private String device_id = "";
		private Afvaldata afvaldata;
		private Boolean cancel = false;
		private Integer confirmed_at;
		private Activity ctx;
		ProgressDialog progDialog;
		RequestPickUpRow requestPickUpRow;
		GlobalClass gc;
		public void setWastetype(String wastetype) {
			this.wastetype = wastetype;
		}
		public void setDatepickup(String datepickup) {
			this.datepickup = datepickup;
		}
		public void setEmail(String email) {
			this.email = email;
		}

		public Afvaldata getAfvaldata() {
			return afvaldata;
		}
		public void setAfvaldata(Afvaldata afvaldata) {
			this.afvaldata = afvaldata;
		}
		public void setConfirmed_at(Integer confirmed_at) {
			this.confirmed_at = confirmed_at;
		}
		public void setCancel(Boolean cancel) {
			this.cancel = cancel;
		}
		public void setRequestPickUpRow(RequestPickUpRow p_requestPickUpRow)
		{
			requestPickUpRow = p_requestPickUpRow;
		}
		public void setGc(GlobalClass gc) {
			this.gc = gc;
		}
		
		public RequestRegisterPickup(Activity ctx, GlobalClass gc) {
            this.ctx = ctx;
            this.uri = Translate.getTranslation(ctx, "globalnew");
            this.gc = gc;
			// The token arrives asynchronously. If the task runs before it completes, or the fetch
			// fails, device_id is sent empty.
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
	            @Override
	            public void onComplete(Task<String> task) {
	                if (!task.isSuccessful()) {
	                    Log.w("AFVALWIJZER_FCM", "Fetching FCM registration token failed", task.getException());
	                    return;
	                }
	                // Get new FCM registration token
	                device_id = task.getResult();
	            }
	        });
		}
		
		/**
		 * String.valueOf turns null into the text "null" before encoding. UTF-8 is a required
		 * charset, so the fallback is not normally reached.
		 */
		private static String enc(String value) {
			try {
				return URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return String.valueOf(value);
			}
		}

		/**
		 * An exception from the call or from parsing becomes a "NOK" response carrying its
		 * message, and the switch is turned off through a UI-thread post.
		 */
		private void Request(String queryString) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
                    HttpGet httpget = new HttpGet(uri + "&"+ queryString);
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    String r = httpclient.execute(httpget,responseHandler);
					response = new Gson().fromJson(r, RegisterPickupResponse.class);
            } catch (Exception e) {
                    response = new RegisterPickupResponse();
                    response.setResponse("NOK");
                    response.setData(e.getMessage());
					requestPickUpRow.setCheckboxValue(false);
            } finally {
                    httpclient.getConnectionManager().shutdown();
            }
		}
	
		
		@Override
		protected void onPreExecute() {
        	super.onPreExecute();
        	// onPreExecute already runs on the main thread, so runOnUiThread runs at once and
        	// progDialog exists before onPostExecute dismisses it.
        	ctx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(progDialog != null && progDialog.isShowing()) progDialog.cancel();
					progDialog = new ProgressDialog(ctx);
					progDialog.setMessage(ctx.getResources().getString(R.string.LOADING));
					progDialog.setIndeterminate(false);
					progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progDialog.setCancelable(true);
					progDialog.show();
				}
			});
        }
		
		@Override
		protected String doInBackground(String... aurl) {
			if(cancel) {
				// afvaldata.getURI() is inserted without encoding. confirmed_at is appended as is,
				// so an unset value reads "null".
				params = "method=cancelrequestpickup&"+ afvaldata.getURI() + "&date="+enc(datepickup)+"&confirmed_at="+confirmed_at+"&wastetype="+enc(wastetype) + "&email=" + enc(email) + "&device_id=" + enc(device_id);
			} else {
				params = "method=requestpickup&"+ afvaldata.getURI() + "&wastetype="+enc(wastetype)+"&date="+enc(datepickup)+"&email="+enc(email) + "&device_id=" + enc(device_id);
			}
			Request(params);
			return null;
		}
		
		
		
        @Override
        protected void onPostExecute(String unused) {
        	super.onPostExecute(unused);
			progDialog.dismiss();
			// With 2FA off, an OK reply sets the switch to !cancel: on for a request, off for a
			// cancel. With 2FA on, or on any other reply, it is set to cancel: off for a request,
			// on for a cancel.
			int two_fa = gc.jo.getData().getInfo().getRegistrationPickupData().getEnable_registration_2FA() == 1 ? 1 : 0;
        	if(response.getResponse().equalsIgnoreCase("OK")) {
				// The server's registration data replaces the copy in gc.jo that the
				// RequestPickupTools lookups read.
				gc.jo.getData().getInfo().setRegistrationPickupData(response.getRegistrationpickupdata());
				if (two_fa == 0)
				{
					requestPickUpRow.setCheckboxValue(!cancel);
				}
				else
				{
					requestPickUpRow.setCheckboxValue(cancel);
				}
        	}
			else
			{
				requestPickUpRow.setCheckboxValue(cancel);
			}
        	this.ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					AlertDialogManager.showAlertDialog((Activity)ctx, "AfvalWijzer", response.getData(), false);
				}
        		
        	});
        }
}
