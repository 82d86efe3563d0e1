package com.norvimex.bridge.pos.models;

import static org.junit.Assert.fail;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.scale.events.ScaleDataOccurredEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jpos.BaseJposControl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The till's scale model opens the scale named by scale.logicalName in the lab instance's JavaPOS
 * registry (src/main/config/jpos.xml): each weight placed on the scale reaches the till as its
 * data event, not only the first.
 */
public class ScaleModelLabRegistryTest {

    private static final BlockingQueue readings = new LinkedBlockingQueue();
    private static Method input;
    private static Object scale;

    @BeforeClass
    public static void openTheScale() throws Exception {
        System.setProperty("scale.logicalName", "Scale");
        ScaleModel model = new ScaleModel();
        model.whenScaleDataOccurred(new EventHandler(ScaleDataOccurredEvent.class) {
            public void handle(Event event) {
                readings.add(((ScaleDataOccurredEvent) event).getWeight());
            }
        });
        // the device's service, where a person places the weight
        Field device = ScaleModel.class.getDeclaredField("device");
        device.setAccessible(true);
        Field service = BaseJposControl.class.getDeclaredField("service");
        service.setAccessible(true);
        scale = Proxy.getInvocationHandler(service.get(device.get(model)));
        input = scale.getClass().getMethod("input", String.class);
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("scale.logicalName");
    }

    /** A weight in grams is placed on the scale and its reading in kg reaches the till. */
    private static void place(String grams, float kg) throws Exception {
        input.invoke(scale, grams);
        for (Object read; (read = readings.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (read.equals(new Float(kg))) {
                return;
            }
        }
        fail("the reading " + kg + " did not reach the till");
    }

    @Test
    public void aSecondWeightReachesTheTillAfterTheFirst() throws Exception {
        place("1250", 1.25F);
        place("500", 0.5F);
    }
}
