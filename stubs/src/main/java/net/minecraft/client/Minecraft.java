// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/** The client: its player, level, open screen and connection. Nothing is drawn or played. */
public class Minecraft {
    /** The scaled GUI size of the game's default 854x480 window (GUI scale 2). */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final File gameDirectory;
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    private final Window window = new Window(GUI_WIDTH, GUI_HEIGHT);

    private final SoundManager soundManager = new SoundManager();
    private final ToastComponent toasts = new ToastComponent(this);
    private ClientPacketListener connection;

    /** Host constructor: becomes the instance. */
    public Minecraft(Path gameDir) {
        this.gameDirectory = gameDir.toFile();
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(Screen newScreen) {
        if (newScreen != null) NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, newScreen));
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean hasSingleplayerServer() {
        return getSingleplayerServer() != null;
    }

    /**
     * The integrated server the host runs (ServerLifecycleHooks' current server). The game
     * returns its IntegratedServer; the stand-in's server is a MinecraftServer.
     */
    public MinecraftServer getSingleplayerServer() {
        return ServerLifecycleHooks.getCurrentServer();
    }

    /** Always null: the host plays singleplayer only. */
    public ServerData getCurrentServer() {
        return null;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    /** The client has one thread: the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public boolean isPaused() {
        return hasSingleplayerServer() && screen != null && screen.isPauseScreen();
    }

    /** One client tick: ClientTickEvent.Pre, the open screen's tick, ClientTickEvent.Post. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Host: renders a frame into a fresh GuiGraphics and returns it. In a world the HUD
     * comes first, layer by layer (RenderGuiLayerEvent.Post after each), then the open screen.
     */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (level != null) {
            for (net.minecraft.resources.ResourceLocation layer : java.util.List.of(
                    net.neoforged.neoforge.client.gui.VanillaGuiLayers.CROSSHAIR, net.neoforged.neoforge.client.gui.VanillaGuiLayers.HOTBAR)) {
                NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.client.event.RenderGuiLayerEvent.Post(graphics, layer));
            }
        }
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** Host: the client joins the integrated server's world through this connection. */
    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }
}
