/*
 * Holds the state of a program node that selects a screwdriver program and turns that state into
 * robot script. The program number, the selection mode and the chosen variable live in the node's
 * DataModel. The controller model and IP address are read from the installation contribution on
 * every call. openView copies the stored state into the view, keypad callbacks and setters write
 * back through the undo manager, and generateScript emits the setup and program-number calls that
 * match the selection mode.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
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

public class kducerCBSelectProgramNodeContribution implements ProgramNodeContribution {

    // Stores the selected program number
    private static final String PR_NUMBER = "prNumber";
    /**
     * getPrNumber returns this until a number has been stored.
     */
    private static final Integer PR_NUMBER_DEFAULT = 1;

    // Stores options
    private static final String KDU_1A = "KDU-1A";
    private static final String KDU_NT = "KDU-NT";
    private static final String FORCE_FOLLOW = "USE_THE_FORCE";
    private static final String SEL_PROGRAM_MODE = "SEL_PROGRAM_MODE";
    private static final String FORCE_VALUE = "FORCE_VALUE";

    // Stores the names of the selected variables
    private static final String SELECTED_VAR_PROGSEL = "SELECTED_VAR_PROGRAMSEL";
    private static final String SELECTED_VAR_OKNOK = "SELECTED_VAR_OKNOK";
    private static final String SELECTED_VAR_TORQUE = "SELECTED_VAR_TORQUE";
    private static final String SELECTED_VAR_ANGLE = "SELECTED_VAR_ANGLE";
    
    // UR generated fields:
    private final ProgramAPI programAPI;
    private final UndoRedoManager undoRedoManager;
    private final KeyboardInputFactory keyboardFactory;
    /**
     * Builds the range validator that is attached to integer keypads.
     */
    private final InputValidationFactory numberValidatorFactory;
    
    private final kducerCBSelectProgramNodeView view;
    private final DataModel model;
    
    public kducerCBSelectProgramNodeContribution(
            ProgramAPIProvider apiProvider,
            kducerCBSelectProgramNodeView view,
            DataModel model) {
        this.programAPI = apiProvider.getProgramAPI();
        this.undoRedoManager = apiProvider.getProgramAPI().getUndoRedoManager();
        this.keyboardFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
        this.numberValidatorFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getInputValidationFactory();
        this.view = view;
        this.model = model;
    }

    @Override
    public void openView() {
        // Every time the view opens, it reloads the installation's IP and model and the stored
        // mode and number, so the view shows the values as they are now.
        view.refreshIpAndModelLabel(getIpAddress(),getKduModel());
        view.setProgramSelectionGroup(getProgSelectionMode());
        view.setPrNumber(getPrNumber());
        view.updateProgVariableComboBox(this);
    }

    @Override
    public void closeView() {
    }
    
    @Override
    public String getTitle() {
        return "KDU SEL PR";
    }
    
    @Override
    public void generateScript(ScriptWriter writer) {
        // set up the signals for the KDU model, then select the program number
        switch (getProgSelectionMode()) {
                // Fixed program
                case 1 : 
                    // Mode 1 writes the stored number as a literal. For example, model KDU-NT with
                    // number 5 gives _kducerurcap_set_program_number( "KDU-NT" , 5 ). Mode 2
                    // passes a variable name instead, and any other mode writes nothing.
                    writer.appendLine("_kducerurcap_setup_signals( \"" + getKduModel() + "\" )");
                    writer.appendLine("_kducerurcap_set_program_number( \"" + getKduModel() + "\" , "+getPrNumber().toString()+" )");
                    break;
                // Program Variable
                case 2 :
                    // If no variable is selected, no script is written at all, not even the signal
                    // setup.
                    Variable programSelectVar = getSelectedVariablePROGSEL();
                    if (programSelectVar != null) {
                        writer.appendLine("_kducerurcap_setup_signals( \"" + getKduModel() + "\" )");
                        // Asks the writer for the name the variable has in the generated script,
                        // rather than using the variable object's own name.
                        String varName = writer.getResolvedVariableName(programSelectVar);
                        writer.appendLine("_kducerurcap_set_program_number( \"" + getKduModel() + "\" , "+varName+" )");
                    }
                    break;
        }
    }

    /**
     * @return an integer keypad limited to the given range.
     */
    public KeyboardNumberInput<Integer> getKeyboardForNumberField(Integer value, int min, int max) {
        // Each call builds a new keypad; the validator rejects values outside min to max before
        // onOk is reached.
        KeyboardNumberInput<Integer> input = keyboardFactory.createIntegerKeypadInput();
        input.setErrorValidator(numberValidatorFactory.createIntegerRangeValidator(min, max));
        input.setInitialValue(value);
        return input;
    }
    
    /**
     * @return callback for the program number field
     */
    public KeyboardInputCallback<Integer> getCallbackForProgramNumberField() {
        return new KeyboardInputCallback<Integer>() {

            @Override
            public void onOk(final Integer value) {
                // The model write and the view update are recorded together as one undoable
                // change.
                undoRedoManager.recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        model.set(PR_NUMBER, value);
                        view.setPrNumber(value);
                    }

                });
            }
        };
    }
    
    /**
     * @return the IP address of the KDU, as defined by the KDUCer installation
     * contribution
     */
    public String getIpAddress() {
        // Looked up on every call, so it reflects the current installation settings.
        return getInstallation().getIpAddress();
    }
    
    /**
     * @return the prNumber
     */
    public Integer getPrNumber() {
        // Defaults to 1 when nothing is stored.
        return model.get(PR_NUMBER, PR_NUMBER_DEFAULT);
    }

    /**
     * @return the kduModel
     */
    public String getKduModel() {
        return getInstallation().getKduModel();
    }
    
    /**
     * @return the program selection mode
     */
    public int getProgSelectionMode() {
        // generateScript treats 1 as a fixed number and 2 as a program variable; an unset mode
        // reads as 1.
        return model.get(SEL_PROGRAM_MODE, 1);
    }
    
    public void setProgSelectionMode(final int prSelectionMode) {
        // Only stores the mode; the view is not told here, so the caller must update it.
        undoRedoManager.recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                model.set(SEL_PROGRAM_MODE, prSelectionMode);
            }
        });
    }
    
    private kducerCBInstallationNodeContribution getInstallation() {
        return programAPI.getInstallationNode(kducerCBInstallationNodeContribution.class);
    }
    
    public boolean isDefined() {
        // Defined once the installation is, except in variable mode while no variable is chosen.
        return getInstallation().isDefined() && (getProgSelectionMode() != 2 || getSelectedVariablePROGSEL() != null);
    }

    public KeyboardTextInput getKeyboardForTextField(String str) {
        KeyboardTextInput input = keyboardFactory.createStringKeyboardInput();
        input.setInitialValue(str);
        return input;
    }

    public Variable getSelectedVariablePROGSEL() {
        // Returns null when no variable is selected or after removeVariablePROGSEL, and
        // generateScript then writes nothing for mode 2.
        return model.get(SELECTED_VAR_PROGSEL, (Variable) null);
    }
    
    public void setVariablePROGSEL(final Variable var) {
        // Recorded as an undoable change, like the other setters.
        programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                model.set(SELECTED_VAR_PROGSEL, var);
            }
        });
    }
    
    public void removeVariablePROGSEL() {
        programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                model.remove(SELECTED_VAR_PROGSEL);
            }
        });
    }
    
    public Collection<Variable> getGlobalVariables() {
        return programAPI.getVariableModel().get(new Filter<Variable>() {
            @Override
            public boolean accept(Variable variable) {
                // Keeps global and persisted-value variables; variables of any other type are
                // filtered out.
                return variable.getType().equals(Variable.Type.GLOBAL)
                        || variable.getType().equals(Variable.Type.VALUE_PERSISTED);
            }
        });
    }
}
