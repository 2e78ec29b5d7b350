// Stand-in for Paper's JavaPlugin, and for the server's loading of a plugin from its plugin.yml.
package org.bukkit.plugin.java;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private String name;

    public void onEnable() {}

    public String getName() { return name; }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    /** Loads the plugin as a server does: plugin.yml, the main class, its commands, then onEnable. */
    public static JavaPlugin load() throws Exception {
        Map<String, Object> description;
        try (InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.name = (String) description.get("name");
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        for (Object command : declared.keySet()) plugin.commands.put((String) command, new PluginCommand());
        plugin.onEnable();
        return plugin;
    }
}
