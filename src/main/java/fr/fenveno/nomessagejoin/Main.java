/*
 * Runs a Bukkit friends plugin whose whole state lives in the plugin configuration file, under one
 * section per player name ("Players.<name>"). Each section holds a friends list, a demandeur list
 * of requests the player sent, a demander list of requests the player received, and a statut
 * string. The join and quit listeners read the acting player's friends list and message whichever
 * of those friends are online. onCommand dispatches /friends subcommands. Each subcommand reads
 * the lists it needs from the config, edits them, writes them back with set, and calls saveConfig
 * before returning.
 */
package fr.fenveno.nomessagejoin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {


    ArrayList<String> ee = new ArrayList<>();

    /**
     * Section-sign colour codes, put in front of every message the plugin sends.
     */
    String prefix = "§4[§6Amis§4]";



    @Override
    public void onEnable() {
        PluginManager pm = Bukkit.getServer().getPluginManager();
        // Registration passes this instance as both the listener and the owning plugin; without it
        // none of the join or quit handlers run.
        pm.registerEvents(this, this);
        // saveDefaultConfig writes the bundled config.yml only when no config file exists yet, so
        // the player data already saved is kept across restarts.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
    }

    @Override
    public void onDisable() {

    }

    /**
     * HIGH runs after the NORMAL announceJoin handler for the same event, so friends are told of
     * the arrival before the joining player gets this summary.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void join(PlayerJoinEvent e) {
        Collection<? extends Player> players = Bukkit.getServer().getOnlinePlayers();
        // A player with no section or no friends key gets an empty list, so the count reads "0/0"
        // and the [Aucun] branch below is taken.
        List<String> friends = getConfig().getStringList("Players." + e.getPlayer().getName() + ".friends");
        ArrayList<String> onlineFriends = new ArrayList<>();

        // Only names in the joining player's own list are counted; the lists stay two-way because
        // accept and remove edit both players' lists.
        for (Player player : players) {
            if (friends.contains(player.getName())) {
                onlineFriends.add(player.getName());
            }
        }

        if (onlineFriends.size() < 1) {
            e.getPlayer().sendMessage(prefix + " " + " §2Amis en Ligne §7(0/"+ friends.size()+ ")" + " §2:§6 [Aucun] ");

        } else {
            // Strips the brackets from the list's toString, e.g. onlineFriends [Alex, Sam] prints
            // "Alex, Sam" with a count of "(2/N)".
            e.getPlayer().sendMessage(prefix + " " + " §2Amis en Ligne §7(" + onlineFriends.size() + "/" + friends.size() +")" + "§2 : " + "§6" + onlineFriends.toString().replace("[", "").replace("]", ""));
        }
    }

    /**
     * Each online player whose name is in the joining player's friends list receives the arrival
     * notice.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void announceJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        Collection<? extends Player> players = Bukkit.getServer().getOnlinePlayers();
        List<String> friends = getConfig().getStringList("Players." + e.getPlayer().getName() + ".friends");

        for (Player player : players) {
            if (friends.contains(player.getName())) {
                player.sendMessage(prefix + " §3" + p.getName() + " §2vient de se connecter !");
            }

        }

    }

    /**
     * Mirrors announceJoin for a departure, again keyed on the leaving player's own friends list.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void quit(PlayerQuitEvent e) {
        Player p = e.getPlayer();

        Collection<? extends Player> players = Bukkit.getServer().getOnlinePlayers();
        List<String> friends = getConfig().getStringList("Players." + e.getPlayer().getName() + ".friends");

        for (Player player : players) {

            if (friends.contains(player.getName())) {
                player.sendMessage(prefix + " §3" + p.getName() + " §2vient de se d§connecter !");
            }

        }


    }

    /**
     * Returns true whenever the friends label is handled, including help and error replies;
     * returning false lets Bukkit show the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {

        // Console or command blocks are refused, because every branch below casts the sender to
        // Player and keys data on its name.
        if (!(sender instanceof Player)) {
            sender.sendMessage(prefix + " §cCette commande est réservée aux joueurs.");
            return true;
        }
        Player p = (Player) sender;

        // Only the "friends" label is handled; any other label falls through to return false.
        if (Label.equalsIgnoreCase("friends")) {
            // The length check comes first so that args[0] is never read on an empty array.
            if (args.length == 0 || args[0].equals("help")) {
                p.sendMessage(prefix + " §2Liste des commandes :"
                        + "\n§6- §3/friends invite <Pseudo> :§2 Inviter un joueur à devenir votre ami. "
                        + "\n§6- §3/friends accept <Pseudo> :§2 Accepter une demande d'ami. \n§6- §3/friends "
                        + "refuse <Pseudo> : §2Refuser une demande d'ami."
                        + "\n§6- §3/friends remove : §2Supprimer"
                        + " un ami de votre liste. \n§6- §3/friends list : §2Liste de vos amis. \n§6- §3/friends online : "
                        + "§2Liste de vos amis en ligne."
                        + "\n§6- §3/friends listdemande : §2Liste de vos demandes "
                        + "\n§6- §3/friends demandelist :§2 Liste des demandes (personnes vous voulant en ami) \n§6"
                        + "- §3/friends enabled : §2Activer les demandes d'amis \n§6- §3/friends disabled : §2Désactiver les demandes d'amis \n§c  "
                        + "Plugin codé par : §3[§bAnimateur§3]§3 exempleDev ");

            } else if (args[0].equals("invite") && args.length > 1) {
                // getPlayer returns null when no online player matches, and that null is what
                // sends the "not online" reply further down.
                Player l = Bukkit.getServer().getPlayer(args[1]);
                if (l != null) {
                    // Swaps the typed text for the matched player's real name, so the config keys
                    // and messages use the stored spelling.
                    args[1] = l.getName();
                }

                // received is the sender's incoming list, used to catch the case where the target
                // already asked the sender.
                List<String> received = getConfig().getStringList("Players." + p.getName() + ".demander");
                List<String> demandeur = getConfig().getStringList("Players." + p.getName() + ".demandeur");
                List<String> demander = getConfig().getStringList("Players." + args[1] + ".demander");
                List<String> sent = getConfig().getStringList("Players." + p.getName() + ".demandeur");
                List<String> friends = getConfig().getStringList("Players." + p.getName() + ".friends");
                // These additions stay local unless every check passes; they are written to the
                // config only in the final else branch.
                demandeur.add(args[1]);
                demander.add(p.getName());

                if (l != null) {
                    // The checks run in order: already sent, already received, already friends,
                    // self-invite, target has requests disabled. Only the first match replies.
                    if (sent.contains(args[1])) {
                        p.sendMessage(prefix + " "+" §cvous avez déjà demandé " + args[1] + " en ami !");
                    } else if (received.contains(args[1])) {
                        p.sendMessage(prefix + " §c" + args[1] + " vous a déjà demand§ en ami faites : §3/friends accept " + args[1]);
                    } else if (friends.contains(args[1])) {
                        p.sendMessage(prefix + " §c" + args[1] + " est déjà votre ami !");

                    } else if (l.getName() == p.getName()) {
                        p.sendMessage(prefix + " §c" + " Vous ne pouvez pas vous inviter en ami !");
                    } else if ("disabled".equals(getConfig().get("Players." +l.getName()+ ".statut"))) {
                        p.sendMessage(prefix + "§3 "+l.getName() +" §ca désactivé ses demandes d'amis !");
                    } else {
                        l.sendMessage(prefix + " " + p.getName() + "§2 vous invite à devenir son ami : §3/friends accept <pseudo> OU /friends refuse <pseudo>");
                        p.sendMessage(prefix + " §2" + " Vous avez invité §3" + args[1] + "§2 a devenir votre ami !");
                        // An invite is recorded on both sides: the sender's demandeur gets the
                        // target, and the target's demander gets the sender.
                        getConfig().set("Players." + p.getName() + ".demandeur", demandeur);
                        getConfig().set("Players." + args[1] + ".demander", demander);
                        saveConfig();

                    }
                } else {
                    p.sendMessage(prefix + " §cLe joueur précisé n'est pas en ligne. ");

                }
            } else if (args[0].equals("list")) {
                // An empty or missing friends list shows [Personne]; otherwise the list prints in
                // its bracketed toString form.
                if (getConfig().getStringList("Players." + p.getName() + ".friends").size() < 1) {
                    p.sendMessage(prefix + " " + " §2Liste des amis : §6[Personne]");

                } else {
                    p.sendMessage(prefix + " §3Liste des amis : §2 " + getConfig().getStringList("Players." + p.getName() + ".friends"));
                }

            } else if (args[0].equals("online")) {
                // Uses the same online-friend count as the join summary, but in the non-empty case
                // the list is printed with its brackets.
                Collection<? extends Player> players = Bukkit.getServer().getOnlinePlayers();
                List<String> friends = getConfig().getStringList("Players." + p.getName() + ".friends");
                ArrayList<String> onlineFriends = new ArrayList<>();


                for (Player player : players) {
                    if (friends.contains(player.getName())) {
                        onlineFriends.add(player.getName());
                    }
                }

                if (onlineFriends.size() < 1) {
                    p.sendMessage(prefix + " " + " §2Amis en Ligne §7(0/"+ friends.size()+ ")" + " §2:§6 [Aucun] ");
                } else {
                    p.sendMessage(prefix + " " + " §2Amis en Ligne §7(" + onlineFriends.size() +"/"+ friends.size() + ")" + "§2 : " + "§6" + onlineFriends);
                }

            } else if (args[0].equals("remove") && args.length > 1) {
                // Only used for notifying the removed player; it may be null when that player is
                // offline.
                Player d = Bukkit.getServer().getPlayer(args[1]);
                List<String> friends = getConfig().getStringList("Players." + sender.getName() + ".friends");
                List<String> targetFriends = getConfig().getStringList("Players." + args[1] + ".friends");
                // args[1] is not normalised here, so it must match the stored name exactly as it
                // appears in the sender's list.
                if (friends.contains(args[1])) {
                    friends.remove(args[1]);
                    // Removing a name that is absent from the target's list leaves that list
                    // unchanged, so one-sided data does not block the removal.
                    targetFriends.remove(p.getName());

                    getConfig().set("Players." + p.getName() + ".friends", friends);
                    getConfig().set("Players." + args[1] + ".friends", targetFriends);
                    saveConfig();
                    p.sendMessage(prefix + " §2Vous avez supprim§ §c" + args[1] + " §2de vos amis !");
                    // The removed player is told only if currently online; the config change has
                    // already been saved either way.
                    if (d != null && d.isOnline()) {
                        d.sendMessage(prefix + " §4" + p.getName() + " §cvous a supprimé de vos amis !");
                    }
                } else {
                    p.sendMessage(prefix + " §cCe joueur n'est pas dans vos amis !");

                }
            } else if (args[0].equals("listdemande")) {
                // Lists the requests this player has sent and that are still pending.
                if (getConfig().getStringList("Players." + p.getName() + ".demandeur").size() < 1) {
                    p.sendMessage(prefix + " " + " §3Liste de vos demandes : §6[Aucune]");

                } else {
                    p.sendMessage(prefix + " §3Liste de vos demandes : §2 " + getConfig().getStringList("Players." + p.getName() + ".demandeur"));
                }

            } else if (args[0].equals("demandelist")) {
                // Lists the requests this player has received, i.e. names waiting for accept or
                // refuse.
                if (getConfig().getStringList("Players." + p.getName() + ".demander").size() < 1) {
                    p.sendMessage(prefix + " " + " §3Liste des demandes d'amis : §6[Aucune]");

                } else {
                    p.sendMessage(prefix + " §3Liste des demandes d'amis : §2 " + getConfig().getString("Players." + p.getName() + ".demander"));
                }


            } else if (args[0].equals("accept") && args.length > 1) {
                // Accepting needs a pending request from args[1] in the sender's demander list.
                // Example: A invites B, so A.demandeur holds B and B.demander holds A; B runs
                // accept A and passes this check.
                if (getConfig().getStringList("Players." + p.getName() + ".demander").contains(args[1])) {
                    Player l = getServer().getPlayer(args[1]);
                    p.sendMessage(prefix + " §3" + args[1] + " §2est d§sormais ton ami !");

                    List<String> demander = getConfig().getStringList("Players." + p.getName() + ".demander");
                    List<String> demandeur = getConfig().getStringList("Players." + args[1] + ".demandeur");


                    // Following the example, B leaves A.demandeur and A leaves B.demander,
                    // clearing both sides of the request.
                    demandeur.remove(p.getName());
                    demander.remove(args[1]);

                    getConfig().set("Players." + p.getName() + ".demander", demander);
                    getConfig().set("Players." + args[1] + ".demandeur", demandeur);
                    List<String> friends = getConfig().getStringList("Players." + p.getName() + ".friends");
                    List<String> targetFriends = getConfig().getStringList("Players." + args[1] + ".friends");

                    // Each player is then added to the other's friends list, and one saveConfig
                    // persists all four lists.
                    friends.add(args[1]);
                    targetFriends.add(p.getName());

                    getConfig().set("Players." + p.getName() + ".friends", friends);
                    getConfig().set("Players." + args[1] + ".friends", targetFriends);

                    saveConfig();
                    // The requester may be offline, so they are only messaged when getPlayer found
                    // them.
                    if (l != null) {

                        l.sendMessage(prefix + " " + "§2 Tu es désormais l'ami de : §3" + p.getName());

                    }


                } else {

                    p.sendMessage(prefix + " §3" + args[1] + " §cne ta pas demander en ami !");
                }
            } else if (args[0].equals("refuse") && args.length > 1) {
                // Refusing needs the same pending request as accept; it clears both sides of the
                // request but adds nothing to the friends lists.
                if (getConfig().getStringList("Players." + p.getName() + ".demander").contains(args[1])) {
                    Player l = getServer().getPlayer(args[1]);
                    if (l != null) {
                        l.sendMessage(prefix + " §4" + p.getName() + " §ca refusé votre demande d'ami !");
                    }
                    p.sendMessage(prefix + " §2Vous avez refusé la demande d'ami de : §c" + args[1]);
                    List<String> demander = getConfig().getStringList("Players." + p.getName() + ".demander");
                    List<String> demandeur = getConfig().getStringList("Players." + args[1] + ".demandeur");

                    demander.remove(args[1]);
                    demandeur.remove(p.getName());

                    getConfig().set("Players." + p.getName() + ".demander", demander);
                    getConfig().set("Players." + args[1] + ".demandeur", demandeur);

                    saveConfig();
                } else {
                    p.sendMessage(prefix + " §4 " + args[1] + " §cne vous a pas demandé en ami !");
                }
            } else if (args[0].equals("enabled")) {
                // A missing statut counts as not yet set. Either way the value becomes "enabled",
                // but "already enabled" is only reported when a non-disabled value is stored.
                if((getConfig().get("Players."+p.getName()+".statut") != null)) {
                    if ((getConfig().get("Players." + p.getName() + ".statut").equals("disabled"))) {
                        p.sendMessage(prefix + "§3 Ves demandes d'amis sont désormais : §2Activ§s");
                        getConfig().set("Players."+p.getName()+".statut", "enabled");
                        saveConfig();
                    } else {
                        p.sendMessage(prefix + "§c Vos demandes d'amis sont déjà : §2Activés");

                    }
                } else {
                    p.sendMessage(prefix + "§3 Vos demandes d'amis sont d§sormais : §2Activ§s");
                    getConfig().set("Players."+p.getName()+".statut", "enabled");
                    saveConfig();
                }

            } else if (args[0].equals("disabled")) {
                // Same shape as the enabled branch. With no statut stored it writes "disabled"
                // directly; with one stored it only changes "enabled", and any other value gets
                // the "already disabled" reply.
                if((getConfig().get("Players."+p.getName()+".statut") != null)) {
                    if ((getConfig().get("Players." + p.getName() + ".statut").equals("enabled"))) {
                        p.sendMessage(prefix + "§3 Ves demandes d'amis sont désormais : §2Désactivés");
                        getConfig().set("Players."+p.getName()+".statut", "disabled");
                        saveConfig();
                    } else {
                        p.sendMessage(prefix + "§c Vos demandes d'amis sont d§j§ : §2Désactivés");
                    }
                } else {
                    p.sendMessage(prefix + "§3 Vos demandes d'amis sont désormais : §2Désactivés");
                    getConfig().set("Players."+p.getName()+".statut", "disabled");
                    saveConfig();
                }

            }
            else {
                // Reached for unknown subcommands and for invite, remove, accept or refuse given
                // without a player name.
                p.sendMessage(prefix + " §2Liste des commandes :"
                        + "\n§6- §3/friends invite <Pseudo> :§2 Inviter un joueur § devenir votre ami. "
                        + "\n§6- §3/friends accept <Pseudo> :§2 Accepter une demande d'ami. \n§6- §3/friends "
                        + "refuse <Pseudo> : §2Refuser une demande d'ami."
                        + "\n§6- §3/friends remove : §2Supprimer"
                        + " un ami de votre liste. \n§6- §3/friends list : §2Liste de vos amis. \n§6- §3/friends online : "
                        + "§2Liste de vos amis en ligne."
                        + "\n§6- §3/friends listdemande : §2Liste de vos demandes "
                        + "\n§6- §3/friends demandelist :§2 Liste des demandes (personnes vous voulant en ami) \n§6"
                        + "- §3/friends enabled : §2Activer les demandes d'amis \n§6- §3/friends disabled : §2D§sactiver les demandes d'amis \n§c  "
                        + "Plugin cod§ par : §3[§bAnimateur§3]§3 exempleDev ");

            }


            // Every /friends path ends here, so Bukkit treats the command as handled.
            return true;

        }
        return false;

    }

}
