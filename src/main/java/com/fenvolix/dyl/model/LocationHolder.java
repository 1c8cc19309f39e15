package com.fenvolix.dyl.model;

import com.fenvolix.dyl.bean.Location;

/**
 * Wraps one Location fixed at construction and returns it unchanged through getLocation.
 */
public class LocationHolder {

    private Location location;

    public LocationHolder(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

}
