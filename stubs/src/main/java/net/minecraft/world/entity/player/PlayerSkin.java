// Stand-in for Minecraft (stubs/): a player's skin; the stand-in draws none.
package net.minecraft.world.entity.player;

public record PlayerSkin() {}
