package com.taldalix.kducerCB.impl;

import static com.taldalix.kducerCB.impl.Plugin.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.robot.RobotModel.RobotSeries;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

import standin.Node;

public class PendantScreensTest {
	private static final String[] NODES = { "kducerCBSwingNode", "kducerCBReverseSwingNode", "kducerCBSelectSwingNode" };

	@Test
	public void programNodesAreUndefinedUntilTheIpIsSet() throws Exception {
		Plugin plugin = new Plugin(RobotSeries.E_SERIES, 5);
		for (String id : NODES) {
			ProgramNodeContribution contribution = plugin.<ProgramNodeContribution>node(id).contribution;
			plugin.setIpAddress("0.0.0.0");
			assertFalse(id, contribution.isDefined());
			plugin.setIpAddress("127.0.0.1");
			assertTrue(id, contribution.isDefined());
		}
	}

	@Test
	public void screensFollowTheSoftwareVersionAndTheInfoIconTheRobotSeries() throws Exception {
		assertScreens(new Plugin(RobotSeries.CB3, 3), new V3Style().getInputfieldDimension(), 16);
		assertScreens(new Plugin(RobotSeries.E_SERIES, 5), new V5Style().getInputfieldDimension(), 32);
	}

	private static void assertScreens(Plugin plugin, Dimension inputField, int iconSize) throws Exception {
		// The installation screen's IP field is held to the same size as the program nodes' first
		// fields.
		assertEquals(inputField, find(plugin.installation.panel, JTextField.class, 0).getPreferredSize());
		for (String id : NODES) {
			Node<?> node = plugin.node(id);
			assertEquals(id, inputField, find(node.panel, JTextField.class, 0).getPreferredSize());
			if (!id.equals("kducerCBSelectSwingNode")) {
				assertEquals(id, iconSize, find(node.panel, JButton.class, 0).getIcon().getIconWidth());
			}
		}
	}
}
