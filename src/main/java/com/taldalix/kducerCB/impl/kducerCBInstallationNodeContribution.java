/*
 * Stores the controller's IP address and model in the installation data model, shows them in the
 * installation view, and writes the URScript helper functions into the program's script. The
 * view's radio buttons and keyboard callback write into the model through this class, and openView
 * copies the stored values back into the view. generateScript inserts the IP address stored at
 * generation time into every modbus_add_signal line, so a changed address only takes effect in
 * newly generated script. The other script helpers read and write the signal names that
 * _kducerurcap_setup_signals adds, so setup has to run before them.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

public class kducerCBInstallationNodeContribution implements InstallationNodeContribution {

	private final kducerCBInstallationNodeView view;
	private final DataModel model;
	private final KeyboardInputFactory keyboardInputFactory;
	/**
	 * Kept as a public field; the constructor uses it only to reach the keyboard factory.
	 */
	public final InstallationAPIProvider apiProvider;
	private static final String IP_ADDRESS = "IpAddress";
	private static final String IP_ADDRESS_DEFAULT = "0.0.0.0";
	/**
	 * Data-model key for the model name; getKduModel falls back to KDU_1A when nothing is stored.
	 */
	private static final String KDU_MODEL = "kduModel";
	private static final String KDU_1A = "KDU-1A";
	private static final String KDU_NT = "KDU-NT";

	public kducerCBInstallationNodeContribution(InstallationAPIProvider apiProvider,
			kducerCBInstallationNodeView view, DataModel model) {
		this.view = view;
		this.model = model;
		this.apiProvider = apiProvider;
		// The keyboard factory is fetched once here and reused every time an IP keyboard is built.
		this.keyboardInputFactory = apiProvider.getUserInterfaceAPI().getUserInteraction().getKeyboardInputFactory();
	}

	@Override
	public void openView() {
		// Copies the stored values into the widgets each time the node is shown, so the view
		// matches the data model.
		view.setIpAddress(getIpAddress());
		view.setKduModel(getKduModel());
	}

	@Override
	public void closeView() {

	}

	@Override
	public void generateScript(ScriptWriter scriptWriter) {
		// Reads the signal five times, 0.02 s apart (about 0.1 s in all), and returns only the
		// last value read.
		scriptWriter.appendLine("def _kducerurcap_ur_mb_get_signal_workaround(signal):");
		scriptWriter.appendLine("  local _kducerurcap_ur_mb_workaround_cnt = 0");
		scriptWriter.appendLine("  local _kducerurcap_ur_mb_workaround_res = 0");
		scriptWriter.appendLine("  while _kducerurcap_ur_mb_workaround_cnt < 5:");
		scriptWriter.appendLine("    _kducerurcap_ur_mb_workaround_res = modbus_get_signal_status(signal, False)");
		scriptWriter.appendLine("    _kducerurcap_ur_mb_workaround_cnt = _kducerurcap_ur_mb_workaround_cnt + 1");
		scriptWriter.appendLine("    sleep(0.02)");
		scriptWriter.appendLine("  end");
		scriptWriter.appendLine("  sync()");
		scriptWriter.appendLine("  return _kducerurcap_ur_mb_workaround_res");
		scriptWriter.appendLine("end");
		// Global flag that lets signal setup run only once; only
		// _kducerurcap_delete_all_modbus_signals clears it.
		scriptWriter.appendLine("global _kducerurcap_signals_ready = False");
		// Deletes every signal name that setup can add and clears the ready flag, so the next
		// setup call rebuilds all of them.
		scriptWriter.appendLine("def _kducerurcap_delete_all_modbus_signals():");
		scriptWriter.appendLine("  modbus_delete_signal(\"KDS_LEVER\")");
		scriptWriter.appendLine("  modbus_delete_signal(\"KDS_REVERSE\")");
		scriptWriter.appendLine("  modbus_delete_signal(\"KDU_RESULT_FLAG\")");
		scriptWriter.appendLine("  modbus_delete_signal(\"KDU_RESULT_TORQUE\")");
		scriptWriter.appendLine("  modbus_delete_signal(\"KDU_RESULT_ANGLE\")");
		scriptWriter.appendLine("  modbus_delete_signal(\"KDU_PROGRAM_NR\")");
		scriptWriter.appendLine("  modbus_delete_signal(\"KDU_RESULT_OKNOK\")");
		scriptWriter.appendLine("  sync()");
		scriptWriter.appendLine("  global _kducerurcap_signals_ready = False");
		scriptWriter.appendLine("end");
		// Runs only while the ready flag is False. It first deletes the existing signals so the
		// names can be added again, then adds the set for the given model. Both models use the
		// same signal names at different addresses, and only KDU-1A adds KDU_RESULT_OKNOK. A model
		// string that matches neither branch adds no signals but still sets the ready flag to
		// True.
		scriptWriter.appendLine("def _kducerurcap_setup_signals(kdu_model):");
		scriptWriter.appendLine("  if _kducerurcap_signals_ready == False:");
		scriptWriter.appendLine("    _kducerurcap_delete_all_modbus_signals()");
		scriptWriter.appendLine("    if kdu_model == \"KDU-1A\":");
		// getIpAddress is read again for each line at generation time, and its result is placed
		// between the quotes of the script string.
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 32, 1, \"KDS_LEVER\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 33, 1, \"KDS_REVERSE\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 294, 2, \"KDU_RESULT_FLAG\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 7372, 3, \"KDU_PROGRAM_NR\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 318, 2, \"KDU_RESULT_TORQUE\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 323, 2, \"KDU_RESULT_ANGLE\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 303, 2, \"KDU_RESULT_OKNOK\", True)");
		// This update-frequency call sits inside the KDU-1A branch because only that branch adds
		// KDU_RESULT_OKNOK.
		scriptWriter.appendLine("      modbus_set_signal_update_frequency(\"KDU_RESULT_OKNOK\", -1)");
		scriptWriter.appendLine("    elif kdu_model == \"KDU-NT\":");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 4, 1, \"KDS_LEVER\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 5, 1, \"KDS_REVERSE\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 158, 2, \"KDU_RESULT_FLAG\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 7244, 3, \"KDU_PROGRAM_NR\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 170, 2, \"KDU_RESULT_TORQUE\", True)");
		scriptWriter.appendLine("      modbus_add_signal(\"" + getIpAddress()
				+ "\", 255, 171, 2, \"KDU_RESULT_ANGLE\", True)");
		scriptWriter.appendLine("    end");
		// These calls run after the branch for both models, so every signal they name must have
		// been added above.
		scriptWriter.appendLine("    modbus_set_signal_update_frequency(\"KDS_LEVER\", -1)");
		scriptWriter.appendLine("    modbus_set_signal_update_frequency(\"KDS_REVERSE\", -1)");
		scriptWriter.appendLine("    modbus_set_signal_update_frequency(\"KDU_RESULT_FLAG\", -1)");
		scriptWriter.appendLine("    modbus_set_signal_update_frequency(\"KDU_PROGRAM_NR\", -1)");
		scriptWriter.appendLine("    modbus_set_signal_update_frequency(\"KDU_RESULT_TORQUE\", -1)");
		scriptWriter.appendLine("    modbus_set_signal_update_frequency(\"KDU_RESULT_ANGLE\", -1)");
		scriptWriter.appendLine("    sync()");
		// The flag is set only after the sync. Later calls skip setup until the signals are
		// deleted again.
		scriptWriter.appendLine("    global _kducerurcap_signals_ready = True");
		scriptWriter.appendLine("  end");
		scriptWriter.appendLine("  sync()");
		scriptWriter.appendLine("end");
		// Makes up to five attempts. Each attempt reads KDU_PROGRAM_NR and, if it differs from
		// n_prog, writes n_prog between pauses of 0.25 s and 0.45 s. A matching read returns True
		// at once, even on the first pass when nothing has been written. After five mismatches,
		// about 3.5 s, it shows a blocking popup and returns False.
		scriptWriter.appendLine("def _kducerurcap_set_program_number(kdu_model,n_prog):");
		scriptWriter.appendLine("  local _kducerurcap_prcheck_cnt = 0");
		scriptWriter.appendLine("  while _kducerurcap_prcheck_cnt < 5:");
		scriptWriter.appendLine("    sync()");
		scriptWriter.appendLine("    if modbus_get_signal_status(\"KDU_PROGRAM_NR\", False) != n_prog:");
		scriptWriter.appendLine("      sleep(0.25)");
		scriptWriter.appendLine("      modbus_set_output_register(\"KDU_PROGRAM_NR\", n_prog, False)");
		scriptWriter.appendLine("      sleep(0.45)");
		scriptWriter.appendLine("      _kducerurcap_prcheck_cnt = _kducerurcap_prcheck_cnt + 1");
		scriptWriter.appendLine("    else:");
		scriptWriter.appendLine("      return True");
		scriptWriter.appendLine("    end");
		scriptWriter.appendLine("  end");
		scriptWriter.appendLine("  sync()");
		scriptWriter.appendLine(
				"  popup(\"Error selecting KDU program. Is the KDU ready and in the main operating screen?\",\"Error setting KDU program\",False,False,True)");
		scriptWriter.appendLine("  return False");
		scriptWriter.appendLine("end");
		// Keeps writing the lever signal instead of setting it once, and blocks until the
		// model-specific result condition is met.
		scriptWriter.appendLine("def _kducerurcap_run_screwdriver(kdu_model):");
		scriptWriter.appendLine("  sync()");
		scriptWriter.appendLine("  if kdu_model == \"KDU-1A\":");
		// Hold the lever until the KDU reports result flag 1.
		scriptWriter.appendLine("    while True:");
		scriptWriter.appendLine("      modbus_set_output_signal(\"KDS_LEVER\",   True  , False)");
		scriptWriter.appendLine("      sync()");
		scriptWriter.appendLine(
				"      local _kducerurcap_flag = modbus_get_signal_status(\"KDU_RESULT_FLAG\", False)");
		// Each pass writes the lever, reads the flag and waits 0.05 s. The loop has no time limit
		// and ends on the first pass that reads flag 1.
		scriptWriter.appendLine("      sleep(0.05)");
		scriptWriter.appendLine("      if _kducerurcap_flag == 1:");
		scriptWriter.appendLine("        break");
		scriptWriter.appendLine("      end");
		scriptWriter.appendLine("    end");
		scriptWriter.appendLine("  elif kdu_model == \"KDU-NT\":");
		// Interleave flag reads and lever writes with short pauses, then keep the lever
		// pressed until the result flag is no longer 2.
		scriptWriter.appendLine("    local _kducerurcap_ur_mb_workaround_loop = True");
		scriptWriter.appendLine("    while _kducerurcap_ur_mb_workaround_loop == True:");
		scriptWriter.appendLine("      local _kducerurcap_ur_mb_workaround_cnt = 0");
		// 30 passes of 0.008 s plus 0.008 s take about 0.48 s before any flag value is checked;
		// the values read here are discarded.
		scriptWriter.appendLine("      while _kducerurcap_ur_mb_workaround_cnt < 30:");
		scriptWriter.appendLine("        modbus_get_signal_status(\"KDU_RESULT_FLAG\", False)");
		scriptWriter.appendLine("        sleep(0.008)");
		scriptWriter.appendLine("        modbus_set_output_signal(\"KDS_LEVER\",   True  , False)");
		scriptWriter.appendLine("        _kducerurcap_ur_mb_workaround_cnt = _kducerurcap_ur_mb_workaround_cnt + 1");
		scriptWriter.appendLine("        sleep(0.008)");
		scriptWriter.appendLine("      end");
		scriptWriter.appendLine("      while True:");
		scriptWriter.appendLine("        modbus_set_output_signal(\"KDS_LEVER\",   True  , False)");
		scriptWriter.appendLine("        sleep(0.008)");
		// Returns True on the first read other than 2, such as 0 or 1. This return is the only way
		// out of the outer loop.
		scriptWriter.appendLine("        if modbus_get_signal_status(\"KDU_RESULT_FLAG\", False) != 2:");
		scriptWriter.appendLine("          sync()");
		scriptWriter.appendLine("          return True");
		scriptWriter.appendLine("        else:");
		scriptWriter.appendLine("          sleep(0.008)");
		scriptWriter.appendLine("        end");
		scriptWriter.appendLine("      end");
		scriptWriter.appendLine("    end");
		scriptWriter.appendLine("  end");
		scriptWriter.appendLine("  sync()");
		scriptWriter.appendLine("end");
		// time counts 0.02 s passes, not seconds. For example, time = 50 keeps reverse on for
		// about 1 s and then releases it; a time of 0 or less only releases it.
		scriptWriter.appendLine("def _kducerurcap_reverse_screwdriver_w_time(time):");
		scriptWriter.appendLine("  local _kducerurcap_cnt = 0");
		scriptWriter.appendLine("  while _kducerurcap_cnt < time:");
		scriptWriter.appendLine("    modbus_set_output_signal(\"KDS_REVERSE\",   True  , False)");
		scriptWriter.appendLine("    _kducerurcap_cnt = _kducerurcap_cnt + 1");
		scriptWriter.appendLine("    sleep(0.02)");
		scriptWriter.appendLine("  end");
		scriptWriter.appendLine("  modbus_set_output_signal(\"KDS_REVERSE\",   False  , False)");
		scriptWriter.appendLine("  sync()");
		scriptWriter.appendLine("end");
		// Releases the lever (or reverse) signal five times in a row.
		scriptWriter.appendLine("def _kducerurcap_stop_screwdriver(direction=\"fwd\"):");
		scriptWriter.appendLine("  local _kducerurcap_cnt = 0");
		scriptWriter.appendLine("  while _kducerurcap_cnt < 5:");
		// Any direction other than "fwd" releases the reverse signal instead of the lever. The
		// five writes 0.02 s apart take about 0.1 s.
		scriptWriter.appendLine("    if direction == \"fwd\":");
		scriptWriter.appendLine("      modbus_set_output_signal(\"KDS_LEVER\",   False  , False)");
		scriptWriter.appendLine("    else:");
		scriptWriter.appendLine("      modbus_set_output_signal(\"KDS_REVERSE\",   False  , False)");
		scriptWriter.appendLine("    end");
		scriptWriter.appendLine("    sleep(0.02)");
		scriptWriter.appendLine("    _kducerurcap_cnt = _kducerurcap_cnt + 1");
		scriptWriter.appendLine("  end");
		scriptWriter.appendLine("  sync()");
		scriptWriter.appendLine("end");
	}

	public KeyboardTextInput getKeyboardForIpAddress() {
		KeyboardTextInput keyboard = keyboardInputFactory.createIPAddressKeyboardInput();
		keyboard.setInitialValue(model.get(IP_ADDRESS, ""));
		return keyboard;
	}

	/**
	 * Only the OK path is handled: it stores the value and echoes it to the text field, so the
	 * model and the view stay in step.
	 */
	public KeyboardInputCallback<String> getCallbackForIpAddress() {
		return new KeyboardInputCallback<String>() {
			@Override
			public void onOk(String value) {
				model.set(IP_ADDRESS, value);
				view.setIpAddress(value);
			}
		};
	}
	public String getIpAddress() {
		return model.get(IP_ADDRESS, IP_ADDRESS_DEFAULT);
	}

	/**
	 * Called by the view's radio buttons. The value is stored as given, without being checked
	 * against the two model names.
	 */
	public void setKduModel(String value) {
		model.set(KDU_MODEL, value);
	}
	public String getKduModel() {
		return model.get(KDU_MODEL, KDU_1A);
	}

	public boolean isDefined() {
		return !getIpAddress().contentEquals(IP_ADDRESS_DEFAULT);
	}
}
