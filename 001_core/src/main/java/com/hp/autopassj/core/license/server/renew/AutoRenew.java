/*
 * Hooks into license server heartbeats to renew floating licenses automatically. Before a
 * heartbeat it scans the stored licenses of that heartbeat's server and, when any are still
 * unexpired, past the configured percentage of their lifetime and within their product's
 * concurrent expiry time of expiring, rewrites the outgoing request into a RENEW request carrying
 * their raw license strings. After the heartbeat it parses the licenses returned in responses with
 * code 200, removes stored licenses with the same license ID, adds the parsed ones to the store
 * and reports removals and additions to FloatingLicenseStatusManager. Whether renewal is enabled
 * is re-read from configuration on every callback, while the percentage is fixed when the instance
 * is built.
 */
package com.hp.autopassj.core.license.server.renew;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.impl.LicenseRequestDataImpl;
import com.hp.autopassj.common.impl.RenewRequestImpl;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.LicenseRequestData;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.RenewRequest;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.config.DefaultValues;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.LicenseStore;
import com.hp.autopassj.core.license.server.LicenseStoreFactory;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.ProductDefinitionCacheFactory;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.net.HeartBeat;
import com.hp.autopassj.net.HeartBeatListener;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class AutoRenew implements HeartBeatListener {

    private static final Package PACKAGE = AutoRenew.class.getPackage();

    private static final String CLASS = AutoRenew.class.getName();

    private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    private static final Logger LOG = Logger.getLogger(CLASS);

    private static final String RENEW = Request.Action.RENEW.toString();

    /**
     * Refreshed in init and again at the start of each heartbeat callback, so switching renewal on
     * or off in configuration takes effect without building a new instance.
     */
    private boolean isAutoRenewalEnabled = false;

    /**
     * Stays 0 if renewal was disabled at construction; if it is enabled later, a percentage of 0
     * makes the lifetime check pass from the license start date onward.
     */
    private int m_autoRenewalPercentage = 0;

    public AutoRenew() {
        init();
    }

    /**
     * init to set defaultRenewPercentage...etc
     * 
     */
    private void init() {

        isAutoRenewalEnabled = ConfigurationManager.isAutoRenewEnabled();

        if (isAutoRenewalEnabled) {

            // Only the configured value is kept when it lies within the default and the maximum;
            // both bounds come from DefaultValues.
            int renewalTimeProvided = ConfigurationManager.getAutoRenewalTime();
            int defaultAutoRenewTime = DefaultValues.getDefaultAutoRenewalTime();
            int maxDefaultAutoRenewTime = DefaultValues
                .getMaxDefaultAutoRenewalTime();

            m_autoRenewalPercentage = renewalTimeProvided;

            // The lower bound is inclusive and the upper bound exclusive; for instance with a
            // default of 50 and a maximum of 100, a configured 30 or 100 becomes 50 while 80 is
            // kept.
            if ((renewalTimeProvided < defaultAutoRenewTime)
                || (renewalTimeProvided >= maxDefaultAutoRenewTime)) {
                LOG.warn("AutoRenew.init()", MESSAGES.getFormattedMessage(
                    "warn.auto.renew.default.time.taken",
                    defaultAutoRenewTime));
                m_autoRenewalPercentage = defaultAutoRenewTime;
            }
        }
    }

    /**
     * Get all license from local store and check for Renewal time If Renew time
     * reached then take those license and set them into Request
     * 
     */
    @Override
    public void beforeHeartBeat(HeartBeat argArgHeartBeat,
        Request argArgRequest) {
        ProductDefinition productContext = null;
        List<License> licenseToRenewList = null;

        // Re-read here instead of trusting the value from init, so each heartbeat sees the current
        // setting.
        isAutoRenewalEnabled = ConfigurationManager.isAutoRenewEnabled();

        if (isAutoRenewalEnabled) {
            try {
                // Created inside the try before anything can throw, so it is non-null at the
                // isEmpty check below even when reading the store fails.
                licenseToRenewList = new ArrayList<License>();
                LicenseServer licenseServer = argArgHeartBeat.getLicenseServer();
                // Only licenses of the server this heartbeat targets are considered.
                List<License> liveLicenseList = LicenseStoreFactory
                    .getLicenseStore().getAllLicenses(licenseServer);

                for (License license : liveLicenseList) {

                    // Every stored license is expected to be a FloatingLicense; another type
                    // throws ClassCastException, which the catch below does not handle.
                    FloatingLicense floatingLicense = (FloatingLicense) license;

                    // The product number must resolve to a cached product definition, because its
                    // concurrent expiry time is read right away.
                    productContext
                        = ProductDefinitionCacheFactory
                        .getProductDefinition(
                        floatingLicense
                            .getProductNumber());

                    int concurrentTime = productContext
                        .getConcurrentExpiryTime() * 60 * 1000;// in
                    // min->ms
                    long licenseStartTime
                        = floatingLicense.getExtStartDate();// in
                    // secs
                    long licenseExpiryTime
                        = floatingLicense.getExtExpiryDate();// in
                    // secs
                    // license
                    // life
                    // =
                    // licenseExpiryTime -
                    // licenseStartTime
                    long timeDifference = licenseExpiryTime
                        - licenseStartTime;

                    // calculate the percentage
                    long licenseRenewTime = (timeDifference
                        * m_autoRenewalPercentage) / 100;

                    // Add given Percentage with startTime
                    // Convert to milliSecond
                    // renewal time
                    long autoRenewTime
                        = (licenseStartTime + licenseRenewTime) * 1000;

                    // Start and expiry dates are in seconds and are scaled to ms here; e.g. start
                    // 1000 s, expiry 11000 s and 80 percent give a lifetime of 10000 s, a renew
                    // point of 8000 s after start and autoRenewTime 9,000,000 ms, so at now
                    // 9,500,000 ms with a 30 minute concurrent time (1,800,000 ms) the remaining
                    // life of 1,500,000 ms qualifies the license.
                    long currentTime = System.currentTimeMillis();
                    // Remaining life in ms; negative once the license has expired, which the first
                    // condition below rejects.
                    long currentLife = (licenseExpiryTime * 1000) - currentTime;

                    // Check license is expired or not
                    if (((licenseExpiryTime * 1000) > currentTime)
                    // check it reaches autoRenewTime
                        && (currentTime >= autoRenewTime)
                    // check it reaches concurrent Time
                        && (currentLife <= concurrentTime)) {
                        // It's time to Add Renew Request
                        licenseToRenewList.add(license);
                    }
                }
            } catch (LicenseStoreException argException) {
                // Only logged; whatever was collected before the failure is still sent for renewal
                // below.
                LOG.error("beforeHeartBeat", argException.toString());
            }

            // The outgoing request is changed only when at least one license qualifies; otherwise
            // the heartbeat goes out as it was.
            if (!(licenseToRenewList.isEmpty())) {
                argArgRequest.setAction(RENEW);
                argArgRequest.setLocaleLanguage(
                    AutopassJConfigData.getUserDefinedLocale().toString());
                RenewRequest renewRequest = new RenewRequestImpl();

                // The renew request is attached to the request's existing client request, which is
                // then set back on the request.
                ClientRequest clientRequest = argArgRequest
                    .getClientRequest();
                List<LicenseRequestData> licenseRequestDataList
                    = new ArrayList<LicenseRequestData>();
                // All qualifying licenses go into one LicenseRequestData entry as raw strings, in
                // the order they were found.
                LicenseRequestData licenseRequestData
                    = new LicenseRequestDataImpl();
                licenseRequestData
                    .setServerLicenses(getServerLicenseRawList(
                        licenseToRenewList));
                licenseRequestDataList.add(licenseRequestData);
                renewRequest.setLicenseRequestData(licenseRequestDataList);
                // Empty unique ID and empty custom property array are sent instead of leaving
                // these fields unset.
                renewRequest.setUniqueID("");
                renewRequest.setCustomProperties(new Properties[] {});
                renewRequest.setRequestTime(System.currentTimeMillis());

                clientRequest.setRenewRequest(renewRequest);
                argArgRequest.setClientRequest(clientRequest);
            }
        }
    }

    /**
     * Get raw license from floating license
     * @param argLicenseCheckInList
     * @return List
     */
    private List<String> getServerLicenseRawList(
        List<License> argLicenseCheckInList) {
        // Keeps the input order and any duplicates; each entry is the license's raw string.
        List<String> rawLicenseList = new ArrayList<String>();
        for (License license : argLicenseCheckInList) {
            rawLicenseList.add(license.getRawLicense());
        }
        return rawLicenseList;
    }

    @Override
    public void afterHeartBeat(HeartBeat argArgHeartBeat,
        Response argResponse) {

        // Same refresh as in beforeHeartBeat, so the setting may differ between the two callbacks
        // of one heartbeat.
        isAutoRenewalEnabled = ConfigurationManager.isAutoRenewEnabled();
        LicenseStore licenseStore = null;
        List<License> licenseList = null;
        List<License> notifyRemoveLics = null;

        // Unlike beforeHeartBeat, the store is read without a server, so matching below runs
        // against all stored licenses.
        licenseStore = LicenseStoreFactory.getLicenseStore();
        licenseList = new ArrayList<License>();
        notifyRemoveLics = new ArrayList<License>();

        try {
            // Read once; removals made below do not change this list, so later matches still see
            // removed entries.
            List<License> storeLicenses = licenseStore.getAllLicenses();
            // A disabled setting or a null response skips straight to the notify check, which then
            // finds both lists empty.
            if (isAutoRenewalEnabled && argResponse != null) {
                // get Response return by master from Renew Request
                List<ClientResponse> clientResponses = argResponse
                    .getClientResponse();
                for (ClientResponse clientResponse : clientResponses) {
                    // remove
                    // all
                    // license with the same ID
                    if (clientResponse.getClientResponseCode() == 200) {
                        // Reached only for client responses with code 200; a null or empty license
                        // list leaves nothing to apply.
                        List<String> renewedLicenseList = clientResponse
                            .getLicenses();
                        if (renewedLicenseList != null) {
                            int size = renewedLicenseList.size();
                            if (size != 0) {
                                // from string to floating license
                                List<License> locallicenseList
                                    = getFloatingLicense(renewedLicenseList);

                                // add in to floating license
                                licenseList.addAll(locallicenseList);

                                // check floating license present
                                // in
                                // storeLicense then remove that
                                // License with the same ID
                                FloatingLicense storeLicense
                                    = null;
                                FloatingLicense temp = null;

                                // Locks this listener instance, so only callbacks on the same
                                // AutoRenew object are kept apart while the store is changed.
                                synchronized (this) {
                                    for (License newLicenses : locallicenseList) {
                                        temp = (FloatingLicense) newLicenses;
                                        for (License license : storeLicenses) {
                                            storeLicense = (FloatingLicense) license;

                                            // Matching is by license ID, and the break removes at
                                            // most one stored license for each renewed one.
                                            if (temp
                                                .getLicenseID()
                                                .equals(
                                                    storeLicense
                                                        .getLicenseID())) {
                                                licenseStore.removeLicense(
                                                    license,
                                                    null);
                                                // Collected so the status manager learns which
                                                // licenses were replaced.
                                                notifyRemoveLics.add(
                                                    license);
                                                break;
                                            }
                                        }
                                    }
                                }// Unlock
                            }
                        }
                    }
                    // Runs once for each client response, whatever its code, with licenseList
                    // holding every license parsed so far across responses.
                    if (!(licenseList.isEmpty())) {
                        synchronized (this) {
                            licenseStore.addLicense(licenseList,
                                null);
                        }
                    }
                }
            }
        } catch (LicenseStoreException argException) {
            // Only logged; the notification below still reports what was removed or parsed before
            // the failure.
            LOG.error("afterHeartBeat", argException.toString());
        }
        // Notifies only when something was removed or parsed; parsed licenses are reported even if
        // adding them to the store failed.
        if (notifyRemoveLics.size() != 0 || licenseList.size() != 0) {
            FloatingLicenseStatusManager.notifyAutoRenew(notifyRemoveLics,
                licenseList);
        }

    }

    /**
     * convert string to floating license
     * @param argLicenseList
     * @return List
     */
    private List<License> getFloatingLicense(List<String> argLicenseList) {
        // Strings that fail to parse are dropped, so the result can be shorter than the input.
        List<License> licenseList = new ArrayList<License>();
        for (String rawString : argLicenseList) {
            License lic = getLicense(rawString);
            if (lic != null) {
                licenseList.add(lic);
            }
        }
        return licenseList;
    }

    /**
     * convert string to floating licenses
     * @param argRawLicense
     * @return FloatingLicense
     */
    private License getLicense(String argRawLicense) {
        License floatingLicense = null;
        try {
            // The constructor parses the raw string; an InvalidLicenseException leaves the result
            // null after a warning naming the raw license.
            floatingLicense = new FloatingLicense(argRawLicense);
        } catch (InvalidLicenseException argException) {
            LOG.warn("AutoRenew", MESSAGES.getFormattedMessage(
                "exception.lic.decrypt.fail", argRawLicense));
        }
        return floatingLicense;
    }
}
