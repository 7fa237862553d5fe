// Stand-in for Minecraft (stubs/): the registries that commands may look up; the mod uses none.
package net.minecraft.commands;

public interface CommandBuildContext {}
