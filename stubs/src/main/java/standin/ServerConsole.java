package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Start of the stand-in server, run in a server folder: loads and enables plugins/*.jar, reads
 * console lines from standard input until "stop" or the end of input, then disables the plug-ins.
 * Lines: join NAME [op], as NAME COMMAND LINE, click NAME RAW_SLOT, close NAME, quit NAME,
 * tab NAME|console COMMAND LINE, stop; any other line is a console command.
 */
public final class ServerConsole {
    private ServerConsole() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.loadPlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !"stop".equals(line.trim())) {
            try {
                run(server, line);
            } catch (RuntimeException e) {
                server.print("Could not run '" + line + "': " + e);
            }
        }
        server.shutdown();
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "":
                break;
            case "join":
                server.join(words[1], words.length > 2 && "op".equals(words[2].trim()));
                break;
            case "as":
                player(server, words[1]).performCommand(words[2]);
                break;
            case "click":
                boolean cancelled = server.click(player(server, words[1]), Integer.parseInt(words[2].trim()));
                server.print("click " + (cancelled ? "cancelled" : "not cancelled"));
                break;
            case "close":
                player(server, words[1]).closeInventory();
                break;
            case "quit":
                server.quit(player(server, words[1]));
                break;
            case "tab":
                CommandSender sender = "console".equals(words[1]) ? server.getConsoleSender() : player(server, words[1]);
                server.print("completions: " + server.tabComplete(sender, words[2]));
                break;
            default:
                server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name.trim());
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }
}
