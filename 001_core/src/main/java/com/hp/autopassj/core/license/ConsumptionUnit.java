package com.hp.autopassj.core.license;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.Feature;
import com.hp.autopassj.exception.AutopassJException;

import java.util.List;

/**
 * Class representing a consumption unit.
 *
 */
public class ConsumptionUnit {

    /** The package of this class. */
    private static final Package PACKAGE = ConsumptionUnit.class.getPackage();

    /**
     * Message Source for the package.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Capacity of the Concurrent/Consumption Unit.
     */
    private int m_capacity;

    /**
     * ID of the implicit feature corresponding to this concurrent/consumption
     * unit.
     */
    private int m_featureId;

    /**
     * Feature Version of the implicit feature corresponding to this consumption
     * unit.
     */
    private String m_featureVersion;

    /**
     * List of explicit features on this consumption unit.
     */
    private List<Feature> m_explicitFeatureList;

    /**
     * Lock of the enabler.
     */
    private Lock m_lock;

    /**
     * Constructor.
     *
     * @param argFeatureId          Feature ID of the implicit feature.
     * @param argFeatureVersion     Feature Version of the implicit feature.
     * @param argExplicitFeatureList
     *                              List of explicit features contained in the
     *                              enabler.
     * @param argLock
     *                              Lock on the enabler.
     * @param argCapacity
     *                              Capacity of the subunit.
     * @throws AutopassJException
     *                              AutopassJException
     */
    public ConsumptionUnit(final int argFeatureId, final String argFeatureVersion,
            final List<Feature> argExplicitFeatureList, final Lock argLock, final int argCapacity)
            throws AutopassJException {
        /**
         * check whether the implicit feature id specified is a valid one.
         */
        if (argFeatureId <= 0) {
            // The implicit feature ID must be positive; zero or a negative ID is rejected with
            // code 8000.
            throw new AutopassJException(8000,
                    MESSAGES.getFormattedMessage("exception.invalid.implicit.feature.id", argFeatureId));
        }

        /**
         * check whether the feature version specified is a valid one.
         */
        if (argFeatureVersion == null || argFeatureVersion.length() < 0) {
            throw new AutopassJException(8001, MESSAGES.getMessage("exception.invalid.implicit.feature.version"));
        }

        // The explicit feature list must be non-null and non-empty; otherwise code 8002 is thrown.
        if (argExplicitFeatureList == null || argExplicitFeatureList.isEmpty()) {
            throw new AutopassJException(8002, MESSAGES.getMessage("exception.invalid.explicit.feature.list"));
        }

        // A unit cannot exist without a lock; a null lock is rejected with code 5998.
        if (argLock == null) {
            throw new AutopassJException(5998, MESSAGES.getMessage("exception.invalid.lock"));
        }
        /**
         * check whether the capacity specified is a valid one.
         */
        if (argCapacity < 0) {
            // Zero capacity is accepted; only negative values are rejected with code 8003.
            throw new AutopassJException(8003, MESSAGES.getFormattedMessage("exception.invalid.capacity", argCapacity));
        }

        // Fields are assigned only after every check passes, so a half-built unit is never
        // observed.
        m_featureId = argFeatureId;
        m_featureVersion = argFeatureVersion;
        // The caller's list is stored by reference, not copied, so later changes by the caller
        // show through this unit.
        m_explicitFeatureList = argExplicitFeatureList;
        m_lock = argLock;
        m_capacity = argCapacity;
    }

    /**
     * Method to fetch the capacity of the unit.
     *
     * @return Capacity.
     */
    public int getCapacity() {
        return m_capacity;
    }

    /**
     * Method to fetch the feature id of the unit.
     *
     * @return Feature Id.
     */
    public int getFeatureId() {
        return m_featureId;
    }

    /**
     * Method to fetch the feature version of the unit.
     *
     * @return Feature Version.
     */
    public String getFeatureVersion() {
        return m_featureVersion;
    }

    /**
     * Method to fetch the explicit features on this concurrent unit.
     *
     * @return List of Explicit Features.
     */
    public List<Feature> getExplicitFeatureList() {
        // This returns the stored list itself, so callers that modify it change this unit's
        // features.
        return m_explicitFeatureList;
    }

    /**
     * Method to fetch the lock of the enabler.
     *
     * @return Enabler Lock.
     */
    public Lock getLock() {
        return m_lock;
    }
}
