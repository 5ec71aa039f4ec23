package com.hp.autopassj.common.axa;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reflection rules shared by {@link ObjectToXmlMapping} (object to XML) and {@link XmlToObjectProxy} (XML to
 * object): which methods are mapped, how their nodes are named and which types are simple values.
 */
public final class ReflectionUtil {

    /** Types written as the text of one element or attribute */
    private static final List<Class<?>> SIMPLE_CLASSES = Arrays.<Class<?>> asList(String.class, Integer.class,
            Long.class, Short.class, Byte.class, Boolean.class, Float.class, Double.class, BigInteger.class,
            BigDecimal.class);

    private ReflectionUtil() {
    }

    /**
     * @param argMethod the method
     * @return <code>true</code> for a getter: a name starting with get or is, and no parameters
     */
    public static boolean isGetOrIsMethod(Method argMethod) {
        String name = argMethod.getName();
        return (name.startsWith("get") || name.startsWith("is")) && argMethod.getParameterTypes().length == 0;
    }

    /**
     * @param argMethod the getter
     * @return <code>true</code> when the value is an XML attribute
     */
    public static boolean isAttribute(Method argMethod) {
        TagName tagName = argMethod.getAnnotation(TagName.class);
        return tagName != null && tagName.isAttribute();
    }

    /**
     * @param argClass the interface holding the getter
     * @param argMethod the getter
     * @return the node name of the getter: its {@link TagName}, else its name without get/is
     */
    public static String getTagName(Class<?> argClass, Method argMethod) {
        TagName tagName = argMethod.getAnnotation(TagName.class);
        if (tagName != null) {
            return tagName.value();
        }
        String name = argMethod.getName();
        return name.startsWith("get") ? name.substring(3) : name.substring(2);
    }

    /**
     * @param argClass a complex type
     * @return the element name of the type: its simple name
     */
    public static String getTagName(Class<?> argClass) {
        return argClass.getSimpleName();
    }

    /**
     * @param argMethod the getter of a list of simple values
     * @return the name of the elements inside the wrapper element, or <code>null</code> when the values are
     *         repeated elements named after the getter
     */
    public static String getInnerName(Method argMethod) {
        TagName tagName = argMethod.getAnnotation(TagName.class);
        if (tagName != null && tagName.innerValue().length() > 0) {
            return tagName.innerValue();
        }
        return null;
    }

    /**
     * @param argClass the interface holding the getter
     * @param argMethod the getter
     * @return the namespace of the getter's node: none (<code>null</code>)
     */
    public static String getNameSpace(Class<?> argClass, Method argMethod) {
        return null;
    }

    /**
     * @param argClass a complex type
     * @return the namespace of the type's element: none (<code>null</code>)
     */
    public static String getNameSpace(Class<?> argClass) {
        return null;
    }

    /**
     * @param argClass a type
     * @return <code>true</code> for primitives, their wrappers, String, BigInteger and BigDecimal
     */
    public static boolean isSimpleClass(Class<?> argClass) {
        return argClass.isPrimitive() || SIMPLE_CLASSES.contains(argClass);
    }

    /**
     * @param argClass a type
     * @return <code>true</code> for an array type
     */
    public static boolean isArrayClass(Class<?> argClass) {
        return argClass.isArray();
    }

    /**
     * @param argClass a type
     * @return <code>true</code> for a collection type
     */
    public static boolean isCollectionClass(Class<?> argClass) {
        return Collection.class.isAssignableFrom(argClass);
    }

    /**
     * @param argMethod a getter returning a collection
     * @return the element type of the collection (first type argument of the return type)
     */
    public static Class<?> getParameterizedReturnTypeForCollection(Method argMethod) {
        Type returnType = argMethod.getGenericReturnType();
        if (returnType instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) returnType).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return Object.class;
    }

    /**
     * @param argClass a collection type
     * @return an empty collection of that type: an ArrayList for List or Collection, a HashSet for Set
     * @throws InstantiationException a concrete type cannot be instantiated
     * @throws IllegalAccessException a concrete type has no accessible constructor
     */
    @SuppressWarnings({ "rawtypes", "deprecation" })
    public static Collection createCollection(Class argClass) throws InstantiationException,
            IllegalAccessException {
        if (argClass.isInterface()) {
            if (Set.class.isAssignableFrom(argClass)) {
                return new HashSet();
            }
            return new ArrayList();
        }
        return (Collection) argClass.newInstance();
    }
}
