/*
 * Holds one completed HTTP exchange: the status code, the content type and the whole body, read
 * eagerly into memory. The constructor reverses the client's layering: it gunzips when
 * Content-Encoding is gzip, then decrypts with the protocol named in Content-Encryption. It
 * buffers the result and parses it into a DOM Document when the content type begins with text/xml.
 */
package com.hp.autopassj.common.cf.net;

import com.hp.autopassj.common.xml.XMLUtils;
import com.hp.autopassj.cp.CommunicationProtocol;
import com.hp.autopassj.cp.CommunicationProtocolFactory;
import com.hp.autopassj.services.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Document;

public class HttpResponse 
{

	private static final Logger LOGGER = Logger.getLogger(HttpResponse.class.getName());

	private int m_responseCode;
	private static final int BUFF_SIZE = 1024;
	private String m_contentType;
 	private ByteArrayInputStream m_inputStream ;
	private Document m_document;
 	
 	/**
 	 * The startsWith check parses "text/xml; charset=UTF-8" but not "application/xml"; the parse
 	 * reads from the same buffered stream that getInputStream and getResponseAsString later hand
 	 * out.
 	 */
 	public HttpResponse(HttpURLConnection argConn) throws IOException 
	{
		m_responseCode = argConn.getResponseCode();
 		m_contentType = argConn.getContentType();
 		m_inputStream = storeInBufferStream(argConn);
 		if(m_contentType != null && m_contentType.startsWith(HttpClient.XML_CONTENT_TYPE))
		{
 			handleXMLResponse(m_inputStream);
 		}
 	}
 	
 	private InputStream getZipInputStream(HttpURLConnection argConn) throws IOException 
 	{
 		String contentEncoding = argConn.getHeaderField("Content-Encoding");
 		InputStream inputStream = argConn.getInputStream();
 		if(contentEncoding != null && contentEncoding.trim().equals("gzip"))
 		{
 			GZIPInputStream gzis= new GZIPInputStream(inputStream);
 			inputStream=gzis;
 		}
 		return inputStream;
 	}
 	/**
 	 * The Content-Encryption header value is looked up as a protocol name; without that header the
 	 * stream passes through unchanged.
 	 */
 	private InputStream getDecryptedStream(HttpURLConnection argConn, InputStream argInputStream) throws IOException 
 	{
 		String contentEncryption = argConn.getHeaderField("Content-Encryption");
 		InputStream inputStream = argInputStream;
 		EncryptedInputStream eis = null;
 		if(contentEncryption != null)
 		{
 			CommunicationProtocol cp = CommunicationProtocolFactory.getCommunicationProtocol(contentEncryption);
 			inputStream = new EncryptedInputStream(argInputStream, cp);
 		}
 		return inputStream;
 	}
 	/**
 	 * Reads the decoded chain to its end in 1024-byte chunks and closes it, so the connection body
 	 * is fully consumed before the constructor returns.
 	 */
 	private ByteArrayInputStream storeInBufferStream(HttpURLConnection argConn) throws IOException
	{
 		InputStream is= getZipInputStream(argConn);
 		is = getDecryptedStream(argConn,is);
 		byte[] buffer = new byte[BUFF_SIZE];
 		int count = is.read(buffer);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(5* BUFF_SIZE);
		while(count !=-1)
		{
			baos.write(buffer,0,count);
			count = is.read(buffer);
		}
		is.close();
		return new ByteArrayInputStream(baos.toByteArray());
	}
   private void handleXMLResponse(InputStream argInputStream) throws IOException
	{
 		try 
		{
			m_document = XMLUtils.build(argInputStream);
 		}
 		catch (Exception e) 
		{
			// Any parse failure surfaces as IOException, so the constructor and the client call
			// that built it fail.
			throw new IOException(e);
 		}
 	}									

	public Document getDocument()
	{
		return m_document;
	}
 	public int getStatusCode()
	{
 		return m_responseCode;
 	}

	public InputStream getInputStream()
	{
 		return m_inputStream;
  	}
	
	/**
	 * Each read drains the shared stream, so a second call, or a call after getInputStream was
	 * read, returns only what remains; bytes are decoded with the platform default charset.
	 */
	public String getResponseAsString()
	{
		StringBuilder builder = new StringBuilder();
		byte[] b = new byte[BUFF_SIZE];
		int count;
		try 
		{
			count= m_inputStream.read(b);
			while(count!=-1)
			{
				builder.append(new String(b,0,count));
				count = m_inputStream.read(b);
			}
		} 
 		catch (IOException e) 
 		{
		}
 		return builder.toString();
	}
	public String getContentType() 
	{
 		return m_contentType;
	}

 	public void setContentType(String argContentType) 
 	{
 		m_contentType = argContentType;
	}
 }
