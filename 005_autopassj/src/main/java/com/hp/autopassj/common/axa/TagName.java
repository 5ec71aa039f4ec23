package com.hp.autopassj.common.axa;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the XML node of an annotated getter, for {@link ObjectToXmlMapping} and {@link XmlToObjectProxy}.
 * Without it the node is named after the getter without its <code>get</code>/<code>is</code> prefix.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TagName {

    /**
     * @return the element or attribute name
     */
    String value();

    /**
     * @return the name of the elements inside the wrapper element of a list of simple values; empty when the
     *         values are repeated elements named {@link #value()}
     */
    String innerValue() default "";

    /**
     * @return <code>true</code> when the value is an attribute of the element
     */
    boolean isAttribute() default false;
}
