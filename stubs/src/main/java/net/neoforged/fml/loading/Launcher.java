// Stand-in for NeoForge, written for zandercore's calls: the launcher plays NeoForge's and the game's part.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.JeiStandIn;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Boots the mod as NeoForge and the game would: constructs it, registers its subscribers, fires
 * registration, starts the integrated server with its datapacks, logs one operator in on a
 * separate client side, and runs commands as that player. One boot per JVM, as in the game.
 */
public class Launcher {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static final Set<String> HOST_PACKAGES = Set.of("net/minecraft/", "net/neoforged/", "com/mojang/", "mezz/");
    private static Launcher instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public MinecraftServer server;
    public ServerPlayer player;
    private GameProfile profile;
    public Minecraft client;
    /** JEI as step 5 plays it (null when the mod has no @JeiPlugin class). */
    public JeiStandIn jei;

    public static synchronized Launcher boot(Path runDir, List<Path> datapacks) throws Exception {
        if (instance == null) {
            Launcher launcher = new Launcher();
            launcher.start(runDir, datapacks);
            instance = launcher;
        }
        return instance;
    }

    private void start(Path runDir, List<Path> datapacks) throws Exception {
        FMLPaths.setGameDir(runDir);
        BuiltInRegistries.bootstrap();
        Files.createDirectories(FMLPaths.CONFIGDIR.get());

        // 1. Each neoforge.mods.toml on the class path names its mods; the @Mod class of each is constructed.
        List<Path> modRoots = new ArrayList<>();
        Set<String> modIds = new LinkedHashSet<>();
        for (URL url : Collections.list(getClass().getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Path toml = toPath(url.toURI());
            String text = Files.readString(toml, StandardCharsets.UTF_8);
            // Only the [[mods]] entries name mods; the dependency entries name the mods they need.
            Matcher m = MOD_ID.matcher(text.contains("[[dependencies") ? text.substring(0, text.indexOf("[[dependencies")) : text);
            while (m.find()) modIds.add(m.group(1));
            modRoots.add(toml.getParent().getParent());
        }
        modIds.add("jei"); // JEI's part is played here (step 5)
        ModList.set(new ModList(modIds));
        List<Class<?>> classes = new ArrayList<>();
        for (Path root : modRoots) classes.addAll(scanClasses(root));
        for (Class<?> cls : classes) {
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod != null && modIds.contains(mod.value())) {
                cls.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        // 2. @EventBusSubscriber classes, for the client dist.
        for (Class<?> cls : classes) {
            EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            if (!sub.modid().isEmpty() && !modIds.contains(sub.modid())) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(cls);
        }
        // 3. Registration: blocks before items, then the rest; then payloads, client setup, screens.
        List<Registry<?>> order = new ArrayList<>();
        order.add(BuiltInRegistries.BLOCK);
        order.add(BuiltInRegistries.ITEM);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            if (!order.contains(registry)) order.add(registry);
        }
        for (Registry<?> registry : order) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterMenuScreensEvent());

        // 4. The integrated server, its datapacks and commands; then one player logs in.
        server = new MinecraftServer(runDir);
        ServerLifecycleHooks.setCurrentServer(server);
        List<Path> packs = new ArrayList<>(modRoots);
        packs.addAll(datapacks);
        MultiPackResourceManager resources = new MultiPackResourceManager(packs);
        TagLoader.loadItemTags(resources);
        AddReloadListenerEvent reload = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        server.getRecipeManager().reloadNow(resources);
        for (PreparableReloadListener listener : reload.getListeners()) {
            listener.reloadNow(resources);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));

        profile = new GameProfile(java.util.UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        server.setSingleplayerProfile(profile);
        server.getPlayerList().op(profile);
        client = new Minecraft(runDir);
        logIn();

        // 5. JEI: each @JeiPlugin class is constructed, registers, then gets the runtime.
        List<IModPlugin> jeiPlugins = new ArrayList<>();
        for (Class<?> cls : classes) {
            if (cls.isAnnotationPresent(JeiPlugin.class)) jeiPlugins.add((IModPlugin) cls.getConstructor().newInstance());
        }
        if (!jeiPlugins.isEmpty()) {
            jei = new JeiStandIn(jeiPlugins);
            jei.start();
        }
    }

    /**
     * The player joins the world, as at start: a new server player and a new client player, level
     * (with the world's blocks) and connection (with the recipes sent through their codecs);
     * LoggingIn, the player placed in the player list, the datapack sync, PlayerLoggedIn.
     */
    public void logIn() {
        player = new ServerPlayer(server, server.overworld(), profile);
        ClientLevel clientLevel = new ClientLevel();
        server.overworld().attachClient(clientLevel);
        RecipeManager clientRecipes = new RecipeManager();
        RecipeManager.copyThroughStreamCodecs(server.getRecipeManager(), clientRecipes, server.registryAccess());
        client.level = clientLevel;
        client.setConnection(new ClientPacketListener(clientRecipes, server.registryAccess()));
        client.player = new LocalPlayer(client, clientLevel, profile);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(client.player));
        server.getPlayerList().placeNewPlayer(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * The player leaves the world, as in the game: on the client LoggingOut is posted; on the
     * server the player list removes the player (PlayerLoggedOut, its open menu closed); then the
     * client's screen, player, level and connection are cleared.
     */
    public void logOut() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(client.player));
        server.getPlayerList().remove(player);
        server.overworld().clientMirror = null;
        client.setScreen(null);
        client.player = null;
        client.level = null;
        client.setConnection(null);
    }

    /** Runs one command line as the player, an operator, and returns the feedback it printed. */
    public List<String> runCommand(String command) {
        CommandSourceStack source = new CommandSourceStack(player, server, 4);
        server.getCommands().performPrefixedCommand(source, command);
        List<String> out = new ArrayList<>();
        for (Component message : source.messages()) out.add(message.getString());
        return out;
    }

    private static Path toPath(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            try {
                return FileSystems.getFileSystem(uri).provider().getPath(uri);
            } catch (java.nio.file.FileSystemNotFoundException e) {
                return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
            }
        }
        return Path.of(uri);
    }

    private List<Class<?>> scanClasses(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> out = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                String rel = root.relativize(p).toString().replace('\\', '/');
                if (HOST_PACKAGES.stream().noneMatch(rel::startsWith) && !rel.contains("module-info")) {
                    names.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
                }
            });
        }
        names.sort(null);
        for (String name : names) {
            out.add(Class.forName(name, false, getClass().getClassLoader()));
        }
        return out;
    }

    public static void main(String[] args) throws Exception {
        List<Path> datapacks = new ArrayList<>();
        for (String arg : args) datapacks.add(Path.of(arg));
        Launcher launcher = boot(Path.of("run"), datapacks);
        System.out.println("zandercore started; type commands, or stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("stop")) break;
            if (line.isEmpty()) continue;
            for (String message : launcher.runCommand(line)) System.out.println(message);
        }
    }
}
