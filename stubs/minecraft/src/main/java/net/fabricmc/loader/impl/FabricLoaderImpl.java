// Stand-in for Fabric's net.fabricmc.loader.impl.FabricLoaderImpl: finds the mods by the fabric.mod.json files on the
// class path, makes their entrypoints, and names the game folder (set by the launcher) and its config folder.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private Path gameDir = Paths.get("").toAbsolutePath();
    private EnvType environmentType = EnvType.CLIENT;
    private Map<String, Mod> mods;
    private final Map<String, Object> entrypointObjects = new HashMap<>();

    private FabricLoaderImpl() {
    }

    public synchronized void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
    }

    public void setEnvironmentType(EnvType environmentType) {
        this.environmentType = environmentType;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public synchronized Path getConfigDir() {
        Path configDir = gameDir.resolve("config");
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create the config folder " + configDir, e);
        }
        return configDir;
    }

    @Override
    public EnvType getEnvironmentType() {
        return environmentType;
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // Always false in this stub, whereas Fabric's loader returns true when run in a
        // development environment.
        return false;
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods().containsKey(id);
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods().get(id));
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return new ArrayList<>(mods().values());
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Mod mod : mods().values()) {
            for (String className : mod.entrypoints.getOrDefault(key, List.of())) {
                Object object = entrypointObjects.computeIfAbsent(className, FabricLoaderImpl::instantiate);
                result.add(type.cast(object));
            }
        }
        return result;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, classLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make the entrypoint " + className, e);
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : FabricLoaderImpl.class.getClassLoader();
    }

    private synchronized Map<String, Mod> mods() {
        if (mods == null) {
            Map<String, Mod> found = new LinkedHashMap<>();
            try {
                Enumeration<URL> urls = classLoader().getResources("fabric.mod.json");
                while (urls.hasMoreElements()) {
                    Mod mod = read(urls.nextElement());
                    found.putIfAbsent(mod.id, mod);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read the fabric.mod.json files", e);
            }
            mods = found;
        }
        return mods;
    }

    private static Mod read(URL url) throws IOException {
        JsonObject json;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    // Object entries keep only "value" and drop "adapter", and the whole string is
                    // loaded as a class name. Fabric also honours language adapters and
                    // Class::member references.
                    classes.add(element.isJsonObject() ? element.getAsJsonObject().get("value").getAsString() : element.getAsString());
                }
                entrypoints.put(entry.getKey(), classes);
            }
        }
        String id = json.get("id").getAsString();
        // A missing version becomes "0" here, whereas Fabric rejects a fabric.mod.json without a
        // version.
        return new Mod(id, json.has("version") ? json.get("version").getAsString() : "0",
                json.has("name") ? json.get("name").getAsString() : id, entrypoints, originOf(url));
    }

    // The folder or jar that holds the fabric.mod.json
    private static Path originOf(URL url) {
        String spec = url.toString();
        try {
            if (spec.startsWith("jar:")) {
                return Paths.get(new URL(spec.substring(4, spec.indexOf("!/"))).toURI());
            }
            return Paths.get(url.toURI()).getParent();
        } catch (Exception e) {
            return Paths.get(spec);
        }
    }

    private record Mod(String id, String version, String name, Map<String, List<String>> entrypoints, Path origin)
            implements ModContainer, ModMetadata, ModOrigin {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public List<Path> getRootPaths() {
            return List.of(origin);
        }

        @Override
        public ModOrigin getOrigin() {
            return this;
        }

        @Override
        public Optional<ModContainer> getContainingMod() {
            return Optional.empty();
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public Version getVersion() {
            return () -> version;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Kind getKind() {
            // Always PATH here, and getContainingMod is empty. Fabric reports NESTED for a mod
            // loaded from inside another mod's jar, and getContainingMod then gives that outer
            // mod.
            return Kind.PATH;
        }

        @Override
        public List<Path> getPaths() {
            return List.of(origin);
        }
    }
}
