/*
 * Registers the reverse screwdriver program node with PolyScope, giving it an id, a menu title, a
 * view and a contribution. createView picks the Style from the software major version and passes
 * the robot series. createNode wires the view and DataModel into a new
 * kducerCBReverseProgramNodeContribution.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class kducerCBReverseProgramNodeService implements SwingProgramNodeService<kducerCBReverseProgramNodeContribution,kducerCBReverseProgramNodeView> {

	@Override
	public String getId() {
		return "kducerCBReverseSwingNode";
	}

	@Override
	public void configureContribution(ContributionConfiguration configuration) {	
	}
	
	@Override
	public String getTitle(Locale locale) {
		return ("KDU PICKUP SCREW");
	}

	@Override
	public kducerCBReverseProgramNodeView createView(ViewAPIProvider apiProvider) {
		SystemAPI systemAPI = apiProvider.getSystemAPI();

		// Major version 5 or later uses V5Style; anything earlier uses V3Style.
		Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();
		return new kducerCBReverseProgramNodeView(style, systemAPI.getRobotModel().getRobotSeries());
	}

	@Override
	public kducerCBReverseProgramNodeContribution createNode(ProgramAPIProvider apiProvider, kducerCBReverseProgramNodeView view, DataModel model, CreationContext context) {
		// Each node instance gets its own contribution, bound to this view and to that node's
		// DataModel.
		return new kducerCBReverseProgramNodeContribution(apiProvider, view, model);
	}
	
}
