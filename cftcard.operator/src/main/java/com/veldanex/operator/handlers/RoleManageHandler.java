/*
 * Command handler that opens the role-management view in the active page and calls
 * initOperateGroup, then show, on it. If showView throws PartInitException, the stack trace is
 * printed and null is still returned.
 */
package com.veldanex.operator.handlers;

import com.veldanex.operator.view.RoleManageView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * 角色维护
 */
public class RoleManageHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		try {
			// The view id is RoleManageView's fully qualified class name, which makes the cast of
			// the returned part valid.
			RoleManageView roleManageView = (RoleManageView) page
					.showView(RoleManageView.class.getName());
			roleManageView.initOperateGroup();
			roleManageView.show();
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;
	}

}
