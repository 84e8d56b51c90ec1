// Stand-in for a Places result: the fields the place picker stand-in reads from its result Intent.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    String getId();

    CharSequence getName();

    CharSequence getAddress();

    CharSequence getAttributions();

    LatLng getLatLng();
}
