/*
 * Registers the screwdriver program node with the URCap framework by giving its id, its title and
 * factories for its Swing view and contribution. createView chooses a style from the software's
 * major version and passes the robot series to the view. createNode wires that view and the node's
 * DataModel into a new contribution.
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

public class kducerCBProgramNodeService implements SwingProgramNodeService<kducerCBProgramNodeContribution, kducerCBProgramNodeView> {

    @Override
    public String getId() {
        // Saved program nodes are matched to this service by this id.
        return "kducerCBSwingNode";
    }
    
    @Override
    public void configureContribution(ContributionConfiguration configuration) {
    }
    
    @Override
    public String getTitle(Locale locale) {
        return "KDU DRIVE SCREW";
    }
    
    @Override
    public kducerCBProgramNodeView createView(ViewAPIProvider apiProvider) {
    	SystemAPI systemAPI = apiProvider.getSystemAPI();
    	// Major version 5 or higher gets V5Style and anything lower gets V3Style, e.g. a 3.x
    	// system uses V3Style.
    	Style style = systemAPI.getSoftwareVersion().getMajorVersion() >= 5 ? new V5Style() : new V3Style();
    	return new kducerCBProgramNodeView(style, systemAPI.getRobotModel().getRobotSeries());
    }
    
    @Override
    public kducerCBProgramNodeContribution createNode(ProgramAPIProvider apiProvider, kducerCBProgramNodeView view, DataModel model, CreationContext context) {
        // The context is not used, so new and loaded nodes are built the same way.
        return new kducerCBProgramNodeContribution(apiProvider, view, model);
    }

}
