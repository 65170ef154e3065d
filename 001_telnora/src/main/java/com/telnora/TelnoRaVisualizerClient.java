/*
 * Registers an H key binding, a tick handler and an after-entities render hook that share static
 * state: the enabled flag, a tick counter and the lockedHoppers list. Each press flips enabled,
 * shows a status message and, when turning off, empties the list. While enabled, with both player
 * and world present, every tenth tick scans a cube around the player and replaces the list with
 * positions whose state matches class_2246.field_10312 and has class_2377.field_11126 false. The
 * render hook hands the list to TelnoRaRenderer, and every change to the list or walk over it is
 * done while holding the list's own monitor.
 */
package com.telnora;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2377;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Клиентская часть мода TelnoRa Visualizer.
 *
 * <ul>
 *   <li>Клавиша {@code H} переключает отрисовку on/off. По умолчанию <b>выключено</b>.</li>
 *   <li>При включении интервально (каждые 10 тиков) сканирует блоки вокруг игрока
 *       на предмет {@link net.minecraft.class_2377}, у которых
 *       булево поле {@code field_11126} равно false.</li>
 *   <li>Рендер в {@code AFTER_ENTITIES} через {@link net.minecraft.class_12180}.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public class TelnoRaVisualizerClient implements ClientModInitializer {

    private static final class_304.class_11900 CATEGORY =
            class_304.class_11900.method_74698(class_2960.method_60655(TelnoRaVisualizer.MOD_ID, "main"));

    /**
     * Assigned in onInitializeClient before the tick handler that dereferences it is registered.
     */
    private static class_304 toggleKey;
    private static boolean enabled = false;

    // Закэшированные позиции «залоченных» хопперов (обновляется каждые SCAN_INTERVAL тиков).
    private static final List<class_2338> lockedHoppers = new ArrayList<>();

    private static final int SCAN_RADIUS = 32;
    private static final int SCAN_INTERVAL = 10;
    /**
     * Not reset when toggling, so the first scan after enabling can come in fewer than 10 ticks.
     */
    private static int scanTimer = 0;

    @Override
    public void onInitializeClient() {
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.telnora.toggle",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {

            // Обработка нажатия H
            while (toggleKey.method_1436()) {
                enabled = !enabled;
                // With no player the flag still flips, but no message is shown and the list is not
                // cleared.
                if (client.field_1724 != null) {
                    String msg = enabled
                            ? "§a[TelnoRa] §fVisualizer ENABLED"
                            : "§c[TelnoRa] §fVisualizer DISABLED";
                    client.field_1724.method_7353(class_2561.method_43470(msg), true);
                    if (!enabled) {
                        synchronized (lockedHoppers) {
                            lockedHoppers.clear();
                        }
                    }
                }
            }

            // Скан ближайших хопперов каждые SCAN_INTERVAL тиков.
            if (enabled && client.field_1724 != null && client.field_1687 != null) {
                scanTimer++;
                if (scanTimer >= SCAN_INTERVAL) {
                    scanTimer = 0;
                    scanNearbyHoppers(client);
                }
            }
        });

        WorldRenderEvents.AFTER_ENTITIES.register((ctx) -> {
            // Skips the renderer when visualisation is off or the last scan found nothing.
            if (!enabled || lockedHoppers.isEmpty()) return;
            TelnoRaRenderer.render(ctx, lockedHoppers);
        });
    }

    /**
     * Простое интервальное сканирование ближайших хопперов.
     * Все позиции, в которых {@link net.minecraft.class_2377#field_11126}
     * равен false, добавляются в {@link #lockedHoppers}.
     */
    private static void scanNearbyHoppers(class_310 client) {
        // Results are gathered locally so the lock is held only for the swap and the renderer
        // never sees a half-filled list.
        List<class_2338> found = new ArrayList<>();
        class_2338 playerPos = client.field_1724.method_24515();
        int px = playerPos.method_10263(), py = playerPos.method_10264(), pz = playerPos.method_10260();
        var mut = new class_2338.class_2339();
        // A radius of 32 spans 65 values per axis, so each scan makes 65 × 65 × 65 = 274,625 block
        // state lookups.
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++) {
                for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                    mut.method_10103(px + dx, py + dy, pz + dz);
                    var state = client.field_1687.method_8320(mut);
                    if (state.method_27852(class_2246.field_10312)) {
                        // «Залоченный» хоппер — field_11126 равно false.
                        if (!state.method_11654(class_2377.field_11126)) {
                            // The stored entry comes from method_10062 rather than mut itself,
                            // because mut is overwritten on every iteration.
                            found.add(mut.method_10062());
                        }
                    }
                }
            }
        }

        // Clear and addAll run under the same monitor the renderer holds while iterating.
        synchronized (lockedHoppers) {
            lockedHoppers.clear();
            lockedHoppers.addAll(found);
        }
    }

}
