/*
 * Test helper that starts a Felix OSGi framework once, runs Activator against it, and builds nodes
 * from the registered services for a Pendant of a given series, major version and variable list.
 * CONTEXT is static, so all test classes share one framework and one set of services, while each
 * Plugin has its own Pendant and installation node. The static helpers find components
 * depth-first, press fields to obtain their keyboard, list combo box items and capture a
 * contribution's script as lines.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.robot.RobotModel.RobotSeries;
import com.ur.urcap.api.domain.variable.Variable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import standin.Keyboard;
import standin.Node;
import standin.Pendant;
import standin.ScriptLines;

/** The plug-in joined as the stand-in pendant joins it: services from the Activator, nodes from them. */
class Plugin {
	/**
	 * Set when the class is first initialised. A failed start is rethrown as
	 * IllegalStateException, which then fails that initialisation.
	 */
	static final BundleContext CONTEXT = start();

	final Pendant pendant;
	final Node<kducerCBInstallationNodeContribution> installation;

	@SuppressWarnings("unchecked")
	Plugin(RobotSeries series, int majorVersion, Variable... variables) {
		// The installation node is built right away from the single registered installation
		// service, against this Plugin's Pendant.
		pendant = new Pendant(series, majorVersion, Arrays.asList(variables));
		installation = (Node<kducerCBInstallationNodeContribution>) Node.installation(
				CONTEXT.getService(CONTEXT.getServiceReference(SwingInstallationNodeService.class)), pendant);
	}

	private static BundleContext start() {
		Map<String, String> config = new HashMap<>();
		// The cache lives under target and is wiped on the framework's first init.
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-test-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		try {
			Framework framework = new FrameworkFactory().newFramework(config);
			framework.start();
			// Activator is started directly against the system bundle's context, so its services
			// register there, and that same context becomes CONTEXT.
			new Activator().start(framework.getBundleContext());
			return framework.getBundleContext();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static List<SwingProgramNodeService<?, ?>> programServices() throws Exception {
		List<SwingProgramNodeService<?, ?>> services = new ArrayList<>();
		// A null filter returns every registered program node service.
		for (ServiceReference<SwingProgramNodeService> reference : CONTEXT.getServiceReferences(SwingProgramNodeService.class, null)) {
			services.add(CONTEXT.getService(reference));
		}
		return services;
	}

	@SuppressWarnings("unchecked")
	<C> Node<C> node(String id) throws Exception {
		for (SwingProgramNodeService<?, ?> service : programServices()) {
			if (service.getId().equals(id)) {
				Node<C> node = (Node<C>) Node.program(service, pendant);
				((ProgramNodeContribution) node.contribution).openView();
				return node;
			}
		}
		throw new AssertionError(id);
	}

	void setIpAddress(String ip) {
		// Uses the IP keyboard's onOk callback, so the address is stored just as if it had been
		// typed.
		installation.contribution.getCallbackForIpAddress().onOk(ip);
	}

	/**
	 * Walks depth-first in each container's component order, with a parent counted before its
	 * children. This order fixes the indices the tests pass to find. A component that matches is
	 * still searched if it is itself a container.
	 */
	static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	static <T extends Component> T find(Container container, Class<T> type, int index) {
		// get throws IndexOutOfBoundsException when there are fewer than index + 1 matches.
		return all(container, type).get(index);
	}

	/** Presses the field as a user does and returns the keyboard that the press showed. */
	static Keyboard<?> press(JComponent field) {
		// Cleared first so that a press which opens no keyboard returns null, as happens with
		// SelectProgramNodeTest's disabled number field.
		Keyboard.lastShown = null;
		// Arguments: MOUSE_PRESSED, time 0, no modifiers, point (1, 1), one click, not a popup
		// trigger.
		field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		return Keyboard.lastShown;
	}

	static List<Object> items(JComboBox<?> comboBox) {
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			items.add(comboBox.getItemAt(i));
		}
		return items;
	}

	static List<String> script(ProgramNodeContribution contribution) {
		// A new ScriptLines for each call, so lines from earlier calls never pile up.
		ScriptLines writer = new ScriptLines();
		contribution.generateScript(writer);
		return writer.lines;
	}
}
