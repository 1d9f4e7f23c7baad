/*
 * Stand-in for WFC's Control: only the members that the project's dialogs call. A control has a
 * name, by which the console user of the stand-in addresses it, and a text.
 */
package com.ms.wfc.ui;

public class Control {
	private String name = "";
	private String text = "";

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
