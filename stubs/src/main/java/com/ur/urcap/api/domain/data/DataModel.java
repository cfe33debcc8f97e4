/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain.data;

import com.ur.urcap.api.domain.variable.Variable;

/** A node's stored settings by key; get returns the default while the key is unset. */
public interface DataModel {
	String get(String key, String defaultValue);

	int get(String key, int defaultValue);

	double get(String key, double defaultValue);

	boolean get(String key, boolean defaultValue);

	Variable get(String key, Variable defaultValue);

	void set(String key, String value);

	void set(String key, int value);

	void set(String key, double value);

	void set(String key, boolean value);

	void set(String key, Variable value);

	void remove(String key);
}
