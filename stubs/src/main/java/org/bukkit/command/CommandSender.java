// Stand-in for the Bukkit API's org.bukkit.command.CommandSender: prints and keeps its messages, holds the nodes granted.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final List<String> nodes;

    public CommandSender(String name, String... nodes) {
        this.name = name;
        this.nodes = List.of(nodes);
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        System.out.println(name + ": " + message);
        messages.add(message);
    }

    public boolean hasPermission(String node) {
        return nodes.contains(node);
    }
}
