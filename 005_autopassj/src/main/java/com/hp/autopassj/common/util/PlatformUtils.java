package com.hp.autopassj.common.util;

/**
 * This class is a helper to obtain information about the
 * platform on which the application is running. 
 */

public class PlatformUtils {

	/**
	 * Read and lowercased once at class load; for example "Linux" becomes "linux".
	 */
	private static final String OS_NAME = System.getProperty("os.name")
			.toLowerCase();

	private static final String OS_VERSION = System.getProperty("os.version");

	private static final String USER_HOME = System.getProperty("user.home");
	private final static String USER_DOMAIN;
	private static final String USER_NAME = System.getProperty("user.name");
	
	private static final boolean IS_HPUX;
	private static final boolean IS_WINDOWS;
	private static final boolean IS_LINUX;
	private static final boolean IS_SOLARIS;
	private static final boolean IS_MAC;
	private static final boolean IS_AIX;
	private static final boolean IS_OTHER;
	
	static {
		// System.getenv returns null when USERDOMAIN is not set.
		USER_DOMAIN = System.getenv("USERDOMAIN");
		// Each flag is an independent substring test, so more than one can be true. IS_OTHER is
		// true only when none match. For example, "mac os x" sets only IS_MAC.
		IS_WINDOWS = (OS_NAME.indexOf("windows") != -1);
		IS_LINUX = (OS_NAME.indexOf("linux") != -1);
		IS_SOLARIS = (OS_NAME.indexOf("solaris") != -1 || OS_NAME.indexOf("sunos") != -1);
		IS_MAC = (OS_NAME.indexOf("mac") != -1);
		IS_HPUX = (OS_NAME.indexOf("hp-ux") != -1);
		IS_AIX = (OS_NAME.indexOf("aix") != -1);
		IS_OTHER = !(IS_WINDOWS || IS_LINUX || IS_SOLARIS || IS_MAC || IS_HPUX || IS_AIX);
	}

	/**
	 * Retreive if runtime platform is HP-UX platform
	 * @return Yes if platform is HP-UX, else false.
	 */
	public static boolean isHpux(){
		return IS_HPUX;
	}
	
	/**
	 * Retreive if runtime platform is Windows platform
	 * @return Yes if platform is Windows, else false.
	 */
	public static boolean isWindows() {
		return IS_WINDOWS;
	}

	/**
	 * Retreive if runtime platform is Linux platform
	 * @return Yes if platform is Linux, else false.
	 */
	public static boolean isLinux() {
		return IS_LINUX;
	}
	
	/**
	 * Retreive if runtime platform is Solaris platform
	 * @return Yes if platform is Solaris, else false.
	 */
	public static boolean isSolaris() {
		return IS_SOLARIS;
	}

	/**
	 * Retreive if runtime platform is Mac platform
	 * @return Yes if platform is Mac, else false.
	 */
	public static boolean isMac() {
		return IS_MAC;
	}
	
	/**
	 * Retreive if runtime platform is AIX platform
	 * @return Yes if platform is AIX else false.
	 */
	public static boolean isAIX() {
		return IS_AIX;
	}

	
	/**
	 * Retreive if runtime platform is other than Windows, Linux, Solaris, Mac, HP-UX or AIX.
	 * @return Yes if platform is other, else false.
	 */
	public static boolean isOther() {
		return IS_OTHER;
	}

	/**
	 * Returns the name of the runtime platform.
	 * 
	 * @return The name of the runtime platform in lower case.
	 */
	public static String getPlatformName() {
		// Always the lowercased os.name captured at class load.
		return OS_NAME;
	}

	/**
	 * Returns the runtime platform version
	 * 
	 * @return The version number of the runtime platform
	 */
	public static String getOSVersion() {
		return OS_VERSION;
	}

	/**
	 * Returns the user home directory
	 * 
	 * @return The user home directory
	 */
	public static String getUserHome() {
		return USER_HOME;
	}
	

	public static String getUserName() {
		return USER_NAME;
	}

	/**
	 * Null when USERDOMAIN was not set in the environment.
	 */
	public static String getUserDomain() {
		return USER_DOMAIN;
	}

}
