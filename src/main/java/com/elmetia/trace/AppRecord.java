/*
 * One app entry in the registry file, read and written as package name, log flag, then app name;
 * both methods must keep that order.
 */
package com.elmetia.trace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class AppRecord {
	
	String packageName;

	String appName;

	boolean logOn;

	void read(DataInputStream input) throws IOException {
		packageName = input.readUTF();
		logOn = input.readBoolean();
		appName = input.readUTF();
	}

	void write(DataOutputStream out) throws IOException {
		out.writeUTF(packageName);
		out.writeBoolean(logOn);
		out.writeUTF(appName);
	}

}
