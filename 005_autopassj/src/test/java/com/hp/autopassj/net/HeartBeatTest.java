/*
 * Before each test, starts a loopback HttpServer that answers every post to the client-request
 * path with one fixed XML response. The test runs a HeartBeat against it and checks the status and
 * version copied into the LicenseServer.
 */
package com.hp.autopassj.net;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.hp.autopassj.bean.LicenseServer;
import com.sun.net.httpserver.HttpServer;

/**
 * A heart-beat posts its request to the licence server and reads the server's XML answer; a local server answers
 * "reachable but inactive" (577).
 */
public class HeartBeatTest {

  private HttpServer m_server;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system choose a free port, which the test reads back through getAddress.
    m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    m_server.createContext("/autopass/cs/clientrequest", exchange -> {
      try (InputStream in = exchange.getRequestBody()) {
        in.readAllBytes();
      }
      byte[] answer = ("<Response apls_version=\"8.0\"><ResponseCode>577</ResponseCode></Response>")
          .getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
      // A positive length sends a fixed Content-Length rather than a chunked body.
      exchange.sendResponseHeaders(200, answer.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(answer);
      }
    });
    m_server.start();
  }

  @After
  public void stopServer() {
    // A delay of 0 closes the server at once.
    m_server.stop(0);
  }

  @Test
  public void heartBeatReadsTheServerStatusAndVersion() {
    LicenseServer licenseServer = new LicenseServer("127.0.0.1", m_server.getAddress().getPort());

    new HeartBeat(licenseServer).run();

    assertEquals(LicenseServer.Status.INACTIVE, licenseServer.getStatus());
    // The version comes from the apls_version attribute of the answer.
    assertEquals("8.0", licenseServer.getVersion().getFullVersion());
  }
}
