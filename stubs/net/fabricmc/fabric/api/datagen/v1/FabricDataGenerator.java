// Stand-in for Fabric API: the data generator, which the mod never touches.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}
