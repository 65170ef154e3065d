// Stand-in for the game's camera: its position, pitch and yaw.
package net.minecraft;

public record class_4184(class_243 pos, float pitch, float yaw) {

    public class_243 method_71156() {
        return pos;
    }

    public float method_19329() {
        return pitch;
    }

    public float method_19330() {
        return yaw;
    }
}
