/*
 * Builds and drives a fixed 800x600 Swing point-of-sale window whose right-hand body is rebuilt
 * for each step of a card transaction: choosing sale or return, entering one amount or an amount
 * with ticket and date, showing notices, and asking questions through modal dialogs. Texts, font
 * names and the header image path come from the guiDescriptors.prp properties loaded in the
 * constructor. loadGui builds the panels and widgets, and initGui fills the title, footer and
 * image. The body screens then follow one order: clearGui empties the content pane and hides every
 * input, the needed components go into reused sub-panels, newBodyArea makes a fresh body panel,
 * and focus puts the four regions back and shows the frame. Callers get the buttons and fields
 * through getters to attach their own handling, and they report payments through addPaymentInfo,
 * which appends to the list on the left.
 */
package com.norvimex.bridge.pos.vtol.direct.views.swing;

import com.norvimex.vtol.direct.entities.VtolDirectConfigurator;
import com.norvimex.vtol.direct.util.POSUtil;
import com.norvimex.vtol.direct.util.PropertiesConfigurator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;

/**
 * Implements the IGuiFrame screens and button getters a caller drives; the getters for pending
 * check, commit, rollback and key injection always throw, because this frame builds none of those
 * buttons.
 */
public class GuiFrameTransaction extends JFrame implements IGuiFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Content pane of the frame, which has a BorderLayout by default; clearGui and loadGui empty
     * it, and focus puts the header, payment, body and footer panels back into its four regions.
     */
    protected Container contenedor = null;


    /**
     * Number of entry fields on the current form: 0 after clearGui, 1 after oneDataText, 3 after
     * threeDataText. It is exposed through getQtyDataText.
     */
    private int qtyDataText = 0;

    private JPanel jPanelHeader = new JPanel();
    private JPanel jPanelTittle = new JPanel();
    private JPanel jPanelImage = new JPanel();
    private JPanel jPanelBody = new JPanel();
    private JPanel jPanelFood = new JPanel();

    /**
     * The body sub-panels are built once and reused across screens. clearGui does not empty them,
     * so components added on one screen stay inside them; only the buttons, fields and data labels
     * are hidden. Each screen adds just the sub-panels it needs to a fresh body panel.
     */
    private JPanel jPanelBodyAction = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    private JPanel jPanelBodyAction2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    private JPanel jPanelBodyData = new JPanel();

    private JPanel jPanelBodyMessage = new JPanel();
    private JPanel jPanelBodyButton = new JPanel();
    private JPanel jPanelBodyData1 = new JPanel();
    private JPanel jPanelBodyData2 = new JPanel();
    private JPanel jPanelBodyData3 = new JPanel();

    /**
     * Left column holding the scrolling list of payments and the total line below it.
     */
    private JPanel jPanelPayment = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

    private JLabel jLabelTittle = new JLabel();
    private JLabel jLabelImage = new JLabel();
    private JLabel jLabelBody = new JLabel();
    private JLabel jLabelBody2 = new JLabel();
    private JLabel jLabelBodyData1 = new JLabel();
    private JLabel jLabelBodyData2 = new JLabel();
    private JLabel jLabelBodyData3 = new JLabel();
    private JLabel jLabelFood = new JLabel();
    private JLabel jLabelBodyMessage1 = new JLabel();
    private JLabel jLabelBodyMessage2 = new JLabel();
    private JLabel jLabelPaymentTotal = new JLabel();
    private JButton jButtonVenta = new JButton();
    private JButton jButtonDevol = new JButton();
    private JButton jButtonIntro = new JButton();
    private JButton jButtonAdditional = new JButton();
    private JButton jButtonCancel = new JButton();
    private JButton jButtonHide = new JButton();
    private JTextField jTextFieldData1 = new JTextField();    //Monto
    private JTextField jTextFieldData2 = new JTextField();   //Ticket de la venta
    private JTextField jTextFieldData3 = new JTextField();   //Fecha de la venta
    private JScrollPane jScrollPanePaymentDetail = new JScrollPane();
    private JTextArea jTextAreaPaymentDetail = new JTextArea();
    /**
     * Red used for the big title, the payment list text and the footer background.
     */
    private Color redColor = new Color(200, 16, 26);
    Border blackBorder = BorderFactory.createLineBorder(Color.BLACK, 1);
    /**
     * Holds the answer of yesNoQuestion under ACTION. clearGui swaps it for a new empty map, so
     * the answer lasts only until the next screen is drawn.
     */
    private Map<String, Object> params = new HashMap<>();

    // Used for debug layout.
    private boolean viewColor = false;

    /**
     * Question asked by showCancelQuestion. Only oneDataText and threeDataText set it, from
     * button.cancel.question, so it is null before either has run.
     */
    private String cancelButtonQuestion;

    /**
     * Display texts, font names and the image path, all cast to String where read; a key absent
     * from the file gives null.
     */
    private Properties properties;

    // Some texts
    private static final String ADITIONAL_BUTTON_TEXT = "ADITIONAL_BUTTON_TEXT";
    private static final String ADITIONAL_BUTTON_QUESTION = "ADITIONAL_BUTTON_QUESTION";
    private static final String CANCEL_BUTTON_QUESTION = "CANCEL_BUTTON_QUESTION";
    private static final String VIEW_CANCEL_BUTTON = "VIEW_CANCEL_BUTTON";
    private static final String DATA_TITLE = "DATA_TITLE";
    private static final String SECOND_DATA_TITLE = "SECOND_DATA_TITLE";
    private static final String TEXT = "TEXT";
    private static final String TEXT2 = "TEXT2";
    private static final String ACTION = "ACTION";

    /**
     * Properties are loaded first because loadGui and initGui read fonts and texts from them. The
     * frame already becomes visible inside loadGui, through focus, before initGui sets the title,
     * footer and image.
     */
    public GuiFrameTransaction() {

        // Properties reading.
        PropertiesConfigurator guiDescriptor = new PropertiesConfigurator("guiDescriptors.prp");
        this.properties = guiDescriptor.getProperties();

        contenedor = getContentPane();
        loadGui();
        initGui();
    }

    /**
     * Starts with removeAll so that a repeat call begins from an empty pane. Each call creates new
     * title, image and header panels and new sale and return buttons. Later screens add the new
     * objects, but references handed out earlier by getBtnVenta or getBtnDevol, with any listeners
     * on them, still point to the old ones. The intro, additional, cancel and hide buttons and the
     * text fields are reused.
     */
    public void loadGui() {
        contenedor.removeAll();

        // Widths add up as payment 300 plus body 500 = 800, and heights as header 150 plus body
        // 370 plus footer 45 = 565. The frame's 600 also covers its own title bar and borders.
        Dimension screenSize = new Dimension(800, 600);

        setSize(screenSize);
        setTitle((String) this.properties.get("window.title"));

        /******************************************
         * Tittle paste.
         ******************************************/
        jPanelTittle = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        jPanelTittle.setPreferredSize(new Dimension(614, 150));
        // FlowLayout and BorderLayout both replace the positions given by setBounds when they lay
        // out; the preferred sizes are what decide each panel's size here.
        jPanelTittle.setBounds(0, 0, 620, 150);
        jLabelTittle.setText("");
        // Style 1 is Font.BOLD and 0, used further down, is Font.PLAIN; the family name comes from
        // header.font.
        jLabelTittle.setFont(new java.awt.Font((String) this.properties.get("header.font"), 1, 30));
        jLabelTittle.setForeground(this.redColor);
        jLabelTittle.setPreferredSize(new Dimension(600, 150));
        jPanelTittle.add(jLabelTittle, null);

        /*************************
         * Layout test
         *************************/
        if (this.viewColor)
            jPanelTittle.setBackground(Color.BLUE);


        /******************************************
         * Image paste.
         ******************************************/
        jPanelImage = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        jPanelImage.setPreferredSize(new Dimension(180, 150));
        jPanelImage.setBounds(new Rectangle(180, 150));
        jPanelImage.add(jLabelImage, null);
        /*************************
         * Layout test
         *************************/
        if (this.viewColor) {
            jPanelImage.setBackground(Color.RED);
        }

        /******************************************
         * Header paste.
         ******************************************/
        jPanelHeader = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        jPanelHeader.setPreferredSize(new Dimension(800, 150));
        jPanelHeader.setBounds(new Rectangle(0, 0, 800, 150));
        // With zero gaps, the title panel's 614 plus the image panel's 180 comes to 794, which
        // fits the header's 800, so both sit on one row. Past 800 the image would wrap to a second
        // row below the 150-pixel header.
        jPanelHeader.add(jPanelTittle, null);
        jPanelHeader.add(jPanelImage, null);
        if (this.viewColor)
            jPanelHeader.setBackground(Color.WHITE);

        /******************************************
         * Body paste.
         ******************************************/
        jPanelBody.setPreferredSize(new Dimension(500, 370));
        jPanelBody.setBounds(new Rectangle(300, 150, 500, 370));
        if (this.viewColor)
            jPanelBody.setBackground(Color.YELLOW);

        jPanelBodyAction.setPreferredSize(new Dimension(500, 50));
        if (this.viewColor)
            jPanelBodyAction.setBackground(Color.CYAN);

        jPanelBodyAction2.setPreferredSize(new Dimension(500, 40));
        if (this.viewColor)
            jPanelBodyAction2.setBackground(Color.CYAN);

        jPanelBodyData.setPreferredSize(new Dimension(500, 120));
        if (this.viewColor)
            jPanelBodyData.setBackground(Color.BLUE);

        jPanelBodyMessage.setPreferredSize(new Dimension(500, 200));
        if (this.viewColor)
            jPanelBodyMessage.setBackground(Color.CYAN);

        jPanelBodyButton.setPreferredSize(new Dimension(500, 80));
        if (this.viewColor)
            jPanelBodyButton.setBackground(Color.WHITE);

        // Each data row holds a 220-wide label and a 150-wide field. With the default 5-pixel
        // FlowLayout gaps they need 375 of the row's 500, so label and field stay side by side.
        jPanelBodyData1.setPreferredSize(new Dimension(500, 45));
        jPanelBodyData2.setPreferredSize(new Dimension(500, 28));
        jPanelBodyData3.setPreferredSize(new Dimension(500, 28));
        jPanelBodyData.add(jPanelBodyData1, null);
        jPanelBodyData.add(jPanelBodyData2, null);
        jPanelBodyData.add(jPanelBodyData3, null);

        jPanelBody.add(jPanelBodyAction, null);
        jPanelBody.add(jPanelBodyAction2, null);
        jPanelBody.add(jPanelBodyData, null);
        jPanelBody.add(jPanelBodyMessage, null);
        jPanelBody.add(jPanelBodyButton, null);

        jLabelBody.setFont(new java.awt.Font((String) this.properties.get("body.font"), 1, 22));
        jLabelBody.setPreferredSize(new Dimension(460, 50));
        if (this.viewColor)
            jLabelBody.setBackground(Color.MAGENTA);

        jLabelBody2.setFont(new java.awt.Font((String) this.properties.get("body.font"), 0, 18));
        jLabelBody2.setPreferredSize(new Dimension(460, 50));
        if (this.viewColor)
            jLabelBody2.setBackground(Color.MAGENTA);

        jLabelBodyMessage1.setFont(new java.awt.Font((String) this.properties.get("body.font"), 1, 26));
        // Both message labels are 400 wide inside a 500-wide panel, so FlowLayout cannot fit them
        // on one row and shows them one above the other, in the order they are added.
        jLabelBodyMessage1.setPreferredSize(new Dimension(400, 50));
        jLabelBodyMessage1.setHorizontalAlignment(SwingConstants.CENTER);

        jLabelBodyMessage2.setFont(new java.awt.Font((String) this.properties.get("body.font"), 1, 26));
        jLabelBodyMessage2.setPreferredSize(new Dimension(400, 50));
        jLabelBodyMessage2.setHorizontalAlignment(SwingConstants.CENTER);

        jLabelBodyData1.setFont(new java.awt.Font((String) this.properties.get("body.font"), 1, 20));
        jLabelBodyData1.setPreferredSize(new Dimension(220, 30));
        jTextFieldData1.setPreferredSize(new Dimension(150, 30));
        jTextFieldData1.setHorizontalAlignment(SwingConstants.TRAILING);
        jTextFieldData1.setFont(new java.awt.Font((String) this.properties.get("body.font"), 1, 20));
        // The listener is attached only here, so a field swapped in through setjTextFieldData1
        // does not get it.
        jTextFieldData1.addKeyListener(new AmountListener());

        jLabelBodyData2.setFont(new java.awt.Font((String) this.properties.get("body.font"), 1, 16));
        jLabelBodyData2.setPreferredSize(new Dimension(220, 20));
        jTextFieldData2.setPreferredSize(new Dimension(150, 22));
        jTextFieldData2.setHorizontalAlignment(SwingConstants.TRAILING);
        jTextFieldData2.setFont(new java.awt.Font((String) this.properties.get("body.font"), 0, 16));

        jLabelBodyData3.setFont(new java.awt.Font((String) this.properties.get("body.font"), 1, 16));
        jLabelBodyData3.setPreferredSize(new Dimension(220, 20));
        jTextFieldData3.setPreferredSize(new Dimension(150, 22));
        jTextFieldData3.setHorizontalAlignment(SwingConstants.TRAILING);
        jTextFieldData3.setFont(new java.awt.Font((String) this.properties.get("body.font"), 0, 16));

        this.jButtonVenta = new JButton();
        this.jButtonVenta.setPreferredSize(new Dimension(120, 45));
        this.jButtonVenta.setText((String) this.properties.get("button.sale"));
        this.jButtonVenta.setVerticalTextPosition(SwingConstants.CENTER);

        this.jButtonDevol = new JButton();
        this.jButtonDevol.setPreferredSize(new Dimension(120, 45));
        this.jButtonDevol.setText((String) this.properties.get("button.devol"));
        this.jButtonDevol.setVerticalTextPosition(SwingConstants.CENTER);

        this.jButtonIntro.setPreferredSize(new Dimension(120, 45));
        this.jButtonIntro.setText((String) this.properties.get("button.intro"));
        this.jButtonIntro.setVerticalTextPosition(SwingConstants.CENTER);

        this.jButtonAdditional.setPreferredSize(new Dimension(120, 45));
        // No text here; oneDataText and threeDataText set this button's label from button.finish
        // on each call.
        this.jButtonAdditional.setVerticalTextPosition(SwingConstants.CENTER);

        this.jButtonCancel.setPreferredSize(new Dimension(120, 45));
        this.jButtonCancel.setText((String) this.properties.get("button.cancel"));
        this.jButtonCancel.setVerticalTextPosition(SwingConstants.CENTER);


        // Read-only, non-wrapping payment list. It starts as a single newline, which
        // selectTransaction restores, so entries appended by addPaymentInfo begin on the second
        // line.
        this.jTextAreaPaymentDetail.setEditable(false);
        this.jTextAreaPaymentDetail.setText("\n");
        this.jTextAreaPaymentDetail.setRequestFocusEnabled(true);
        this.jTextAreaPaymentDetail.setLineWrap(false);
        this.jTextAreaPaymentDetail.setTabSize(8);
        this.jTextAreaPaymentDetail.setFont(new java.awt.Font("Courier", 1, 18));
        this.jTextAreaPaymentDetail.setForeground(this.redColor);

        this.jScrollPanePaymentDetail.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.jScrollPanePaymentDetail.setAutoscrolls(false);
        this.jScrollPanePaymentDetail.setPreferredSize(new Dimension(300, 340));
        this.jScrollPanePaymentDetail.setVerifyInputWhenFocusTarget(true);
        // Adding to the viewport makes the text area the scroll pane's view, so a vertical scroll
        // bar appears once the entries are taller than 340 pixels.
        this.jScrollPanePaymentDetail.getViewport().add(jTextAreaPaymentDetail, null);


        this.jLabelPaymentTotal.setPreferredSize(new Dimension(300, 30));
        this.jLabelPaymentTotal.setFont(new java.awt.Font("Courier", 1, 24));
        this.jLabelPaymentTotal.setForeground(Color.BLACK);


        /******************************************
         * paymentPane paste.
         ******************************************/
        this.jPanelPayment.setPreferredSize(new Dimension(300, 370));
        this.jPanelPayment.setBounds(new Rectangle(0, 150, 300, 370));
        this.jPanelPayment.add(jScrollPanePaymentDetail, null);
        this.jPanelPayment.add(this.jLabelPaymentTotal, null);
        // Gray regardless of viewColor.
        this.jPanelPayment.setBackground(Color.GRAY);

        this.jLabelFood.setFont(new java.awt.Font("Courier", 1, 16));
        this.jLabelFood.setForeground(Color.BLACK);
        this.jLabelFood.setPreferredSize(new Dimension(790, 30));
        this.jLabelFood.setBounds(new Rectangle(0, 580, 790, 30));
        this.jLabelFood.setHorizontalAlignment(SwingConstants.CENTER);

        this.jPanelFood.setPreferredSize(new Dimension(800, 45));
        if (this.viewColor)
            this.jPanelFood.setBackground(Color.GREEN);
        else
            this.jPanelFood.setBackground(this.redColor);

        this.jPanelFood.setBorder(this.blackBorder);
        this.jPanelFood.add(this.jLabelFood, null);


        // A 5x5 footer button labelled with a question mark. No listener is added in this class;
        // getjButtonHide exposes it so that a caller can attach one.
        this.jButtonHide.setPreferredSize(new Dimension(5, 5));
        this.jButtonHide.setText("?");
        this.jButtonHide.setVerticalTextPosition(SwingConstants.CENTER);
        this.jPanelFood.add(this.jButtonHide, null);

        // The window stays at the 800x600 that all the preferred sizes above add up to.
        this.setResizable(false);

        // Shows the frame now, before initGui has filled the title, footer and image.
        focus();

        // The close button does nothing on its own; any reaction is left to the Window listener
        // added next.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new Window(this));

    }

    /**
     * Adds whatever jPanelBody refers to at the moment, so screens that rebuild the body must call
     * newBodyArea first. Those callers also run clearGui first, which empties the pane, so each
     * region holds only the panel added here.
     */
    public void focus() {

        contenedor.add(jPanelHeader, (Object) BorderLayout.NORTH);
        contenedor.add(jPanelPayment, (Object) BorderLayout.WEST);
        contenedor.add(jPanelBody, (Object) BorderLayout.EAST);
        contenedor.add(jPanelFood, (Object) BorderLayout.SOUTH);
        contenedor.setBackground(Color.BLACK);
        setVisible(true);
        repaint();
    }

    /**
     * Hides every button, field and data label and empties only the content pane, not the
     * sub-panels; the hiding is what keeps an earlier screen's inputs off the next one. It also
     * resets qtyDataText and replaces params, and it blanks both message labels, which is why
     * showAviso reads their texts before calling it.
     */
    public void clearGui() {
        this.qtyDataText = 0;
        this.params = new HashMap<>();
        contenedor.removeAll();

        this.jButtonAdditional.setVisible(false);
        this.jButtonCancel.setVisible(false);

        this.jButtonDevol.setVisible(false);
        this.jButtonIntro.setVisible(false);
        this.jButtonVenta.setVisible(false);

        this.jTextFieldData1.setVisible(false);
        this.jTextFieldData2.setVisible(false);
        this.jTextFieldData3.setVisible(false);

        // Fields are preset to a formatted zero amount, ticket 0 and an empty date. Swing clamps
        // setSelectionStart(99) to the text length, which leaves the caret at the end with nothing
        // selected; for a four-character text it lands at 4.
        this.jTextFieldData1.setText(POSUtil.formatAmount(new BigInteger("0"), true));
        this.jTextFieldData2.setText("0");
        this.jTextFieldData3.setText("");
        this.jTextFieldData1.setSelectionStart(99);
        this.jTextFieldData2.setSelectionStart(99);
        this.jTextFieldData3.setSelectionStart(99);

        this.jLabelBodyData1.setVisible(false);
        this.jLabelBodyData2.setVisible(false);
        this.jLabelBodyData3.setVisible(false);

        this.jLabelBodyMessage1.setText("");
        this.jLabelBodyMessage2.setText("");
    }

    public int getQtyDataText() {
        return this.qtyDataText;
    }

    public void setQtyDataText(int qtyDataText) {
        this.qtyDataText = qtyDataText;
    }

    /**
     * Replaces jPanelBody with a new empty panel of the same size, so the body holds only what the
     * caller adds next. Sub-panels added to it leave the old body automatically, since a Swing
     * component has a single parent. It must run after clearGui and before focus.
     */
    private void newBodyArea() {

        this.jPanelBody = new JPanel();
        this.jPanelBody.setPreferredSize(new Dimension(500, 370));
        this.jPanelBody.setBounds(new Rectangle(300, 150, 500, 370));
        if (this.viewColor)
            this.jPanelBody.setBackground(Color.YELLOW);
    }

    /**
     * Fills the parts that stay the same between screens. Store, terminal and address come from
     * the JVM system properties storeVtolDirect, nodeVtolDirect and ipVtolDirect; for a missing
     * store or terminal, leftPad returns null, which the footer shows as the word null.
     */
    public void initGui() {
        this.jLabelTittle.setText((String) this.properties.get("gui.title"));

        String tienda = System.getProperty("storeVtolDirect");
        String terminal = System.getProperty("nodeVtolDirect");
        // The VTOL address is shown with the switch port of the settings (vtol.host.port).
        String vtol = System.getProperty("ipVtolDirect") + ":"
                + VtolDirectConfigurator.getConfigurator().getString("vtol.host.port");

        // Zero-padding to four digits and right-padding to fixed widths keep the footer columns
        // aligned. Store 25 becomes TIENDA: 0025 (12 characters) plus 5 spaces to reach 17, and
        // terminal 3 becomes TERMINAL: 0003 (14) plus 6 spaces to reach 20. Longer values are
        // neither cut nor padded.
        String tiendatext = StringUtils.leftPad(tienda, 4, "0");
        String terminaltext = StringUtils.leftPad(terminal, 4, "0");

        tienda = StringUtils.rightPad("TIENDA: " + tiendatext, 17);
        terminal = StringUtils.rightPad("TERMINAL: " + terminaltext, 20);
        vtol = StringUtils.rightPad("VTOL: " + vtol, 30);

        this.jLabelFood.setText(tienda + terminal + vtol);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        String imagePath = (String) this.properties.get("header.image");
        Image image = toolkit.getImage(imagePath);
        // The image from the header.image path is scaled to the image panel's current size,
        // 180x150 from loadGui, so this must run after loadGui.
        ImageIcon imageIcon = new ImageIcon(image.getScaledInstance(this.jPanelImage.getWidth(), this.jPanelImage.getHeight(), Image.SCALE_DEFAULT));
        this.jLabelImage.setIcon(imageIcon);
    }

    /**
     * Start screen of a transaction. It also empties the payment list and writes a zero total, so
     * one transaction's payments are not carried into the next. Only the title row and the row
     * with the sale and return buttons go into the new body.
     */
    public void selectTransaction() {
        this.clearGui();

        this.jTextAreaPaymentDetail.setText("\n");
        this.jLabelPaymentTotal.setText(POSUtil.adjustTwoDataLine(" TOTAL: ", "$" + POSUtil.formatAmount(new BigInteger("0"), true), 21));

        this.jButtonVenta.setVisible(true);
        this.jButtonDevol.setVisible(true);

        // The HTML wrapper underlines the title; the property value is concatenated as is, so a
        // missing select.title shows as null.
        this.jLabelBody.setText("<html><u>" + this.properties.get("select.title") + "</u></html>");

        this.jPanelBodyAction.add(this.jLabelBody, null);
        this.jPanelBodyButton.add(this.jButtonVenta, null);
        this.jPanelBodyButton.add(this.jButtonDevol, null);

        this.newBodyArea();
        this.jPanelBody.add(this.jPanelBodyAction, null);
        this.jPanelBody.add(this.jPanelBodyButton, null);
        this.focus();
    }

    /**
     * Method oneDataText
     * This method is to crate a gui form with one data.
     * The internal map of params can include the following keys:
     *              ADITIONAL_BUTTON_TEXT -> String
     *              ADITIONAL_BUTTON_QUESTION -> String
     *              CANCEL_BUTTON_QUESTION -> String
     *              VIEW_CANCEL_BUTTON -> Boolean
     *              DATA_TITLE -> String
     *              SECOND_DATA_TITLE -> String
     */

    @Override
    public void oneDataText() {
        // The map is filled here from properties, so ADITIONAL_BUTTON_TEXT is always present;
        // containsKey is true even when button.finish is missing and the value is null.
        // VIEW_CANCEL_BUTTON and SECOND_DATA_TITLE are never put, so the tests on them below keep
        // the cancel button visible and leave out the second title row.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("ADITIONAL_BUTTON_TEXT", this.properties.get("button.finish"));
        param.put("ADITIONAL_BUTTON_QUESTION", this.properties.get("button.finish.question"));
        param.put("CANCEL_BUTTON_QUESTION", this.properties.get("button.cancel.question"));
        param.put("DATA_TITLE", this.properties.get("payment.data"));


        this.clearGui();
        // Set after clearGui, which would otherwise reset it to 0.
        this.qtyDataText = 1;

        this.jButtonIntro.setVisible(true);
        boolean additionalButton = false;
        if (param.containsKey("ADITIONAL_BUTTON_TEXT")) {
            String additionalButtonText = (String) param.get("ADITIONAL_BUTTON_TEXT");
            this.jButtonAdditional.setVisible(true);
            this.jButtonAdditional.setText(additionalButtonText);
            additionalButton = true;
        }

        this.cancelButtonQuestion = (String) param.get("CANCEL_BUTTON_QUESTION");
        String dataTittle = (String) param.get("DATA_TITLE");

        this.jButtonCancel.setVisible(true);
        // The cancel button hides only when VIEW_CANCEL_BUTTON holds Boolean.FALSE; an absent key
        // or a null value keeps it visible.
        if (param.containsKey("VIEW_CANCEL_BUTTON")) {
            Boolean viewCancelButton = (Boolean) param.get("VIEW_CANCEL_BUTTON");
            if (viewCancelButton != null) {
                if (!viewCancelButton)
                    this.jButtonCancel.setVisible(false);
            }
        }
        String secondDataTittle = (String) param.get("SECOND_DATA_TITLE");
        if (secondDataTittle != null) {
            this.jLabelBody2.setText(secondDataTittle);
        }

        this.jLabelBody.setText("<html><u>" + dataTittle + "</u></html>");

        this.jTextFieldData1.setVisible(true);
        this.jLabelBodyData1.setVisible(true);

        this.jLabelBodyData1.setText((String) this.properties.get("payment.monto"));


        this.jPanelBodyAction.add(this.jLabelBody, null);
        // The second title row is added only with a non-null second title; otherwise jLabelBody2
        // keeps any earlier text but its row stays out of the body.
        if (secondDataTittle != null) {
            this.jPanelBodyAction2.add(this.jLabelBody2, null);
        }
        this.jPanelBodyData1.add(this.jLabelBodyData1, null);
        this.jPanelBodyData1.add(this.jTextFieldData1, null);

        this.jPanelBodyButton.add(this.jButtonIntro, null);
        if (additionalButton) {
            this.jPanelBodyButton.add(this.jButtonAdditional, null);
        }
        this.jPanelBodyButton.add(this.jButtonCancel, null);

        this.newBodyArea();
        this.jPanelBody.add(this.jPanelBodyAction, null);
        if (secondDataTittle != null) {
            this.jPanelBody.add(this.jPanelBodyAction2, null);
        }
        // jPanelBodyData may still hold the second and third rows from an earlier threeDataText,
        // but clearGui has hidden their labels and fields, so only the amount row shows content.
        this.jPanelBody.add(this.jPanelBodyData, null);
        this.jPanelBody.add(this.jPanelBodyButton, null);
        this.focus();
        // Comes after focus, so the field is already in the displayed window when it asks for
        // keyboard focus; the caret sits at the end of the zero amount set by clearGui.
        this.jTextFieldData1.requestFocus();
    }

    /**
     * Method threeDataText
     * This method is to crate a gui form with three data.
     * The internal map of params can include the following keys:
     *              ADITIONAL_BUTTON_TEXT -> String
     *              ADITIONAL_BUTTON_QUESTION -> String
     *              CANCEL_BUTTON_QUESTION -> String
     *              DATA_TITLE -> String
     */
    @Override
    public void threeDataText() {
        // Same map as in oneDataText. This screen has no VIEW_CANCEL_BUTTON or SECOND_DATA_TITLE
        // handling, so the cancel button always shows and the additional button is always added.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("ADITIONAL_BUTTON_TEXT", this.properties.get("button.finish"));
        param.put("ADITIONAL_BUTTON_QUESTION", this.properties.get("button.finish.question"));
        param.put("CANCEL_BUTTON_QUESTION", this.properties.get("button.cancel.question"));
        param.put("DATA_TITLE", this.properties.get("payment.data"));


        this.clearGui();
        // Set after clearGui, which resets it to 0.
        this.qtyDataText = 3;

        this.jButtonIntro.setVisible(true);
        boolean additionalButton = false;
        if (param.containsKey("ADITIONAL_BUTTON_TEXT")) {
            String additionalButtonText = (String) param.get("ADITIONAL_BUTTON_TEXT");
            this.jButtonAdditional.setVisible(true);
            this.jButtonAdditional.setText(additionalButtonText);
            additionalButton = true;
        }

        this.cancelButtonQuestion = (String) param.get("CANCEL_BUTTON_QUESTION");
        String dataTittle = (String) param.get("DATA_TITLE");


        this.jButtonCancel.setVisible(true);
        this.jLabelBody.setText("<html><u>" + dataTittle + "</u></html>");

        this.jTextFieldData1.setVisible(true);
        this.jTextFieldData2.setVisible(true);
        this.jTextFieldData3.setVisible(true);

        this.jLabelBodyData1.setVisible(true);
        this.jLabelBodyData2.setVisible(true);
        this.jLabelBodyData3.setVisible(true);

        this.jLabelBodyData1.setText((String) this.properties.get("payment.monto"));
        this.jLabelBodyData2.setText((String) this.properties.get("payment.devol.ticket"));
        this.jLabelBodyData3.setText((String) this.properties.get("payment.devol.date.ori"));


        this.jPanelBodyAction.add(this.jLabelBody, null);
        this.jPanelBodyData1.add(this.jLabelBodyData1, null);
        this.jPanelBodyData1.add(this.jTextFieldData1, null);

        this.jPanelBodyData2.add(this.jLabelBodyData2, null);
        this.jPanelBodyData2.add(this.jTextFieldData2, null);

        this.jPanelBodyData3.add(this.jLabelBodyData3, null);
        this.jPanelBodyData3.add(this.jTextFieldData3, null);

        this.jPanelBodyButton.add(this.jButtonIntro, null);
        if (additionalButton) {
            this.jPanelBodyButton.add(this.jButtonAdditional, null);
        }
        this.jPanelBodyButton.add(this.jButtonCancel, null);

        this.newBodyArea();
        this.jPanelBody.add(this.jPanelBodyAction, null);
        // The second title row is not added here, so a second title from an earlier oneDataText
        // does not appear.
        this.jPanelBody.add(this.jPanelBodyData, null);
        this.jPanelBody.add(this.jPanelBodyButton, null);
        this.focus();
        this.jTextFieldData1.requestFocus();
    }

    /**
     * Method showAviso
     *
     * @param param map of params can include the following keys:
     *              TEXT -> String    Text to show; if it is null the previous value is maintained
     *              TEXT2 -> String   Second text to show; if it is null the previous value is maintained
     */
    public void showAviso(Map<?, ?> param) {
        // With neither text given it returns before clearGui, so the current screen is left
        // untouched.
        if (param.get(TEXT) == null && param.get(TEXT2) == null) {
            return;
        }

        String text1 = (String) param.get(TEXT);
        String text2 = (String) param.get(TEXT2);

        // The old texts must be read before clearGui blanks both labels. A null TEXT or TEXT2 then
        // keeps the line it would have replaced, which lets showAnnounceMessage change one line at
        // a time.
        String lastText1 = this.jLabelBodyMessage1.getText();
        String lastText2 = this.jLabelBodyMessage2.getText();

        this.clearGui();

        this.jLabelBody.setText("<html><u>" + properties.get("warning") + "</u></html>");
        this.jPanelBodyAction.add(this.jLabelBody, null);

        if (text1 == null)
            text1 = lastText1;

        if (text2 == null)
            text2 = lastText2;

        this.jLabelBodyMessage2.setText(text2);
        this.jLabelBodyMessage1.setText(text1);

        this.newBodyArea();
        // Message2 is added first, so TEXT2 shows on the upper line and TEXT below it.
        this.jPanelBodyMessage.add(this.jLabelBodyMessage2, null);
        this.jPanelBodyMessage.add(this.jLabelBodyMessage1, null);
        this.jPanelBody.add(this.jPanelBodyAction, null);
        this.jPanelBody.add(this.jPanelBodyMessage, null);
        this.focus();
    }

    /**
     * Method yesNoQuestion
     *
     * @param param can have the following key: DATA_TITLE -> String this is the question to ask to the user.
     *              <p/>
     *              The user have two choices (yes or no).
     */
    public void yesNoQuestion(Map<?, ?> param) {
        // showQuestion blocks until the modal dialog closes, and closing it without choosing
        // counts as NO_ACTION. The answer lasts in params only until the next clearGui.
        String text = (String) param.get(DATA_TITLE);
        if (this.showQuestion(text)) {
            this.params.put(ACTION, "YES_ACTION");
        } else {
            this.params.put(ACTION, "NO_ACTION");
        }
    }

    /**
     * Method showError
     *
     * @param param can have the following key: TEXT -> String
     *              <p/>
     *              The user's choice is not important.
     */
    public void showError(Map<?, ?> param) {
        // A null TEXT shows no dialog.
        if (param.get(TEXT) == null) {
            return;
        }

        String text = (String) param.get(TEXT);
        this.showError(text);

    }

    public void showError(String text) {
        // -1 is JOptionPane.DEFAULT_OPTION, which gives a single OK button. The modal dialog
        // blocks until dismissed, and the option chosen is ignored.
        JOptionPane.showConfirmDialog(this.contenedor, text, (String) this.properties.get("error.title"), -1, JOptionPane.ERROR_MESSAGE);
    }

    public boolean showQuestion(String text) {
        // Only YES_OPTION returns true; NO, or closing the dialog (CLOSED_OPTION), returns false.
        int option = JOptionPane.showConfirmDialog(this.contenedor, text, "", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        return option == JOptionPane.YES_OPTION;
    }

    public boolean showCancelQuestion() {
        // Uses the question saved by the last oneDataText or threeDataText.
        return this.showQuestion(this.cancelButtonQuestion);
    }


    /** Method showAcept
     *  Shows a message with with OK button
     * @param param can have the following key: DATA_TITLE -> String
     *
     *  The user's choice is not important.
     * */
    public void showAcept(Map<?, ?> param) {
        String text = (String) param.get(DATA_TITLE);
        // Modal information dialog with one OK button; it blocks until dismissed, and its result
        // is ignored.
        JOptionPane.showConfirmDialog(this.contenedor, text, "", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
    }


    /**
     * Wait screen built without newBodyArea: focus puts back the previous screen's body panel,
     * whose buttons, fields and data labels clearGui has hidden. The title label, wherever the
     * last screen placed it, now reads Espere...
     */
    public void block() {
        this.clearGui();
        this.jLabelBody.setText("Espere...");
        this.focus();

    }

    @Override
    public void showGetPaymentData() {

    }

    /**
     * Appends one entry per payment to the left list: a line built by POSUtil.adjustTwoDataLine
     * from the card name and the dollar amount, then the authorization and ticket numbers, then a
     * blank line. The total comes from the caller rather than being summed here. The amount field
     * is reset to zero and refocused for the next payment.
     */
    @Override
    public void addPaymentInfo(BigInteger total, String cardName, BigInteger amount,
                               String authorization, String ticketNum, String respMsg, String account,
                               String trxId) {

        String paymentText = POSUtil.adjustTwoDataLine(cardName, "$" + POSUtil.formatAmount(amount, true), 25);
        paymentText = paymentText + "\nAut:" + authorization + " Ticket:" + ticketNum + "\n\n";
        this.jTextAreaPaymentDetail.append(paymentText);

        // Same helper and last argument 21 as the zero total written by selectTransaction, so the
        // total line keeps one layout.
        this.jLabelPaymentTotal.setText(POSUtil.adjustTwoDataLine(" TOTAL: ", "$" + POSUtil.formatAmount(total, true), 21));

        this.jTextFieldData1.setText(POSUtil.formatAmount(new BigInteger("0"), true));
        this.jTextFieldData1.requestFocus();
    }

    @Override
    public void showErrorMessage(String responseMessage) {
        this.showError(responseMessage);
    }

    /**
     * Texts starting with Autorizando, or exactly Aprobada, go to the upper line (TEXT2) and any
     * other text to the lower line (TEXT); showAviso keeps the other line's previous text. A null
     * text throws NullPointerException at startsWith.
     */
    @Override
    public void showAnnounceMessage(String text) {
        Map<String, String> param = new HashMap<>();
        if (text.startsWith("Autorizando") || text.equals("Aprobada"))
            param.put(TEXT2, text);
        else
            param.put(TEXT, text);

        this.showAviso(param);
    }

    @Override
    public void showInfoMessage(String text, String idTrx) {

    }

    @Override
    public void showSelection() {
        this.selectTransaction();
    }

    /**
     * Callers attach their listeners to the buttons returned here; the sale and return buttons are
     * the ones made by the latest loadGui.
     */
    @Override
    public JButton getBtnVenta() {
        return this.jButtonVenta;
    }

    @Override
    public JButton getBtnDevol() {
        return jButtonDevol;
    }

    @Override
    public JButton getBtnCancel() {
        return this.jButtonCancel;
    }

    /**
     * The finish button of the IGuiFrame contract is the additional button, which the data forms
     * label from button.finish.
     */
    @Override
    public JButton getBtnFinish() {
        return this.jButtonAdditional;
    }

    @Override
    public JButton getBtnIntro() {
        return this.jButtonIntro;
    }

    /**
     * Always throws; the same holds for the commit and rollback getters below.
     */
    @Override
    public JButton getBtnCheckPending() {
        throw new RuntimeException("No en este tipo de funcionalidad.");
    }

    @Override
    public JButton getBtnCommit() {
        throw new RuntimeException("No en este tipo de funcionalidad.");
    }

    @Override
    public JButton getBtnRollBack() {
        throw new RuntimeException("No en este tipo de funcionalidad.");
    }

    @Override
    public JButton getBtnInjectKeys() {
        // Always throws.
        throw new RuntimeException("No implementado.");
    }

    public JTextField getjTextFieldData1() {
        return jTextFieldData1;
    }

    /**
     * Replaces only the field reference. Later forms add and show the new field, but the font,
     * size, alignment and listener set in loadGui stay on the old one. The other two setters
     * behave the same way.
     */
    public void setjTextFieldData1(JTextField jTextFieldData1) {
        this.jTextFieldData1 = jTextFieldData1;
    }

    public JTextField getjTextFieldData2() {
        return jTextFieldData2;
    }

    public void setjTextFieldData2(JTextField jTextFieldData2) {
        this.jTextFieldData2 = jTextFieldData2;
    }

    public JTextField getjTextFieldData3() {
        return jTextFieldData3;
    }

    public void setjTextFieldData3(JTextField jTextFieldData3) {
        this.jTextFieldData3 = jTextFieldData3;
    }

    /**
     * The hide button is created once with the field and is not replaced by loadGui, so the
     * reference stays valid.
     */
    public JButton getjButtonHide() {
        return jButtonHide;
    }
}
