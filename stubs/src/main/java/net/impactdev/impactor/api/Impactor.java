// Stand-in for Impactor (API 5.x): the entry point that hands out Impactor's services.
package net.impactdev.impactor.api;

import net.impactdev.impactor.api.economy.EconomyService;
import net.impactdev.impactor.api.services.ServiceProvider;

public final class Impactor {
    private static final Impactor INSTANCE = new Impactor();

    private final ServiceProvider services = new ServiceProvider();

    private Impactor() {
        services.register(EconomyService.class, new EconomyService());
    }

    public static Impactor instance() {
        return INSTANCE;
    }

    public ServiceProvider services() {
        return services;
    }
}
