/*
 * Defines the mod's packet identifiers and the records that travel between client and server, and
 * wires them to Fabric networking. register always installs the two server receivers and installs
 * the six client receivers only in a client environment. Client-bound records become buffers
 * through toBuf and go out via sendToClient or sendToAllPlayers. On arrival, each client handle
 * decodes the buffer and overwrites that record type's static latest field, which is the shared
 * state other code reads. The two request records carry no data; their server handlers answer the
 * sender with a ScoreSyncPacket or a ranking.
 */
package org.solrovex.gd656killicon.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetworkHandler {
    
    public static final class_2960 CHANNEL = new class_2960("gd656killicon", "main");
    
    /**
     * Every identifier shares the gd656killicon namespace, and sender and receiver must use the
     * same constant for a packet to reach its handler.
     */
    public static final class_2960 KILL_PACKET_ID = new class_2960("gd656killicon", "kill");
    public static final class_2960 DAMAGE_SCORE_PACKET_ID = new class_2960("gd656killicon", "damage_score");
    public static final class_2960 SCORE_SYNC_PACKET_ID = new class_2960("gd656killicon", "score_sync");
    public static final class_2960 SCORE_REQUEST_PACKET_ID = new class_2960("gd656killicon", "score_request");
    public static final class_2960 LONG_RANGE_KILL_PACKET_ID = new class_2960("gd656killicon", "long_range_kill");
    public static final class_2960 RANKING_DATA_REQUEST_PACKET_ID = new class_2960("gd656killicon", "ranking_data_request");
    public static final class_2960 RANKING_DATA_RESPONSE_PACKET_ID = new class_2960("gd656killicon", "ranking_data_response");
    public static final class_2960 CARD_COMBO_KILL_DURATION_PACKET_ID = new class_2960("gd656killicon", "card_combo_kill_duration");
    
    /**
     * Must be called on both sides. The server receivers are registered unconditionally so that
     * requests can be answered, while the client ones are guarded by the environment check.
     */
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(SCORE_REQUEST_PACKET_ID, (server, player, handler, buf, responseSender) -> {
            ScoreRequestPacket.handle(server, player, handler, buf, responseSender);
        });
        ServerPlayNetworking.registerGlobalReceiver(RANKING_DATA_REQUEST_PACKET_ID, (server, player, handler, buf, responseSender) -> {
            RankingDataRequestPacket.handle(server, player, handler, buf, responseSender);
        });
        
        // Client-side receivers only exist on the client environment
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            registerClientReceivers();
        }
    }
    
    public static void registerClientReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(KILL_PACKET_ID, (client, handler, buf, responseSender) -> {
            KillPacket.handle(client, handler, buf, responseSender);
        });
        ClientPlayNetworking.registerGlobalReceiver(DAMAGE_SCORE_PACKET_ID, (client, handler, buf, responseSender) -> {
            DamageScorePacket.handle(client, handler, buf, responseSender);
        });
        ClientPlayNetworking.registerGlobalReceiver(SCORE_SYNC_PACKET_ID, (client, handler, buf, responseSender) -> {
            ScoreSyncPacket.handle(client, handler, buf, responseSender);
        });
        ClientPlayNetworking.registerGlobalReceiver(LONG_RANGE_KILL_PACKET_ID, (client, handler, buf, responseSender) -> {
            LongRangeKillPacket.handle(client, handler, buf, responseSender);
        });
        ClientPlayNetworking.registerGlobalReceiver(RANKING_DATA_RESPONSE_PACKET_ID, (client, handler, buf, responseSender) -> {
            RankingDataResponsePacket.handle(client, handler, buf, responseSender);
        });
        ClientPlayNetworking.registerGlobalReceiver(CARD_COMBO_KILL_DURATION_PACKET_ID, (client, handler, buf, responseSender) -> {
            CardComboKillDurationPacket.handle(client, handler, buf, responseSender);
        });
    }
    
    /**
     * The channel is chosen by the packet's runtime type, checked in the order listed, and an
     * object matching none of the three types is not sent. Request packets are rebuilt rather than
     * cast because they have no fields, so their buffers are always empty.
     */
    public static void sendToServer(class_2960 packetId, Object packet) {
        if (packet instanceof KillPacket) {
            ClientPlayNetworking.send(KILL_PACKET_ID, ((KillPacket) packet).toBuf());
        } else if (packet instanceof ScoreRequestPacket) {
            ClientPlayNetworking.send(SCORE_REQUEST_PACKET_ID, new ScoreRequestPacket().toBuf());
        } else if (packet instanceof RankingDataRequestPacket) {
            ClientPlayNetworking.send(RANKING_DATA_REQUEST_PACKET_ID, new RankingDataRequestPacket().toBuf());
        }
    }
    
    /**
     * Uses the same type-driven dispatch as sendToServer, aimed at one player. toBuf is called per
     * send, so each call builds a new buffer.
     */
    public static void sendToClient(class_2960 packetId, Object packet, class_3222 player) {
        if (packet instanceof ScoreSyncPacket) {
            ServerPlayNetworking.send(player, SCORE_SYNC_PACKET_ID, ((ScoreSyncPacket) packet).toBuf());
        } else if (packet instanceof RankingDataResponsePacket) {
            ServerPlayNetworking.send(player, RANKING_DATA_RESPONSE_PACKET_ID, ((RankingDataResponsePacket) packet).toBuf());
        } else if (packet instanceof CardComboKillDurationPacket) {
            ServerPlayNetworking.send(player, CARD_COMBO_KILL_DURATION_PACKET_ID, ((CardComboKillDurationPacket) packet).toBuf());
        } else if (packet instanceof KillPacket) {
            ServerPlayNetworking.send(player, KILL_PACKET_ID, ((KillPacket) packet).toBuf());
        } else if (packet instanceof DamageScorePacket) {
            ServerPlayNetworking.send(player, DAMAGE_SCORE_PACKET_ID, ((DamageScorePacket) packet).toBuf());
        } else if (packet instanceof LongRangeKillPacket) {
            ServerPlayNetworking.send(player, LONG_RANGE_KILL_PACKET_ID, ((LongRangeKillPacket) packet).toBuf());
        }
    }
    
    public static void sendToAllPlayers(class_2960 packetId, Object packet, MinecraftServer server) {
        // Each player goes through sendToClient, so toBuf runs once per player and no buffer is
        // reused between sends. An empty player collection sends nothing.
        for (class_3222 player : server.method_3760().method_14571()) {
            sendToClient(packetId, packet, player);
        }
    }

    public record KillPacket(String victimName) {
        /**
         * handle replaces this on every arrival, so only the most recent kill is kept. It stays
         * null until the first packet arrives.
         */
        public static KillPacket latest;

        public class_2540 toBuf() {
            // handle reads this back with method_19772, so the write and the read must stay
            // paired.
            return PacketByteBufs.create().method_10814(victimName);
        }

        public static void handle(Object client, Object handler, class_2540 buf, Object responseSender) {
            latest = new KillPacket(buf.method_19772());
        }
    }

    /**
     * Shares one single-int layout with LongRangeKillPacket, CardComboKillDurationPacket and
     * ScoreSyncPacket: toBuf writes the value with method_10804 and handle reads it with
     * method_10816.
     */
    public record DamageScorePacket(int score) {
        public static DamageScorePacket latest;

        public class_2540 toBuf() {
            return PacketByteBufs.create().method_10804(score);
        }

        public static void handle(Object client, Object handler, class_2540 buf, Object responseSender) {
            latest = new DamageScorePacket(buf.method_10816());
        }
    }

    public record LongRangeKillPacket(int distance) {
        public static LongRangeKillPacket latest;

        public class_2540 toBuf() {
            return PacketByteBufs.create().method_10804(distance);
        }

        public static void handle(Object client, Object handler, class_2540 buf, Object responseSender) {
            latest = new LongRangeKillPacket(buf.method_10816());
        }
    }

    public record CardComboKillDurationPacket(int duration) {
        public static CardComboKillDurationPacket latest;

        public class_2540 toBuf() {
            return PacketByteBufs.create().method_10804(duration);
        }

        public static void handle(Object client, Object handler, class_2540 buf, Object responseSender) {
            latest = new CardComboKillDurationPacket(buf.method_10816());
        }
    }

    public record ScoreSyncPacket(int score) {
        public static ScoreSyncPacket latest;

        public class_2540 toBuf() {
            return PacketByteBufs.create().method_10804(score);
        }

        public static void handle(Object client, Object handler, class_2540 buf, Object responseSender) {
            latest = new ScoreSyncPacket(buf.method_10816());
        }
    }

    public record RankingDataResponsePacket(Map<String, Integer> ranking) {
        public static RankingDataResponsePacket latest;

        public class_2540 toBuf() {
            // The layout is the entry count followed by name/score pairs in the map's iteration
            // order. For example, {A=30, B=10} is written as 2, "A", 30, "B", 10.
            class_2540 buf = PacketByteBufs.create().method_10804(ranking.size());
            ranking.forEach((name, score) -> buf.method_10814(name).method_10804(score));
            return buf;
        }

        public static void handle(Object client, Object handler, class_2540 buf, Object responseSender) {
            // LinkedHashMap keeps pairs in received order, so the descending order built by
            // RankingDataRequestPacket survives to the client.
            Map<String, Integer> ranking = new LinkedHashMap<>();
            // The loop reads exactly as many pairs as the leading count says. A count of zero, or
            // anything below it, yields an empty map. A repeated name overwrites its earlier
            // score, so the map can end up smaller than the count.
            for (int i = buf.method_10816(); i > 0; i--) {
                ranking.put(buf.method_19772(), buf.method_10816());
            }
            latest = new RankingDataResponsePacket(ranking);
        }
    }

    /**
     * Has no components, so its buffer is empty, and the server handler ignores buf entirely.
     */
    public record ScoreRequestPacket() {
        public class_2540 toBuf() {
            return PacketByteBufs.create();
        }

        public static void handle(MinecraftServer server, class_3222 player, Object handler, class_2540 buf, Object responseSender) {
            // Replies only to the requesting player, using that player's method_7272 value. On the
            // client this lands in ScoreSyncPacket.latest.
            sendToClient(SCORE_SYNC_PACKET_ID, new ScoreSyncPacket(player.method_7272()), player);
        }
    }

    public record RankingDataRequestPacket() {
        public class_2540 toBuf() {
            return PacketByteBufs.create();
        }

        public static void handle(MinecraftServer server, class_3222 player, Object handler, class_2540 buf, Object responseSender) {
            Map<String, Integer> ranking = new LinkedHashMap<>();
            // Sorts by method_7272 from highest to lowest: values 5, 12 and 7 are inserted as 12,
            // 7, 5. Because sorted keeps encounter order for equal keys, tied players stay in list
            // order. If two players share a method_5820 key, the later value replaces the earlier
            // one but keeps the first position.
            server.method_3760().method_14571().stream()
                    .sorted(Comparator.comparingInt(class_3222::method_7272).reversed())
                    .forEach(p -> ranking.put(p.method_5820(), p.method_7272()));
            // Only the player who asked receives the ranking, not every player.
            sendToClient(RANKING_DATA_RESPONSE_PACKET_ID, new RankingDataResponsePacket(ranking), player);
        }
    }
}
