// Stand-in for Google Play services' location callback; the device's location service isn't here.
package com.google.android.gms.location;

public abstract class LocationCallback {
}
