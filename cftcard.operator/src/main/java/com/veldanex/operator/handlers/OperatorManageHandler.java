/*
 * Command handler that shows the operator-management view in the active page, then prepares it
 * with initOperateGroup followed by show. A PartInitException is printed and swallowed, and
 * execute always returns null.
 */
package com.veldanex.operator.handlers;

import com.veldanex.operator.view.OperatorManageView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * 操作员维护
 */
public class OperatorManageHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		try {
			// showView is keyed by the view class's fully qualified name, so the result is cast
			// straight to OperatorManageView.
			OperatorManageView operatorManageView = (OperatorManageView) page
					.showView(OperatorManageView.class.getName());
			operatorManageView.initOperateGroup();
			operatorManageView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;
	}

}
