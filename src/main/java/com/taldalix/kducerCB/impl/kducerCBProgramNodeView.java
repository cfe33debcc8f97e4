/*
 * Builds the Swing editor for a screwdriving program node. The panel holds a logo, a label with
 * the controller model and IP, a force checkbox with a read-only force field and a help button,
 * and three combo boxes that pick global variables to receive the OK/NOK, torque and angle
 * results. User actions go through the ContributionProvider into the contribution: the checkbox
 * state, keypad values, and variable set or remove calls. The contribution pushes state back
 * through setForceValue, setForceCheckBox, refreshIpAndModelLabel and the updateVariables methods.
 * buildUI loads infoIcon before it creates the help button, because the button takes the icon when
 * it is constructed.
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class kducerCBProgramNodeView implements SwingProgramNodeView<kducerCBProgramNodeContribution> {
	/**
	 * Every row's spacing and component size comes from this style.
	 */
	private final Style style;
	/**
	 * Used only to choose which info icon image to load.
	 */
	private final RobotModel.RobotSeries series;
	
	/**
	 * Display-only field: it is never focused, and its value changes only through the keypad that
	 * opens on mouse press.
	 */
	private final JTextField forceValue = new JTextField();
	private final JCheckBox forceCheckBox = new JCheckBox("Follow screw with Z+ force (N): ", true);
	
	@SuppressWarnings("rawtypes")
	private final JComboBox variablesOKNOKComboBox = new JComboBox();
	@SuppressWarnings("rawtypes")
	private final JComboBox variablesTORQUEComboBox = new JComboBox();
	@SuppressWarnings("rawtypes")
	private final JComboBox variablesANGLEComboBox = new JComboBox();
	
	private JLabel logoLabel;
	
	private JLabel torqueVariableLabel = new JLabel("Save TORQUE result to: ");
	private final JLabel ipAndModelLabel = new JLabel();
	
	/**
	 * Stays null if loading fails, and the help button and dialog then show no icon.
	 */
	private ImageIcon infoIcon = null;
	
	/**
	 * Passed as the last argument of createCheckBoxInputField, which makes it the body text of the
	 * help dialog.
	 */
	private final String FORCE_HELPTEXT = 
			"<html>Enables force frame mode in the Z+ direction to create Z compliance and<br>" + 
					"maintain contact with the screw during tightening. This is almost always needed.<br>" +
					"Make sure the active Tool Center Point is the screwdriver Tool Center Point.<br>" +
					"CB3 models may require higher force values to induce movement compared to e-series.<br>" +
					"Avoid excessive force. 5-30 N will be sufficient depending on the application.<br>" +
					"Speed is limited to 30 mm/sec. If you need different parameters, unckech this option<br>" +
					"and place this and place this node under a FORCE node.";
	
	
	public kducerCBProgramNodeView(Style style, RobotModel.RobotSeries series) {
		this.style = style;
		this.series = series;
	}
	
	@Override
	public void buildUI(JPanel panel, final ContributionProvider<kducerCBProgramNodeContribution> provider) {
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		
		// If a resource is missing, getResource returns null and ImageIO.read throws
		// IllegalArgumentException, which is caught below. Because both loads share this block, a
		// missing logo also leaves infoIcon null.
		try {
			logoLabel = new JLabel();
			logoLabel.setIcon(new ImageIcon(ImageIO.read(getClass().getClassLoader().getResource("logo/logo.png"))));
			panel.add(logoLabel);
			
			// E-series robots load info32.png and every other series loads info16.png.
			if (this.series == RobotModel.RobotSeries.E_SERIES) {
				// Load info icon for info window
				infoIcon = new ImageIcon(ImageIO.read(getClass().getClassLoader().getResource("logo/info32.png")));
			} else {
				// Load info icon for info window
				infoIcon = new ImageIcon(ImageIO.read(getClass().getClassLoader().getResource("logo/info16.png")));					
			}
			
		} catch (IOException|IllegalArgumentException iOException) {
			// Do nothing, not loaded then.
		}
		
		// Initial UI
		panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));
		panel.add(new JLabel("This node drives the KDS screwdriver until it reaches an OK or NOK condition."));
		panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));
		// Empty until the contribution calls refreshIpAndModelLabel.
		panel.add(ipAndModelLabel);
		panel.add(new JLabel("(set in the PolyScope installation tab)"));
		panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));

		panel.add(createVerticalSpacing(style.getVerticalSpacing()));
		
		forceValue.setHorizontalAlignment(JTextField.RIGHT);
		
		// Stores the new checkbox state in the contribution, then greys out the force field so it
		// matches.
		panel.add(createCheckBoxInputField(forceCheckBox, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				provider.get().setForceCheckBox(forceCheckBox.isSelected());
				
				forceValue.setEnabled(forceCheckBox.isSelected());
			}
		}, forceValue, new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The keypad opens with the stored force and accepts only integers from -70 to 70.
				// The accepted value goes to the callback that the contribution supplies.
				KeyboardNumberInput<Integer> keyboardInput = provider.get().getKeyboardForNumberField(provider.get().getForceValue(), -70, 70);
				keyboardInput.show(forceValue, provider.get().getCallbackForForceValueField());
			}
		}, "Enable force", FORCE_HELPTEXT));

		panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));
		
		// Result rows appear in a fixed order: OK/NOK, torque, then angle.
		panel.add(createOKNOKComboBox(provider));
		
		panel.add(createVerticalSpacing(style.getVerticalSpacing()));
		
		panel.add(createTORQUEComboBox(provider));
		
		panel.add(createVerticalSpacing(style.getVerticalSpacing()));
		
		panel.add(createANGLEComboBox(provider));

		panel.add(createVerticalSpacing(style.getVerticalSpacing()));
	}

	// Creates a horizontal box with a check box, an input field next to it and a help button
	private Box createCheckBoxInputField(JCheckBox checkBox, ActionListener checkBoxActionListener, JTextField inputField,
										 MouseAdapter inputMouseAdapter, final String helpBtnTitle, final String helpBtnText) {
		// Left alignment keeps this row flush with the other rows of the Y-axis BoxLayout.
		Box horizontalBox = Box.createHorizontalBox();
		horizontalBox.setAlignmentX(Box.LEFT_ALIGNMENT);

		checkBox.addActionListener(checkBoxActionListener);
		
		inputField.setFocusable(false);
		inputField.setPreferredSize(style.getInputfieldDimension());
		// BoxLayout stretches a component up to its maximum size, so capping the maximum at the
		// preferred size keeps the field from filling the whole row.
		inputField.setMaximumSize(inputField.getPreferredSize());
		inputField.addMouseListener(inputMouseAdapter);

		// Help button
		final JButton helpButton = new JButton(infoIcon);
		// With the call in buildUI, the dialog shows FORCE_HELPTEXT under the title "Enable
		// force".
		helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Popup message dialog
				JOptionPane.showMessageDialog(null, helpBtnText, helpBtnTitle, JOptionPane.INFORMATION_MESSAGE, infoIcon);				
			}
		});
		
		// These four calls strip the button chrome so that only the icon is drawn.
		helpButton.setBorderPainted(false); 
		helpButton.setContentAreaFilled(false); 
		helpButton.setFocusPainted(false); 
		helpButton.setOpaque(false);
		
		horizontalBox.add(checkBox);
		horizontalBox.add(inputField);
		horizontalBox.add(createHorizontalSpacing());
		horizontalBox.add(helpButton);
		
		return horizontalBox;
	}
	
	private Component createVerticalSpacing(int height) {
		return Box.createRigidArea(new Dimension(0, height));
	}
	
	private Component createHorizontalSpacing() {
		return Box.createRigidArea(new Dimension(style.getHorizontalSpacing(), 0));
	}
	
	/**
	 * Precondition: the value is not null, because toString on null throws NullPointerException.
	 */
	public void setForceValue(Integer newForceValue) {
		forceValue.setText(newForceValue.toString());
	}
	public void setForceCheckBox(boolean forceChecked) {
		// setSelected does not fire ActionListeners, so the field's enabled state has to be synced
		// here as well as in the checkbox listener.
		forceCheckBox.setSelected(forceChecked);
		forceValue.setEnabled(forceChecked);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void refreshIpAndModelLabel(String IP, String Model) {
		// The label shows the model first and then the IP, for example "KDU-NT at <ip>".
		ipAndModelLabel.setText("Controller model and IP address: " + Model + " at " + IP);
	}

	// Updates the variables combobox with fresh variables, trying to preserve the already selected variable
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateVariablesOKNOKComboBox(kducerCBProgramNodeContribution provider) {
		// A new model replaces the old one on every refresh, so the list always reflects the
		// current global variables.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		List<Variable> variables = getVariables(provider);

		// Pre-select the variable, if not null
		Variable previouslySelectedVariable = provider.getSelectedVariableOKNOK();
		// The selection is set while the model is still empty. DefaultComboBoxModel selects the
		// first added element only when nothing is selected yet, so the placeholder becomes the
		// selection only when no variable was stored.
		if (null != previouslySelectedVariable) {
			model.setSelectedItem(previouslySelectedVariable);
		}

		// The placeholder is a String, not a Variable, so selecting it makes the listener call
		// removeVariableOKNOK.
		model.addElement("<destination variable>");
		for (Variable v : variables) {
			model.addElement(v);
		}

		variablesOKNOKComboBox.setModel(model);
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateVariablesTORQUEComboBox(kducerCBProgramNodeContribution provider) {
		
		// Label
		torqueVariableLabel.setText("Save TORQUE result (" + provider.getTorqueUnits() + ") to: ");

		// The model is rebuilt the same way as for OK/NOK: the previous selection is set first,
		// then the placeholder and the sorted variables are added.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		List<Variable> variables = getVariables(provider);

		// Pre-select the variable, if not null
		Variable previouslySelectedVariable = provider.getSelectedVariableTORQUE();
		if (null != previouslySelectedVariable) {
			model.setSelectedItem(previouslySelectedVariable);
		}

		model.addElement("<destination variable>");
		for (Variable v : variables) {
			model.addElement(v);
		}

		variablesTORQUEComboBox.setModel(model);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void updateVariablesANGLEComboBox(kducerCBProgramNodeContribution provider) {
		// Same rebuild as the other two combo boxes, driven by the stored angle variable.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		List<Variable> variables = getVariables(provider);

		// Pre-select the variable, if not null
		Variable previouslySelectedVariable = provider.getSelectedVariableANGLE();
		if (null != previouslySelectedVariable) {
			model.setSelectedItem(previouslySelectedVariable);
		}

		model.addElement("<destination variable>");
		for (Variable v : variables) {
			model.addElement(v);
		}

		variablesANGLEComboBox.setModel(model);
	}

	private List<Variable> getVariables(kducerCBProgramNodeContribution provider) {
		// The provider's collection is copied, so sorting never reorders it.
		List<Variable> variablesList = new ArrayList<Variable>(provider.getGlobalVariables());

		// Names are compared case-insensitively first, and only ties fall back to a case-sensitive
		// compare. For example, "var", "apple" and "Var" sort to apple, Var, var, because 'V'
		// sorts before 'v'.
		Collections.sort(variablesList, new Comparator<Variable>() {
			@Override
			public int compare(Variable var1, Variable var2) {
				if (var1.toString().toLowerCase().compareTo(var2.toString().toLowerCase()) == 0)
					return var1.toString().compareTo(var2.toString());
				else
					return var1.toString().toLowerCase().compareTo(var2.toString().toLowerCase());
			}
		});

		return variablesList;
	}

	private JPanel createOKNOKComboBox(final ContributionProvider<kducerCBProgramNodeContribution> provider) {
		
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Box.LEFT_ALIGNMENT);
		// Preferred and maximum sizes are both fixed, so BoxLayout keeps every label-and-combo row
		// the same size.
		panel.setPreferredSize(style.getLabelComboBoxDimension());
		panel.setMaximumSize(style.getLabelComboBoxDimension());

		panel.add(new JLabel("Save \"OK\" / \"NOK\" result (text) to: "));

		variablesOKNOKComboBox.setFocusable(false);
		variablesOKNOKComboBox.setPreferredSize(style.getComboBoxDimension());
		
		
		// Store the selected variable in the model, or remove it when the placeholder is selected
		variablesOKNOKComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// A change of selection also fires DESELECTED for the old item, and those events
				// are ignored so that only the new choice is stored.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					
					// A Variable is stored. Anything else, which is the placeholder string, clears
					// the stored variable.
					if (event.getItem() instanceof Variable) {
						provider.get().setVariableOKNOK((Variable)event.getItem());
					} else {
						provider.get().removeVariableOKNOK();
					}				
				}
			}
		});

		panel.add(variablesOKNOKComboBox);
		
		return panel;
		
	}

	private JPanel createTORQUEComboBox(final ContributionProvider<kducerCBProgramNodeContribution> provider) {
		
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Box.LEFT_ALIGNMENT);
		panel.setPreferredSize(style.getLabelComboBoxDimension());
		panel.setMaximumSize(style.getLabelComboBoxDimension());

		panel.add(torqueVariableLabel);
		
		variablesTORQUEComboBox.setFocusable(false);
		variablesTORQUEComboBox.setPreferredSize(style.getComboBoxDimension());
		// Same rule as the OK/NOK listener, applied to the torque variable.
		variablesTORQUEComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					
					if (event.getItem() instanceof Variable) {
						provider.get().setVariableTORQUE((Variable)event.getItem());
					} else {
						provider.get().removeVariableTORQUE();
					}				
				}
			}
		});

		panel.add(variablesTORQUEComboBox);
		
		return panel;
		
	}

	private JPanel createANGLEComboBox(final ContributionProvider<kducerCBProgramNodeContribution> provider) {
		
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setAlignmentX(Box.LEFT_ALIGNMENT);
		panel.setPreferredSize(style.getLabelComboBoxDimension());
		panel.setMaximumSize(style.getLabelComboBoxDimension());

		panel.add(new JLabel("Save ANGLE result (deg) to: "));
		
		variablesANGLEComboBox.setFocusable(false);
		variablesANGLEComboBox.setPreferredSize(style.getComboBoxDimension());
		// Same rule as the OK/NOK listener, applied to the angle variable.
		variablesANGLEComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				if (event.getStateChange() == ItemEvent.SELECTED) {
					
					if (event.getItem() instanceof Variable) {
						provider.get().setVariableANGLE((Variable)event.getItem());
					} else {
						provider.get().removeVariableANGLE();
					}				
				}
			}
		});
		
		panel.add(variablesANGLEComboBox);
		
		return panel;
	}
}
