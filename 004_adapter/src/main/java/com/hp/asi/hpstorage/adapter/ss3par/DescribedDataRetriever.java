package com.hp.asi.hpstorage.adapter.ss3par;

import com.hp.asi.hpstorage.adapter.util.HPStorageAdapterUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class will be responsible for parsing the describe.xml from desired location
 */
public class DescribedDataRetriever {
	/**
	 * Object key should start with this string
	 */
	private static final String OBJECT_KEY_BEGIN = "SS_3PAR";
	
	// XML element names
	/**
	 * metric describe xml name
	 */
	public static final String MAPPING_FILE_NAME_DEFAULT = "describe.xml";

	/**
	 * ResourceKinds xml tag
	 */
	public static final String MAPPING_RESOURCE_KINDS_TAG = "ResourceKinds";

	/**
	 * ResourceKind xml tag
	 */
	public static final String MAPPING_RESOURCE_KIND_TAG = "ResourceKind";

	/**
	 * ResourceGroup xml tag
	 */
	public static final String MAPPING_RESOURCE_GROUP_TAG = "ResourceGroup";

	/**
	 * ResourceAttribute xml tag
	 */
	public static final String MAPPING_RESOURCE_ATTRIBUTE_TAG = "ResourceAttribute";

	/**
	 * ResourceIdentifier xml tag
	 */
	public static final String MAPPING_RESOURCE_IDENTIFIER_TAG = "ResourceIdentifier";

	// XML attribute names
	/**
	 * key mapping attribute
	 */
	public static final String MAPPING_KEY = "key";

	/**
	 * object mapping attribute
	 */
	public static final String MAPPING_OBJECT = "object";

	/**
	 * objectkey mapping attribute
	 */
	public static final String MAPPING_OBJECTKEY = "objectkey";

	/**
	 * association mapping attribute
	 */
	public static final String MAPPING_ASSOCIATION = "association";

	/**
	 * metric mapping attribute
	 */
	public static final String MAPPING_METRIC = "metric";

	/**
	 * parent mapping attribute
	 */
	public static final String MAPPING_PARENT = "parent";

	/**
	 * parent key mapping attribute
	 */
	public static final String MAPPING_PARENTKEY ="parentkey";

	/**
	 * child mapping attribute
	 */
	public static final String MAPPING_CHILD = "child";

	/**
	 * child key mapping attribute
	 */
	public static final String MAPPING_CHILDKEY ="childkey";

	/**
	 * display name mapping attribute
	 */
	public static final String MAPPING_DISPLAYNAME = "displayname";
	
	/**
	 * lun id key mapping attribute
	 */
	public static final String MAPPING_LUNID = "lunid";
	
	/**
	 * map kinds instance variable stores resource kind in key value pair where
	 * key is ResKey and value is ResKind<br>
	 * <b> Key </b> is ResKey and <b> value </b> is ResKind
	 */
	private final Map<String, ResKind> mapKinds = new HashMap<String, ResKind>();
	
	/**
	 * map attributes instance variable stores attributes in key value pair where
	 * key is key and value is ResAttribute<br>
	 * <b> Key </b> is key and <b> value </b> is ResAttribute
	 */
	private final Map<String, ResAttribute> mapAttributes = new HashMap<String, ResAttribute>();

	/**
	 * Logger variable
	 */
	public Logger logger;
	
	/**
	 * singleton instance 
	 */
	private static DescribedDataRetriever singleton;
	/**
	 * returns singleton instance if it has been created already or creates instnace for first call
	 * @param logger
	 * @return describedDataRetriever instance
	 */
	public static synchronized DescribedDataRetriever getInstance(Logger logger) {
		// Only the first caller's logger is kept. A failed load still stores the singleton,
		// possibly with partly filled maps, and the load is never retried.
		if (null == singleton ) {
			singleton = new DescribedDataRetriever(logger);
			try{
			singleton.loadMetricMap();
			}catch(Exception e){
				logger.debug("Failed to loading describe file data to mapkinds hashmap");
			}
		}
		return singleton;
	}
	
	/**
	 * Returns the live map, so changes made by callers affect every user of the singleton.
	 */
	public Map<String, ResKind> getMapKinds(){
		return mapKinds;
	}
	
	public Map<String, ResAttribute> getMapAttributes(){
		return mapAttributes;
	}
	/**
	 * constructor class
	 * @param logger
	 */
	private DescribedDataRetriever(Logger logger){
		this.logger = logger;
	}

	/**
	 * This function parses describe.xml and populates HashMap with ResKind objects
	 * @return true if the file was loaded, false otherwise
	 */
	private boolean loadMetricMap(){
		this.logger.debug("Loading describe file data to mapkinds hashmap");
		try{
			// Get the list of resource kinds
			NodeList resourceKinds = this.parseResourceKinds();
	
			// A null from parseResourceKinds throws here. The exception is caught below and the
			// method returns false.
			for (int index1 = 0; index1 < resourceKinds.getLength(); index1++) {
				Node resourceKindNode = resourceKinds.item(index1);
				if (resourceKindNode.getNodeName().equals(MAPPING_RESOURCE_KIND_TAG)) {
					// This is necessary because Text nodes are also counted
					ResKind newKind = this.createResourceKind(resourceKindNode);
					// Null for kinds whose key lacks the SS_3PAR prefix. Those kinds are skipped
					// entirely.
					if (null!=newKind) {
						
						NodeList groupKinds = resourceKindNode.getChildNodes();
						
						for (int groupIndex = 0; groupIndex < groupKinds.getLength(); groupIndex++) {
							Node groupNode = groupKinds.item(groupIndex);
							String groupKind = groupNode.getNodeName();
							if(logger.isDebugEnabled()){
							this.logger.debug("group kind is: " + groupKind);
							}
							if (groupKind.equals(MAPPING_RESOURCE_GROUP_TAG)) {
								this.addAttributesToResourceKind(groupNode, newKind);
							}
						}
						// Stored after its groups are added. A repeated kind key replaces the
						// earlier kind.
						this.mapKinds.put(newKind.getResKey(), newKind);
					}
				}
			}
			if(logger.isDebugEnabled()){
			this.logger.debug("setting parent and child kinds");
			}
			
			// Must stay after the loop above, because matching needs the complete kind map.
			for (Iterator<Map.Entry<String, ResKind>> iterKinds = this.mapKinds.entrySet().iterator(); iterKinds.hasNext();) {
				ResKind curKind = iterKinds.next().getValue();
				// Parent and Child kind key and displayname
				this.setParentChild(curKind);
			}

			if(logger.isDebugEnabled()){
			this.logger.debug("finished xml parse");
			}
		}catch(Exception ex){
			this.logger.error(ex);
			return false;
		}
		this.logger.debug("Done loading describe file data to mapkinds hashmap");
		return true;
	}

	/**
	 * This function parses resource kinds tag from
	 * describe.xml and returns list of resource kinds
	 * @return NodeList list of resource kinds
	 */
	private NodeList parseResourceKinds(){
		// Returns the children of the first ResourceKinds element under the root. It returns null
		// when there is none or when reading fails.
		NodeList allKinds;
		try{
			Node rootNode = this.getRootNode();
			
			allKinds = rootNode.getChildNodes();
	
			for (int index = 0; index < allKinds.getLength(); index++) {
				Node resourceKindsNode = allKinds.item(index);
				if (resourceKindsNode.getNodeName().equals(MAPPING_RESOURCE_KINDS_TAG)) {
					allKinds = resourceKindsNode.getChildNodes();
					return allKinds;
				}
			}
		}catch(Exception ex){
			this.logger.error(ex);
			return null;
		}
		return null;

	}

	/**
	 * Parses a ResourceGroup node of a resource kind and adds its
	 * resource attributes to the resource kind
	 * @param groupNode
	 * @param newKind
	 */
	private void addAttributesToResourceKind(Node groupNode, ResKind newKind) {
		NamedNodeMap groupAttributes = groupNode.getAttributes();
		// A ResourceGroup without a key attribute throws. That aborts loading of every kind still
		// to come.
		String groupKey = groupAttributes.getNamedItem(MAPPING_KEY).getNodeValue();
		NodeList attrKinds = groupNode.getChildNodes();
		for (int attrIndex = 0; attrIndex < attrKinds.getLength(); attrIndex++) {
			Node attrNode = attrKinds.item(attrIndex);
			NamedNodeMap attrAttributes = attrNode.getAttributes();
			// Text and comment nodes have no attributes and are skipped. An element missing key,
			// association or metric throws.
			if (attrAttributes != null) {
				String attrKey = attrAttributes.getNamedItem(MAPPING_KEY).getNodeValue();
				String attrAssociation = attrAttributes.getNamedItem(MAPPING_ASSOCIATION).getNodeValue();
				String attrMetric = attrAttributes.getNamedItem(MAPPING_METRIC).getNodeValue();
				if(logger.isDebugEnabled()){
				this.logger.debug("adding attribute: " + attrKey + " groupkey" + groupKey);
				}
				ResAttribute newAttribute = new ResAttribute(newKind.getResKey(), attrKey, 
						groupKey, attrAssociation, attrMetric,this.logger);
				newKind.addAttribute(newAttribute);
				// Keyed by attribute key alone across all kinds. The same key in two kinds keeps
				// the later one here, while each kind still holds its own.
				this.mapAttributes.put(attrKey,newAttribute);
			}
		}
	
	}

	/**
	 * This function creates resource kind for a given node
	 * @param resourceKindNode xml node object
	 * @return resource kind for a given xml node
	 */
	private ResKind createResourceKind(Node resourceKindNode) {
		NamedNodeMap kindAttributes = resourceKindNode.getAttributes();
		// Every attribute read below is mandatory except lunid. A missing one throws
		// NullPointerException.
		String kindKey = kindAttributes.getNamedItem(MAPPING_KEY).getNodeValue();
		if (! kindKey.startsWith(OBJECT_KEY_BEGIN)){
			return null;
		}
		String kindObject = null;
		String kindObjectKey = null;
		String kindParent = null;
		String kindParentKey =null;
		String kindChild = null;
		String kindChildKey =null;
		String kindDisplayName = null;
		String kindLunIdKey = null;
		
		kindObject = kindAttributes.getNamedItem(MAPPING_OBJECT).getNodeValue();
		kindObjectKey = kindAttributes.getNamedItem(MAPPING_OBJECTKEY).getNodeValue();
		kindDisplayName = kindAttributes.getNamedItem(MAPPING_DISPLAYNAME).getNodeValue();
		kindParent = kindAttributes.getNamedItem(MAPPING_PARENT).getNodeValue();
		kindParentKey = kindAttributes.getNamedItem(MAPPING_PARENTKEY).getNodeValue();
		kindChild = kindAttributes.getNamedItem(MAPPING_CHILD).getNodeValue();
		kindChildKey = kindAttributes.getNamedItem(MAPPING_CHILDKEY).getNodeValue();
		Node lunIdNode = kindAttributes.getNamedItem(MAPPING_LUNID);
		if (null != lunIdNode) {
			kindLunIdKey = lunIdNode.getNodeValue();
		}
		
		if(logger.isDebugEnabled()){
		this.logger.debug("adding resource kind: " + kindKey);
		this.logger.debug("value of kind object key: " + kindObjectKey);
		this.logger.debug("kindLunIdKey: " + kindLunIdKey);
		this.logger.debug("value of kind Parent: " + kindParent);
		this.logger.debug("value of kind Parent key: " + kindParentKey);
		}
		
		return new ResKind(kindKey, kindObject, kindObjectKey, kindParent, 
				kindParentKey, kindChild, kindChildKey, kindDisplayName,kindLunIdKey);
	}

	/**
	 * reads describe.xml from metric sets location and returns root node of xml tree
	 * @return root node of xml tree
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private Node getRootNode() throws ParserConfigurationException,
			SAXException, IOException {
		// Plain concatenation with no separator added, so the location must already end with one.
		String metricMappingFile =  HPStorageAdapterUtil.getDescribeXmlLocation() + MAPPING_FILE_NAME_DEFAULT;
		if(logger.isDebugEnabled()){
		this.logger.debug("xml path is " + metricMappingFile);
		}
			
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// do not resolve external entities
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Also disables XInclude processing and entity-reference expansion.
		docBuilderFactory.setXIncludeAware(false);
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document  document = docBuilder.parse(metricMappingFile);
		
		// normalize text representation
		document.getDocumentElement().normalize();

		
		Node rootNode = document.getDocumentElement();
		
		return rootNode;
	}

	/**
	 * Loops through kinds and compares ResObjectName to parent and child names and if
	 * it is found sets displayname and reskey
	 * @param inKind inKind input resource kind
	 */
	private void setParentChild(ResKind inKind) {
		// populate parent and child displayname
		if(logger.isDebugEnabled()){
		this.logger.debug("looking for display name and reskind for parent and children of object:" + inKind.getResObjectName());
		}
		try{
			for (Iterator<Map.Entry<String, ResKind>> iterKinds = this.mapKinds.entrySet().iterator(); iterKinds.hasNext();){
				ResKind curKind = iterKinds.next().getValue();
				this.logger.debug("Does displaynme equal =" + curKind.getResObjectName());
				// The parent test wins. A kind whose object name equals both the parent and the
				// child name sets only the parent. If several kinds share an object name, the last
				// one iterated wins, in HashMap order.
				if (curKind.getResObjectName().equals(inKind.getParent())){
					inKind.setParentDisplayName(curKind.getDisplayName());
					inKind.setParentKindKey(curKind.getResKey());
					if(logger.isDebugEnabled()){
					this.logger.debug(" displayname for " + inKind.getParent() + " in kind " + inKind.getResKey() + " is " + inKind.getParentDisplayName());
					}
				}else if (curKind.getResObjectName().equals(inKind.getChild())){
					inKind.setChildDisplayName(curKind.getDisplayName());
					inKind.setChildKindKey(curKind.getResKey());
					if(logger.isDebugEnabled()){
					this.logger.debug(" displayname for " + inKind.getChild() + " in kind " + inKind.getResKey() + " is " + inKind.getChildDisplayName());
					}
				}
			}
			
			if(logger.isDebugEnabled()){
			// Runs only with debug logging on. An empty key is reported as not found.
			if(inKind.getParentKindKey().length()==0){
				this.logger.debug(" displayname/reskey for " + inKind.getParent() + " in kind " + inKind.getResKey() + " is  not found");
			}
			if(inKind.getChildKindKey().length()==0){
				this.logger.debug(" displayname/reskey for " + inKind.getChild() + " in kind " + inKind.getResKey() + " is  not found");
			}
			}
			
		}catch(Exception ex){
			this.logger.error("Error setting display name");
			this.logger.error(ex.getMessage());
		}
	}

}
