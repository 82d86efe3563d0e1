// Stand-in for the JavaPOS device services of the store's devices: builds a simulated service for each registry entry.
package labdevices;

import java.lang.reflect.Proxy;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Named by the {@code creation factoryClass} of each entry of the JavaPOS registry (jpos.xml). The
 * service answers the control's calls as a device of the entry's category (see {@link SimulatedDevice}).
 */
public class SimulatedServiceFactory implements JposServiceInstanceFactory {

    public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException {
        String category = String.valueOf(entry.getPropertyValue(JposEntry.DEVICE_CATEGORY_PROP_NAME));
        Class service;
        try {
            service = Class.forName("jpos.services." + category + "Service114");
        } catch (ClassNotFoundException e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Categoria sin servicio: " + category);
        }
        SimulatedDevice device = new SimulatedDevice(logicalName, category, entry);
        return (JposServiceInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {service, JposServiceInstance.class}, device);
    }
}
