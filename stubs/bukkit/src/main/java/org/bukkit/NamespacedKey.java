// Stand-in for Bukkit's namespaced key: equal by namespace and key, printed as namespace:key.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
