// Stand-in for Minecraft (stubs/): an entity of the world.
package net.minecraft.world.entity;

public class Entity {

    private final int id;

    public Entity(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
