/*
 * Stand-in for WFC's Event: the argument handed to an event handler; it carries nothing here.
 */
package com.ms.wfc.ui;

public class Event {
}
