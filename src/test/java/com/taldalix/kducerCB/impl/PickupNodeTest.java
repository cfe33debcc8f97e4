/*
 * Tests the pick-up node on a CB3 pendant at software version 5. It covers the duration keypad and
 * the title it feeds, the force check box and field, and the script with and without force. It
 * also covers the decimal point under a German default locale and isDefined at zero duration. The
 * reverse call's argument is the duration in seconds divided by 0.02.
 */
package com.taldalix.kducerCB.impl;

import static com.taldalix.kducerCB.impl.Plugin.find;
import static com.taldalix.kducerCB.impl.Plugin.press;
import static com.taldalix.kducerCB.impl.Plugin.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.robot.RobotModel.RobotSeries;

import java.util.Arrays;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

import standin.Keyboard;
import standin.Node;

public class PickupNodeTest {
	private final Plugin plugin = new Plugin(RobotSeries.CB3, 5);
	private final Node<kducerCBReverseProgramNodeContribution> node = plugin.node("kducerCBReverseSwingNode");
	private final kducerCBReverseProgramNodeContribution pickup = node.contribution;

	public PickupNodeTest() throws Exception {
	}

	@Test
	public void durationIsSetWithinTenSecondsAndNamesTheNodeAndForceIsSwitchedAndSet() {
		JTextField durationField = find(node.panel, JTextField.class, 0);
		JTextField forceField = find(node.panel, JTextField.class, 1);
		// The title carries the stored duration, 0.5 by default.
		assertEquals("KDU PICK SCREW 0.5s", pickup.getTitle());
		Keyboard<?> keypad = press(durationField);
		// 10.1 and -0.5 are refused, while 0 is accepted, as
		// nodeIsUndefinedAtZeroDurationEvenWithTheIpSet relies on.
		assertFalse(keypad.enter("10.1"));
		assertFalse(keypad.enter("-0.5"));
		assertTrue(keypad.enter("2.4"));
		assertEquals("2.4", durationField.getText());
		assertEquals("KDU PICK SCREW 2.4s", pickup.getTitle());

		find(node.panel, JCheckBox.class, 0).doClick();
		assertFalse(pickup.getForceCheckBox());
		assertFalse(forceField.isEnabled());
		// On CB3 the force default is 20, and unchecking the box leaves that text in the disabled
		// field.
		assertEquals("20", forceField.getText());
		keypad = press(forceField);
		assertFalse(keypad.enter("71"));
		assertTrue(keypad.enter("70"));
		assertEquals(70, (int) pickup.getForceValue());
	}

	@Test
	public void scriptReversesForTheDurationInTwentyMillisecondStepsUnderForce() {
		// 2.4 seconds becomes 120.0, which is 2.4 / 0.02. Force is still on at its default of 20.
		pickup.getCallbackForDoubleField().onOk(2.4);
		assertEquals(Arrays.asList("_kducerurcap_setup_signals( \"KDU-1A\" )", "# activate force mode",
				"force_mode( tool_pose(), [0, 0, 1, 0, 0, 0], [0.0, 0.0, 20, 0.0, 0.0, 0.0], 2, [0.01, 0.01, 0.03, 0.17, 0.17, 0.17])",
				"sync()", "_kducerurcap_reverse_screwdriver_w_time(120.0)", "end_force_mode()", "sync()",
				"_kducerurcap_stop_screwdriver(\"rev\")"), script(pickup));

		pickup.setForceCheckBox(false);
		assertEquals(Arrays.asList("_kducerurcap_setup_signals( \"KDU-1A\" )", "_kducerurcap_reverse_screwdriver_w_time(120.0)",
				"_kducerurcap_stop_screwdriver(\"rev\")"), script(pickup));
	}

	@Test
	public void scriptKeepsTheDecimalPointUnderADecimalCommaLocale() {
		Locale locale = Locale.getDefault();
		// Under GERMANY a default-locale number format would print 25,0. Expecting 25.0, which is
		// 0.5 / 0.02, shows the script keeps a point. The finally block restores the locale so
		// later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			pickup.getCallbackForDoubleField().onOk(0.5);
			assertTrue(script(pickup).contains("_kducerurcap_reverse_screwdriver_w_time(25.0)"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void nodeIsUndefinedAtZeroDurationEvenWithTheIpSet() {
		plugin.setIpAddress("127.0.0.1");
		assertTrue(pickup.isDefined());
		// Zero is stored, and that alone makes the node undefined again, even though the IP is
		// still set.
		press(find(node.panel, JTextField.class, 0)).enter("0");
		assertFalse(pickup.isDefined());
	}
}
