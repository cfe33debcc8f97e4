/*
 * Exercises the drive-screw program node on an e-Series pendant at major version 5 with four host
 * variables. It covers the force check box and its keypad range, the three result-variable combo
 * boxes and the torque label's unit for each controller model. It also covers the script generated
 * with and without force and result variables. JUnit builds a new instance for each test, so each
 * test gets its own Plugin, Pendant and node, while the OSGi context stays shared.
 */
package com.taldalix.kducerCB.impl;

import static com.taldalix.kducerCB.impl.Plugin.find;
import static com.taldalix.kducerCB.impl.Plugin.items;
import static com.taldalix.kducerCB.impl.Plugin.press;
import static com.taldalix.kducerCB.impl.Plugin.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.robot.RobotModel.RobotSeries;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

import standin.HostVariable;
import standin.Keyboard;
import standin.Node;

public class DriveScrewNodeTest {
	private static final Variable RESULT = new HostVariable("result", Variable.Type.GLOBAL);
	private static final Variable TORQUE = new HostVariable("Torque", Variable.Type.VALUE_PERSISTED);
	private static final Variable ANGLE = new HostVariable("angle", Variable.Type.GLOBAL);
	/**
	 * Differs from ANGLE only in case, and the expected combo box list puts this one, Angle,
	 * before angle.
	 */
	private static final Variable ANGLE_UPPER = new HostVariable("Angle", Variable.Type.GLOBAL);

	/**
	 * The variables go in as result, Torque, angle, Angle, which is not the order the combo boxes
	 * are expected to show.
	 */
	private final Plugin plugin = new Plugin(RobotSeries.E_SERIES, 5, RESULT, TORQUE, ANGLE, ANGLE_UPPER);
	private final Node<kducerCBProgramNodeContribution> node = plugin.node("kducerCBSwingNode");
	private final kducerCBProgramNodeContribution drive = node.contribution;
	private final JPanel panel = node.panel;

	public DriveScrewNodeTest() throws Exception {
	}

	/**
	 * Indices follow Plugin.find's depth-first component order. As the assertions below pair them,
	 * 0, 1 and 2 are the OK/NOK, torque and angle result selectors.
	 */
	@SuppressWarnings("unchecked")
	private JComboBox<Object> comboBox(int index) {
		return find(panel, JComboBox.class, index);
	}

	@Test
	public void forceIsSwitchedAndSetWithinSeventyAndResultVariablesAreChosen() {
		JCheckBox force = find(panel, JCheckBox.class, 0);
		JTextField forceField = find(panel, JTextField.class, 0);
		// The box starts checked, so the first click turns force off and disables the field, and
		// the second click turns both back on.
		force.doClick();
		assertFalse(drive.getForceCheckBox());
		assertFalse(forceField.isEnabled());
		force.doClick();
		assertTrue(drive.getForceCheckBox());
		assertTrue(forceField.isEnabled());

		// enter reports whether the keypad accepted the value: 71 and -71 are refused, and -70,
		// the lower end of the range, is taken and stored as an int.
		Keyboard<?> keypad = press(forceField);
		assertFalse(keypad.enter("71"));
		assertFalse(keypad.enter("-71"));
		assertTrue(keypad.enter("-70"));
		assertEquals("-70", forceField.getText());
		assertEquals(-70, (int) drive.getForceValue());

		comboBox(0).setSelectedItem(RESULT);
		comboBox(1).setSelectedItem(TORQUE);
		comboBox(2).setSelectedItem(ANGLE);
		assertSame(RESULT, drive.getSelectedVariableOKNOK());
		assertSame(TORQUE, drive.getSelectedVariableTORQUE());
		assertSame(ANGLE, drive.getSelectedVariableANGLE());
	}

	@Test
	public void defaultForceIsFiveOnESeriesAndTwentyOnOtherRobotsUntilOneIsStored() throws Exception {
		// The e-Series default is 5. A CB3 pendant at version 3 shows 20, and once onOk stores 12,
		// getForceValue returns that stored value instead.
		assertEquals("5", find(panel, JTextField.class, 0).getText());
		Plugin cb3 = new Plugin(RobotSeries.CB3, 3);
		Node<kducerCBProgramNodeContribution> cb3Node = cb3.node("kducerCBSwingNode");
		assertEquals("20", find(cb3Node.panel, JTextField.class, 0).getText());
		cb3Node.contribution.getCallbackForForceValueField().onOk(12);
		assertEquals(12, (int) cb3Node.contribution.getForceValue());
	}

	@Test
	public void variablesAreGlobalOrPersistedSortedIgnoringCaseAndThePlaceholderClearsAChoice() {
		for (int i = 0; i < 3; i++) {
			JComboBox<Object> comboBox = comboBox(i);
			// Each box lists the placeholder first and then the four host variables. Choosing
			// TORQUE and then index 0 must clear the stored choice, which the three nulls below
			// confirm.
			assertEquals(Arrays.asList("<destination variable>", ANGLE_UPPER, ANGLE, RESULT, TORQUE), items(comboBox));
			comboBox.setSelectedItem(TORQUE);
			comboBox.setSelectedIndex(0);
		}
		assertNull(drive.getSelectedVariableOKNOK());
		assertNull(drive.getSelectedVariableTORQUE());
		assertNull(drive.getSelectedVariableANGLE());
	}

	@Test
	public void torqueLabelIsInCentinewtonMetresForKdu1aOnly() {
		// The torque label is the first JLabel inside the container that holds the second combo
		// box.
		JLabel torqueLabel = find(find(panel, JComboBox.class, 1).getParent(), JLabel.class, 0);
		// KDU-1A, the installation's default model, gives cNm.
		assertEquals("Save TORQUE result (cNm) to: ", torqueLabel.getText());
		plugin.installation.contribution.setKduModel("KDU-NT");
		// openView is called after the model changes so that the node re-reads the installation's
		// model and relabels in mNm.
		drive.openView();
		assertEquals("Save TORQUE result (mNm) to: ", torqueLabel.getText());
	}

	@Test
	public void scriptRunsTheCycleUnderForceAndCopiesTheChosenResults() {
		// The 30 stored here appears as the third entry of force_mode's wrench array. The check
		// box is still on from its default.
		drive.getCallbackForForceValueField().onOk(30);
		drive.setVariableOKNOK(RESULT);
		drive.setVariableTORQUE(TORQUE);
		drive.setVariableANGLE(ANGLE);
		// Order: setup, force mode and sync, run, end force mode and sync, stop, then one block
		// per chosen variable, each ending in sync(). For KDU-1A an OKNOK signal of 1 becomes the
		// string OK, and anything else becomes NOK.
		assertEquals(Arrays.asList("_kducerurcap_setup_signals( \"KDU-1A\" )", "# activate force mode",
				"force_mode( tool_pose(), [0, 0, 1, 0, 0, 0], [0.0, 0.0, 30, 0.0, 0.0, 0.0], 2, [0.01, 0.01, 0.03, 0.17, 0.17, 0.17])",
				"sync()", "_kducerurcap_run_screwdriver( \"KDU-1A\" )", "end_force_mode()", "sync()",
				"_kducerurcap_stop_screwdriver()",
				"if _kducerurcap_ur_mb_get_signal_workaround(\"KDU_RESULT_OKNOK\") == 1:", "  result = \"OK\"", "else:",
				"  result = \"NOK\"", "end", "sync()",
				"Torque = _kducerurcap_ur_mb_get_signal_workaround(\"KDU_RESULT_TORQUE\")", "sync()",
				"angle = _kducerurcap_ur_mb_get_signal_workaround(\"KDU_RESULT_ANGLE\")", "sync()"), script(drive));
	}

	@Test
	public void withoutForceOrVariablesTheScriptOnlyRunsAndStops() {
		// With force off and no variables chosen, just three lines remain: setup, run and stop.
		drive.setForceCheckBox(false);
		assertEquals(Arrays.asList("_kducerurcap_setup_signals( \"KDU-1A\" )", "_kducerurcap_run_screwdriver( \"KDU-1A\" )",
				"_kducerurcap_stop_screwdriver()"), script(drive));
	}

	@Test
	public void otherModelsCountResultFlagsUpToEightAsOk() {
		// For KDU-NT the OK test reads KDU_RESULT_FLAG with <= 8 instead of comparing
		// KDU_RESULT_OKNOK with 1. No openView on the node is needed before the script reflects
		// the new model.
		plugin.installation.contribution.setKduModel("KDU-NT");
		drive.setVariableOKNOK(RESULT);
		assertTrue(script(drive).contains("if _kducerurcap_ur_mb_get_signal_workaround(\"KDU_RESULT_FLAG\") <= 8:"));
	}
}
