/*
 * Polls a license server over HTTP and records the outcome on a LicenseServer object, falling back
 * to that server's secondaries when it is not active. run calls the two-argument sendHeartBeat,
 * which calls the one-argument sendHeartBeat for the primary and then for each secondary in list
 * order until one answers as active. Each attempt builds a HEARTBEAT request and tells the
 * listeners before sending. It then posts the request as XML through HttpClient with the held
 * proxy and timeout, maps the XML reply back to a Response and sets status, version and poll
 * times. Finally it tells the listeners again with the response, which is null if the exchange
 * failed.
 */
package com.hp.autopassj.net;

import com.hp.autopassj.bean.LicenseServer;
import com.hp.autopassj.common.axa.ObjectToXmlMapping;
import com.hp.autopassj.common.axa.XmlToObjectProxy;
import com.hp.autopassj.common.cf.net.HttpClient;
import com.hp.autopassj.common.cf.net.HttpResponse;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.interfaces.ResponseCode;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.ClientProperties;
import com.hp.autopassj.common.util.Version;
import com.hp.autopassj.net.impl.HeartBeatRequestImpl;
import com.hp.autopassj.net.interfaces.HeartBeatRequest;
import com.hp.autopassj.services.logger.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Send periodic hear beat to the LicenseServer.
 * 
 */
public class HeartBeat implements Runnable {
  private static final Logger LOG       = Logger.getLogger(HeartBeat.class.getName());
  private static MessageImpl  MESSAGES  = MessageFactory.getMessageSource(HeartBeat.class.getPackage());
  private LicenseServer       m_licenseServer;

  public LicenseServer getLicenseServer() {
    return m_licenseServer;
  }

  public void setLicenseServer(LicenseServer argLicenseServer) {
    m_licenseServer = argLicenseServer;
  }

  private long                       m_lastHeartBeatTime;
  private Proxy                      m_proxy;
  private List<HeartBeatListener>    m_heartBeatListenersList = null;
  /**
   * Static, so the value last passed to any constructor is used by every HeartBeat; constructors
   * without a timeout argument take whatever value it holds, 5000 ms until some constructor
   * overwrites it.
   */
  private static int                 m_hearBeatTimeOut = 5000; //5 SECONDS

  /**
   * Constructor
   * 
   * @param argLicenseServer
   */
  public HeartBeat(LicenseServer argLicenseServer) {
    this(argLicenseServer, HttpClient.getGlobalProxy());
  }

  /**
   * Constructor with the timeout.
   * 
   * @param argLicenseServer
   * @param argDefaultTimeOut
   */
  public HeartBeat(LicenseServer argLicenseServer, int argDefaultTimeOut) {
    this(argLicenseServer, HttpClient.getGlobalProxy(),argDefaultTimeOut);
  }

  /**
   * Constructor
   * 
   * @param argLicenseServer
   * @param argProxy
   */
  public HeartBeat(LicenseServer argLicenseServer, Proxy argProxy) {
    // Passes the current shared static timeout, which may be a value an earlier instance set
    // rather than 5000.
    this(argLicenseServer, argProxy, m_hearBeatTimeOut);
  }

  /**
   * Constructor with the proxy setting and timeout.
   * 
   * @param argLicenseServer
   * @param argProxy
   * @param argTimeOut
   */
  public HeartBeat(LicenseServer argLicenseServer, Proxy argProxy, int argTimeOut) {
    m_licenseServer = argLicenseServer;
    m_proxy         = argProxy;
    m_hearBeatTimeOut = argTimeOut;
    // The list starts empty and non-null; setHearttBeatListener may later replace it with any
    // list, including null, which both notify methods tolerate.
    m_heartBeatListenersList = new ArrayList<HeartBeatListener>();
  }

  /**
   * This method is called when a thread enters the Executing state.
   * 
   * @see Runnable#run()
   */
  public void run() {
    // Catches every Throwable, including a listener failure from notifyBeforeHeartBeat, so nothing
    // escapes to the thread or executor that runs this task.
    try {
      sendHeartBeat(m_licenseServer, true);
    } catch (Throwable argThrowable) {
      // Never throw exception.
    }
  }

  /**
   * Send Heart beat to the LicenseServer. This will also check the secondary licenseservers, if the primary license server is not active.
   * 
   * @param argLicenseServer
   */
  private void sendHeartBeat(LicenseServer argLicenseServer, boolean argTryRedundant) {
    boolean     isActive        = sendHeartBeat(argLicenseServer);

    // Fallback runs both when the primary could not be reached and when it replied that it is
    // inactive.
    if (!isActive) {
      List<LicenseServer> secondaryList = argLicenseServer.getSecondaryList();
      int                 redundantSize = secondaryList.size();
      LicenseServer       ls            = null;

      // Now attempt other servers.
      for (int i = 0; i < redundantSize; i++) {
        // Secondaries are tried in the order getSecondaryList returns them, and the loop stops at
        // the first that answers as active; if none does, the outcome shows only in statuses and
        // logs.
        ls       = secondaryList.get(i);

        isActive = sendHeartBeat(ls);
        if (isActive) {
          return;
        }
      }

      return;
    }
  }

  /**
   * @param argLicenseServer
   * @return true if the license server answered and is active
   */
  private boolean sendHeartBeat(LicenseServer argLicenseServer) {
    // isSuccess means a reply was received and parsed; isActive also requires that the reply was
    // not INACTIVE_SERVER. For example, an INACTIVE_SERVER reply gives isSuccess true and isActive
    // false, so the last active time is still stamped while the caller moves on to the
    // secondaries.
    boolean                 isSuccess = false;
    boolean                 isActive = false;
    URL                     url;
    LOG.info("sendHeartBeat", MESSAGES.getFormattedMessage("Sending.HeartBeat.for.License.Server", argLicenseServer));

    // A new client per attempt picks up the current proxy and the shared timeout at the moment of
    // sending.
    HttpClient              client        = new HttpClient(m_proxy, m_hearBeatTimeOut);
    RequestImpl             request       = new RequestImpl();

    request.setRequestProperties(new Properties[] { new ClientProperties().getDefaultClientProperties() });
    request.setSubAction(Request.Action.HEARTBEAT.name());

    ClientRequestImpl clientRequestImpl = new ClientRequestImpl();
    request.setClientRequest(clientRequestImpl);

    HeartBeatRequest heartBeatRequest = new HeartBeatRequestImpl();
    clientRequestImpl.setHeartBeatRequest(heartBeatRequest);

    Response  response      = null;
    // Listeners see the request before it is turned into XML below; an exception from a listener
    // here is not caught in this method and ends the attempt before anything is sent.
    notifyBeforeHeartBeat(request);

    ObjectToXmlMapping otxm = new ObjectToXmlMapping(request, Request.class);

    try {
      Document       document   = otxm.getDocument();

      url = getHeartBeatURL(argLicenseServer);

      HttpResponse   httpResponse  = client.executePostMethod(url, document);
      Document       responseDocument = httpResponse.getDocument();

      XmlToObjectProxy  xmlToObject  = new XmlToObjectProxy(responseDocument, Response.class);

      response = (Response) xmlToObject.getImplementationObject();
      m_licenseServer.setStatus(LicenseServer.Status.ACTIVE);
      // Response code 577 marks the server as reachable but inactive.
      if (response.getResponseCode() == ResponseCode.INACTIVE_SERVER) {
        m_licenseServer.setStatus(LicenseServer.Status.INACTIVE);
      } else {
        m_licenseServer.setStatus(LicenseServer.Status.ACTIVE);
        isActive = true;
      }
      String    versionStr    = response.getVersion();
      // A missing or blank version string leaves the previously stored version unchanged.
      if(versionStr != null && versionStr.trim().length() > 0) {
        Version   version = new Version(versionStr.trim());
        m_licenseServer.setVersion(version);
      }
      
      isSuccess = true;
    } catch (ParserConfigurationException pce) {
      m_licenseServer.setStatus(LicenseServer.Status.UNKNOWN);
      LOG.info("HeartBeat.sendHeartBeat()", pce.toString());
    } catch (IOException ioe) {
      LOG.info("HeartBeat.sendHeartBeat()", ioe.toString());
      m_licenseServer.setStatus(LicenseServer.Status.DOWN);
    } catch (Exception exception) {
      m_licenseServer.setStatus(LicenseServer.Status.UNKNOWN);
      LOG.info("HeartBeat.sendHeartBeat()", exception.toString());
    } catch (Throwable e) {
      m_licenseServer.setStatus(LicenseServer.Status.UNKNOWN);
      LOG.info("HeartBeat.sendHeartBeat()", e.toString());
    } finally {
      // The poll time is stamped on every attempt, successful or not, and the active time reuses
      // the same clock reading on success.
      long               time      = System.currentTimeMillis();
      m_licenseServer.setLastPollTime(time);
      if (isSuccess) {
        m_licenseServer.setLastActiveTime(time);
      }
      LOG.info("sendHeartBeat", MESSAGES.getFormattedMessage("Result.of.HeartBeat.for.License.Server.argLicenseServer.isSuccess", argLicenseServer, isSuccess));

      // Errors thrown by listeners after the heartbeat are swallowed so the result still reaches
      // the caller; after a failed exchange the listeners receive a null response.
      try {
        notifyAfterHeartBeat(response);
      } catch (Exception ex) {
        // do nothing.
      }
    }
    return isActive;
  }

  private  void notifyBeforeHeartBeat(Request argRequest) {
    if (m_heartBeatListenersList != null && !m_heartBeatListenersList.isEmpty()) {
      for (HeartBeatListener heartBeatListener : m_heartBeatListenersList) {
        heartBeatListener.beforeHeartBeat(this, argRequest);
      }
    }
  }

  private void notifyAfterHeartBeat(Response argResponse) {
    if (m_heartBeatListenersList != null && !m_heartBeatListenersList.isEmpty()) {
      for (HeartBeatListener heartBeatListener : m_heartBeatListenersList) {
        heartBeatListener.afterHeartBeat(this, argResponse);
      }
    }
  }

  public URL getHeartBeatURL() throws MalformedURLException {
    return m_licenseServer.getURL();
  }

  /**
   * The no-argument form reads the held server; this form lets each secondary be contacted through
   * its own URL.
   */
  public URL getHeartBeatURL(LicenseServer argLicenseServer) throws MalformedURLException {
    return argLicenseServer.getURL();
  }

  public long getLastHeartBeatTime() {
    return m_lastHeartBeatTime;
  }

  public void setLastHeartBeatTime(long argLastHeartBeatTime) {
    m_lastHeartBeatTime = argLastHeartBeatTime;
  }

  /**
   * 
   * @param argProxy the proxy to set
   */
  public void setProxy(Proxy argProxy) {
    m_proxy         = argProxy;
  }

  public Proxy getProxy() {
    return m_proxy;
  }

  /**
   * Method to set event call back for heartbeat
   * 
   * @param argHeartBeatListenerList
   *            {@link HeartBeatListener}
   */
  public void setHearttBeatListener(List<HeartBeatListener> argHeartBeatListenerList) {
    // Replaces the whole list rather than adding to it; passing null turns off all notifications.
    this.m_heartBeatListenersList = argHeartBeatListenerList;
  }

  /**
   * Method to get HeartBeatListeners for heartbeat
   * 
   * @return the heartbeat listeners
   */
  public List<HeartBeatListener> getHeartBeatListeners() {
    return m_heartBeatListenersList;
  }

  /**
   * Overriding the default {@link Object}'s equals method.
   * 
   * Returns true if both heartbeats refer to equal license servers.
   * 
   * @param argObject
   *          the object to compare with
   */

  @Override
  public boolean equals(Object argObject) {
    boolean isEqual = false;

    // Equality depends only on the held license servers; a null argument or an object of another
    // type gives false.
    if (argObject instanceof HeartBeat) {
      HeartBeat  hb = (HeartBeat) argObject;
      isEqual = hb.getLicenseServer().equals(this.getLicenseServer());
    }

    return isEqual;
  }

  @Override
  public String toString() {
    // Delegates to the held license server's own text form.
    return m_licenseServer.toString();
  }
}
