package com.veldanex.server.po;

/** A function of the program; index is the number the menus test for. */
public class Function {
	private String id;
	private int index;
	private String funcName;
	private FuncModule module;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public FuncModule getModule() {
		return module;
	}

	public void setModule(FuncModule module) {
		this.module = module;
	}

}
