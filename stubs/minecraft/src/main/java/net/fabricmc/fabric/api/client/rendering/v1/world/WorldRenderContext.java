// Stand-in for Fabric API's world render context.
package net.fabricmc.fabric.api.client.rendering.v1.world;

public class WorldRenderContext {
}
