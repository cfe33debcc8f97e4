/*
 * Sizes for the larger e-Series pendant screen, software version 5 and later.
 */
package com.taldalix.kducerCB.impl;

import java.awt.Dimension;

/**
 * createView picks this class for major version 5 and above. Each spacing and size is larger than
 * in V3Style, and component heights are 40 rather than 30.
 */
public class V5Style extends Style {

	@Override
	public int getHorizontalSpacing() {
		return 16;
	}

	@Override
	public int getVerticalSpacing() {
		return 16;
	}

	@Override
	public int getLargeVerticalSpacing() {
		// Twice the normal vertical spacing of 16.
		return 32;
	}

	@Override
	public Dimension getInputfieldDimension() {
		return new Dimension(140, 40);
	}

	@Override
	public Dimension getComboBoxDimension() {
		return new Dimension(260, 40);
	}

	@Override
	public Dimension getLabelComboBoxDimension() {
		return new Dimension(620, 40);
	}
}
