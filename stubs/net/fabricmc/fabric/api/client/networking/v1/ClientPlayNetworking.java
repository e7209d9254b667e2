// Stand-in for Fabric API's client networking: sends go to the server in this JVM.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.*;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public class ClientPlayNetworking {
    public static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    public static MinecraftServer server;
    public static class_3222 player;

    public static void registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
        RECEIVERS.put(id, handler);
    }

    public static void send(class_2960 id, class_2540 buf) {
        // Unlike Fabric's network send, this directly calls the server receiver with the static
        // server and player.
        ServerPlayNetworking.RECEIVERS.getOrDefault(id, (s, p, h, b, r) -> {}).receive(server, player, null, buf, null);
    }

    public interface PlayChannelHandler {
        void receive(Object client, Object handler, class_2540 buf, Object responseSender);
    }
}
