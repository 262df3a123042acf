// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    public JsonElement empty() { return JsonNull.INSTANCE; }

    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    public JsonElement createList(List<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    public JsonElement createMap(Map<String, JsonElement> map) {
        JsonObject object = new JsonObject();
        map.forEach(object::add);
        return object;
    }

    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString()
                ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<Number> getNumberValue(JsonElement input) {
        // Only JSON numbers succeed here, while DataFixerUpper's JsonOps also reads a JSON boolean
        // as 1 or 0.
        return input instanceof JsonPrimitive p && p.isNumber()
                ? DataResult.success(p.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        // Only JSON booleans succeed here, while DataFixerUpper's JsonOps also accepts a number,
        // which is true when its byte value is non-zero.
        return input instanceof JsonPrimitive p && p.isBoolean()
                ? DataResult.success(p.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + input);
    }

    public DataResult<List<JsonElement>> getList(JsonElement input) {
        return input instanceof JsonArray a
                ? DataResult.success(List.copyOf(a.asList())) : DataResult.error(() -> "Not a list: " + input);
    }

    public DataResult<Map<String, JsonElement>> getMap(JsonElement input) {
        if (!(input instanceof JsonObject object)) return DataResult.error(() -> "Not a JSON object: " + input);
        Map<String, JsonElement> map = new LinkedHashMap<>();
        object.entrySet().forEach(e -> {
            if (!e.getValue().isJsonNull()) map.put(e.getKey(), e.getValue());
        });
        return DataResult.success(map);
    }

    public DataResult<JsonElement> mergeToMap(JsonElement map, String key, JsonElement value) {
        if (!map.isJsonNull() && !map.isJsonObject()) return DataResult.error(() -> "Not a JSON object: " + map);
        JsonObject out = new JsonObject();
        if (map instanceof JsonObject object) object.entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        out.add(key, value);
        return DataResult.success(out);
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
