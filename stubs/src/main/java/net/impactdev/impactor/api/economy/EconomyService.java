// Stand-in for Impactor (API 5.x): the economy, with in-memory accounts per currency and player.
package net.impactdev.impactor.api.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.impactdev.impactor.api.economy.accounts.Account;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.impactdev.impactor.api.economy.currency.CurrencyProvider;
import net.kyori.adventure.key.Key;

public final class EconomyService {
    private final CurrencyProvider currencies = new CurrencyProvider();
    private final Map<Key, Map<UUID, Account>> accounts = new ConcurrentHashMap<>();

    public CurrencyProvider currencies() {
        return currencies;
    }

    /** The player's account in {@code currency}, opened with a zero balance the first time. */
    public CompletableFuture<Account> account(Currency currency, UUID owner) {
        Account account = accounts.computeIfAbsent(currency.key(), key -> new ConcurrentHashMap<>())
                .computeIfAbsent(owner, id -> new Account(currency, id));
        return CompletableFuture.completedFuture(account);
    }
}
