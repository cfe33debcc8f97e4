/*
 * Stand-in host: the APIs that the pendant hands the plug-in's services and contributions. The
 * robot series, the software version and the program's variables are the host's settings.
 */
package standin;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.UserInteraction;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidationFactory;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Pendant implements ViewAPIProvider, InstallationAPIProvider, ProgramAPIProvider, ProgramAPI, SystemAPI,
		SoftwareVersion, RobotModel, UserInterfaceAPI, UserInteraction, UndoRedoManager, VariableModel,
		KeyboardInputFactory, InputValidationFactory {
	private final RobotSeries series;
	private final int majorVersion;
	private final List<Variable> variables;
	/** The installation node's contribution, which getInstallationNode hands the program nodes. */
	Object installation;
	/** Runs after every change that a node records. */
	Runnable afterChanges = () -> { };

	public Pendant(RobotSeries series, int majorVersion, List<Variable> variables) {
		this.series = series;
		this.majorVersion = majorVersion;
		this.variables = variables;
	}

	@Override
	public SystemAPI getSystemAPI() {
		return this;
	}

	@Override
	public UserInterfaceAPI getUserInterfaceAPI() {
		return this;
	}

	@Override
	public ProgramAPI getProgramAPI() {
		return this;
	}

	@Override
	public SoftwareVersion getSoftwareVersion() {
		return this;
	}

	@Override
	public int getMajorVersion() {
		return majorVersion;
	}

	@Override
	public RobotModel getRobotModel() {
		return this;
	}

	@Override
	public RobotSeries getRobotSeries() {
		return series;
	}

	@Override
	public UndoRedoManager getUndoRedoManager() {
		return this;
	}

	/**
	 * Runs the changes at once and then afterChanges, but keeps no undo history, unlike the
	 * pendant, where recorded changes can be undone.
	 */
	@Override
	public void recordChanges(UndoableChanges changes) {
		changes.executeChanges();
		afterChanges.run();
	}

	@Override
	public <T> T getInstallationNode(Class<T> contributionClass) {
		return contributionClass.cast(installation);
	}

	@Override
	public VariableModel getVariableModel() {
		return this;
	}

	@Override
	public Collection<Variable> get(Filter<Variable> filter) {
		List<Variable> accepted = new ArrayList<>();
		for (Variable variable : variables) {
			if (filter.accept(variable)) {
				accepted.add(variable);
			}
		}
		return accepted;
	}

	@Override
	public UserInteraction getUserInteraction() {
		return this;
	}

	@Override
	public KeyboardInputFactory getKeyboardInputFactory() {
		return this;
	}

	@Override
	public InputValidationFactory getInputValidationFactory() {
		return this;
	}

	@Override
	public KeyboardTextInput createIPAddressKeyboardInput() {
		return new Keyboard.Text(Keyboard::ipAddress);
	}

	@Override
	public KeyboardTextInput createStringKeyboardInput() {
		return new Keyboard.Text(text -> text);
	}

	@Override
	public KeyboardNumberInput<Integer> createIntegerKeypadInput() {
		return new Keyboard<>(Integer::valueOf);
	}

	@Override
	public KeyboardNumberInput<Double> createDoubleKeypadInput() {
		return new Keyboard<>(Double::valueOf);
	}

	@Override
	public InputValidator<Integer> createIntegerRangeValidator(int min, int max) {
		return value -> min <= value && value <= max;
	}

	@Override
	public InputValidator<Double> createDoubleRangeValidator(double min, double max) {
		return value -> min <= value && value <= max;
	}
}
