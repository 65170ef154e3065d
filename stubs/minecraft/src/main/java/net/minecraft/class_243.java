// Stand-in for the game's vector; method_1030 gives the unit look vector for a pitch and yaw in degrees.
package net.minecraft;

public class class_243 {

    public final double field_1352, field_1351, field_1350;

    public class_243(double x, double y, double z) {
        field_1352 = x;
        field_1351 = y;
        field_1350 = z;
    }

    // Yaw 0 faces +z and yaw 90 faces -x; pitch 90 faces straight down.
    public static class_243 method_1030(float pitch, float yaw) {
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        return new class_243(-Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
}
