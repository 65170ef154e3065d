// Stand-in for Bukkit's persistent data types: the Java class a value is read as.
package org.bukkit.persistence;

public record PersistentDataType<T>(Class<T> type) {

    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
}
