// Stand-in for the game's block position, equal by coordinates; class_2339 is the mutable one.
package net.minecraft;

/**
 * Prints bare coordinates such as 0, 64, 10; the game's block position prints its named fields
 * instead.
 */
public class class_2338 {

    protected int x, y, z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() {
        return x;
    }

    public int method_10264() {
        return y;
    }

    public int method_10260() {
        return z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2338 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return x + ", " + y + ", " + z;
    }

    public static class class_2339 extends class_2338 {

        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public class_2338 method_10062() {
            return new class_2338(x, y, z);
        }
    }
}
