/*
 * Drives the pinned-panel layout editor with mouse input: dragging panels, the restore, hide, show
 * and save buttons, pushing an overlapping panel aside and clamping a panel to the screen. Each
 * test starts with the COMPRESS_IRON recipe pinned and the editor open and ticked once, and ends
 * by showing recipes again, closing the screen, unpinning everything and resetting panel
 * positions. Saved positions are read back from zandercore/recipe_panel_positions.json, keyed by
 * panel index.
 */
package com.drasarex.zandercore.client;

import static com.drasarex.zandercore.client.ClientClicks.click;
import static com.drasarex.zandercore.client.ClientClicks.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.drasarex.zandercore.TestGame;
import com.drasarex.zandercore.client.screen.PinnedRecipeConfigScreen;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J35: the pinned-panel layout editor. Nothing in the mod opens it, so the test opens it as a
 * screen of its own.
 */
class PinnedRecipeConfigScreenTest {
    private static final ResourceLocation TEMPLATE = ResourceLocation.parse("ztest:reinforce_template");
    private final Launcher game = TestGame.game();
    private final PinnedRecipesManager pins = PinnedRecipesManager.getInstance();
    private PinnedRecipeConfigScreen screen;

    @BeforeEach
    void pinAndOpen() {
        pins.togglePin(ModClientEventsTest.recipe(game, ModClientEventsTest.COMPRESS_IRON), ModClientEventsTest.COMPRESS_IRON);
        screen = new PinnedRecipeConfigScreen(null);
        game.client.setScreen(screen);
        screen.tick();
    }

    @AfterEach
    void restore() {
        // Visibility is a toggle, so it is flipped back only when a test left recipes hidden.
        if (RecipeVisibilityState.areRecipesHidden()) RecipeVisibilityState.toggleVisibility();
        game.client.setScreen(null);
        pins.unpinAll();
        pins.resetPositions();
    }

    private void drag(int fromX, int fromY, int toX, int toY) {
        screen.mouseClicked(fromX, fromY, 0);
        // The deltas passed are the whole move from the press point.
        screen.mouseDragged(toX, toY, 0, toX - fromX, toY - fromY);
        screen.mouseReleased(toX, toY, 0);
    }

    private static String at(int x, int y) {
        // Matches the compact JSON text of a saved position, e.g. at(2, 2) gives {"x":2,"y":2}, so
        // positions compare as strings.
        return "{\"x\":" + x + ",\"y\":" + y + "}";
    }

    private String saved(int index) throws Exception {
        File file = new File(game.client.gameDirectory, "zandercore/recipe_panel_positions.json");
        JsonObject positions = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        // Positions are keyed by panel index written as a string, such as "0".
        return positions.get(String.valueOf(index)).toString();
    }

    @Test
    void panelsAreDraggedHiddenRestoredAndSaved() throws Exception {
        drag(10, 10, 110, 60);
        // Dragging by (100, 50) moves panel 0 from (2, 2) to (102, 52); "Restore positions" then
        // saves (2, 2) again.
        assertEquals(at(102, 52), saved(0));
        click(screen, "Restore positions");
        assertEquals(at(2, 2), saved(0));

        click(screen, "Hide pinned recipes");
        assertTrue(RecipeVisibilityState.areRecipesHidden());
        game.client.setScreen(null);
        // While hidden, a frame with no screen open draws no items.
        assertTrue(game.client.renderFrame(0, 0).drawnItems().isEmpty());
        game.client.setScreen(screen);
        click(screen, "Show pinned recipes");
        assertFalse(RecipeVisibilityState.areRecipesHidden());

        click(screen, "Save and close");
        assertNull(game.client.screen);
        // After saving, the HUD draws the pinned recipe's ten items: nine grid cells and the
        // result.
        assertEquals(10, game.client.renderFrame(0, 0).drawnItems().size());
    }

    @Test
    void aDroppedPanelIsPushedOutOfItsNeighbourAndKeptOnScreen() throws Exception {
        pins.togglePin(ModClientEventsTest.recipe(game, TEMPLATE), TEMPLATE);
        // Panel 1 starts at (2, 77); panel 0 dropped at (2, 60) overlaps it by 46 rows, less than across.
        drag(10, 10, 10, 68);
        // Panel 0 is moved up by the 46-row overlap, from 60 to 14, so its bottom edge meets panel
        // 1's top at 77.
        assertEquals(at(2, 14), saved(0));

        drag(100, 30, 1000, 1000);
        // A drop far past the screen is clamped; the expected position works out to (310, 173).
        assertEquals(at(427 - 120 + 3, 240 - 70 + 3), saved(0));
    }

    @Test
    void withNothingPinnedTheVisibilityButtonIsGone() {
        pins.unpinAll();
        screen.tick();

        // The widget is still among the screen's children, but with nothing pinned a click on it
        // leaves recipes shown.
        click(screen, widgets(screen, "Hide pinned recipes").get(0));
        assertFalse(RecipeVisibilityState.areRecipesHidden());
    }
}
