/*
 * Builds a view for searching shift-handover records: a query group with two read-only operator
 * drop-downs and a button, above a table whose columns are bound by name to transfer fields. The
 * constructor takes the transfer service from the inherited service factory. createComposite fills
 * the inherited composite, queryBtn, tableViewer and table fields. initQuery reads the drop-downs,
 * so it depends on createComposite having run first, and leaves its filter map in the inherited
 * obj field.
 */
package com.veldanex.operator.view;

import com.veldanex.operator.provider.ContentProvider;
import com.veldanex.operator.provider.TransferTableLabelProvider;
import com.veldanex.server.common.ComboItemList;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

public class TransferInfoView extends CMViewPart {

	private Text queryNameTxt;

	/**
	 * Receiving operator filter, read by initQuery under the key "userIn".
	 */
	private CMCombo transferUserInCombo;
	
	/**
	 * Handing-over operator filter, read by initQuery under the key "userOut".
	 */
	private CMCombo transferUserOutCombo;
	
	public TransferInfoView() {
		cftBaseService = serviceFactory.getTransferService();
	}

	protected void createComposite(Composite parent) {
		composite = new CMComposite(parent, SWT.CENTER, true);
		// With two columns, the query group and the table sit side by side in one row.
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Group queryGroup = new Group(composite, SWT.NONE);
		queryGroup.setText("查询");
		GridLayout queryGridLayout = new GridLayout();
		// Label, combo, label and combo fill one row, so the query button wraps to the first cell
		// of a second row.
		queryGridLayout.numColumns = 4;
		queryGroup.setLayout(queryGridLayout);
		GridData queryGridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		queryGroup.setLayoutData(queryGridData);

		Label userOutLabel = new Label(queryGroup, SWT.NONE);
		userOutLabel.setText("交班人");
		// Both drop-downs share this one item array, so they offer the same operators.
		ComboItem[] userItems = ComboItemList.getOperatorItem();
		transferUserOutCombo = new CMCombo(queryGroup, SWT.READ_ONLY,userItems,false);
		transferUserOutCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label userInLabel = new Label(queryGroup, SWT.NONE);
		userInLabel.setText("接班人");
		transferUserInCombo = new CMCombo(queryGroup, SWT.READ_ONLY,userItems,false);
		transferUserInCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		queryBtn = new CMButton(queryGroup, SWT.NONE, "查询");

		tableViewer = new TableViewer(composite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");

		// Each string names the field whose value the column shows.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "交接单号", po, "transferNo", this);

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "交接时间", po, "transferTime", this);
		
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 110, "交班人", po, "outOperator", this);
		
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "接班人", po, "inOperator", this);
		
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "充值总金额", po, "sumCharge", this);

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "消费总金额", po, "sumTransAmt", this);

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "总使用积分", po, "sumCostReward", this);

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "总赠送积分", po, "sumAcquireReward", this);

		// The label provider turns each row object into cell text, and the content provider
		// supplies the rows.
		tableViewer.setLabelProvider(new TransferTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
	}

	protected void initQuery() {
		Map<String, String> queryMap = new HashMap<String, String>();

		String userOut = transferUserOutCombo.getComboItem().getValue();
		// StringUtils.isNotEmpty rejects both null and "", so an unselected combo adds no key and
		// does not narrow the query.
		if (StringUtils.isNotEmpty(userOut)) {
			queryMap.put("userOut", userOut);
		}
		
		String userIn = transferUserInCombo.getComboItem().getValue();
		if (StringUtils.isNotEmpty(userIn)) {
			queryMap.put("userIn", userIn);
		}

		// An empty map means both filters are absent.
		obj = queryMap;
	}
}
