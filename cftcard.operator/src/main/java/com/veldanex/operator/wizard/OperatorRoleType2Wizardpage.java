/*
 * Shows the operators returned by the service in a checkbox table, so the user can pick one whose
 * role the new operator should share. A mouse listener on the table checks the clicked row and
 * passes that operator's first allocated role id to the owning OperatorWizard through setRoleId,
 * which performFinish later saves. The page must be hosted by OperatorWizard, since both the
 * listener and getOperator cast getWizard() to it. setEnd decides whether getNextPage continues
 * past this page.
 */
package com.veldanex.operator.wizard;

import com.veldanex.operator.provider.ContentProvider;
import com.veldanex.operator.provider.OperatorTableLabelProvider;
import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.Role;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.ServiceFactory;

import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;

public class OperatorRoleType2Wizardpage extends WizardPage{
	/**
	 * When true, getNextPage returns null, so no page follows this one; false keeps the wizard's
	 * normal page order.
	 */
	private boolean isEnd = false;
	private TableViewer tableViewer;
	private Table table;
	private Operator operator;
	private CftOperatorService operatorService;
	protected OperatorRoleType2Wizardpage(String pageName) {
		super(pageName);
		this.setTitle("新增操作员向导");
		this.setMessage("请选择与之角色相同的操作员");
		
		operatorService = ServiceFactory.getInstance().getCftOperatorService();
	}

	

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Group group = new Group(container, SWT.NONE);
		group.setText("现有操作员");
		GridLayout operateGridLayout = new GridLayout();
		group.setLayout(operateGridLayout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		tableViewer = new CheckboxTableViewer(new Table(group, SWT.CHECK | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION));
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData cardGd = new GridData(GridData.FILL_BOTH);
		cardGd.verticalSpan = 3;
		table.setLayoutData(cardGd);
		
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 40, "选择");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "登录名");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 0, "用户名");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "最后登录时间");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "创建时间");
		
		tableViewer.setLabelProvider(new OperatorTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		setControl(container);
		// The data is loaded only after the label and content providers are set, because a JFace
		// viewer needs its content provider before setInput; the listener is added last, once the
		// table exists.
		buildTableData();
		buildTableListener();
	}
	private void buildTableData() {
		// The list is fetched once, when the control is built, so operators added later are not
		// shown until the page is created again.
		List<Operator> list = operatorService.findAllOperators(null);
		tableViewer.setInput(list);
	}
	// Clicking a row checks only that row and takes the operator's first role for the new operator
	private void buildTableListener() {
		table.addMouseListener (new MouseAdapterForTable(tableViewer) {
			public void mouseDown (MouseEvent e) {
				boolean selected = false;
				// The table's viewer is a CheckboxTableViewer, whose check methods are used here.
				CheckboxTableViewer ctv = (CheckboxTableViewer) tableViewer;
				Object obj = tableViewer.getElementAt(table.getSelectionIndex());
				
				// All checks are cleared before the column test, so a click in the first column or
				// outside any cell also clears every check and then returns without changing the
				// wizard's role id.
				ctv.setAllChecked(false);
	
				ViewerCell vc = tableViewer.getCell(new Point(
						e.x, e.y));
				if (vc != null && vc.getColumnIndex() != 0) {
					// Every row was just unchecked, so getChecked reads false here and the else
					// branch checks the row; the result is one checked row, the clicked one.
					selected = ctv.getChecked(obj);
					if(selected) {
						ctv.setChecked(obj, false);
					}else {
						ctv.setChecked(obj, true);
					}
				}else {
					return;
				}
				if(obj instanceof Operator) {
					Operator tempOperator = (Operator)obj;
					// Only the first allocated role is carried over, even when the operator holds
					// several; an operator without a role leaves the new one without a role too.
					List<Role> roles = operatorService.getAllocateRoles(tempOperator.getId());
					((OperatorWizard)getWizard()).setRoleId(roles.isEmpty() ? "" : roles.get(0).getId());
				}
			}

		});
	}
	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	@Override
	public IWizardPage getNextPage() {
		return isEnd?null:super.getNextPage();

	}
	/**
	 * Reads the wizard's shared operator on each call instead of keeping its own copy; after the
	 * wizard's performCancel this returns null.
	 */
	public Operator getOperator() {
		operator = ((OperatorWizard)getWizard()).getOperator();
		return operator;
	}
}
