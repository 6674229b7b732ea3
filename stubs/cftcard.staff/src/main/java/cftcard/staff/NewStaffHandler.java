/*
 * STAND-IN for the staff plug-in, which is not part of this project. It holds only the command
 * that cftcard.operator runs (新增员工): ask for a name and store a new staff member.
 */
package cftcard.staff;

import com.veldanex.server.po.StaffInfo;
import com.veldanex.server.service.ServiceFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;

/** Asks for a staff name and stores the new staff through the server's staff service. */
public class NewStaffHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		InputDialog dialog = new InputDialog(HandlerUtil.getActiveShell(event), "新增员工", "员工姓名", "",
				name -> name.isBlank() ? "请输入员工姓名" : null);
		if (dialog.open() == Window.OK) {
			StaffInfo staffInfo = new StaffInfo();
			staffInfo.setName(dialog.getValue().trim());
			ServiceFactory.getInstance().getCftStaffInfoService().saveStaffInfo(staffInfo);
		}
		return null;
	}
}
