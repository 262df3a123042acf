// Stand-in for Minecraft's Language: English text for translation keys, from every assets/*/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

final class Language {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");
    private static Map<String, String> table;

    private Language() {}

    static String format(String key, Object[] args) {
        String pattern = table().getOrDefault(key, key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument becomes empty text here, unlike Minecraft, which shows the
                // whole unfilled pattern when an index is out of range.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            try {
                var roots = Language.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) load(roots.nextElement());
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Could not read the lang files", e);
            }
        }
        return table;
    }

    private static void load(URL root) throws IOException, URISyntaxException {
        if (root.getProtocol().equals("file")) {
            try (Stream<Path> spaces = Files.list(Path.of(root.toURI()))) {
                for (Path lang : spaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                    try (Reader reader = Files.newBufferedReader(lang)) {
                        read(reader);
                    }
                }
            }
        } else if (root.getProtocol().equals("jar")) {
            String jar = root.getPath().substring("file:".length(), root.getPath().indexOf("!/"));
            try (ZipFile zip = new ZipFile(Path.of(new URI("file:" + jar)).toFile())) {
                for (var e : zip.stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json")).toList()) {
                    read(new InputStreamReader(zip.getInputStream(e), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static void read(Reader reader) {
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
    }
}
