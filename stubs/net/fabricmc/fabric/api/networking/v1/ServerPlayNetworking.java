// Stand-in for Fabric API's server networking: sends go to the client in this JVM.
package net.fabricmc.fabric.api.networking.v1;

import java.util.*;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public class ServerPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    public static void registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        RECEIVERS.put(id, handler);
    }

    public static void send(class_3222 player, class_2960 id, class_2540 buf) {
        // The player is ignored here, while Fabric sends to that player's connection rather than a
        // local receiver.
        ClientPlayNetworking.RECEIVERS.get(id).receive(null, null, buf, null);
    }

    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, Object handler, class_2540 buf, Object responseSender);
    }
}
