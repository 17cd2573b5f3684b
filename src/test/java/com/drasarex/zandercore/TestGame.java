package com.drasarex.zandercore;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.loading.Launcher;

/** Boots the mod once per test run through the launcher, with the test datapack. */
public final class TestGame {
    private TestGame() {}

    public static Launcher game() {
        try {
            Path pack = Path.of(TestGame.class.getResource("/testpack").toURI());
            return Launcher.boot(Path.of("run"), List.of(pack));
        } catch (Exception e) {
            throw new IllegalStateException("launcher failed to boot", e);
        }
    }

    /**
     * Turns a test's own recipe datapack (e.g. "/tablepack") on or off, as a /reload with it
     * enabled or disabled does: the server's recipes are loaded again from the packs, then sent
     * to the client.
     */
    public static void recipePack(String pack, boolean enabled) {
        try {
            Launcher game = game();
            List<Path> packs = new ArrayList<>();
            packs.add(Path.of(DrasarexCore.class.getResource("/META-INF/neoforge.mods.toml").toURI()).getParent().getParent());
            packs.add(Path.of(TestGame.class.getResource("/testpack").toURI()));
            if (enabled) packs.add(Path.of(TestGame.class.getResource(pack).toURI()));
            game.server.getRecipeManager().reloadNow(new MultiPackResourceManager(packs));
            RecipeManager.copyThroughStreamCodecs(game.server.getRecipeManager(), game.client.getConnection().getRecipeManager(),
                    game.server.registryAccess());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
