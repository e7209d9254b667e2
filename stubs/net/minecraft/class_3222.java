// Stand-in for Minecraft's ServerPlayerEntity.
package net.minecraft;

public record class_3222(String method_5820, int method_7272) {
}
