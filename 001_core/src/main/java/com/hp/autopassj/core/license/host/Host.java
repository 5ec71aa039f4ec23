package com.hp.autopassj.core.license.host;

import com.hp.autopassj.common.autopasscache.AutopassCacheManager;
import com.hp.autopassj.common.cloud.Cloud;
import com.hp.autopassj.common.cloud.CloudException;
import com.hp.autopassj.common.cloud.CloudFactory;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.exception.core.IPAddressException;
import com.hp.autopassj.services.logger.Logger;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the host name, the OS name and the allowed IPv4 and IPv6 addresses, and matches license IP
 * strings or ranges against them.
 */
public class Host {
	ProductDefinition objProdDefn;
	private ArrayList<IPaddress> arrayIPv6Address = new ArrayList<IPaddress>();
	private ArrayList<IPaddress> arrayIPv4Address = new ArrayList<IPaddress>();
	private String objHostName;
	private String objOSName;

	private static final String CLASS = Host.class.getName();
	private static final Logger LOG = Logger.getLogger(CLASS);
	private static final Package PACKAGE = Host.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
  
	public Host(ProductDefinition productDefinition){
		this.objProdDefn = productDefinition;
        // Apply the product definition's IP address filters
        IPv4address.setIPv4Filters(productDefinition);
        IPv6address.setIPv6Filters(productDefinition);
	}
  
	/**
	 * Applies no product definition filters of its own, and objProdDefn stays null.
	 */
	public Host(){
		this.objProdDefn = null;
	}
  
	/**
	 * Fills the host name, both address lists and the OS name. The lists are appended to and never
	 * cleared, so a second call adds every address again. Addresses failing
	 * checkUnAllowedIPAddressTypes are never stored.
	 */
	public void initialiseLocalHostIPaddresses() throws IPAddressException {
		try {
			String strHostName = InetAddress.getLocalHost().getHostName();
			// set the host name
			objHostName = strHostName;

			List<InetAddress> arrayIPAddress = getInetAddresses();
			InetAddress inetAddress;
			IPaddress ipAddress;

			int size = arrayIPAddress.size();
			for (int counter = 0; counter < size; counter++) {
				inetAddress = arrayIPAddress.get(counter);

				//Separate out IPv4 and IPv6 Address
				if (inetAddress instanceof Inet4Address) {
						
					// Initialise the IPv4 address
					ipAddress = new IPv4address(inetAddress);

					// Check for Unallowed IP Addresses. If the Address is one of the unallowed address types 
					// then no need to add it to the list. Otherwise it will be added.
					if (!ipAddress.checkUnAllowedIPAddressTypes()) {
					  LOG.debug("getLocalHost", MESSAGES.getFormattedMessage("info.IPRange.detected.IPv4", ipAddress.getIPaddress().toString()));
					  arrayIPv4Address.add(ipAddress);
					}
				} 
				else if (inetAddress instanceof Inet6Address) {
					// Initialise the IPv6 address
					ipAddress = new IPv6address(inetAddress);
					LOG.debug("getLocalHost", MESSAGES.getFormattedMessage("info.IPRange.detected.IPv6", ipAddress.getIPaddress().toString()));
					// Check for Unallowed IP Addresses. If the Address is one of 
					// the unallowed address types then no need to add it to the
					// list. Otherwise it will be added.
					if (!ipAddress.checkUnAllowedIPAddressTypes()) {
						arrayIPv6Address.add(ipAddress);
					}
				}
			}
			
			//Adding AWS elastic IP to the list (if applicable)
			Cloud cloud = null;
			// A cloud lookup failure is only logged and treated like running off any cloud, so
			// address collection still completes.
			try {
				cloud = CloudFactory.getCloud();
			} catch (CloudException e) {
				LOG.debug("initialiseLocalHostIPaddresses", e.toString());
			}
			// Only on AMAZON are the cloud machine addresses added, and they go through the same
			// family split and filter as interface addresses.
			if(cloud != null && cloud.getCloudType() == Cloud.CloudType.AMAZON) {
				List<String> elasticIPList = cloud.getMachineIPAddress();
				if( elasticIPList != null && ! elasticIPList.isEmpty()) {
					InetAddress newInetAddr;
					for(String elasticIP : elasticIPList) {
						// An elastic IP that cannot be resolved raises UnknownHostException, which
						// ends the whole method with error 5990 before the OS name is set.
						newInetAddr = InetAddress.getByName(elasticIP);
						if (newInetAddr instanceof Inet4Address) {
							ipAddress = new IPv4address(newInetAddr);
							if (!ipAddress.checkUnAllowedIPAddressTypes()) {
								arrayIPv4Address.add(ipAddress);
							}
						} else if (newInetAddr instanceof Inet6Address) {
							ipAddress = new IPv6address(newInetAddr);
							if (!ipAddress.checkUnAllowedIPAddressTypes()) {
								arrayIPv6Address.add(ipAddress);
							}
						}
					}
				}
			}
			
			objOSName = System.getProperty("os.name");
			LOG.debug("getLocalHost", " OS Name =" + objOSName);
		}
		catch (UnknownHostException e) {
			throw new IPAddressException(5990, MESSAGES.getMessage("info.unknown.host"));
		}
	}

  
	/** Check whether this IP Address (or IP Range) is equal or belongs to
	 * this Host IP(s) or not.
	 */
	public boolean isValidIP(String strLicenseIP) throws IPAddressException {

		boolean iRetCode = false;
		// A configured cluster IP replaces the host addresses entirely. The license IP is then
		// compared only with it, and either containing the other is a match.
		String ipAddress = ConfigurationManager.getClusterIP();
		
		if (!NullUtils.isNull(ipAddress) && ipAddress.length()!=0) {
			if (isValidIP(strLicenseIP, ipAddress)){
				LOG.debug("isValidIP", MESSAGES.getMessage("info.Registered.cluster.IP"));
				iRetCode=true;
			}
		} else {
			// A license string that cannot be parsed or is filtered throws IPAddressException here
			// instead of returning false.
			IPRange objIPRange = new IPRange(strLicenseIP);
		
				//CHECK FOR IPV6 ADDRESS
			if (objIPRange.getAddressFamily() == IPRange.IPV6_FAMILY) {
				IPaddress TempIPv6addressBin;
				ArrayList<IPaddress> tempIPv6Address;
				// Check whether its a loopback address. If so then return true.Don't compare the address with any other addressess
				if ( arrayIPv6Address.size() == 1) {
					// When a loopback address is the only allowed address of the family, any
					// license IP of that family is accepted.
					TempIPv6addressBin = arrayIPv6Address.get(0);
					if (TempIPv6addressBin.getIPaddress().isLoopbackAddress()) {
						LOG.debug("isValidIP", MESSAGES.getMessage("info.IPRange.IPv6.loopback"));
						iRetCode = true;
					}
				}
				
				//IPv6 loopback address check is not found. Compare the passed addess against any the system Host addresses
				if ( iRetCode == false ) {
					// Otherwise loopback entries are dropped before comparing. Example: with only
					// ::1 stored, 3ffe::1 is accepted; with ::1 and 3ffe::5 stored, 3ffe::1 is
					// refused.
					tempIPv6Address = getAllfilteredIPAddresses(arrayIPv6Address);
					// Check whether the passed IPv6 address falls in any of the system IP addresses either IPv6 Range or IPv6 Address.
					for (int i = 0; i < tempIPv6Address.size();i++)	{
						if (objIPRange.isMember(tempIPv6Address.get(i))) {
							LOG.debug("isValidIP", MESSAGES.getFormattedMessage("info.IPRange.found.IPv6.address",tempIPv6Address.get(i).toString()));
							iRetCode = true;
							break;
						}
					}
				}
			} else if (objIPRange.getAddressFamily() == IPRange.IPV4_FAMILY){
				IPaddress TempIPv4addressBin;
				ArrayList<IPaddress> tempIPv4Address;
				if ( arrayIPv4Address.size() == 1) {
					TempIPv4addressBin = arrayIPv4Address.get(0);
					if (TempIPv4addressBin.getIPaddress().isLoopbackAddress()) {
						LOG.debug("isValidIP", MESSAGES.getMessage("info.IPRange.IPv6.loopback"));
						iRetCode = true;
					}
				}
				
				//IPv4 loopback address check is not found. Compare the passed addess against any the system Host addresses
				if ( iRetCode == false ) {
					tempIPv4Address = getAllfilteredIPAddresses(arrayIPv4Address);
					// Check whether the passed IPv4 address falls in any of the system IP addresses either IPv4 Range or IPv4 Address. 
					for (int i = 0; i < tempIPv4Address.size();i++)		{
						if (objIPRange.isMember(tempIPv4Address.get(i))) {
							LOG.debug("isValidIP", MESSAGES.getFormattedMessage("info.IPRange.found.IPv4.address",tempIPv4Address.get(i).toString()));
							iRetCode = true;
							break;
						}
					}
				}
			} 
		}
		if (!iRetCode){
			LOG.debug("isValidIP", MESSAGES.getMessage("info.lic.string.IPaddress"));
		}
		return iRetCode;
	}
  
	/** Check whether this IP Address (or IP Range) is equal or belongs to
	 * another IP Address (or IP Range) that is supplied at program runtime.
	 */
	public boolean isValidIP(String strIPAddress1,String strIPAddress2) throws IPAddressException
	{
		boolean iRetCode = false;
  
		if(strIPAddress1.contains("[")){
			strIPAddress1=strIPAddress1.replaceAll("\\[","");
	    }
		
	    if(strIPAddress1.contains("]")){
	    	strIPAddress1=strIPAddress1.replaceAll("\\]","");
	    }
	      
	    if(strIPAddress2.contains("[")){
	    	strIPAddress2 = strIPAddress2.replaceAll("\\[","");
	    }
	      
	    if(strIPAddress2.contains("]")){
	    	strIPAddress2 = strIPAddress2.replaceAll("\\]","");
	    }
	
		// Either string may be a wildcard or prefix range. A string IPRange rejects throws instead
		// of returning false.
		IPRange objIPRange1 = new IPRange(strIPAddress1);
		IPRange objIPRange2 = new IPRange(strIPAddress2);
	
		if (objIPRange1.isMember(objIPRange2)) {
			LOG.debug("compareTwoIPs", MESSAGES.getMessage("info.api.passed.IPaddress.matched.one"));
			iRetCode = true;
		}
		if (!iRetCode) {
			LOG.debug("compareTwoIPs", MESSAGES.getMessage("info.api.passed.IPaddress.not.matched.any"));
		}
		return iRetCode;
	}
  
	static List<InetAddress> getInetAddresses() throws IPAddressException {
		// The empty list is replaced by the cache manager's address list, which is returned as is.
		List<InetAddress> arrayIPAddress = Collections.emptyList();
		
		AutopassCacheManager acm = AutopassCacheManager.getAutopassCacheManager();
		arrayIPAddress = acm.getNetworkInterface().getInetAddresses();
		
		return arrayIPAddress;
	}
 
	/**
	 * Returns a new list holding the entries that pass the filter check again and are not
	 * loopback. The argument list is left unchanged.
	 */
	ArrayList<IPaddress> getAllfilteredIPAddresses(ArrayList<IPaddress> argIpAddresses){
		ArrayList<IPaddress> tempArrayIPaddress = new ArrayList<IPaddress>();
		IPaddress TempIPaddressBin;
		
		for (int i=0;i<argIpAddresses.size();i++) {
			TempIPaddressBin = argIpAddresses.get(i);
			if (!TempIPaddressBin.checkUnAllowedIPAddressTypes()){                                                                                       
				//Adding those IP address which are not loopback address
				if (!TempIPaddressBin.getIPaddress().isLoopbackAddress()){
					LOG.debug("getAllfilteredIPAddresses", MESSAGES.getMessage("info.adding.filtered.address"),TempIPaddressBin.getIPaddress().toString());	
					tempArrayIPaddress.add(TempIPaddressBin);	
				}
			}
		}
		return tempArrayIPaddress; 
	}

	public String getHostName(){
		return objHostName;
	}
  
	/**
	 * Unlike isValidIP(String), this ignores the cluster IP. It compares against every stored
	 * address, loopback entries included, without filtering again.
	 */
	public boolean isIPBelongsToHost(String strLicenseIP) throws IPAddressException{
		boolean iRetCode = false;
		IPRange objIPRange = new IPRange(strLicenseIP);
		if (objIPRange.getAddressFamily() == IPRange.IPV6_FAMILY) {
			IPaddress TempIPv6addressBin;
			// Check whether its a loopback address. If so then return true.Don't compare the address with any other addressess
			if ( arrayIPv6Address.size() == 1) {
				TempIPv6addressBin = arrayIPv6Address.get(0);
				if (TempIPv6addressBin.getIPaddress().isLoopbackAddress()) {
					LOG.debug("isValidIP", MESSAGES.getMessage("IPv6.Loopback.address.Found.Returning.SUCCESS"));
					iRetCode = true;
				}
			}
			//IPv6 loopback address check is not found. Compare the passed addess against 
			//any the system Host addresses
			if ( iRetCode == false )
			 {
				// Compare the passed IPv6 address falls in any of the system IP 
				// addresses either IPv6 Range or IPv6 Address.
				for (int i = 0; i < arrayIPv6Address.size();i++) {
					if (objIPRange.isMember(arrayIPv6Address.get(i))) {
						LOG.debug("isValidIP", MESSAGES.getFormattedMessage("Found.IPv6.address.in.the.system.which.matches.with.License.File.IPv6.Address", arrayIPv6Address.get(i).toString()));
						iRetCode = true;
						break;
					}
				}
			}
		} else if (objIPRange.getAddressFamily() == IPRange.IPV4_FAMILY) {
		    IPaddress TempIPv4addressBin;
			if ( arrayIPv4Address.size() == 1) {
				TempIPv4addressBin = arrayIPv4Address.get(0);
				if (TempIPv4addressBin.getIPaddress().isLoopbackAddress()) {
					LOG.debug("isValidIP", MESSAGES.getMessage("IPv4.Loopback.address.Found.Returning.SUCCESS"));
					iRetCode = true;
				}
			}
			//IPv4 loopback address check is not found. Compare the passed addess against any the system Host addresses
			if ( iRetCode == false ){
				// Check whether the passed IPv4 address falls in any of the system IP addresses either IPv4 Range or IPv4 Address. 
				for (int i = 0; i < arrayIPv4Address.size();i++)	{
					if (objIPRange.isMember(arrayIPv4Address.get(i))) {
						LOG.debug("isValidIP", MESSAGES.getFormattedMessage("Found.IPv4.address.in.the.system.which.matches.with.License.File.IPv4.Address", arrayIPv4Address.get(i).toString()));
						iRetCode =true;
						break;
					}
				}
			}
		} 
		return iRetCode;
	}
}
