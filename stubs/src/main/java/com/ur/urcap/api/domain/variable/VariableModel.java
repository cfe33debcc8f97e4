/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain.variable;

import com.ur.urcap.api.domain.util.Filter;

import java.util.Collection;

public interface VariableModel {
	Collection<Variable> get(Filter<Variable> filter);
}
