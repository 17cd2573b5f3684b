// Stand-in for Minecraft, written for zandercore's calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * en_us only. Reads every assets/minecraft/lang/en_us.json and assets/zandercore/lang/en_us.json
 * found on the classpath; a missing file gives no entries, a missing key reads as the key itself.
 */
public class Language {
    private static final String[] NAMESPACES = {"minecraft", "zandercore"};
    private static Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language(Collections.unmodifiableMap(load()));
        }
        return instance;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = Language.class.getClassLoader();
        for (String ns : NAMESPACES) {
            try {
                var urls = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                            // Values are stored exactly as written. Minecraft's default language
                            // also rewrites %d and %f style placeholders to %s.
                            if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                // One unreadable or malformed file fails the whole load here. Minecraft's default
                // language logs the error and goes on.
                throw new IllegalStateException("Cannot read the " + ns + " language file", e);
            }
        }
        return map;
    }
}
