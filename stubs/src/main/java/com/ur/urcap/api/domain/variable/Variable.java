/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain.variable;

public interface Variable {
	enum Type {
		GLOBAL, VALUE_PERSISTED
	}

	Type getType();
}
