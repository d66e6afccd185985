// Stand-in for Impactor (API 5.x): a currency, known by its key (e.g. impactor:dollars).
package net.impactdev.impactor.api.economy.currency;

import net.kyori.adventure.key.Key;

public final class Currency {
    private final Key key;

    public Currency(Key key) {
        this.key = key;
    }

    public Key key() {
        return key;
    }

    @Override
    public String toString() {
        return key.asString();
    }
}
