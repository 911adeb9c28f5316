/*
 * Data generator entry point whose callback receives the FabricDataGenerator and registers nothing
 * with it.
 */
package net.welmeno.antiwurst;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

public class AntiWurstDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
    }
}
