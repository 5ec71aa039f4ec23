/*
 * Named property sets, each an array of Property entries holding one name and an array of values;
 * the string constants are the property names used for client identity, user context, IP version
 * and redundancy settings.
 */
package com.hp.autopassj.common.interfaces;

public interface Properties {

    String HOST_NAME = "client.hostname";
    String IP_ADDREESS = "client.ipaddress";
    String OS = "client.os";
    String DEVICE_ID = "client.device.id";
    String CLIENT_ID = "client.unique.id";
    String MAC_ADDRESS = "client.mac.address";
    String USER_NAME_WITH_DOMAIN = "client.user.name.with.domain";
    String USER_CONTEXT = "autopassj.user.context";
    String IP_VERSION = "autopassj.client.ip.ipv6";
    String DB_PORT = "redundant.db.port";
    String PROTOCAL_TYPE = "redundant.protocal.type";
    String PROTOCAL_PORT = "redundant.protocal.port";
    String SAVE = "redundant.save";

    public Property[] getProperty();

    interface Property {
        public String getName();

        public String[] getValue();
    }
}
