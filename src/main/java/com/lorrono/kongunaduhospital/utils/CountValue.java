package com.lorrono.kongunaduhospital.utils;

/**
 * One appointment count row. DoctorInPatient only keeps a list of this type and writes the counts
 * straight onto its buttons, so nothing here is called.
 */
public class CountValue {
}
