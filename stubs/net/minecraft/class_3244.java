// Stand-in for Minecraft: a player's connection to the server.
package net.minecraft;

public class class_3244 {
    public final class_3222 field_14140;

    public class_3244(class_3222 player) {
        field_14140 = player;
    }

    /** Kicks the player: it leaves once the tick, or the console line, is over. */
    public void method_52396(class_2561 reason) {
        field_14140.kickReason = reason.getString();
        System.out.println(field_14140.method_5477().getString() + " was kicked: " + reason.getString());
    }
}
