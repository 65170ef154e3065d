/*
 * Filters a shared list of block positions by distance and viewing direction, and draws an outline
 * with one fixed style for each position that passes, all inside a scope opened on the world
 * renderer. Positions whose centre is more than 48 blocks from the camera are skipped, and beyond
 * 4 blocks a position must also lie inside a cone in front of the camera. The list is locked while
 * it is walked because the tick handler replaces its contents under the same monitor.
 */
package com.telnora;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_761;

@Environment(EnvType.CLIENT)
public class TelnoRaRenderer {

    /**
     * Fully opaque, red 0xFF, green and blue 0x30.
     */
    private static final int COLOR_ARGB = 0xFFFF3030;
    private static final float STROKE_WIDTH = 3.0F;
    /**
     * Built once from the colour and width and reused for every outline.
     */
    private static final class_12179 STYLE = class_12179.method_75536(COLOR_ARGB, STROKE_WIDTH);
    private static final double MAX_DIST = 48.0;
    /**
     * Squared limits let distances be compared without a square root per position: 48 gives 2304
     * and 4 gives 16.
     */
    private static final double MAX_DIST_SQ = MAX_DIST * MAX_DIST;
    private static final double NEAR_DIST = 4.0;
    private static final double NEAR_DIST_SQ = NEAR_DIST * NEAR_DIST;
    /**
     * Lower bound on the cosine between the camera's forward vector and the direction to a block;
     * 0.25 admits blocks up to about 75.5 degrees off the view axis.
     */
    private static final double COS_FOV_LIMIT = 0.25;

    public static void render(WorldRenderContext ctx, List<class_2338> hoppers) {
        class_310 mc = class_310.method_1551();
        class_761 worldRenderer = mc.field_1769;
        if (worldRenderer == null) {
            return;
        }
        class_4184 camera = mc.field_1773.method_19418();
        if (camera == null) {
            return;
        }
        class_243 camPos = camera.method_71156();
        // The dot product below is divided only by the distance to the block, so the cosine test
        // holds when this vector has unit length.
        class_243 forward = class_243.method_1030(camera.method_19329(), camera.method_19330());
        // Try-with-resources closes the scope once every outline in the loop has been issued.
        try (class_12180.class_12181 scope = worldRenderer.method_75414()) {
            synchronized (hoppers) {
                for (class_2338 pos : hoppers) {
                    // Adding 0.5 measures to the block centre, e.g. block x 10 with the camera at
                    // x 2.5 gives dx 8.0.
                    double dx = pos.method_10263() + 0.5 - camPos.field_1352;
                    double dy = pos.method_10264() + 0.5 - camPos.field_1351;
                    double dz = pos.method_10260() + 0.5 - camPos.field_1350;
                    double distSq = dx * dx + dy * dy + dz * dz;
                    if (distSq > MAX_DIST_SQ) {
                        continue;
                    }
                    // Дальние блоки рисуются только в конусе перед камерой
                    if (distSq > NEAR_DIST_SQ) {
                        // A block 10 blocks straight ahead gives distSq 100, invLen 0.1 and dot
                        // 1.0, so it is drawn; one directly to the side gives dot 0 and is
                        // skipped.
                        double invLen = 1.0 / Math.sqrt(distSq);
                        double dot = (dx * forward.field_1352 + dy * forward.field_1351 + dz * forward.field_1350)
                                * invLen;
                        if (dot < COS_FOV_LIMIT) {
                            continue;
                        }
                    }
                    class_12180.method_75550(pos, STYLE);
                }
            }
        }
    }
}
