package com.elmetia.core;

/**
 * A model that a list cell shows; its key finds the cell in a ChatAdapter.
 */
public interface Identifiable {
	String getKey();
}
