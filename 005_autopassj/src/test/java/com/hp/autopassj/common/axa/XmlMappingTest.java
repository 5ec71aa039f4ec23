/*
 * Builds a check-out request from the implementation classes and writes it to a DOM with
 * ObjectToXmlMapping. It then streams that DOM, reparses it with XMLUtils and reads it back
 * through XmlToObjectProxy against the Request interface. Two more tests feed hand-written licence
 * server answers through XMLUtils.build and the proxy as Response, checking attributes, repeated
 * child elements, string lists and nested property blocks. Each test builds its own objects and
 * shares no state with the others.
 */
package com.hp.autopassj.common.axa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;

import com.hp.autopassj.common.impl.CheckOutRequestImpl;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.FeatureDataImpl;
import com.hp.autopassj.common.impl.GroupsImpl;
import com.hp.autopassj.common.impl.PropertiesImpl;
import com.hp.autopassj.common.impl.PropertyImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.ClientResponse;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.interfaces.Response;
import com.hp.autopassj.common.xml.XMLUtils;

/**
 * The XML written for a request is read back by XmlToObjectProxy, and a licence server answer parsed by XMLUtils
 * is read through XmlToObjectProxy, as the licence-server client does.
 */
public class XmlMappingTest {

  @Test
  public void checkOutRequestWrittenByObjectToXmlMappingReadsBackThroughTheProxy() throws Exception {
    // The feature sits two levels down, in a group inside the check-out request, so the read-back
    // has to follow the Groups and Features lists to reach it.
    FeatureDataImpl feature = new FeatureDataImpl();
    feature.setFeatureID(2000);
    feature.setFeatureVersion("1");
    feature.setCapacity(3);
    GroupsImpl group = new GroupsImpl();
    group.setFeatures(Arrays.<FeatureData> asList(feature));
    CheckOutRequestImpl checkOut = new CheckOutRequestImpl();
    checkOut.setGroups(Arrays.<Groups> asList(group));
    checkOut.setCheckOutDescription("desk");
    // Custom properties on the check-out request use the same Properties type as the request
    // properties, so property blocks are exercised at two nesting depths.
    checkOut.setCustomProperties(new Properties[] { new PropertiesImpl(new Properties.Property[] {
        new PropertyImpl("checkout.scope", new String[] { "nested" }) }) });
    ClientRequestImpl clientRequest = new ClientRequestImpl();
    clientRequest.setCheckOutRequest(checkOut);
    RequestImpl request = new RequestImpl();
    request.setVersion("8.0");
    request.setAction(Request.Action.CHECK_OUT.name());
    request.setPdfID(7);
    request.setClientRequest(clientRequest);
    // The second property carries two values, so the read-back checks that a multi-valued property
    // keeps every value and their order.
    request.setRequestProperties(new Properties[] { new PropertiesImpl(new Properties.Property[] {
        new PropertyImpl("client.hostname", new String[] { "node1" }),
        new PropertyImpl("client.ipaddress", new String[] { "192.0.2.1", "192.0.2.2" }) }) });

    // The interface class is passed to both the writer and the proxy, so the same type describes
    // the XML in both directions.
    Document written = new ObjectToXmlMapping(request, Request.class).getDocument();
    InputStream stream = XMLUtils.getDocumentAsStream(written);
    // One byte is consumed before the reset, so the parse below sees the whole document only if
    // reset returns the stream to its first byte.
    stream.read();
    stream.reset(); // the client resets the stream before each post
    Request read = (Request) new XmlToObjectProxy(XMLUtils.build(stream), Request.class).getImplementationObject();

    assertEquals("8.0", read.getVersion());
    assertEquals("CHECK_OUT", read.getAction());
    assertEquals(7, read.getPdfID());
    // Product code is never set on the request, so it reads back as null.
    assertNull(read.getProductCode());
    // The communication protocol is never set on the request, yet AES is expected, so the writer
    // or the proxy supplies it.
    assertEquals(Arrays.asList("AES"), read.getCommunicationProtocol());
    Properties.Property[] requestProperties = read.getRequestProperties()[0].getProperty();
    assertEquals(2, requestProperties.length);
    // Index 1 checks that properties keep the order they were added in.
    assertEquals("client.ipaddress", requestProperties[1].getName());
    assertEquals(Arrays.asList("192.0.2.1", "192.0.2.2"), Arrays.asList(requestProperties[1].getValue()));
    CheckOutRequest readCheckOut = read.getClientRequest().getCheckOutRequest();
    assertEquals("desk", readCheckOut.getCheckOutDescription());
    assertEquals("nested", readCheckOut.getCustomProperties()[0].getProperty()[0].getValue()[0]);
    FeatureData readFeature = readCheckOut.getGroups().get(0).getFeatures().get(0);
    assertEquals(2000, readFeature.getFeatureID());
    assertEquals("1", readFeature.getFeatureVersion());
    assertEquals(3, readFeature.getCapacity());
    // Only a check-out request was set, so the renew request must come back absent rather than as
    // an empty object.
    assertNull(read.getClientRequest().getRenewRequest());
  }

  @Test
  public void licenceServerAnswerParsedByXmlUtilsReadsThroughTheProxy() throws Exception {
    // The version and server name asserted below come from the root's apls_version and apls_name
    // attributes, not from child elements.
    String answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<Response apls_version=\"8.0\" apls_name=\"server\">\n"
        + " <ResponseCode>404</ResponseCode>\n"
        + " <ResponseMessage>No licence available</ResponseMessage>\n"
        + " <ClientResponse>\n"
        + "  <ClientResponse><ClientResponseCode>404</ClientResponseCode><ErrorCode>404</ErrorCode>"
        + "<ErrorMessage>refused</ErrorMessage><Licenses><License>k1</License><License>k2</License></Licenses>"
        + "</ClientResponse>\n"
        + "  <ClientResponse><FeatureID>100</FeatureID><ErrorCode>567</ErrorCode></ClientResponse>\n"
        + " </ClientResponse>\n"
        + "</Response>\n";

    Document document = XMLUtils.build(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)));
    Response response = (Response) new XmlToObjectProxy(document, Response.class).getImplementationObject();

    assertEquals(404, response.getResponseCode());
    assertEquals("8.0", response.getVersion());
    assertEquals("server", response.getAutoPassServerName());
    assertEquals("No licence available", response.getResponseMessage());
    // The outer ClientResponse is only a wrapper, and each inner ClientResponse becomes one list
    // entry, giving two.
    List<ClientResponse> clientResponses = response.getClientResponse();
    assertEquals(2, clientResponses.size());
    assertEquals("refused", clientResponses.get(0).getErrorMessage());
    // Repeated License elements under Licenses become a string list in document order.
    assertEquals(Arrays.asList("k1", "k2"), clientResponses.get(0).getLicenses());
    // The second entry omits most elements, so its only values come from FeatureID and ErrorCode.
    assertEquals(100, clientResponses.get(1).getFeatureID());
    assertEquals(567, clientResponses.get(1).getErrorCode());
  }

  @Test
  public void responsePropertiesAreReadFromTheResponseNotFromANestedClientResponse() throws Exception {
    // Properties appear twice: inside a client response's CustomProperties and directly under
    // Response, so a lookup that searched the whole tree would find both.
    String answer = "<Response><ClientResponse><ClientResponse><CustomProperties><Properties>"
        + "<Property><Property><Name>custom</Name></Property></Property></Properties></CustomProperties>"
        + "</ClientResponse></ClientResponse>"
        + "<Properties><Properties><Property><Property><Name>own</Name></Property></Property></Properties></Properties>"
        + "</Response>";

    Document document = XMLUtils.build(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)));
    Response response = (Response) new XmlToObjectProxy(document, Response.class).getImplementationObject();

    // A length of 1 shows that only the Properties block directly under Response was taken.
    assertEquals(1, response.getProperties().length);
    assertEquals("own", response.getProperties()[0].getProperty()[0].getName());
    assertEquals("custom",
        response.getClientResponse().get(0).getCustomProperties()[0].getProperty()[0].getName());
  }
}
