package com.hp.autopassj.common.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses and writes the XML documents exchanged with a licence server.
 */
public final class XMLUtils {

	private XMLUtils() {
	}

	/**
	 * Parses an XML document. The parser is namespace aware, as the lookups by namespace of
	 * {@link com.hp.autopassj.common.axa.XmlToObjectProxy} need.
	 *
	 * @param argInputStream the XML input
	 * @return the document
	 * @throws ParserConfigurationException no parser is available
	 * @throws SAXException the input is not well-formed XML
	 * @throws IOException the input cannot be read
	 */
	public static Document build(InputStream argInputStream) throws ParserConfigurationException, SAXException,
			IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		factory.setNamespaceAware(true);
		factory.setIgnoringElementContentWhitespace(true);
		return factory.newDocumentBuilder().parse(argInputStream);
	}

	/**
	 * Writes an XML document as UTF-8.
	 *
	 * @param argDocument the document
	 * @param argOutputStream the output
	 * @throws ParserConfigurationException no XML writer is available
	 * @throws TransformerException the document cannot be written
	 */
	public static void writeDocument(Document argDocument, OutputStream argOutputStream)
			throws ParserConfigurationException, TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(argDocument), new StreamResult(argOutputStream));
	}

	/**
	 * Gives an XML document as a resettable stream of its UTF-8 text.
	 *
	 * @param argDocument the document
	 * @return the document text
	 * @throws TransformerException the document cannot be written
	 */
	public static InputStream getDocumentAsStream(Document argDocument) throws TransformerException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			writeDocument(argDocument, baos);
		} catch (ParserConfigurationException e) {
			throw new TransformerException(e);
		}
		return new ByteArrayInputStream(baos.toByteArray());
	}
}
