/*
 * Builds one new operator across three pages, shown in the order they are added. The wizard owns
 * the Operator being built, created in the constructor with its creation time, plus a roleId and a
 * staffId that the pages fill in through the setters. performFinish links the staff record found
 * by staffId, saves the operator and stores one operator-role link for roleId. performCancel
 * deletes the stored records when the operator already has an id.
 */
package com.veldanex.operator.wizard;

import com.veldanex.server.po.Operator;
import com.veldanex.server.po.OperatorRole;
import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.CftStaffInfoService;
import com.veldanex.server.service.ServiceFactory;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.wizard.Wizard;

public class OperatorWizard extends Wizard {

	private OperatorInfoWizardPage  operatorInfoWizardPage;
	private OperatorRoleType1Wizardpage operatorRoleType1Wizardpage;
	private OperatorRoleType2Wizardpage operatorRoleType2Wizardpage;
	private Operator operator;
	private CftOperatorService operatorService;
	private CftStaffInfoService staffInfoService;
	private String roleId;
	private String staffId;
	
	public String getStaffId() {
		return staffId;
	}
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}
	public OperatorWizard() {
		this.setWindowTitle("新增操作员");
		operator = new Operator();
		// Both ids start empty rather than null, so performFinish can trim roleId and look up
		// staffId even if no page set them.
		roleId = "";
		staffId = "";
		operator.setCreateTime(new Date());
		operatorService = ServiceFactory.getInstance().getCftOperatorService();
		staffInfoService = ServiceFactory.getInstance().getCftStaffInfoService();
	}

	@Override
	public void addPages() {
		operatorInfoWizardPage = new OperatorInfoWizardPage("operatorInfo");
		operatorRoleType1Wizardpage = new OperatorRoleType1Wizardpage("type1");
		operatorRoleType2Wizardpage = new OperatorRoleType2Wizardpage("type2");
		addPage(operatorInfoWizardPage);
		addPage(operatorRoleType1Wizardpage);
		addPage(operatorRoleType2Wizardpage);
	}

	@Override
	public boolean performFinish() {
		operator.setStaffInfo(staffInfoService.getStaffInfoById(staffId));
		operatorService.saveOperator(operator);
		OperatorRole operatorRole = new OperatorRole();
		// The id is read after saveOperator, so the link uses whatever id the saved operator
		// carries.
		operatorRole.setOperatorId(this.getOperator().getId());
		operatorRole.setRoleId(roleId.trim());
		// Allocations for this operator id are deleted first and one link is then saved, so the
		// finished operator gets only the chosen role; an empty roleId is still saved as it is
		// after trimming.
		operatorService.deleteAllocateRoles(operator.getId());
		operatorService.saveUnAllocateRoles(operatorRole);
		return true;
	}

	@Override
	public boolean performCancel() {
		// isNotEmpty is false for a null or empty id, so an operator that never got an id is not
		// removed; otherwise its staff info, role links and the operator itself are deleted, in
		// that order.
		if(operator !=null && StringUtils.isNotEmpty(operator.getId())){
			StaffInfo staffInfo = operator.getStaffInfo();
			ServiceFactory.getInstance().getCftStaffInfoService().remove(staffInfo);
			ServiceFactory.getInstance().getCftOperatorService().deleteAllocateRoles(operator.getId());
			ServiceFactory.getInstance().getCftOperatorService().remove(operator);
		}
		 // The reference is cleared in every case, so a page that asks for the operator afterwards
		 // receives null.
		 setOperator(null);
		return super.performCancel();
	}
	public Operator getOperator() {
		return operator;
	}
	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public CftOperatorService getOperatorService() {
		return operatorService;
	}
	public void setOperatorService(CftOperatorService operatorService) {
		this.operatorService = operatorService;
	}
	public CftStaffInfoService getStaffInfoService() {
		return staffInfoService;
	}
	public void setStaffInfoService(CftStaffInfoService staffInfoService) {
		this.staffInfoService = staffInfoService;
	}
	
}
