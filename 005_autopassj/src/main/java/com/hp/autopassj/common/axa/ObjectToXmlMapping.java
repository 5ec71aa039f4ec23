package com.hp.autopassj.common.axa;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an object as an XML document through the getters of an annotated interface: the counterpart of
 * {@link XmlToObjectProxy}, which reads the document back.
 * <ul>
 * <li>The root element is named after the interface.</li>
 * <li>An attribute getter ({@link TagName#isAttribute()}) gives an attribute; a simple value gives a child
 * element holding its text.</li>
 * <li>A complex value gives a child element named after its declared type, filled the same way.</li>
 * <li>An array or collection of simple values gives a wrapper element holding one {@link TagName#innerValue()}
 * element per value or, without inner name, one element per value named after the getter.</li>
 * <li>An array or collection of complex values gives a wrapper element named after the getter holding one
 * element per value named after the value type.</li>
 * </ul>
 * Null values are left out. Simple values are written before nested elements, so that a lookup by name finds an
 * element's own value before a value of the same name nested deeper.
 */
public class ObjectToXmlMapping {
    private Object m_object;
    private Class<?> m_interfaceClass;

    /**
     * @param argObject the object to write
     * @param argInterfaceClass the annotated interface the object implements
     */
    public ObjectToXmlMapping(Object argObject, Class<?> argInterfaceClass) {
        m_object = argObject;
        m_interfaceClass = argInterfaceClass;
    }

    /**
     * Builds the XML document of the object.
     * 
     * @return the document
     * @throws ParserConfigurationException no document builder is available
     */
    public Document getDocument() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().newDocument();
        Element root = document.createElementNS(ReflectionUtil.getNameSpace(m_interfaceClass),
                ReflectionUtil.getTagName(m_interfaceClass));
        document.appendChild(root);
        fillElement(root, m_object, m_interfaceClass);
        return document;
    }

    /**
     * Writes the getters of <i>argInterfaceClass</i> on <i>argObject</i> into <i>argElement</i>.
     */
    private void fillElement(Element argElement, Object argObject, Class<?> argInterfaceClass) {
        List<Method> nested = new ArrayList<Method>();
        for (Method method : getGetters(argInterfaceClass)) {
            Object value = invoke(method, argObject);
            if (value == null) {
                continue;
            }
            Class<?> returnType = method.getReturnType();
            String nameSpace = ReflectionUtil.getNameSpace(argInterfaceClass, method);
            String tagName = ReflectionUtil.getTagName(argInterfaceClass, method);
            if (ReflectionUtil.isAttribute(method)) {
                argElement.setAttributeNS(nameSpace, tagName, String.valueOf(value));
            } else if (ReflectionUtil.isSimpleClass(returnType)) {
                appendText(argElement, nameSpace, tagName, value);
            } else {
                nested.add(method);
            }
        }
        for (Method method : nested) {
            Object value = invoke(method, argObject);
            Class<?> returnType = method.getReturnType();
            if (ReflectionUtil.isArrayClass(returnType)) {
                appendValues(argElement, argInterfaceClass, method, returnType.getComponentType(),
                        Arrays.asList(toObjectArray(value)));
            } else if (ReflectionUtil.isCollectionClass(returnType)) {
                appendValues(argElement, argInterfaceClass, method,
                        ReflectionUtil.getParameterizedReturnTypeForCollection(method), (Collection<?>) value);
            } else {
                appendComplex(argElement, returnType, value);
            }
        }
    }

    /**
     * Writes the values of an array or collection getter.
     */
    private void appendValues(Element argElement, Class<?> argInterfaceClass, Method argMethod,
            Class<?> argValueClass, Collection<?> argValues) {
        Document document = argElement.getOwnerDocument();
        String nameSpace = ReflectionUtil.getNameSpace(argInterfaceClass, argMethod);
        String tagName = ReflectionUtil.getTagName(argInterfaceClass, argMethod);
        if (ReflectionUtil.isSimpleClass(argValueClass)) {
            String innerName = ReflectionUtil.getInnerName(argMethod);
            Element parent = argElement;
            String valueName = tagName;
            if (innerName != null) {
                parent = document.createElementNS(nameSpace, tagName);
                argElement.appendChild(parent);
                valueName = innerName;
            }
            for (Object value : argValues) {
                if (value != null) {
                    appendText(parent, nameSpace, valueName, value);
                }
            }
        } else {
            Element wrapper = document.createElementNS(nameSpace, tagName);
            argElement.appendChild(wrapper);
            for (Object value : argValues) {
                if (value != null) {
                    appendComplex(wrapper, argValueClass, value);
                }
            }
        }
    }

    /**
     * Writes a complex value as a child element named after its type.
     */
    private void appendComplex(Element argElement, Class<?> argValueClass, Object argValue) {
        Element child = argElement.getOwnerDocument().createElementNS(ReflectionUtil.getNameSpace(argValueClass),
                ReflectionUtil.getTagName(argValueClass));
        argElement.appendChild(child);
        fillElement(child, argValue, argValueClass);
    }

    /**
     * Writes a simple value as a child element holding its text.
     */
    private static void appendText(Element argElement, String argNameSpace, String argTagName, Object argValue) {
        Element child = argElement.getOwnerDocument().createElementNS(argNameSpace, argTagName);
        child.appendChild(argElement.getOwnerDocument().createTextNode(String.valueOf(argValue)));
        argElement.appendChild(child);
    }

    /**
     * @return the getters of the interface and its super-interfaces, in name order
     */
    private static List<Method> getGetters(Class<?> argInterfaceClass) {
        List<Method> getters = new ArrayList<Method>();
        for (Method method : argInterfaceClass.getMethods()) {
            if (ReflectionUtil.isGetOrIsMethod(method)) {
                getters.add(method);
            }
        }
        getters.sort(new Comparator<Method>() {
            @Override
            public int compare(Method argMethod1, Method argMethod2) {
                return argMethod1.getName().compareTo(argMethod2.getName());
            }
        });
        return getters;
    }

    /**
     * @return the value of the getter on the object
     */
    private static Object invoke(Method argMethod, Object argObject) {
        try {
            return argMethod.invoke(argObject);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot read " + argMethod.getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot read " + argMethod.getName(), e.getCause());
        }
    }

    /**
     * @return the elements of an array of any component type
     */
    private static Object[] toObjectArray(Object argArray) {
        Object[] values = new Object[Array.getLength(argArray)];
        for (int i = 0; i < values.length; i++) {
            values[i] = Array.get(argArray, i);
        }
        return values;
    }
}
