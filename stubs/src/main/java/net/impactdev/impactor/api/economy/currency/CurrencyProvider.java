// Stand-in for Impactor (API 5.x): the server's currencies; impactor:dollars is the primary one.
package net.impactdev.impactor.api.economy.currency;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.key.Key;

public final class CurrencyProvider {
    private final Map<Key, Currency> currencies = new ConcurrentHashMap<>();
    private final Currency primary = currency(Key.key("impactor", "dollars"));

    public Currency primary() {
        return primary;
    }

    /** Host-only: the currency with this key, created on first use. */
    public Currency currency(Key key) {
        return currencies.computeIfAbsent(key, Currency::new);
    }
}
