package com.hp.autopassj.bean;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.exception.core.InvalidLicenseServer;
import com.hp.autopassj.services.logger.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a License Server.
 */
public class LicenseServer implements Cloneable {

    /*****************************************************************************************************************************
     * Private class fields
     ****************************************************************************************************************************/

    // Get this class's Package and class names
    private static final Package PACKAGE = LicenseServer.class.getPackage();
    private static final String CLASS = LicenseServer.class.getName();

    // Property bundles to get localized messages for this class
    private static MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    // Logger for this class
    private static final Logger LOG = Logger.getLogger(CLASS);

    // Constant for default LicenseServer port
    private final static int DEFAULT_PORT = 5814;

    /*****************************************************************************************************************************
     * Private instance fields
     ****************************************************************************************************************************/
    /**
     * Host name of LicenseServer
     */
    private String m_hostName;

    /**
     * Port number of LicenseServer
     */
    private int m_port;

    /**
     * Redundant License Servers
     */
    private List<LicenseServer> m_secondaryList = new ArrayList<LicenseServer>();

    /**
     * The token which separates the fields of a License server.
     */
    public static final String LICENSE_SERVER_DELIMITER = "~";

    /**
     * The token which separates Redundant License servers.
     */
    public static final String REDUNDANT_SERVERS_DELIMITER = "#";

    /**
     * The token which separates host and port.
     */
    private static final String COLON = ":";

    /**
     * The status of the LicenseServer.
     */
    private Status m_status = Status.UNKNOWN;
    
    /**
     * The Previous status of the LicenseServer.
     */
    private Status m_previousStatus = Status.UNKNOWN;

    /**
     * The last time a poll operation against this license server occurred.
     */
    private long m_lastPollTime = -1;

    /**
     * Version of the AutoPass LicenseServer
     */
    private Version m_version = new Version("8.0");

    /**
     * The order in a redundancy chain.
     */
    private int m_order = 1;


    /**
     * The URL to the LicenseServer.
     */
    private URL m_url;

    /**
     * The Protocol to be used HTTP or HTTPS
     */
    private String m_protocol;

    /*****************************************************************************************************************************
     * Public enums
     ****************************************************************************************************************************/
    /**
     * Enumeration defining a LicenseServer's connection status.
     */
    public enum Status {
        /**
         * toString writes the constant name and getInstance reads it back with Status.valueOf, so
         * renaming a constant breaks strings stored earlier.
         */
        DOWN, ACTIVE, INACTIVE, UNKNOWN, UNSUPPORTED, VERSION_MISMATCH,SERVER_CONFIGURED_FOR_OTHER_PRIMARY
    }

    /**
     * Enumeration of supported protocols
     */
    public enum Protocol {

        /**
         * The ordinal is part of the stored form: toString writes 0 for HTTP and 1 for HTTPS.
         * Reordering these constants changes the meaning of stored values.
         */
        HTTP, HTTPS;

    }

    /**
     * Enumeration defining a LicenseServer's position order in redundancy chain
     * 
     */
    public enum Sequence {
        PRIMARY,
        SECONDARY;
    }
    /**
     * The Last Time, this redundant server was active
     */
    private long m_lastActiveTime = -1;
    
    
    /**
     * @return Long - the last active time
     */
    public long getLastActiveTime() {
        // -1 is the initial value and stays until a time is set.
        return m_lastActiveTime;
    }

    /**
     * set the last active time
     * 
     * @param argLastActiveTime
     */
    public void setLastActiveTime(long argLastActiveTime) {
        m_lastActiveTime = argLastActiveTime;
    }
    /**
     * Creates a new LicenseServer with the specified host and default port 5814
     * 
     * @param argHostName
     */
    public LicenseServer(String argHostName) {
        this(argHostName, DEFAULT_PORT);
    }

    /**
     * Creates a new LicenseServer with the host name and port specified.
     * 
     * @param argHostName
     * @param argPort
     */
    public LicenseServer(String argHostName, int argPort) {
        // The protocol is kept as the enum name text, for example "HTTP".
        this(argHostName, argPort, Protocol.HTTP.toString());
    }

    /**
     * Creates a new LicenseServer with the host name, port specified and also to specify the protocol to be used.
     * 
     * @param argHostName
     * @param argPort
     * @param argProtocol
     */
    public LicenseServer(String argHostName, int argPort, String argProtocol) {
        // No validation is done here; getInstance is where host, port and protocol are checked.
        m_hostName = argHostName;
        m_port = argPort;
        m_protocol = argProtocol;
    }

    /**
     * Creates a new LicenseServer with the host name, default port and redundant license servers specified in the list.
     * 
     * @param argPrimary
     * @param argRedundantServersList
     */
    public LicenseServer(String argPrimary, List<String> argRedundantServersList) {
        // Each secondary gets the default port and HTTP. The primary is not added to its own
        // secondary list.
        this(argPrimary);
        init(argRedundantServersList);
    }

    /**
     * Creates the LicenseServer with the redundant license servers specified in the secondaries list.
     * 
     * @param argRedundantServersList
     */
    private void init(List<String> argRedundantServersList) {
        LicenseServer redundantServer = null;
        // Whitespace-only entries are skipped; a null list throws NullPointerException.
        for (String secondary : argRedundantServersList) {
            if (StringUtils.isNullOrWhitespace(secondary)) {
                continue;
            }
            redundantServer = new LicenseServer(secondary);
            m_secondaryList.add(redundantServer);
        }
    }

    /**
     * Creates a new LicenseServer.
     */
    public LicenseServer() {
    }

    /**
     * @return the last time a poll operation against this license server occurred.
     */
    public long getLastPollTime() {
        return m_lastPollTime;
    }

    /**
     * Sets the last time a poll operation against this license server occurred.
     * 
     * @param argLastPollTime
     */
    public void setLastPollTime(long argLastPollTime) {
        m_lastPollTime = argLastPollTime;
    }
    /**
     * @return the protocol
     */
    public String getProtocol() {
        return m_protocol;
    }

    /**
     * Sets the protocol
     * 
     * @param argProtocol
     */
    public void setProtocol(String argProtocol) {
        m_protocol = argProtocol;
    }

    /**
     * @return the DNS name or IP address of this LicenseServer
     */
    public String getHostName() {
        return m_hostName;
    }

    /**
     * Sets the host name.
     * 
     * @param argHostName
     */
    public void setHostName(String argHostName) {
        m_hostName = argHostName;
    }

    /**
     * @return the port number
     */
    public int getPort() {
        return m_port;
    }

    /**
     * Sets the port number
     * 
     * @param argPort
     */
    public void setPort(int argPort) {
        m_port = argPort;
    }

    /**
     * @return the version of the License Server
     */
    public Version getVersion() {
        return m_version;
    }

    /**
     * Sets the version of the License Server
     * 
     * @param argVersion
     */
    public void setVersion(Version argVersion) {
        m_version = argVersion;
    }

    /**
     * @return The order of the Server in the redundancy chain
     */
    public int getOrder() {
        return m_order;
    }

    /**
     * Sets the order of the server in a redundancy chain
     * 
     * @param argOrder
     */
    public void setOrder(int argOrder) {
        m_order = argOrder;
    }

    /**
     * @return the status of this LicenseServer
     */
    public Status getStatus() {
        return m_status;
    }

    /**
     * Sets the status of this LicenseServer
     * 
     * @param argStatus
     */
    public void setStatus(Status argStatus) {
        m_status = argStatus;
    }

    /**
     * @return the m_secondaryList
     */
    public List<LicenseServer> getSecondaryList() {
        // This returns the live list, so changes made by the caller affect this server.
        return m_secondaryList;
    }

    /**
     * @param argSecondaryList the m_secondaryList to set
     */
    public void setSecondaryList(List<LicenseServer> argSecondaryList) {
        // The given list is kept by reference, not copied.
        this.m_secondaryList = argSecondaryList;
    }

    /**
     * Build the redundant server domain objects from string
     * 
     * @param argLicenseServer
     * @return LicenseServer
     * @throws InvalidLicenseServer
     */
    public static LicenseServer getInstanceFromString(String argLicenseServer) throws InvalidLicenseServer {
        LicenseServer licenseServer = new LicenseServer();
        // split takes a regular expression; '#' and '~' have no special meaning there. Trailing
        // empty segments are dropped by split, and blank inner ones are skipped below. For
        // example, "ls1~5814#ls2~5815~1" gives primary ls1 on HTTP and secondary ls2 on port 5815
        // over HTTPS.
        String[] redundantServers = argLicenseServer.trim().split(REDUNDANT_SERVERS_DELIMITER);
        LicenseServer redundantServer;
        List<LicenseServer> redundantServersList = new ArrayList<LicenseServer>();
        // The first segment is always the primary. An empty input becomes one empty host and fails
        // as an invalid host name; a null input throws NullPointerException.
        licenseServer = LicenseServer.getInstance(redundantServers[0].split(LICENSE_SERVER_DELIMITER));

        for (int i = 1; i < redundantServers.length; i++) {
            if (StringUtils.isNullOrWhitespace(redundantServers[i])) {
                continue;
            }
            // Secondaries use the same field format; one malformed secondary aborts the whole
            // parse.
            redundantServer = LicenseServer.getInstance(redundantServers[i].split(LICENSE_SERVER_DELIMITER));

            redundantServersList.add(redundantServer);
        }
        if (licenseServer != null) {
            licenseServer.setSecondaryList(redundantServersList);
        }
        return licenseServer;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // getInstance parses this format, for example "ls1~5814~1~" + version + "~ACTIVE~2~-1~-1".
        // Secondaries and the previous status are not written, so they are lost on a round trip.
        // The protocol must be set first.
        StringBuilder builder = new StringBuilder();
        builder.append(m_hostName);
        builder.append(LICENSE_SERVER_DELIMITER);
        builder.append(String.valueOf(m_port));
        builder.append(LICENSE_SERVER_DELIMITER);
        // Matching ignores case; any protocol other than HTTPS is written as the HTTP ordinal 0.
        if (m_protocol.equalsIgnoreCase(Protocol.HTTPS.toString())) {
            builder.append(Protocol.HTTPS.ordinal());
        } else {
            builder.append(Protocol.HTTP.ordinal());
        }
        builder.append(LICENSE_SERVER_DELIMITER);
        builder.append(m_version.toString());
        builder.append(LICENSE_SERVER_DELIMITER);
        builder.append(this.m_status);
        builder.append(LICENSE_SERVER_DELIMITER);
        builder.append(this.m_order);
        builder.append(LICENSE_SERVER_DELIMITER);
        builder.append(this.m_lastPollTime);
        builder.append(LICENSE_SERVER_DELIMITER);
        builder.append(this.m_lastActiveTime);
        return builder.toString();
    }

    /**
     * Display the server domain object in this LicenseServer.
     * 
     * @return String
     */
    public String display() {
        // This is for display only. It uses ':' and the protocol name, so getInstance cannot parse
        // it.
        StringBuilder builder = new StringBuilder();
        builder.append(m_hostName);
        builder.append(COLON);
        builder.append(String.valueOf(m_port));
        builder.append(COLON);

        if (m_protocol.equalsIgnoreCase(Protocol.HTTPS.toString())) {
            builder.append(Protocol.HTTPS.toString());
        } else {
            builder.append(Protocol.HTTP.toString());
        }
        builder.append(COLON);
        builder.append(m_version.toString());
        builder.append(COLON);
        builder.append(this.m_status);
        builder.append(COLON);
        builder.append(this.m_order);
        builder.append(COLON);
        builder.append(this.m_lastPollTime);
        builder.append(COLON);
        builder.append(this.m_lastActiveTime);
        return builder.toString();
    }

    /**
     * Compute the hash code from protocol, host name and port.
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The key is protocol, host and port, for example "HTTP~ls1~5814".hashCode().
        StringBuilder builder = new StringBuilder();
        builder.append(getProtocol());
        builder.append(LICENSE_SERVER_DELIMITER);
        builder.append(getHostName());
        builder.append(LICENSE_SERVER_DELIMITER);
        builder.append(getPort());
        return builder.toString().hashCode();
    }

    /**
     * Method to compare the two LicenseServer objects by host name (ignoring case) and port
     * 
     * @param argServer
     * @return true if host name and port match
     */
    public boolean equals(LicenseServer argServer) {
        // Host names are compared ignoring case, and the protocol is not compared. A null argument
        // or a null host name throws NullPointerException.
        if (argServer.getHostName().equalsIgnoreCase(this.m_hostName) && (argServer.getPort() == this.m_port)) {
            return true;
        }
        return false;
    }

    /**
     * Creates a clone.
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public LicenseServer clone() throws CloneNotSupportedException {
        // This is a shallow copy, so the clone shares the same secondary list and Version object.
        return (LicenseServer) super.clone();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object )
     */
    @Override
    public boolean equals(Object argLicenseServer) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(argLicenseServer instanceof LicenseServer)) {
            return false;
        }
        return equals((LicenseServer) argLicenseServer);
    }

    /**
     * @return the URL for this LicenseServer
     * @throws MalformedURLException
     */
    public URL getURL() throws MalformedURLException {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(this.getProtocol());
        urlBuilder.append("://");
        urlBuilder.append(m_hostName.trim());
        urlBuilder.append(":");
        urlBuilder.append(m_port);
        urlBuilder.append("/autopass/cs/clientrequest");

        return new URL(urlBuilder.toString());
    }

    /**
     * Get Fully qualified URL of server
     * 
     * @param argServer
     * @return
     */
    public static String getServerurl(LicenseServer argServer) {
        return argServer.getProtocol() + "://" + argServer.getHostName() + ":" + argServer.getPort();

    }

    /**
     * Builds a LicenseServer from its fields: host, port, protocol, version, status, order,
     * last poll time and last active time.
     */
    private static LicenseServer getInstance(String[] argLicenseServerDetails) throws InvalidLicenseServer {
        // Fields by position are host, port, protocol, version, status, order, last poll time and
        // last active time. Absent trailing fields keep their defaults: port 5814, HTTP, the
        // initial version, UNKNOWN, order 1 and -1 for both times. Every failure raises code
        // 10115.
        LicenseServer licenseServer = null;
        if (argLicenseServerDetails == null || argLicenseServerDetails.length == 0) {
            throw new InvalidLicenseServer(10115,
                    MESSAGES.getMessage("error.incorrect.data"));
        } else {
            // Only a null or empty host field is rejected; the host is trimmed before use.
            if (argLicenseServerDetails[0] != null && !argLicenseServerDetails[0].isEmpty()) {
                // initialize the license server with host name.
                licenseServer = new LicenseServer(argLicenseServerDetails[0].trim());
            } else {
                throw new InvalidLicenseServer(10115,
                        MESSAGES.getMessage("error.invalid.hostname"));
            }
            if (argLicenseServerDetails.length > 1) {
                // A blank port field keeps 5814; text that is not a number, or a value of 0 or
                // less, is rejected.
                int port = DEFAULT_PORT;
                try {
                    if (!argLicenseServerDetails[1].trim().isEmpty()) {
                        port = Integer.parseInt(argLicenseServerDetails[1].trim());
                    }
                } catch (Exception exp) {
                    throw new InvalidLicenseServer(10115,
                            MESSAGES.getMessage("error.invalid.port") + argLicenseServerDetails[1]);

                }
                if (port <= 0) {
                    throw new InvalidLicenseServer(10115,
                            MESSAGES.getMessage("error.invalid.port") + argLicenseServerDetails[1]);
                }
                licenseServer.setPort(port);
            }

            if (argLicenseServerDetails.length > 2) {
                if (argLicenseServerDetails[2] != null && !argLicenseServerDetails[2].isEmpty()) {
                    // "1" or "https" in any case selects HTTPS. Any other text, including "0",
                    // selects HTTP without error.
                    if (argLicenseServerDetails[2].trim().equalsIgnoreCase(
                            Integer.valueOf(Protocol.HTTPS.ordinal()).toString())
                            || argLicenseServerDetails[2].trim().trim()
                                    .equalsIgnoreCase(Protocol.HTTPS.toString())) {
                        licenseServer.setProtocol(Protocol.HTTPS.toString());
                    } else {
                        licenseServer.setProtocol(Protocol.HTTP.toString());

                    }
                } else {
                    licenseServer.setProtocol(Protocol.HTTP.toString());
                }
            }

            if (argLicenseServerDetails.length > 3) {
                if (argLicenseServerDetails[3] != null && !argLicenseServerDetails[3].trim().isEmpty()) {
                    licenseServer.setVersion(new Version(argLicenseServerDetails[3].trim()));
                }
            }
            if (argLicenseServerDetails.length > 4) {
                if (argLicenseServerDetails[4] != null && !argLicenseServerDetails[4].trim().isEmpty()) {
                    try
                    {
                        // valueOf needs the exact constant name, so "active" is rejected while
                        // "ACTIVE" is accepted.
                        licenseServer.setStatus(Status.valueOf(argLicenseServerDetails[4].trim()));
                    }catch(Exception exp)
                    {
                        throw new InvalidLicenseServer(10115,
                                MESSAGES.getMessage("error.invalid.status") + argLicenseServerDetails[4] + exp.getMessage());

                    }
                }
            }

            if (argLicenseServerDetails.length > 5) {
                if (argLicenseServerDetails[5] != null && !argLicenseServerDetails[5].trim().isEmpty()) {
                    try
                    {
                        // Any int is accepted, including zero and negative values.
                        licenseServer.setOrder(Integer.parseInt(argLicenseServerDetails[5].trim()));
                    }catch(Exception exp)
                    {
                        throw new InvalidLicenseServer(10115,
                                MESSAGES.getMessage("error.invalid.order") + argLicenseServerDetails[5] + exp.getMessage());

                    }
                }
            }
            if (argLicenseServerDetails.length > 6) {
                if (argLicenseServerDetails[6] != null && !argLicenseServerDetails[6].trim().isEmpty()) {
                    try
                    {
                        // The value must parse as a long, otherwise it is rejected with the field
                        // text in the message.
                        licenseServer.setLastPollTime(Long.valueOf(argLicenseServerDetails[6].trim()));
                    }catch(Exception exp)
                    {
                        throw new InvalidLicenseServer(10115,
                                MESSAGES.getMessage("error.invalid.last.poll.time") + argLicenseServerDetails[6] + exp.getMessage());

                    }
                }
            }
            if (argLicenseServerDetails.length > 7) {
                if (argLicenseServerDetails[7] != null && !argLicenseServerDetails[7].trim().isEmpty()) {
                    try
                    {
                        licenseServer.setLastActiveTime(Long.valueOf(argLicenseServerDetails[7].trim()));
                    }catch(Exception exp)
                    {
                        throw new InvalidLicenseServer(10115,
                                MESSAGES.getMessage("error.invalid.last.active.time") + argLicenseServerDetails[7] + exp.getMessage());

                    }
                }
            }
        }
        return licenseServer;
    }


    /**
     * @return the previous status of this LicenseServer
     */
    public Status getPreviousStatus() {
        return m_previousStatus;
    }

    
    /**
     * Sets the previous status of this LicenseServer
     * 
     * @param m_previousStatus
     */
    public void setPreviousStatus(Status m_previousStatus) {
        this.m_previousStatus = m_previousStatus;
    }

}
