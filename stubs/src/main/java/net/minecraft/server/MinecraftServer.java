// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The integrated server: one level (the overworld), the player list, the recipes and the
 * commands. Its world folder is <runDir>/saves/<levelName>.
 */
public class MinecraftServer {
    public static final String DEFAULT_LEVEL_NAME = "world";

    private final Path runDir;
    private final String levelName;
    private final RecipeManager recipeManager;
    private final PlayerList playerList;
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    @Nullable
    private GameProfile singleplayerProfile;

    /** Host constructor: a server for the world "world" under runDir. */
    public MinecraftServer(Path runDir) {
        this(runDir, DEFAULT_LEVEL_NAME);
    }

    /** Host constructor with a world name. */
    public MinecraftServer(Path runDir, String levelName) {
        this.runDir = runDir;
        this.levelName = levelName;
        this.recipeManager = new RecipeManager(registryAccess());
        this.playerList = new PlayerList(this);
        this.overworld = new ServerLevel(this);
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.builtIn();
    }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public PlayerList getPlayerList() { return playerList; }

    public ServerLevel overworld() { return overworld; }

    public Commands getCommands() { return commands; }

    /** A path inside the world folder: the resource's id resolved against it, as in the game (ROOT gives "<world>/."). */
    public Path getWorldPath(LevelResource resource) {
        return runDir.resolve("saves").resolve(levelName).resolve(resource.getId());
    }

    /** Host hook (IntegratedServer in the game): the profile of the player who owns this world. */
    public void setSingleplayerProfile(@Nullable GameProfile profile) {
        this.singleplayerProfile = profile;
    }

    public boolean isSingleplayerOwner(GameProfile profile) {
        return singleplayerProfile != null && profile.getName().equals(singleplayerProfile.getName());
    }

    /** 4 for an operator, 0 otherwise. */
    public int getProfilePermissions(GameProfile profile) {
        return playerList.isOp(profile) ? 4 : 0;
    }

    /**
     * Host hook (the game's tick loop): one server tick. The level's time advances, then each
     * player ticks, which closes menus no longer valid and sends menu changes to the client.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        overworld.tick(hasTimeLeft);
        for (ServerPlayer player : playerList.getPlayers()) player.tick();
    }
}
