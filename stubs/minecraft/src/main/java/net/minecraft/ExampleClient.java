// Example client on the game client stand-in: runs the mod, puts a player among hoppers and reads key presses from standard input.
package net.minecraft;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import org.lwjgl.glfw.GLFW;

public class ExampleClient {

    public static void main(String[] args) throws Exception {
        // The host logs at info level, whatever level Maven was started with.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        loadMod();
        class_310 client = scene();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            for (class_12180.Box box : step(client, line.trim().equalsIgnoreCase("H") ? 1 : 0)) {
                System.out.printf("  box around %s, colour %08x, width %s%n", box.pos(), box.style().argb(), box.style().width());
            }
            client.field_1724.actionBar.forEach(message -> System.out.println("  action bar: " + message.replaceAll("\u00a7.", "")));
            client.field_1724.actionBar.clear();
        }
    }

    // Presses H that many times, then runs ten ticks and one frame, and answers the frame's boxes.
    public static List<class_12180.Box> step(class_310 client, int presses) {
        for (int i = 0; i < presses; i++) {
            KeyBindingHelper.press(GLFW.GLFW_KEY_H);
        }
        for (int i = 0; i < 10; i++) {
            client.tick();
        }
        return client.frame();
    }

    // Runs fabric.mod.json's main entrypoints, then its client ones.
    public static void loadMod() throws Exception {
        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(
                ExampleClient.class.getClassLoader().getResourceAsStream("fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(main.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (JsonElement client : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(client.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    // The player stands at 0, 64, 0 looking along +z; hoppers lie in front, past the scan and behind.
    public static class_310 scene() {
        class_310 client = new class_310();
        client.field_1724 = new ClientPlayer(new class_2338(0, 64, 0));
        client.field_1773 = new GameRenderer(new class_4184(new class_243(0.5, 65.62, 0.5), 0, 0));
        int[][] hoppers = {{0, 64, 10, 0}, {3, 66, 20, 0}, {0, 64, 8, 1}, {0, 64, 33, 0}, {0, 64, -10, 0}, {0, 64, -2, 0}};
        for (int[] h : hoppers) {
            client.field_1687.blocks.put(new class_2338(h[0], h[1], h[2]),
                    new BlockState(class_2246.field_10312, Map.of(class_2377.field_11126, h[3] == 1)));
        }
        return client;
    }
}
