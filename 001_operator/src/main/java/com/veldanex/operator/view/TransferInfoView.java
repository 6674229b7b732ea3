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
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.CMViewPart;

/**
 * 交接班信息管理视图
 *
 */
public class TransferInfoView extends CMViewPart {

	private Text queryNameTxt;
	private CMCombo transferUserInCombo;
	private CMCombo transferUserOutCombo;
	
	/**
	 * The transfer service is stored in the inherited cftBaseService field before any query runs.
	 */
	public TransferInfoView() {
		super();
		cftBaseService = serviceFactory.getTransferService();
	}

	protected void createComposite(Composite parent) {
		//创建composite
		composite = new CMComposite(parent, SWT.CENTER, true);
		GridLayout compositeGridLayout = new GridLayout(2, false);
		composite.setLayout(compositeGridLayout);
		GridData compositeGridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(compositeGridData);
        
		//创建查询组
        Group queryGroup = new Group(composite,SWT.NONE);
        queryGroup.setText("查询");
        GridLayout queryGridLayout = new GridLayout();
        // The four columns hold the two label and combo pairs on one row; as the fifth control,
        // the query button wraps to the first cell of the next row.
        queryGridLayout.numColumns = 4;
        queryGroup.setLayout(queryGridLayout);
        GridData queryGridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        queryGroup.setLayoutData(queryGridData);
        
        //交班人
        Label userOutLabel = new Label(queryGroup,SWT.NONE);
        userOutLabel.setText("交班人");
        
        // Both combos are built from the same operator item array, so they offer identical
        // choices.
        ComboItem[] userItems = ComboItemList.getOperatorItem();
        transferUserOutCombo = new CMCombo(queryGroup, SWT.READ_ONLY, userItems, false);
        transferUserOutCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        //接班人
        Label userInLabel = new Label(queryGroup,SWT.NONE);
        userInLabel.setText("接班人");
        
        transferUserInCombo = new CMCombo(queryGroup, SWT.READ_ONLY, userItems, false);
        transferUserInCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        
        //查询按钮
        queryBtn = new Button(queryGroup, SWT.NONE);
        queryBtn.setText("查询");
        
        //创建表格
        tableViewer = new TableViewer(composite, SWT.BORDER|SWT.FULL_SELECTION|SWT.MULTI);
        table = tableViewer.getTable();
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        GridData tableGridData = new GridData(GridData.FILL_BOTH);
        table.setLayoutData(tableGridData);
        
        //创建列
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "交接单号", po, "transferNo", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "交接时间", po, "transferTime", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 110, "交班人", po, "outOperator", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "接班人", po, "inOperator", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "充值总金额", po, "sumCharge", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "消费总金额", po, "sumTransAmt", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "总使用积分", po, "sumCostReward", this);
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "总赠送积分", po, "sumAcquireReward", this);
                
        tableViewer.setLabelProvider(new TransferTableLabelProvider());
        tableViewer.setContentProvider(new ContentProvider());
		
	}

	/**
	 * Builds the query filter from the two combos and stores it in obj. A combo with an empty or
	 * null value adds no key, so that side is not filtered; with both empty the map is empty.
	 */
	protected void initQuery() {
		Map<String, String> queryMap = new HashMap<String,String>();
		String userOut = transferUserOutCombo.getComboItem().getValue();
		if (StringUtils.isNotEmpty(userOut)) {
			queryMap.put("userOut", userOut);
		}
		
		String userIn = transferUserInCombo.getComboItem().getValue();
		if (StringUtils.isNotEmpty(userIn)) {
			queryMap.put("userIn", userIn);
		}
		obj = queryMap;
	}
	
}
