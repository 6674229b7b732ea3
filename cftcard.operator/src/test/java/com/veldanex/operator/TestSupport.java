package com.veldanex.operator;

import com.veldanex.server.common.Global;
import com.veldanex.server.service.ServiceFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/** Test helpers: a fresh seeded database, a shell, finding and using widgets, answering MsgDialogs. */
public final class TestSupport {

	private static int databases;

	private TestSupport() {
	}

	/** A new in-memory database with the schema and seed data, with the seeded admin logged in. */
	public static ServiceFactory freshDatabase() throws ReflectiveOperationException {
		System.setProperty("cftcard.db.url", "jdbc:h2:mem:test" + (++databases) + ";DB_CLOSE_DELAY=-1");
		Field instance = ServiceFactory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ServiceFactory factory = ServiceFactory.getInstance();
		Global.getInstance().setCurrentOperator(factory.getCftOperatorService().findOperatorByUserId("admin").get(0));
		return factory;
	}

	public static Shell shell() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(1200, 800);
		return shell;
	}

	/** Opens the shell and lets it lay out, so that table rows have their bounds. */
	public static void show(Shell shell) {
		shell.layout(true, true);
		shell.open();
		while (Display.getDefault().readAndDispatch()) {
			// settle
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> all(Composite parent, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test((T) child)) {
				found.add((T) child);
			}
			if (child instanceof Composite) {
				found.addAll(all((Composite) child, type, test));
			}
		}
		return found;
	}

	public static Button button(Composite parent, String text) {
		return all(parent, Button.class, b -> text.equals(b.getText())).get(0);
	}

	public static void select(Widget widget) {
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** A left press on a row of the table, in that column. */
	public static void press(Table table, int row, int column) {
		table.setSelection(row);
		Rectangle bounds = table.getItem(row).getBounds(column);
		Event event = new Event();
		event.button = 1;
		event.x = bounds.x + bounds.width / 2;
		event.y = bounds.y + bounds.height / 2;
		table.notifyListeners(SWT.MouseDown, event);
	}

	public static int rowOf(Table table, int column, String text) {
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			if (text.equals(items[i].getText(column))) {
				return i;
			}
		}
		throw new AssertionError(text + " not in the table");
	}

	public static List<String> column(Table table, int column) {
		List<String> texts = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			texts.add(item.getText(column));
		}
		return texts;
	}

	/**
	 * Answers the next modal dialogs that open (MsgDialogs), one per text, by pressing their button
	 * with that text; returns the texts of their labels, collected as they are answered.
	 */
	public static List<String> answer(String... buttonTexts) {
		List<String> messages = new ArrayList<String>();
		Display display = Display.getDefault();
		List<Shell> seen = new ArrayList<Shell>(List.of(display.getShells()));
		int[] answered = { 0 };
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && !seen.contains(shell)) {
						seen.add(shell);
						for (Label label : all(shell, Label.class, l -> !l.getText().isEmpty())) {
							messages.add(label.getText());
						}
						select(button(shell, buttonTexts[answered[0]++]));
						break;
					}
				}
				if (answered[0] < buttonTexts.length) {
					display.timerExec(50, this);
				}
			}
		});
		return messages;
	}
}
