// Stand-in for Google Play services location: the client is built over the platform's
// LocationManager, since the Play services app it needs is not on this host.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
