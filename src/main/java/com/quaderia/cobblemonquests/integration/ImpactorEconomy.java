package com.quaderia.cobblemonquests.integration;

import com.quaderia.cobblemonquests.CobblemonQuests;
import com.quaderia.cobblemonquests.config.CobblemonQuestsConfig;
import com.quaderia.cobblemonquests.data.PlayerDataStore;
import com.quaderia.cobblemonquests.data.PlayerQuestData;
import com.quaderia.cobblemonquests.reward.Reward;
import com.quaderia.cobblemonquests.util.SafeDispatch;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.impactdev.impactor.api.Impactor;
import net.impactdev.impactor.api.economy.EconomyService;
import net.impactdev.impactor.api.economy.accounts.Account;
import net.impactdev.impactor.api.economy.currency.Currency;
import net.impactdev.impactor.api.economy.transactions.EconomyTransaction;
import net.impactdev.impactor.api.economy.transactions.details.EconomyResultType;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Thin wrapper over Impactor's {@link EconomyService}. Resolves the server's
 * primary currency at startup and exposes blocking helpers for balance
 * queries and transactions.
 *
 * All PokéDollar calls are guarded by {@link #isReady()} — we never crash if
 * Impactor isn't present or isn't initialized. Also manages the "stars"
 * currency kept in {@link PlayerQuestData}.
 */
public final class ImpactorEconomy {

    /**
     * Written by init and read by every call. Volatile so other threads see the latest hook.
     */
    private static volatile EconomyService service;
    private static volatile Currency primary;
    private static volatile boolean ready = false;

    private ImpactorEconomy() {}

    /**
     * Any Throwable, including missing Impactor classes, leaves the wrapper not ready instead of
     * failing startup. Calling it again re-resolves the service and currency.
     */
    public static boolean init() {
        try {
            EconomyService economy = Impactor.instance().services().provide(EconomyService.class);
            service = economy;
            primary = economy.currencies().primary();
            ready = economy != null && primary != null;
            if (ready) {
                CobblemonQuests.LOGGER.info("[CobblemonQuests] Impactor economy hooked. Primary currency: {}", primary.key());
            } else {
                CobblemonQuests.LOGGER.warn("[CobblemonQuests] Impactor economy is not ready (primary currency missing).");
            }
        } catch (Throwable t) {
            service = null;
            primary = null;
            ready = false;
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] Impactor not available — PokéDollar rewards will be skipped. ({})", t.toString());
        }
        return ready;
    }

    public static boolean isReady() { return ready; }

    /** Reads the current PokéDollar balance. Blocking — waits up to 5 seconds for the account. */
    public static BigDecimal getPokeDollars(UUID playerId) {
        // Not ready, a null account, a timeout and any other failure all read as zero, so a zero
        // result does not prove an empty balance.
        if (!ready) return BigDecimal.ZERO;
        try {
            // Blocks the calling thread for up to 5 seconds. On the server thread that stalls the
            // tick for the same time.
            Account account = service.account(primary, playerId).get(5, TimeUnit.SECONDS);
            return account == null ? BigDecimal.ZERO : account.balance();
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] PokéDollar balance lookup failed for {}: {}", playerId, e.toString());
            return BigDecimal.ZERO;
        }
    }

    /**
     * Deposits PokéDollars. Returns true on success. Blocking — waits up to
     * 5 seconds for the account.
     */
    public static boolean depositPokeDollars(UUID playerId, BigDecimal amount) {
        // A null or zero amount counts as success even when Impactor is not ready, because there
        // is nothing to move.
        if (amount == null || amount.signum() == 0) return true;
        if (!ready) return false;
        try {
            Account account = service.account(primary, playerId).get(5, TimeUnit.SECONDS);
            if (account == null) return false;
            // before and after are read only for the failure log.
            BigDecimal before = account.balance();
            EconomyTransaction tx = account.deposit(amount);
            BigDecimal after = account.balance();
            if (tx != null && tx.result() == EconomyResultType.SUCCESS) {
                return true;
            }
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] PokéDollar deposit failed for {} (amount={}, before={}, after={})",
                    playerId, amount, before, after);
            return false;
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] PokéDollar deposit threw for {} amount={}: {}", playerId, amount, e.toString());
            return false;
        }
    }

    /** Attempts to withdraw PokéDollars. Returns true only if the full amount was taken. */
    public static boolean withdrawPokeDollars(UUID playerId, BigDecimal amount) {
        if (amount == null || amount.signum() == 0) return true;
        if (!ready) return false;
        try {
            Account account = service.account(primary, playerId).get(5, TimeUnit.SECONDS);
            if (account == null) return false;
            // Checked here so an underfunded withdraw returns false without a transaction.
            // Example: a balance of 40 and an amount of 50 takes nothing.
            if (account.balance().compareTo(amount) < 0) return false;
            EconomyTransaction tx = account.withdraw(amount);
            return tx != null && tx.result() == EconomyResultType.SUCCESS;
        } catch (Exception e) {
            CobblemonQuests.LOGGER.warn("[CobblemonQuests] PokéDollar withdraw threw for {} amount={}: {}", playerId, amount, e.toString());
            return false;
        }
    }

    // ────────────────────────────────────────────────────────────────────
    // "Stars" virtual currency
    //
    // Stars are NOT a separate economy service — they are a PlayerQuestData
    // field, optionally mirrored alongside configured deposit / withdraw
    // commands.
    // ────────────────────────────────────────────────────────────────────

    /**
     * Returns the player's current spendable star balance.
     */
    public static BigDecimal getStars(UUID playerId) {
        // Returns the stored balance whether or not starsMirrorBalance is on.
        PlayerDataStore store = CobblemonQuests.get().playerData();
        if (store == null) return BigDecimal.ZERO;
        PlayerQuestData data = store.getOrLoad(playerId);
        return data.starsBalance;
    }

    /**
     * Credits stars to the player and bumps the lifetime counter. Use this for
     * fresh awards.
     */
    public static boolean depositStars(UUID playerId, BigDecimal amount) {
        return depositStarsInternal(playerId, amount, /* countLifetime */ true);
    }

    /**
     * Refund-style credit: bumps the spendable balance but NOT the lifetime
     * counter. Use when undoing a previous spend.
     */
    public static boolean refundStars(UUID playerId, BigDecimal amount) {
        return depositStarsInternal(playerId, amount, /* countLifetime */ false);
    }

    private static boolean depositStarsInternal(UUID playerId, BigDecimal amount, boolean countLifetime) {
        // Null, zero and negative amounts are a no-op success.
        if (amount == null || amount.signum() <= 0) return true;
        PlayerDataStore store = CobblemonQuests.get().playerData();
        if (store == null) return false;
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        // A missing config means no command and mirroring on, so the balance is kept only locally.
        String template = cfg == null ? "" : cfg.rewards.starsDepositCommand;
        boolean mirror = cfg == null || cfg.rewards.starsMirrorBalance;
        boolean useCommand = template != null && !template.isBlank();

        PlayerQuestData d = store.getOrLoad(playerId);
        String name = playerName(store, playerId);
        // A queued grant does not touch the local balance now and still returns true.
        if (useCommand && name == null) {
            // No known name to fill the command with: queue as a pending reward.
            synchronized (d) {
                d.pendingRewards.add(Reward.stars(amount));
            }
            store.save(playerId);
            CobblemonQuests.LOGGER.info(
                    "[CobblemonQuests] Star grant queued for offline player {} (no cached name); will deliver on next join.",
                    playerId);
            return true;
        }

        // Optional external-economy dispatch. Blank template means the local
        // balance only.
        if (useCommand) {
            // The external command runs before any local change, so a failed or unresolvable
            // dispatch leaves the balance untouched.
            String resolved = resolveStarsCommand(template, amount, name, cfg);
            if (resolved == null) return false;
            if (!SafeDispatch.execute(CobblemonQuests.get().server(), resolved, "stars-deposit")) {
                // External command failed — refuse to mutate local state.
                return false;
            }
        }
        // Optional local mirror, skipped when starsMirrorBalance=false.
        // Atomic read-modify-write so concurrent updates aren't lost.
        if (mirror) {
            BigDecimal before;
            BigDecimal after;
            // refundStars passes countLifetime=false, so an undo restores spendable stars without
            // raising lifetime earnings or its timestamp.
            synchronized (d) {
                before = d.starsBalance;
                d.starsBalance = d.starsBalance.add(amount);
                if (countLifetime) {
                    d.lifetimeStarsEarned = d.lifetimeStarsEarned.add(amount);
                    d.lastStarsEarnedAt = Instant.now();
                }
                after = d.starsBalance;
            }
            store.save(playerId);
            CobblemonQuests.LOGGER.debug(
                    "[CobblemonQuests] depositStars player={} amount={} before={} after={} lifetime={}",
                    playerId, amount.toPlainString(), before.toPlainString(), after.toPlainString(), countLifetime);
        }
        return true;
    }

    /**
     * Atomically removes stars from the player's balance. Returns false (with
     * no mutation) if the mirrored balance is too low, or if the configured
     * withdraw command can't be resolved or fails.
     */
    public static boolean withdrawStars(UUID playerId, BigDecimal amount) {
        // Null, zero and negative amounts succeed without any change.
        if (amount == null || amount.signum() <= 0) return true;
        PlayerDataStore store = CobblemonQuests.get().playerData();
        if (store == null) return false;
        CobblemonQuestsConfig cfg = CobblemonQuests.get().config();
        String template = cfg == null ? "" : cfg.rewards.starsWithdrawCommand;
        boolean mirror = cfg == null || cfg.rewards.starsMirrorBalance;
        boolean useCommand = template != null && !template.isBlank();

        PlayerQuestData d = store.getOrLoad(playerId);
        // The name is looked up only when a command will be dispatched.
        String name = useCommand ? playerName(store, playerId) : null;

        // Atomic check-and-mutate. Without the lock two concurrent withdrawals
        // could both observe balance >= amount and both deduct.
        // The lock covers the balance check, the command and the deduction, so every early return
        // leaves the balance unchanged. Example: with mirroring on, a balance of 10 and an amount
        // of 12 return false before any command runs. With mirroring off there is no balance
        // check, and the command alone decides.
        synchronized (d) {
            if (mirror && d.starsBalance.compareTo(amount) < 0) return false;
            if (useCommand) {
                if (name == null) return false; // can't dispatch without a name; deny.
                String resolved = resolveStarsCommand(template, amount, name, cfg);
                if (resolved == null) return false;
                if (!SafeDispatch.execute(CobblemonQuests.get().server(), resolved, "stars-withdraw")) {
                    return false;
                }
            }
            if (mirror) {
                d.starsBalance = d.starsBalance.subtract(amount);
            }
        }
        // Saved outside the lock. Nothing changes locally when mirroring is off.
        if (mirror) store.save(playerId);
        return true;
    }

    /**
     * Best-effort name for the command path. Prefers a currently-online
     * player if available; falls back to the cached name in
     * {@link PlayerQuestData}. Returns null when no name is known.
     */
    private static String playerName(PlayerDataStore store, UUID playerId) {
        // An online player's current name wins over the cached one. A blank cached name counts as
        // unknown.
        MinecraftServer server = CobblemonQuests.get().server();
        if (server != null) {
            class_3222 online = server.method_3760().method_14602(playerId);
            if (online != null) return online.method_7334().getName();
        }
        PlayerQuestData data = store.getOrLoad(playerId);
        String cached = data.playerName;
        return (cached != null && !cached.isBlank()) ? cached : null;
    }

    /**
     * Resolves a stars {@code /command} template's tokens. Returns null if
     * {player} could not be filled — caller treats that as a deny and refuses
     * to mutate balance.
     */
    private static String resolveStarsCommand(String template, BigDecimal amount, String name,
                                              CobblemonQuestsConfig cfg) {
        if (name == null) return null;
        // Only a null currency id falls back to "stars". A blank id is substituted as it is.
        String currency = (cfg == null || cfg.rewards.starsCurrencyId == null)
                ? "stars" : cfg.rewards.starsCurrencyId;
        // toPlainString avoids scientific notation, so new BigDecimal("1E+3") is written as 1000.
        String resolved = template
                .replace("{amount}", amount.toPlainString())
                .replace("{player}", name)
                .replace("{currency}", currency);
        if (resolved.startsWith("/")) resolved = resolved.substring(1);
        return resolved;
    }

    /**
     * Goes through the same path as a deposit, including its zero and not-ready handling.
     */
    public static boolean refundPokeDollars(UUID playerId, BigDecimal amount) {
        return depositPokeDollars(playerId, amount);
    }
}
