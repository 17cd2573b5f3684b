// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;

/** A living entity: body and head rotation as the renderers read them. */
public abstract class LivingEntity extends Entity {
    public float yBodyRot;
    public float yHeadRot;
    public float yHeadRotO;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();

    protected LivingEntity(Level level) {
        super(level);
    }

    /** The entity's instance of the attribute (every living entity here has every attribute). */
    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }
}
