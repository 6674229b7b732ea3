/*
 * Command handler that opens or brings forward the function-management view in the active
 * workbench page, then calls initOperateGroup and show on it in that order. A PartInitException is
 * only printed, and the command always returns null.
 */
package com.veldanex.operator.handlers;

import com.veldanex.operator.view.FunctionManageView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * 功能模块维护
 */
public class FunctionManageHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		try {
			// The view id passed to showView is the class's fully qualified name, which lets the
			// returned part be cast to FunctionManageView.
			FunctionManageView functionManageView = (FunctionManageView) page
					.showView(FunctionManageView.class.getName());
			functionManageView.initOperateGroup();
			functionManageView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;
	}

}
