/*
 * Turns this program node's saved settings into URScript that runs one screwdriver cycle,
 * optionally under force mode, and then copies the results into program variables the user picked.
 * Settings live in the node's DataModel under the string keys below. Every write goes through the
 * UndoRedoManager, and openView fills the view from the model. The screwdriver model and IP
 * address are read from kducerCBInstallationNodeContribution on every call, so a change there
 * shows at the next openView or script generation. The generated script always runs in this order:
 * setup signals, optional force mode, run, end force mode, stop, then the result copies.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.Collection;

@SuppressWarnings("unchecked")
public class kducerCBProgramNodeContribution implements ProgramNodeContribution {

	/**
	 * The model name is compared with the installation's model to choose torque units and the
	 * result signal that decides OK/NOK. The match is exact, so every other name takes the non-1A
	 * branch.
	 */
	private static final String KDU_1A = "KDU-1A";
	private static final String KDU_NT = "KDU-NT";
	/**
	 * Keys for the node's settings in the DataModel. Renaming a key leaves values saved under the
	 * old key unread.
	 */
	private static final String FORCE_FOLLOW = "USE_THE_FORCE";
	private static final String FORCE_VALUE = "FORCE_VALUE";
	private static final String SELECTED_VAR_OKNOK = "SELECTED_VAR_OKNOK";
	private static final String SELECTED_VAR_TORQUE = "SELECTED_VAR_TORQUE";
	private static final String SELECTED_VAR_ANGLE = "SELECTED_VAR_ANGLE";

	/**
	 * Services are taken from the provider once and kept for the node's lifetime.
	 */
	private final ProgramAPI programAPI;
	private final UndoRedoManager undoRedoManager;
	private final KeyboardInputFactory keyboardFactory;
	private final InputValidationFactory numberValidatorFactory;
	
	private final kducerCBProgramNodeView view;
	private final DataModel model;

	public kducerCBProgramNodeContribution(ProgramAPIProvider apiProvider, kducerCBProgramNodeView view, DataModel model) {
		this.programAPI = apiProvider.getProgramAPI();
		this.undoRedoManager = apiProvider.getProgramAPI().getUndoRedoManager();
		this.keyboardFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
		this.numberValidatorFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getInputValidationFactory();
		this.view = view;
		this.model = model;
	}

	@Override
	public void openView() {
		view.refreshIpAndModelLabel(getIpAddress(), getKduModel());
		view.setForceCheckBox(getForceCheckBox());
		view.setForceValue(getForceValue());

		view.updateVariablesOKNOKComboBox(this);
		view.updateVariablesTORQUEComboBox(this);
		view.updateVariablesANGLEComboBox(this);
	}

	@Override
	public void closeView() {
	}

	@Override
	public String getTitle() {
		return "KDU DRIVE SCREW";
	}

	@Override
	public void generateScript(ScriptWriter scriptWriter) {

		// Worked out once here and used only to pick which result signal decides OK/NOK.
		boolean isKDU1A = getKduModel().equals(KDU_1A);

		// The model name is embedded as a quoted string literal in the generated call.
		scriptWriter.appendLine("_kducerurcap_setup_signals( \"" + getKduModel() + "\" )");
		
		//if force advance checked run the screwdriver in force mode
		if (getForceCheckBox()) { 						//force advance checked
			scriptWriter.appendLine("# activate force mode");
			// The stored force becomes the z component of the wrench. With selection vector [0, 0,
			// 1, 0, 0, 0], only the tool z axis is force-controlled; a stored 20 yields [0.0, 0.0,
			// 20, 0.0, 0.0, 0.0].
			String force = getForceValue().toString().replace(",", ".");

			scriptWriter.appendLine("force_mode( tool_pose(), [0, 0, 1, 0, 0, 0], [0.0, 0.0, "
					+ force + ", 0.0, 0.0, 0.0], 2, [0.01, 0.01, 0.03, 0.17, 0.17, 0.17])");
			// sync() gives force mode a control cycle to take effect before the screwdriver run
			// call.
			scriptWriter.appendLine("sync()");
		}
		
		scriptWriter.appendLine("_kducerurcap_run_screwdriver( \"" + getKduModel() + "\" )");
		
		// Nothing changes the model between the two checks, so every force_mode line is matched by
		// end_force_mode.
		if (getForceCheckBox()) { 						//force advance checked
			scriptWriter.appendLine("end_force_mode()");
			scriptWriter.appendLine("sync()");
		}
		
		// Stop is emitted whether or not force mode was used.
		scriptWriter.appendLine("_kducerurcap_stop_screwdriver()");
		
		Variable destinationVariable;

		destinationVariable = getSelectedVariableOKNOK();
		// A null selection means no variable was chosen, and no script is written for that result.
		if (destinationVariable != null) {
			String resolvedVariableName = scriptWriter.getResolvedVariableName(destinationVariable);

			if(isKDU1A){
				scriptWriter.appendLine("if _kducerurcap_ur_mb_get_signal_workaround(\"KDU_RESULT_OKNOK\") == 1:");
			} else {
				//result flag values of 8 and below count as OK
				scriptWriter.appendLine("if _kducerurcap_ur_mb_get_signal_workaround(\"KDU_RESULT_FLAG\") <= 8:");
			}

			// The chosen variable is given a string, "OK" or "NOK", not a number.
			scriptWriter.appendLine("  " + resolvedVariableName + " = \"OK\"");
			scriptWriter.appendLine("else:");
			scriptWriter.appendLine("  " + resolvedVariableName + " = \"NOK\"");
			scriptWriter.appendLine("end");
			scriptWriter.appendLine("sync()");
		}

		destinationVariable = getSelectedVariableTORQUE();
		if (destinationVariable != null) {
			String resolvedVariableName = scriptWriter.getResolvedVariableName(destinationVariable);
			// The raw signal value is copied as read; its unit depends on the model, as reported
			// by getTorqueUnits.
			scriptWriter.appendLine(resolvedVariableName + " = _kducerurcap_ur_mb_get_signal_workaround(\"KDU_RESULT_TORQUE\")");
			scriptWriter.appendLine("sync()");
		}

		destinationVariable = getSelectedVariableANGLE();
		if (destinationVariable != null) {
			String resolvedVariableName = scriptWriter.getResolvedVariableName(destinationVariable);
			scriptWriter.appendLine(resolvedVariableName+" = _kducerurcap_ur_mb_get_signal_workaround(\"KDU_RESULT_ANGLE\")");
			scriptWriter.appendLine("sync()");
		}
	}

	/**
	 * Builds an integer keypad whose validator rejects entries outside min to max, with
	 * initialValue prefilled.
	 */
	public KeyboardNumberInput<Integer> getKeyboardForNumberField(Integer initialValue, int min, int max) {
		KeyboardNumberInput<Integer> keyboardInput = keyboardFactory.createIntegerKeypadInput();
		keyboardInput.setErrorValidator(numberValidatorFactory.createIntegerRangeValidator(min, max));
		keyboardInput.setInitialValue(initialValue);
		return keyboardInput;
	}

	/**
	 * When OK is pressed, the model write and the view refresh run inside one recorded change, so
	 * the new force value can be undone.
	 */
	public KeyboardInputCallback<Integer> getCallbackForForceValueField() {
		return new KeyboardInputCallback<Integer>() {
			@Override
			public void onOk(final Integer value) {
				undoRedoManager.recordChanges(new UndoableChanges() {
					@Override
					public void executeChanges() {
						model.set(FORCE_VALUE, value.intValue());
						view.setForceValue(value);
					}
				});
			}
		};
	}

	public String getIpAddress() {
		return getInstallation().getIpAddress();
	}

	public Integer getForceValue() {
		
		// The installation node's apiProvider field is read directly to find the robot series.
		RobotModel.RobotSeries series = programAPI.getInstallationNode(
				kducerCBInstallationNodeContribution.class).apiProvider.getSystemAPI().getRobotModel().getRobotSeries();
		
		// The default applies only while no value is stored: 5 on E-Series robots, 20 otherwise.
		// Once a value is saved, it is returned on any series.
		if(series == RobotModel.RobotSeries.E_SERIES) {
			return model.get(FORCE_VALUE, 5);
		} else {
			return model.get(FORCE_VALUE, 20);
		}
	}

	public String getKduModel() {
		return getInstallation().getKduModel();
	}

	/**
	 * Returns cNm only for KDU-1A and mNm for every other model.
	 */
	public String getTorqueUnits() {
		if(getKduModel().contentEquals(KDU_1A)) {
			return "cNm";
		} else {
			return "mNm";
		}

	}

	public boolean getForceCheckBox() {
		// Defaults to true, so a new node starts with force mode on.
		return model.get(FORCE_FOLLOW, true);
	}

	public void setForceCheckBox(final boolean value) {
		undoRedoManager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.set(FORCE_FOLLOW, value);
			}
		});
	}

	/**
	 * Looked up on every call rather than cached, so installation changes are picked up.
	 */
	private kducerCBInstallationNodeContribution getInstallation() {
		return programAPI
				.getInstallationNode(kducerCBInstallationNodeContribution.class);
	}

	public boolean isDefined() {
		return getInstallation().isDefined();
	}

	public KeyboardTextInput getKeyboardForTextField(String initialText) {
		KeyboardTextInput keyboardInput = keyboardFactory.createStringKeyboardInput();
		keyboardInput.setInitialValue(initialText);
		return keyboardInput;
	}

	public Variable getSelectedVariableOKNOK() {
		// Returns null when no variable is stored, which generateScript takes to mean "skip this
		// result".
		return model.get(SELECTED_VAR_OKNOK, (Variable) null);
	}

	public Variable getSelectedVariableTORQUE() {
		return model.get(SELECTED_VAR_TORQUE, (Variable) null);
	}

	public Variable getSelectedVariableANGLE() {
		return model.get(SELECTED_VAR_ANGLE, (Variable) null);
	}

	public void setVariableOKNOK(final Variable variable) {
		programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.set(SELECTED_VAR_OKNOK, variable);
			}
		});
	}
	/**
	 * Removing the key, rather than storing null, makes the getter fall back to its null default.
	 */
	public void removeVariableOKNOK() {
		programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.remove(SELECTED_VAR_OKNOK);
			}
		});
	}

	public void setVariableTORQUE(final Variable variable) {
		programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.set(SELECTED_VAR_TORQUE, variable);
			}
		});
	}
	public void removeVariableTORQUE() {
		programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.remove(SELECTED_VAR_TORQUE);
			}
		});
	}

	public void setVariableANGLE(final Variable variable) {
		programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.set(SELECTED_VAR_ANGLE, variable);
			}
		});
	}
	public void removeVariableANGLE() {
		programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.remove(SELECTED_VAR_ANGLE);
			}
		});
	}
	/**
	 * Offers only global and value-persisted variables as destinations for the results.
	 */
	public Collection<Variable> getGlobalVariables() {
		return programAPI.getVariableModel().get(new Filter<Variable>() {
			@Override
			public boolean accept(Variable element) {
				return (element.getType().equals(Variable.Type.GLOBAL) ||
						element.getType().equals(Variable.Type.VALUE_PERSISTED));
			}
		});
	}
}
