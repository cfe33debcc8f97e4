/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain.userinteraction.keyboard;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import javax.swing.JTextField;

public interface KeyboardNumberInput<T> {
	void setErrorValidator(InputValidator<T> validator);

	void setInitialValue(T value);

	void show(JTextField field, KeyboardInputCallback<T> callback);
}
