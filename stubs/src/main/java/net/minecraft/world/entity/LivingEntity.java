// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity: body and head rotation as the renderers read them. */
public abstract class LivingEntity extends Entity {
    public float yBodyRot;
    public float yHeadRot;
    public float yHeadRotO;

    protected LivingEntity(Level level) {
        super(level);
    }
}
