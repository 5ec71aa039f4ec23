package com.hp.asi.hpstorage.adapter;

/**
 * Static class to store adapter constants.
 *
 */
public class GenericStorageConstants {

	/** Unique resource kind string. */
	public static final String RESOURCE_KIND_STRING = "ResourceKind";

	/** All resource kind string. */
	public static final String RESOURCE_KIND_STRING_ALL = "All";

	/** Property file name. */
	public static final String PROPERTY_FILE_NAME = "properties";

	/** Adapter folder name. */
	public static String ADAPTER_FOLDER_NAME = "HPStorageAdapter";

	/** Adapter Resource Kind Key. */
	public static String ADAPTER_RESOURCE_KIND_NAME = "HPStorageAdapter";

	/** Adapter resource describe file name */
	public static final String DESCRIBE_XML_STRING = "describe.xml";

	/** Adapter Instance name key */
	public static String ADAPTER_INSTANCE_NAME = "StorageSystemName";

	/** Adapter Instance unique id. */
	public static String AI_UNIQUEID = "UniqueID";

	/** Adapter Instance auto discovery flag */
	public static final String AI_AUTO_DISCOVERY_FLAG = "autoDiscovery";

	/** Adapter Instance datasource name */
	public static final String AI_DATASOURCE_NAME = "dataSourceName";

	/** Adapter Instance datasource port */
	public static final String AI_DATASOURCE_PORT = "dataSourcePort";

	/** Adapter Instance License name */
	public static final String AI_LICENSE_NAME = "licenseString";

	/** Adapter Instance username */
	public static final String AI_USERNAME = "UserName";

	/** Adapter Instance password */
	public static final String AI_PASSWORD = "Password";

	/** Adapter Instance report drives flag */
	public static final String AI_DISK_DRIVES = "reportDiskDrives";

	/** Adapter instance storage system type */
	public static final String AI_SYSTEM_TYPE = "storageSystemType";

	/** RMI host name for HPStorageAdapter. */
	public static final String RMI_HOST = "localhost";

	/** RMI port for HPStorageAdapter. */
	public static final int RMI_PORT = 1100;

}
