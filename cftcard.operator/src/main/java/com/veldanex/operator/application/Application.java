/*
 * Logs an operator in from two system properties and, on success, runs the workbench with the
 * single perspective. start matches the password against the operators found for the login name,
 * saves the login time and puts the operator into Global before the workbench opens. stop closes a
 * running workbench on its display thread.
 */
package com.veldanex.operator.application;

import com.veldanex.server.common.Global;
import com.veldanex.server.po.Operator;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.ServiceFactory;

import java.util.Date;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The start: opens the database, logs in the operator named by the launch settings
 * (cftcard.login and cftcard.password), stamps its last login and runs the workbench.
 */
public class Application implements IApplication {

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			CftOperatorService operatorService = ServiceFactory.getInstance().getCftOperatorService();
			String password = System.getProperty("cftcard.password", "");
			// Several operators may share a login name; the first whose stored password equals the
			// given one is taken, and no match leaves operator null.
			Operator operator = operatorService.findOperatorByUserId(System.getProperty("cftcard.login", "")).stream()
					.filter(o -> password.equals(o.getPwd())).findFirst().orElse(null);
			// On failure the workbench never starts, and the finally block still disposes the
			// display.
			if (operator == null) {
				System.err.println("cftcard: wrong login name or password");
				MsgDialog.openWarning(null, "登录", "登录名或密码错误");
				return EXIT_OK;
			}
			// The time is saved and Global is set before the workbench runs, because
			// OperatorMenuProvider reads the current operator and calls getId on it.
			operator.setLastLoginTime(new Date());
			operatorService.saveOperator(operator);
			Global.getInstance().setCurrentOperator(operator);
			int rc = PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return Perspective.ID;
				}

				@Override
				public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
					return new WorkbenchWindowAdvisor(configurer) {
						@Override
						public void preWindowOpen() {
							configurer.setInitialSize(new Point(1200, 760));
							configurer.setShowCoolBar(false);
							configurer.setTitle("会员卡后台 - " + operator.getUserId());
						}
					};
				}
			});
			// A restart request from the workbench becomes EXIT_RESTART; any other code becomes
			// EXIT_OK.
			return rc == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbench workbench = PlatformUI.getWorkbench();
			workbench.getDisplay().syncExec(() -> workbench.close());
		}
	}
}
