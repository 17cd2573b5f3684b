/*
 * Registers an operator-only "/zandercore" Brigadier command tree that edits three kinds of shared
 * server state: boolean feature settings held in a config snapshot, global percentage balance
 * stats, and per-item individual balance overrides. Every handler that changes state follows the
 * same order: it reads the active value from its manager, builds a new immutable value, installs
 * it with applyLocal, and then sends the matching sync packet to all players, so clients receive
 * exactly what was just installed. Item subcommands resolve an item id, check it against
 * DrasarexItemBalanceCatalog, and rebuild a DrasarexIndividualBalance with one field replaced or
 * cleared. Handlers report through success or fail, and a handler returns 1 when it succeeds and 0
 * when it fails.
 */
package com.drasarex.zandercore.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.drasarex.zandercore.config.DrasarexBalanceManager;
import com.drasarex.zandercore.config.DrasarexBalanceSnapshot;
import com.drasarex.zandercore.config.DrasarexBalanceStat;
import com.drasarex.zandercore.config.DrasarexConfigManager;
import com.drasarex.zandercore.config.DrasarexConfigSnapshot;
import com.drasarex.zandercore.config.DrasarexFeature;
import com.drasarex.zandercore.config.DrasarexIndividualBalance;
import com.drasarex.zandercore.config.DrasarexIndividualBalanceManager;
import com.drasarex.zandercore.config.DrasarexItemBalanceCatalog;
import com.drasarex.zandercore.config.DrasarexMod;
import com.drasarex.zandercore.network.packet.SyncDrasarexBalancePacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexConfigPacket;
import com.drasarex.zandercore.network.packet.SyncDrasarexIndividualBalancePacket;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A static-only holder for command registration and handlers; the private constructor keeps it
 * from being instantiated.
 */
public final class DrasarexCommands {
    private DrasarexCommands() {}

    /**
     * Hook for NeoForge's RegisterCommandsEvent, which simply hands the event's dispatcher to the
     * overload below.
     */
    public static void register(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * The permission check sits on the root literal, so Brigadier applies it to every subcommand
     * beneath it. Running the bare root prints only a usage hint.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("zandercore")
                .requires(source -> source.hasPermission(2))
                .executes(ctx -> {
                    success(ctx, "Use: /zandercore config ... or /zandercore balance ...");
                    return 1;
                });

        // Children must be attached before dispatcher.register, because register builds the
        // command nodes from the builder as it stands at that moment.
        root.then(configCommands());
        root.then(balanceCommands());

        dispatcher.register(root);
    }

    /**
     * Builds "config <armors|tools|swords> <setting> <true|false>" and "config <mod> reset" for
     * each mod, plus a top-level "config reset". Each per-mod reset only touches that mod's
     * fields.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> configCommands() {
        LiteralArgumentBuilder<CommandSourceStack> config = Commands.literal("config");

        LiteralArgumentBuilder<CommandSourceStack> armors = Commands.literal("armors");
        // Each lambda turns the active snapshot and the parsed boolean into a new snapshot. The
        // "vanilla" entries change the mod's vanilla mode, and the other entries change one
        // DrasarexFeature.
        armors.then(toggle("vanilla", (s, v) -> s.withVanillaMode(DrasarexMod.ARMORS, v)));
        armors.then(toggle("blessings", (s, v) -> s.withFeature(DrasarexFeature.ARMOR_BLESSINGS, v)));
        armors.then(toggle("totems", (s, v) -> s.withFeature(DrasarexFeature.ARMOR_TOTEMS, v)));
        armors.then(toggle("boosters", (s, v) -> s.withFeature(DrasarexFeature.ARMOR_BOOSTERS, v)));
        armors.then(configReset(DrasarexMod.ARMORS));
        config.then(armors);

        LiteralArgumentBuilder<CommandSourceStack> tools = Commands.literal("tools");
        tools.then(toggle("vanilla", (s, v) -> s.withVanillaMode(DrasarexMod.TOOLS, v)));
        tools.then(toggle("gems", (s, v) -> s.withFeature(DrasarexFeature.TOOL_GEMS, v)));
        tools.then(toggle("passives", (s, v) -> s.withFeature(DrasarexFeature.TOOL_PASSIVES, v)));
        tools.then(toggle("fishingPassives", (s, v) -> s.withFeature(DrasarexFeature.TOOL_FISHING_PASSIVES, v)));
        tools.then(toggle("infusionTable", (s, v) -> s.withFeature(DrasarexFeature.TOOL_INFUSION_TABLE, v)));
        tools.then(toggle("treasureLoot", (s, v) -> s.withFeature(DrasarexFeature.TOOL_TREASURE_LOOT, v)));
        tools.then(configReset(DrasarexMod.TOOLS));
        config.then(tools);

        LiteralArgumentBuilder<CommandSourceStack> swords = Commands.literal("swords");
        swords.then(toggle("vanilla", (s, v) -> s.withVanillaMode(DrasarexMod.SWORDS, v)));
        swords.then(toggle("hearts", (s, v) -> s.withFeature(DrasarexFeature.SWORD_HEARTS, v)));
        swords.then(toggle("forge", (s, v) -> s.withFeature(DrasarexFeature.SWORD_FORGE, v)));
        swords.then(toggle("passives", (s, v) -> s.withFeature(DrasarexFeature.SWORD_PASSIVES, v)));
        swords.then(configReset(DrasarexMod.SWORDS));
        config.then(swords);

        // Replaces the whole snapshot with DEFAULTS, resetting all three mods at once. This
        // differs from the per-mod "reset" literals, which keep the other mods' values.
        config.then(Commands.literal("reset").executes(ctx -> {
            DrasarexConfigManager.applyLocal(DrasarexConfigSnapshot.DEFAULTS);
            syncConfig();
            success(ctx, "Drasarex gameplay settings reset to defaults.");
            return 1;
        }));

        return config;
    }

    /**
     * Example: "/zandercore config tools gems false" parses enabled=false, calls
     * change.apply(active, false), and installs the result. It then syncs and echoes "gems =
     * false". Only "true" and "false" parse for the argument, and any other input is refused
     * before executes runs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> toggle(String name, ConfigChange change) {
        return Commands.literal(name).then(Commands.argument("enabled", BoolArgumentType.bool()).executes(ctx -> {
            boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
            DrasarexConfigSnapshot next = change.apply(DrasarexConfigManager.active(), enabled);
            DrasarexConfigManager.applyLocal(next);
            // The packet built by syncConfig reads DrasarexConfigManager.active(), so applyLocal
            // must run first or players would receive the previous settings.
            syncConfig();
            success(ctx, name + " = " + enabled);
            return 1;
        }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> configReset(DrasarexMod mod) {
        return Commands.literal("reset").executes(ctx -> {
            DrasarexConfigSnapshot current = DrasarexConfigManager.active();
            DrasarexConfigSnapshot defaults = DrasarexConfigSnapshot.DEFAULTS;
            // Only the selected mod's settings return to defaults; the others keep their current values.
            DrasarexConfigSnapshot next = switch (mod) {
                // The snapshot constructor takes fourteen values in group order: four armor
                // fields, six tool fields, then four sword fields. Each case copies DEFAULTS for
                // its own group and the current values for the other two. The switch expression
                // has no default, so adding a DrasarexMod constant stops compilation until a case
                // is written for it.
                case ARMORS -> new DrasarexConfigSnapshot(defaults.armorsVanillaMode(), defaults.armorBlessings(), defaults.armorTotems(), defaults.armorBoosters(),
                        current.toolsVanillaMode(), current.toolGems(), current.toolPassives(), current.toolFishingPassives(), current.toolInfusionTable(), current.toolTreasureLoot(),
                        current.swordsVanillaMode(), current.swordHearts(), current.swordForge(), current.swordPassives());
                case TOOLS -> new DrasarexConfigSnapshot(current.armorsVanillaMode(), current.armorBlessings(), current.armorTotems(), current.armorBoosters(),
                        defaults.toolsVanillaMode(), defaults.toolGems(), defaults.toolPassives(), defaults.toolFishingPassives(), defaults.toolInfusionTable(), defaults.toolTreasureLoot(),
                        current.swordsVanillaMode(), current.swordHearts(), current.swordForge(), current.swordPassives());
                case SWORDS -> new DrasarexConfigSnapshot(current.armorsVanillaMode(), current.armorBlessings(), current.armorTotems(), current.armorBoosters(),
                        current.toolsVanillaMode(), current.toolGems(), current.toolPassives(), current.toolFishingPassives(), current.toolInfusionTable(), current.toolTreasureLoot(),
                        defaults.swordsVanillaMode(), defaults.swordHearts(), defaults.swordForge(), defaults.swordPassives());
            };
            DrasarexConfigManager.applyLocal(next);
            syncConfig();
            success(ctx, mod.displayName() + " gameplay settings reset.");
            return 1;
        });
    }

    /**
     * Builds "balance global <mod> <stat> <percent>", "balance global <mod> reset", "balance item
     * ...", "balance individual reset ..." and "balance resetAll".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> balanceCommands() {
        LiteralArgumentBuilder<CommandSourceStack> balance = Commands.literal("balance");

        LiteralArgumentBuilder<CommandSourceStack> global = Commands.literal("global");
        LiteralArgumentBuilder<CommandSourceStack> armors = Commands.literal("armors");
        // Each literal maps to one DrasarexBalanceStat. Armors expose defense, toughness and
        // durability, tools add miningSpeed, and swords have only damage and durability.
        armors.then(globalStat("defense", DrasarexBalanceStat.ARMOR_DEFENSE));
        armors.then(globalStat("toughness", DrasarexBalanceStat.ARMOR_TOUGHNESS));
        armors.then(globalStat("durability", DrasarexBalanceStat.ARMOR_DURABILITY));
        armors.then(globalReset(DrasarexMod.ARMORS));
        global.then(armors);

        LiteralArgumentBuilder<CommandSourceStack> tools = Commands.literal("tools");
        tools.then(globalStat("damage", DrasarexBalanceStat.TOOL_ATTACK_DAMAGE));
        tools.then(globalStat("miningSpeed", DrasarexBalanceStat.TOOL_MINING_SPEED));
        tools.then(globalStat("durability", DrasarexBalanceStat.TOOL_DURABILITY));
        tools.then(globalReset(DrasarexMod.TOOLS));
        global.then(tools);

        LiteralArgumentBuilder<CommandSourceStack> swords = Commands.literal("swords");
        swords.then(globalStat("damage", DrasarexBalanceStat.SWORD_ATTACK_DAMAGE));
        swords.then(globalStat("durability", DrasarexBalanceStat.SWORD_DURABILITY));
        swords.then(globalReset(DrasarexMod.SWORDS));
        global.then(swords);
        balance.then(global);

        balance.then(itemCommands());
        balance.then(individualCommands());

        // Global stats and individual overrides are separate state with separate packets. Both are
        // reset here and both are synced, so clients do not keep stale overrides.
        balance.then(Commands.literal("resetAll").executes(ctx -> {
            DrasarexBalanceManager.applyLocal(DrasarexBalanceSnapshot.DEFAULTS);
            DrasarexIndividualBalanceManager.applyLocal(Map.of());
            syncBalance();
            syncIndividual();
            success(ctx, "All Drasarex balance settings reset.");
            return 1;
        }));
        return balance;
    }

    /**
     * The individual branch offers only reset subcommands, one per mod plus "all". Individual
     * values themselves are set through the "item" branch.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> individualCommands() {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("individual");
        LiteralArgumentBuilder<CommandSourceStack> reset = Commands.literal("reset");
        reset.then(Commands.literal("armors").executes(ctx -> resetIndividualMod(ctx, DrasarexMod.ARMORS)));
        reset.then(Commands.literal("tools").executes(ctx -> resetIndividualMod(ctx, DrasarexMod.TOOLS)));
        reset.then(Commands.literal("swords").executes(ctx -> resetIndividualMod(ctx, DrasarexMod.SWORDS)));
        // An empty map removes every per-item override across all mods.
        reset.then(Commands.literal("all").executes(ctx -> {
            DrasarexIndividualBalanceManager.applyLocal(Map.of());
            syncIndividual();
            success(ctx, "All individual item overrides reset.");
            return 1;
        }));
        return root.then(reset);
    }

    /**
     * Installs the map returned by DrasarexIndividualBalanceManager.resetMod for the chosen mod,
     * then broadcasts the full individual state.
     */
    private static int resetIndividualMod(CommandContext<CommandSourceStack> ctx, DrasarexMod mod) {
        DrasarexIndividualBalanceManager.applyLocal(DrasarexIndividualBalanceManager.resetMod(mod));
        syncIndividual();
        success(ctx, mod.displayName() + " individual item overrides reset.");
        return 1;
    }

    /**
     * Brigadier bounds the percent argument to DrasarexBalanceSnapshot.MIN through MAX, so
     * out-of-range input fails at parse time and never reaches executes. The reply prints
     * next.value(stat), which is what the new snapshot holds after with(), rather than the raw
     * input.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> globalStat(String name, DrasarexBalanceStat stat) {
        return Commands.literal(name).then(Commands.argument("percent", IntegerArgumentType.integer(DrasarexBalanceSnapshot.MIN, DrasarexBalanceSnapshot.MAX)).executes(ctx -> {
            int value = IntegerArgumentType.getInteger(ctx, "percent");
            DrasarexBalanceSnapshot next = DrasarexBalanceManager.active().with(stat, value);
            DrasarexBalanceManager.applyLocal(next);
            syncBalance();
            success(ctx, name + " = " + next.value(stat) + "%");
            return 1;
        }));
    }

    /**
     * The snapshot's reset(mod) supplies the new global values for the mod, and the other mods'
     * stats are left as they are.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> globalReset(DrasarexMod mod) {
        return Commands.literal("reset").executes(ctx -> {
            DrasarexBalanceManager.applyLocal(DrasarexBalanceManager.active().reset(mod));
            syncBalance();
            success(ctx, mod.displayName() + " global balance reset.");
            return 1;
        });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> itemCommands() {
        LiteralArgumentBuilder<CommandSourceStack> item = Commands.literal("item");
        // Running "item <id>" alone shows the item's stats. "item <id> <stat> <value>" sets one
        // override. Accepted ranges are 0.1 to 10000 for attackDamage and miningSpeed, 0 to 10000
        // for armor, toughness and knockbackResistance, and the integer range 1 to 10,000,000 for
        // durability. "reset" with no stat clears the item's whole override, and "reset <stat>"
        // clears one field.
        return item.then(Commands.argument("item", ResourceLocationArgument.id())
                .suggests(DrasarexCommands::suggestItems)
                .executes(DrasarexCommands::showItem)
                .then(Commands.literal("attackDamage").then(Commands.argument("value", DoubleArgumentType.doubleArg(0.1D, 10000.0D))
                        .executes(ctx -> setItemDouble(ctx, DrasarexItemBalanceCatalog.Stat.ATTACK_DAMAGE, DoubleArgumentType.getDouble(ctx, "value")))))
                .then(Commands.literal("miningSpeed").then(Commands.argument("value", DoubleArgumentType.doubleArg(0.1D, 10000.0D))
                        .executes(ctx -> setItemDouble(ctx, DrasarexItemBalanceCatalog.Stat.MINING_SPEED, DoubleArgumentType.getDouble(ctx, "value")))))
                .then(Commands.literal("armor").then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0D, 10000.0D))
                        .executes(ctx -> setItemDouble(ctx, DrasarexItemBalanceCatalog.Stat.ARMOR, DoubleArgumentType.getDouble(ctx, "value")))))
                .then(Commands.literal("toughness").then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0D, 10000.0D))
                        .executes(ctx -> setItemDouble(ctx, DrasarexItemBalanceCatalog.Stat.TOUGHNESS, DoubleArgumentType.getDouble(ctx, "value")))))
                .then(Commands.literal("knockbackResistance").then(Commands.argument("value", DoubleArgumentType.doubleArg(0.0D, 10000.0D))
                        .executes(ctx -> setItemDouble(ctx, DrasarexItemBalanceCatalog.Stat.KNOCKBACK_RESISTANCE, DoubleArgumentType.getDouble(ctx, "value")))))
                .then(Commands.literal("durability").then(Commands.argument("value", IntegerArgumentType.integer(1, 10_000_000))
                        .executes(ctx -> setItemDurability(ctx, IntegerArgumentType.getInteger(ctx, "value")))))
                .then(Commands.literal("reset")
                        .executes(DrasarexCommands::resetItem)
                        .then(Commands.literal("attackDamage").executes(ctx -> resetItemStat(ctx, DrasarexItemBalanceCatalog.Stat.ATTACK_DAMAGE)))
                        .then(Commands.literal("miningSpeed").executes(ctx -> resetItemStat(ctx, DrasarexItemBalanceCatalog.Stat.MINING_SPEED)))
                        .then(Commands.literal("armor").executes(ctx -> resetItemStat(ctx, DrasarexItemBalanceCatalog.Stat.ARMOR)))
                        .then(Commands.literal("toughness").executes(ctx -> resetItemStat(ctx, DrasarexItemBalanceCatalog.Stat.TOUGHNESS)))
                        .then(Commands.literal("knockbackResistance").executes(ctx -> resetItemStat(ctx, DrasarexItemBalanceCatalog.Stat.KNOCKBACK_RESISTANCE)))
                        .then(Commands.literal("durability").executes(ctx -> resetItemStat(ctx, DrasarexItemBalanceCatalog.Stat.DURABILITY)))));
    }

    /**
     * Rejects ids the catalog does not map to a mod. It then appends only the stats the item
     * supports, in Stat declaration order, using the effective value from the catalog. For
     * example, effective armor 3.0 and toughness 2.5 print as "armor=3 | toughness=2.5".
     */
    private static int showItem(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = itemId(ctx);
        if (id == null || DrasarexItemBalanceCatalog.modFor(id) == null) return fail(ctx, "Unknown Drasarex equipment item.");
        StringBuilder out = new StringBuilder(id.toString());
        for (DrasarexItemBalanceCatalog.Stat stat : DrasarexItemBalanceCatalog.Stat.values()) {
            if (DrasarexItemBalanceCatalog.supports(id, stat)) {
                out.append(" | ").append(statName(stat)).append('=').append(trim(DrasarexItemBalanceCatalog.effective(id, stat)));
            }
        }
        success(ctx, out.toString());
        return 1;
    }

    /**
     * validateItem sends its own failure message, so this method returns 0 without adding one.
     */
    private static int setItemDouble(CommandContext<CommandSourceStack> ctx, DrasarexItemBalanceCatalog.Stat stat, double value) {
        ResourceLocation id = itemId(ctx);
        if (id == null || !validateItem(ctx, id, stat)) return 0;
        // The existing override is read so that every field except the one being set carries over
        // unchanged.
        DrasarexIndividualBalance old = DrasarexIndividualBalanceManager.get(id);
        DrasarexIndividualBalance next = switch (stat) {
            // The DrasarexIndividualBalance constructor takes attackDamage, miningSpeed, armor,
            // toughness, knockbackResistance and durability, in that order. Each case puts value
            // in its own slot.
            case ATTACK_DAMAGE -> new DrasarexIndividualBalance(value, old.miningSpeed(), old.armor(), old.toughness(), old.knockbackResistance(), old.durability());
            case MINING_SPEED -> new DrasarexIndividualBalance(old.attackDamage(), value, old.armor(), old.toughness(), old.knockbackResistance(), old.durability());
            case ARMOR -> new DrasarexIndividualBalance(old.attackDamage(), old.miningSpeed(), value, old.toughness(), old.knockbackResistance(), old.durability());
            case TOUGHNESS -> new DrasarexIndividualBalance(old.attackDamage(), old.miningSpeed(), old.armor(), value, old.knockbackResistance(), old.durability());
            case KNOCKBACK_RESISTANCE -> new DrasarexIndividualBalance(old.attackDamage(), old.miningSpeed(), old.armor(), old.toughness(), value, old.durability());
            // Durability is an int handled by setItemDurability, so this branch returns the record
            // unchanged to make the switch cover every Stat.
            case DURABILITY -> old;
        };
        applyItem(id, next);
        success(ctx, id + " " + statName(stat) + " = " + trim(value));
        return 1;
    }

    /**
     * Same flow as setItemDouble, but it always replaces the last (durability) field with the int
     * argument.
     */
    private static int setItemDurability(CommandContext<CommandSourceStack> ctx, int value) {
        ResourceLocation id = itemId(ctx);
        if (id == null || !validateItem(ctx, id, DrasarexItemBalanceCatalog.Stat.DURABILITY)) return 0;
        DrasarexIndividualBalance old = DrasarexIndividualBalanceManager.get(id);
        applyItem(id, new DrasarexIndividualBalance(old.attackDamage(), old.miningSpeed(), old.armor(), old.toughness(), old.knockbackResistance(), value));
        success(ctx, id + " durability = " + value);
        return 1;
    }

    /**
     * Only the catalog membership is checked, not the supported stats, because the whole override
     * is replaced by DrasarexIndividualBalance.EMPTY.
     */
    private static int resetItem(CommandContext<CommandSourceStack> ctx) {
        ResourceLocation id = itemId(ctx);
        if (id == null || DrasarexItemBalanceCatalog.modFor(id) == null) return fail(ctx, "Unknown Drasarex equipment item.");
        applyItem(id, DrasarexIndividualBalance.EMPTY);
        success(ctx, id + " individual balance reset.");
        return 1;
    }

    /**
     * A null field marks that stat as not overridden; the reply calls the fallback
     * "global/default". Supported stats are not checked here, so resetting a stat the item lacks
     * just writes null into that field.
     */
    private static int resetItemStat(CommandContext<CommandSourceStack> ctx, DrasarexItemBalanceCatalog.Stat stat) {
        ResourceLocation id = itemId(ctx);
        if (id == null || DrasarexItemBalanceCatalog.modFor(id) == null) return fail(ctx, "Unknown Drasarex equipment item.");
        DrasarexIndividualBalance old = DrasarexIndividualBalanceManager.get(id);
        DrasarexIndividualBalance next = switch (stat) {
            case ATTACK_DAMAGE -> new DrasarexIndividualBalance(null, old.miningSpeed(), old.armor(), old.toughness(), old.knockbackResistance(), old.durability());
            case MINING_SPEED -> new DrasarexIndividualBalance(old.attackDamage(), null, old.armor(), old.toughness(), old.knockbackResistance(), old.durability());
            case ARMOR -> new DrasarexIndividualBalance(old.attackDamage(), old.miningSpeed(), null, old.toughness(), old.knockbackResistance(), old.durability());
            case TOUGHNESS -> new DrasarexIndividualBalance(old.attackDamage(), old.miningSpeed(), old.armor(), null, old.knockbackResistance(), old.durability());
            case KNOCKBACK_RESISTANCE -> new DrasarexIndividualBalance(old.attackDamage(), old.miningSpeed(), old.armor(), old.toughness(), null, old.durability());
            case DURABILITY -> new DrasarexIndividualBalance(old.attackDamage(), old.miningSpeed(), old.armor(), old.toughness(), old.knockbackResistance(), null);
        };
        applyItem(id, next);
        success(ctx, id + " " + statName(stat) + " reset to global/default.");
        return 1;
    }

    /**
     * The checks run in order: first that the item belongs to a mod in the catalog, then that it
     * supports the stat. Each failing check sends its own message and returns false.
     */
    private static boolean validateItem(CommandContext<CommandSourceStack> ctx, ResourceLocation id, DrasarexItemBalanceCatalog.Stat stat) {
        if (DrasarexItemBalanceCatalog.modFor(id) == null) {
            fail(ctx, "Item is not from Reinforced Armors, Tools or Swords: " + id);
            return false;
        }
        if (!DrasarexItemBalanceCatalog.supports(id, stat)) {
            fail(ctx, id + " does not support " + statName(stat) + ".");
            return false;
        }
        return true;
    }

    /**
     * DrasarexIndividualBalanceManager.with returns the full map with this item's entry set to
     * value. That map is installed before the broadcast, because the packet is built from the
     * manager's current state.
     */
    private static void applyItem(ResourceLocation id, DrasarexIndividualBalance value) {
        Map<String, DrasarexIndividualBalance> next = DrasarexIndividualBalanceManager.with(id, value);
        DrasarexIndividualBalanceManager.applyLocal(next);
        syncIndividual();
    }

    private static ResourceLocation itemId(CommandContext<CommandSourceStack> ctx) {
        String raw = ResourceLocationArgument.getId(ctx, "item").toString();
        try {
            // An id without a namespace is parsed into the "minecraft" namespace, which modFor
            // then rejects. A malformed id is already refused while the argument parses.
            return ResourceLocation.parse(raw);
        } catch (Exception ignored) {
            // Callers treat null as a failure that has already been reported and return 0 without
            // another message.
            fail(ctx, "Invalid item id: " + raw);
            return null;
        }
    }

    /**
     * Suggests every catalog item whose id starts with the typed text, ignoring case, and suggests
     * all of them when nothing has been typed yet. Items are listed mod by mod in
     * DrasarexMod.values() order.
     */
    private static CompletableFuture<Suggestions> suggestItems(CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        String remaining = builder.getRemainingLowerCase();
        for (DrasarexMod mod : DrasarexMod.values()) {
            for (ResourceLocation id : DrasarexItemBalanceCatalog.items(mod)) {
                String text = id.toString();
                if (remaining.isEmpty() || text.toLowerCase().startsWith(remaining)) {
                    builder.suggest(text);
                }
            }
        }
        return builder.buildFuture();
    }

    /**
     * The names match the literals registered in itemCommands, so feedback uses the same spelling
     * the operator typed.
     */
    private static String statName(DrasarexItemBalanceCatalog.Stat stat) {
        return switch (stat) {
            case ATTACK_DAMAGE -> "attackDamage";
            case MINING_SPEED -> "miningSpeed";
            case ARMOR -> "armor";
            case TOUGHNESS -> "toughness";
            case KNOCKBACK_RESISTANCE -> "knockbackResistance";
            case DURABILITY -> "durability";
        };
    }

    /**
     * Whole values drop the ".0" suffix, so 7.0 becomes "7" and 2.5 stays "2.5". Values allowed by
     * the command ranges fit in a long, so the cast keeps the number intact.
     */
    private static String trim(double value) {
        if (Math.rint(value) == value) return Long.toString((long) value);
        return Double.toString(value);
    }

    /**
     * The message is passed as a supplier, and the second argument sets sendSuccess's broadcast
     * flag.
     */
    private static void success(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().sendSuccess(() -> Component.literal(message), true);
    }

    /**
     * Returns 0 so a handler can end with "return fail(...)" and give Brigadier its failure result
     * in one step.
     */
    private static int fail(CommandContext<CommandSourceStack> ctx, String message) {
        ctx.getSource().sendFailure(Component.literal(message));
        return 0;
    }

    /**
     * The active config snapshot is packed with toBits for the packet, so applyLocal must already
     * have run.
     */
    private static void syncConfig() {
        PacketDistributor.sendToAllPlayers(new SyncDrasarexConfigPacket(DrasarexConfigManager.active().toBits()));
    }

    /**
     * The active global balance is sent packed into a single long from toPackedLong.
     */
    private static void syncBalance() {
        PacketDistributor.sendToAllPlayers(new SyncDrasarexBalancePacket(DrasarexBalanceManager.active().toPackedLong()));
    }

    /**
     * The packet is built by SyncDrasarexIndividualBalancePacket.current() rather than from a
     * value passed in, so it carries whatever individual state is installed when this runs.
     */
    private static void syncIndividual() {
        PacketDistributor.sendToAllPlayers(SyncDrasarexIndividualBalancePacket.current());
    }

    // Produces the updated config snapshot for a boolean toggle command.
    private interface ConfigChange {
        /**
         * Receives the active snapshot and the parsed boolean. The returned snapshot is what
         * toggle installs with applyLocal.
         */
        DrasarexConfigSnapshot apply(DrasarexConfigSnapshot current, boolean enabled);
    }
}
