/*
 * Stand-in for WFC's SaveFileDialog: asks the console user for a path; an empty answer cancels.
 */
package com.ms.wfc.ui;

import standin.Console;

public class SaveFileDialog extends Control {
	private String fileName = "";

	public void setTitle(String title) {
		setText(title);
	}

	public int showDialog() {
		fileName = Console.ask(getText() + " (file name):");
		return fileName.isEmpty() ? DialogResult.CANCEL : DialogResult.OK;
	}

	public String getFileName() {
		return fileName;
	}
}
