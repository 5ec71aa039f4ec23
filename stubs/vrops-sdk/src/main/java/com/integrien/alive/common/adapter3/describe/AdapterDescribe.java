// Stand-in for the vROps adapter SDK class of the same name (no vROps here): the adapter's describe.xml, read.
package com.integrien.alive.common.adapter3.describe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The adapter kind and resource kinds a describe.xml declares.
 */
public final class AdapterDescribe {

    private static final Logger LOGGER = Logger.getLogger(AdapterDescribe.class);

    private final String key;
    private final List<String> resourceKindKeys;

    private AdapterDescribe(String key, List<String> resourceKindKeys) {
        this.key = key;
        this.resourceKindKeys = resourceKindKeys;
    }

    /**
     * Reads a describe.xml.
     *
     * @param describeXmlPath path of the file
     * @return the describe, or null when the file is missing, does not parse or has no AdapterKind root
     */
    public static AdapterDescribe make(String describeXmlPath) {
        File file = new File(describeXmlPath);
        if (!file.isFile()) {
            LOGGER.error("No describe file " + describeXmlPath);
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
            if (!"AdapterKind".equals(root.getNodeName()) || root.getAttribute("key").isEmpty()) {
                LOGGER.error(describeXmlPath + " has no AdapterKind root with a key");
                return null;
            }
            List<String> kinds = new ArrayList<>();
            NodeList kindNodes = root.getElementsByTagName("ResourceKind");
            for (int i = 0; i < kindNodes.getLength(); i++) {
                Node kind = kindNodes.item(i);
                if (kind.getParentNode() != null && "ResourceKinds".equals(kind.getParentNode().getNodeName())) {
                    kinds.add(((Element) kind).getAttribute("key"));
                }
            }
            return new AdapterDescribe(root.getAttribute("key"), kinds);
        } catch (Exception e) {
            LOGGER.error("Cannot read " + describeXmlPath, e);
            return null;
        }
    }

    /**
     * @return the adapter kind key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the keys of the declared resource kinds, in file order
     */
    public List<String> getResourceKindKeys() {
        return new ArrayList<>(resourceKindKeys);
    }
}
