/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain.userinteraction.keyboard;

import javax.swing.JTextField;

public interface KeyboardTextInput {
	void setInitialValue(String value);

	void show(JTextField field, KeyboardInputCallback<String> callback);
}
