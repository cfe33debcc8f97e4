/*
 * Builds the installation screen: a logo, setup instructions, a pair of radio buttons for the
 * controller model, and a read-only field that opens the on-screen IP keyboard. User actions go to
 * the contribution passed to buildUI, which stores the values. The contribution's openView and
 * keyboard callback push stored values back through setKduModel and setIpAddress. The label beside
 * the IP field is rewritten whenever the model changes, from either side.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class kducerCBInstallationNodeView implements SwingInstallationNodeView<kducerCBInstallationNodeContribution> {

	private final Style style;
	private JRadioButton kdu1aBtn;
	private JRadioButton kduntBtn;
	private ButtonGroup kduModelBtnGroup;
	private JTextField ipAddress;
	private JLabel enterKduIpLabel;
	private JLabel logoLabel;
	/**
	 * Same strings as the contribution's constants; setKduModel compares incoming values against
	 * KDU_1A.
	 */
	private static final String KDU_1A = "KDU-1A";
	private static final String KDU_NT = "KDU-NT";

	public kducerCBInstallationNodeView(Style style) {
		this.style = style;
		this.kdu1aBtn = new JRadioButton(KDU_1A);
		this.kduntBtn = new JRadioButton(KDU_NT);
		// Grouping the buttons means at most one of them is selected at a time.
		this.kduModelBtnGroup = new ButtonGroup();
		this.kduModelBtnGroup.add(kdu1aBtn);
		this.kduModelBtnGroup.add(kduntBtn);
		// The label starts with the KDU-1A text, matching the contribution's default model.
		this.enterKduIpLabel = new JLabel("IP Address of KDU-1A: ");
		this.ipAddress = new JTextField();
	}

	@Override
	public void buildUI(JPanel jPanel, final kducerCBInstallationNodeContribution installationNode) {

		jPanel.setLayout(new BoxLayout(jPanel, BoxLayout.Y_AXIS));
		jPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Add the URCap logo to the top of the UI.
		try {
			logoLabel = new JLabel();
			logoLabel.setIcon(
					new ImageIcon(ImageIO.read(getClass().getClassLoader().getResource("logo/logo.png"))));
			jPanel.add(logoLabel);
		} catch (IOException | IllegalArgumentException ignored) {
		}

		// Add a larger vertical space between the logo and the rest of the UI elements.
		jPanel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));

		jPanel.add(new JLabel(
				"<html>Instructions:<br><br>In the KDU controller General Settings menu, select the \"Modbus TCP\" protocol" +
						" and assign an IP address and subnet compatible with your LAN.<br><br>In the PolyScope settings" +
						" for this cobot, also assign an IP address compatible with your LAN.<br><br>With your" +
						" screwdriver bit installed, teach the Tool Center Point AND the center of gravity in PolyScope." +
						"<br><br>Set the KDU model and IP address below, then add the K-DUCER program node to your cobot" +
						" program as needed.")
		);

		// Add another layer of spacing before the rest of the inputs.
		jPanel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));

		// Add KDU model selector
		jPanel.add(createKduModelView());
		// Each listener writes its model to the contribution and rewrites the IP label so it names
		// the selected model.
		kdu1aBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				installationNode.setKduModel(KDU_1A);
				enterKduIpLabel.setText("IP Address of KDU-1A: ");
			}
		});
		kduntBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				installationNode.setKduModel(KDU_NT);
				enterKduIpLabel.setText("IP Address of KDU-NT: ");
			}
		});

		// Add space after the model selector.
		jPanel.add(createVerticalSpacing(style.getVerticalSpacing()));

		ipAddress.setHorizontalAlignment(SwingConstants.RIGHT);
		jPanel.add(createLabelInputField(
				enterKduIpLabel,
				ipAddress,
				new MouseAdapter() {
					// Each press builds a new keyboard seeded from the stored address. The field's
					// text changes only when the keyboard's OK callback runs.
					@Override
					public void mousePressed(MouseEvent e) {
						KeyboardTextInput keyboardInput = installationNode.getKeyboardForIpAddress();
						keyboardInput.show(ipAddress, installationNode.getCallbackForIpAddress());
					}
				}
		));

		// Add space after the IP selector.
		jPanel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));
	}

	private JPanel createKduModelView() {
		JPanel overallBox = new JPanel();
		overallBox.setLayout(new BoxLayout(overallBox, BoxLayout.X_AXIS));
		overallBox.setAlignmentX(Component.LEFT_ALIGNMENT);

		// KDU model label
		JPanel lblBox = new JPanel();
		lblBox.setLayout(new BoxLayout(lblBox, BoxLayout.Y_AXIS));
		lblBox.add(new JLabel("K-DUCER controller model: "));

		// KDU model buttons
		JPanel modelBtnsBox = new JPanel();
		modelBtnsBox.setLayout(new BoxLayout(modelBtnsBox, BoxLayout.Y_AXIS));
		modelBtnsBox.add(kdu1aBtn);
		modelBtnsBox.add(kduntBtn);

		overallBox.add(lblBox);
		overallBox.add(createHorizontalSpacing());
		overallBox.add(modelBtnsBox);

		return overallBox;
	}

	/**
	 * Any value other than exactly "KDU-1A", including an unknown string, selects the NT button,
	 * and a null value throws NullPointerException. The other button is cleared before the chosen
	 * one is set.
	 */
	public void setKduModel(String value) {
		if (value.equals(KDU_1A)) {
			kduModelBtnGroup.setSelected(kduntBtn.getModel(), false);
			kduModelBtnGroup.setSelected(kdu1aBtn.getModel(), true);
			enterKduIpLabel.setText("IP Address of KDU-1A: ");
		}
		else {
			kduModelBtnGroup.setSelected(kdu1aBtn.getModel(), false);
			kduModelBtnGroup.setSelected(kduntBtn.getModel(), true);
			enterKduIpLabel.setText("IP Address of KDU-NT: ");
		}
	}

	private Component createVerticalSpacing(int height) {
		return Box.createRigidArea(new Dimension(0, height));
	}

	private Component createHorizontalSpacing() {
		return Box.createRigidArea(new Dimension(style.getHorizontalSpacing(), 0));
	}

	/**
	 * The label object is used as passed, so the caller keeps the same reference and can relabel
	 * it later. The field is made unfocusable, so typing never reaches it and input arrives only
	 * through the mouse listener.
	 */
	private Box createLabelInputField(JLabel label, JTextField inputField, MouseAdapter mouseAdapter) {
		Box horizontalBox = Box.createHorizontalBox();
		horizontalBox.setAlignmentX(Component.LEFT_ALIGNMENT);

		inputField.setFocusable(false);
		inputField.setPreferredSize(style.getInputfieldDimension());
		inputField.setMaximumSize(inputField.getPreferredSize()); // Make sure that the component in the box layout
																// does not exceed the panel's width.
		inputField.addMouseListener(mouseAdapter);

		horizontalBox.add(label);
		horizontalBox.add(inputField);
		return horizontalBox;

	}

	/**
	 * Only sets the displayed text; the data model is written by the keyboard callback, not here.
	 */
	public void setIpAddress(String value) {
		ipAddress.setText(value);
	}
}
