/*
 * Registers the program node that selects a screwdriver program and creates its view and
 * contribution. createView picks a style from the PolyScope major version and passes the robot
 * series on. createNode ties each contribution to its view and its data model.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.robot.RobotModel;

import java.util.Locale;

public class kducerCBSelectProgramNodeService implements SwingProgramNodeService<kducerCBSelectProgramNodeContribution, kducerCBSelectProgramNodeView>{

	@Override
	public String getId() {
		// Identifies this node type, separately from the title shown to the user.
		return "kducerCBSelectSwingNode";
	}

    /**
     * Left empty, so the default node configuration applies.
     */
    @Override
    public void configureContribution(ContributionConfiguration configuration) {}

	@Override
	public String getTitle(Locale locale) {
		return "KDU SEL PR";
	}
	
	@Override
	public kducerCBSelectProgramNodeView createView(ViewAPIProvider apiProvider) {
        SystemAPI systemAPI = apiProvider.getSystemAPI();
	    // Major version 5 or above gets V5Style and anything lower gets V3Style; for example, a
	    // 3.x system uses V3Style.
	    Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();
		RobotModel.RobotSeries series = systemAPI.getRobotModel().getRobotSeries();
		return new kducerCBSelectProgramNodeView(style, series);
	}

	@Override
	public kducerCBSelectProgramNodeContribution createNode(ProgramAPIProvider apiProvider,
			kducerCBSelectProgramNodeView view, DataModel model, CreationContext context) {

		// The creation context is ignored, so every node is built the same way and relies on the
		// getters' defaults for anything not yet stored.
		return new kducerCBSelectProgramNodeContribution(apiProvider, view, model);
	}

}
