/*
 * Keeps the client's list of license servers and finds others by multicast. A single instance,
 * built on the first getInstance call, loads the comma-separated "autopassj.ui.server" property
 * into a static list, reads discovery settings and builds an AutoDiscoverClient for each IP family
 * the client properties report an address for. The discover overloads send the multicast message
 * through those clients to a listener; the no-argument form waits out a timeout and returns what a
 * fresh DiscoverListenerImpl collected. Add and remove start from getLicenseServers, while add and
 * set can validate servers in parallel with ValidateServers heartbeats and keep only ACTIVE ones.
 * All three write through saveLicenseServers, which updates the property file, the static list and
 * the checkout order.
 */
package com.hp.autopassj.core.auto.discover;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.communicator.AutoDiscoverClient;
import com.hp.autopassj.common.communicator.DiscoverListener;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.server.LicenseServerList;
import com.hp.autopassj.exception.AutopassJException;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.exception.core.InvalidLicenseServer;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LicenseServerManager {

    // LICENSE SERVER LIST'S (SAVED AT LOCAL)
    private static List<LicenseServer> m_licenseServesList          = null;

    /**
     * Milliseconds each client's discover call is given; readPropertyFile may replace it, while
     * discover() sleeps on a separately read value.
     */
    private int                        m_timeOut                    = 5000;

    // MULTICAST RESEND
    private int                        m_resendCount                = 2;

    // MULTICAST MESSAGE
    private String                     m_multicastMsg               = "APC 8.0";

    // MULTICAST ADDRESS
    private String                     m_ipv4_multicastIp           = "224.1.2.3";

    // MULTICAST ADDRESS IN IPV6
    private String                     m_ipv6_multicastIp           = "ff02::1";

    // CLIENT PORT
    private int                        m_clientPort                 = 0;

    // SERVER PORT FOR LISTENING
    private int                        m_serverPort                 = 0;

    // CLIENT
    AutoDiscoverClient                 m_ipv4_client                = null;

    /**
     * Each client stays null when no address of its family or no multicast address is available;
     * the discover methods then skip it.
     */
    AutoDiscoverClient                 m_ipv6_client                = null;

    private static Logger              LOG                          = Logger.getLogger(LicenseServerManager.class.getName());

    /**
     * Separates servers in the property value; saveLicenseServers joins a server to its
     * secondaries with "#".
     */
    private static final String        COMMA                        = ",";
    private static final String        EMPTY_STRING                 = "";
    private final static Package       PACKAGE                      = (LicenseServerManager.class).getPackage();
    private static MessageImpl         MESSAGES                     = MessageFactory.getMessageSource(PACKAGE);
    // PRIVATE INSTANCE FOR SINGLETON PATTERN
    private static LicenseServerManager instance                     = null;

    /**
     * Runs once per process: configureLs loads the stored servers, then init reads discovery
     * settings and builds the clients.
     */
    private LicenseServerManager() {

        configureLs();

        init();
    }

    /**
     * Returns the single instance, creating it on first use.
     */
    public static LicenseServerManager getInstance() {

        // Built lazily on the first call; later calls return the same object without reloading
        // configuration.
        if (instance == null) {
            instance = new LicenseServerManager();
        }
        return instance;
    }

    /**
     * Loads the license servers configured in the "autopassj.ui.server" property.
     */
    private void configureLs() {

        // If the property is absent, the static list keeps its current value, which is null on
        // first load.
        String configuredLs = AutopassJConfigData.getAutopassPropertyValue("autopassj.ui.server");

        LicenseServer licenseServer = null;

        if (configuredLs != null) {
            List<LicenseServer> licenseServesList = new ArrayList<LicenseServer>();
            // Empty entries vanish: StringTokenizer on "A,,B" yields only "A" and "B".
            StringTokenizer token = new StringTokenizer(configuredLs, COMMA);
            while (token.hasMoreElements()) {
                try {

                    licenseServer = LicenseServer.getInstanceFromString(token.nextToken());

                }
                catch (InvalidLicenseServer argException) {

                    // An entry that does not parse is logged at debug level and tokenizing
                    // continues.
                    LOG.debug("configureLs()", argException.toString());
                }
                if (licenseServer != null) {
                    licenseServesList.add(licenseServer);
                }
            }

            // Replaces the shared static list wholesale.
            m_licenseServesList = licenseServesList;

        }

    }

    /*************************************************************************
     * 
     * Read time out,RETRY_SEND,multicast address and port number from property file
     *************************************************************************/

    private void readPropertyFile() {

        // Each key is optional; a present but non-numeric timeout, port or resend count throws
        // NumberFormatException out of the constructor, since nothing here catches it.
        if (AutopassJConfigData.getValue("autopassj.license.server.discover.timeOut") != null) {

            m_timeOut = Integer.parseInt(AutopassJConfigData.getValue("autopassj.license.server.discover.timeOut"));
        }

        if (AutopassJConfigData.getValue("autopassj.license.server.discover.ipv4.multicastAddress") != null) {

            m_ipv4_multicastIp = AutopassJConfigData.getValue("autopassj.license.server.discover.ipv4.multicastAddress");
        }

        if (AutopassJConfigData.getValue("autopassj.license.server.discover.ipv6.multicastAddress") != null) {

            m_ipv6_multicastIp = AutopassJConfigData.getValue("autopassj.license.server.discover.ipv6.multicastAddress");
        }

        if (AutopassJConfigData.getValue("autopassj.license.server.discover.clientport") != null) {

            m_clientPort = Integer.parseInt(AutopassJConfigData.getValue("autopassj.license.server.discover.clientport"));
        }

        if (AutopassJConfigData.getValue("autopassj.license.server.discover.serverport") != null) {

            m_serverPort = Integer.parseInt(AutopassJConfigData.getValue("autopassj.license.server.discover.serverport"));
        }
        if (AutopassJConfigData.getValue("autopassj.license.server.discover.resendCount") != null) {

            m_resendCount = Integer.parseInt(AutopassJConfigData.getValue("autopassj.license.server.discover.resendCount"));
        }

        LOG.debug("AutoDiscoveringClient.readPropertyFile() --->", MESSAGES.getMessage("Properties.initialized"));

    }

    /**
     * Starts AutoDiscoverClient to discover ls' for Floating License
     * */

    private void init() {

        // Settings must be read first because the client constructor chosen below depends on the
        // configured ports.
        readPropertyFile();

        // If ipv4 address found
        if (ConfigurationManager.getClientProperties().getIPAddress(false).getValue()[0] != null) {

            LOG.info("AutoDiscoveringClient.init()", MESSAGES.getMessage("info.system.supports.ipv4"));

            // Create for ipv4 constructor by raw port
            if (m_ipv4_multicastIp != null && m_serverPort != 0 && m_clientPort != 0) {
                // With both ports set, both are used; with only the server port, that port is
                // used; otherwise only the multicast address is passed, so a client port without a
                // server port is ignored.
                m_ipv4_client = new AutoDiscoverClient(m_ipv4_multicastIp, m_serverPort, m_clientPort);
            }
            else if (m_ipv4_multicastIp != null && m_serverPort != 0) {
                m_ipv4_client = new AutoDiscoverClient(m_ipv4_multicastIp, m_serverPort);
            }
            else if (m_ipv4_multicastIp != null) {
                m_ipv4_client = new AutoDiscoverClient(m_ipv4_multicastIp);
            }

        }

        // Same for ipv6 if an ipv6 address is found

        if (ConfigurationManager.getClientProperties().getIPAddress(true).getValue()[0] != null) {

            LOG.info("AutoDiscoveringClient.init()", MESSAGES.getMessage("info.system.supports.ipv6"));

            // Same port rules as the IPv4 client, using m_ipv6_multicastIp.
            if (m_ipv6_multicastIp != null && m_serverPort != 0 && m_clientPort != 0) {
                m_ipv6_client = new AutoDiscoverClient(m_ipv6_multicastIp, m_serverPort, m_clientPort);
            }
            else if (m_ipv6_multicastIp != null && m_serverPort != 0) {
                m_ipv6_client = new AutoDiscoverClient(m_ipv6_multicastIp, m_serverPort);
            }
            else if (m_ipv6_multicastIp != null) {
                m_ipv6_client = new AutoDiscoverClient(m_ipv6_multicastIp);
            }

        }

    }

    /**
     * * Sends APC 8.0 to multicast grouip by multicasting ip address and port number.
     * 
     * @param argDiscoverListenerImpl -Discover listener supplied at client side.
     * 
     */

    public void discover(DiscoverListener argDiscoverListenerImpl) {

        // AUTO DISCOVERY BY IPV4

        if (m_ipv4_client != null) {
            // This overload registers the listener on both clients before either sends; the
            // overload with a timeout registers and sends per client in turn.
            m_ipv4_client.register(argDiscoverListenerImpl);
            LOG.info("AutoDiscoveringClient.discover()", MESSAGES.getMessage(" info.ipv4.multicasting"));
        }

        // AUTO DISCOVERY BY IPV6

        if (m_ipv6_client != null) {
            m_ipv6_client.register(argDiscoverListenerImpl);
            LOG.info("AutoDiscoveringClient.discover()", MESSAGES.getMessage(" info.ipv6.multicasting"));
        }

        if (m_ipv4_client != null) {
            // Sends the fixed message with the stored timeout and resend count.
            m_ipv4_client.discover(m_multicastMsg, m_timeOut, m_resendCount);
            LOG.info("AutoDiscoveringClient.discover()", MESSAGES.getMessage(" info.ipv4.multicasting"));
        }

        if (m_ipv6_client != null) {

            m_ipv6_client.discover(m_multicastMsg, m_timeOut, m_resendCount);
            LOG.info("AutoDiscoveringClient.discover()", MESSAGES.getMessage(" info.ipv6.multicasting"));
        }

    }

    /**
     * * Sends APC 8.0 to multicast grouip by multicasting ip address and port number.
     * 
     * @param argDiscoverListenerImpl -Discover listener supplied at client side.
     * @param timeOut
     */

    public void discover(DiscoverListener argDiscoverListenerImpl, int timeOut) {

        // AUTO DISCOVERY BY IPV4

        if (this.m_ipv4_client != null) {
            LOG.info("AutoDiscoveringClient.discover()", MESSAGES.getMessage(" info.ipv4.multicasting"));
            this.m_ipv4_client.register(argDiscoverListenerImpl);
            // The caller's timeOut is used for this call only; m_timeOut is unchanged.
            this.m_ipv4_client.discover(this.m_multicastMsg, timeOut, this.m_resendCount);
        }

        // AUTO DISCOVERY BY IPV6

        if (this.m_ipv6_client != null) {

            LOG.info("AutoDiscoveringClient.discover()", MESSAGES.getMessage(" info.ipv6.multicasting"));
            this.m_ipv6_client.register(argDiscoverListenerImpl);
            this.m_ipv6_client.discover(this.m_multicastMsg, timeOut, this.m_resendCount);

        }

    }

    /**
     * Removes the given license servers; fails if any of them is not configured.
     */
    public void removeLicenseServer(List<LicenseServer> argLicenseServersList) throws AutopassJException {

        try {
            // The current list is edited here and only written back through saveLicenseServers
            // once every entry has been found.
            List<LicenseServer> existingLicenseServers = getLicenseServers();

            for (LicenseServer licenseServer : argLicenseServersList) {
                // A null or unconfigured entry throws 10115 before saving, so the property file is
                // untouched; removing [A, X] where only A is configured saves nothing.
                if (licenseServer != null && existingLicenseServers.contains(licenseServer)) {
                    existingLicenseServers.remove(licenseServer);
                }
                else {
                    throw new AutopassJException(10115, MESSAGES.getMessage("Invalid.License.Server.errorMessage"));
                }

            }

            saveLicenseServers(existingLicenseServers);

        }
        catch (AutopassJException e) {
            // Rethrown unchanged so errors from the loop or from saveLicenseServers keep their
            // details.
            throw e;
        }
        catch (Exception e) {
            // Anything else, such as a null argument list, is reported as the same 10115 error.
            throw new AutopassJException(10115, MESSAGES.getMessage("Invalid.License.Server.errorMessage"));
        }

    }

    /**
     * Replaces the configured list. With validate, only servers left ACTIVE are saved and the rest
     * are returned; for [A, B, C] with A and C active, it saves [A, C] and returns [B]. Without
     * validate, the whole list is saved and an empty list comes back.
     */
    public List<LicenseServer> setLicenseServers(List<LicenseServer> argLicenseServersList, boolean validate) throws AutopassJException {
        List<LicenseServer> validServers = new ArrayList<LicenseServer>();
        List<LicenseServer> failedServers = new ArrayList<LicenseServer>();
        if (validate) {
            validServers = getValidLicenseServers(argLicenseServersList);

            // If no server is active, nothing is saved, so the previous configuration stays.
            if (validServers.size() != 0) {
                saveLicenseServers(validServers);
            }

            for (LicenseServer ls : argLicenseServersList) {
                // validServers holds the same objects as the argument list, because
                // validateLicenseServers returns its argument, so contains finds them.
                if (!validServers.contains(ls)) {
                    failedServers.add(ls);
                }
            }

        }
        else {
            saveLicenseServers(argLicenseServersList);
        }

        return failedServers;
    }

    /**
     * Blocks until every heartbeat ends, then keeps the servers whose status is ACTIVE afterwards.
     */
    private List<LicenseServer> getValidLicenseServers(List<LicenseServer> argServers) {

        List<LicenseServer> activeServers = new ArrayList<LicenseServer>();
        List<LicenseServer> validatedServers = new ArrayList<LicenseServer>();
        validatedServers = validateLicenseServers(argServers);

        for (LicenseServer licSer : validatedServers) {
            if (licSer.getStatus().equals(LicenseServer.Status.ACTIVE)) {
                activeServers.add(licSer);
            }
        }

        return activeServers;

    }

    /**
     * Validates each license server in parallel and returns the same list.
     */
    public List<LicenseServer> validateLicenseServers(List<LicenseServer> argLicenseServerList) {

        final int size = argLicenseServerList.size();
        // One pool thread per server, so all heartbeats run at once and the wait below lasts about
        // as long as the slowest; Math.max keeps an empty list from asking for zero threads, which
        // newFixedThreadPool rejects with IllegalArgumentException.
        final ExecutorService executorService = Executors.newFixedThreadPool(Math.max(1, size));

        Callable<LicenseServer> callable = null;

        final List<Future<LicenseServer>> futureList = new ArrayList<Future<LicenseServer>>();

        for (int i = 0; i < size; i++) {

            LicenseServer licnseServer = argLicenseServerList.get(i);
            LOG.info("FloatingLicenseHandler.validate LicenseServers()",
                    MESSAGES.getFormattedMessage("info.validating.license.server", LicenseServer.getServerurl(licnseServer)));

            // Each task only runs a heartbeat on its server; results come back through the server
            // objects, which is why the futures' values are ignored and the argument list is
            // returned.
            callable = new ValidateServers(licnseServer);
            Future<LicenseServer> lic = executorService.submit(callable);
            futureList.add(lic);
        }

        for (Future<LicenseServer> future : futureList) {
            try {

                // get blocks until that task ends; a failure is only logged, so the server stays
                // in the list with whatever status it then has.
                future.get();
            }
            catch (InterruptedException argException) {

                LOG.error("validateLicenseServers", argException.toString());
            }
            catch (ExecutionException argException) {

                LOG.error("validateLicenseServers", argException.toString());

            }

        }

        // Every task has finished by now, so shutdown only lets the pool threads exit.
        executorService.shutdown();

        return argLicenseServerList;

    }

    /**
     * Saves license servers provided to this method and configures them in autopassj.properties
     * 
     * @throws AutopassJException
     */

    private void saveLicenseServers(List<LicenseServer> argLicenseServers) throws AutopassJException {
        // Builds the property value: each server's toString, then "#" and each secondary's
        // toString, then a comma. Example: A with secondaries B and C, followed by D, gives
        // "A#B#C,D" once the trailing comma is cut.
        final StringBuilder licenseServers = new StringBuilder();
        try {

            for (LicenseServer ls : argLicenseServers) {

                /*
                 * check if servername or hostname having null value then null value should not be written in autopassjproperties file
                 */

                if (ls.getHostName() == null || ls.getHostName().trim().equalsIgnoreCase("null")) {
                    // Do nothing
                }
                else {

                    // Reached only for a primary whose host is neither null nor the text "null"; a
                    // skipped primary's secondaries are skipped with it.
                    licenseServers.append(ls.toString());

                    for (LicenseServer redundantServer : ls.getSecondaryList()) {

                        /*
                         * check if servername or hostname having null value then null value should not be written in autopassjproperties file
                         */

                        if (redundantServer.getHostName() == null || redundantServer.getHostName().trim().equalsIgnoreCase("null")) {

                            // do nothing

                        }
                        else {
                            licenseServers.append("#");

                            licenseServers.append(redundantServer.toString());
                        }

                    }
                    licenseServers.append(COMMA);

                }

            }

            // Cuts the trailing comma; when nothing was appended, an empty value is written
            // instead.
            if (licenseServers.length() > 0) {
                AutopassJConfigData.setAutopassPropertyValue("autopassj.ui.server",
                        licenseServers.substring(0, licenseServers.length() - 1));

            }
            else {

                AutopassJConfigData.setAutopassPropertyValue("autopassj.ui.server", EMPTY_STRING);
            }

            // The file is written before the static list and checkout order change, so if saving
            // throws, they keep their old values.
            AutopassJConfigData.saveAutopassProperty();
            m_licenseServesList = argLicenseServers;
            ConfigurationManager.orderLicenseServersToCheckOut(argLicenseServers);

        }
        catch (Exception e) {
            // Any failure, including a null list or a null entry, becomes error 10115 with both
            // messages set.
            ErrorDetails ed = new ErrorDetails();
            ed.setErrorCode(10115);
            ed.setErrorMessage(MESSAGES.getMessage("Invalid.License.Server.errorMessage"));
            ed.setCustomMessage(MESSAGES.getMessage("Invalid.License.Server"));
            throw new AutopassJException(ed);
        }

    }

    /**
     * Get the configured license servers, updated through LicenseServerList.
     */
    public List<LicenseServer> getLicenseServers() {
        // Hands LicenseServerList the static list, which is null if nothing was ever loaded or
        // saved.
        return LicenseServerList.getInstance().getUpdatedServerList(m_licenseServesList);
    }

    /**
     * Adds the given license servers, optionally keeping only the active ones.
     * 
     * @return the servers that failed validation
     * @throws AutopassJException
     */
    public List<LicenseServer> addLicenseServer(List<LicenseServer> argLicenseServersList, boolean validate) throws AutopassJException {
        // Adds to the configured list. With validate, servers not left ACTIVE are returned as
        // failed and only the rest are added; if all fail, including an empty argument list where
        // 0 equals 0, the method returns early without saving.
        List<LicenseServer> serversToConfigure = new ArrayList<LicenseServer>();
        List<LicenseServer> failedServers = new ArrayList<LicenseServer>();

        if (validate) {
            serversToConfigure = getValidLicenseServers(argLicenseServersList);

            for (LicenseServer ls : argLicenseServersList) {
                if (!serversToConfigure.contains(ls)) {
                    failedServers.add(ls);
                }
            }

            if (failedServers.size() == argLicenseServersList.size()) {

                return failedServers;
            }
        }
        else {
            serversToConfigure = argLicenseServersList;
        }

        // We will simply move on assuming all are valid

        try {
            List<LicenseServer> existingLicenseServers = getLicenseServers();
            for (LicenseServer ls : serversToConfigure) {
                if (!existingLicenseServers.contains(ls)) {

                    existingLicenseServers.add(ls);

                }
                else {
                    // An already configured server is removed and appended, so the new object
                    // replaces the stored one and moves to the end: [A, B, C] plus B gives [A, C,
                    // B].
                    existingLicenseServers.remove(ls);
                    existingLicenseServers.add(ls);
                }

            }

            saveLicenseServers(existingLicenseServers);

        }
        catch (AutopassJException e) {
            // AutopassJException passes through unchanged; any other exception becomes error
            // 10115.
            throw e;
        }
        catch (Exception e) {
            throw new AutopassJException(10115, MESSAGES.getMessage("Invalid.License.Server.errorMessage"));
        }

        return failedServers;
    }

    /**
     * The failed list from the list form is dropped, so the caller cannot tell a rejected server
     * from an added one.
     */
    public void addLicenseServer(LicenseServer argLicenseServer, boolean validate) throws AutopassJException {
        List<LicenseServer> tempList = new ArrayList<LicenseServer>();
        tempList.add(argLicenseServer);
        addLicenseServer(tempList, validate);
    }

    public void removeLicenseServer(LicenseServer argLicenseServer) throws AutopassJException {
        List<LicenseServer> tempList = new ArrayList<LicenseServer>();
        tempList.add(argLicenseServer);
        // Fails with 10115 when the server is null or not configured.
        removeLicenseServer(tempList);
    }

    /**
     * Removes all license servers.
     * */
    public void removeAllLicenseServers() throws AutopassJException {
        List<LicenseServer> tempList = new ArrayList<LicenseServer>();
        // Saving an empty list writes an empty property value, empties the static list and passes
        // an empty list to orderLicenseServersToCheckOut.
        saveLicenseServers(tempList);
    }

    // Discover license servers
    public List<LicenseServer> discover() {
        List<LicenseServer> discoverList = null;

        final long defaultTimeOut = 5000; // 5 Seconds

        // Read through getAutopassPropertyValue rather than taken from m_timeOut, so the sleep may
        // differ from the timeout the clients were given; a value of zero or less falls back to
        // 5000 ms.
        final long timeOut = StringUtils.getLongValue(AutopassJConfigData.getAutopassPropertyValue("autopassj.license.server.discover.timeOut"));

        // A fresh listener each call, so servers seen in earlier runs are not filtered out as
        // duplicates.
        DiscoverListenerImpl discoverListenerImpl = new DiscoverListenerImpl();
        discover(discoverListenerImpl);

        try {
            if (timeOut > 0) {
                // The calling thread sleeps for the whole window before reading the listener's
                // list.
                Thread.sleep(timeOut);
            }
            else {
                Thread.sleep(defaultTimeOut);
            }
        }
        catch (InterruptedException argException) {
            // An interrupt ends the wait early; whatever was collected is still returned.
            LOG.error(" List<LicenseServer> discover()", argException.toString());
        }

        // The listener's own list is returned, not a copy.
        discoverList = discoverListenerImpl.getDiscoverList();

        return discoverList;
    }

}
