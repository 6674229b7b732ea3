package org.eclipse.swt.widgets;

/** One row of a CMCombo: the label shown and the value it stands for. */
public class ComboItem {

	private final String label;

	private final String value;

	public ComboItem(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
