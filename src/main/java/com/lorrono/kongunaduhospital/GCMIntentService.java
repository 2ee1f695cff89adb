/*
 * Handles push-messaging callbacks for the app. On registration, the registration id is saved in
 * shared preferences under DIV_TOKEN. On each message, the msg, type and user extras are read, and
 * type and user get defaults when missing. The message is acted on only when the stored
 * LoginStatus equals user, ignoring case, and user is Doctor or Patient. In that case it is
 * inserted through the DataProvider notification URI, added to the static list, and shown as a
 * notification that opens NotificationView.
 */
package com.lorrono.kongunaduhospital;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorrono.kongunaduhospital.database.DataProvider;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final String TAG = "GCM Tutorial::Service";

	/**
	 * Static, so it is shared by every instance of the service and lasts as long as the process;
	 * each stored message adds its ContentValues text.
	 */
	public static final ArrayList<String> test=new ArrayList<String>();
	private NotificationManager mNotificationManager;
	public GCMIntentService() {
		// The sender id given here is what the base service registers against.
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "onRegistered");
		// commit writes the token synchronously before the callback returns.
		KongunadHospitalApp.logineditor.putString("DIV_TOKEN", registrationId);
		KongunadHospitalApp.logineditor.commit();
		System.out.println("-------------Test1-->registered");
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "onUnregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		String message = intent.getStringExtra("msg");
		String type=intent.getStringExtra("type");
		if (type==null) {
			type="Type";
		}

		String user = intent.getStringExtra("user");
		if(user==null||user.equalsIgnoreCase(null))
		{
			// A message with no user extra is treated as a patient message, so it is shown only
			// when LoginStatus is Patient.
			user="Patient";
		}
		System.out.println("@@ message--->" +message);
		System.out.println("@@ type --->" +type);
		System.out.println("@@ user--->" +user);


		try {
			mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			String LoginID=KongunadHospitalApp.sharedPreferences.getString("LoginStatus", "");
			
			// Example: LoginStatus "doctor" with user "Doctor" takes this branch; an empty
			// LoginStatus matches neither branch, so the message is neither stored nor shown.
			if(LoginID.equalsIgnoreCase(user)&&user.equalsIgnoreCase("Doctor"))
			{

				// The database and cursor are used only to log the current row count; both are
				// closed after the notification is posted.
				SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);
				Cursor c1 = db.rawQuery("select * from Notification_table", null);
				System.out.println("@@ cursor_count"+c1.getCount()+"========================== : select * from Notification_table");
				
				ContentValues values = new ContentValues();
				values.put("message", message);
				values.put("type",type);
				
				this.getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI,values);
				test.add(values.toString());
				System.out.println("@@ D Insert_value: "+values.toString());
				Intent notificationIntent = new Intent(GCMIntentService.this, NotificationView.class);
				notificationIntent.putExtra("message", message);
				notificationIntent.putExtra("type", type);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras
				// are replaced by those of the newest message.
				PendingIntent intent1 = PendingIntent.getActivity(GCMIntentService.this, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);


				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
				int icon = R.drawable.small_header_icon;

				mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), icon)).setSmallIcon(icon);
				mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
				mBuilder.setContentTitle("Example Care").setStyle(new NotificationCompat.BigTextStyle()).setContentText(message)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(intent1);

				// The fixed id 0 makes each new message replace the previous notification instead
				// of stacking.
				mNotificationManager.notify(0, mBuilder.build());	
				c1.close();
				db.close();
			}
			else if(LoginID.equalsIgnoreCase(user)&&user.equalsIgnoreCase("Patient"))
			{
				// Same steps as the doctor branch, but without logging the row count.
				SQLiteDatabase db = getApplicationContext().openOrCreateDatabase("kongunad.sqlite", Context.MODE_PRIVATE, null);
				Cursor c1 = db.rawQuery("select * from Notification_table", null);
				ContentValues values = new ContentValues();
				values.put("message", message);
				values.put("type",type);
				this.getContentResolver().insert(DataProvider.NOTIFICATIONVIEW_URI,values);
				test.add(values.toString());
				Intent notificationIntent = new Intent(GCMIntentService.this, NotificationView.class);
				notificationIntent.putExtra("message", message);
				notificationIntent.putExtra("type", type);

				PendingIntent intent1 = PendingIntent.getActivity(GCMIntentService.this, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);


				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
				int icon = R.drawable.small_header_icon;

				mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), icon)).setSmallIcon(icon);
				mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
				mBuilder.setContentTitle("Example Care").setStyle(new NotificationCompat.BigTextStyle()).setContentText(message)
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(intent1);

				mNotificationManager.notify(0, mBuilder.build());	
				c1.close();
				db.close();
			}
			
		} catch (Exception e) {
			// Any failure in storing or notifying is only printed, so the message is lost without
			// retry.
			e.printStackTrace();
		}

	}
	@Override
	protected void onError(Context context, String errorId) {
		// Registration errors are logged only; no token is stored.
		Log.e(TAG, "onError: errorId=" + errorId);
	}
}
