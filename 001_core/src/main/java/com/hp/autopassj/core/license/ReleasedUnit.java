/*
 * Bundles the outcome of a release into one value object: a per-Feature integer map, the time of
 * the last release, an implicit feature, the released licenses and their total released capacity.
 * Every field is set through the constructor and can later be replaced by its setter, with no
 * validation or derived values anywhere.
 */
package com.hp.autopassj.core.license;

import com.hp.autopassj.core.Feature;

import java.util.List;
import java.util.Map;

public class ReleasedUnit {
    private long timeOfLastRelease = 0;
    private Feature implicitFeature;
    /**
     * The field initializers are always overwritten, because the constructor assigns every field.
     */
    private Map<Feature, Integer> releaseMap = null;
    private List<License> releasedLicenseList = null;
    private int totalReleasedCapacity = 0;

    /**
     * Stores the map and list references as given, without copying, so later changes the caller
     * makes to them show through the getters; null is accepted for either.
     */
    public ReleasedUnit(Map<Feature, Integer> releaseMap, long timeOfLastRelease,
            Feature implicitFeature, List<License> releasedLicenseList,
            int totalReleasedCapacity) {
        this.timeOfLastRelease = timeOfLastRelease;
        this.releaseMap = releaseMap;
        this.implicitFeature = implicitFeature;
        this.releasedLicenseList = releasedLicenseList;
        this.totalReleasedCapacity = totalReleasedCapacity;
    }

    public long getTimeOfLastRelease() {
        return timeOfLastRelease;
    }

    public Feature getImplicitFeature() {
        return implicitFeature;
    }

    public Map<Feature, Integer> getReleaseMap() {
        return releaseMap;
    }

    public List<License> getReleasedLicenseList() {
        return releasedLicenseList;
    }

    public int getTotalReleasedCapacity() {
        return totalReleasedCapacity;
    }

    public void setTimeOfLastRelease(long argTimeOfLastRelease) {
        timeOfLastRelease = argTimeOfLastRelease;
    }

    public void setImplicitFeature(Feature argImplicitFeature) {
        implicitFeature = argImplicitFeature;
    }

    public void setReleaseMap(Map<Feature, Integer> argReleaseMap) {
        releaseMap = argReleaseMap;
    }

    public void setReleasedLicenseList(List<License> argReleasedLicenseList) {
        releasedLicenseList = argReleasedLicenseList;
    }

    public void setTotalReleasedCapacity(int argTotalReleasedCapacity) {
        totalReleasedCapacity = argTotalReleasedCapacity;
    }

}
