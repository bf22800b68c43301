package com.elmetia.core;

/**
 * A list model that a cell hands out: its key finds it in an adapter.
 */
public interface Identifiable {
    String getKey();
}
