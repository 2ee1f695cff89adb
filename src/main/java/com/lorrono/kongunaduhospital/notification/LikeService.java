/*
 * A bare service whose onBind returns null, so clients cannot bind to it, and it defines no start
 * handling of its own.
 */
package com.lorrono.kongunaduhospital.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LikeService extends Service {
    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";

    public LikeService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
