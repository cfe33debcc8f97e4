/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain.util;

public interface Filter<T> {
	boolean accept(T element);
}
