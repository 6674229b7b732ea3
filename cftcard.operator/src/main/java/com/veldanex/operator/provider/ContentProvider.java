package com.veldanex.operator.provider;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/** The rows of a table whose input is a List. */
public class ContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return ((List<?>) inputElement).toArray();
	}
}
