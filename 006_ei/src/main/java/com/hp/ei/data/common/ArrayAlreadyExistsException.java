/*
 * Reports a duplicate array as a PerfException subtype and adds an optional component ID next to
 * the inherited error code and description. Only the three-argument constructor sets that ID. The
 * other constructors leave it null unless setComponentID is called.
 */
package com.hp.ei.data.common;

public class ArrayAlreadyExistsException extends PerfException {

	private String componentID;
	
	private static final long serialVersionUID = 1L;
	public ArrayAlreadyExistsException(String message) {
		super(message);
	}

	public ArrayAlreadyExistsException(String code,String description) {
		super(code,description);
	}

	public ArrayAlreadyExistsException(String code, String description,
			String strComponentID) {
		super(code,description);
		setComponentID(strComponentID);
	}

	public ArrayAlreadyExistsException(Throwable cause) {
		super(cause);
	}

	public ArrayAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getComponentID() {
		return componentID;
	}

	public void setComponentID(String componentID) {
		this.componentID = componentID;
	}

}
