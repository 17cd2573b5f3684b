package com.drasarex.zandercore.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4066;

@Environment(EnvType.CLIENT)
public final class ClientTableEffects {
    private ClientTableEffects() {
    }

    public static void spawnUseDust(class_1937 level, class_2338 pos) {
        class_310 client = class_310.method_1551();
        // Skip when there is no local player, when the particle option equals the value compared
        // here, or when the particle engine is missing.
        if (client.field_1724 == null || client.field_1690.method_42475().method_41753() == class_4066.field_18199
                || client.field_1713 == null) {
            return;
        }
        class_2680 state = level.method_8320(pos);
        // One particle per side; the side's x and z steps times 0.52 put it just past the
        // half-block face, e.g. x + 0.5 + 0.52 = x + 1.02.
        for (class_2350 side : class_2350.values()) {
            double x = pos.method_10263() + 0.5D + side.method_10148() * 0.52D;
            // Height is spread randomly over the lower 0.9 of the block.
            double y = pos.method_10264() + level.field_9229.method_43058() * 0.9D;
            double z = pos.method_10260() + 0.5D + side.method_10165() * 0.52D;
            level.method_8406(new class_2388(class_2398.field_11217, state), x, y, z,
                    level.field_9229.method_43059() * 0.02D,
                    level.field_9229.method_43059() * 0.02D,
                    level.field_9229.method_43059() * 0.02D);
        }
    }
}
