/*
 * Wraps a 3PAR performance-framework connection reached over SSH and exposes its array, volume,
 * CPG, port, physical-disk and remote-copy group data. The constructor reduces the server string
 * to a hostname, builds credentials from it, then creates the framework interface from those
 * credentials. Each getter delegates to that interface. The three metric getters turn the returned
 * lists into maps keyed by object name, log any exception, and return whatever map was built so
 * far.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

import com.hp.ei.core.PerformanceInterfaceAccess;
import com.hp.ei.data.common.CPGCapacityUsage;
import com.hp.ei.data.common.CapacityEfficiencyData;
import com.hp.ei.data.common.Credentials;
import com.hp.ei.data.common.PerfObjectCommon;
import com.hp.ei.data.common.PortPerfObject;
import com.hp.ei.data.common.RcGroupInfoObject;
import com.hp.ei.data.common.ResourceInfo;
import com.hp.ei.data.common.ResponseSummary;
import com.hp.ei.data.common.StorageSystemObject;
import com.hp.ei.enumeration.ConnectivityType;
import com.hp.ei.enumeration.DeviceType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CLIDsChannel {

	/**
	 * logger instance - set up the logger
	 */
	protected static final Logger logger = Logger.getLogger(CLIDsChannel.class);
	private final Credentials sshCred;
	private final PerformanceInterfaceAccess frameworkInterface;
	/**
	 * Static and always null; it is passed unchanged as the response-summary argument of every
	 * framework list call in this class.
	 */
	private static final ResponseSummary responseSummary = null;


	public CLIDsChannel(String server, String userName, String passWord){

		String hostname = getHostname(server);
		sshCred = new Credentials(hostname, userName, passWord);
		// Must run after sshCred is assigned, because getPerfInterfaceAccess reads that field to
		// create the SSH-backed interface.
		frameworkInterface = getPerfInterfaceAccess();

	}


	public StorageSystemObject getStorageSystem(){

		StorageSystemObject storgeSystem = null;
		try{

			// If the framework call throws, the exception is logged and null is returned to the
			// caller.
			storgeSystem = getFrameworkInterface().getArray();

		} catch (Exception e) {
			logger.error("Exception occurred while retrieving array info. ", e);
		}
		return storgeSystem;
	}
	
	public ResourceInfo getStorageSystemInfo() {

		// Unlike getStorageSystem, this has no catch, so framework exceptions reach the caller.
		return getFrameworkInterface().getStorageSystemInfo();
	}
	
	public Map<String,ResourceInfo> getVolumeInfo() {
		return getFrameworkInterface().getVolumeInfo();
	}

	/**
	 * Method to get Efficiency metrics from CLI
	 * @return Map<cpg-Name,EfficiencyMetricsObject>
	 */
	public Map<String,CapacityEfficiencyData> getCpgDedupMetrics(){

		Map<String,CapacityEfficiencyData> capEffObjectsMap = new HashMap<String,CapacityEfficiencyData>();

		try{
			List<CapacityEfficiencyData> capEffObjects = getFrameworkInterface().getAllDedupCpgData(responseSummary);
			
			// A null or empty list leaves the map empty rather than failing.
			if(null != capEffObjects && !capEffObjects.isEmpty()){

				for (CapacityEfficiencyData capEffObject : capEffObjects) {
					// If two entries share a name, the later one replaces the earlier in the map.
					capEffObjectsMap.put(capEffObject.getName(), capEffObject);
				}
			}

		} catch (Exception e) {
			logger.error("Exception occurred while retrieving cpg Capacity Efficience metrics. ", e);
		}
		return capEffObjectsMap;
	}
	
	public Map<String,CPGCapacityUsage> getCPGCapacityUsage(List<String> cpgNames) {
		return getFrameworkInterface().getCpgCapcityUsageInfo(cpgNames);
	} 

	/**
	 * Method to get Performance metrics from CLI
	 * @return Map<port-Name,PerformanceMetricsObject>
	 */
	public Map<String,PerfObjectCommon> getPortPerformanceMetrics(){
		Map<String,PerfObjectCommon> portPerfMap = new HashMap<String, PerfObjectCommon>();
		try{
			List<PortPerfObject> portPerfObjects = getFrameworkInterface().getAllPortRWPerfData(responseSummary);
			// Returns the empty map for no data; an exception thrown partway through the loop
			// below still returns the entries added before it.
			if(null == portPerfObjects || portPerfObjects.isEmpty())
				return portPerfMap;

			for (PortPerfObject portPerfObject : portPerfObjects) {
				portPerfMap.put(portPerfObject.getName(), portPerfObject);
			}
		} catch (Exception e) {
			logger.error("Exception occurred while retrieving port perf metrics. ", e);
		}
		return portPerfMap;
	}

	
	 /**
	 * Method to get Performance metrics from CLI
	 * @return Map<physical-disk-Name,PerformanceMetricsObject>
	 */
	public Map<String,PerfObjectCommon> getPhysicalDiskPerformanceMetrics(){

		Map<String,PerfObjectCommon> physicalDiskPerfMap = new HashMap<String, PerfObjectCommon>();

		try{

			List<PerfObjectCommon> physicalDiskPerfObjects = getFrameworkInterface().getAllPhysicalDiskRWPerfData(responseSummary);
			
			// Same contract as the port metrics: an empty map for no data, and a partial map if an
			// exception interrupts filling it.
			if(null == physicalDiskPerfObjects || physicalDiskPerfObjects.isEmpty()) {
				return physicalDiskPerfMap;
			}

			for (PerfObjectCommon physicalDiskPerfObject : physicalDiskPerfObjects) {
				physicalDiskPerfMap.put(physicalDiskPerfObject.getName(), physicalDiskPerfObject);
			}

		} catch (Exception e) {
			logger.error("Exception occurred while retrieving physical disk perf metrics. ", e);
		} 

		return physicalDiskPerfMap;
	}
	
	private PerformanceInterfaceAccess getPerfInterfaceAccess() {
		return PerformanceInterfaceAccess.createInstance(DeviceType.THREE_PAR_DEVICE,
				ConnectivityType.SSH_CONNECTION,sshCred);
	}
	
	private String getHostname(String server) {
		if (!server.startsWith("https")) {
			return server;
		} else {
			String hostname = null;
			try {
				URL url = new URL(server);
				hostname = url.getHost();
			} catch (MalformedURLException e) {
				// On a malformed URL the hostname stays null and is still passed into the
				// credentials.
				logger.error(e);
			}
			return hostname;
		}
	}

	Credentials getCredentials(){
		return this.sshCred;
	}

	PerformanceInterfaceAccess getFrameworkInterface(){
		return this.frameworkInterface;
	}
	
	public Map<String, RcGroupInfoObject> getRcGroupsInfo() {
		return getFrameworkInterface().getRcGroupsInfo();
	}

}
