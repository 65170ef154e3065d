// Stand-in for the game client: its player, world and renderers; the host runs its ticks and frames.
package net.minecraft;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

public class class_310 {

    private static class_310 instance;
    public ClientPlayer field_1724;
    public ClientWorld field_1687 = new ClientWorld();
    public class_761 field_1769 = new class_761();
    public GameRenderer field_1773;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Only runs the end-tick listeners, without any of the game's own tick work before them.
     */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    public List<class_12180.Box> frame() {
        field_1769.boxes.clear();
        WorldRenderContext context = new WorldRenderContext();
        WorldRenderEvents.AFTER_ENTITIES.listeners().forEach(listener -> listener.afterEntities(context));
        return field_1769.boxes;
    }
}
