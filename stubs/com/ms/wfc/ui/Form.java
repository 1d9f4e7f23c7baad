/*
 * Stand-in for WFC's Form, run against the console user. showDialog prints the form's title, its
 * edit fields with their values and its buttons, then reads answers until the form is closed:
 * "name=value" sets the text of the edit field of that name, a button's name presses the button
 * and runs its click handlers, and an empty answer (or the end of input) presses the cancel button
 * and closes the form.
 */
package com.ms.wfc.ui;

import standin.Console;

public class Form extends Control {
	private Control[] controls = new Control[0];
	private Button cancelButton;
	private boolean open;

	public void setNewControls(Control[] controls) {
		this.controls = controls.clone();
	}

	public void setCancelButton(Button button) {
		cancelButton = button;
	}

	public void close() {
		open = false;
	}

	public void showDialog() {
		open = true;
		StringBuilder prompt = new StringBuilder("[" + getText() + "]");
		StringBuilder buttons = new StringBuilder();
		for (Control c : controls) {
			if (c instanceof Edit)
				prompt.append(' ').append(c.getName()).append('=').append(c.getText()).append(';');
			else if (c instanceof Button)
				buttons.append(' ').append(c.getName());
		}
		String ask = prompt + " buttons:" + buttons;
		while (open) {
			String answer = Console.ask(ask);
			if (answer.isEmpty()) {
				if (cancelButton != null)
					cancelButton.performClick();
				open = false;
				break;
			}
			int eq = answer.indexOf('=');
			Control c = find(eq < 0 ? answer : answer.substring(0, eq).trim());
			if (eq >= 0 && c instanceof Edit)
				c.setText(answer.substring(eq + 1).trim());
			else if (eq < 0 && c instanceof Button)
				((Button) c).performClick();
			else
				System.out.println("no such field or button: " + answer);
		}
	}

	private Control find(String name) {
		for (Control c : controls)
			if (c.getName().equalsIgnoreCase(name))
				return c;
		return null;
	}
}
