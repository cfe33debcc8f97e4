/*
 * Tests the select-program node on an e-Series pendant at version 5 with one global variable,
 * prog. Mode 1 takes a fixed program number from a keypad, and mode 2 takes the variable chosen in
 * a combo box. The tests check which input each mode enables, the 1 to 200 number range, and the
 * set_program_number line each mode writes. They also check that mode 2 without a variable is
 * undefined and writes no script.
 */
package com.taldalix.kducerCB.impl;

import static com.taldalix.kducerCB.impl.Plugin.find;
import static com.taldalix.kducerCB.impl.Plugin.press;
import static com.taldalix.kducerCB.impl.Plugin.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.robot.RobotModel.RobotSeries;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

import standin.HostVariable;
import standin.Keyboard;
import standin.Node;

public class SelectProgramNodeTest {
	private static final Variable PROG = new HostVariable("prog", Variable.Type.GLOBAL);

	private final Plugin plugin = new Plugin(RobotSeries.E_SERIES, 5, PROG);
	private final Node<kducerCBSelectProgramNodeContribution> node = plugin.node("kducerCBSelectSwingNode");
	private final kducerCBSelectProgramNodeContribution select = node.contribution;
	private final JTextField number = find(node.panel, JTextField.class, 0);
	private final JComboBox<?> variables = find(node.panel, JComboBox.class, 0);

	public SelectProgramNodeTest() throws Exception {
	}

	@Test
	public void eachModeEnablesItsOwnInputAndTheNumberIsSetWithinOneToTwoHundred() {
		// Mode 1 is the default: the number field is on and the combo box is off.
		assertTrue(find(node.panel, JRadioButton.class, 0).isSelected());
		assertTrue(number.isEnabled());
		assertFalse(variables.isEnabled());

		find(node.panel, JRadioButton.class, 1).doClick();
		assertEquals(2, select.getProgSelectionMode());
		assertFalse(number.isEnabled());
		assertTrue(variables.isEnabled());
		// With the number field disabled, pressing it shows no keyboard, so press returns null.
		assertNull(press(number));

		find(node.panel, JRadioButton.class, 0).doClick();
		assertEquals(1, select.getProgSelectionMode());
		assertTrue(number.isEnabled());
		assertFalse(variables.isEnabled());
		Keyboard<?> keypad = press(number);
		// 0 and 201 are refused, and 200, the upper end, is accepted.
		assertFalse(keypad.enter("0"));
		assertFalse(keypad.enter("201"));
		assertTrue(keypad.enter("200"));
		assertEquals("200", number.getText());
		assertEquals(200, (int) select.getPrNumber());
	}

	@Test
	public void scriptSelectsTheStoredNumberOrTheChosenVariable() {
		plugin.installation.contribution.setKduModel("KDU-NT");
		select.getCallbackForProgramNumberField().onOk(7);
		// The script sets up the signals first, then passes the number 7 as a literal. In mode 2
		// the variable's name, prog, takes its place.
		assertEquals(Arrays.asList("_kducerurcap_setup_signals( \"KDU-NT\" )",
				"_kducerurcap_set_program_number( \"KDU-NT\" , 7 )"), script(select));

		find(node.panel, JRadioButton.class, 1).doClick();
		variables.setSelectedItem(PROG);
		assertEquals(Arrays.asList("_kducerurcap_setup_signals( \"KDU-NT\" )",
				"_kducerurcap_set_program_number( \"KDU-NT\" , prog )"), script(select));
	}

	@Test
	public void variableModeWithoutAVariableWritesNothingAndIsUndefined() {
		// With the IP set, only the missing variable can leave the node undefined.
		plugin.setIpAddress("127.0.0.1");
		find(node.panel, JRadioButton.class, 1).doClick();
		assertFalse(select.isDefined());
		variables.setSelectedItem(PROG);
		assertTrue(select.isDefined());
		// Index 0, the placeholder, clears the choice again, and the node then writes no lines at
		// all, not even setup_signals.
		variables.setSelectedIndex(0);
		assertFalse(select.isDefined());
		assertEquals(Collections.emptyList(), script(select));
	}
}
