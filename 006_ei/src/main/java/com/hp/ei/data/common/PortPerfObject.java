/*
 * Adds only a PortPerfObject XML root and field-based binding on top of the inherited performance
 * sample fields.
 */
package com.hp.ei.data.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PortPerfObject")
public class PortPerfObject extends PerfObjectCommon{
	
	
}
