package com.hp.autopassj.common.util;

/**
 * This class represents the "version" of the product.
 */
public class Version {
	private String m_majorVersion;

	private String m_minorVersion;

	private String m_minorMinorVersion;

	private String m_fullVersion;

	/**
	 * Construct version object from the full verison string
	 * 
	 * @param argFullVersion
	 */
	public Version(String argFullVersion) {
		this.m_fullVersion = argFullVersion;
		parse(argFullVersion);
	}

	/**
	 * constructs the version object with the minor version
	 * 
	 * @param argMajorVersion
	 * @param argMinorVersion
	 */
	public Version(String argMajorVersion, String argMinorVersion) {
		this(argMajorVersion, argMinorVersion, null);
	}

	/**
	 * constructs the version object with the minor and minor-minor version
	 * 
	 * @param argMajorVersion
	 * @param argMinorVersion
	 * @param argMinorMinorVersion
	 */
	public Version(String argMajorVersion, String argMinorVersion, String argMinorMinorVersion) {
		// The full version is rebuilt from the parts. A minor-minor value is left out when minor
		// is null, and a null major throws NullPointerException in formVersion.
		this.m_majorVersion = argMajorVersion;
		this.m_minorVersion = argMinorVersion;
		this.m_minorMinorVersion = argMinorMinorVersion;
		formVersion();
	}

	/**
	 * Parse the version string into major version , minor version
	 * 
	 * @param argFullVersion
	 */
	private void parse(String argFullVersion) {
		String versions[] = StringUtils.split(argFullVersion, ".");
		int len = versions.length;
		if (len > 0) {
			m_majorVersion = versions[0];
		}
		if (len > 1) {
			m_minorVersion = versions[1];
		}
		if (len > 2) {
			m_minorMinorVersion = versions[2];
		}
	}

	private void formVersion() {
		StringBuilder builder = new StringBuilder(m_majorVersion);
		if (m_minorVersion != null) {
			builder.append('.');
			builder.append(m_minorVersion);
			if (m_minorMinorVersion != null) {
				builder.append('.');
				builder.append(m_minorMinorVersion);
			}
		}
		m_fullVersion = builder.toString();
	}

	/**
	 * @return the major version of the product
	 */
	public String getMajorVersion() {
		return m_majorVersion;
	}

	/**
	 * @return the full version of the product
	 */
	public String getFullVersion() {
		return m_fullVersion;
	}

	/**
	 * @return the minor version of the product
	 */
	public String getMinorVersion() {
		return m_minorVersion;
	}

	/**
	 * @return the minor-minor version of the product
	 */
	public String getMinorMinorVersion() {
		return m_minorMinorVersion;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return m_fullVersion;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Equality and hash use only the full string, so Version("1.2") equals Version("1", "2")
		// but not Version("01.2").
		return m_fullVersion.hashCode();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object argObject) {
		if (!(argObject instanceof Version)) {
			return false;
		}
		Version tempVersion = (Version) argObject;
		return m_fullVersion.equals(tempVersion.getFullVersion());
	}

}
