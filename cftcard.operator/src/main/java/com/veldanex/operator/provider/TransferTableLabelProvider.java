/*
 * Labels TransferInfo rows. Unlike the other providers here, columns start at 0, so columns 0–8
 * cover id, transfer number, time, outgoing and incoming operator names, and four sums. No images
 * are provided.
 */
package com.veldanex.operator.provider;

import com.veldanex.server.po.TransferInfo;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * <p>
 * 转柜信息TableViewerViewerProvider
 * </p> 
 *
 */
public class TransferTableLabelProvider extends LabelProvider implements ITableLabelProvider {
	@Override
	public String getColumnText(Object element, int columnIndex) {
		TransferInfo transferInfo = (TransferInfo) element;
		if (columnIndex == 0) {
			return transferInfo.getId();
		} else if (columnIndex == 1) {
			return transferInfo.getTransferNo();
		} else if (columnIndex == 2) {
			// The transfer time is formatted with the pattern yyyy-MM-dd HH:mm:ss, using a fresh
			// formatter per call.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(transferInfo.getTransferTime());
		} else if (columnIndex == 3) {
			// An absent operator shows as an empty string; otherwise the name comes from that
			// operator's staff info.
			return transferInfo.getOutOperator()==null?"":transferInfo.getOutOperator().getStaffInfo().getName();
		} else if (columnIndex == 4) {
			return transferInfo.getInOperator()==null?"":transferInfo.getInOperator().getStaffInfo().getName();
		} else if (columnIndex == 5) {
			// The two sums in columns 5 and 6 are printed with toString.
			return transferInfo.getSumCharge().toString();
		} else if (columnIndex == 6) {
			return transferInfo.getSumTransAmt().toString();
		} else if (columnIndex == 7) {
			// The two reward sums in columns 7 and 8 are turned into text by concatenating with an
			// empty string.
			return transferInfo.getSumCostReward() + "";
		} else if (columnIndex == 8) {
			return transferInfo.getSumAcquireReward() + "";
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

}
