/*
 * Builds a wizard page for choosing an operator role from a read-only combo and showing that
 * role's functions in a checkable table. Selecting a role stores its id on the wizard through
 * setRoleId and reloads the table from the role service's getAllocateFunctions. The previous page
 * calls setEnd, which makes getNextPage return null so the wizard treats this page as its last.
 * getOperator reads the current Operator back from the wizard.
 */
package com.veldanex.operator.wizard;

import com.veldanex.operator.provider.AllocateFunctionTableLabelProvider;
import com.veldanex.operator.provider.ContentProvider;
import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMGroup;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class OperatorRoleType1Wizardpage extends WizardPage {

	/**
	 * While false, getNextPage follows the wizard's normal page order.
	 */
	private boolean isEnd = false;
	private TableViewer allocateFunctionTableViewer;
	private CMCombo roleCombo;
	private Operator operator;
	private CftOperatorService operatorService;

	/**
	 * Create the wizard page.
	 */
	protected OperatorRoleType1Wizardpage(String pageName) {
		super(pageName);
		setTitle("新增操作员向导");
		setMessage("请按提示设置操作员角色");
		operatorService = ServiceFactory.getInstance().getCftOperatorService();
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout detailCompGl = new GridLayout();
		detailCompGl.numColumns = 2;
		container.setLayout(detailCompGl);
		// FILL_BOTH with a span of 2 takes effect only if the parent uses a GridLayout.
		GridData detailCompGd = new GridData(GridData.FILL_BOTH);
		detailCompGd.horizontalSpan = 2;
		container.setLayoutData(detailCompGd);

		CLabel roleLabel = new CLabel(container, SWT.NONE);
		roleLabel.setText("操作员角色");

		ComboItem[] items = ComboItemList.getOperatorRole();
		roleCombo = new CMCombo(container, SWT.READ_ONLY, items, false);

		CMGroup allocateFunctionGroup = new CMGroup(container, SWT.NONE,
				"可用功能");
		allocateFunctionGroup.setLayout(new GridLayout());
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		allocateFunctionGroup.setLayoutData(gd);

		// SWT.CHECK gives every row a checkbox; SWT.MULTI with FULL_SELECTION allows several whole
		// rows to be selected.
		allocateFunctionTableViewer = new TableViewer(allocateFunctionGroup,
				SWT.BORDER | SWT.MULTI
						| SWT.FULL_SELECTION | SWT.CHECK);
		Table allocateFunctionTable = allocateFunctionTableViewer.getTable();
		allocateFunctionTable.setLinesVisible(true);
		allocateFunctionTable.setHeaderVisible(true);
		GridData tableGridData = new GridData(GridData.FILL_BOTH);
		allocateFunctionTable.setLayoutData(tableGridData);

		// 创建列
		new CMTableColumn(allocateFunctionTable, SWT.NONE, SWT.CENTER, false, 0,
				"全选");
		new CMTableColumn(allocateFunctionTable, SWT.NONE, SWT.CENTER, false, 0,
				"ID");
		new CMTableColumn(allocateFunctionTable, SWT.NONE, SWT.CENTER, false, 0,
				"INDEX_ID");
		new CMTableColumn(allocateFunctionTable, SWT.NONE, SWT.CENTER, true, 400,
				"功能名");
		new CMTableColumn(allocateFunctionTable, SWT.NONE, SWT.CENTER, true, 0,
				"权限");

		allocateFunctionTableViewer
				.setLabelProvider(new AllocateFunctionTableLabelProvider());
		allocateFunctionTableViewer.setContentProvider(new ContentProvider());
				
		// setControl and buildListener come first; refreshFunctionList("") then fills the table
		// before any role is selected.
		setControl(container);
		buildListener();
		refreshFunctionList("");
	}

	/**
	 * The role id is trimmed before the service call, so callers must pass a non-null string.
	 */
	private void refreshFunctionList(String roleId) {
		allocateFunctionTableViewer.setInput(ServiceFactory.getInstance()
				.getCftRoleService().getAllocateFunctions(roleId.trim()));
	}

	private void buildListener() {
		roleCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ComboItem item = roleCombo.getComboItem();
				// If no item is selected, the wizard's role id and the table are left unchanged.
				if (item != null) {
					String roleId = item.getValue();
					((OperatorWizard) getWizard()).setRoleId(roleId);
					refreshFunctionList(roleId);
				}

			}
		});

	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	/**
	 * Returns null once setEnd(true) has been called; otherwise it defers to WizardPage's default.
	 */
	public IWizardPage getNextPage() {
		return isEnd ? null : super.getNextPage();
	}

	/**
	 * Reads the operator from the wizard on every call, so the cached field never goes stale.
	 */
	public Operator getOperator() {
		operator = ((OperatorWizard) getWizard()).getOperator();
		return this.operator;
	}
}
