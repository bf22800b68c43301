package com.elmetia.core;

/**
 * The fold state of a cell's long text: expanded after "more" was tapped.
 */
public class BaseListPage {
	public boolean expanded;
}
