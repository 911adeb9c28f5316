// Stand-in for Minecraft: a command's source, a player or the console (null); operators
// and the console have every permission level.
package net.minecraft;

public record class_2168(class_3222 player) {
    public class_3222 method_44023() {
        return player;
    }

    public boolean method_9259(int level) {
        return player == null || player.op;
    }
}
