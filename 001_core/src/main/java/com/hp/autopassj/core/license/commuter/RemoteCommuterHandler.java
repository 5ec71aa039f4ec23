/*
 * Converts commuter checkout data to and from one encrypted text key. The writing side gathers
 * client properties, product definition fields and feature groups. It joins them with '::' between
 * sections, '%-%' between fields, '#' between features and '#-#' between groups, then encrypts the
 * result. The reading side decrypts the last line of a checkout file and splits it back along the
 * same separators. It then fills a REMOTE_CO Request with product fields, feature groups, client
 * properties and locale; both sides must keep the same section and field order, since parsing is
 * purely positional.
 */
package com.hp.autopassj.core.license.commuter;

import com.hp.autopassj.common.impl.CheckOutRequestImpl;
import com.hp.autopassj.common.impl.ClientRequestImpl;
import com.hp.autopassj.common.impl.FeatureDataImpl;
import com.hp.autopassj.common.impl.GroupsImpl;
import com.hp.autopassj.common.impl.PropertiesImpl;
import com.hp.autopassj.common.impl.PropertyImpl;
import com.hp.autopassj.common.impl.RequestImpl;
import com.hp.autopassj.common.interfaces.CheckOutRequest;
import com.hp.autopassj.common.interfaces.ClientRequest;
import com.hp.autopassj.common.interfaces.FeatureData;
import com.hp.autopassj.common.interfaces.Groups;
import com.hp.autopassj.common.interfaces.Properties;
import com.hp.autopassj.common.interfaces.Request;
import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.config.AutopassJConfigData;
import com.hp.autopassj.core.config.ConfigurationManager;
import com.hp.autopassj.core.license.Lock;
import com.hp.autopassj.core.license.server.FloatingLicense;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.cp.CommProtocolHelper;
import com.hp.autopassj.exception.core.RemoteCommuterException;
import com.hp.autopassj.exception.license.InvalidLicenseException;
import com.hp.autopassj.services.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance fields; every method works only from its arguments and static configuration, so
 * one instance can serve any number of calls.
 */
public class RemoteCommuterHandler {

    /**
     * Logger object
     */
    private static Logger                 LOG          = Logger.getLogger(RemoteCommuterHandler.class.getName());

    private static final Package          PACKAGE      = RemoteCommuterHandler.class.getPackage();

    private static final MessageImpl      MESSAGES     = MessageFactory.getMessageSource(PACKAGE);

    /**
     * Builds the seven-field client section in the order user-with-domain, host name, OS, IP, MAC,
     * client id, device id, joined by '%-%'; getProperties and getClientId read it back by these
     * indexes. Any property the configuration does not return is appended as the text "null",
     * because StringBuffer writes a null String that way.
     */
    private String getClientDetails(ProductDefinition argProductDefinition, Lock lock) {
        String hostName = null;
        String os = null;
        String ip = null;
        String mac = null;
        String domain = null;
        String deviceId = null;
        StringBuffer clientDetails = new StringBuffer();
        Map<Integer, String> lockMap = new HashMap<Integer, String>();
        // Only the first server lock type of the product definition is used: it is parsed as an
        // integer and paired with the lock's value for that type, and this one-entry map selects
        // which client properties are gathered.
        lockMap.put(Integer.parseInt((String) argProductDefinition.getServerLockType().get(0)),
                lock.getValue(Integer.parseInt((String) argProductDefinition.getServerLockType().get(0))));
        Properties.Property[] property = ConfigurationManager.getClientProperties(lockMap).getProperty();
        // Each property contributes only its first value; if a name appears twice the later one
        // wins, and names not checked below are ignored.
        for (int i = 0; i < property.length; i++) {
            String propertyName = property[i].getName();
            if (propertyName.equals("client.hostname")) {
                hostName = property[i].getValue()[0];
            }
            if (propertyName.equals("client.os")) {
                os = property[i].getValue()[0];
            }
            if (propertyName.equals("client.ipaddress")) {
                ip = property[i].getValue()[0];
            }
            if (propertyName.equals("client.mac.address")) {
                mac = property[i].getValue()[0];
            }
            if (propertyName.equals("client.user.name.with.domain")) {
                domain = property[i].getValue()[0];
            }
            if (propertyName.equals("client.device.id")) {
                deviceId = property[i].getValue()[0];
            }
        }
        String clientId = ConfigurationManager.getClientId();
        clientDetails.append(domain);
        clientDetails.append("%-%");
        clientDetails.append(hostName);
        clientDetails.append("%-%");
        clientDetails.append(os);
        clientDetails.append("%-%");
        clientDetails.append(ip);
        clientDetails.append("%-%");
        clientDetails.append(mac);
        clientDetails.append("%-%");
        clientDetails.append(clientId);
        clientDetails.append("%-%");
        clientDetails.append(deviceId);
        LOG.info("RemoteCommuterHandler.getClientDetails()",
                MESSAGES.getMessage("info.fetching.client.details.done"));
        return clientDetails.toString();
    }

    /**
     * Builds the "::"-separated checkout description, context, product, feature, client, action,
     * time and locale details and returns them encrypted.
     */
    public String getUniqueKey(String argCheckOutDescription, List<List<Feature>> argFeaturesList, String argAction,
            ProductDefinition argProductDefinition, Lock lock) throws InvalidLicenseException, RemoteCommuterException {
        // Sections are appended in a fixed order that getRequest relies on: description, context,
        // product, features, client, action, timestamp, locale, giving exactly eight
        // '::'-separated parts.
        String clientDetails = this.getClientDetails(argProductDefinition, lock);
        String featureDetails = getFeatureDetails(argFeaturesList, argAction);
        String productDetails = getProductDetails(argProductDefinition);
        StringBuffer rawString = new StringBuffer();
        rawString.append(argCheckOutDescription);
        rawString.append("::");
        String strContext = AutopassJConfigData.getValue("autopassj.user.context");
        rawString.append(strContext);
        rawString.append("::");
        rawString.append(productDetails);
        rawString.append("::");
        rawString.append(featureDetails);
        rawString.append("::");
        rawString.append(clientDetails);
        rawString.append("::");
        rawString.append(argAction);
        rawString.append("::");
        // Current time in epoch milliseconds, so keys built from the same data in different
        // milliseconds differ.
        rawString.append(new java.util.Date().getTime());
        LOG.info("RemoteCommuterHandler.getUniqueKey", MESSAGES.getMessage("info.unique.key.generation"));
        rawString.append("::");
        rawString.append(AutopassJConfigData.getUserDefinedLocale().toString());
        try {
            return encryptKey(rawString.toString());
        } catch (IOException argException) {
            throw new RemoteCommuterException(7074,
                    MESSAGES.getMessage("info.file.currupted.data.modified"));
        }
    }

    /**
     * Four fields joined by '%-%': PDF id, PDF version, product code, product version string;
     * setProductDetails and getProductDefinition expect exactly this order.
     */
    private String getProductDetails(ProductDefinition argProductDefinition) {
        StringBuffer productDetails = new StringBuffer();
        productDetails.append(argProductDefinition.getPdfId());
        productDetails.append("%-%");
        productDetails.append(argProductDefinition.getPdfCurrentVersion());
        productDetails.append("%-%");
        productDetails.append(argProductDefinition.getProductCode());
        productDetails.append("%-%");
        productDetails.append(argProductDefinition.getProductCurrentVersionStr());
        LOG.info("RemoteCommuterHandler.getProductDetails()",
                MESSAGES.getMessage("info.fetching.product.details.done"));

        return productDetails.toString();
    }

    /**
     * Delegates to CommProtocolHelper.encrypt; remoteCheckOut reverses it with
     * CommProtocolHelper's decrypt call on each file line.
     */
    private String encryptKey(String argRawString) throws InvalidLicenseException, IOException {
        String encrypted = null;
        encrypted = CommProtocolHelper.encrypt(argRawString);
        LOG.info("RemoteCommuterHandler.encryptKey()", MESSAGES.getMessage("info.encryption.unique.key.done"));
        return encrypted;
    }

    /**
     * Writes six '%-%'-separated fields per feature and ends each feature with '#'; for each group
     * the last '#' is swapped for '#-#', and the final substring drops the trailing '#-#'.
     * Example: groups [A,B] and [C], each letter being a feature's six fields, give 'A#B#-#C'.
     */
    private String getFeatureDetails(List<List<Feature>> argFeaturesList, String argAction) {
        StringBuffer featureDetails = new StringBuffer();
        for (List<Feature> featuresList : argFeaturesList) {
            for (Feature feature : featuresList) {
                featureDetails.append(feature.getFeatureID());
                featureDetails.append("%-%");
                featureDetails.append(feature.getFeatureVersion());
                featureDetails.append("%-%");
                featureDetails.append(feature.getFeatureDescription());
                featureDetails.append("%-%");
                featureDetails.append(feature.getMinCapacity());
                featureDetails.append("%-%");
                featureDetails.append(feature.getRequiredCapacity());
                featureDetails.append("%-%");
                // Only a REMOTE_CO action carries the feature's commuter days; any other action
                // writes 0, which the reader then stores as the commuter day count.
                if (argAction.equals(Request.Action.REMOTE_CO.toString())) {
                    featureDetails.append(feature.getCommuterNoOfDays());
                } else {
                    featureDetails.append(0);
                }
                featureDetails.append("#");
            }
            // Removes the '#' after the group's last feature so the group separator follows it
            // directly.
            featureDetails.deleteCharAt(featureDetails.length() - 1);
            featureDetails.append("#-#");
        }
        LOG.info("RemoteCommuterHandler.getFeatureDetails()", MESSAGES.getMessage("info.fetching.feature.details.Done"));
        return featureDetails.substring(0, featureDetails.length() - 3);
    }

    /**
     * Returns context, product section and client section joined by '::' with a trailing '::',
     * unencrypted and without feature, action, time or locale parts.
     */
    public String getProductAndClientInfo(ProductDefinition argProductDefinition, Lock lock) {
        String clientDetails = this.getClientDetails(argProductDefinition, lock);
        String productDetails = getProductDetails(argProductDefinition);
        StringBuffer rawString = new StringBuffer();
        String strContext = AutopassJConfigData.getValue("autopassj.user.context");
        rawString.append(strContext);
        rawString.append("::");
        rawString.append(productDetails);
        rawString.append("::");
        rawString.append(clientDetails);
        rawString.append("::");
        return rawString.toString();
    }

    /**
     * Reads the encrypted remote checkout file and builds the request from its last line.
     */
    public Request remoteCheckOut(File argFile) throws RemoteCommuterException {
        FileReader fileReader = null;
        BufferedReader bufferReader = null;
        String decryptedString = null;
        try {
            fileReader = new FileReader(argFile);
            bufferReader = new BufferedReader(fileReader);
            String line = null;
            try {
                // Each line is decrypted in turn and overwrites the previous result, so only the
                // last line's content reaches getRequest; a line that fails to decrypt aborts the
                // whole read.
                while ((line = bufferReader.readLine()) != null) {
                    decryptedString = CommProtocolHelper.decrpytToString(line);
                }
            } catch (IOException argException) {
                LOG.error("RemoteCommuterHandler.remoteCheckOut()", argException.getMessage());
                throw new RemoteCommuterException(7074,
                        MESSAGES.getMessage("info.file.currupted.data.modified"));
            }
        } catch (FileNotFoundException argException) {
            LOG.error("RemoteCommuterHandler.remoteCheckOut()", argException.getMessage());
            throw new RemoteCommuterException(7074,
                    MESSAGES.getMessage("info.file.currupted.data.modified"));
        } catch (Exception argException) {
            LOG.error("RemoteCommuterHandler.remoteCheckOut()", argException.getMessage());
            throw new RemoteCommuterException(7074,
                    MESSAGES.getMessage("info.file.currupted.data.modified"));
        }
        return getRequest(decryptedString);
    }

    /**
     * Expects exactly the eight sections written by getUniqueKey; any other count is treated as
     * corrupted data. Index 2 holds the product, 3 the features, 4 the client and 7 the locale.
     */
    private Request getRequest(String argDecryptedString) throws RemoteCommuterException {
        String[] decryptedDetails = argDecryptedString.split("::");
        Request request = new RequestImpl();
        // The action is always REMOTE_CO, whatever action section the key contains.
        request.setAction(Request.Action.REMOTE_CO.toString());
        if (decryptedDetails.length == 8) {
            String checkOutDescription = decryptedDetails[0];
            String context = decryptedDetails[1];
            setProductDetails(decryptedDetails[2], request);
            List<List<FeatureData>> featureData = getFeatureDetails(decryptedDetails[3]);
            Properties clientDetails = getProperties(decryptedDetails[4]);
            // Properties of the machine reading the file, gathered with no lock map, are sent with
            // the client id as custom properties, while the client details from the key become the
            // request properties.
            Properties systemProperties = ConfigurationManager.getClientProperties(null);
            request.setClientRequest(getClientRequest(featureData, checkOutDescription));
            request.setRequestProperties(new Properties[] { clientDetails });
            request.setLocaleLanguage(decryptedDetails[7]);
            request.setCustomProperties(new Properties[] { getClientId(decryptedDetails[4]), systemProperties });
        } else {
            throw new RemoteCommuterException(7074,
                    MESSAGES.getMessage("info.file.currupted.data.modified"));
        }
        return request;
    }

    /**
     * Reads the four product fields in the order getProductDetails writes them; the PDF id must be
     * a decimal integer for Integer.parseInt.
     */
    private void setProductDetails(String argProductDetails, Request request) {
        String[] pdfDetails = argProductDetails.split("%-%");
        request.setPdfID(Integer.parseInt(pdfDetails[0]));
        request.setPdfCurrentVersion(pdfDetails[1]);
        request.setProductCode(pdfDetails[2]);
        request.setProductVersion(pdfDetails[3]);
    }

    /**
     * Reverses the feature encoding: splitting on '#-#' first keeps group separators from being
     * read as feature separators, then '#' splits features and '%-%' splits fields. Only indexes
     * 0, 1, 4 and 5 are kept: id, version, required capacity stored as capacity, and commuter
     * days; description and minimum capacity are skipped. Example: 'A#B#-#C' yields [[A,B],[C]].
     */
    private List<List<FeatureData>> getFeatureDetails(String argFeatureDetails) throws RemoteCommuterException {
        List<List<FeatureData>> finalList = new ArrayList<List<FeatureData>>();

        try {
            String[] features = argFeatureDetails.split("#-#");
            List<FeatureData> featureDetailsList = null;
            for (String featureGroup : features) {
                featureDetailsList = new ArrayList<FeatureData>();
                String[] featureParts = featureGroup.split("#");
                for (String feature : featureParts) {
                    String[] featureDetail = feature.split("%-%");
                    FeatureData featureData = new FeatureDataImpl();
                    featureData.setFeatureID(StringUtils.getIntegerValue(featureDetail[0]));
                    featureData.setFeatureVersion(featureDetail[1]);
                    featureData.setCapacity(StringUtils.getIntegerValue(featureDetail[4]));
                    featureData.setCommuterNoOfDays(StringUtils.getIntegerValue(featureDetail[5]));
                    featureDetailsList.add(featureData);
                }
                finalList.add(featureDetailsList);
            }
        } catch (Exception e) {
            // Any parse failure, such as a feature with fewer than six fields or a non-numeric id,
            // becomes error 7074.
            throw new RemoteCommuterException(7074,
                    MESSAGES.getMessage("info.file.currupted.data.modified"));
        }
        return finalList;
    }

    private ClientRequest getClientRequest(List<List<FeatureData>> argFeatureDetails, String argCheckOutDescription) {
        ClientRequest clientRequest = new ClientRequestImpl();
        CheckOutRequest checkOutRequest = new CheckOutRequestImpl();
        checkOutRequest.setGroups(getGroups(argFeatureDetails));
        checkOutRequest.setCheckOutDescription(argCheckOutDescription);
        // Request time is the moment of parsing, not the timestamp stored in the key.
        checkOutRequest.setRequestTime(System.currentTimeMillis());
        clientRequest.setCheckOutRequest(checkOutRequest);

        return clientRequest;
    }

    /**
     * Wraps each inner list in its own Groups object, keeping the order of groups and of features
     * within them.
     */
    private List<Groups> getGroups(List<List<FeatureData>> argFeatureDetails) {
        List<Groups> groupsList = new ArrayList<Groups>();
        Groups group = null;
        for (List<FeatureData> featureData : argFeatureDetails) {
            group = new GroupsImpl();
            group.setFeatures(featureData);
            groupsList.add(group);
        }
        return groupsList;
    }

    /**
     * Maps the seven-field client section back to named properties by position: 0 user with
     * domain, 1 host, 2 OS, 3 IP, 4 MAC, 6 device id; index 5, the client id, is left to
     * getClientId.
     */
    public Properties getProperties(String argClientDetails) {
        String[] clientDetails = argClientDetails.split("%-%");
        Properties.Property[] property = { getHostName(clientDetails[1]), getIPAddress(clientDetails[3]),
                getOS(clientDetails[2]), getUserName(clientDetails[0]), getMacAddress(clientDetails[4]),
                getDeviceId(clientDetails[6]) };
        return new PropertiesImpl(property);
    }

    private Properties.Property getHostName(String argValue) {
        return new PropertyImpl("client.hostname", new String[] { argValue });
    }

    private Properties.Property getIPAddress(String argValue) {
        return new PropertyImpl("client.ipaddress", new String[] { argValue });
    }

    private Properties.Property getOS(String argValue) {
        return new PropertyImpl("client.os", new String[] { argValue });
    }

    private Properties.Property getMacAddress(String argValue) {
        return new PropertyImpl("client.mac.address", new String[] { argValue });
    }

    private Properties.Property getUserName(String argValue) {
        return new PropertyImpl("client.user.name.with.domain", new String[] { argValue });
    }

    private Properties.Property getDeviceId(String argValue) {
        return new PropertyImpl("client.device.id", new String[] { argValue });
    }

    /**
     * Takes index 5 of the client section, the client id written by getClientDetails, and returns
     * it as the single property client.unique.id.
     */
    public Properties getClientId(String argClientDetails) {
        String[] clientDetails = argClientDetails.split("%-%");
        Properties.Property[] property = { new PropertyImpl("client.unique.id", new String[] { clientDetails[5] }) };
        return new PropertiesImpl(property);
    }

    public List<FloatingLicense> getFloatingLicensesFromFile() {
        return null;
    }

    /**
     * 
     * @param argPdFileDetails
     * @return
     * @throws RemoteCommuterException
     */
    public ProductDefinition getProductDefinition(String argPdFileDetails) throws RemoteCommuterException {
        // Parses the same four-field product format into a new ProductDefinition, reading the PDF
        // version as a float through StringUtils; any failure, including fewer than four fields,
        // becomes error 7074 with a different message than the request path uses.
        ProductDefinition prodProductDefinitionBean = new ProductDefinition();
        try {
            String[] pdfDetails = argPdFileDetails.split("%-%");
            prodProductDefinitionBean.setPdfId(StringUtils.getIntegerValue(pdfDetails[0]));
            prodProductDefinitionBean.setPdfCurrentVersion(StringUtils.getFloatValue(pdfDetails[1]));
            prodProductDefinitionBean.setProductCode(pdfDetails[2]);
            prodProductDefinitionBean.setProductCurrentVersionStr(pdfDetails[3]);
        } catch (Exception argException) {
            throw new RemoteCommuterException(7074,
                    MESSAGES.getMessage("info.remote.commuter.file.currupted"));
        }
        return prodProductDefinitionBean;
    }
}
