/*
 * Stand-in for WFC's Edit box: a control whose text the console user sets by a name=value line.
 */
package com.ms.wfc.ui;

public class Edit extends Control {
}
