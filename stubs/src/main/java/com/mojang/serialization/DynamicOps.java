// Stand-in for DataFixerUpper's DynamicOps: reads and builds one tree format (strings, numbers, lists, maps).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(List<T> values);

    T createMap(Map<String, T> map);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    // Entries in order; a key whose value is the empty value counts as absent.
    DataResult<Map<String, T>> getMap(T input);

    // A new map: the given one (or empty()) plus key -> value.
    DataResult<T> mergeToMap(T map, String key, T value);
}
