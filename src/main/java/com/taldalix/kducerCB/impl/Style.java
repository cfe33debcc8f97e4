/*
 * Spacing and component sizes of the plug-in's screens. Each service's createView picks the
 * subclass that suits the pendant's screen from the software's major version.
 */
package com.taldalix.kducerCB.impl;

import java.awt.Dimension;

public abstract class Style {

	public abstract int getHorizontalSpacing();

	public abstract int getVerticalSpacing();

	public abstract int getLargeVerticalSpacing();

	public abstract Dimension getInputfieldDimension();

	public abstract Dimension getComboBoxDimension();

	public abstract Dimension getLabelComboBoxDimension();
}
