package com.drasarex.zandercore;

import java.nio.file.Path;
import java.util.List;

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
}
