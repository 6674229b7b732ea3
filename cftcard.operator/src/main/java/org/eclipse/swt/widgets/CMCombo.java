package org.eclipse.swt.widgets;

/** A combo of ComboItems: one row per item, in order, the first row selected. */
public class CMCombo extends Combo {

	private ComboItem[] items;

	/** The flag is accepted for the callers' sake; it changes none of the rows. */
	public CMCombo(Composite parent, int style, ComboItem[] items, boolean flag) {
		super(parent, style);
		changeItems(items);
	}

	/** The selected item, or null when nothing is selected (an empty combo). */
	public ComboItem getComboItem() {
		int index = getSelectionIndex();
		return index < 0 ? null : items[index];
	}

	/** Replaces the rows with these items and selects the first. */
	public void changeItems(ComboItem[] items) {
		this.items = items;
		removeAll();
		for (ComboItem item : items) {
			add(item.getLabel());
		}
		if (items.length > 0) {
			select(0);
		}
	}

	@Override
	protected void checkSubclass() {
	}
}
