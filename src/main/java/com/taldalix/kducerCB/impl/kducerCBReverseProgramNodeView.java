/*
 * Builds the Swing panel for a program node that runs the screwdriver in reverse, and lets its
 * contribution push stored values back into the widgets. buildUI lays out the logo, the
 * instructions, a controller label, a duration row and a force row. Tapping a text field opens a
 * keypad from the contribution, and the keypad's callback handles the value; the checkbox writes
 * straight to the contribution. The setters and refreshIpAndModelLabel are the only way back in,
 * so the contribution must call them for stored values to show.
 */
package com.taldalix.kducerCB.impl;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;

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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class kducerCBReverseProgramNodeView implements SwingProgramNodeView<kducerCBReverseProgramNodeContribution> {

    /**
     * Supplies the spacing sizes and the input field size used by every row built below.
     */
    private final Style style;
    /**
     * Only decides which info image buildUI loads.
     */
    private final RobotModel.RobotSeries series;
    
    // Custom fields
    private final JTextField forceValue = new JTextField();
    /**
     * Like forceValue, this field is made unfocusable in buildUI, so its text changes only through
     * setDuration.
     */
    private final JTextField duration = new JTextField();
    /**
     * Starts checked, but setForceCheckBox overwrites that with the stored state; toggling it also
     * enables or disables the force field.
     */
    private final JCheckBox forceCheckBox = new JCheckBox("Engage screw with Z+ force (N): ", true);
    
    private JLabel logoLabel;
    private final JLabel ipAndModelLabel = new JLabel();
    /**
     * Stays null if image loading fails, and then the help button has no image.
     */
    private ImageIcon infoIcon = null;
    
    // Help text
    private final String FORCE_HELPTEXT = "<html>Enables force frame mode in the Z+ direction to create Z compliance and<br>" +
        "maintain contact with the screw during pickup. This is almost always needed.<br>" +
        "Make sure the active Tool Center Point is the screwdriver Tool Center Point.<br>" +
        "CB3 models may require higher force values to induce movement compared to e-series.<br>" +
        "Avoid excessive force, 5-30 N should be sufficient. Speed is limited to 30 mm/sec.<br>" +
        "If you need different parameters, unckech this and place this node under a FORCE node.";
    
    public kducerCBReverseProgramNodeView(
            Style style, RobotModel.RobotSeries series) {
        this.style = style;
        this.series = series;
    }

    @Override
    public void buildUI(final JPanel panel, final ContributionProvider<kducerCBReverseProgramNodeContribution> provider) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // The logo and the info image share one try block. A missing resource makes getResource
        // return null, which ImageIO.read rejects with IllegalArgumentException, and an unreadable
        // file gives IOException. Either way the rest of the panel is still built, but if the logo
        // fails the info image is never loaded.
        try {
            logoLabel = new JLabel();
            logoLabel.setIcon(new ImageIcon(ImageIO.read(getClass().getClassLoader().getResource("logo/logo.png"))));
            panel.add(logoLabel);
            // E-series robots get info32.png and other series get info16.png. This must run before
            // the force row is built, because the help button takes infoIcon when it is created.
            if (series == RobotModel.RobotSeries.E_SERIES)
                infoIcon = new ImageIcon(ImageIO.read(getClass().getClassLoader().getResource("logo/info32.png")));
            else
                infoIcon = new ImageIcon(ImageIO.read(getClass().getClassLoader().getResource("logo/info16.png")));
        } catch (IOException | IllegalArgumentException e) {
            // Could not load icon
        }

        panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));

        panel.add(new JLabel("<html>Use this node to engage the screw when picking up from a screw presenter.<br>"
                + "It drives the KDS screwdriver in reverse for the desired duration.<br>"
                + "Tip: set a slow reverse speed in the KDU program (50 RPM), and enable Z+ force.<br>"));
        
        panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));
        // Set model and IP address label
        panel.add(ipAndModelLabel);
        // The label added above stays empty until refreshIpAndModelLabel is called.
        panel.add(new JLabel("(set in the PolyScope installation tab)"));
        
        panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));
        
        // Duration
        panel.add(createLabelInputField(
                new JLabel("Duration (seconds): "),
                duration,
                new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        // Reads the stored duration on every press, so the keypad opens with the
                        // current value. It passes 0 and 10 as the limits, and the contribution's
                        // callback decides what happens on OK.
                        KeyboardNumberInput<Double> keyboard = provider.get().getKeyboardForDoubleField(
                                provider.get().getDuration(),
                                0.0f, 10.0f);
                        keyboard.show(duration, provider.get().getCallbackForDoubleField());
                    }
                })
        );
        
        panel.add(createVerticalSpacing(style.getVerticalSpacing()));
        
        // Add Force frame fields
        panel.add(createCheckBoxInputField(
                forceCheckBox,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Stores the new state first, then disables the force field when the box
                        // is unchecked, so the value cannot be edited while force mode is off.
                        provider.get().setForceCheckBox(forceCheckBox.isSelected());
                        forceValue.setEnabled(forceCheckBox.isSelected());
                    }
                },
                forceValue,
                new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        // Integer keypad for the force, with -70 and 70 passed as the limits.
                        KeyboardNumberInput<Integer> keyboard = provider.get().getKeyboardForNumberField(
                                provider.get().getForceValue(),
                                -70,
                                70);
                        keyboard.show(forceValue, provider.get().getCallbackForForceValueField());
                    }
                },
                "Enable force",
                FORCE_HELPTEXT
        ));
        
        panel.add(createVerticalSpacing(style.getLargeVerticalSpacing()));
    }
    
    /**
     * Builds one horizontal row: the label, then a fixed-size input field that responds only to
     * mouse presses.
     */
    private Box createLabelInputField(
            JLabel label,
            JTextField inputField,
            MouseAdapter mouseAdapter) {

        Box box = Box.createHorizontalBox();
        box.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Unfocusable, so the field cannot take typed input and is edited only through the keypad
        // that the mouse listener opens.
        inputField.setFocusable(false);
        inputField.setPreferredSize(style.getInputfieldDimension());
        // Capping the maximum size at the preferred size stops the box layout from stretching the
        // field across the row.
        inputField.setMaximumSize(inputField.getPreferredSize());
        inputField.addMouseListener(mouseAdapter);

        box.add(label);
        box.add(inputField);

        return box;
    }
    
    /**
     * Builds a row of checkbox, input field, spacer and help button. Listeners are added on every
     * call, so building the row twice for the same widgets would register them twice.
     */
    private Box createCheckBoxInputField(
            JCheckBox checkBox,
            ActionListener checkBoxActionListener,
            JTextField inputField,
            MouseAdapter inputMouseAdapter,
            String helpBtnTitle,
            String helpBtnText) {

        Box box = Box.createHorizontalBox();
        box.setAlignmentX(Component.LEFT_ALIGNMENT);

        checkBox.addActionListener(checkBoxActionListener);

        inputField.setFocusable(false);
        inputField.setPreferredSize(style.getInputfieldDimension());
        inputField.setMaximumSize(inputField.getPreferredSize());
        inputField.addMouseListener(inputMouseAdapter);

        // infoIcon is read here when the row is built, and read again inside the listener each
        // time the button is clicked.
        JButton helpBtn = new JButton(infoIcon);
        helpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With the arguments passed from buildUI, the dialog body is FORCE_HELPTEXT and
                // the dialog title is "Enable force".
                JOptionPane.showMessageDialog(null, helpBtnText, helpBtnTitle, JOptionPane.INFORMATION_MESSAGE, infoIcon);
            }
        });
        
        // These four calls remove the button's border, fill and focus ring, so only the icon
        // shows.
        helpBtn.setBorderPainted(false);
        helpBtn.setContentAreaFilled(false); 
        helpBtn.setFocusPainted(false); 
        helpBtn.setOpaque(false);

        box.add(checkBox);
        box.add(inputField);
        box.add(createHorizontalSpacing());
        box.add(helpBtn);

        return box;
    }

    private Component createVerticalSpacing(int vSize) {
        return Box.createRigidArea(new Dimension(0, vSize));
    }
    
    private Component createHorizontalSpacing() {
        return Box.createRigidArea(new Dimension(style.getHorizontalSpacing(), 0));
    }
        
    public void setDuration(Double duration) {
        // Formats to one decimal place in the default locale, so 2.46 shows as 2.5 and 3.0 shows
        // as 3.0.
        this.duration.setText(String.format("%.1f", duration));
    }
    
    public void setForceValue(Integer forceValue) {
        // The value must not be null, because toString is called on it.
        this.forceValue.setText(forceValue.toString());
    }
    
    /**
     * Keeps the field's enabled state in step with the checkbox, as the checkbox listener does.
     * setSelected does not fire ActionListeners, so the stored value is not written back.
     */
    public void setForceCheckBox(boolean forceCheckBox) {
        this.forceCheckBox.setSelected(forceCheckBox);
        forceValue.setEnabled(forceCheckBox);
    }

    public void refreshIpAndModelLabel(String kduIP, String model) {
        // Both values are joined exactly as given, so a null shows as the text "null".
        ipAndModelLabel.setText("Controller model and IP address: " + model + " at " + kduIP);
    }
    
    
}
