/*
 * Checks the client visualizer on an ExampleClient scene. The mod loads once for the whole class,
 * so its toggle state outlives each test, and turnOff leaves it off afterwards. Presses go through
 * KeyBindingHelper and take effect on a client tick. step hands a press count to
 * ExampleClient.step and keeps only the positions of the drawn boxes.
 */
package com.telnora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.BlockState;
import net.minecraft.ClientPlayer;
import net.minecraft.ExampleClient;
import net.minecraft.class_12180;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TelnoRaVisualizerTest {

    private static final String ENABLED = "§a[TelnoRa] §fVisualizer ENABLED", DISABLED = "§c[TelnoRa] §fVisualizer DISABLED";
    /**
     * Static so that the static load() can fill it with what loading writes to System.err.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final class_310 client = ExampleClient.scene();

    @BeforeAll
    static void load() throws Exception {
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            ExampleClient.loadMod();
        } finally {
            // Restored in finally, so a load that throws does not leave System.err captured.
            System.setErr(err);
        }
    }

    private Set<class_2338> step(int presses) {
        // A set, so draw order and duplicate positions do not matter.
        return Set.copyOf(ExampleClient.step(client, presses).stream().map(class_12180.Box::pos).toList());
    }

    @AfterEach
    void turnOff() {
        client.field_1724 = new ClientPlayer(new class_2338(0, 64, 0));
        step(1);
        // If this press turned the visualizer on, it was off before, so one more press turns it
        // off again.
        if (client.field_1724.actionBar.contains(ENABLED)) {
            step(1);
        }
    }

    @Test
    void loadingLogsAndRegistersTheToggleKey() {
        assertTrue(log.toString().contains("[TelnoRa] Mod loaded!"));
        assertEquals("key.telnora.toggle", KeyBindingHelper.BINDINGS.get(0).translationKey);
    }

    @Test
    void hTogglesTheVisualizerWithAMessageAndClearsTheListWhenOff() {
        assertEquals(3, step(1).size());
        assertEquals(Set.of(), step(1));
        assertEquals(List.of(ENABLED, DISABLED), client.field_1724.actionBar);
        client.field_1687.blocks.clear();
        KeyBindingHelper.press(GLFW.GLFW_KEY_H);
        client.tick();
        assertEquals(List.of(), client.frame());
    }

    @Test
    void boxesAreDrawnForDisabledHoppersInScanReachAndInViewOrNear() {
        // This hopper lies far from the player and must add no box to the scene's three.
        client.field_1687.blocks.put(new class_2338(32, 95, 32), new BlockState("hopper", Map.of("enabled", false)));
        assertEquals(Set.of(new class_2338(0, 64, 10), new class_2338(3, 66, 20), new class_2338(0, 64, -2)), step(1));
        assertEquals(0xFFFF3030, client.field_1769.boxes.get(0).style().argb());
    }

    @Test
    void twoPressesInOneTickCancelOut() {
        // Both presses land before one tick: each posts its message, and the state ends off.
        KeyBindingHelper.press(GLFW.GLFW_KEY_H);
        KeyBindingHelper.press(GLFW.GLFW_KEY_H);
        client.tick();
        assertEquals(List.of(ENABLED, DISABLED), client.field_1724.actionBar);
        assertEquals(Set.of(), step(0));
    }

    @Test
    void withoutAPlayerTheStateFlipsWithoutAMessage() {
        // Without a player the press flips the state with no message; the next press turns it off,
        // so only DISABLED shows.
        client.field_1724 = null;
        step(1);
        client.field_1724 = new ClientPlayer(new class_2338(0, 64, 0));
        step(1);
        assertEquals(List.of(DISABLED), client.field_1724.actionBar);
    }
}
