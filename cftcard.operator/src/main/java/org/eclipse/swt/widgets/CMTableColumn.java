package org.eclipse.swt.widgets;

import java.util.Map;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.ui.part.CMViewPart;

/**
 * A table column with its alignment, width and title. Given the view's sort state, a property and
 * the view, a click on its header sorts the view's rows by that property, and a second click
 * reverses the order. Values that are not comparable (an operator, say) sort by the shown text.
 */
public class CMTableColumn extends TableColumn {

	public CMTableColumn(Table table, int style, int align, boolean resizable, int width, String text) {
		super(table, style);
		setAlignment(align);
		setResizable(resizable);
		setWidth(width);
		setText(text);
	}

	public CMTableColumn(Table table, int style, int align, boolean resizable, int width, String text,
			Map<String, Object> po, String property, CMViewPart view) {
		this(table, style, align, resizable, width, text);
		addListener(SWT.Selection, event -> {
			boolean ascending = !(property.equals(po.get("property")) && Boolean.TRUE.equals(po.get("ascending")));
			po.put("property", property);
			po.put("ascending", ascending);
			sort(view.tableViewer, property, ascending);
		});
	}

	private void sort(TableViewer viewer, String property, boolean ascending) {
		int column = getParent().indexOf(this);
		viewer.setComparator(new ViewerComparator() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public int compare(Viewer v, Object a, Object b) {
				Object x = value(a, property);
				Object y = value(b, property);
				int result = x instanceof Comparable && y != null && x.getClass() == y.getClass()
						? ((Comparable) x).compareTo(y)
						: text(viewer, a, column).compareTo(text(viewer, b, column));
				return ascending ? result : -result;
			}
		});
		getParent().setSortColumn(this);
		getParent().setSortDirection(ascending ? SWT.UP : SWT.DOWN);
	}

	/** The row's property through its getter, or null when the row has no such getter. */
	private static Object value(Object row, String property) {
		try {
			return row.getClass().getMethod("get" + Character.toUpperCase(property.charAt(0)) + property.substring(1))
					.invoke(row);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private static String text(TableViewer viewer, Object row, int column) {
		String text = ((ITableLabelProvider) viewer.getLabelProvider()).getColumnText(row, column);
		return text == null ? "" : text;
	}

	@Override
	protected void checkSubclass() {
	}
}
