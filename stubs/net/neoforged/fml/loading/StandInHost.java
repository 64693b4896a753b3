// Stand-in for NeoForge's loader and launcher: finds the mod, constructs it, subscribes its handlers, posts the registration events; not the real loader.
package net.neoforged.fml.loading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInHost {
    private static final String TOML = "META-INF/neoforge.mods.toml";
    private static final List<Class<?>> FOUND = new ArrayList<>();
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    private static IEventBus modBus;
    private static ModContainer container;
    private static PotionBrewing brewing;
    private static boolean client;

    /** Loads the mod once per JVM; a later call with a client adds the client side. */
    public static synchronized void load(boolean withClient) {
        if (modBus == null) {
            modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            try {
                construct();
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load the mod", e);
            }
            subscribe(withClient ? Dist.CLIENT : Dist.DEDICATED_SERVER);
            // Fluids before the LiquidBlock that takes one, blocks before items and block entity types.
            for (Registry<?> registry : List.of(BuiltInRegistries.DATA_COMPONENT_TYPE, NeoForgeRegistries.FLUID_TYPES,
                    BuiltInRegistries.FLUID, BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                    BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.PARTICLE_TYPE,
                    BuiltInRegistries.RECIPE_SERIALIZER, BuiltInRegistries.CREATIVE_MODE_TAB)) {
                // Only these registries get a RegisterEvent, each once and in this order, where
                // NeoForge fires one for every registry.
                modBus.post(new RegisterEvent(registry));
            }
            modBus.post(new RegisterPayloadHandlersEvent());
            if (withClient) loadClient();
            PotionBrewing.Builder builder = new PotionBrewing.Builder();
            // Brewing recipes are built once per JVM here, where NeoForge fires this event again
            // whenever a server or client builds its brewing.
            NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(builder));
            brewing = builder.build();
        } else if (withClient && !client) {
            subscribe(Dist.CLIENT);
            loadClient();
        }
    }

    public static ModContainer container() {
        return container;
    }

    public static PotionBrewing brewing() {
        return brewing;
    }

    public static List<Class<?>> subscribers() {
        return List.copyOf(SUBSCRIBERS);
    }

    /** A JSON file of the resources on the classpath, or null when there is none. */
    public static JsonObject json(String path) {
        URL url = StandInHost.class.getClassLoader().getResource(path);
        if (url == null) return null;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void loadClient() {
        client = true;
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new RegisterClientExtensionsEvent());
    }

    /** Reads the mod id from the toml, then constructs the @Mod class found beside it and keeps its subscribers. */
    private static void construct() throws IOException, ReflectiveOperationException {
        ClassLoader loader = StandInHost.class.getClassLoader();
        URL toml = loader.getResource(TOML);
        if (toml == null) throw new IllegalStateException("No " + TOML + " on the classpath");
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only the first modId in the toml is taken, so only one mod is loaded; the real loader
        // reads every mods entry in the file.
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        if (!id.find()) throw new IllegalStateException("No modId in " + toml);
        container = new ModContainer(id.group(1));
        Class<?> modClass = null;
        for (String name : classNames(toml)) {
            Class<?> c = Class.forName(name, false, loader);
            Mod mod = c.getAnnotation(Mod.class);
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (mod != null && mod.value().equals(container.getModId())) modClass = c;
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(container.getModId()))) FOUND.add(c);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + container.getModId() + "\") class");
        // Only a public constructor taking exactly an IEventBus and a ModContainer is accepted,
        // where NeoForge also takes other parameter sets, such as none or one with a Dist.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
    }

    /** Every class in the classpath entry (directory or jar) that holds the toml. */
    private static List<String> classNames(URL toml) throws IOException {
        String url = toml.toString();
        URI root = URI.create(url.substring(0, url.length() - TOML.length()));
        try (FileSystem jar = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()) : null) {
            Path dir = jar == null ? Path.of(root) : jar.getPath("/");
            try (Stream<Path> files = Files.walk(dir)) {
                return files.map(p -> dir.relativize(p).toString())
                        .filter(n -> n.endsWith(".class") && !n.contains("-"))
                        .map(n -> n.substring(0, n.length() - 6).replace('/', '.'))
                        .sorted().toList();
            }
        }
    }

    /** Each @SubscribeEvent method goes to the mod bus for IModBusEvents, else to NeoForge.EVENT_BUS. */
    private static void subscribe(Dist dist) {
        for (Class<?> c : FOUND) {
            if (SUBSCRIBERS.contains(c) || !Arrays.asList(c.getAnnotation(EventBusSubscriber.class).value()).contains(dist)) {
                continue;
            }
            SUBSCRIBERS.add(c);
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
                if (s != null) listen(m, s);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> void listen(Method m, SubscribeEvent s) {
        Class<T> type = (Class<T>) m.getParameterTypes()[0];
        IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
        m.setAccessible(true);
        bus.addListener(s.priority(), s.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Loads the mod, starts a server with one player and a client, ticks both, and prints what was loaded. */
    public static void main(String[] args) throws IOException {
        // The bus logs through log4j-api; its plain logger avoids a warning about a missing backend.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        load(true);
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("rallalin-world"));
        ServerPlayer player = server.addPlayer("Dev");
        Minecraft minecraft = new Minecraft(player);
        for (int i = 0; i < 20; i++) {
            server.tickServer();
            minecraft.tick();
        }
        String mod = container.getModId();
        List<Identifier> payloads = new ArrayList<>(PayloadRegistrar.TO_SERVER.keySet());
        payloads.addAll(PayloadRegistrar.TO_CLIENT.keySet());
        System.out.println(mod + ": " + String.join(", ",
                count(mod, BuiltInRegistries.BLOCK.keySet(), "block"),
                count(mod, BuiltInRegistries.ITEM.keySet(), "item"),
                count(mod, BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet(), "block entity type"),
                count(mod, BuiltInRegistries.FLUID.keySet(), "fluid"),
                count(mod, NeoForgeRegistries.FLUID_TYPES.keySet(), "fluid type"),
                count(mod, BuiltInRegistries.RECIPE_SERIALIZER.keySet(), "recipe serializer"),
                count(mod, BuiltInRegistries.DATA_COMPONENT_TYPE.keySet(), "data component"),
                count(mod, payloads, "payload"),
                count(mod, BuiltInRegistries.PARTICLE_TYPE.keySet(), "particle type"),
                count(mod, BuiltInRegistries.CREATIVE_MODE_TAB.keySet(), "creative tab")));
        System.out.println("config specs: " + container.configs.keySet());
        System.out.println("server: " + server.players().size() + " player (" + player.name + ") after "
                + server.getTickCount() + " ticks; client started for " + minecraft.player.serverPlayer.name);
    }

    private static String count(String mod, Collection<Identifier> ids, String what) {
        long n = ids.stream().filter(id -> id.getNamespace().equals(mod)).count();
        return n + " " + what + (n == 1 ? "" : "s");
    }
}
