/*
 * Detects license server status changes across one heartbeat. Before the heartbeat, it copies the
 * server's current status into its previous status. Afterwards, it compares the two and asks
 * LicenseServerStatusManager to notify listeners when they differ. beforeHeartBeat must run first
 * for the comparison to mean anything.
 */
package com.hp.autopassj.core.notify;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.net.HeartBeat;
import com.hp.autopassj.net.HeartBeatListener;

public class LicenseServerStatus implements HeartBeatListener {

	@Override
	public void beforeHeartBeat(HeartBeat argHeartBeat, Request argRequest) {
		LicenseServer.Status previousStatus = argHeartBeat.getLicenseServer().getStatus();
		// This snapshot is the baseline afterHeartBeat compares against, so only changes made
		// during the heartbeat are reported.
		argHeartBeat.getLicenseServer().setPreviousStatus(previousStatus);
	}

	@Override
	public void afterHeartBeat(HeartBeat argHeartBeat, Response argResponse) {
		LicenseServer.Status previousStatus = argHeartBeat.getLicenseServer().getPreviousStatus();
		if (!argHeartBeat.getLicenseServer().getStatus().equals(previousStatus)) {
			LicenseServerStatusManager.notifyStatusChange(argHeartBeat.getLicenseServer());
		}

	}

}
