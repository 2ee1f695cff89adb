/*
 * Holds one shared string constant, FIREBASE_TOKEN, for other classes.
 */
package com.lorrono.kongunaduhospital;

public class Constants {

    public static final String FIREBASE_TOKEN = "firebase token";
}
