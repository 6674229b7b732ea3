/*
 * Command handler that opens or activates the transfer-info view in the active workbench page,
 * then runs initOperateGroup before show. A PartInitException is printed rather than rethrown, and
 * the handler always returns null.
 */
package com.veldanex.operator.handlers;

import com.veldanex.operator.view.TransferInfoView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * 转柜信息Handler
 */
public class TransferInfoHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		try {
			// The view is looked up by TransferInfoView's fully qualified class name, so the
			// returned part can be cast to that class.
			TransferInfoView transferInfoView = (TransferInfoView) workbenchPage
					.showView(TransferInfoView.class.getName());
			transferInfoView.initOperateGroup();
			transferInfoView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;

	}

}
