/*
 * Checks how QVSInterpreter and the QVS builders turn terminal events into messages for devices.
 * The two interpreter tests take a suite from JavaInterpreterTest and give its interpreter a
 * single builder named after a device type. They create an adapter with the number of messages to
 * wait for, then send QVSMessageToDevice wrappers, and the adapter collects the MessageBeans built
 * from them. The other tests call the print and display builders directly to check the commands
 * they produce. The print builder keeps state between builds, which decides whether a line feed is
 * dropped.
 */
package com.norvimex.bridge.conn.adapter.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norvimex.bridge.actioncommand.posdisplay.POSDisplaydisplayTextCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterCutPaperCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintBarCodeCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintLineFeedCommand;
import com.norvimex.bridge.actioncommand.posprinter.POSPrinterPrintNormalCommand;
import com.norvimex.bridge.conn.adapter.interpreter.builder.QVSBusinessEventsMessageBuilder;
import com.norvimex.bridge.conn.adapter.interpreter.builder.QVSDisplayExMessageBuilder;
import com.norvimex.bridge.conn.adapter.interpreter.builder.QVSPrintExMessageBuilder;
import com.norvimex.bridge.conn.adapter.posmessage.QVSMessageToDevice;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Builder;
import com.norvimex.bridge.conn.core.config.digester.Builders;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.deviceinterface.IDevice;
import com.norvimex.bridge.deviceinterface.IPOSPrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import qvs.RPAMEvents.DisplayExEvent;
import qvs.RPAMEvents.PrintExEvent;
import qvs.RPAMEvents.UserDataEvent;

/**
 * Print events of a QVS terminal: the interpreter turns them, through the configured builder,
 * into printer commands that reach the printer device through the dispatcher.
 */
public class QVSInterpreterTest {

    /**
     * Builds a print event with the given station, command and data. DataLen follows the data and
     * is 0 when there is none, as for line feeds and cuts.
     */
    private static PrintExEvent printEvent(int station, int command, byte[] data) {
        PrintExEvent event = new PrintExEvent(QVSInterpreterTest.class);
        event.Station = station;
        event.Command = command;
        event.Data = data;
        event.DataLen = data == null ? 0 : data.length;
        return event;
    }

    /**
     * Wraps an event together with the device type that selects which builder handles it.
     */
    private static QVSMessageToDevice toDevice(String type, Object data) {
        QVSMessageToDevice msg = new QVSMessageToDevice();
        msg.setDeviceType(type);
        msg.setData(data);
        return msg;
    }

    @Test
    public void printEventsBecomePrinterCommandsOnTheDevice() throws Exception {
        Suite suite = JavaInterpreterTest.javaSuite();
        Builder builder = new Builder();
        builder.setName("PRINTER_DEVICE");
        builder.setClassName(QVSPrintExMessageBuilder.class.getName());
        Builders builders = new Builders();
        builders.addBuilder(builder);
        // Only the PRINTER_DEVICE builder is configured, so messages for any other device type are
        // not built or published.
        suite.getPos().getInterpreter().setBuilders(builders);
        // Shared between the recording device and the test's assertion, so the list is
        // synchronized.
        List calls = Collections.synchronizedList(new ArrayList());
        // The adapter waits for 4 messages: the text, the two line feeds and the cut. The
        // SCALE_DEVICE event never reaches it.
        JavaInterpreterTest.DeviceAdapter printer = new JavaInterpreterTest.DeviceAdapter(suite, "PRINTER_DEVICE",
                (IDevice) JavaInterpreterTest.recordingDevice(IPOSPrinter.class, calls), 4);

        QVSInterpreter interpreter = new QVSInterpreter(suite);
        // Receipt station (7) text, then two line feeds: the first one after text is dropped
        interpreter.receiveMessage(toDevice("PRINTER_DEVICE", printEvent(7, 1024, "HOLA".getBytes("CP850"))));
        interpreter.receiveMessage(toDevice("PRINTER_DEVICE", printEvent(7, 1296, null)));
        // A device type without a builder is not published
        interpreter.receiveMessage(toDevice("SCALE_DEVICE", printEvent(7, 1024, "X".getBytes("CP850"))));
        interpreter.receiveMessage(toDevice("PRINTER_DEVICE", printEvent(7, 1296, null)));
        // Slip station (6) cut
        interpreter.receiveMessage(toDevice("PRINTER_DEVICE", printEvent(6, 1297, null)));

        // await blocks until the adapter has its 4 messages. The second message, the first line
        // feed, carries no commands at all.
        printer.await();
        assertEquals(4, printer.received.size());
        MessageBean text = (MessageBean) printer.received.get(0);
        assertSame(suite, text.getSuiteId());
        assertEquals("TO_DEVICE", text.getDirection());
        assertEquals(0, ((MessageBean) printer.received.get(1)).getActionCommandList().size());
        // Receipt station 7 maps to printer station 1. The dropped line feed leaves a single
        // printLineFeed, and the cut reaches the device with percentage 100.
        assertEquals(Arrays.asList(new Object[] {"printNormal[1, HOLA]", "printLineFeed[1]", "cutPaper[100]"}),
                calls);
    }

    /**
     * Builds a user-data packet with a 5-byte header: the payload length in byte 0, the packet
     * number in byte 1 and the packet count in byte 3, followed by the payload from byte 5.
     */
    private static UserDataEvent packet(int number, int count, String payload) {
        byte[] data = new byte[5 + payload.length()];
        data[0] = (byte) payload.length();
        data[1] = (byte) number;
        data[3] = (byte) count;
        System.arraycopy(payload.getBytes(), 0, data, 5, payload.length());
        UserDataEvent event = new UserDataEvent(QVSInterpreterTest.class);
        event.Data = data;
        return event;
    }

    @Test
    public void screenMessagesAreReassembledFromTheirPackets() throws Exception {
        Suite suite = JavaInterpreterTest.javaSuite();
        Builder builder = new Builder();
        builder.setName("GUI_DEVICE");
        builder.setClassName(QVSBusinessEventsMessageBuilder.class.getName());
        Builders builders = new Builders();
        builders.addBuilder(builder);
        suite.getPos().getInterpreter().setBuilders(builders);
        // No device is attached here, only a count of 2 for the two whole messages expected.
        JavaInterpreterTest.DeviceAdapter screen = new JavaInterpreterTest.DeviceAdapter(suite, "GUI_DEVICE", null, 2);

        QVSInterpreter interpreter = new QVSInterpreter(suite);
        interpreter.receiveMessage(toDevice("GUI_DEVICE", packet(1, 2, "<event ")));
        interpreter.receiveMessage(toDevice("GUI_DEVICE", packet(2, 2, "id='1'/>")));
        // A packet too short for its header is dropped and the next message starts afresh
        UserDataEvent broken = new UserDataEvent(QVSInterpreterTest.class);
        broken.Data = new byte[] {1, 1};
        interpreter.receiveMessage(toDevice("GUI_DEVICE", broken));
        // A new 3-packet message starts after the broken packet, with nothing left over from
        // before.
        interpreter.receiveMessage(toDevice("GUI_DEVICE", packet(1, 3, "<a")));
        // A length beyond the packet drops the partial message
        UserDataEvent tooLong = packet(2, 3, "b");
        // Byte 0 claims 40 payload bytes while the packet holds only 1, so the interpreter drops
        // the message in progress.
        tooLong.Data[0] = 40;
        interpreter.receiveMessage(toDevice("GUI_DEVICE", tooLong));
        // A single packet whose count is 1 is a whole message on its own.
        interpreter.receiveMessage(toDevice("GUI_DEVICE", packet(1, 1, "<b/>")));

        screen.await();
        // The first message is the two payloads joined together. The "<a" part of the dropped
        // message never shows up.
        assertEquals("<event id='1'/>", new String((byte[]) ((MessageBean) screen.received.get(0)).getNativeMessage()));
        assertEquals("<b/>", new String((byte[]) ((MessageBean) screen.received.get(1)).getNativeMessage()));
    }

    @Test
    public void displayRowsLandOnTheirOwnLines() throws Exception {
        DisplayExEvent event = new DisplayExEvent(QVSInterpreterTest.class);
        event.Row1Text = "TOTAL";
        event.Row2Text = "100.00";
        MessageBean msg = new QVSDisplayExMessageBuilder().build(event);
        // Row 1 is expected to be padded to 20 characters so that row 2 starts at index 20. If the
        // text were shorter than 20, substring would return the whole text and the check would
        // fail.
        String text = ((POSDisplaydisplayTextCommand) msg.getActionCommandList().get(0)).data;
        // The display shows characters 0-19 on its first line and 20-39 on its second
        assertEquals("100.00", text.substring(Math.min(20, text.length())));
    }

    @Test
    public void builderMapsStationsAndBarcodeData() throws Exception {
        // One builder instance is reused below because it keeps state between builds for line
        // feeds.
        QVSPrintExMessageBuilder builder = new QVSPrintExMessageBuilder();

        // Header bytes, symbology code 5 (Code 128), data, trailing byte
        byte[] data = new byte[] {0, 0, 5, '1', '2', '3', '4', 0};
        // Station 8 maps to printer station 4 and symbology 5 to 106. The header bytes and the
        // trailing 0 are left out of the barcode data.
        MessageBean msg = builder.build(printEvent(8, 1364, data));
        POSPrinterPrintBarCodeCommand barcode = (POSPrinterPrintBarCodeCommand) msg.getActionCommandList().get(0);
        assertEquals("PRINTER_DEVICE", msg.getDeviceType());
        assertEquals(4, barcode.station);
        assertEquals("1234", barcode.data);
        assertEquals(106, barcode.symbology);

        // Slip station 6 maps to printer station 2 for a cut.
        MessageBean cut = builder.build(printEvent(6, 1297, null));
        assertEquals(2, ((POSPrinterCutPaperCommand) cut.getActionCommandList().get(0)).station);

        // An unknown command builds a message without commands
        assertEquals(0, builder.build(printEvent(7, 9999, null)).getActionCommandList().size());

        MessageBean text = builder.build(printEvent(7, 1024, "A".getBytes("CP850")));
        assertEquals(1, ((POSPrinterPrintNormalCommand) text.getActionCommandList().get(0)).station);
        // After text, the first 1298 line feed builds no commands. The next one gives a line feed
        // on station 1.
        MessageBean feed = builder.build(printEvent(7, 1298, null));
        assertEquals(0, feed.getActionCommandList().size());
        feed = builder.build(printEvent(7, 1298, null));
        assertEquals(1, ((POSPrinterPrintLineFeedCommand) feed.getActionCommandList().get(0)).station);
    }
}
