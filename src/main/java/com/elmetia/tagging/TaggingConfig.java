/*
 * Plain holder of tagging settings, starting at defaults until callers change them.
 */
package com.elmetia.tagging;

class TaggingConfig {

	public String name;
	public String path;
	public boolean enabled = true;

	long idleTimeoutMs = 30 * 1000; // 30 seconds
	long sessionTimeoutMs = 40 * 1000; // 40 seconds
	int maxEvents = 30;
	int batchSize = 1000;

	int retryCount = 1;
}
