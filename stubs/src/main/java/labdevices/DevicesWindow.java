// Stand-in for the store devices' own panels: one window where a person gives each simulated JavaPOS device its input.
package labdevices;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The window "Dispositivos" lists each simulated device as it opens: input devices with an entry
 * line (Enter sends it), the printer with its paper and cover switches, the drawer with its state
 * and a close button, the line display with its two lines.
 */
public class DevicesWindow {

    private static JFrame frame;
    private static JPanel rows;

    /** The shown state of one device. */
    public static class Row {
        private final JLabel state = new JLabel(" ");

        public void show(final String text) {
            SwingUtilities.invokeLater(() -> {
                state.setText(text);
                // a longer state (the line display's lines) widens the window, kept at the right
                frame.pack();
                frame.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width - frame.getWidth(), 0);
            });
        }
    }

    static synchronized Row add(final SimulatedDevice device) {
        final Row row = new Row();
        SwingUtilities.invokeLater(() -> {
            if (frame == null) {
                frame = new JFrame("Dispositivos");
                rows = new JPanel(new GridLayout(0, 1));
                frame.getContentPane().add(rows);
                frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
            }
            JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p.add(new JLabel(device.getCategory() + " (" + device.getLogicalName() + "):"));
            String c = device.getCategory();
            if (c.equals("POSPrinter")) {
                final JCheckBox paper = new JCheckBox("sin papel");
                final JCheckBox cover = new JCheckBox("tapa abierta");
                paper.addActionListener(e -> device.setPaperEmpty(paper.isSelected()));
                cover.addActionListener(e -> device.setCoverOpen(cover.isSelected()));
                p.add(paper);
                p.add(cover);
            } else if (c.equals("CashDrawer")) {
                JButton close = new JButton("cerrar cajon");
                close.addActionListener(e -> device.setDrawerOpened(false));
                p.add(close);
                row.state.setText(device.isDrawerOpened() ? "ABIERTO" : "cerrado");
            } else if (!c.equals("LineDisplay")) {
                final JTextField field = new JTextField(28);
                field.setName(device.getLogicalName());
                field.addActionListener(e -> {
                    device.input(field.getText());
                    field.setText("");
                });
                p.add(field);
            }
            p.add(row.state);
            rows.add(p);
            frame.pack();
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            frame.setLocation(screen.width - frame.getWidth(), 0);
            frame.setVisible(true);
        });
        return row;
    }
}
