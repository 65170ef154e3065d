// Stand-in for the game renderer: only its camera.
package net.minecraft;

public record GameRenderer(class_4184 camera) {

    public class_4184 method_19418() {
        return camera;
    }
}
