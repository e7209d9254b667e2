// Stand-in for Minecraft's server, its own player manager.
package net.minecraft.server;

import java.util.*;
import net.minecraft.class_3222;

public record MinecraftServer(List<class_3222> method_14571) {
    public MinecraftServer method_3760() {
        return this;
    }
}
