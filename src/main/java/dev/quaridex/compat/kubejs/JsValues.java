package dev.quaridex.compat.kubejs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;

/**
 * Static helpers that turn script values into JSON and decode them with QuariDex codecs.
 */
final class JsValues {
    private JsValues() {}

    /**
     * Convert a JS value (map, list, array, string, number or boolean) to a {@link JsonElement}.
     * Strings stay strings; whole numbers become longs.
     */
    static JsonElement toJson(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement json) return json;
        if (value instanceof CharSequence text) return new JsonPrimitive(text.toString());
        if (value instanceof Boolean bool) return new JsonPrimitive(bool);
        if (value instanceof Number number) {
            double d = number.doubleValue();
            // Whole finite numbers become longs, so 3.0 is written as 3 while 2.5 stays a double.
            // Infinities are excluded so they stay doubles instead of being cast to a long. NaN
            // fails the rint comparison and also stays a double.
            return d == Math.rint(d) && !Double.isInfinite(d)
                    ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
        }
        if (value instanceof Map<?, ?> map) {
            JsonObject object = new JsonObject();
            // Keys go through String.valueOf, so a null key becomes "null". When two keys give the
            // same string, the later entry replaces the earlier one.
            map.forEach((k, v) -> object.add(String.valueOf(k), toJson(v)));
            return object;
        }
        if (value instanceof Iterable<?> list) {
            JsonArray array = new JsonArray();
            list.forEach(v -> array.add(toJson(v)));
            return array;
        }
        // Only object arrays are walked; primitive arrays such as int[] fall through to the
        // toString fallback.
        if (value.getClass().isArray() && value instanceof Object[] items) {
            JsonArray array = new JsonArray();
            for (Object item : items) array.add(toJson(item));
            return array;
        }
        return new JsonPrimitive(value.toString());
    }

    /** Parse a JS-supplied value with a QuariDex codec, throwing a descriptive error on bad data. */
    static <T> T parse(Codec<T> codec, Object value,
                       HolderLookup.Provider registries, String what) {
        // RegistryOps lets the codecs resolve registry entries and tags against the current server
        // lookup.
        return codec.parse(RegistryOps.create(JsonOps.INSTANCE, registries), toJson(value))
                .getOrThrow(error -> new IllegalArgumentException("Invalid " + what + ": " + error));
    }
}
