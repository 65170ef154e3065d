// Stand-in for the client's world: block states by position, air where nothing was placed.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class ClientWorld {

    public final Map<class_2338, BlockState> blocks = new HashMap<>();

    public BlockState method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }
}
