// Stand-in for Google Maps (com.google.android.gms.maps.model.BitmapDescriptor): names a marker
// image by drawable resource id or by default-marker hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    public int getResourceId() {
        return resourceId;
    }

    public float getHue() {
        return hue;
    }
}
