// Stand-in for a block state of the game: its block and its boolean properties.
package net.minecraft;

import java.util.Map;

public record BlockState(String block, Map<String, Boolean> properties) {

    public static final BlockState AIR = new BlockState("air", Map.of());

    public boolean method_27852(String block) {
        return this.block.equals(block);
    }

    public boolean method_11654(String property) {
        return properties.get(property);
    }
}
