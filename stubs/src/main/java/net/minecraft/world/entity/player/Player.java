// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player on either side: its own inventory, inventory menu and open menu. */
public abstract class Player extends LivingEntity {
    private static final double EYE_HEIGHT = 1.62;
    private static final double BLOCK_INTERACTION_RANGE = 4.5;

    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(level);
        this.uuid = gameProfile.getId();
        this.gameProfile = gameProfile;
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        setYRot(yRot);
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() { return inventory; }

    public GameProfile getGameProfile() { return gameProfile; }

    /** Command blocks and the like need creative mode (instabuild); the stand-in's players play survival. */
    public boolean canUseGameMasterBlocks() {
        return false;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    /** A chat line (actionBar false) or an action-bar line for this player; the sides show it. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    /** Back to the inventory menu. ServerPlayer and LocalPlayer also tell the other side. */
    public void closeContainer() {
        this.containerMenu = this.inventoryMenu;
    }

    /** Statistics are kept by ServerPlayer only. */
    public void awardStat(ResourceLocation stat) {
    }

    /** Throws the stack from the player's eyes; on the server it becomes an entity in the level. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + EYE_HEIGHT - 0.3, getZ(), stack);
        if (!level().isClientSide()) level().addFreshEntity(entity);
        return entity;
    }

    /** True when the block's box lies within reach (4.5 plus the extra distance) of the eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double extraDistance) {
        double eyeY = getY() + EYE_HEIGHT;
        double dx = Math.max(Math.max(pos.getX() - getX(), getX() - (pos.getX() + 1)), 0);
        double dy = Math.max(Math.max(pos.getY() - eyeY, eyeY - (pos.getY() + 1)), 0);
        double dz = Math.max(Math.max(pos.getZ() - getZ(), getZ() - (pos.getZ() + 1)), 0);
        double reach = BLOCK_INTERACTION_RANGE + extraDistance;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
}
