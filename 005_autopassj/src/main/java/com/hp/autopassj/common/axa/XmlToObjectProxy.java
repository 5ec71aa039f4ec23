package com.hp.autopassj.common.axa;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This Class acts as a Dynamic Proxy for annotated interfaces. It implements
 * the getter methods of these interfaces by interaction with the XML
 * document.<br/>
 * <ul>
 * <li>An XML attribute or simple element is converted to the getter's return
 * type.</li>
 * <li>A complex XML element is realized by a nested proxy of the getter's
 * return type.</li>
 * </ul>
 */
public class XmlToObjectProxy {
    private Document m_document = null;
    private Element m_element = null;
    private Object m_object = null;
    private Class<?> m_interfaceClass;

    /**
     * Constructor for conversion of an XML document to a proxy of the given
     * interface.
     * 
     * @param document
     *            XML document
     * @param interfaceClass
     *            XML object interface
     */
    public XmlToObjectProxy(Document document, Class<?> interfaceClass) {
        this.m_document = document;
        this.m_element = this.m_document.getDocumentElement();
        this.m_interfaceClass = interfaceClass;
        init(this.m_interfaceClass);
    }

    /**
     * This constructor can be used for internal processing. When
     * <code>XmlToObjectProxy</code> is self referencing.
     * 
     * @see #getObject(Element, Method, Class)
     * @param element XML element
     * @param interfaceClass XML object interface
     */
    public XmlToObjectProxy(Element element, Class<?> interfaceClass)
    {
        this.m_element = element;
        this.m_document = element.getOwnerDocument();
        this.m_interfaceClass = interfaceClass;
        init(this.m_interfaceClass);
    }

    /**
     * @param interfaceClass
     */
    private void init(Class<?> interfaceClass) {
        m_object = Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                new Class[] { interfaceClass }, new XmlToObjectProxyHandler());
    }

    /**
     * Returns the proxy object implementing the interface given at
     * construction.
     * 
     * @return the implementation object of the interface
     */
    public Object getImplementationObject() {
        return m_object;
    }
    
    /**
     * @return Returns "0" when the argument <code>argFromObject</code>object is null or blank
     * <br/> Trims the string value returned by the <code>toString()</code> & returns it after trimming.
     */
    private String getValueForNumber(Object argFromObject) {
        if ((argFromObject == null)
                || ((argFromObject.toString().trim()).length() == 0)) {
            argFromObject = "0";
        }
        return argFromObject.toString().trim();
    }
    
    /**
     * @param argFromObject
     * @return <code>false</code> when the argument <code>argFromObject</code>object is null or blank
     * <br/> Trims the string value returned by the <code>toString()</code> & returns it after trimming.
     */
    private String getValueForBoolean(Object argFromObject) {
        if ((argFromObject == null)
                || ((argFromObject.toString().trim()).length() == 0)) {
            argFromObject = "false";
        }
        return argFromObject.toString().trim();
    }
    
    /**
     * @param argFromObject
     * @param argToClass
     * @return Converts the <i>argFromObject</i> to the type specified by <i>argToClass</i>
     */
    private Object convert(Object argFromObject, Class<?> argToClass) {
        Object result = argFromObject;
        if (argToClass.isAssignableFrom(String.class)) {
            result = argFromObject.toString().trim();
        } else if (argToClass.isAssignableFrom(Integer.class)
                || argToClass.equals(int.class)) {
            result = Integer
                    .valueOf(getValueForNumber(argFromObject));
        } else if (argToClass.isAssignableFrom(Boolean.class)
                || argToClass.equals(boolean.class)) {
            result = Boolean
                    .valueOf(getValueForBoolean(argFromObject));
        }

        else if (argToClass.isAssignableFrom(Long.class)
                || argToClass.equals(long.class)) {
            result = Long.valueOf(getValueForNumber(argFromObject));
        }

        else if (argToClass.isAssignableFrom(Float.class)
                || argToClass.equals(float.class)) {
            result = new Float(getValueForNumber(argFromObject));
        } else if (argToClass.isAssignableFrom(Double.class)
                || argToClass.equals(double.class)) {
            result = new Double(getValueForNumber(argFromObject));
        } else if (argToClass.isAssignableFrom(BigInteger.class)) {
            result = new BigInteger(getValueForNumber(argFromObject));
        } else if (argToClass.isAssignableFrom(BigDecimal.class)) {
            result = new BigDecimal(getValueForNumber(argFromObject));
        } else if (argToClass.isAssignableFrom(String.class)) {
            result = argFromObject.toString().trim();
        } else if (argToClass.isAssignableFrom(Byte.class)
                || argToClass.equals(byte.class)) {
            result = Byte.valueOf(getValueForNumber(argFromObject));
        } else if (argToClass.isAssignableFrom(Short.class)
                || argToClass.equals(short.class)) {
            result = Short.valueOf(getValueForNumber(argFromObject));
        }
        return result;
    }
    
    /**
     * Returns the node list when the <i>isSimpleType</i> is <code>true</code><br/> based on the annotations on
     *  the method <i>argMethod</i>
     *  Else when the <i>isSimpleType</i> is <code>false</code><br/> returns the node list
     *  for the tagName described by the annotation on <i>argInnerClass</i>
     * @param argNodeList Node list
     * @param argNameSpace Namespace
     * @param argMethod Object model method
     * @param argIsSimpleType  boolean value
     * @param argInnerClass Inner class
     * @return simple or non-simple node list
     */
    private static NodeList getNodeListForArrayAndCollection(
            NodeList argNodeList, String argNameSpace, Method argMethod,
            boolean argIsSimpleType, Class argInnerClass) {
        NodeList nodeList = argNodeList;
        Element nodeElement = null;
        if (argIsSimpleType) {
            String innerName = ReflectionUtil.getInnerName(argMethod);

            // Look up the inner elements below the first wrapper element.
            if ((innerName != null) && (nodeList.getLength() > 0)) {
                nodeElement = (Element) nodeList.item(0);
                nodeList = getChildElements(nodeElement, argNameSpace,
                        innerName);
            }
        } else {
            // For non simple types.
            if ((nodeList.getLength() > 0)) {
                String nameSpace = ReflectionUtil.getNameSpace(argInnerClass,
                        argMethod);
                String tagName = ReflectionUtil.getTagName(argInnerClass);
                nodeElement = (Element) nodeList.item(0);
                nodeList = getChildElements(nodeElement, nameSpace,
                        tagName);
            }
        }
        return nodeList;
    }

    /**
     * Returns the child elements of <i>argElement</i> with the namespace and
     * tag name, leaving out deeper elements of the same name.
     * @param argElement Parent element
     * @param argNameSpace Namespace
     * @param argTagName Tag name
     * @return child element list
     */
    private static NodeList getChildElements(Element argElement,
            String argNameSpace, String argTagName) {
        final List<Node> children = new ArrayList<Node>();
        NodeList nodeList = argElement.getElementsByTagNameNS(argNameSpace,
                argTagName);
        for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getParentNode() == argElement) {
                children.add(nodeList.item(i));
            }
        }
        return new NodeList() {
            public Node item(int argIndex) {
                return (argIndex < children.size()) ? children.get(argIndex) : null;
            }

            public int getLength() {
                return children.size();
            }
        };
    }
    
    /**
     * @param argClass 
     * @param argMethod
     * @return Returns Namespace and tag name based on the Annotation information on method <i>argMethod</i>
     */
    private static String[] getNameSpaceAndTagName(Class argClass, Method argMethod) {
        String[] namespaceAndTag = new String[2];

        Class returnType = argMethod.getReturnType();
        if (ReflectionUtil.isSimpleClass(returnType)
                || ReflectionUtil.isArrayClass(returnType)
                || ReflectionUtil.isCollectionClass(returnType)) {
            namespaceAndTag[0] = ReflectionUtil.getNameSpace(argClass, argMethod);
            namespaceAndTag[1] = ReflectionUtil.getTagName(argClass, argMethod);
        } else {
            namespaceAndTag[0] = ReflectionUtil.getNameSpace(returnType);
            namespaceAndTag[1] = ReflectionUtil.getTagName(returnType);
        }
        return namespaceAndTag;
    }

    /**
     * Returns the object corresponding to the XML element
     * <i>argElement</i> for the getter <i>argMethod</i>.<br/>
     * Simple types, arrays and collections are handled internally.
     * For complex objects it creates a new instance of this class.
     *<br/>
     * <code>
     * InvocationHandler will automatically call this method for our dynamic object.
     * </code>
     * 
     * @param argElement XML element
     * @param argMethod out object method
     * @param argClass Property class of the return type
     * @return Converted value for the return type
     * @throws InstantiationException exception in case of instantiating the array
     * @throws IllegalAccessException exception in case of illegal access
     */
    private Object getObject(Element argElement, final Method argMethod,
            final Class<?> argClass) throws InstantiationException,
            IllegalAccessException {

        Object result = null;
        boolean isArray = false;
        boolean isCollection = false;
        if (ReflectionUtil.isGetOrIsMethod(argMethod)) {
            String[] names = getNameSpaceAndTagName(m_interfaceClass, argMethod);
            final String nameSpace = names[0];
            final String tagName = names[1];
            
            Class returnTypeClass = argMethod.getReturnType();
            
            if (ReflectionUtil.isAttribute(argMethod)) {
                result = m_element.getAttributeNS(nameSpace, tagName);
                result = convert(result, returnTypeClass);
            } else {
                NodeList nodeList = getChildElements(m_element, nameSpace, tagName);
                int len = nodeList.getLength();
                Node node = null;
                Text xmlText = null;
                Collection collection = null;
                Class<?> innerReturnType = returnTypeClass;

                if (ReflectionUtil.isArrayClass(returnTypeClass)) {
                    isArray = true;
                    innerReturnType = returnTypeClass.getComponentType();
                    if (len > 0) {
                        nodeList = getNodeListForArrayAndCollection(nodeList,
                                nameSpace, argMethod, ReflectionUtil
                                        .isSimpleClass(innerReturnType),
                                innerReturnType);
                        len = nodeList.getLength();
                    }
                    result = Array.newInstance(innerReturnType, len);
                } else if (ReflectionUtil.isCollectionClass(returnTypeClass)) {
                    isCollection = true;

                    innerReturnType = ReflectionUtil
                            .getParameterizedReturnTypeForCollection(argMethod);
                    collection = ReflectionUtil.createCollection(returnTypeClass);
                    result = collection;

                    if (len > 0) {
                        nodeList = getNodeListForArrayAndCollection(nodeList,
                                nameSpace, argMethod, ReflectionUtil
                                        .isSimpleClass(innerReturnType),
                                innerReturnType);
                        len = nodeList.getLength();
                    }
                }

                // Convert each node; a single value returns the first match
                Object resultObj = null;
                Node firstChild = null;
                Element resultElement = null;
                for (int i = 0; i < len; i++) {
                    node = nodeList.item(i);
                    if (ReflectionUtil.isSimpleClass(innerReturnType)) {
                        firstChild = node.getFirstChild();
                        if (firstChild != null) {
                            if (firstChild instanceof Text) {
                                xmlText = (Text) firstChild;
                                resultObj = xmlText.getNodeValue();
                            } else if (node instanceof Element) {
                                resultObj = firstChild.getNodeValue();

                            }
                        } else {
                            resultObj = "";
                        }
                    } else {
                        resultElement = (Element) node;
                        XmlToObjectProxy xmlToObjectProxy = new XmlToObjectProxy(
                                resultElement, innerReturnType);
                        resultObj = xmlToObjectProxy.getImplementationObject();
                    }
                    resultObj = convert(resultObj, innerReturnType);
                    if (isArray) {
                        Array.set(result, i, resultObj);
                    } else if (isCollection) {
                        collection.add(resultObj);
                        result = collection;
                    } else {
                        result = resultObj;
                        break;
                    }
                }
                if ((result == null) && returnTypeClass.isPrimitive()) {
                    result = convert(null, returnTypeClass);
                }
            }
        }
        return result;
    }
    
    /**
     * InvocationHandler implementation for XML to Object Proxy objects
     */
    public class XmlToObjectProxyHandler implements InvocationHandler {
        
        /**
         * @param argProxy
         * @param argMethod
         * @param argArguments
         * @return Object from the XML Element
         * @throws Throwable
         */
        public Object invoke(Object argProxy, Method argMethod, Object[] argArguments)
                throws Throwable {
            return getObject(m_element, argMethod, m_interfaceClass);
        }
        
    }
}
