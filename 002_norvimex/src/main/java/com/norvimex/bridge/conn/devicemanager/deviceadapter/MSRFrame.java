/*
 * Swing window that simulates a magnetic stripe reader. The user types tracks 1 and 2 or fills
 * them from a preset in the combo box. "Leer" stores the field bytes as tracks 1 and 2 with an
 * empty track 3, then calls MSRTest.execute so the adapter can read them through the getters. Each
 * preset is a comma-separated string: the first part is the combo label, and the second and third
 * parts are Base64 text for tracks 1 and 2.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.fwk.util.encode.Base64;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class MSRFrame extends JFrame implements ActionListener {
    private Logger logger = Logger.getLogger(this.getClass());
    private JPanel panel = new JPanel();
    private Font defaultFont = new Font(Font.MONOSPACED, Font.PLAIN, 15);
    private Font font = Font.getFont(defaultFont.getAttributes());
    private JTextField jTextFieldT1;
    private JTextField jTextFieldT2;
    private JButton jButton;
    private MSRTest msrTest;
    private JLabel jLabel;
    @SuppressWarnings("unchecked")
	private JComboBox jComboBox;
    
    /**
     * Kept only when the list passed in has entries; combo index i maps to list index i-1.
     */
    @SuppressWarnings("unchecked")
	private List ingresosMSR;
    
    /**
     * Track buffers stay null until the first "Leer" and are replaced only by that button.
     */
    private byte[] track1;
    private byte[] track2;
    private byte[] track3;

    /**
     * Necesario
     */
    private static final long serialVersionUID = 0x01;

    @SuppressWarnings({ "unchecked", "rawtypes" })
	public MSRFrame(List ingresosMSR) {
        super("MSR-Simulator-Demo");

        setUIFont(font);
        
        panel.setLayout(null);
        panel.setBackground(Color.WHITE);
        panel.setPreferredSize(new Dimension(400, 0));
        
        jLabel = new JLabel("Ingrese Track1");
        jLabel.setBounds(25, 15, 350, 21);
        panel.add(jLabel);

        jTextFieldT1 = new JTextField();
        jTextFieldT1.setBounds(new Rectangle(25, 35, 350, 21));
        jTextFieldT1.setEditable(true);
        panel.add(jTextFieldT1);

        jLabel = new JLabel("Ingrese Track2");
        jLabel.setBounds(25, 75, 350, 21);
        panel.add(jLabel);
    
        jTextFieldT2 = new JTextField();
        jTextFieldT2.setBounds(new Rectangle(25, 97, 350, 21));
        jTextFieldT2.setEditable(true);
        panel.add(jTextFieldT2);

        jButton = new JButton("Leer");
        jButton.setBounds(25, 130, 150, 30);
        jButton.addActionListener(this);
        panel.add(jButton);

        jButton = new JButton("Borrar");
        jButton.setBounds(225, 130, 150, 30);
        jButton.addActionListener(this);
        panel.add(jButton);

        jComboBox = new JComboBox();

        // Entry 0 is manual input, which pushes every preset one position down in the combo.
        jComboBox.addItem("Ingreso manual");
        // For a null or empty list the combo holds only the manual entry, so no preset index can
        // be selected.
        if(ingresosMSR != null && ingresosMSR.size() > 0) {
        	this.ingresosMSR = ingresosMSR;
	    	for (Iterator iterator = ingresosMSR.iterator(); iterator
					.hasNext();) {
				try {
					// Only the label before the first comma is shown here. An entry that is not a
					// String, or that fails otherwise, is logged and the loop moves to the next
					// one.
					String[] ingresos = ((String)iterator.next()).split(",");
					jComboBox.addItem(ingresos[0]);
				} catch (Exception e) {
					logger.error("Error frame:" + e, e);
				}
			}
        }
        jComboBox.setBounds(25, 170, 350, 30);
        // The listener is added after the items, so filling the combo does not start the
        // "comboBoxChanged" handling in actionPerformed.
        jComboBox.addActionListener(this);
        panel.add(jComboBox);

        getContentPane().add(panel);

        // The size is set before the location because the overridden setLocation tests the fit
        // against getSize.
        setSize(410, 250);
        setLocation(950, 290);

        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    @SuppressWarnings("static-access")
    public void setLocation(int x, int y) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double width = screenSize.getWidth();
        double height = screenSize.getHeight();

        if(((x + this.getSize().width) > width) || ((y + this.getSize().height) > height)) {
            this.setLocationRelativeTo(null);
        } else {
            super.setLocation(x, y);
        }
    }

    public static void setUIFont(Font f) {
        Enumeration keys = UIManager.getDefaults().keys();

        while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);

            if(value instanceof Font) {
                UIManager.put(key, f);
            }
        }
    }

    /**
     * Dispatch relies on the action commands, which for the buttons default to their captions
     * "Leer" and "Borrar"; renaming a caption changes which branch runs.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals("Leer")) {
            // getBytes uses the platform default charset.
            setTrack1(jTextFieldT1.getText().getBytes());
            setTrack2(jTextFieldT2.getText().getBytes());
            // Track 3 is set to an empty array, not null.
            setTrack3("".getBytes());
            // The tracks are stored before execute so the adapter reads the new data; setMSRTest
            // must have been called, or msrTest is null.
            msrTest.execute();
        } else if(e.getActionCommand().equals("Borrar")) {
            // Only the text fields are cleared; the stored tracks keep the last values read.
            jTextFieldT1.setText("");
            jTextFieldT2.setText("");
        } else if(e.getActionCommand().equals("comboBoxChanged")) {
        	// Selecting combo index 2 reads list element 1 and puts its decoded second and third
        	// parts into the fields. The tracks are not stored until "Leer" is pressed.
        	if(jComboBox.getSelectedIndex()>0) {
            String ingresoSelect = (String)ingresosMSR.get(jComboBox.getSelectedIndex()-1);
            String[] ingreso = ingresoSelect.split(",");
            jTextFieldT1.setText(new String(decode(ingreso[1])));
            jTextFieldT2.setText(new String(decode(ingreso[2])));
        	}
        }
    }

    public void setMSRTest(MSRTest msrTest) {
        this.msrTest = msrTest;
    }
    
    /**
     * Delegates to the project's Base64 utility; the bytes become field text through the default
     * charset.
     */
    private byte[] decode(String data) {
        return Base64.decode(data); 
    }
    
    /**
     * @param track1 the track1 to set
     */
    public void setTrack1(byte[] track1) {
        this.track1 = track1;
    }

    /**
     * @param track2 the track2 to set
     */
    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    /**
     * @param track3 the track3 to set
     */
    public void setTrack3(byte[] track3) {
        this.track3 = track3;
    }

	/**
	 * @return the track1
	 */
	public byte[] getTrack1() {
		return track1;
	}

	/**
	 * @return the track2
	 */
	public byte[] getTrack2() {
		return track2;
	}

	/**
	 * @return the track3
	 */
	public byte[] getTrack3() {
		return track3;
	}
}
