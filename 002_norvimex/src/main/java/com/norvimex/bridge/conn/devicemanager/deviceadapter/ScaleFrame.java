/*
 * Swing window where a tester types a weight. When an action event comes from botonScanner, the
 * text goes to the POSSerialScaleAdapterTest given through setScaleTest; when it comes from
 * botonClean, the field is emptied. Other code can reach the field through getJtextfield.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

	public class ScaleFrame extends JFrame implements ActionListener {

		private static final long serialVersionUID = 1L;

		private JPanel panel = new JPanel();

		private Font defaultFont = new Font("Monospaced", Font.PLAIN, 15);

		/**
		 * Font.getFont with the attributes of defaultFont yields the 15 point Monospaced font that
		 * is applied to all Swing defaults.
		 */
		private Font font = Font.getFont(defaultFont.getAttributes());

		private JTextField jtextfield = new JTextField();

		protected JButton botonScanner;

		protected JButton botonClean;

		private POSSerialScaleAdapterTest posSerialScaleAdapterTest;

		private JLabel label;  

		/**
		 * Shows the window and keeps the main thread alive for 100 seconds.
		 */
		public static void main(String args[]) throws InterruptedException {
			ScaleFrame sf = new ScaleFrame();
			sf.setVisible(true);
			Thread.sleep(100000);
		}

		public ScaleFrame() {

			super("Scale-Simulator-Acme");
			// Runs before the text field below is recreated, so that field picks up the new
			// default font; the field from the initializer was built before this call.
			setUIFont(font);

			panel.setLayout(null);

			panel.setBackground(Color.WHITE);

			panel.setPreferredSize(new Dimension(400, 0));

			jtextfield = new JTextField();

			jtextfield.setBounds(new Rectangle(25, 15, 350, 21));

			jtextfield.setEditable(true);

			panel.add(jtextfield);

			label = new JLabel("Ingrese el peso");

			label.setBounds(120, 30, 200, 30);

			panel.add(label);

			getContentPane().add(panel);

			setSize(410, 150);

			// Called after setSize, because the overridden setLocation checks the current size.
			setLocation(400, 590);

			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		}

		/**
		 * Keeps the window on screen: a 410x150 window at (400,590) fits a 1024x768 screen because
		 * 810<=1024 and 740<=768, but on a 700 pixel high screen 740>700, so the window is centred
		 * instead.
		 */
		public void setLocation(int x, int y) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			double width = screenSize.getWidth();
			double height = screenSize.getHeight();

			if(x + getSize().width > width || y + getSize().height > height)
				setLocationRelativeTo(null);
			else
				super.setLocation(x, y);
		}
		
		/**
		 * Replaces every Font entry in the UIManager defaults, so the change affects Swing
		 * components created afterwards anywhere in the JVM.
		 */
		public static void setUIFont (Font f){
	    	Enumeration keys = UIManager.getDefaults().keys();
	    	while (keys.hasMoreElements()) {
	      	  Object key = keys.nextElement();
		          Object value = UIManager.get (key);
		          if (value instanceof Font) {
		            UIManager.put (key, f);
		          }
		        }
		} 
		
		public void actionPerformed(ActionEvent e) {
			if (e.getSource()==botonScanner) {
				posSerialScaleAdapterTest.sendWeight(jtextfield.getText());
				
			} else if (e.getSource()==botonClean) {
				jtextfield.setText("");
			}
		}
		
		public void setScaleTest(POSSerialScaleAdapterTest posSerialScaleAdapterTest){
			this.posSerialScaleAdapterTest = posSerialScaleAdapterTest;
		}
		
		public JTextField getJtextfield() {
			return jtextfield;
		}

		public void setJtextfield(JTextField jtextfield) {
			this.jtextfield = jtextfield;
		}
		
	}
