/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry serves: the members the app
 * calls, written from its callers. See README.md, "Stand-ins".
 */
package org.ksoap2.serialization;

/** A reply value given as text. */
public class SoapPrimitive {
    private final String value;

    /**
     * ksoap2's constructor also takes a namespace and a name.
     */
    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
