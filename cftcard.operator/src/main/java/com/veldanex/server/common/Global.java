package com.veldanex.server.common;

import com.veldanex.server.po.Operator;

/** The program's shared state: the operator who logged in, set by the start. */
public class Global {

	private static final Global INSTANCE = new Global();

	private Operator currentOperator;

	private Global() {
	}

	public static Global getInstance() {
		return INSTANCE;
	}

	public Operator getCurrentOperator() {
		return currentOperator;
	}

	public void setCurrentOperator(Operator currentOperator) {
		this.currentOperator = currentOperator;
	}
}
