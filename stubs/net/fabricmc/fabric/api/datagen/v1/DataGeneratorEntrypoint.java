// Stand-in for Fabric API: a mod's "fabric-datagen" entrypoint, never run by the server.
package net.fabricmc.fabric.api.datagen.v1;

public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
