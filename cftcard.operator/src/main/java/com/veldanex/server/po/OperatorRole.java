/*
 * Link that pairs an operator with a role by their ids only, not by the objects they name.
 */
package com.veldanex.server.po;

/** Gives an operator a role. */
public class OperatorRole {
	private String operatorId;
	private String roleId;

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

}
