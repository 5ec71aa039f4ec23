/*
 * Sends GET, POST and PUT requests and can gzip-compress and encrypt request bodies. It also
 * carries cookies from each response into later requests. Every call opens a fresh connection
 * through init, which applies the proxy, the timeouts and, for HTTPS, a custom socket factory and
 * hostname verifier. Body-carrying calls all go through executeMethod: it sets headers and
 * cookies, connects, stacks the optional encryption and gzip streams over the connection output,
 * writes the body, finishes the layers, then builds an HttpResponse. The response cookies go into
 * a per-instance map, so one instance keeps a session across calls. Class-wide proxy, compression
 * and encryption defaults live in static fields; the last two can come from system properties read
 * at class load.
 */
package com.hp.autopassj.common.cf.net;

import com.hp.autopassj.common.cf.common.HttpMethod;
import com.hp.autopassj.common.cf.common.HttpUtils;
import com.hp.autopassj.common.util.FileUtils;
import com.hp.autopassj.common.xml.XMLUtils;
import com.hp.autopassj.cp.CommunicationProtocol;
import com.hp.autopassj.cp.CommunicationProtocolFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HttpClient 
{
	private static final String CONTENT_TYPE ="Content-Type";  
	public static final String XML_CONTENT_TYPE = "text/xml";
	private static final String APPLICATION_X_WWW_FORM_URLENCODED="application/x-www-form-urlencoded";
	
	private static final int DEFAULT_CONNECTION_TIME_OUT = 20000; 
	private static final int DEFAULT_READ_TIME_OUT = 20000; 
	/**
	 * Proxy given to instances built by the no-arg constructor; it is read when each instance is
	 * built, so a later setGlobalProxy leaves existing clients on their old proxy.
	 */
	private static Proxy s_proxy = Proxy.NO_PROXY;
	private Proxy m_proxy; 
	/**
	 * Cookie name-to-value pairs gathered from every response this instance receives and replayed
	 * on each later request; a later cookie with the same name replaces the stored value.
	 */
	private final Map<String, String> m_cookieMap;
	private boolean m_zipEnabled=false;
	private boolean m_encryptionEnabled = false;
	private int m_connectionTimeOut; 
	private int m_readTimeOut;
	/**
	 * Class-wide defaults used by the shorter constructors; both start true and change only
	 * through the system properties below.
	 */
	private static boolean s_zipEnabled = true;
	private static boolean s_encryptionEnabled = true;

	private static final String ZIP_ENABLED ="com.hp.autopass.zip.enabled";
	private static final String ENCRYPTION_ENABLED ="com.hp.autopass.encryption.enabled";
	
	static 
	{
		// Boolean.getBoolean gives true only when the property text equals "true" ignoring case,
		// so a property set to any other text turns the feature off, while an absent property
		// keeps the default.
		if(System.getProperty(ZIP_ENABLED) != null)
		{
			s_zipEnabled = Boolean.getBoolean(ZIP_ENABLED);
		}
		
		if(System.getProperty(ENCRYPTION_ENABLED) != null)
		{
			s_encryptionEnabled = Boolean.getBoolean(ENCRYPTION_ENABLED );
		}
	}

	/**
	 * The shorter constructors fill in 20000 ms connect and read timeouts and the class-wide
	 * compression and encryption defaults, all ending in the five-argument constructor.
	 */
	public HttpClient(Proxy argProxy)
	{
		this(argProxy, DEFAULT_CONNECTION_TIME_OUT , DEFAULT_READ_TIME_OUT); 
	}
	
	public HttpClient(Proxy argProxy,int argConnectionTimeOut)
	{
		this(argProxy,argConnectionTimeOut, DEFAULT_READ_TIME_OUT);
	}
	
	public HttpClient(Proxy argProxy,int argConnectionTimeOut, int argReadTimeOut)
	{
		this(argProxy,argConnectionTimeOut,argReadTimeOut,s_zipEnabled);
	}
	public HttpClient(Proxy argProxy,int argConnectionTimeOut, int argReadTimeOut,boolean argZipEnabled)
	{
		this(argProxy,argConnectionTimeOut,argReadTimeOut, argZipEnabled,s_encryptionEnabled );
	}

	public HttpClient(Proxy argProxy,int argConnectionTimeOut, int argReadTimeOut,boolean argZipEnabled, boolean argEncryptionEnabled)
	{
 		m_proxy = argProxy;
		m_cookieMap = new HashMap<String, String>();
		m_connectionTimeOut = argConnectionTimeOut;
		m_readTimeOut = argReadTimeOut;
		m_zipEnabled = argZipEnabled;
		m_encryptionEnabled = argEncryptionEnabled;
	}

	/**
	 * Takes whatever global proxy is set at this moment.
	 */
	public HttpClient()
	{
		this(s_proxy);
	}

	public Proxy getProxy() 
	{
		return m_proxy;
	}

	public void setProxy(Proxy argProxy) 
	{
		this.m_proxy = argProxy;
	}

	protected HttpURLConnection getHttpConnection(URL argURL) throws IOException
	{
		return init(argURL);
	}

	public void setZipEnable(boolean argZipEnabled)
	{
		m_zipEnabled = argZipEnabled; 
	}

	public boolean isZipEnabled()
	{
		return m_zipEnabled ; 
	}
 	/**
 	 * Builds a new connection for each request; the cast needs an http or https URL, since any
 	 * other protocol's connection throws ClassCastException here.
 	 */
 	private HttpURLConnection init(URL argURL)	throws IOException 
	{
		HttpURLConnection httpURLConnection= null;
		URLConnection conn = argURL.openConnection(m_proxy);
		httpURLConnection = (HttpURLConnection) conn;
		httpURLConnection.setConnectTimeout(m_connectionTimeOut);
		httpURLConnection.setReadTimeout(m_readTimeOut);
		httpURLConnection.setDoInput(true);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setDefaultUseCaches(false);
		httpURLConnection.setDefaultUseCaches(false);
		httpURLConnection.setInstanceFollowRedirects(true);
		httpURLConnection.addRequestProperty("User-Agent", "HP AutopassJ Client");
		//HTTPS connections use the custom SSL socket factory and hostname verifier
 		if(httpURLConnection instanceof HttpsURLConnection)
		{
			try 
			{
				SSLSocketFactory sslSock = CustomSSLSocketFactory.getSSLSocketFactory();
				HttpsURLConnection httpsConn = (HttpsURLConnection)httpURLConnection;
 				httpsConn.setSSLSocketFactory(sslSock);
	 			httpsConn.setHostnameVerifier(new ClientHostnameVerifier());
 			}
			catch (KeyManagementException exception) 
			{
 			} 
			catch (NoSuchAlgorithmException exception) 
			{
 			}
		}
		return httpURLConnection;
	}
 	/**
 	 * A null content type sends no Content-Type header.
 	 */
 	public HttpResponse executePutMethod(URL argURL, String argContentType, InputStream argInputStream) throws IOException
	{
		HttpResponse response = executeMethod(argURL, argContentType, argInputStream, null,HttpMethod.PUT);
		return response;
	}

	public HttpResponse executePutMethod(URL argURL, List<RequestParam> argRequestParam) throws IOException 
	{
		HttpResponse response = executeMethod(argURL,APPLICATION_X_WWW_FORM_URLENCODED, null, argRequestParam,HttpMethod.PUT);
		return response;
	}

	public HttpResponse executePostMethod(URL argURL, List<RequestParam> argRequestParam) throws IOException
	{
		HttpResponse response = executeMethod(argURL,APPLICATION_X_WWW_FORM_URLENCODED, null, argRequestParam,HttpMethod.POST);
		return response;
	}

	/**
	 * Serializes the whole document into memory first, then posts those bytes as text/xml.
	 */
	public HttpResponse executePostMethod(URL argURL, Document argDocument) throws IOException 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try 
 		{
			XMLUtils.writeDocument(argDocument,baos);
		}catch(ParserConfigurationException argParserConf)
		{
		}
		catch (TransformerException e) 
		{
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		HttpResponse response = executeMethod(argURL,XML_CONTENT_TYPE, bais, null,HttpMethod.POST);
		return response;
	}

	public HttpResponse executePostMethod(URL argURL, String argContentType, InputStream argInputStream) throws IOException 
	{
		HttpResponse response = executeMethod(argURL, argContentType, argInputStream, null,HttpMethod.POST);
		return response;
	}

	/**
	 * Headers, method and cookies must all be set before connect, because HttpURLConnection
	 * rejects request property changes once connected.
	 */
	private HttpResponse executeMethod(URL argURL, String argContentType, InputStream argInputStream,List<RequestParam> argRequestParam, HttpMethod argHttpMethod) throws IOException 
	{
		HttpURLConnection httpURLConnection = getHttpConnection(argURL);
		if(argContentType != null)
		{
			httpURLConnection.setRequestProperty(CONTENT_TYPE, argContentType);
		}
		
		//if zip is enabled, sets the content-encoding and accepted-encoding
		if(isZipEnabled())
		{
			httpURLConnection.setRequestProperty("Content-Encoding","gzip");
			httpURLConnection.addRequestProperty("Accept-Encoding","gzip");
		}

		//if encryption is enabled, then sets the content-encryption and accepted-encryption
		CommunicationProtocol cp = null;
		if(isEncryptionEnabled())
		{
			// cp names the cipher for this body and is reused for the EncryptedOutputStream below,
			// so the header matches the bytes sent; each supported name becomes a separate
			// Accepted-Encryption value.
			cp = CommunicationProtocolFactory.getPreferredCommunicationProtocol();
			httpURLConnection.setRequestProperty("Content-Encryption",cp.getEncryptionName());

			Collection<String> protocolNames = CommunicationProtocolFactory.getSupportedCommunicationProtocolsNames();
			for (String protocolName : protocolNames) 
			{
				httpURLConnection.addRequestProperty("Accepted-Encryption",protocolName);
			}
		}
		
		//set the request method
		httpURLConnection.setRequestMethod(argHttpMethod.toString());
		setCookiesInRequest(httpURLConnection);
		httpURLConnection.connect();
		
		//get the corresponding outputstream
		OutputStream outputStream = httpURLConnection.getOutputStream();
		OutputStream os = outputStream;		
		
		//if zip enabled, then gets the GZIPOutputStream
		GZIPOutputStream gzip = null;
		// The streams stack as eos over gzip over the socket stream, so written bytes are
		// encrypted first and the ciphertext is then compressed; HttpResponse undoes them in
		// reverse order.
		EncryptedOutputStream eos = null;
		if(isZipEnabled())
		{
 			gzip = new GZIPOutputStream(outputStream);
 			os = gzip;
 		}
		
		//if encryption is enabled
		if(isEncryptionEnabled())
		{
			eos = new EncryptedOutputStream(os, cp);
			os = eos;
		}
		
		//copies the input stream to output stream
		if(argInputStream != null)
		{
			// An input stream takes precedence over request params; with neither, no payload bytes
			// are written.
			FileUtils.copy(argInputStream, os);
		}
		else if(argRequestParam != null)
		{
			String requestParam = HttpUtils.buildPostRequestParam(argRequestParam);
			// The form text is turned into bytes with the platform default charset.
			os.write(requestParam.getBytes());
		}
		
		//finish the encryption
		if(eos != null)
		{
			// Encryption finishes first so its last bytes still pass through gzip before gzip
			// writes its trailer; the reverse order would leave encrypted bytes after the end of
			// the gzip data.
			eos.finish();
		}
		
		//finish the zipped
		if(gzip != null)
		{
 			gzip.finish();
		}
		
 		// Building HttpResponse reads the status and the full body, so the exchange completes
 		// here; only then are the response headers scanned for cookies and merged into
 		// m_cookieMap.
 		HttpResponse response = new HttpResponse(httpURLConnection);
		Map<String, List<String>> responseHeader =  httpURLConnection.getHeaderFields();
		Map<String,String> cookieMap = HttpUtils.getCookieMap(responseHeader);
		m_cookieMap.putAll(cookieMap);
		return response;
	}

	/**
	 * Plain GET with no Content-Type, compression or encryption headers; HttpResponse still unzips
	 * or decrypts if the server marks the body that way.
	 */
	public HttpResponse executeGetMethod(URL argURL) throws IOException
	{
		HttpURLConnection httpURLConnection = getHttpConnection(argURL);
		httpURLConnection.setRequestMethod(HttpMethod.GET.toString());
	    setCookiesInRequest(httpURLConnection);
		httpURLConnection.connect();
		
 		HttpResponse response = new HttpResponse(httpURLConnection);
		Map<String, List<String>> responseHeader =  httpURLConnection.getHeaderFields();
		Map<String,String> cookieMap = HttpUtils.getCookieMap(responseHeader);
		m_cookieMap.putAll(cookieMap);
		return response;
	}

	public HttpResponse executeGetMethod(URL argURL, Map<String, String> argHeader) throws IOException 
	{
		HttpURLConnection httpURLConnection = getHttpConnection(argURL);
		httpURLConnection.setRequestMethod(HttpMethod.GET.toString());
		// gzip is always requested here, whatever the zip flag says. Caller headers come next and
		// replace same-named values; cookies come last and override any caller Cookie header when
		// the map is non-empty.
		httpURLConnection.addRequestProperty("Accept-Encoding","gzip");
		if(argHeader != null)
		{
			for (Map.Entry<String, String> header : argHeader.entrySet()) 
			{
				httpURLConnection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
   	    setCookiesInRequest(httpURLConnection);
		httpURLConnection.connect();
		
 		HttpResponse response = new HttpResponse(httpURLConnection);
		Map<String, List<String>> responseHeader =  httpURLConnection.getHeaderFields();
		Map<String,String> cookieMap = HttpUtils.getCookieMap(responseHeader);
		m_cookieMap.putAll(cookieMap);
		return response;
	}

	/**
	 * Joins every stored cookie into one Cookie header, e.g. {a=1, b=2} gives "a=1; b=2" in
	 * HashMap iteration order; with no cookies no header is set, and values go out as stored.
	 */
	private void setCookiesInRequest(HttpURLConnection argHttpURLConnection) 
	{
		if(m_cookieMap.size() > 0)
		{
			Set<String> cookieKeySet = m_cookieMap.keySet();
 			StringBuilder builder = new StringBuilder();
			String cookieValue = null;
			int i = 0;
 			for (String cookieKey : cookieKeySet) 
 			{
   				cookieValue = m_cookieMap.get(cookieKey);
   				if(i > 0)
				{
					builder.append("; ");
				}
	   			builder.append(cookieKey);
	   			builder.append('=');
	  			builder.append(cookieValue);
   				i++;
  			}
   			argHttpURLConnection.setRequestProperty("Cookie", builder.toString());
   		}
	}

	public boolean isEncryptionEnabled() 
	{
		return m_encryptionEnabled ;
	}

	/**
	 * The flag is read on each request, so a change applies from the next call on; setZipEnable
	 * behaves the same way.
	 */
	public void setEncryptionEnabled(boolean argEncryptionEnabled) 
	{
		m_encryptionEnabled = argEncryptionEnabled;
	}

 	/**
 	 * Affects only clients created afterwards with the no-arg constructor.
 	 */
 	public static void setGlobalProxy(Proxy argProxy)
	{
		s_proxy=argProxy;
	}
	
	public static Proxy getGlobalProxy()
	{
		return s_proxy;
	}
	
   	/**
   	 * Sample run that parses a small XML document, posts it with compression and encryption on,
   	 * and prints the body text and the parsed document.
   	 */
   	public static void main(String[] args) throws IOException, SAXException, ParserConfigurationException 
	{
		HttpClient httpClient = new HttpClient();

		URL url = new URL("http://localhost:9090/autopass/cs");
		String xml = "<ROOT><child1></child1></ROOT>";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		factory.setNamespaceAware(true);
		factory.setIgnoringElementContentWhitespace(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
		Document document = builder.parse(bais);
		
		httpClient.setZipEnable(true);
		httpClient.setEncryptionEnabled(true);
		HttpResponse response = httpClient.executePostMethod(url, document);
		System.out.println(response.getResponseAsString());
		System.out.println(response.getDocument());
	}
}
