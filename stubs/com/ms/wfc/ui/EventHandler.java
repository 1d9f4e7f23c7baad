/*
 * Stand-in for WFC's EventHandler delegate: what a button runs when it is clicked.
 */
package com.ms.wfc.ui;

public interface EventHandler {
	void invoke(Object sender, Event e);
}
