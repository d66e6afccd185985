// Stand-in for Impactor (API 5.x): the outcome of a deposit or withdrawal.
package net.impactdev.impactor.api.economy.transactions;

import net.impactdev.impactor.api.economy.transactions.details.EconomyResultType;

public final class EconomyTransaction {
    private final EconomyResultType result;

    public EconomyTransaction(EconomyResultType result) {
        this.result = result;
    }

    public EconomyResultType result() {
        return result;
    }
}
