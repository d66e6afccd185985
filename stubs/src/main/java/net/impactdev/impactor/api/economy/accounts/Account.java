// Stand-in for Impactor (API 5.x): one player's balance in one currency.
package net.impactdev.impactor.api.economy.accounts;

import java.math.BigDecimal;
import java.util.UUID;

import net.impactdev.impactor.api.economy.currency.Currency;
import net.impactdev.impactor.api.economy.transactions.EconomyTransaction;
import net.impactdev.impactor.api.economy.transactions.details.EconomyResultType;

public final class Account {
    private final Currency currency;
    private final UUID owner;
    private BigDecimal balance = BigDecimal.ZERO;

    public Account(Currency currency, UUID owner) {
        this.currency = currency;
        this.owner = owner;
    }

    public Currency currency() {
        return currency;
    }

    public UUID owner() {
        return owner;
    }

    public synchronized BigDecimal balance() {
        return balance;
    }

    /** Adds a positive amount; a null or negative amount fails and changes nothing. */
    public synchronized EconomyTransaction deposit(BigDecimal amount) {
        if (amount == null || amount.signum() < 0) {
            return new EconomyTransaction(EconomyResultType.FAILED);
        }
        balance = balance.add(amount);
        return new EconomyTransaction(EconomyResultType.SUCCESS);
    }

    /** Takes the amount if the balance covers it, else fails with NOT_ENOUGH_FUNDS and changes nothing. */
    public synchronized EconomyTransaction withdraw(BigDecimal amount) {
        if (amount == null || amount.signum() < 0) {
            return new EconomyTransaction(EconomyResultType.FAILED);
        }
        if (balance.compareTo(amount) < 0) {
            return new EconomyTransaction(EconomyResultType.NOT_ENOUGH_FUNDS);
        }
        balance = balance.subtract(amount);
        return new EconomyTransaction(EconomyResultType.SUCCESS);
    }
}
