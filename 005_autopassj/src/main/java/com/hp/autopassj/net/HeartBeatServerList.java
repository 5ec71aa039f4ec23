package com.hp.autopassj.net;

import com.hp.autopassj.bean.LicenseServer;

import java.util.List;

/**
 * To get the list of HeartBeat servers to be checked.
 */
public interface HeartBeatServerList {
	/**
	 * Returns the list of {@link LicenseServer}
	 * @return
	 */
	public List<LicenseServer> getServerList();
}
