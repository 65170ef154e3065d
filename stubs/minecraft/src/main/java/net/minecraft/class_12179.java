// Stand-in for the game's line style: a colour and a width.
package net.minecraft;

public record class_12179(int argb, float width) {

    public static class_12179 method_75536(int argb, float width) {
        return new class_12179(argb, width);
    }
}
