package com.hp.autopassj.common.autopasscache;

import com.hp.autopassj.common.caching.AutoRefreshingInMemoryCache;
import com.hp.autopassj.common.caching.Cache;
import com.hp.autopassj.common.caching.DefaultCacheObject;
import com.hp.autopassj.common.net.NetworkInterface;

/**
 * Keeps the values AutopassJ reads often and refreshes them in the background: the network interfaces of this
 * machine.
 */
public final class AutopassCacheManager {

	private static final String NETWORK_INTERFACE = "NetworkInterface";

	private static AutopassCacheManager s_autopassCacheManager;

	private final Cache m_cache = new AutoRefreshingInMemoryCache("AutopassCache");

	private AutopassCacheManager() {
	}

	/**
	 * @return the cache manager
	 */
	public static synchronized AutopassCacheManager getAutopassCacheManager() {
		if (s_autopassCacheManager == null) {
			s_autopassCacheManager = new AutopassCacheManager();
		}
		return s_autopassCacheManager;
	}

	/**
	 * @return the network interfaces of this machine, refreshed after they expire
	 */
	public synchronized NetworkInterface getNetworkInterface() {
		NetworkInterface networkInterface = (NetworkInterface) m_cache.get(NETWORK_INTERFACE);
		if (networkInterface == null) {
			networkInterface = new NetworkInterface();
			m_cache.put(NETWORK_INTERFACE, new DefaultCacheObject(networkInterface));
		}
		return networkInterface;
	}
}
