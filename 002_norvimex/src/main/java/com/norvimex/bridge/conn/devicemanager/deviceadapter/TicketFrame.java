package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Simulated ticket printer window. Each printed line becomes a label placed absolutely on a
 * null-layout panel at the current height ticketH.
 */
public class TicketFrame extends JFrame {

    // alignments
    public static final int LEFT = -1;
    public static final int CENTER = -2;
    public static final int RIGHT = -3;
    // dpi
    private int dpi = 600;
    private int currentAlignment = LEFT;
    private JScrollPane scrollPane = new JScrollPane();
    private JPanel panel = new JPanel();
    private static final int ticketW = 370;
    private int ticketH = 0;
    private int fontH;
    private Font defaultFont = new Font("Monospaced", Font.PLAIN, 15);
    /**
     * Works on a copy of the default 15pt monospaced font, so later derived fonts never change
     * defaultFont.
     */
    private Font font = Font.getFont(defaultFont.getAttributes());

    private static final long serialVersionUID = 1L;
    private JPOSPrinterTest listener;
    private JComboBox jcbErrores;
    /**
     * Parallel arrays: index i of the combo maps to code erroresAsincronicosCode[i], so both must
     * keep the same length and order.
     */
    private int[] erroresAsincronicosCode = {0, 12, 27, 2201, 2203, 2204, 4000, 9998};
    private String[] erroresAsincronicos = {"0 - OK (no evento)", "12 - OK", "27 - PAPEL RETIRADO", "2201 - TAPA ABIERTA", "2203 - FALTA PAPEL", "2204 - INSERTE PAPEL", "4000 - IMPRESORA DESCONECTADA", "9998 - RETIRE PAPEL"};
    int errorCode = 1001;

    public static void main(String[] args) throws InterruptedException {
        TicketFrame t = new TicketFrame(null);
        t.setVisible(true);
        for (int i = 0; i < 200; i++) t.print("LINE " + i);
        Thread.sleep(1000000);
    }

    public TicketFrame(JPOSPrinterTest al) {
        super("-PRINTER-Ticket-Liverpool");
        listener = al;
        // fontH is the line advance used by newLine; it must be recomputed whenever the font
        // changes size.
        this.fontH = getFontMetrics(font).getHeight();

        setUIFont(font);

        JPanel jPanel1 = new JPanel();
        jcbErrores = new JComboBox(erroresAsincronicos);
        jcbErrores.setEditable(true);
        jcbErrores.setPreferredSize(new Dimension(370, 20));
        jcbErrores.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                eventosAsincronicos();
            }
        });

        jPanel1.add(jcbErrores);
        this.getContentPane().add(jPanel1);
        panel.setLayout(null);
        panel.setBackground(Color.WHITE);
        // Starts at height 0 and grows through incrementTicketH so the scroll pane can reach every
        // printed line.
        panel.setPreferredSize(new Dimension(ticketW, ticketH));
        scrollPane.setViewportView(panel);
        scrollPane.setAutoscrolls(true);
        scrollPane.setPreferredSize(new Dimension(ticketW, 520));

        jPanel1.add(scrollPane);
        this.getContentPane().add(jPanel1);

        setSize(ticketW + 60, 600);
        setLocation(800, 0);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    }

    /**
     * Tries to locate the window at the given coordinate.
     * If the window would not fit entirely into the screen, the window is
     * centered on the screen instead.
     *
     * @param x X coordinate of the new location
     * @param y Y coordinate of the new location
     */
    @Override
    public void setLocation(int x, int y) {

        // get the screen (desktop) dimension
        Dimension deskTopDim = Toolkit.getDefaultToolkit().getScreenSize();

        double deskTopDimWidth = deskTopDim.getWidth();
        double deskTopDimHeigth = deskTopDim.getHeight();

        //if components bounds are not included into screen bounds
        if (x + this.getSize().width > deskTopDimWidth || y + this.getSize().height > deskTopDimHeigth)
            this.setLocationRelativeTo(null);

            //if components bounds are included into screen bounds
        else
            super.setLocation(x, y);
    }

    /**
     * Indica si la impresora tiene error.
     */

    public boolean hasError() {
        // Indexes 0 and 1 are the two OK entries; any later entry counts as an error. A typed
        // value in the editable combo gives index -1, which is not an error here.
        return (jcbErrores.getSelectedIndex() > 1);
    }

    /**
     * Evento de cambio de la combo de errores asincrónicos.
     * Notifica a la aplicación el error seleccionado.
     */
    protected void eventosAsincronicos() {
        // An editable combo can report index -1, for which actualError returns 0. Code 0 sends no
        // event; the listener is needed for any other code.
        errorCode = actualError();
        if (errorCode > 0) listener.sendDeviceEvent(errorCode);
    }

    /**
     * Codes that are not in the table are ignored, and the current selection stays as it is.
     */
    public void generateError(int err) {
        for (int i = 0; i < erroresAsincronicosCode.length; i++) {
            if (erroresAsincronicosCode[i] == err) {
                jcbErrores.setSelectedIndex(i);
                eventosAsincronicos();
                break;
            }
        }
    }

    public int actualError() {
        int idx = jcbErrores.getSelectedIndex();
        return idx < 0 ? 0 : erroresAsincronicosCode[idx];
    }

    /**
     * Set the default font to all the components.
     */
    public static void setUIFont(Font f) {
        // Replaces every font default in the UIManager, so components created after this call use
        // f.
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof Font)
                UIManager.put(key, f);
        }
    }

    /**
     * Setea la cantidad de caracteres por línea.
     */
    public void setCharsPerLine(float c) {
        // Font size is dpi divided by chars per line; for example 600 / 40 gives 15pt. A value of
        // zero gives an infinite size.
        font = font.deriveFont((float) dpi / c);
        setUIFont(font);
        fontH = getFontMetrics(font).getHeight();
    }

    /**
     * Dibuja una línea de corte.
     */
    public void cutPaper() {
        // A full-width dashed line (100% of ticketW) that moves the ticket down by only 1px.
        CutLine clip = new CutLine(100, ticketW);
        clip.setLocation(0, ticketH);
        panel.add(clip);
        incrementTicketH(+1);
        panel.repaint();

    }

    /**
     * Incrementa una linea nueva.
     */
    public void newLine() {
        incrementTicketH(+fontH);
    }

    /**
     * Incrementa h en el ticket.
     */
    private void incrementTicketH(int h) {
        ticketH += h;
        panel.setPreferredSize(new Dimension(ticketW, ticketH));
        // Revalidates so the scroll pane picks up the new preferred height.
        scrollPane.validate();

    }

    /**
     * Setea/desetea el bold.
     */
    public void setBold(boolean b) {
        // Changes the font only when the bold state actually changes.
        if (b && !font.isBold()) {
            font = font.deriveFont(Font.BOLD);
            setUIFont(font);
        }
        else if (!b && font.isBold()) {
            font = font.deriveFont(Font.PLAIN);
            setUIFont(font);
        }
    }

    /**
     * Setea una fuente doble o normal.
     */
    public void setFont(boolean wDouble, boolean hDouble, boolean wdDouble) {
        // The scale replaces any earlier scale on the current font, so repeated calls do not
        // compound. The flags are checked in order, and only the first true one counts.
        AffineTransform tx = new AffineTransform();

        double scalW = 1.0d;
        double scalH = 1.0d;

        if (wDouble) {
            scalW = 2.0d;
            scalH = 1.0d;
        }
        else if (hDouble) {
            scalW = 1.1d;
            scalH = 1.1d;
        }
        else if (wdDouble) {
            scalW = 1.2d;
            scalH = 1.2d;
        }

        tx.setToScale(scalW, scalH);
        font = font.deriveFont(tx);
        setUIFont(font);
        fontH = getFontMetrics(font).getHeight();
    }

    /**
     * Setea el modo de alineamiento. (LEFT,RIGTH,CENTER).
     *
     * @param aligment
     */
    public void setAlignment(int aligment) {
        this.currentAlignment = aligment;
    }

    /**
     * Imprime una línea de texto.
     *
     * @param textToPrint
     */
    public void print(String textToPrint) {
        // Does not advance ticketH; the caller must call newLine to move to the next line. An
        // alignment value other than LEFT, CENTER or RIGHT leaves the label at 0,0.
        JLabel text = new JLabel(textToPrint);
        int textW = getFontMetrics(font).stringWidth(textToPrint);

        switch (currentAlignment) {
            case LEFT:
                text.setLocation(0, ticketH);
                break;
            case CENTER:
                // Text wider than ticketW gives a negative x, so it is clipped on the left.
                text.setLocation((ticketW - textW) / 2, ticketH);
                break;
            case RIGHT:
                text.setLocation(ticketW - textW, ticketH);
        }
        text.setSize(textW, fontH);
        panel.add(text);
        panel.repaint();
    }

    /**
     * Simula una impresión por mapa de bits tomando el archivo cuyo nombre se pasa por parámetro y
     * la alineación.
     *
     * @param fileName
     * @param aligment
     */
    public void printBitMap(String fileName, int aligment) {

        try {

            // Read FileName
            BufferedImage img = ImageIO.read(new File(fileName));

            // now resize it
            img = resizeImage(img, 339, 80);

            // create bitmap to print
            JBitmap bm = new JBitmap(img);
            switch (aligment) {
                case LEFT:
                    bm.setLocation(0, ticketH);
                    break;
                case CENTER:
                    bm.setLocation((ticketW - img.getWidth()) / 2, ticketH);
                    break;
                case RIGHT:
                    bm.setLocation(ticketW - img.getWidth(), ticketH);
            }
            panel.add(bm);
            incrementTicketH(bm.getHeight());
            panel.repaint();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private static BufferedImage resizeImage(BufferedImage originalImage, int width, int height) {
        BufferedImage resizedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        java.awt.Graphics2D g = resizedImage.createGraphics();
        g.drawImage(originalImage, 0, 0, width, height, null);
        g.dispose();

        return resizedImage;
    }

    /**
     * Línea punteada que marca un corte de papel.
     */
    public static class CutLine extends JComponent {
        private static final long serialVersionUID = 1L;
        private int cutLen;
        /**
         * A 1px butt-capped stroke with 7px dashes and 7px gaps.
         */
        private Stroke stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[]{7}, 0);

        public CutLine(int percentage, int panelW) {
            // Integer math; for example 100% of 370 gives a length of 370.
            cutLen = panelW * percentage / 100;
            setSize(panelW, 1);
        }

        public void paint(Graphics g) {
            Graphics2D g2D = (Graphics2D) g;
            g2D.setColor(Color.BLACK);
            g2D.setStroke(stroke);
            g2D.drawLine(0, 0, cutLen - 1, 0);
        }
    }

    /**
     * Panel de un jbitmap.
     */
    public static class JBitmap extends JPanel {
        private static final long serialVersionUID = 1L;
        private Image img = null;

        public JBitmap(Image img) {
            this.img = img;
            // The image must already be loaded, for example a BufferedImage; otherwise getWidth
            // and getHeight return -1.
            this.setSize(img.getWidth(this), img.getHeight(this));

        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.drawImage(img, 0, 0, this);
        }
    }

}
