// Stand-in for Impactor (API 5.x): looks up a service by its type.
package net.impactdev.impactor.api.services;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceProvider {
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    /** Host-only: makes {@code service} the one provided for {@code type}. */
    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The registered service; NoSuchElementException when none is. */
    public <T> T provide(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            throw new NoSuchElementException("No service registered for " + type.getName());
        }
        return type.cast(service);
    }
}
