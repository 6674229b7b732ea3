/*
 * Function module with an id and name, which ComboItemList turns into a combo value and label.
 */
package com.veldanex.server.po;

/** The module a function belongs to. */
public class FuncModule {
	private String id;
	private String moduleName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

}
