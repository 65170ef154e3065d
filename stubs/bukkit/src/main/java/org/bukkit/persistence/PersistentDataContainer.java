// Stand-in for Bukkit's persistent data: values by namespaced key.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public PersistentDataContainer() {
    }

    public PersistentDataContainer(PersistentDataContainer copied) {
        values.putAll(copied.values);
    }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return type.type().cast(values.get(key));
    }

    /**
     * The type argument is ignored here; Bukkit converts the value through it.
     */
    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }
}
