// Stand-in for Impactor (API 5.x): how a transaction ended.
package net.impactdev.impactor.api.economy.transactions.details;

public enum EconomyResultType {
    SUCCESS,
    NOT_ENOUGH_FUNDS,
    FAILED
}
