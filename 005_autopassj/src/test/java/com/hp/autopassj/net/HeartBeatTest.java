package com.hp.autopassj.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.hp.autopassj.bean.LicenseServer;
import com.sun.net.httpserver.HttpServer;

/**
 * A heart-beat posts the request written by ObjectToXmlMapping (AES stand-in, then gzip) and reads the licence
 * server's XML answer; a local server answers "reachable but inactive" (577).
 */
public class HeartBeatTest {

  private HttpServer m_server;

  private final List<String> m_requests = new ArrayList<String>();

  @Before
  public void startServer() throws Exception {
    m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    m_server.createContext("/autopass/cs/clientrequest", exchange -> {
      byte[] body;
      try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
        body = in.readAllBytes();
      }
      synchronized (m_requests) {
        m_requests.add(exchange.getRequestHeaders().getFirst("Content-Encryption") + " " + body.length);
      }
      byte[] answer = ("<Response apls_version=\"8.0\"><ResponseCode>577</ResponseCode></Response>")
          .getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
      exchange.sendResponseHeaders(200, answer.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(answer);
      }
    });
    m_server.start();
  }

  @After
  public void stopServer() {
    m_server.stop(0);
  }

  @Test
  public void heartBeatReadsTheServerStatusAndVersion() {
    LicenseServer licenseServer = new LicenseServer("127.0.0.1", m_server.getAddress().getPort());

    new HeartBeat(licenseServer).run();

    assertEquals(LicenseServer.Status.INACTIVE, licenseServer.getStatus());
    assertEquals("8.0", licenseServer.getVersion().getFullVersion());
    assertEquals(1, m_requests.size());
    String[] request = m_requests.get(0).split(" ");
    assertEquals("AES", request[0]);
    int length = Integer.parseInt(request[1]);
    assertTrue("AES blocks expected, got " + length, length > 0 && length % 16 == 0);
  }
}
