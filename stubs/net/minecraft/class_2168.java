// Stand-in for Minecraft: a command's source, a player or the console (null).
package net.minecraft;

public record class_2168(class_3222 player) {
    public class_3222 method_44023() {
        return player;
    }
}
