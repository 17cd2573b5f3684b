/*
 * Registers two recipe serializers, reinforced crafting and compression, that read ordinary
 * shaped-recipe data and wrap each decoded recipe so it reports its own recipe type, serializer
 * and toast icon. CustomRecipeSerializer reuses the vanilla shaped serializer for both the data
 * codec and the network codec, turning each decoded ShapedRecipe into a WrappedShapedRecipe and
 * unwrapping it again when encoding. WrappedShapedRecipe passes matching, remainders and
 * ingredients to the wrapped recipe. For the reinforced crafting type, assemble also looks for a
 * donor stack in the grid, copies its components onto the result, and then hands the result to
 * ReinforcedCraftingResultHooks. The donor is chosen by matching registry path patterns, such as
 * tool kind, material prefix and version suffix, and by scoring the candidates.
 */
package com.drasarex.zandercore.registry;

import com.mojang.serialization.MapCodec;
import com.drasarex.zandercore.DrasarexCore;
import com.drasarex.zandercore.api.recipe.ReinforcedCraftingResultHooks;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeSerializers {
    private ModRecipeSerializers() {}

    /**
     * Deferred register for the "zandercore" namespace; both serializer entries below are queued
     * on it and only become real registry entries once register(bus) has attached it to an event
     * bus.
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = 
        DeferredRegister.create(net.minecraft.core.registries.Registries.RECIPE_SERIALIZER, "zandercore");

    /**
     * The factory runs during registration, and the toast icon is a supplier, so the table block
     * is only looked up when a toast is actually shown.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CraftingRecipe>> REINFORCED_CRAFTING_SERIALIZER =
        RECIPE_SERIALIZERS.register("reinforced_crafting", () ->
            new CustomRecipeSerializer(ModRecipeTypes.REINFORCED_CRAFTING, () -> new ItemStack(ModBlocks.REINFORCED_CRAFTING_TABLE.get())));

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CraftingRecipe>> COMPRESSION_SERIALIZER =
        RECIPE_SERIALIZERS.register("compression", () ->
            new CustomRecipeSerializer(ModRecipeTypes.COMPRESSION, () -> new ItemStack(ModBlocks.COMPRESSION_TABLE.get())));

    /**
     * Must be called with the mod event bus during mod construction; otherwise the queued
     * serializers are never registered and the holders above cannot be resolved.
     */
    public static void register(IEventBus bus) {
        RECIPE_SERIALIZERS.register(bus);
    }

    /**
     * Adapter over ShapedRecipe.Serializer: the JSON and network formats are exactly the vanilla
     * shaped format, and only the in-memory object differs.
     */
    private static class CustomRecipeSerializer implements RecipeSerializer<CraftingRecipe> {
        private final ShapedRecipe.Serializer delegate;
        private final DeferredHolder<net.minecraft.world.item.crafting.RecipeType<?>, RecipeType<CraftingRecipe>> recipeType;
        private final Supplier<ItemStack> toastIcon;

        public CustomRecipeSerializer(DeferredHolder<net.minecraft.world.item.crafting.RecipeType<?>, RecipeType<CraftingRecipe>> type, Supplier<ItemStack> toastIcon) {
            // A private vanilla shaped serializer instance supplies the codecs that both methods
            // below map over.
            this.delegate = new ShapedRecipe.Serializer();
            this.recipeType = type;
            this.toastIcon = toastIcon;
        }

        @Override
        public MapCodec<CraftingRecipe> codec() {
            // Decoding wraps the vanilla result; encoding casts back to WrappedShapedRecipe and
            // writes its base, so any CraftingRecipe passed to this codec must have been produced
            // by this serializer.
            return delegate.codec().xmap(
                base -> {
                    DrasarexCore.LOGGER.debug("📋 [RECIPE CODEC] Cargando receta de tipo: {}", recipeType.getId());
                    // recipeType.get() resolves the deferred type at decode time, so recipe types
                    // must already be registered when recipes load; `this` is passed so
                    // getSerializer reports this serializer.
                    return new WrappedShapedRecipe(base, recipeType.get(), toastIcon, this);
                },
                recipe -> ((WrappedShapedRecipe) recipe).base
            );
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, CraftingRecipe> streamCodec() {
            // Same wrap/unwrap pairing as codec(), applied to packets, so clients rebuild the
            // wrapper with the same custom type and icon as the server.
            return delegate.streamCodec().map(
                base -> {
                    DrasarexCore.LOGGER.debug("🌐 [NETWORK] Deserializando receta: {}", recipeType.getId());
                    return new WrappedShapedRecipe(base, recipeType.get(), toastIcon, this);
                },
                recipe -> ((WrappedShapedRecipe) recipe).base
            );
        }
    }

    /**
     * Extends ShapedRecipe so it stays a CraftingRecipe, but delegates behaviour to `base` and
     * overrides type, serializer, toast icon and result assembly.
     */
    private static class WrappedShapedRecipe extends ShapedRecipe {
        /**
         * Package-visible so the serializer's encoders can read it back out; this is what gets
         * written to disk and to the network.
         */
        final ShapedRecipe base;
        private final RecipeType<CraftingRecipe> customType;
        private final Supplier<ItemStack> toastIcon;
        private final RecipeSerializer<CraftingRecipe> customSerializer;

        public WrappedShapedRecipe(ShapedRecipe base, RecipeType<CraftingRecipe> type, Supplier<ItemStack> toastIcon, RecipeSerializer<CraftingRecipe> serializer) {
            // The superclass receives a pattern rebuilt from base's width, height and ingredients
            // and an EMPTY result; the real result always comes from base through the overridden
            // getResultItem and assemble.
            super(base.getGroup(), base.category(), reconstructPattern(base), ItemStack.EMPTY, base.showNotification());
            DrasarexCore.LOGGER.debug("🏗️ [CONSTRUCTOR] WrappedShapedRecipe para tipo: {}", type);
            this.base = base;
            this.customType = type;
            this.toastIcon = toastIcon;
            this.customSerializer = serializer;
        }

        private static ShapedRecipePattern reconstructPattern(ShapedRecipe base) {
            // Optional.empty() means no key/pattern data is attached; the width, height and
            // flattened ingredient list carry all the shape needed for the superclass state.
            return new ShapedRecipePattern(base.getWidth(), base.getHeight(), base.getIngredients(), java.util.Optional.empty());
        }

        @Override
        public boolean matches(CraftingInput input, Level level) {
            return base.matches(input, level);
        }

        @Override
        public ItemStack assemble(CraftingInput input, HolderLookup.Provider provider) {
            // base.assemble yields the recipe's declared output; an empty stack means nothing is
            // crafted, so no donor handling happens.
            ItemStack result = base.assemble(input, provider);
            if (result.isEmpty()) {
                return result;
            }
            // Component inheritance happens first, and the hooks then receive the inherited stack.
            // Swapping the two steps would let the donor's components overwrite whatever the hooks
            // set.
            if (customType == ModRecipeTypes.REINFORCED_CRAFTING.get()) {
                ItemStack donor = findUpgradeDonor(input, result);
                result = inheritSmithingStyleComponents(donor, result);
            }
            if (customType == ModRecipeTypes.REINFORCED_CRAFTING.get()) {
                result = ReinforcedCraftingResultHooks.apply(input, result);
            }
            return result;
        }

        /**
         * Damageable results try the reinforced tool donor, then the reinforced armor donor, then
         * the generic scored donor, and the first non-empty one wins. Non-damageable results can
         * only take a totem donor.
         */
        private static ItemStack findUpgradeDonor(CraftingInput input, ItemStack result) {
            if (result == null || result.isEmpty()) {
                return ItemStack.EMPTY;
            }

            if (result.isDamageableItem()) {
                ItemStack toolDonor = findReinforcedToolEnchantmentDonor(input, result);
                if (!toolDonor.isEmpty()) {
                    return toolDonor;
                }
                ItemStack armorDonor = findReinforcedArmorEnchantmentDonor(input, result);
                if (!armorDonor.isEmpty()) {
                    return armorDonor;
                }
                return findGenericUpgradeDonor(input, result);
            }

            // Tótems legacy: se copian completos desde el tótem donante.
            return findLegacyTotemDonor(input, result);
        }

        /**
         * Applies only when the result's path contains "totem"; it returns the first non-empty
         * grid stack whose path contains "totem", in slot order.
         */
        private static ItemStack findLegacyTotemDonor(CraftingInput input, ItemStack result) {
            ResourceLocation resultId = BuiltInRegistries.ITEM.getKey(result.getItem());
            if (resultId == null || !resultId.getPath().contains("totem")) {
                return ItemStack.EMPTY;
            }

            for (int i = 0; i < input.size(); i++) {
                ItemStack s = input.getItem(i);
                if (s.isEmpty()) continue;
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(s.getItem());
                if (id == null) continue;
                String path = id.getPath();
                if (path.equals("totem_of_preservation_v_2") || path.contains("totem")) {
                    return s;
                }
            }
            return ItemStack.EMPTY;
        }

        /**
         * Needs a recognizable tool kind and a reinforced material, and the result must end in _v1
         * or _v2 or be a fishing rod; otherwise it returns EMPTY and the caller moves on to armor.
         */
        private static ItemStack findReinforcedToolEnchantmentDonor(CraftingInput input, ItemStack result) {
            ResourceLocation resultId = BuiltInRegistries.ITEM.getKey(result.getItem());
            if (resultId == null) {
                return ItemStack.EMPTY;
            }

            String resultPath = resultId.getPath();
            String resultKind = getToolKind(resultPath);
            String resultMaterial = getReinforcedMaterial(resultPath);
            if (resultKind.isEmpty() || resultMaterial.isEmpty()) {
                return ItemStack.EMPTY;
            }

            boolean resultIsVersionedV1 = resultPath.endsWith("_v1");
            boolean resultIsVersionedV2 = resultPath.endsWith("_v2");
            boolean resultIsFishingRod = resultKind.equals("fishing_rod");
            if (!resultIsVersionedV1 && !resultIsVersionedV2 && !resultIsFishingRod) {
                return ItemStack.EMPTY;
            }

            // Scores start at -1 and only a strictly higher score replaces the best, so rejected
            // stacks (-1) never win and ties keep the earliest slot.
            ItemStack best = ItemStack.EMPTY;
            int bestScore = -1;
            for (int i = 0; i < input.size(); i++) {
                ItemStack s = input.getItem(i);
                if (s.isEmpty()) continue;
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(s.getItem());
                if (id == null) continue;
                String path = id.getPath();
                int score = getToolDonorScore(path, resultMaterial, resultKind, resultIsVersionedV1, resultIsFishingRod);
                if (score > bestScore) {
                    bestScore = score;
                    best = s;
                }
            }
            return bestScore >= 0 ? best : ItemStack.EMPTY;
        }

        /**
         * Returns -1 to reject a donor, otherwise a preference weight. For example, with result
         * reinforced_diamond_sword_v2 (material diamond, previous gold): reinforced_gold_sword_v2
         * scores 100, reinforced_diamond_sword_v1 scores 70, reinforced_iron_sword_v2 scores 40,
         * and iron_sword scores -1.
         */
        private static int getToolDonorScore(String donorPath, String resultMaterial, String resultKind, boolean resultIsVersionedV1, boolean resultIsFishingRod) {
            String donorKind = getToolKind(donorPath);
            // Kinds must match exactly, so a pickaxe can never donate to a sword.
            if (!donorKind.equals(resultKind)) {
                return -1;
            }

            String donorMaterial = getReinforcedMaterial(donorPath);
            String donorVersion = getToolVersion(donorPath);
            String previousMaterial = getPreviousMaterial(resultMaterial);

            // Fishing rods are checked before the version rules because rod results may carry no
            // version suffix at all. For example, for reinforced_gold_fishing_rod,
            // reinforced_iron_fishing_rod scores 100 and reinforced_diamond_fishing_rod scores 40.
            if (resultIsFishingRod) {
                // Upgrading to iron: the vanilla fishing_rod or a reinforced iron rod is a valid donor.
                if (resultMaterial.equals("iron")) {
                    if (donorPath.equals("fishing_rod")) {
                        return 100;
                    }
                    if (donorMaterial.equals("iron")) {
                        return 80;
                    }
                }
                // For other materials: exact previous tier is premium donor
                if (!previousMaterial.isEmpty() && donorMaterial.equals(previousMaterial)) {
                    return 100;
                }
                // Cross-tier reinforced fishing rod is still acceptable donor for progression.
                if (!donorMaterial.isEmpty() && !donorMaterial.equals(resultMaterial)) {
                    return 40;
                }
                return -1;
            }

            if (resultIsVersionedV1) {
                // First migration: only a vanilla tool of the same material is a valid donor.
                String vanillaMaterial = getVanillaToolMaterial(donorPath);
                // For example, reinforced_iron_pickaxe_v1 accepts iron_pickaxe (100) but rejects
                // reinforced_iron_pickaxe_v2, because getVanillaToolMaterial does not recognize
                // the "reinforced_" prefix.
                if (vanillaMaterial.equals(resultMaterial)) {
                    return 100;
                }
                return -1;
            }

            // Into iron: only reinforced iron v1 (preferred) or v2 tools can donate.
            if (resultMaterial.equals("iron")) {
                if (donorMaterial.equals("iron") && donorVersion.equals("v1")) return 100;
                if (donorMaterial.equals("iron") && donorVersion.equals("v2")) return 20;
                return -1;
            }

            // Normal progression: prefer previous material v2, then same material v1, then any versioned tool.
            if (!previousMaterial.isEmpty() && donorMaterial.equals(previousMaterial) && donorVersion.equals("v2")) {
                return 100;
            }
            if (donorMaterial.equals(resultMaterial) && donorVersion.equals("v1")) {
                return 70;
            }
            if (donorVersion.equals("v2")) return 40;
            if (donorVersion.equals("v1")) return 20;
            return -1;
        }

        /**
         * Only v1 armor results are served. Because getArmorPiece needs the piece name at the end,
         * an id like reinforced_iron_v_1_helmet qualifies (piece helmet, material iron, "_v_1_"
         * infix), and the first iron_helmet in the grid is returned.
         */
        private static ItemStack findReinforcedArmorEnchantmentDonor(CraftingInput input, ItemStack result) {
            ResourceLocation resultId = BuiltInRegistries.ITEM.getKey(result.getItem());
            if (resultId == null) {
                return ItemStack.EMPTY;
            }

            String resultPath = resultId.getPath();
            String resultPiece = getArmorPiece(resultPath); // helmet/chestplate/leggings/boots
            String resultMaterial = getReinforcedArmorMaterial(resultPath); // iron, gold, ...
            if (resultPiece.isEmpty() || resultMaterial.isEmpty() || !isArmorV1Path(resultPath)) {
                return ItemStack.EMPTY;
            }

            for (int i = 0; i < input.size(); i++) {
                ItemStack s = input.getItem(i);
                if (s.isEmpty()) continue;
                ResourceLocation id = BuiltInRegistries.ITEM.getKey(s.getItem());
                if (id == null) continue;
                String path = id.getPath();
                String donorPiece = getArmorPiece(path);
                if (!donorPiece.equals(resultPiece)) continue;
                String donorMaterial = getVanillaArmorMaterial(path); // vanilla armor of the same material
                if (donorMaterial.equals(resultMaterial)) {
                    return s;
                }
            }
            return ItemStack.EMPTY;
        }

        /**
         * transmuteCopy puts the donor's component patch, including enchantments and names, onto a
         * new stack of the result's item and count. Applying the recipe result's own patch
         * afterwards means components the recipe sets explicitly win over the donor's.
         */
        private static ItemStack inheritSmithingStyleComponents(ItemStack donor, ItemStack recipeResult) {
            if (donor.isEmpty() || recipeResult.isEmpty()) {
                return recipeResult;
            }
            // Usa el mismo enfoque de Smithing Table: copiar patch de componentes de la
            // pieza donante y limpiar daño, manteniendo el resultado de receta intacto.
            ItemStack inherited = donor.transmuteCopy(recipeResult.getItem(), recipeResult.getCount());
            inherited.applyComponents(recipeResult.getComponentsPatch());
            if (inherited.isDamageableItem()) {
                // Damage is reset, so an upgraded item always comes out at full durability, even
                // from a worn donor.
                inherited.setDamageValue(0);
            }
            return inherited;
        }

        /**
         * Fallback donor search. Any damageable grid stack whose kind doesn't conflict with the
         * result is a candidate, and the highest score wins. Because bestScore starts at
         * Integer.MIN_VALUE, even a score of 0 is accepted, and EMPTY is returned only when no
         * damageable stack is present.
         */
        private static ItemStack findGenericUpgradeDonor(CraftingInput input, ItemStack result) {
            if (result.isEmpty() || !result.isDamageableItem()) {
                return ItemStack.EMPTY;
            }

            String resultKind = getGenericGearKind(result);
            ItemStack best = ItemStack.EMPTY;
            int bestScore = Integer.MIN_VALUE;

            for (int i = 0; i < input.size(); i++) {
                ItemStack candidate = input.getItem(i);
                if (candidate.isEmpty() || !candidate.isDamageableItem()) continue;

                String candidateKind = getGenericGearKind(candidate);
                // A stack whose kind is unknown on either side is still allowed; only two known,
                // differing kinds exclude it.
                if (!resultKind.isEmpty() && !candidateKind.isEmpty() && !resultKind.equals(candidateKind)) {
                    continue;
                }

                int score = 0;
                // Example: a same-kind damaged sword with enchantments scores 100 + 20 (one patch
                // entry, since damage is not counted) + 40 = 160. A plain unknown-kind damageable
                // stack scores 0.
                if (!resultKind.isEmpty() && resultKind.equals(candidateKind)) score += 100;
                score += meaningfulComponentCount(candidate) * 20;
                if (candidate.has(DataComponents.ENCHANTMENTS)) score += 40;
                if (candidate.has(DataComponents.CUSTOM_NAME)) score += 10;
                if (candidate.has(DataComponents.CUSTOM_DATA)) score += 20;
                if (i == 4) score += 5; // tie-breaker favouring the center slot

                if (score > bestScore) {
                    bestScore = score;
                    best = candidate;
                }
            }

            return best;
        }

        /**
         * Counts entries in the stack's component patch, that is, components that differ from the
         * item's defaults, with damage skipped.
         */
        private static int meaningfulComponentCount(ItemStack stack) {
            int count = 0;
            for (var entry : stack.getComponentsPatch().entrySet()) {
                if (entry.getKey() == DataComponents.DAMAGE) continue; // no cuenta como "customización"
                count++;
            }
            return count;
        }

        /**
         * Path patterns are tried first, so versioned reinforced ids still classify; item classes
         * are the fallback. Armor kinds are prefixed "armor_" so they never equal a tool kind.
         */
        private static String getGenericGearKind(ItemStack stack) {
            if (stack.isEmpty()) return "";

            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (id != null) {
                String pathKind = getToolKind(id.getPath());
                if (!pathKind.isEmpty()) return pathKind;
                String armorPiece = getArmorPiece(id.getPath());
                if (!armorPiece.isEmpty()) return "armor_" + armorPiece;
            }

            Item item = stack.getItem();
            if (item instanceof net.minecraft.world.item.SwordItem) return "sword";
            if (item instanceof net.minecraft.world.item.PickaxeItem) return "pickaxe";
            if (item instanceof net.minecraft.world.item.AxeItem) return "axe";
            if (item instanceof net.minecraft.world.item.ShovelItem) return "shovel";
            if (item instanceof net.minecraft.world.item.HoeItem) return "hoe";
            if (item instanceof net.minecraft.world.item.FishingRodItem) return "fishing_rod";
            if (item instanceof net.minecraft.world.item.ArmorItem armor) return "armor_" + armor.getEquipmentSlot().getName();
            return "";
        }

        private static void copyCompatibleEnchantments(ItemStack donor, ItemStack result) {
            if (donor.isEmpty() || result.isEmpty()) {
                return;
            }

            ItemEnchantments donorEnchs = donor.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
            if (donorEnchs.isEmpty()) {
                return;
            }

            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(result.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
            boolean changed = false;

            boolean sameUpgradeFamily = isSameUpgradeFamilyForEnchants(donor, result);

            for (Holder<Enchantment> enchHolder : donorEnchs.keySet()) {
                Enchantment ench = enchHolder.value();
                boolean compatible = ench.isSupportedItem(result);
                if (!compatible && sameUpgradeFamily) {
                    // Legacy -> reinforced / reinforced tier family compatibility for enchant inheritance.
                    compatible = true;
                }
                if (compatible) {
                    mutable.set(enchHolder, donorEnchs.getLevel(enchHolder));
                    changed = true;
                }
            }

            if (changed) {
                result.set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
            }
        }

        private static boolean isSameUpgradeFamilyForEnchants(ItemStack donor, ItemStack result) {
            ResourceLocation donorId = BuiltInRegistries.ITEM.getKey(donor.getItem());
            ResourceLocation resultId = BuiltInRegistries.ITEM.getKey(result.getItem());
            if (donorId == null || resultId == null) {
                return false;
            }

            String donorPath = donorId.getPath();
            String resultPath = resultId.getPath();

            String donorToolKind = getToolKind(donorPath);
            String resultToolKind = getToolKind(resultPath);
            if (!donorToolKind.isEmpty() && donorToolKind.equals(resultToolKind)) {
                return true;
            }

            String donorArmorPiece = getArmorPiece(donorPath);
            String resultArmorPiece = getArmorPiece(resultPath);
            return !donorArmorPiece.isEmpty() && donorArmorPiece.equals(resultArmorPiece);
        }

        /**
         * Each kind matches either as a suffix or as an infix, so ids like
         * reinforced_iron_sword_v2 map to "sword". The exact "fishing_rod" check covers the
         * vanilla rod.
         */
        private static String getToolKind(String path) {
            if (path == null || path.isBlank()) return "";
            if (path.equals("fishing_rod") || path.endsWith("_fishing_rod")) return "fishing_rod";
            if (path.endsWith("_sword") || path.contains("_sword_")) return "sword";
            if (path.endsWith("_pickaxe") || path.contains("_pickaxe_")) return "pickaxe";
            if (path.endsWith("_shovel") || path.contains("_shovel_")) return "shovel";
            if (path.endsWith("_hoe") || path.contains("_hoe_")) return "hoe";
            if (path.endsWith("_axe") || path.contains("_axe_")) return "axe";
            return "";
        }

        /**
         * Only reinforced_ ids get a material, and leather or chainmail tools get none. Both
         * "gold_" and "golden_" normalize to "gold" so they compare equal with the vanilla golden_
         * prefix.
         */
        private static String getReinforcedMaterial(String path) {
            if (path == null || path.isBlank()) return "";
            if (!path.startsWith("reinforced_")) return "";
            if (path.startsWith("reinforced_iron_")) return "iron";
            if (path.startsWith("reinforced_gold_")) return "gold";
            if (path.startsWith("reinforced_golden_")) return "gold";
            if (path.startsWith("reinforced_diamond_")) return "diamond";
            if (path.startsWith("reinforced_netherite_")) return "netherite";
            return "";
        }

        /**
         * The version is read only from the end of the path; any other id yields "", which the
         * tier scoring treats as unversioned.
         */
        private static String getToolVersion(String path) {
            if (path == null || path.isBlank()) return "";
            if (path.endsWith("_v1")) return "v1";
            if (path.endsWith("_v2")) return "v2";
            return "";
        }

        private static String getVanillaToolMaterial(String path) {
            if (path == null || path.isBlank()) return "";
            if (path.startsWith("iron_")) return "iron";
            if (path.startsWith("golden_")) return "gold";
            if (path.startsWith("gold_")) return "gold";
            if (path.startsWith("diamond_")) return "diamond";
            if (path.startsWith("netherite_")) return "netherite";
            return "";
        }

        /**
         * Accepts both the "_v_1_" infix and a "_v1" suffix. Only the infix form can also pass
         * getArmorPiece, which needs the piece name at the end.
         */
        private static boolean isArmorV1Path(String path) {
            if (path == null || path.isBlank()) return false;
            return path.contains("_v_1_") || path.endsWith("_v1");
        }

        private static String getArmorPiece(String path) {
            if (path == null || path.isBlank()) return "";
            if (path.endsWith("_helmet")) return "helmet";
            if (path.endsWith("_chestplate")) return "chestplate";
            if (path.endsWith("_leggings")) return "leggings";
            if (path.endsWith("_boots")) return "boots";
            return "";
        }

        /**
         * Unlike the tool variant, this also recognizes leather and chainmail, so every vanilla
         * armor material can be matched against its reinforced form.
         */
        private static String getReinforcedArmorMaterial(String path) {
            if (path == null || path.isBlank()) return "";
            if (!path.startsWith("reinforced_")) return "";
            if (path.startsWith("reinforced_leather_")) return "leather";
            if (path.startsWith("reinforced_chainmail_")) return "chainmail";
            if (path.startsWith("reinforced_iron_")) return "iron";
            if (path.startsWith("reinforced_gold_")) return "gold";
            if (path.startsWith("reinforced_golden_")) return "gold";
            if (path.startsWith("reinforced_diamond_")) return "diamond";
            if (path.startsWith("reinforced_netherite_")) return "netherite";
            return "";
        }

        private static String getVanillaArmorMaterial(String path) {
            if (path == null || path.isBlank()) return "";
            if (path.startsWith("leather_")) return "leather";
            if (path.startsWith("chainmail_")) return "chainmail";
            if (path.startsWith("iron_")) return "iron";
            if (path.startsWith("golden_")) return "gold";
            if (path.startsWith("gold_")) return "gold";
            if (path.startsWith("diamond_")) return "diamond";
            if (path.startsWith("netherite_")) return "netherite";
            return "";
        }

        /**
         * Defines the upgrade chain iron → gold → diamond → netherite. Iron and any unlisted
         * material return "", which disables every "previous tier" score.
         */
        private static String getPreviousMaterial(String material) {
            return switch (material) {
                case "gold" -> "iron";
                case "diamond" -> "gold";
                case "netherite" -> "diamond";
                default -> "";
            };
        }

        @Override
        public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
            return base.getRemainingItems(input);
        }

        @Override
        public ItemStack getResultItem(HolderLookup.Provider provider) {
            return base.getResultItem(provider);
        }

        @Override
        public NonNullList<Ingredient> getIngredients() {
            return base.getIngredients();
        }

        @Override
        public RecipeType<?> getType() {
            // Returning the custom type files the recipe under reinforced crafting or compression
            // instead of the vanilla crafting type, so lookups by the vanilla type do not see it.
            return customType;
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            return customSerializer;
        }

        @Override
        public ItemStack getToastSymbol() {
            // The supplier is evaluated on each call, producing a fresh stack of the matching
            // table block.
            return toastIcon.get();
        }

        @Override
        public boolean isSpecial() {
            // Marked special, which vanilla uses to keep such recipes out of the recipe book.
            return true;
        }
    }
}
