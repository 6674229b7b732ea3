/*
 * Link that pairs a function with a role by plain ids. Resolving either one takes a lookup such as
 * CftBaseService.find.
 */
package com.veldanex.server.po;

/** Gives a role a function; readOnly is "1" (只读) or "2" (可执行). */
public class RoleFunction {
	private String functionId;
	private String roleId;
	private String readOnly;

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

}
