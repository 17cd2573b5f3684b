package com.drasarex.zandercore.event;

import com.drasarex.zandercore.registry.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * Lets one of the mod's templates in the right anvil slot fully repair a matching damaged item on
 * the left.
 */
@EventBusSubscriber(modid = "zandercore")
public class AnvilRepairHandler {

    /**
     * onAnvilUpdate: Procesa la compatibilidad entre el objeto (izquierda)
     * y la plancha (derecha).
     */
    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        // 1. Validar que ninguno de los slots esté vacío
        if (left.isEmpty() || right.isEmpty())
            return;

        // 2. Si el objeto no puede recibir daño, no hay nada que reparar
        if (!left.isDamageableItem())
            return;

        // 3. Determinar el material de la plancha
        String materialKey = getMaterialFromTemplate(right.getItem());
        // Any right-slot item that is not one of the six templates leaves the event untouched, so
        // the normal anvil result applies.
        if (materialKey == null)
            return;

        // 4. Validación de compatibilidad con el objeto (Izquierda)
        if (!isCompatible(left, materialKey))
            return;

        // 5. Preparar la copia reparada al 100%
        ItemStack output = left.copy();

        // REPARACIÓN TOTAL: Establecemos el daño en 0 de inmediato
        output.setDamageValue(0);

        // 6. Lógica de costos y memoria de reparaciones previas
        int currentRepairCount = getRepairCount(left);

        // Actualizar el contador en los datos personalizados
        output.update(DataComponents.CUSTOM_DATA, CustomData.EMPTY, data -> data.update(tag -> tag.putInt("ZCRepairCount", currentRepairCount + 1)));

        // Costo por nivel: 1, 2 y 3. A partir de la 3ra, se mantiene en 3.
        int levelCost = Math.min(1 + currentRepairCount, 3);

        // 7. Establecer el resultado final en el Yunque
        event.setOutput(output);
        event.setCost(levelCost); // Costo en niveles de experiencia
        event.setMaterialCost(1); // Consume 1 plancha por uso
    }

    private static String getMaterialFromTemplate(net.minecraft.world.item.Item item) {
        if (item == ModItems.LEATHER_TEMPLATE.get())
            return "leather";
        if (item == ModItems.CHAINMAIL_TEMPLATE.get())
            return "chainmail";
        if (item == ModItems.IRON_TEMPLATE.get())
            return "iron";
        if (item == ModItems.GOLD_TEMPLATE.get())
            return "gold";
        if (item == ModItems.DIAMOND_TEMPLATE.get())
            return "diamond";
        if (item == ModItems.NETHERITE_TEMPLATE.get())
            return "netherite";
        return null;
    }

    /**
     * Matching is by substring of the registry path in any namespace, so every item whose path
     * contains the key is accepted. Only minecraft items get the extra mappings: wooden to
     * leather, stone and chain to chainmail.
     */
    private static boolean isCompatible(ItemStack item, String materialKey) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item.getItem());
        if (id == null) return false;
        
        String path = id.getPath().toLowerCase();
        String namespace = id.getNamespace();

        // Regla universal: Si el nombre del item contiene el material (ej: "iron" en
        // "iron_sword")
        if (path.contains(materialKey))
            return true;

        // Reglas específicas para Vanilla
        if (namespace.equals("minecraft")) {
            if (materialKey.equals("chainmail") && (path.contains("chain")))
                return true;
            if (materialKey.equals("leather") && path.contains("leather"))
                return true;
            if (materialKey.equals("leather") && path.contains("wooden"))
                return true; // Madera usa plancha de cuero
            if (materialKey.equals("chainmail") && path.contains("stone"))
                return true; // Piedra usa plancha de cota
        }

        // Herramientas y armaduras genéricas sin coincidencia de material no se aceptan
        if (item.getItem() instanceof TieredItem || item.getItem() instanceof ArmorItem) {
            return false;
        }

        return false;
    }

    private static int getRepairCount(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null)
            return 0;
        // Returns 0 when the key is absent, which is the case for stacks never repaired here.
        return data.copyTag().getInt("ZCRepairCount");
    }
}
