// Stand-in for Fabric API's Event: listeners in the order registered, which the host calls.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The host's side: calls every listener. */
    public void invoke(Consumer<? super T> call) {
        List.copyOf(listeners).forEach(call);
    }
}
