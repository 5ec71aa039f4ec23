/*
 * Collects license servers that answer a multicast discovery round, which the client brackets with
 * discoveryStart and discoveryEnd. For each server not seen before, discovered stamps the current
 * time and marks the server UNSUPPORTED when its version is below the client's. Unless its host is
 * this machine, the server is then added to a display list and to a bounded queue that consumers
 * drain through getLastDiscovered or getDiscoveredQueue.
 */
package com.hp.autopassj.core.auto.discover;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.communicator.DiscoverListener;
import com.hp.autopassj.common.communicator.DiscoveredLicenseServer;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DiscoverListenerImpl implements DiscoverListener {

    /**
     * Capacity 50; when full, add throws and the catch in discovered logs it, after the server has
     * already entered the display list.
     */
    private ArrayBlockingQueue<LicenseServer>     m_discoveredList      = new ArrayBlockingQueue<LicenseServer>(50);
    private volatile boolean                      isDiscovering         = false;
    private ArrayList<LicenseServer>              m_duplicatecheckSet   = new ArrayList<LicenseServer>();
    private ArrayList<LicenseServer>              m_fullServerList      = new ArrayList<LicenseServer>();

    /**
     * Read once when the listener is built and compared as a float against each server's version
     * in discovered.
     */
    private Version                               m_version             = ConfigurationManager.getVersion();

    private static Logger                         LOG                   = Logger.getLogger(DiscoverListenerImpl.class.getName());
    private final static Package                  PACKAGE               = (DiscoverListenerImpl.class).getPackage();
    private static MessageImpl                    MESSAGES              = MessageFactory.getMessageSource(PACKAGE);
    private static String                         m_listenerName        = "MESSAGE_LISTENER_FOR_AUTO_DISCOVER";

    /**
     * Discovery response callback function.
     * 
     * @param discoveredLicenseServer
     */

    @Override
    public void discovered(DiscoveredLicenseServer discoveredLicenseServer, LicenseServer argLicenseServer) {

        // Check for duplicate

        if (!m_duplicatecheckSet.contains(argLicenseServer)) {

            // Recorded before any checks, so a server whose reply fails below or comes from a
            // local host is ignored on later replies; equality is LicenseServer.equals.
            m_duplicatecheckSet.add(argLicenseServer);

            try {

                long time = System.currentTimeMillis();
                if (argLicenseServer != null) {

                    argLicenseServer.setLastActiveTime(time);
                    argLicenseServer.setLastPollTime(time);

                    // IF CLIENT VERSION GREATER THAN LS VERSION

                    if (Float.parseFloat(m_version.getFullVersion().trim()) > Float.parseFloat(argLicenseServer.getVersion().getFullVersion().trim())) {
                        // Example: client "8.0" and server "7.5" give 8.0 > 7.5, so the server is
                        // UNSUPPORTED yet still listed. A version like "8.0.1" makes parseFloat
                        // throw, so that server is never listed.
                        argLicenseServer.setStatus(LicenseServer.Status.UNSUPPORTED);

                    }

                    // SKIP SAME MACHINE IP IN THAT CASE

                    if (!ClientProperties.sameIPInThisClientIPAddressString(argLicenseServer.getHostName())) {

                        // ADD TO LIST TO SHOW ON UI
                        m_fullServerList.add(argLicenseServer);

                        // ADD IN QUEUE FOR FURTHER ADVANCE PROCESS
                        m_discoveredList.add(argLicenseServer);
                    }

                }
            }
            catch (Exception argException) {

                // Failures are logged and swallowed, so none reaches the caller of discovered.
                LOG.error("MessageListenerImpl.message()", MESSAGES.getMessage("exception.discovered.invalid.license.seerver") + argException.toString());
            }
        }

    }

    @Override
    public void discoveryStart() {

        // Volatile so a thread polling isDiscovering sees the change made by whichever thread
        // calls these callbacks.
        isDiscovering = true;
    }

    @Override
    public void discoveryEnd() {

        isDiscovering = false;
    }

    public boolean isDiscovering() {

        return isDiscovering;
    }

    // GETTER METHOD FOR RETRIEVE ALL THE DISCOVERED LS' FROM UI

    public List<LicenseServer> getDiscoverList() {

        // Returns the live list, not a copy.
        return m_fullServerList;
    }

    // GETTER FOR EXTENDED LS INFO

    public LicenseServer getLastDiscovered() {

        try {
            // Waits up to one second and returns null on timeout or interrupt.
            return m_discoveredList.poll(1000, TimeUnit.MILLISECONDS);
        }
        catch (InterruptedException argException) {
            LOG.error("getLastDiscovered", argException.toString());
            return null;

        }
    }

    public ArrayBlockingQueue<LicenseServer> getDiscoveredQueue() {

        // Exposes the queue itself; entries taken from it are no longer returned by
        // getLastDiscovered.
        return this.m_discoveredList;
    }

}
