// Stand-in for Google Maps (com.google.android.gms.maps.UiSettings): keeps the settings made.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean bMapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        bMapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return bMapToolbarEnabled;
    }
}
