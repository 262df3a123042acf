// Stand-in for DataFixerUpper's DelegatingOps: DynamicOps that forward to wrapped ops (base of RegistryOps).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public abstract class DelegatingOps<T> implements DynamicOps<T> {
    protected final DynamicOps<T> delegate;

    protected DelegatingOps(DynamicOps<T> delegate) {
        this.delegate = delegate;
    }

    public T empty() { return delegate.empty(); }

    public T createString(String value) { return delegate.createString(value); }

    public T createNumeric(Number value) { return delegate.createNumeric(value); }

    public T createBoolean(boolean value) { return delegate.createBoolean(value); }

    /**
     * Takes a List here; DataFixerUpper's createList takes a Stream.
     */
    public T createList(List<T> values) { return delegate.createList(values); }

    /**
     * Map keys are strings here; DataFixerUpper's createMap takes keys of type T.
     */
    public T createMap(Map<String, T> map) { return delegate.createMap(map); }

    public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }

    public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }

    public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }

    public DataResult<List<T>> getList(T input) { return delegate.getList(input); }

    public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }

    public DataResult<T> mergeToMap(T map, String key, T value) { return delegate.mergeToMap(map, key, value); }
}
