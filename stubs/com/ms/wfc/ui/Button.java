/*
 * Stand-in for WFC's Button: the console user presses it by typing its name, which runs its click
 * handlers.
 */
package com.ms.wfc.ui;

import java.util.ArrayList;
import java.util.List;

public class Button extends Control {
	private final List<EventHandler> onClick = new ArrayList<EventHandler>();

	public void addOnClick(EventHandler handler) {
		onClick.add(handler);
	}

	public void performClick() {
		for (EventHandler h : onClick)
			h.invoke(this, new Event());
	}
}
