/*
 * Stand-in host: one node of the plug-in, joined as the pendant joins it: the service makes the
 * view, then the contribution with the node's own DataModel, and the view builds its panel.
 */
package standin;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.data.DataModel;

import javax.swing.JPanel;

public class Node<C> {
	public final JPanel panel = new JPanel();
	/**
	 * Each node starts from an empty model, so every contribution is created as a new node and
	 * never from a loaded program or installation.
	 */
	public final DataModel model = new MemoryDataModel();
	public C contribution;

	public static <C extends InstallationNodeContribution, V extends SwingInstallationNodeView<C>> Node<C> installation(
			SwingInstallationNodeService<C, V> service, Pendant pendant) {
		Node<C> node = new Node<>();
		V view = service.createView(pendant);
		node.contribution = service.createInstallationNode(pendant, view, node.model, new CreationContext() { });
		pendant.installation = node.contribution;
		view.buildUI(node.panel, node.contribution);
		return node;
	}

	public static <C extends ProgramNodeContribution, V extends SwingProgramNodeView<C>> Node<C> program(
			SwingProgramNodeService<C, V> service, Pendant pendant) {
		Node<C> node = new Node<>();
		service.configureContribution(new ContributionConfiguration() { });
		V view = service.createView(pendant);
		node.contribution = service.createNode(pendant, view, node.model, new CreationContext() { });
		view.buildUI(node.panel, () -> node.contribution);
		return node;
	}
}
