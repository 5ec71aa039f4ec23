/*
 * Builds a floating server license from an encrypted string. The constructor stores the raw text
 * and decrypts it, and decryption parses a '~'-separated record of exactly 20 fields into the
 * inherited license fields in a fixed order. The expiry end date is derived as start date plus
 * expiry period.
 */
package com.hp.autopassj.core.license.server;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.trackingstore.util.SignatureCalculator;
import com.hp.autopassj.cp.CommProtocolHelper;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.services.logger.Logger;

/**
 * This class will hold stateless license details object to be used
 * with Floating License.
 */
public class FloatingLicense extends ServerLicense {

	private static final Package PACKAGE = FloatingLicense.class.getPackage();
	private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);
	private static final Logger LOG = Logger.getLogger(FloatingLicense.class.getName());
	private static final String CLASS = FloatingLicense.class.getName();
	
	public FloatingLicense(String argRawLicense) throws InvalidLicenseException {
		m_licenseModel = 1;
		// m_rawLicense must be set before decrypt runs, since decrypt reads it.
		m_rawLicense = argRawLicense;
		decrypt();
	}

	public FloatingLicense() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hp.autopassj.core.license.License#decrypt()
	 */
	@Override
	public void decrypt() throws InvalidLicenseException {
		try {
			// isDecrypted makes repeated calls do nothing once parsing has succeeded. Every
			// failure inside, including the 1006 and 5979 errors thrown by parsing, is rethrown as
			// error 1010.
			if (!isDecrypted) {
				String decryptedString = CommProtocolHelper.decrpytToString(m_rawLicense);
				parseDecryptedString(decryptedString);
				isDecrypted = true;
			}
		} catch (Exception e) {
			throw new InvalidLicenseException(1010, MESSAGES.getFormattedMessage("exception.invalid.password",
					MESSAGES.getMessage("info.password.value.non.decryptable")));

		}
	}

	/**
	 * @param argDecryptedString
	 * @throws InvalidLicenseException
	 */
	private void parseDecryptedString(String argDecryptedString) throws InvalidLicenseException {
		LOG.debug("populateLicInfo", "Decrypted password received");
		// String.split drops trailing empty strings, so a record whose last fields are empty
		// yields fewer than 20 tokens and is rejected.
		String[] tokens = argDecryptedString.split("~");
		if (tokens.length != 20) {
			throw new InvalidLicenseException(1006, MESSAGES.getMessage("info.password.incorrect"));
		}
		int count = 0;
		try {
			m_passwordType = StringUtils.getIntegerValue(tokens[count++]);
			m_featureID = StringUtils.getIntegerValue(tokens[count++]);
			m_featureVersion = tokens[count++];
			m_featureDescription = tokens[count++];
			m_productNumber = tokens[count++];
			m_capacity = StringUtils.getIntegerValue(tokens[count++]);
			// The parsed capacity is recorded both as the current capacity and as the actual
			// capacity.
			setCapacity(m_capacity);
			setActualCapacity(m_capacity);
			m_extStartDate = StringUtils.getLongValue(tokens[count++]);
			m_createdTime = StringUtils.getLongValue(tokens[count++]);
			m_userName = tokens[count++];
			m_ipAddress = tokens[count++];
			m_hostID = tokens[count++];
			m_deviceID = tokens[count++];
			m_macAdd = tokens[count++];
			m_expiryPeriod = StringUtils.getLongValue(tokens[count++]);
			m_serverHostName = tokens[count++];
			String redundantserverName = tokens[count++];
			if (redundantserverName != null && !redundantserverName.isEmpty()
					&& !redundantserverName.equalsIgnoreCase("null")) {
				redundantServerHostName = redundantserverName;
			}
			m_serverPort = StringUtils.getIntegerValue(tokens[count++]);
			// Protocol code 0 gives http; any other value gives https.
			m_serverProtocol = getProtocol(StringUtils.getIntegerValue(tokens[count++]));
			m_licenseID = tokens[count++];
			// The signature is not read from the record; it is computed from the license ID field.
			m_signature = SignatureCalculator.licenseSignature(m_licenseID);
			m_annotation = tokens[count++];

			// To initialize m_extExpDate
			m_extExpDate = m_extStartDate + m_expiryPeriod;

		} catch (Exception argException) {
			throw new InvalidLicenseException(5979, MESSAGES.getMessage("info.not.able.to.populate"));
		}
	}

	private String getProtocol(int argProtocol) {
		if (argProtocol == 0) {
			return "http";
		}
		return "https";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.hp.autopassj.core.license.server.ServerLicense#getExtExpiryDate()
	 */
	@Override
	public long getExtExpiryDate() {
		// Recomputed from the current fields, so it reflects setExtExpiryPeriod, unlike
		// m_extExpDate, which is set once at parse time. Example: start 1000 and period 500 give
		// 1500.
		return m_extStartDate + m_expiryPeriod;
	}

	/**
	 * @return the m_expiryPeriod
	 */
	public long getExtExpiryPeriod() {
		return m_expiryPeriod;
	}

	/**
	 * @param argExpiryPeriod
	 *            the m_expiryPeriod to set
	 */
	public void setExtExpiryPeriod(long argExpiryPeriod) {
		m_expiryPeriod = argExpiryPeriod;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	protected boolean m_isCommuter = false;
	/**
	 * Stays -1 until a parsed record or setExtExpiryPeriod supplies a value.
	 */
	protected long m_expiryPeriod = -1;

	private static final long serialVersionUID = 6077793253928020037L;

}
