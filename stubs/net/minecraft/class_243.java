// Stand-in for Minecraft: a position, Vec3d.
package net.minecraft;

public record class_243(double x, double y, double z) {
    public double method_10216() {
        return x;
    }

    public double method_10215() {
        return z;
    }

    public double method_1022(class_243 other) {
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }
}
