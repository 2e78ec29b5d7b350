// Stand-in for Paper's PersistentDataType.
package org.bukkit.persistence;

public record PersistentDataType<P, C>(Class<C> complexType) {
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class);
}
