// Stand-in for the Minecraft client (stubs/): what the mod reads of the game; standin.Launcher makes
// it and runs its loop. Chat and screens print on its console.
package net.minecraft.client;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {

    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final PrintStream console;
    public LocalPlayer player;
    public ClientLevel level;
    private final User user;
    private final ClientPacketListener connection;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(User user, ClientPacketListener connection, PrintStream console) {
        this.user = user;
        this.connection = connection;
        this.console = console;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Runs the task on the client thread, at the start of the next tick. */
    public void schedule(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
