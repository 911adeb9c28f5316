// Stand-in for Minecraft: a player's inventory, its main slots alone.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    public final List<class_1799> field_7547 = new ArrayList<>();

    public void method_5448() {
        field_7547.clear();
    }
}
