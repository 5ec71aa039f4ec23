/*
 * Each heartbeat to a license server asks that server to revoke the stored licenses it holds, and
 * afterwards drops from the local store whatever the server reports as revoked. beforeHeartBeat
 * reads the license store for the heartbeat's server and collects the IDs of licenses whose
 * extended expiry has not yet passed. If any are found, it attaches a revoke request carrying
 * those IDs to the outgoing request. afterHeartBeat reads the revoked-ID lists from successful
 * client responses, matches them against the same server's stored licenses and removes each match
 * with the REVOKE action. The two callbacks share no fields; they meet only through the license
 * store returned by LicenseStoreFactory.
 */
package com.hp.autopassj.core.license.server.revoke;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.impl.RevokeRequestImpl;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.interfaces.RevokeRequest;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.license.server.LicenseStore;
import com.hp.autopassj.core.license.server.LicenseStoreFactory;
import com.hp.autopassj.core.notify.FloatingLicenseStatusManager;
import com.hp.autopassj.exception.license.LicenseStoreException;
import com.hp.autopassj.net.HeartBeat;
import com.hp.autopassj.net.HeartBeatListener;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class Revoke implements HeartBeatListener {

	private static final Package PACKAGE = Revoke.class.getPackage();
	private static final String CLASS = Revoke.class.getName();
	private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(CLASS);

	private static final String REVOKE = Request.Action.REVOKE.toString();

	@Override
	public void beforeHeartBeat(HeartBeat argHeartBeat, Request argRequest) {
		// If the store throws, this list stays empty, so the heartbeat goes out without a revoke
		// part instead of failing.
		List<String> revokeLicenseIDList = new ArrayList<String>();
		LicenseServer licenseServer = argHeartBeat.getLicenseServer();
		try {
			List<License> liveLicenseList = LicenseStoreFactory.getLicenseStore()
					.getAllLicenses(licenseServer);
			// The expiry is held in seconds and the clock in milliseconds; for example an expiry
			// of 2,000 s becomes 2,000,000 ms, and the 1000L literal keeps that product in long
			// arithmetic.
			for (License license : liveLicenseList) {

				// only licenses whose extended expiry (in seconds) is still ahead are reported
				if (license.getExtExpiryDate() * 1000L > System.currentTimeMillis()) {

					// Every license stored for the server is treated as a FloatingLicense, and the
					// cast throws ClassCastException for any other type.
					FloatingLicense floatingLicense = (FloatingLicense) license;
					revokeLicenseIDList.add(floatingLicense.getLicenseID());
				}
			}
		} catch (LicenseStoreException argException) {
			LOG.error("beforeHeartBeat", argException.toString());
		}

		// When no license qualifies, the request is left exactly as it arrived.
		if (!revokeLicenseIDList.isEmpty()) {
			// An action already set by another listener is kept, and REVOKE is filled in only when
			// the action is unset.
			if (argRequest.getAction() == null) {
				argRequest.setAction(REVOKE);
			}
			argRequest.setLocaleLanguage(AutopassJConfigData.getUserDefinedLocale().toString());
			RevokeRequest revokeRequest = new RevokeRequestImpl();
			ClientRequest clientRequest = argRequest.getClientRequest();
			revokeRequest.setLicenseIdList(revokeLicenseIDList);
			revokeRequest.setUniqueID("");
			revokeRequest.setCustomProperties(new Properties[0]);
			// The client request taken from argRequest is changed in place and then set back on
			// it.
			clientRequest.setRevokeRequest(revokeRequest);
			argRequest.setClientRequest(clientRequest);
		}

	}

	@Override
	public void afterHeartBeat(HeartBeat argHeartBeat, Response argResponse) {
		LicenseStore licenseStore = LicenseStoreFactory.getLicenseStore();
		// A null response skips all removal, so nothing leaves the store unless the server
		// answered.
		if (argResponse != null) {
			List<ClientResponse> clientResponses = argResponse.getClientResponse();
			for (ClientResponse clientResponse : clientResponses) {
				// Client responses with any code other than 200 are ignored.
				if (clientResponse.getClientResponseCode() == 200) {
					LicenseServer licenseServer = argHeartBeat.getLicenseServer();

					List<String> revokedLicenseIDList = clientResponse.getRevokedLicenseIDList();
					if (revokedLicenseIDList != null && !revokedLicenseIDList.isEmpty()) {
						try {
							// The store is read again here rather than reused from
							// beforeHeartBeat, so matching uses its state after the heartbeat.
							List<License> liveLicenseList = LicenseStoreFactory.getLicenseStore()
									.getAllLicenses(licenseServer);
							List<License> licensesToRevoke = getFloatingLicense(liveLicenseList,
									revokedLicenseIDList);
							for (License license : licensesToRevoke) {
								// The lock is this Revoke instance, so it only orders removals
								// made through this listener, not other callers of removeLicense.
								synchronized (this) {
									licenseStore.removeLicense(license,
											FloatingLicenseStatusManager.LicenseAction.REVOKE);
								}
							}
						} catch (LicenseStoreException argException) {
							LOG.error("afterHeartBeat", argException.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * For each revoked ID, takes the first live license whose ID matches ignoring case. IDs with
	 * no match are dropped, and a repeated ID adds the same license again. Example: revoked
	 * ["ab1","zz9"] against live IDs "AB1" and "CD2" gives [the AB1 license].
	 */
	private List<License> getFloatingLicense(List<License> argLiveLicenseList,
			List<String> argRevokedLicenseIDList) {
		List<License> licenseList = new ArrayList<License>();
		for (String licenseID : argRevokedLicenseIDList) {
			for (License license : argLiveLicenseList) {
				FloatingLicense floatingLicense = (FloatingLicense) license;
				if (licenseID.equalsIgnoreCase(floatingLicense.getLicenseID())) {
					licenseList.add(license);
					break;
				}
			}
		}
		return licenseList;
	}
}
