/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain.script;

import com.ur.urcap.api.domain.variable.Variable;

public interface ScriptWriter {
	void appendLine(String line);

	String getResolvedVariableName(Variable variable);
}
