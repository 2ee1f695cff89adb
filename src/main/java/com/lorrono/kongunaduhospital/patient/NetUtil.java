/*
 * Constructed with a Context that it neither stores nor uses.
 */
package com.lorrono.kongunaduhospital.patient;

import android.content.Context;

/**
 * Network helper that the login screens create; they call nothing on it.
 */
public class NetUtil {

    public NetUtil(Context context) {
    }
}
