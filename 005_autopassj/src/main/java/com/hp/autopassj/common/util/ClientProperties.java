/*
 * Builds and caches the client's identity: a six-slot Properties holding host name, first IP
 * address, OS, user name with domain, an empty MAC and a device id, plus a two-entry Properties of
 * context value and client id. Both constructors resolve the host name once and then run the
 * private builders, which store their results in fields. The public getProperties(Map) copies the
 * stored slots and replaces one of them from a request map keyed by the bit constants, so it needs
 * a constructor to have run first. A static helper tests whether an address string refers to this
 * machine.
 */
package com.hp.autopassj.common.util;

import com.hp.autopassj.common.impl.PropertiesImpl;
import com.hp.autopassj.common.impl.PropertyImpl;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Properties.Property;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

final public class ClientProperties {

  // bit values.
  public static final int IP_ADDRESS = 0x00000001;
  /**
   * These values, with IP_ADDRESS, are the Integer keys of the request maps; the getProperties
   * methods check IP_ADDRESS, then HOST_ID, then DEVICE_ID, and none of them looks up MAC_ADDRESS.
   */
  public static final int HOST_ID = 0x00000002;
  public static final int DEVICE_ID = 0x00000004;
  public static final int MAC_ADDRESS = 0x00000008;

  // Wild card values.
  public static final String WILD_CARD_HOST_ID = "any";
  /**
   * Matched with equals, so only this exact string counts as the wild card; it is replaced by the
   * client's own first IP address.
   */
  public static final String WILD_CARD_IP_ADDRESS = "*.*.*.*";
  public static final String WILD_CARD_DEVICE_ID = "any";

  // Properties of client.
  public static final int PROPERTY_HOSTNAME_INDEX = 0;
  /**
   * Slot indices match the order in which the private getProperties fills its six-element array.
   */
  public static final int PROPERTY_IPADDRESS_INDEX = 1;
  public static final int PROPERTY_OS_INDEX = 2;
  public static final int PROPERTY_USERNAME_INDEX = 3;
  public static final int PROPERTY_MACADDRESS_INDEX = 4;
  public static final int PROPERTY_DEVICEID_INDEX = 5;
  private static final String LOCALHOST = "localhost";

  /**
   * Holds the last result of the private getProperties; the public getProperties(Map) copies its
   * six slots.
   */
  private Properties properties;
  private Properties contextCustomProperties;
  /**
   * The five arg fields are set only by the six-argument constructor, so they stay null after the
   * no-argument one.
   */
  private String argProperty;
  private String argContext;
  private String argDeviceId;
  private String ip6Version;
  private String argClientId;

  private long m_clientServerTimeDifference;

  // Host name is resolved once at construction.
  private Property m_hostName;

  /**
   * With every argument null, ip6Version is not "YES" and an IPv4 lookup is used, the device id is
   * derived from user and host, and the context value and client id become "".
   */
  public ClientProperties() {
	m_hostName = new PropertyImpl("client.hostname", new String[] { SysInfo.getHostName() });
	getProperties(null, null, null);
	getContextCustomProperties(null, null, null);

  }

  // Get only default Client Properties
  public Properties getDefaultClientProperties() {

	// The cast selects the public overload; with a null map it returns a copy of the stored slots
	// with no override.
	return getProperties((Map<Integer, String>) null);
  }

  public ClientProperties(String argDeviceId, String argClientId, Map<Integer, String> properties, String ip6Version,
       String argProperty, String argContext) {

	// The fields are set before the builders run because the public getProperties(Map) later reads
	// ip6Version and argDeviceId from them.
	this.setArgContext(argContext);
	this.setArgDeviceId(argDeviceId);
	this.setArgProperty(argProperty);
	this.setIp6Version(ip6Version);
	this.setArgClientId(argClientId);
	m_hostName = new PropertyImpl("client.hostname", new String[] { SysInfo.getHostName() });
	getProperties(argDeviceId, properties, ip6Version);
	getContextCustomProperties(argProperty, argContext, argClientId);
  }

  /**
   * Returns a copy of the stored client properties in which the first requested attribute found in
   * the map (IP address, then host id, then device id) replaces the stored value. A wild card value
   * is replaced with the client's own value.
   * 
   * @param argProperties - map from bit value to requested attribute value, e.g. "user1 | 203.0.113.2"
   *          or a wild card. May be null.
   * @return Properties - the requested properties, or the stored client properties when the map is
   *         null or empty.
   */
  public Properties getProperties(Map<Integer, String> argProperties) {
	// Only the exact, case-sensitive string "YES" selects IPv6 lookup.
	boolean ipV6 = false;
	if ("YES".equals(ip6Version))
		ipV6 = true;
	Property[] property = new Property[6];
	// The address is fetched again on each call, so the check below reflects the current address,
	// not the one seen at construction.
	Property ipProperty = getIPAddress(ipV6);

	// Check if properties returns any valid ip
	if (!"".equals(ipProperty.getValue()[0])) {
		// When the current address is empty, all six slots stay null and the override step below
		// is skipped as well.
		property[0] = properties.getProperty()[0];
		property[1] = properties.getProperty()[1];
		property[2] = properties.getProperty()[2];
		property[3] = properties.getProperty()[3];
		property[4] = properties.getProperty()[4];
		property[5] = properties.getProperty()[5];
	}
	// At most one slot is replaced: given both IP_ADDRESS "*.*.*.*" and HOST_ID "h1", only the IP
	// slot changes, to the client's own address, and "h1" is ignored.
	if (argProperties != null && argProperties.size() > 0 && !"".equals(ipProperty.getValue()[0])) {
		if (argProperties.get(IP_ADDRESS) != null) {
			if (argProperties.get(IP_ADDRESS).equals(WILD_CARD_IP_ADDRESS)) {
				property[PROPERTY_IPADDRESS_INDEX] = getProperty("client.ipaddress", ipProperty.getValue()[0]);
			} else {
				property[PROPERTY_IPADDRESS_INDEX] = getProperty("client.ipaddress", argProperties.get(IP_ADDRESS));
			}
		} else if (argProperties.get(HOST_ID) != null) {
			if (argProperties.get(HOST_ID).equals(WILD_CARD_HOST_ID)) {
				property[PROPERTY_HOSTNAME_INDEX] = getProperty("client.hostname", getHostName().getValue()[0]);
			} else {
				property[PROPERTY_HOSTNAME_INDEX] = getProperty("client.hostname", argProperties.get(HOST_ID));
			}
		} else if (argProperties.get(DEVICE_ID) != null) {
			if (argProperties.get(DEVICE_ID).equals(WILD_CARD_DEVICE_ID)) {
				// This branch is reached only when HOST_ID is absent, so a device id regenerated
				// here from an empty argDeviceId field always uses the client's own host name.
				property[PROPERTY_DEVICEID_INDEX] = getDeviceId(argDeviceId, argProperties, ipV6);
			} else {
				property[PROPERTY_DEVICEID_INDEX] = getProperty("client.device.id", argProperties.get(DEVICE_ID));
			}
		}
	}

	// Each call builds a new PropertiesImpl; the stored properties field is left unchanged.
	Properties localProperties = new PropertiesImpl(property);
	return localProperties;
  }

  // Will Set the all the configured properties of the client
  private Properties getProperties(String argDeviceId, Map<Integer, String> properties, String ip6Version) {
	boolean ipV6 = false;
	if ("YES".equals(ip6Version))
		ipV6 = true;

	Property[] property = new Property[6];
	Property ipProperty = getIPAddress(ipV6);

	// Check if properties returns any valid ip
	if (!"".equals(ipProperty.getValue()[0])) {
		property[0] = getHostName();
		property[1] = ipProperty;
		property[2] = getOS();
		property[3] = getUserName();
		property[4] = getMacAddress();
		// The device id is built with the same request map, so a non-wildcard HOST_ID also becomes
		// the host part of a generated device id.
		property[5] = getDeviceId(argDeviceId, properties, ipV6);
	}
	if (properties != null && properties.size() > 0 && !"".equals(ipProperty.getValue()[0])) {
		if (properties.get(IP_ADDRESS) != null) {
			if (properties.get(IP_ADDRESS).equals(WILD_CARD_IP_ADDRESS)) {
				property[PROPERTY_IPADDRESS_INDEX] = getProperty("client.ipaddress", ipProperty.getValue()[0]);
			} else {
				property[PROPERTY_IPADDRESS_INDEX] = getProperty("client.ipaddress", properties.get(IP_ADDRESS));
			}
		} else if (properties.get(HOST_ID) != null) {
			if (properties.get(HOST_ID).equals(WILD_CARD_HOST_ID)) {
				property[PROPERTY_HOSTNAME_INDEX] = getProperty("client.hostname", getHostName().getValue()[0]);
			} else {
				property[PROPERTY_HOSTNAME_INDEX] = getProperty("client.hostname", properties.get(HOST_ID));
			}
		} else if (properties.get(DEVICE_ID) != null) {
			if (properties.get(DEVICE_ID).equals(WILD_CARD_DEVICE_ID)) {
				property[PROPERTY_DEVICEID_INDEX] = getDeviceId(argDeviceId, properties, ipV6);
			} else {
				property[PROPERTY_DEVICEID_INDEX] = getProperty("client.device.id", properties.get(DEVICE_ID));
			}
		}
	}

	Properties localProperties = new PropertiesImpl(property);
	// Storing the result here is what later calls to the public getProperties(Map) copy from.
	this.setProperties(localProperties);
	return localProperties;

  }

  private Properties getContextCustomProperties(String argProperty, String argContext, String clientId) {

	// A null or empty context becomes "", so the context property always holds a non-null value.
	if (argContext == null || argContext.length() == 0) {
		argContext = "";
	}
	String[] context = { argContext };

	// argProperty is used as the property key as given, including null.
	Property contextProperty = new PropertyImpl(argProperty, context);

	String[] strClientId = { clientId };
	if (clientId == null || clientId.length() == 0) {
		strClientId[0] = "";
	}
	Property clientProp = new PropertyImpl("client.unique.id", strClientId);

	Property[] property = { contextProperty, clientProp };
	Properties localProperties = new PropertiesImpl(property);
	this.setContextCustomProperties(localProperties);
	return localProperties;
  }

  /**
   * Builds the same two entries as getContextCustomProperties but does not store them.
   */
  public Properties getContextProperties(String argProperty, String argContext, String clientId) {

	if (argContext == null || argContext.length() == 0) {
		argContext = "";
	}
	String[] context = { argContext };

	Property propert = new PropertyImpl(argProperty, context);

	String[] strClientId = { clientId };
	if (clientId == null || clientId.length() == 0) {
		strClientId[0] = "";
	}
	Property clientProp = new PropertyImpl("client.unique.id", strClientId);

	Property[] property = { propert, clientProp };
	Properties localProperties = new PropertiesImpl(property);

	return localProperties;
  }

  /**
   * Uses the stored fields; the client id comes through getArgClientId, which turns null into ""
   * and writes that back to the field.
   */
  public Properties getContextCustomPropertiesWithClientId() {
	String localContext = argContext;
	if (argContext == null || argContext.length() == 0) {
		localContext = "";
	}
	String[] context = { localContext };

	Property propert = new PropertyImpl(argProperty, context);

	String[] strClientId = { this.getArgClientId() };
	Property clientProp = new PropertyImpl("client.unique.id", strClientId);
	Property[] property = { propert, clientProp };

	Properties localProperties = new PropertiesImpl(property);
	return localProperties;
  }

  public Property getHostName() {
	return m_hostName;
  }

  public Property getIPAddress(boolean ipV6) {
	// An empty string here is what the getProperties methods treat as having no valid address.
	return new PropertyImpl("client.ipaddress", new String[] { SysInfo.getFirstIPAddressAsString(ipV6) });
  }

  public Property getOS() {
	return new PropertyImpl("client.os", new String[] { PlatformUtils.getPlatformName() });
  }

  public Property getProperty(String key, String value) {
	return new PropertyImpl(key, new String[] { value });
  }

  private Property getMacAddress() {
	// MAC address is not collected; the value is always empty.
	return new PropertyImpl("client.mac.address", new String[] { "" });
  }

  /**
   * With no argDeviceId, user "DOMAIN/user1" and host "host1", the device id is
   * "DOMAIN/user1|host1"; a non-wildcard HOST_ID of "h1" gives "DOMAIN/user1|h1".
   */
  private Property getDeviceId(String argDeviceId, Map<Integer, String> properties, boolean ipV6) {
	if (argDeviceId == null || argDeviceId.length() == 0) {
		String hostAddr = getHostName().getValue()[0];
		if (properties != null && properties.size() > 0) {
			if (properties.get(HOST_ID) != null && !properties.get(HOST_ID).equals(WILD_CARD_HOST_ID)) {
				hostAddr = properties.get(HOST_ID);
			}
		}
		argDeviceId = getUserName().getValue()[0] + "|" + hostAddr;
	}
	String[] context = { argDeviceId };
	return new PropertyImpl("client.device.id", context);

  }

  private Property getUserName() {
	String userName = PlatformUtils.getUserName();
	// The domain prefix is added only on Windows and only when a domain is reported.
	if (PlatformUtils.isWindows()) {
		String domainName = PlatformUtils.getUserDomain();
		if (domainName != null) {
			userName = domainName + "/" + userName;
		}
	}
	return new PropertyImpl("client.user.name.with.domain", new String[] { userName });
  }

  /**
   * Checks whether the given host name or IP address refers to this client.
   * 
   * @param checkIp host name or IP address to check
   * @return true if it is localhost, one of this client's addresses or its host name
   * @throws Exception if the address cannot be resolved
   */
  public static boolean sameIPInThisClientIPAddressString(String checkIp) throws Exception {
	// "localhost" in any letter case is accepted before any name resolution.
	if (checkIp.equalsIgnoreCase(LOCALHOST)) {
		return true;
	}

	// Resolution happens before the host-name comparison, so if getByName throws, the comparison
	// below is never reached.
	InetAddress add = InetAddress.getByName(checkIp);

	List<InetAddress> inetAddressList = SysInfo.getInetAddresses();

	for (InetAddress addr : inetAddressList) {
		// Compares by address, so a resolved name and a literal IP of the same interface match.
		if (addr.equals(add))
			return true;
	}

	// An exact, case-sensitive comparison with the local host name.
	if (SysInfo.getHostName().equals(checkIp)) {
		return true;
	}

	return false;

  }

  public Properties getProperties() {
	return properties;
  }

  public void setProperties(Properties properties) {
	this.properties = properties;
  }

  public Properties getContextCustomProperties() {
	return contextCustomProperties;
  }

  public void setContextCustomProperties(Properties contextCustomProperties) {
	this.contextCustomProperties = contextCustomProperties;
  }

  public String getArgProperty() {
	return argProperty;
  }

  public String getArgContext() {
	return argContext;
  }

  public String getArgDeviceId() {
	return argDeviceId;
  }

  public void setArgProperty(String argProperty) {
	this.argProperty = argProperty;
  }

  public void setArgContext(String argContext) {
	this.argContext = argContext;
  }

  public void setArgDeviceId(String argDeviceId) {
	this.argDeviceId = argDeviceId;
  }

  public String getIp6Version() {
	return ip6Version;
  }

  public void setIp6Version(String ip6Version) {
	this.ip6Version = ip6Version;
  }

  public String getArgClientId() {
	// Normalizes null to "" and stores it, so this getter never returns null.
	if (argClientId == null || argClientId.length() == 0) {
		argClientId = "";
	}
	return argClientId;
  }

  public void setArgClientId(String argClientId) {
	this.argClientId = argClientId;
  }

  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  public long getClientServerTimeDifference() {
	return m_clientServerTimeDifference;
  }

  public void setClientServerTimeDifference(long argClientServerTimeDifference) {
	this.m_clientServerTimeDifference = argClientServerTimeDifference;
  }

}
