/*
 * Shared property keys for the volume-and-pool filtering and truststore settings, and numeric
 * codes for physical disk types.
 */
package com.hp.asi.hpstorage.adapter.ss3par;

public class WBEMDsConstants {

    public static final String PROPERTY_FILTER_VOLUMES_POOLS = "filter_volumes_and_pools";
    public static final String PROPERTY_HP_TRUSTSTORE = "hp_truststore_name";
    public static final int FC_PD_TYPE = 1;
    public static final int NL_PD_TYPE = 2;
    public static final int SSD_PD_TYPE = 4;
    public static final int UNKNOWN_PD_TYPE = 0;

}
