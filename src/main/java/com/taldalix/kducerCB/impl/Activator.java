/*
 * Registers the plug-in's services when the OSGi bundle starts: one installation node service and
 * three program node services, all with no service properties. Stopping the bundle does nothing.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	@Override
	public void start(BundleContext bundleContext) throws Exception {
		bundleContext.registerService(SwingInstallationNodeService.class,
				new kducerCBInstallationNodeService(), null);
		bundleContext.registerService(SwingProgramNodeService.class,
				new kducerCBProgramNodeService(), null);
		// The three program node services share one interface type, so each one needs its own
		// registration call.
		bundleContext.registerService(SwingProgramNodeService.class,
				new kducerCBReverseProgramNodeService(), null);
		bundleContext.registerService(SwingProgramNodeService.class,
				new kducerCBSelectProgramNodeService(), null);
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
	}
}
