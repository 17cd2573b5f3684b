// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla attributes the mod names, registered in ATTRIBUTE under their 1.21.1 ids. */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("generic.armor", 0.0D);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("generic.armor_toughness", 0.0D);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 2.0D);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0.0D);

    private Attributes() {}

    private static Holder<Attribute> register(String name, double defaultValue) {
        // An anonymous Attribute with no value range here, unlike the game's RangedAttribute,
        // which clamps values between a minimum and maximum.
        Attribute attribute = new Attribute("attribute.name." + name, defaultValue) {};
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(name), attribute);
    }
}
