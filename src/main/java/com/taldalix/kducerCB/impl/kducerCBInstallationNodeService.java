/*
 * Registers the installation node that holds the screwdriver controller's model and IP address.
 * createView chooses a style from the software's major version, and createInstallationNode wires
 * that view and the installation's DataModel into a new contribution.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class kducerCBInstallationNodeService implements SwingInstallationNodeService<kducerCBInstallationNodeContribution, kducerCBInstallationNodeView> {

	@Override
	public String getTitle(Locale locale) {
		return "K-DUCER";
	}

	@Override
	public kducerCBInstallationNodeView createView(ViewAPIProvider apiProvider) {
		// Major version 5 or higher gets V5Style and anything lower gets V3Style.
		Style style = apiProvider.getSystemAPI().getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();
		return new kducerCBInstallationNodeView(style);
	}

	@Override
	public kducerCBInstallationNodeContribution createInstallationNode(InstallationAPIProvider apiProvider, kducerCBInstallationNodeView view, DataModel model, CreationContext context) {
		return new kducerCBInstallationNodeContribution(apiProvider, view, model);
	}
}
