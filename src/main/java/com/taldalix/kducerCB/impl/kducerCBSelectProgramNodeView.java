/*
 * Builds the Swing panel for a program node that picks a controller program either by a typed
 * number or by a global variable, and copies the contribution's stored state back into those
 * widgets. buildUI lays out the widgets once and wires listeners that send user choices to the
 * contribution, which is fetched from the provider on every event. The other public methods are
 * called from outside to refresh the widgets from stored values. Choosing mode 1 enables the
 * number field and mode 2 enables the variable combo box. Both combo-box refresh methods build a
 * new model: a placeholder string first, then the global variables in sorted order.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;
import com.ur.urcap.api.domain.variable.Variable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class kducerCBSelectProgramNodeView implements SwingProgramNodeView<kducerCBSelectProgramNodeContribution> {

	/**
	 * style supplies every spacing and component size used below; series only decides which info
	 * image is loaded.
	 */
	private final Style style;
	private final RobotModel.RobotSeries series;
	private final JTextField progNumber = new JTextField();
	private final JRadioButton useProgNumber = new JRadioButton("Select KDU program number: ", false);
	private final JRadioButton useVariable = new JRadioButton("Use variable for program selection: ", false);
	private final JComboBox variablesPROGSELComboBox = new JComboBox();
	private JLabel logoLabel;
	private final JLabel ipAndModelLabel = new JLabel();

	/**
	 * Stays null when the image cannot be read or its resource is not found.
	 */
	private ImageIcon infoIcon = null;

	public kducerCBSelectProgramNodeView(Style style, RobotModel.RobotSeries series) {
		this.style = style;
		this.series = series;
	}

	private Component createVerticalSpacing(int height) {
		return Box.createRigidArea(new Dimension(0, height));
	}

	private Component createHorizontalSpacing() {
		return Box.createRigidArea(new Dimension(style.getHorizontalSpacing(), 0));
	}

	@Override
	public void buildUI(JPanel panel, final ContributionProvider<kducerCBSelectProgramNodeContribution> provider) {
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// A missing resource gives a null URL, which ImageIO.read rejects with
		// IllegalArgumentException, so both exceptions are swallowed and the panel is built
		// without the images; if the logo fails, logoLabel is never added.
		try {
			logoLabel = new JLabel();
			logoLabel.setIcon(new ImageIcon(ImageIO.read(
					this.getClass().getClassLoader().getResource("logo/logo.png"))));
			panel.add(logoLabel);
			// E-Series robots get the info32 image and every other series gets info16.
			if (series == RobotModel.RobotSeries.E_SERIES) {
				infoIcon = new ImageIcon(ImageIO.read(
						this.getClass().getClassLoader().getResource("logo/info32.png")));
			} else {
				infoIcon = new ImageIcon(ImageIO.read(
						this.getClass().getClassLoader().getResource("logo/info16.png")));
			}
		} catch (IOException e) {
			// Nothing to do here. continue without logo
		} catch (IllegalArgumentException ie) {
		}
		panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));

		panel.add(new JLabel("This node selects the desired program number on the KDU controller."));
		panel.add(new JLabel("You can enter a program number or source it from an installation variable."));
		panel.add(new JLabel("To give exclusive program selection control to the robot, select \"CN5 TCP\""));
		panel.add(new JLabel("for the \"REMOTE PROG\" setting in the GENERAL SETTINGS menu of the KDU."));
		panel.add(new JLabel("When the KDU is first powered on, the default program loaded is the one"));
		panel.add(new JLabel("that is selected in the top bar of the KDU \"PROGRAMS\" configuration menu."));
		panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));
		// Empty until refreshIpAndModelLabel sets its text.
		panel.add(ipAndModelLabel);

		panel.add(new JLabel("(set in the PolyScope installation tab)"));

		panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));

		// The group keeps the two radio buttons mutually exclusive; neither is selected until the
		// user clicks one or setProgramSelectionGroup runs.
		ButtonGroup programSelectionGroup = new ButtonGroup();
		programSelectionGroup.add(useProgNumber);
		programSelectionGroup.add(useVariable);

		Box progNumBox = Box.createHorizontalBox();
		progNumBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		progNumber.setHorizontalAlignment(JTextField.RIGHT);
		// Disabled and not focusable, so it cannot be typed into directly; a value arrives only
		// through the on-screen keyboard that the mouse listener opens.
		progNumber.setEnabled(false);
		progNumber.setFocusable(false);
		progNumber.setPreferredSize(style.getInputfieldDimension());
		progNumber.setMaximumSize(progNumber.getPreferredSize());
		progNumber.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// This check keeps the keyboard closed while variable mode is selected.
				if (useProgNumber.isSelected()) {
					// The keyboard starts at the stored number and accepts only 1 to 200; the
					// accepted value goes to the contribution's callback, not straight into this
					// field.
					KeyboardNumberInput<Integer> keyboardInput = provider.get().getKeyboardForNumberField(
							provider.get().getPrNumber(), 1, 200);
					keyboardInput.show(progNumber, provider.get().getCallbackForProgramNumberField());
				}
			}
		});

		progNumBox.add(useProgNumber);
		progNumBox.add(progNumber);
		progNumBox.add(createHorizontalSpacing());
		panel.add(progNumBox);

		panel.add(createVerticalSpacing(style.getVerticalSpacing()));

		Box varBox = Box.createHorizontalBox();
		varBox.setAlignmentX(Component.LEFT_ALIGNMENT);

		varBox.add(useVariable);

		variablesPROGSELComboBox.setFocusable(false);
		variablesPROGSELComboBox.setPreferredSize(style.getComboBoxDimension());
		variablesPROGSELComboBox.setMaximumSize(style.getLabelComboBoxDimension());
		variablesPROGSELComboBox.setEnabled(false);
		variablesPROGSELComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// An item listener fires once for the item deselected and once for the item
				// selected, so acting only on SELECTED makes one update per change. The
				// placeholder string is not a Variable, so choosing it clears the stored variable.
				if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
					if (itemEvent.getItem() instanceof Variable) {
						provider.get().setVariablePROGSEL((Variable) itemEvent.getItem());
					} else {
						provider.get().removeVariablePROGSEL();
					}
				}
			}
		});
		varBox.add(variablesPROGSELComboBox);
		panel.add(varBox);

		panel.add(createVerticalSpacing(style.getVerticalSpacing()));
		// Each button enables its own input, disables the other, and records mode 1 or 2 in the
		// contribution.
		useProgNumber.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	progNumber.setEnabled(true);
            	variablesPROGSELComboBox.setEnabled(false);
				provider.get().setProgSelectionMode(1);
            }
        });
		useVariable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	progNumber.setEnabled(false);
            	variablesPROGSELComboBox.setEnabled(true);
				provider.get().setProgSelectionMode(2);
            }
        });
	}

	public void updateProgVariableComboBox(kducerCBSelectProgramNodeContribution contribution) {
		// Variable Combobox
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		List<Variable> variables = getVariables(contribution);

		Variable progSELVariable = contribution.getSelectedVariablePROGSEL();
		if (progSELVariable != null) {
			// The selection is set before any element is added, and DefaultComboBoxModel only
			// selects the first added element when nothing is selected yet. So a stored variable
			// stays shown, while with none stored the placeholder becomes the selection.
			model.setSelectedItem(progSELVariable);
		}
		model.addElement("<select variable>");
		for (Variable variable : variables) {
			model.addElement(variable);
		}
		variablesPROGSELComboBox.setModel(model);
	}

	/**
	 * The chosen input is enabled and the other disabled. Any value other than 1 or 2 changes
	 * nothing.
	 */
	public void setProgramSelectionGroup(Integer mode) {

		switch (mode) {
			case 1:
				useProgNumber.setSelected(true);
				progNumber.setEnabled(true);
				variablesPROGSELComboBox.setEnabled(false);
				break;
			case 2:
				useVariable.setSelected(true);
				variablesPROGSELComboBox.setEnabled(true);
				progNumber.setEnabled(false);
				break;
		}
	}

	public void setPrNumber(Integer prNumber) {
		// prNumber must not be null, since toString is called on it.
		progNumber.setText(prNumber.toString());
	}

	public void refreshIpAndModelLabel(String ipAddress, String model) {
		// With model "M" and address "A", the label reads "Controller model and IP address: M at
		// A".
		ipAndModelLabel.setText("Controller model and IP address: "
				+ model + " at " + ipAddress);
	}

	/**
	 * Builds the same model as updateProgVariableComboBox except for the placeholder text, so
	 * whichever of the two runs last decides which placeholder is shown.
	 */
	public void updateVariablesSelectedProgComboBox(kducerCBSelectProgramNodeContribution contribution) {
		// Variable Combobox
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		List<Variable> variables = getVariables(contribution);

		Variable progSELVariable = contribution.getSelectedVariablePROGSEL();
		if (progSELVariable != null) {
			model.setSelectedItem(progSELVariable);
		}
		model.addElement("<source variable>");
		for (Variable variable : variables) {
			model.addElement(variable);
		}
		variablesPROGSELComboBox.setModel(model);
	}

	private List<Variable> getVariables(kducerCBSelectProgramNodeContribution contribution) {
		// The contribution's variables are copied into a new list, so sorting never reorders the
		// contribution's own collection.
		List<Variable> variables = new ArrayList<>(contribution.getGlobalVariables());
		Collections.sort(variables, new Comparator<Variable>() {
			@Override
			public int compare(Variable o1, Variable o2) {
				// Case-insensitive order; names equal ignoring case fall back to case-sensitive order.
				String s1 = o1.toString().toLowerCase();
				String s2 = o2.toString().toLowerCase();
				// Names are compared lowercased first: "alpha" comes before "Beta" although "B"
				// sorts before "a" in plain order. Only names that tie, such as "Count" and
				// "count", fall back to case-sensitive order, which puts "Count" first.
				if (s1.compareTo(s2) == 0) {
					return o1.toString().compareTo(o2.toString());
				} else {
					return o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase());
				}
			}
		});
		return variables;
	}
}
