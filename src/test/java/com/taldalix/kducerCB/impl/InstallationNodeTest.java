/*
 * Covers the installation node on an e-Series pendant at version 5. It checks the model radio
 * buttons and the kduModel key they store, the IP keyboard and its IpAddress key, and the
 * generated script of helper definitions and Modbus signals. The script tests read the emitted
 * lines back: they count definitions and signals and parse each model's register block with a
 * regular expression.
 */
package com.taldalix.kducerCB.impl;

import static com.taldalix.kducerCB.impl.Plugin.find;
import static com.taldalix.kducerCB.impl.Plugin.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.robot.RobotModel.RobotSeries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

import standin.Keyboard;
import standin.ScriptLines;

public class InstallationNodeTest {
	private final Plugin plugin = new Plugin(RobotSeries.E_SERIES, 5);
	private final kducerCBInstallationNodeContribution installation = plugin.installation.contribution;
	private final JPanel panel = plugin.installation.panel;
	/**
	 * The fourth JLabel in depth-first order is the one whose text names the chosen model in the
	 * IP prompt.
	 */
	private final JLabel ipLabel = find(panel, JLabel.class, 3);

	@Test
	public void modelChoiceIsStoredNamedByTheIpLabelAndShownOnReopening() {
		installation.openView();
		JRadioButton kdu1a = find(panel, JRadioButton.class, 0);
		JRadioButton kduNt = find(panel, JRadioButton.class, 1);
		// KDU-1A is selected when nothing has been stored yet.
		assertTrue(kdu1a.isSelected());

		kduNt.doClick();
		assertEquals("KDU-NT", plugin.installation.model.get("kduModel", ""));
		assertEquals("IP Address of KDU-NT: ", ipLabel.getText());

		// setSelected does not fire the button's action, so the stored model stays KDU-NT, and
		// openView must reselect the KDU-NT button from the DataModel.
		kdu1a.setSelected(true);
		installation.openView();
		assertTrue(kduNt.isSelected());
		kdu1a.doClick();
		assertEquals("KDU-1A", installation.getKduModel());
		assertEquals("IP Address of KDU-1A: ", ipLabel.getText());
	}

	@Test
	public void ipKeyboardRefusesNonAddressesAndStoresAndShowsTheAddress() {
		JTextField ipField = find(panel, JTextField.class, 0);
		Keyboard<?> keyboard = press(ipField);
		// Three octets are refused, and with no address stored the node stays undefined.
		assertFalse(keyboard.enter("192.168.1"));
		assertFalse(installation.isDefined());

		assertTrue(keyboard.enter("127.0.0.1"));
		assertEquals("127.0.0.1", plugin.installation.model.get("IpAddress", ""));
		assertEquals("127.0.0.1", ipField.getText());

		// The field is cleared by hand to show that openView refills it from the DataModel.
		ipField.setText("");
		installation.openView();
		assertEquals("127.0.0.1", ipField.getText());
	}

	@Test
	public void scriptDefinesTheHelpersWithTheStoredIpInEverySignal() {
		// setIpAddress goes through the same onOk callback that the IP keyboard uses.
		plugin.setIpAddress("127.0.0.9");
		ScriptLines script = new ScriptLines();
		installation.generateScript(script);

		List<String> definitions = new ArrayList<>();
		int signals = 0;
		for (String line : script.lines) {
			if (line.startsWith("def ")) {
				// Dropping the four characters "def " and cutting at the first parenthesis leaves
				// the helper name. For example, a line starting "def
				// _kducerurcap_stop_screwdriver(" gives _kducerurcap_stop_screwdriver.
				definitions.add(line.substring(4, line.indexOf('(')));
			}
			if (line.contains("modbus_add_signal(")) {
				signals++;
				assertTrue(line, line.contains("modbus_add_signal(\"127.0.0.9\", 255, "));
			}
		}
		assertEquals(Arrays.asList("_kducerurcap_ur_mb_get_signal_workaround", "_kducerurcap_delete_all_modbus_signals",
				"_kducerurcap_setup_signals", "_kducerurcap_set_program_number", "_kducerurcap_run_screwdriver",
				"_kducerurcap_reverse_screwdriver_w_time", "_kducerurcap_stop_screwdriver"), definitions);
		// 13 is the seven KDU-1A signals plus the six KDU-NT signals listed in
		// eachModelAddsItsOwnRegisterSet. So every modbus_add_signal line in both model branches
		// must carry the stored IP.
		assertEquals(13, signals);
	}

	@Test
	public void eachModelAddsItsOwnRegisterSet() {
		ScriptLines script = new ScriptLines();
		installation.generateScript(script);
		String text = script.toString();
		// The KDU-1A block runs from its if up to the elif.
		String kdu1a = text.substring(text.indexOf("if kdu_model == \"KDU-1A\":"), text.indexOf("elif kdu_model == \"KDU-NT\":"));
		// The KDU-NT block runs from the elif up to the first four-space-indented update-frequency
		// line for KDS_LEVER.
		String kduNt = text.substring(text.indexOf("elif kdu_model == \"KDU-NT\":"), text.indexOf("    modbus_set_signal_update_frequency(\"KDS_LEVER\""));

		assertEquals("[KDS_LEVER 32/1, KDS_REVERSE 33/1, KDU_RESULT_FLAG 294/2, KDU_PROGRAM_NR 7372/3, "
				+ "KDU_RESULT_TORQUE 318/2, KDU_RESULT_ANGLE 323/2, KDU_RESULT_OKNOK 303/2]", registers(kdu1a));
		// The KDU-NT list has no KDU_RESULT_OKNOK. In the KDU-1A block that signal's update
		// frequency is set to -1.
		assertTrue(kdu1a.contains("modbus_set_signal_update_frequency(\"KDU_RESULT_OKNOK\", -1)"));
		assertEquals("[KDS_LEVER 4/1, KDS_REVERSE 5/1, KDU_RESULT_FLAG 158/2, KDU_PROGRAM_NR 7244/3, "
				+ "KDU_RESULT_TORQUE 170/2, KDU_RESULT_ANGLE 171/2]", registers(kduNt));
	}

	private static String registers(String block) {
		List<String> registers = new ArrayList<>();
		Matcher signal = Pattern.compile("modbus_add_signal\\(\"0.0.0.0\", 255, (\\d+), (\\d), \"(\\w+)\", True\\)").matcher(block);
		while (signal.find()) {
			registers.add(signal.group(3) + " " + signal.group(1) + "/" + signal.group(2));
		}
		return registers.toString();
	}
}
