// Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted on the mod bus to register payloads; not the real class.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /** The version is not checked: client and server are one process. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
