/*
 * Checks that the running process sits on a genuine EC2 instance and that a given instance
 * document belongs to this host. validateAmazonInstance fetches the instance identity document and
 * its Base64 signature from the metadata service under the configured base address. It then loads
 * an X.509 certificate from a configured file or from the bundled amazon.pem, accepts the bundled
 * one only if its SHA-1 thumbprint matches a fixed value, and verifies the document with
 * SHA256withRSA. validateAmazonPrivateIP parses a document string into key/value pairs and
 * requires its privateIp to equal an address of the cached local network interface. Each failure
 * is logged and thrown as a CloudException carrying a numeric error code and localized messages,
 * and the values of the last call stay in fields that the getters expose.
 */
package com.hp.autopassj.common.cloud.amazon;

import com.hp.autopassj.common.Base64;
import com.hp.autopassj.common.autopasscache.AutopassCacheManager;
import com.hp.autopassj.common.cf.net.HttpResponse;
import com.hp.autopassj.common.cloud.CloudException;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.net.NetworkInterface;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.exception.ErrorDetails;
import com.hp.autopassj.services.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AmazonInstance {

    private final static Package PACKAGE = AmazonInstance.class.getPackage();

    private final static String CLASS = AmazonInstance.class.getName();

    /**
     * Loaded once by the static block below for this class's package; every log and error text in
     * this class is looked up from it by key.
     */
    private static MessageImpl MESSAGES;

    static {
        MESSAGES = MessageFactory.getMessageSource(PACKAGE);
    }

    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * Read only by getAmazonCertificate, which dereferences it, so it must be non-null before
     * validateAmazonInstance runs.
     */
    private Properties m_amazonCloudProperties = null;

    /**
     * Passed to Amazon.costructAmazonBaseURL and costructAmazonLatestURL; the relative
     * instance-identity paths are appended to the latter's result directly, with no separator
     * added here.
     */
    private String m_baseAmazonURL = null;

    /**
     * Raw identity document text, overwritten by each validateAmazonInstance call before the
     * signature is fetched.
     */
    private String m_document = null;

    private String m_signature = null;

    private X509Certificate m_X509Certificate = null;

    private PublicKey m_publicKey = null;

    /**
     * privateIp as parsed by validateAmazonPrivateIP; null if the document had no such key.
     */
    private String m_documentPrivateIP = null;

    private String m_privateIP = null;

    /**
     * This flag and isValidPrivateIP change only through their setters; the validation methods
     * report through return values and exceptions instead.
     */
    private boolean isValidAmazonInstance = false;

    private boolean isValidPrivateIP = false;
    
    /**
     * Set as a side effect of getAmazonCertificate: true for the bundled resource, false for a
     * configured file. checkCertificateSignature reads it, so the certificate must be loaded
     * first.
     */
    private boolean isAmazonCertificate = false;

    /**
     * Filled by processDocument and never cleared, so a second document overwrites keys it shares
     * with the first and leaves the others in place.
     */
    private Map<String, String> m_documentContent = new HashMap<String, String>();

    /**
     * Only stores the arguments; no network or file access happens until a validate or check
     * method is called.
     */
    public AmazonInstance(String argBaseAmazonURL, Properties argAmazonCloudProperties) throws CloudException {
        this.m_baseAmazonURL = argBaseAmazonURL;
        this.m_amazonCloudProperties = argAmazonCloudProperties;
    }

    /**
     * This method will validate whether the product that is being deployed in cloud platform is indeed deployed on the same 
     * cloud instance or someone else is providing wrong local IP address of a Amazon Instance
     *                    
     * @param argDocument - This request parameter includes the Document attributes from the Amazon EC2 instance
     * 
     * @return boolean - true if private IP Address is valid
     * @throws CloudException
     * 
     * */
    public boolean validateAmazonPrivateIP(String argDocument) throws CloudException {

        // Must run first, because getValue reads only from the map that processDocument fills.
        processDocument(argDocument);

        m_documentPrivateIP = getValue("privateIp");

        boolean isValid = false;

        // The local addresses come from the network interface held by the shared cache manager,
        // not from a fresh system query.
        AutopassCacheManager autopassCacheManager = AutopassCacheManager.getAutopassCacheManager();
        NetworkInterface networkInterface = autopassCacheManager.getNetworkInterface();

        List<InetAddress> inetAddresses = networkInterface.getInetAddresses();

        // An address that cannot be resolved comes back as null, which equals no local address, so
        // the check below fails.
        InetAddress documentInetAddress = getDocumentInetAddress(m_documentPrivateIP);

        for (InetAddress inetAddress : inetAddresses) {

            if (inetAddress.equals(documentInetAddress)) {
                isValid = true;
                break;
            }
        }

        // A mismatch throws error 10113 instead of returning false, so a normal return is always
        // true.
        if (!isValid) {

            LOG.error("AmazonCloudImpl.validateAmazonPrivateIP",
                    MESSAGES.getFormattedMessage("amazon.instance.private.ip.validation.failed", m_documentPrivateIP));

            ErrorDetails errorDetails = new ErrorDetails();
            errorDetails.setErrorCode(10113);
            errorDetails.setErrorMessage(MESSAGES.getFormattedMessage("amazon.instance.private.ip.validation.failed",
                    m_documentPrivateIP));
            errorDetails.setCustomMessage(MESSAGES.getMessage("Failed.Private.IP.Validation"));

            throw new CloudException(errorDetails);
        }

        return isValid;
    }

    /**
     * This method will convert private IP String into InetAddress object
     * 
     * @param argDocumentInetAddress
     * 
     * @return InetAddress
     * 
     * */
    protected InetAddress getDocumentInetAddress(String argDocumentInetAddress) {

        InetAddress documentInetAddress = null;
        try {
            // A literal IPv4 or IPv6 string is parsed without a lookup; a host name may trigger a
            // DNS resolution.
            documentInetAddress = InetAddress.getByName(argDocumentInetAddress);
        } catch (UnknownHostException e) {
            // an unresolvable address stays null
        }
        return documentInetAddress;
    }

    /**
     * This method will return the value of a document attribute
     * previously loaded by processDocument
     * 
     * @param argKey - document attribute name, e.g. "privateIp"
     * 
     * @return String - attribute value or null if not present
     * 
     * */
    protected String getValue(String argKey) {

        return m_documentContent.get(argKey);
    }

    /**
     * This method will convert document attributes of a compute instance into map of key value pairs
     * 
     * @param argDocument
     * 
     * */
    protected void processDocument(String argDocument) {

        // Naive split into "key : value" fragments; e.g. the first fragment of the sample document
        // is { "devpayProductCodes" : null and becomes key devpayProductCodes with value null,
        // held as text.
        String[] messageSplit = StringUtils.split(argDocument, ",");

        for (int i = 0; i < messageSplit.length; i++) {

            String s = messageSplit[i].trim();

            // Fragments without a colon, such as a lone brace or blank text, are ignored.
            if (s.contains(":")) {

                // Only the first and last fragments carry the document's braces, so stripping one
                // leading and one trailing brace lets every pair be handled alike.
                if (s.startsWith("{"))
                    s = s.substring(1);

                if (s.endsWith("}"))
                    s = s.substring(0, s.length() - 1);

                // Trimmed again because whitespace or a newline can sit between the brace and the
                // quoted key.
                s = s.trim();

                String[] meesageSplit1 = StringUtils.split(s, ":");

                // Only the first two pieces of the colon split are used; any further pieces are
                // ignored.
                String s1 = meesageSplit1[0];
                String s2 = meesageSplit1[1];

                s1 = s1.trim();
                s2 = s2.trim();

                // Quote removal drops the first and last characters, relying on the closing quote
                // being the final character after trimming.
                if (s1.startsWith("\""))
                    s1 = s1.substring(1, s1.length() - 1);

                // Unquoted values such as null keep their text form, so getValue returns the
                // string "null", not a Java null.
                if (s2.startsWith("\""))
                    s2 = s2.substring(1, s2.length() - 1);

                // A repeated key overwrites the earlier value.
                m_documentContent.put(s1, s2);

            }

        }
    }

    /**
     * This method will open the Amazon Certificate used for validating the signature.
     * The certificate is looked up in the below locations in order 
     *  1. The path configured in the cloud properties (OR) 
     *  2. The amazon.pem resource bundled with this package 
     * 
     * If the certificate cannot be accessed, a CloudException is raised
     * 
     * @return InputStream read from either of the two sources above
     * @throws CloudException
     * 
     * */
    protected InputStream getAmazonCertificate() throws CloudException {

        // Get the path of the certificate file
        String certificateFilePath = m_amazonCloudProperties.getProperty("com.hp.autopass.cloud.amazon.certificate.path");

        InputStream inputStream = null;
        File certificateFile = null;

        // A non-blank configured path takes priority; an absent or blank property falls back to
        // the bundled resource.
        if(!StringUtils.isNullOrWhitespace(certificateFilePath)){
            
            // Trimmed so that stray whitespace from a properties file does not change the file
            // name.
            certificateFilePath = certificateFilePath.trim();
            
            certificateFile = new File(certificateFilePath);
            
            // A missing file is reported as 10107 before any attempt to open it.
            if (!certificateFile.exists()) {
                
                LOG.error(
                        "AmazonCloudImpl.getAmazonCertificate",
                        MESSAGES.getFormattedMessage("amazon.instance.cert.file.does.not.exist",
                                certificateFilePath));

                ErrorDetails errorDetails = new ErrorDetails();
                errorDetails.setErrorCode(10107);
                errorDetails.setErrorMessage(MESSAGES.getFormattedMessage(
                        "amazon.instance.cert.file.does.not.exist", certificateFilePath));
                errorDetails.setCustomMessage(MESSAGES.getMessage("Please.pass.the.valid.path.to.certificate"));

                throw new CloudException(errorDetails);
            }
            
            try {
                
                // Opening can still fail for an existing path, e.g. a directory or an unreadable
                // file, which is reported as 10106.
                inputStream = new FileInputStream(certificateFile);
                
            } catch (FileNotFoundException e) {
                
                LOG.error(
                        "AmazonCloudImpl.getAmazonCertificate",
                        MESSAGES.getFormattedMessage("amazon.instance.cert.file.path.not.valid",
                                certificateFilePath,
                                e.toString()));

                ErrorDetails errorDetails = new ErrorDetails();
                errorDetails.setErrorCode(10106);
                errorDetails.setErrorMessage(MESSAGES.getFormattedMessage(
                        "amazon.instance.cert.file.path.not.valid", certificateFilePath, e.toString()));
                errorDetails.setCustomMessage(MESSAGES.getMessage("Please.pass.the.valid.path.to.certificate"));

                throw new CloudException(errorDetails);
            }
            
            // Marks the certificate as external, which makes checkCertificateSignature accept it
            // without a thumbprint comparison.
            isAmazonCertificate = false;
            
            LOG.info("AmazonCloudImpl.getAmazonCertificate", MESSAGES.getMessage("Certificate.file.path.is.valid"));
            
        }else{
            
            // Fall back to the certificate bundled with this package
           certificateFilePath = "amazon.pem";
          
            ClassLoader classLoader = AmazonInstance.class.getClassLoader();
           // The resource name is the package path with a trailing slash plus amazon.pem;
           // ClassLoader resource names take no leading slash. A missing resource yields null
           // rather than an exception.
           inputStream = classLoader.getResourceAsStream(getFilePath("com.hp.autopassj.common.cloud.amazon") +certificateFilePath);
           
           // Marks the bundled certificate, so its thumbprint will be compared against the fixed
           // value.
           isAmazonCertificate = true;
        }
        
        // Only the bundled branch can reach this point with null, since the configured branch
        // either throws or opens a stream; the same code 10107 is reported with amazon.pem as the
        // name.
        if (inputStream == null) {

            LOG.error(
                    "AmazonCloudImpl.getAmazonCertificate",
                    MESSAGES.getFormattedMessage("amazon.instance.cert.file.does.not.exist",
                            certificateFilePath));

            ErrorDetails errorDetails = new ErrorDetails();
            errorDetails.setErrorCode(10107);
            errorDetails.setErrorMessage(MESSAGES.getFormattedMessage(
                    "amazon.instance.cert.file.does.not.exist", certificateFilePath));
            errorDetails.setCustomMessage(MESSAGES.getMessage("Please.pass.the.valid.path.to.certificate"));

            throw new CloudException(errorDetails);
        }

        // The caller receives the open stream; it is not closed in this method.
        return inputStream;

    }
    
    /**
     * Maps a dotted package name to a resource directory by replacing every dot with a slash and
     * always appending one; e.g. a.b.c gives a/b/c/, and an empty input gives /.
     */
    public String getFilePath(final String aResourcee) {
        final StringBuilder buf = new StringBuilder(aResourcee);
        for (int i = 0; i < buf.length(); i++) {
            if (buf.charAt(i) == '.') {
                buf.setCharAt(i, '/');
            }
        }
        buf.append("/");
        return buf.toString();
    }
    

    /**
     *  This method will return the Amazon Instance document signature,
     *  read from [latest]/dynamic/instance-identity/signature of the metadata URL
     * 
     * @return String - Base64 encoded signature
     * @throws CloudException
     * */
    protected String getAmazonInstanceDocumentSignature() throws CloudException {

        String signature = null;

        String errorMessage = null;

        URL url = null;
        try {

            // The signature path is resolved relative to the latest URL built from the base
            // address.
            String sigURL = Amazon.costructAmazonLatestURL(m_baseAmazonURL);


            url = new URL(sigURL + "dynamic/instance-identity/signature");

            // One GET per call through a new Amazon helper; there is no retry here.
            HttpResponse httpResponse = processRequest(url);

            // A non-200 status leaves signature null without an exception, so errorMessage stays
            // null and the generic Document.signature.not.available text is used below.
            if(httpResponse.getStatusCode() == 200){

                signature = StringUtils.convertStreamToString(httpResponse.getInputStream());
            }

        } catch (Exception argException) {

            // Any exception, including a malformed URL, is folded into the single 10103 failure;
            // url is still null in the message if building it was what failed.
            LOG.error("AmazonCloudImpl.getAmazonInstanceDocumentSignature()",
                    MESSAGES.getFormattedMessage("amazon.instance.signature.access.failed", url,
                            argException.getMessage()));

            errorMessage = argException.toString();
        }

        // Both failure paths, an exception or a non-200 status, end here and throw 10103.
        if (signature == null) {
            ErrorDetails errorDetails = new ErrorDetails();
            errorDetails.setErrorCode(10103);
            errorDetails.setErrorMessage(MESSAGES.getFormattedMessage(
                    "amazon.instance.signature.access.failed",
                    url,
                    errorMessage != null ? errorMessage : MESSAGES
                            .getMessage("Document.signature.not.available")));

            errorDetails.setCustomMessage(MESSAGES.getMessage("Accesing.signature.Failed"));
            throw new CloudException(errorDetails);
        }

        return signature;

    }

    /**
     * This method will return Amazon Instance Meta Data Document. 
     * 
     * Sample txt is like below,
     * 
     * { 
     *     "devpayProductCodes" : null, 
     *     "availabilityZone" : "us-east-1a", 
     *     "privateIp" : "172.16.0.152", 
     *     "region" : "us-east-1", 
     *     "instanceType" : "t2.medium", 
     *     "architecture" : "x86_64", 
     *     "ramdiskId" : null, 
     *     "kernelId" : null 
     * }
     * 
     * @return String Document
     * @throws CloudException
     * 
     * */
    protected String getAmazonInstanceDocument() throws CloudException {

        String document = null;

        String errorMessage = null;

        URL url = null;
        try {

            // Same flow as the signature fetch, but for the document path and with error code
            // 10102.
            String documentURL = Amazon.costructAmazonLatestURL(m_baseAmazonURL);

            url = new URL(documentURL + "dynamic/instance-identity/document");
            
            HttpResponse httpResponse = processRequest(url);

            // A non-200 status produces no exception, so the message falls back to the
            // Document.not.available text.
            if(httpResponse.getStatusCode() == 200){

                document = StringUtils.convertStreamToString(httpResponse.getInputStream());
            }       
            
        } catch (Exception argException) {

            LOG.error(
                    "AmazonCloudImpl.getAmazonInstanceDocument()",
                    MESSAGES.getFormattedMessage("amazon.instance.document.access.failed", url,
                            argException.toString()));

            errorMessage = argException.toString();
        }

        if (document == null) {

            ErrorDetails errorDetails = new ErrorDetails();
            errorDetails.setErrorCode(10102);
            errorDetails.setErrorMessage(MESSAGES.getFormattedMessage(
                    "amazon.instance.document.access.failed",
                    url,
                    errorMessage != null ? errorMessage : MESSAGES
                            .getMessage("Document.not.available")));

            errorDetails.setCustomMessage(MESSAGES.getMessage("Accessing.document.Failed"));
            throw new CloudException(errorDetails);
        }

        return document;
    }

    /**
     * This method will check if a compute instance is AWS instance or not.
     * 
     * @return true if compute instance indeed is AWS instance
     * 
     * @throws CloudException
     * */
    public boolean isAmazonMetaDataURLValid() throws CloudException {

        boolean isValid = false;

        String baseURL = null;

        try {

            // Only the base URL is probed; a status of 200 is the sole condition for true.
            baseURL = Amazon.costructAmazonBaseURL(m_baseAmazonURL);
            
            int code = processRequest(new URL(baseURL)).getStatusCode(); 
            
            // Any other status returns false rather than throwing; only exceptions such as a
            // connection failure or a bad URL become error 10100.
            if(code == 200){
                
                isValid = true;
            }

        } catch (Exception argException) {

            LOG.error("AmazonCloudImpl.checkIfAmazonCloud",
                    MESSAGES.getFormattedMessage("info.metadata.access.failed", baseURL, argException.toString()));

            ErrorDetails errorDetails = new ErrorDetails();
            errorDetails.setErrorCode(10100);
            errorDetails.setErrorMessage(MESSAGES.getFormattedMessage("info.metadata.access.failed",
                    baseURL,
                    argException.toString()));
            errorDetails.setCustomMessage(MESSAGES.getMessage("Not.a.valid.Amazon.metadata.URL"));
            throw new CloudException(errorDetails);
        }

        return isValid;
    }
    
    private HttpResponse processRequest(URL argUrl) throws MalformedURLException, IOException{
   
        // A new Amazon helper is created for every request, so no connection state is kept between
        // calls.
        return new Amazon().processGetRequest(argUrl);
    }

    /**
     * This method will verify the amazon instance document against its signature
     * using SHA256withRSA and the public key of the Amazon certificate
     * 
     * @return boolean - true if the signature and document is valid
     * @throws CloudException
     * */
    public boolean validateAmazonInstance() throws CloudException {

        
        // Get the document and signature from the server
        m_document = getAmazonInstanceDocument();

        // Document, signature and certificate are fetched in this order, and each throws its own
        // error code, so the first failure stops the later steps.
        m_signature = getAmazonInstanceDocumentSignature();

        // Get the certificate from the configured path or the bundled resource
        InputStream inputStream = getAmazonCertificate();

        // A CertificateFactory for X.509 returns X509Certificate instances, which makes this cast
        // hold for the type passed here.
        m_X509Certificate = (X509Certificate) readCertificate(inputStream, "X.509");

        boolean valid = false;

        // Relies on isAmazonCertificate having just been set by getAmazonCertificate for the same
        // certificate source.
        if (checkCertificateSignature(isAmazonCertificate,m_X509Certificate)) {

            m_publicKey = getPublicKey(m_X509Certificate);

            try {
                // Any exception from decoding or verifying, such as bad Base64 or an unsuitable
                // key, becomes 10110, while a clean false result becomes 10111 below.
                valid = validateSignature(m_document, m_signature, m_publicKey);

            } catch (Exception e) {
                
                LOG.error("AmazonCloudImpl.validateAmazonInstance",
                        MESSAGES.getFormattedMessage("amazon.instance.signature.verification.failed", e.toString()));

                ErrorDetails errorDetails = new ErrorDetails();
                errorDetails.setErrorCode(10110);
                errorDetails.setErrorMessage(MESSAGES.getFormattedMessage(
                        "amazon.instance.signature.verification.failed", e.toString()));
                errorDetails.setCustomMessage(MESSAGES.getMessage("Failed.validating.amazon.instance"));

                throw new CloudException(errorDetails);
            }

            // Together with the rejected-certificate branch, this means the method never returns
            // false: it returns true or throws.
            if (!valid) {

                LOG.error("AmazonCloudImpl.validateAmazonInstance",
                        MESSAGES.getMessage("amazon.instance.signature.validation.failed"));

                ErrorDetails errorDetails = new ErrorDetails();
                errorDetails.setErrorCode(10111);
                errorDetails.setErrorMessage(MESSAGES
                        .getMessage("amazon.instance.signature.validation.failed"));
                errorDetails.setCustomMessage(MESSAGES.getMessage("Verification.failed"));

                throw new CloudException(errorDetails);
            }

            LOG.info("AmazonCloudImpl.validateAmazonInstance",
                            MESSAGES.getMessage("amazon.instance.signature.validation.success"));

        }else{
            
            // A bundled certificate whose thumbprint does not match ends here with 10114.
            LOG.error("AmazonCloudImpl.validateAmazonInstance",
                    MESSAGES.getMessage("amazon.ceritficate.signature.verification.failed1"));

            ErrorDetails errorDetails = new ErrorDetails();
            errorDetails.setErrorCode(10114);
            errorDetails.setErrorMessage(MESSAGES
                    .getMessage("amazon.ceritficate.signature.verification.failed1"));
            errorDetails.setCustomMessage(MESSAGES.getMessage("Certificate.corrupted"));

            throw new CloudException(errorDetails);
            
            
        }
        

        return valid;
    }

    /**
     * The bundled Amazon certificate must match the known SHA-1 thumbprint;
     * a certificate from a configured path is accepted as is.
     * 
     * @param isAmazonCertificate - true if the bundled certificate is used
     * @param argX509Certificate
     * @return true if the certificate is accepted
     */
    protected boolean checkCertificateSignature(boolean isAmazonCertificate, X509Certificate argX509Certificate)
            throws CloudException {
        
        boolean isValid = false;
        
        String thumbPrint = null;
        // A configured certificate is accepted without any comparison; only the bundled one is
        // checked.
        if(isAmazonCertificate){
            
            try {
                
                thumbPrint = getThumbPrint(argX509Certificate);
                
                
                // Compared ignoring case, though hexify already emits lowercase; a mismatch
                // returns false and the caller throws 10114.
                if(thumbPrint != null && thumbPrint.equalsIgnoreCase("2f400fbe3296a5acef774af7a45ab1d623a276da")){
                    
                    isValid = true;
                }
                
                
            } catch (CertificateEncodingException e) {
                
                // Encoding and digest failures throw 10114 directly with the exception text,
                // instead of returning false.
                LOG.error("AmazonCloudImpl.validateAmazonInstance",
                        MESSAGES.getFormattedMessage("amazon.ceritficate.signature.verification.failed", e.toString()));

                        ErrorDetails errorDetails = new ErrorDetails();
                        errorDetails.setErrorCode(10114);
                        errorDetails.setErrorMessage(MESSAGES
                                .getFormattedMessage("amazon.ceritficate.signature.verification.failed", e.toString()));
                        errorDetails.setCustomMessage(MESSAGES.getMessage("Certificate.corrupted"));

                        throw new CloudException(errorDetails);
                        
            } catch (NoSuchAlgorithmException e) {
                
                LOG.error("AmazonCloudImpl.validateAmazonInstance",
                        MESSAGES.getFormattedMessage("amazon.ceritficate.signature.verification.failed", e.toString()));

                        ErrorDetails errorDetails = new ErrorDetails();
                        errorDetails.setErrorCode(10114);
                        errorDetails.setErrorMessage(MESSAGES
                                .getFormattedMessage("amazon.ceritficate.signature.verification.failed", e.toString()));
                        errorDetails.setCustomMessage(MESSAGES.getMessage("Certificate.corrupted"));

                        throw new CloudException(errorDetails);
            }
            
        }else{
            
            isValid = true;
        }

        return isValid;
    }

    public String getThumbPrint(X509Certificate argX509Certificate) throws NoSuchAlgorithmException,
            CertificateEncodingException {
        
        // SHA-1 over the DER encoding yields 20 bytes, which hexify turns into 40 hex characters.
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] der = argX509Certificate.getEncoded();
        md.update(der);
        byte[] digest = md.digest();
        return hexify(digest);

    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first, and returns an empty string for
     * an empty array.
     */
    public String hexify(byte bytes[]) {

        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        StringBuffer buf = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; ++i) {
            // Masking before the shift avoids sign extension of negative bytes; e.g. byte -1
            // (0xff) gives index 15, then 15 again, producing ff, and 0x2f gives 2f.
            buf.append(hexDigits[(bytes[i] & 0xf0) >> 4]);
            buf.append(hexDigits[bytes[i] & 0x0f]);
        }
        return buf.toString();
    }

    /**
     * This method will extract the public key from X.509 certificate
     * 
     * @param argCertificate
     * 
     * @throws CloudException
     * 
     * @return PublicKey
     * 
     * */
    protected PublicKey getPublicKey(Certificate argCertificate) throws CloudException {

        PublicKey publicKey = null;

        try {

            // Any failure here is reported as 10109 with the exception text.
            publicKey = argCertificate.getPublicKey();

        } catch (Exception e) {

            LOG.error("AmazonCloudImpl.getPublicKey",
                    MESSAGES.getFormattedMessage("amazon.instance.public.key.access.error", e.toString()));

            ErrorDetails errorDetails = new ErrorDetails();
            errorDetails.setErrorCode(10109);
            errorDetails.setErrorMessage(MESSAGES.getFormattedMessage("amazon.instance.public.key.access.error",
                    e.toString()));
            errorDetails.setCustomMessage(MESSAGES.getMessage("Check.the.certificate.for.validity"));

            throw new CloudException(errorDetails);
        }

        return publicKey;

    }

    /**
     * This method will read the certificate of the given type from the input stream
     * 
     * @param argInputStream
     * @param argCertificateType like X.509
     * 
     * @return Certificate object that includes public key
     * @throws CloudException
     * 
     * */
    protected Certificate readCertificate(InputStream argInputStream, String argCertificateType) throws CloudException {

        Certificate certificate = null;

        try {

            CertificateFactory f = CertificateFactory.getInstance(argCertificateType);

            // Reads one certificate from the stream; an unknown type or malformed data is reported
            // as 10108. The stream is not closed here.
            certificate = f.generateCertificate(argInputStream);

        } catch (Exception e) {

            LOG.error("AmazonCloudImpl.readCertificate", MESSAGES.getFormattedMessage(
                    "amazon.instance.certificate.read.error", argCertificateType, e.toString()));

            ErrorDetails errorDetails = new ErrorDetails();
            errorDetails.setErrorCode(10108);
            errorDetails.setErrorMessage(MESSAGES.getFormattedMessage(
                    "amazon.instance.certificate.read.error", argCertificateType,
                    e.toString()));
            errorDetails.setCustomMessage(MESSAGES.getMessage("Check.the.certificate.for.validity"));

            throw new CloudException(errorDetails);
        }

        return certificate;
    }

    /**
     * This method will verify a compute instance document against its
     * Base64 encoded signature using the JCA Signature framework
     * 
     * @param message
     * @param signature
     * @param key
     * 
     * @return True/False
     * 
     * */
    protected boolean validateSignature(String message,
            String signature, PublicKey key) throws Exception {
        
        // The signature arrives Base64 encoded from the metadata service and is decoded into raw
        // bytes first.
        byte[] sigBytes = Base64.base64ToByteArray(signature);

        Signature dsaSig = Signature.getInstance("SHA256withRSA");
        dsaSig.initVerify(key);
        // The document text is turned into bytes with the platform default charset before hashing,
        // so these bytes must match what was signed.
        dsaSig.update(message.getBytes());

        // Returns false for a mismatch; an improperly encoded signature makes verify throw
        // instead.
        return dsaSig.verify(sigBytes);
    }

    /**
     * The getters return values left by the last validation; the setters only preset fields, which
     * validateAmazonInstance overwrites for the document, signature, certificate and key.
     */
    public String getDocument() {
        return m_document;
    }

    public void setDocument(String att_document) {
        this.m_document = att_document;
    }

    public String getSignature() {
        return m_signature;
    }

    public void setSignature(String att_signature) {
        this.m_signature = att_signature;
    }

    public PublicKey getPublicKey() {
        return m_publicKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.m_publicKey = publicKey;
    }

    public X509Certificate getX509Certificate() {
        return m_X509Certificate;
    }

    public void setX509Certificate(X509Certificate att_X509Certificate) {
        this.m_X509Certificate = att_X509Certificate;
    }

    /**
     * Holds the privateIp from the last validateAmazonPrivateIP call; a value set here is replaced
     * on the next call.
     */
    public String getDocumentPrivateIP() {
        return m_documentPrivateIP;
    }

    public void setDocumentPrivateIP(String att_documentPrivateIP) {
        this.m_documentPrivateIP = att_documentPrivateIP;
    }

    public String getPrivateIP() {
        return m_privateIP;
    }

    public void setPrivateIP(String privateIP) {
        this.m_privateIP = privateIP;
    }

    public boolean isValidAmazonInstance() {
        return isValidAmazonInstance;
    }

    public void setValidAmazonInstance(boolean isValidAmazonInstance) {
        this.isValidAmazonInstance = isValidAmazonInstance;
    }

    public boolean isValidPrivateIP() {
        return isValidPrivateIP;
    }

    public void setValidPrivateIP(boolean isValidPrivateIP) {
        this.isValidPrivateIP = isValidPrivateIP;
    }
    
    /**
     * Reflects the certificate source chosen by the last getAmazonCertificate call, which
     * overwrites any value set through the setter.
     */
    public boolean isAmazonCertificate() {
        return isAmazonCertificate;
    }

    public void setAmazonCertificate(boolean isAmazonCertificate) {
        this.isAmazonCertificate = isAmazonCertificate;
    }

    /**
     * This Test Main method should be called to verify the cloud meta information
     * 
     * @param args
     */
    public static void main(String[] args) {

        try {

            Properties properties = new Properties();
            // No certificate path property is set, so the bundled certificate and its thumbprint
            // check are used.
            properties.put("com.hp.autopass.cloud.metadata.url", "203.0.113.10");

            AmazonInstance amazonInstance = new AmazonInstance("203.0.113.10", properties);
            // The returned value is ignored; success is silent and any CloudException's stack
            // trace is printed.
            amazonInstance.validateAmazonInstance();

        } catch (CloudException e) {
            
            e.printStackTrace();
        }

    }
}
