/*
 * Sizes for the smaller screen of the pendants before software version 5.
 */
package com.taldalix.kducerCB.impl;

import java.awt.Dimension;

/**
 * Every value here is smaller than its counterpart in V5Style.
 * kducerCBInstallationNodeService.createView picks this class when the software's major version is
 * below 5.
 */
public class V3Style extends Style {

	@Override
	public int getHorizontalSpacing() {
		return 10;
	}

	@Override
	public int getVerticalSpacing() {
		return 10;
	}

	@Override
	public int getLargeVerticalSpacing() {
		// Twice the normal vertical spacing of 10.
		return 20;
	}

	@Override
	public Dimension getInputfieldDimension() {
		return new Dimension(100, 30);
	}

	@Override
	public Dimension getComboBoxDimension() {
		return new Dimension(200, 30);
	}

	@Override
	public Dimension getLabelComboBoxDimension() {
		return new Dimension(480, 30);
	}
}
