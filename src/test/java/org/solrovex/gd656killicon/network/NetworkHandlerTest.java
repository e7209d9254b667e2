/*
 * Runs the network handler's packets through in-process networking: the initializer registers
 * receivers and wires the client side to a server holding Alex (5) and Steve (9). Each send
 * reaches the other side's receiver at once, and the tests read the decoded packet from each
 * packet class's static latest field.
 */
package org.solrovex.gd656killicon.network;

import static org.junit.Assert.assertEquals;
import static org.solrovex.gd656killicon.network.NetworkHandler.*;

import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.Test;

public class NetworkHandlerTest {
    class_3222 alex = new class_3222("Alex", 5);
    MinecraftServer server = new MinecraftServer(List.of(alex, new class_3222("Steve", 9)));

    {
        // JUnit builds a new instance for every test, so this registration runs again each time,
        // and the map put replaces the earlier receivers.
        register();
        ClientPlayNetworking.server = server;
        ClientPlayNetworking.player = alex;
    }

    @Test
    public void answersScoreAndRankingRequests() {
        sendToServer(SCORE_REQUEST_PACKET_ID, new ScoreRequestPacket());
        sendToServer(RANKING_DATA_REQUEST_PACKET_ID, new RankingDataRequestPacket());
        assertEquals(5, ScoreSyncPacket.latest.score());
        // Steve comes first here although the server list holds Alex first, so the ranking's order
        // is not the order of the player list.
        assertEquals("{Steve=9, Alex=5}", RankingDataResponsePacket.latest.ranking().toString());
    }

    @Test
    public void sendsFeedbackToPlayers() {
        sendToAllPlayers(CARD_COMBO_KILL_DURATION_PACKET_ID, new CardComboKillDurationPacket(40), server);
        assertEquals(40, CardComboKillDurationPacket.latest.duration());
        sendToClient(KILL_PACKET_ID, new KillPacket("Zombie"), alex);
        sendToClient(DAMAGE_SCORE_PACKET_ID, new DamageScorePacket(12), alex);
        sendToClient(LONG_RANGE_KILL_PACKET_ID, new LongRangeKillPacket(64), alex);
        assertEquals("Zombie", KillPacket.latest.victimName());
        assertEquals(12, DamageScorePacket.latest.score());
        assertEquals(64, LongRangeKillPacket.latest.distance());
    }
}
