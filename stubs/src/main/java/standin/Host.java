/*
 * Stand-in host for the robot's teach pendant software. It starts an OSGi framework (Apache
 * Felix) that exports the stand-in URCap API, installs and starts the plug-in's bundle so that its
 * Activator registers the services, and shows them in a window: the installation screen, a button
 * that adds a program node of each kind, and "Generate script", which shows and prints the whole
 * program's script. Settings, as system properties: series (E_SERIES or CB3), version (the
 * software's major version) and variables (comma-separated names of global variables).
 */
package standin;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.robot.RobotModel.RobotSeries;
import com.ur.urcap.api.domain.variable.Variable;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

public class Host {
	static final String[] API_PACKAGES = { "contribution", "contribution.installation",
			"contribution.installation.swing", "contribution.program", "contribution.program.swing", "domain",
			"domain.data", "domain.robot", "domain.script", "domain.undoredo", "domain.userinteraction",
			"domain.userinteraction.inputvalidation", "domain.userinteraction.keyboard", "domain.util",
			"domain.variable" };

	private final Pendant pendant;
	private final JTabbedPane tabs = new JTabbedPane();
	private final JTextArea script = new JTextArea(12, 80);
	/**
	 * Program nodes form one flat list in the order they were added, and tab i+1 shows
	 * nodes.get(i); the pendant's program tree, with nesting, moving and deleting, has no
	 * counterpart here.
	 */
	private final List<Node<? extends ProgramNodeContribution>> nodes = new ArrayList<>();
	private Node<? extends InstallationNodeContribution> installation;
	private int shown = -1;

	Host(Pendant pendant) {
		this.pendant = pendant;
	}

	public static void main(String[] args) throws Exception {
		File jar = new File(args.length > 0 ? args[0] : "target/kducerCB-1.0.0.jar");
		StringBuilder exports = new StringBuilder();
		for (String name : API_PACKAGES) {
			exports.append(exports.length() > 0 ? "," : "").append("com.ur.urcap.api.").append(name)
					.append(";version=1.0.0");
		}
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, exports.toString());
		config.put(Constants.FRAMEWORK_STORAGE, new File("target/felix-cache").getAbsolutePath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = new FrameworkFactory().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		context.installBundle(jar.toURI().toString()).start();

		SwingInstallationNodeService<?, ?> installationService = context.getService(
				context.getServiceReference(SwingInstallationNodeService.class));
		List<ServiceReference<SwingProgramNodeService>> references = new ArrayList<>(
				context.getServiceReferences(SwingProgramNodeService.class, null));
		// In the order the Activator registered them.
		references.sort((a, b) -> Long.compare((Long) a.getProperty(Constants.SERVICE_ID),
				(Long) b.getProperty(Constants.SERVICE_ID)));
		List<SwingProgramNodeService<?, ?>> programServices = new ArrayList<>();
		for (ServiceReference<SwingProgramNodeService> reference : references) {
			programServices.add(context.getService(reference));
		}

		List<Variable> variables = new ArrayList<>();
		for (String name : System.getProperty("variables", "").split(",")) {
			if (!name.trim().isEmpty()) {
				variables.add(new HostVariable(name.trim(), Variable.Type.GLOBAL));
			}
		}
		Pendant pendant = new Pendant(RobotSeries.valueOf(System.getProperty("series", "E_SERIES")),
				Integer.getInteger("version", 5), variables);
		SwingUtilities.invokeLater(() -> new Host(pendant).open(installationService, programServices));
	}

	void open(SwingInstallationNodeService<?, ?> installationService, List<SwingProgramNodeService<?, ?>> programServices) {
		installation = Node.installation(installationService, pendant);
		tabs.addTab(installationService.getTitle(Locale.getDefault()), installation.panel);
		JPanel buttons = new JPanel();
		for (SwingProgramNodeService<?, ?> service : programServices) {
			JButton add = new JButton(service.getTitle(Locale.getDefault()));
			add.addActionListener(e -> addNode(service));
			buttons.add(add);
		}
		JButton generate = new JButton("Generate script");
		generate.addActionListener(e -> generateScript());
		buttons.add(generate);
		pendant.afterChanges = this::refreshTitles;
		tabs.addChangeListener(e -> tabChanged());

		script.setEditable(false);
		JFrame frame = new JFrame("Stand-in pendant");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(buttons, BorderLayout.NORTH);
		frame.add(tabs, BorderLayout.CENTER);
		frame.add(new JScrollPane(script), BorderLayout.SOUTH);
		frame.setSize(1100, 950);
		frame.setVisible(true);
		tabChanged();
	}

	private void addNode(SwingProgramNodeService<?, ?> service) {
		Node<? extends ProgramNodeContribution> node = Node.program(service, pendant);
		nodes.add(node);
		tabs.addTab("", node.panel);
		tabs.setSelectedComponent(node.panel);
	}

	private void tabChanged() {
		if (shown == 0) {
			installation.contribution.closeView();
		} else if (shown > 0) {
			nodes.get(shown - 1).contribution.closeView();
		}
		shown = tabs.getSelectedIndex();
		if (shown == 0) {
			installation.contribution.openView();
		} else {
			nodes.get(shown - 1).contribution.openView();
		}
		refreshTitles();
	}

	private void refreshTitles() {
		for (int i = 0; i < nodes.size(); i++) {
			ProgramNodeContribution contribution = nodes.get(i).contribution;
			tabs.setTitleAt(i + 1, contribution.getTitle() + (contribution.isDefined() ? "" : " (undefined)"));
		}
	}

	/**
	 * Writes the installation's script and then each node's, in list order, as one flat listing,
	 * unlike the pendant, which places them inside the program it runs.
	 */
	private void generateScript() {
		ScriptLines writer = new ScriptLines();
		installation.contribution.generateScript(writer);
		for (Node<? extends ProgramNodeContribution> node : nodes) {
			node.contribution.generateScript(writer);
		}
		script.setText(writer.toString());
		System.out.print(writer);
	}
}
