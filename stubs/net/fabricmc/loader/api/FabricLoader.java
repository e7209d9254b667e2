// Stand-in for Fabric Loader.
package net.fabricmc.loader.api;

import net.fabricmc.api.EnvType;

public record FabricLoader(EnvType getEnvironmentType) {
    /**
     * Always CLIENT here, while Fabric reports the running side.
     */
    public static FabricLoader instance = new FabricLoader(EnvType.CLIENT);

    public static FabricLoader getInstance() {
        return instance;
    }
}
