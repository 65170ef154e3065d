// Stand-in for the game's debug box drawing: boxes go to the collection class_761 opened; class_12181 closes it.
package net.minecraft;

import java.util.List;

public class class_12180 {

    static List<Box> open;

    public static void method_75550(class_2338 pos, class_12179 style) {
        open.add(new Box(pos, style));
    }

    public record Box(class_2338 pos, class_12179 style) {
    }

    public static class class_12181 implements AutoCloseable {

        @Override
        public void close() {
            open = null;
        }
    }
}
