/*
 * Checks what Activator registers once Plugin has started the OSGi framework. It expects exactly
 * one installation node service and three program node services, and it compares each program
 * service's id with its English title.
 */
package com.taldalix.kducerCB.impl;

import static org.junit.Assert.assertEquals;

import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class ActivatorTest {

	@Test
	public void startRegistersOneInstallationNodeAndThreeProgramNodes() throws Exception {
		assertEquals(1, Plugin.CONTEXT.getServiceReferences(SwingInstallationNodeService.class, null).size());
		// A TreeMap sorts by id, so toString gives a fixed order whatever order the framework
		// returns the services in.
		Map<String, String> titles = new TreeMap<>();
		for (SwingProgramNodeService<?, ?> service : Plugin.programServices()) {
			titles.put(service.getId(), service.getTitle(Locale.ENGLISH));
		}
		assertEquals("{kducerCBReverseSwingNode=KDU PICKUP SCREW, kducerCBSelectSwingNode=KDU SEL PR, "
				+ "kducerCBSwingNode=KDU DRIVE SCREW}", titles.toString());
	}
}
