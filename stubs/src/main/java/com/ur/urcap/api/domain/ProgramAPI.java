/* Stand-in for the pendant's URCap API, written from its callers: only what the plug-in and the stand-in host use. */
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.variable.VariableModel;

public interface ProgramAPI {
	UndoRedoManager getUndoRedoManager();

	<T> T getInstallationNode(Class<T> contributionClass);

	VariableModel getVariableModel();
}
