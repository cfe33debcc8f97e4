/*
 * Backs a program node that runs the screwdriver in reverse for a set time, optionally inside Z+
 * force mode. The duration, force on/off flag and force value live in the node's DataModel;
 * controller model and IP are read from the installation contribution. openView copies the stored
 * values into the view. The keypad callbacks and setForceCheckBox write changes back to the model
 * through the undo/redo manager. generateScript emits, in order: signal setup, optional force
 * mode, timed reverse, end of force mode, then stop.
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

public class kducerCBReverseProgramNodeContribution implements ProgramNodeContribution {
	/**
	 * DataModel keys. Each getter below supplies a default for a key that has not been stored yet.
	 */
	private static final String DURATION = "duration";
	private static final Double DURATION_DEFAULT = 0.5;
	private static final String KDU_1A = "KDU-1A";
	private static final String KDU_NT = "KDU-NT";
	private static final String FORCE_FOLLOW = "USE_THE_FORCE";
	private static final String FORCE_VALUE = "FORCE_VALUE";

	private final ProgramAPI programAPI;
	private final UndoRedoManager undoRedoManager;
	private final KeyboardInputFactory keyboardFactory;
	private final InputValidationFactory numberValidatorFactory;

	private final kducerCBReverseProgramNodeView view;
	private final DataModel model;
		
	public kducerCBReverseProgramNodeContribution(ProgramAPIProvider apiProvider, kducerCBReverseProgramNodeView view, DataModel model) {
		this.programAPI = apiProvider.getProgramAPI();
		this.undoRedoManager = apiProvider.getProgramAPI().getUndoRedoManager();
		this.keyboardFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
		this.numberValidatorFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getInputValidationFactory();
		this.view = view;
		this.model = model;
	}

	@Override
	public void openView() {
		// The view is refreshed from the model and installation every time it opens, so edits made
		// elsewhere show up.
		view.refreshIpAndModelLabel(getIpAddress(), getKduModel());
		view.setDuration(getDuration());
		view.setForceCheckBox(getForceCheckBox());
		view.setForceValue(getForceValue());
	}

	@Override
	public void closeView() {	
	}
		 
	@Override
	public String getTitle() {
		// The default 0.5 gives "KDU PICK SCREW 0.5s". The decimal separator follows the default
		// locale.
		return String.format("KDU PICK SCREW %.1fs", getDuration());
	}

	@Override
	public boolean isDefined() {
		// The node counts as defined only when the installation is defined and the duration is
		// strictly positive.
		return getInstallation().isDefined() && getDuration() > 0.0;
	}	
	
	@Override
	public void generateScript(ScriptWriter scriptWriter) {
		// The installation's model name is written as a quoted script string argument.
		scriptWriter.appendLine("_kducerurcap_setup_signals( \"" + getKduModel() + "\" )");
		
		if (getForceCheckBox()) {			
			scriptWriter.appendLine("# activate force mode");
			String forceScript = getForceValue().toString();
			forceScript = forceScript.replace(",", ".");
			
			// Only Z is compliant, with the stored force as its wrench value. The Z limit of 0.03
			// is the maximum speed on that compliant axis.
			scriptWriter.appendLine("force_mode( tool_pose(), [0, 0, 1, 0, 0, 0], [0.0, 0.0, " + forceScript +", 0.0, 0.0, 0.0], 2, [0.01, 0.01, 0.03, 0.17, 0.17, 0.17])");
			scriptWriter.appendLine("sync()");
		}
			
		// String.format follows the default locale, so a comma decimal separator is replaced with
		// a point for the script. For example, 0.5 s divided by 0.02 gives "25.0".
		String durationStr = String.format("%.1f", (this.getDuration()/0.02) );		
		durationStr = durationStr.replace(",", ".");
		scriptWriter.appendLine("_kducerurcap_reverse_screwdriver_w_time(" + durationStr + ")");
		
		// Force mode is ended after the reverse finishes and before the stop call.
		if (getForceCheckBox()) {			
			scriptWriter.appendLine("end_force_mode()");
			scriptWriter.appendLine("sync()");
		}
		
		// The stop call is always emitted, whether or not force mode was used.
		scriptWriter.appendLine("_kducerurcap_stop_screwdriver(\"rev\")");
	}

	public KeyboardInputCallback<Double> getCallbackForDoubleField() {
		return new KeyboardInputCallback<Double>() {
			@Override
			public void onOk(final Double value) {
				// Model and view change inside one recorded change, so undo restores both
				// together.
				undoRedoManager.recordChanges(new UndoableChanges() {
					@Override
					public void executeChanges() {
						model.set(DURATION, value.doubleValue());
						view.setDuration(value);
					}
				});

			}
		};
	}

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
	
	// Get IP from the installation
	public String getIpAddress() {
		return getInstallation().getIpAddress();
	}

	public Double getDuration() {
		return model.get(DURATION, DURATION_DEFAULT.doubleValue());
	}

	public Integer getForceValue() {
		
		// The robot series is reached through the installation contribution's API provider.
		RobotModel robotModel = this.programAPI.getInstallationNode(kducerCBInstallationNodeContribution.class).apiProvider.getSystemAPI().getRobotModel();
		RobotModel.RobotSeries series = robotModel.getRobotSeries();
		
		// The default applies only when no force is stored: 5 on E-series and 20 on any other
		// series.
		if(series == RobotModel.RobotSeries.E_SERIES) {
			return model.get(FORCE_VALUE, 5);
		} else {
			return model.get(FORCE_VALUE, 20);
		}			
	}
	
	// Get kdu model from the installation
	public String getKduModel() {
		return getInstallation().getKduModel();
	}
	
	public boolean getForceCheckBox() {
		return model.get(FORCE_FOLLOW, true);
	}
	public void setForceCheckBox(final boolean value) {
		// Only the model changes here; the view updates the force field's enabled state itself.
		undoRedoManager.recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.set(FORCE_FOLLOW, value);
			}
		});		
	}	

	private kducerCBInstallationNodeContribution getInstallation() {
		return programAPI.getInstallationNode(kducerCBInstallationNodeContribution.class);
	}
	
	// Keyboard input
	public KeyboardTextInput getKeyboardForTextField(String previouslySetValue) {
		KeyboardTextInput keyboardInput = keyboardFactory.createStringKeyboardInput();
		keyboardInput.setInitialValue(previouslySetValue);

		return keyboardInput;
	}

	// Number input keyboard
	public KeyboardNumberInput<Integer> getKeyboardForNumberField(Integer oldValue, int low, int high) {
		KeyboardNumberInput<Integer> numberInput = keyboardFactory.createIntegerKeypadInput();
		// The keypad rejects values outside low..high, inclusive.
		numberInput.setErrorValidator(numberValidatorFactory.createIntegerRangeValidator(low, high));
		numberInput.setInitialValue(oldValue);
		
		return numberInput;
	}
	public KeyboardNumberInput<Double> getKeyboardForDoubleField(Double oldValue, float low, float high) {
		KeyboardNumberInput<Double> doubleInput = keyboardFactory.createDoubleKeypadInput();
		doubleInput.setErrorValidator(numberValidatorFactory.createDoubleRangeValidator(low, high));
		doubleInput.setInitialValue(oldValue);
		
		return doubleInput;
	}
}
