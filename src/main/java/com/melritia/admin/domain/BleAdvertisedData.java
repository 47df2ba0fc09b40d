/*
 * Pairs a list of service UUIDs with a device name; the getter returns the stored list itself, not
 * a copy.
 */
package com.melritia.admin.domain;

import java.util.List;
import java.util.UUID;

public class BleAdvertisedData {
    public List<UUID> mUuids;
    public String mName;

    public BleAdvertisedData(List<UUID> uuids, String name) {
        mUuids = uuids;
        mName = name;
    }

    public List<UUID> getUuids() {
        return mUuids;
    }

    public String getName() {
        return mName;
    }
}
