// Stand-in for Minecraft's Text: literal and translatable texts. Translations come from each mod's
// assets/<mod id>/lang/en_us.json on the class path; a key with no translation shows as itself.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.Message;

public interface class_2561 extends Message {
    static class_2561 method_43471(String key) {
        return new Translatable(key);
    }

    static class_2561 method_43469(String key, Object... args) {
        return new Translatable(key, args);
    }

    static class_2561 method_43470(String text) {
        return new Literal(text);
    }

    record Literal(String text) implements class_2561 {
        @Override
        public String getString() {
            return text;
        }
    }

    record Translatable(String key, Object... args) implements class_2561 {
        @Override
        public String getString() {
            String format = Language.TRANSLATIONS.get(key);
            if (format == null) {
                return key;
            }
            Object[] shown = Arrays.stream(args).map(arg -> arg instanceof class_2561 text ? text.getString() : arg).toArray();
            // Uses Java's full String.format, so specifiers such as %d work here, though
            // Minecraft's translated text accepts only %s and its numbered forms.
            return String.format(Locale.ROOT, format, shown);
        }
    }

    final class Language {
        private static final Map<String, String> TRANSLATIONS = load();

        private static Map<String, String> load() {
            Gson gson = new Gson();
            Map<String, String> translations = new HashMap<>();
            ClassLoader loader = class_2561.class.getClassLoader();
            try {
                for (URL modJson : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String modId;
                    try (InputStream in = modJson.openStream()) {
                        modId = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class).get("id").getAsString();
                    }
                    try (InputStream in = loader.getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                        if (in != null) {
                            translations.putAll(gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                                    new TypeToken<Map<String, String>>() { }.getType()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return translations;
        }
    }
}
