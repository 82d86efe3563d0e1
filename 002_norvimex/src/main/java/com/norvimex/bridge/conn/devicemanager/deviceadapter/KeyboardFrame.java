/*
 * Simulated keyboard window that shows a single status light: a white panel with a "LIGHT" label
 * and a circle painted green or gray. KeyboardTest creates the frame, links itself with
 * setKeyboardTest and switches the light through light(), which sets the circle colour and asks
 * for a repaint. The overridden setLocation keeps the window on screen. setUIFont replaces every
 * Font default in UIManager before any component is built.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class KeyboardFrame extends JFrame implements ActionListener {
    private JPanel panel = new JPanel();
    private Font defaultFont = new Font(Font.MONOSPACED, Font.PLAIN, 15);
    /**
     * Font.getFont with the attribute map of defaultFont gives the 15 point monospaced font that
     * setUIFont installs.
     */
    private Font font = Font.getFont(defaultFont.getAttributes());
    private JTextField jtextfield = new JTextField();
    private KeyboardTest keyboardTest;
    private JLabel label;
    private GreenCirclePanel greenPanel;

    /**
     * Necesario
     */
    private static final long serialVersionUID = 0x01;

    /**
     * Standalone demo: it shows the frame and keeps the main thread asleep for 1,000,000 ms, about
     * 16.7 minutes.
     */
    public static void main(String [] args) throws InterruptedException {
        KeyboardFrame kf = new KeyboardFrame();
        kf.setVisible(true);
        Thread.sleep(1000000);
    }

    public KeyboardFrame() {
        super("Keyboard-Simulator-Demo");

        // This must run before the label and panels are created so they take the new font from the
        // UIManager defaults; the change applies to every Swing component built afterwards in the
        // JVM.
        setUIFont(font);

        // With a null layout each child appears only with explicit bounds, so every added
        // component needs setBounds.
        panel.setLayout(null);
        panel.setBackground(Color.WHITE);
        panel.setPreferredSize(new Dimension(400, 0));

        label = new JLabel("LIGHT");
        label.setBounds(100, 20, 200, 30);
        panel.add(label);

        greenPanel = new GreenCirclePanel();
        greenPanel.setBackground(Color.WHITE);        
        // A 60x60 panel makes paintComponent draw a 30x30 circle at (15,15).
        greenPanel.setBounds(new Rectangle(0, 0, 60, 60));
        panel.add(greenPanel);

        getContentPane().add(panel);

        // The size is set before the location because the overridden setLocation uses getSize to
        // test whether the window fits.
        setSize(200, 100);
        setLocation(1100, 600);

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

    /**
     * Walks all UIManager default keys and overwrites only the values that are Fonts; colours,
     * borders and other entries stay unchanged.
     */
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

    public String getText() {
        return jtextfield.getText();
    }

    @Override
    public void actionPerformed(ActionEvent e) {}

    public void setKeyboardTest(KeyboardTest keyboardTest) {
        this.keyboardTest = keyboardTest;
    }

    /**
     * The new colour is used on the next paint; repaint only queues it. The calling thread then
     * blocks for 100 ms, and an interrupt only prints the stack trace.
     */
    public void light(boolean on) {
        if(on) {
            greenPanel.setColor(Color.GREEN);
        } else {
            greenPanel.setColor(Color.GRAY);
        }

        greenPanel.repaint();

        try {
            Thread.sleep(100);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    public class GreenCirclePanel extends JPanel {
        private static final long serialVersionUID = 1L;

        private Color color = Color.GRAY;

        /**
         * super.paintComponent clears the panel to its white background before the circle, of half
         * the panel width and height, is drawn centred.
         */
        protected void paintComponent(Graphics g) {
            int h = getHeight();
            int w = getWidth();
            super.paintComponent(g);
            g.setColor(color);
            g.fillOval(w / 4, h / 4, w / 2, h / 2);
        }

        public void setColor(Color color) {
            this.color = color;
        }       
    }
}
