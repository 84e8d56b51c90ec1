// Stand-in for the Places place picker: build() gives an Intent with ACTION_PICK_PLACE, and
// getPlace() reads the picked place from the result Intent's extras (the EXTRA_* names below).
// No picker screen is included; a host answers the Intent with a result carrying those extras.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    /** String. Missing gives "". */
    public static final String EXTRA_ID = "place.id";
    /** String. Missing gives "". */
    public static final String EXTRA_NAME = "place.name";
    /** String. Missing gives "". */
    public static final String EXTRA_ADDRESS = "place.address";
    /** String. Missing gives null. */
    public static final String EXTRA_ATTRIBUTIONS = "place.attributions";
    /** double. If this or EXTRA_LONGITUDE is missing, getLatLng() gives null. */
    public static final String EXTRA_LATITUDE = "place.latitude";
    /** double. */
    public static final String EXTRA_LONGITUDE = "place.longitude";

    private PlacePicker() {
    }

    /** Returns null when data is null. */
    public static Place getPlace(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        final String id = textOrEmpty(data.getStringExtra(EXTRA_ID));
        final String name = textOrEmpty(data.getStringExtra(EXTRA_NAME));
        final String address = textOrEmpty(data.getStringExtra(EXTRA_ADDRESS));
        final String attributions = data.getStringExtra(EXTRA_ATTRIBUTIONS);
        final LatLng latLng = data.hasExtra(EXTRA_LATITUDE) && data.hasExtra(EXTRA_LONGITUDE)
                ? new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0))
                : null;

        return new Place() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public CharSequence getAttributions() {
                return attributions;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    private static String textOrEmpty(String text) {
        return text == null ? "" : text;
    }

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        /** The stand-in never throws the declared exceptions. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
