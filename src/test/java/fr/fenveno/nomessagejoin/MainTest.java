package fr.fenveno.nomessagejoin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    static final String ALICE = "[Alice] §4[§6Amis§4]", BOB = "[Bob] §4[§6Amis§4]", CAROL = "[Carol] §4[§6Amis§4]";
    /**
     * Script shared by many tests: Alice and Bob join, Alice invites Bob and Bob accepts, which
     * leaves both online and friends with each other.
     */
    static final String FRIENDS = "join Alice\njoin Bob\nAlice /friends invite Bob\nBob /friends accept Alice\n";

    /**
     * JUnit gives each test method a new empty folder, so no config.yml carries over between
     * tests, but it does carry over between run calls within one test.
     */
    @TempDir
    File dir;

    /** Starts the stand-in server on dir with the plug-in, plays the console lines and returns what it printed. */
    String run(String console) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Players and the console print to System.out, so swapping it is how the messages are
        // captured; UTF-8 keeps the § and accented letters intact.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            new Server(dir).run(new BufferedReader(new StringReader(console)));
        } finally {
            // Restored in finally so that a run which throws does not leave later output going
            // into this buffer.
            System.setOut(stdout);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        // Server.run catches an exception from a line and prints Error on instead of throwing, so
        // this check is what turns such a failure into a failed test.
        assertFalse(printed.contains("Error on"), printed);
        return printed;
    }

    static void has(String out, String... messages) {
        for (String message : messages) {
            assertTrue(out.contains(message), "no «" + message + "» in:\n" + out);
        }
    }

    /**
     * Reads the file afresh from disk after run has finished, so it shows what the plug-in left on
     * disk rather than its in-memory state.
     */
    YamlConfiguration saved() {
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/NoMessageJoin/config.yml"));
    }

    @Test
    void enableWritesTheDefaultConfigAndKeepsItOnRestart() throws Exception {
        // An empty script still builds the server, which enables and then disables the plug-in.
        run("");
        assertTrue(new File(dir, "plugins/NoMessageJoin/config.yml").isFile());
        // The friendship is made by one server and listed by a new one, so it must have been kept
        // in the file between the two runs.
        run(FRIENDS);
        has(run("join Alice\nAlice /friends list"), ALICE + " §3Liste des amis : §2 [Bob]");
    }

    @Test
    void joinShowsTheOnlineFriends() throws Exception {
        // Alice ends up with two friends; after she and Carol quit and Alice rejoins, only Bob is
        // online, hence (1/2), while her first join, with no friends yet, shows (0/0).
        String out = run(FRIENDS + "join Carol\nAlice /friends invite Carol\nCarol /friends accept Alice\n"
                + "quit Alice\nquit Carol\njoin Alice");
        has(out, ALICE + "  §2Amis en Ligne §7(0/0) §2:§6 [Aucun]",
                ALICE + "  §2Amis en Ligne §7(1/2)§2 : §6Bob\n");
    }

    @Test
    void joinTellsTheOnlineFriends() throws Exception {
        // Carol is online but is not Alice's friend, so on Alice's rejoin only Bob is told.
        String out = run(FRIENDS + "join Carol\nquit Alice\njoin Alice");
        has(out, BOB + " §3Alice §2vient de se connecter !");
        assertFalse(out.contains(CAROL + " §3Alice"), out);
    }

    @Test
    void quitTellsTheOnlineFriends() throws Exception {
        has(run(FRIENDS + "quit Bob"), ALICE + " §3Bob §2vient de se d§connecter !");
    }

    @Test
    void helpAndUnknownSubCommandListTheCommands() throws Exception {
        String out = run("join Alice\nAlice /friends help\nAlice /friends nothing\nAlice /friends\n"
                + "Alice /friends invite\nAlice /friends accept\nAlice /friends refuse\nAlice /friends remove\n"
                + "console /friends help");
        // Both help texts must appear; they differ only in the character after joueur, so at least
        // one player line prints each variant.
        has(out, ALICE + " §2Liste des commandes :\n§6- §3/friends invite <Pseudo> :§2 Inviter un joueur à",
                ALICE + " §2Liste des commandes :\n§6- §3/friends invite <Pseudo> :§2 Inviter un joueur §",
                "[console] §4[§6Amis§4] §cCette commande est réservée aux joueurs.");
        // split gives one more piece than the text has matches, so this counts the help lists: one
        // for each of the seven player lines (help, an unknown word, no word, and four
        // sub-commands missing their name), and none for the console.
        assertEquals(7, out.split("Liste des commandes").length - 1, out);
    }

    @Test
    void inviteReachesTheTargetAndIsRecorded() throws Exception {
        has(run("join Alice\njoin Bob\njoin Carol\nAlice /friends invite Bob\nAlice /friends invite carol"),
                BOB + " Alice§2 vous invite à devenir son ami",
                ALICE + " §2 Vous avez invité §3Bob§2 a devenir votre ami !",
                ALICE + " §2 Vous avez invité §3Carol§2 a devenir votre ami !");
        // The inviter's demandeur list holds the players she asked, and each invitee's demander
        // list holds the player who asked them.
        assertEquals(List.of("Bob", "Carol"), saved().getStringList("Players.Alice.demandeur"));
        assertEquals(List.of("Alice"), saved().getStringList("Players.Bob.demander"));
        assertEquals(List.of("Alice"), saved().getStringList("Players.Carol.demander"));
    }

    @Test
    void inviteRefusals() throws Exception {
        // After the setup, each line is refused in turn: Zoe is not online, Alice invites herself,
        // Alice asks Bob twice, Bob asks Alice back, Alice asks her new friend once Bob has
        // accepted, and last Alice asks Carol, who turned requests off.
        String out = run("join Alice\njoin Bob\njoin Carol\nCarol /friends disabled\nAlice /friends invite Zoe\n"
                + "Alice /friends invite Alice\nAlice /friends invite Bob\nAlice /friends invite Bob\n"
                + "Bob /friends invite Alice\nBob /friends accept Alice\nAlice /friends invite Bob\n"
                + "Alice /friends invite Carol");
        has(out, ALICE + " §cLe joueur précisé n'est pas en ligne.",
                ALICE + " §c Vous ne pouvez pas vous inviter en ami !",
                ALICE + "  §cvous avez déjà demandé Bob en ami !",
                BOB + " §cAlice vous a déjà demand§ en ami faites : §3/friends accept Alice",
                ALICE + " §cBob est déjà votre ami !",
                ALICE + "§3 Carol §ca désactivé ses demandes d'amis !");
        // Only the accepted friendship is stored: the refused invite to Carol and Bob's
        // counter-invite leave no request behind.
        assertEquals(List.of("Bob"), saved().getStringList("Players.Alice.friends"));
        assertEquals(List.of(), saved().getStringList("Players.Carol.demander"));
        assertEquals(List.of(), saved().getStringList("Players.Alice.demander"));
    }

    @Test
    void acceptMakesBothFriends() throws Exception {
        // Carol quits before Alice accepts, so accepting must work for an offline requester; Dave
        // never asked at all.
        String out = run(FRIENDS + "join Carol\nCarol /friends invite Alice\nquit Carol\nAlice /friends accept Carol\n"
                + "Alice /friends accept Dave");
        has(out, BOB + " §3Alice §2est d§sormais ton ami !",
                ALICE + " §2 Tu es désormais l'ami de : §3Bob",
                ALICE + " §3Carol §2est d§sormais ton ami !",
                ALICE + " §3Dave §cne ta pas demander en ami !");
        // Accepting Carol must not also report that she never asked.
        assertFalse(out.contains("Carol §cne ta pas"), out);
        assertEquals(List.of("Bob", "Carol"), saved().getStringList("Players.Alice.friends"));
        assertEquals(List.of("Alice"), saved().getStringList("Players.Bob.friends"));
        // Accepting clears the request from both sides: Bob's incoming list and Alice's outgoing
        // one.
        assertEquals(List.of(), saved().getStringList("Players.Bob.demander"));
        assertEquals(List.of(), saved().getStringList("Players.Alice.demandeur"));
    }

    @Test
    void refuseDropsTheRequest() throws Exception {
        // Carol is refused twice: once before she has asked, which fails, and once after she has
        // asked and gone offline, which succeeds.
        has(run("join Alice\njoin Bob\nAlice /friends invite Bob\nBob /friends refuse Alice\nBob /friends refuse Carol\n"
                + "join Carol\nCarol /friends invite Bob\nquit Carol\nBob /friends refuse Carol"),
                ALICE + " §4Bob §ca refusé votre demande d'ami !",
                BOB + " §2Vous avez refusé la demande d'ami de : §cAlice",
                BOB + " §4 Carol §cne vous a pas demandé en ami !",
                BOB + " §2Vous avez refusé la demande d'ami de : §cCarol");
        // Refusing empties both sides of each request and creates no friendship.
        assertEquals(List.of(), saved().getStringList("Players.Bob.demander"));
        assertEquals(List.of(), saved().getStringList("Players.Alice.demandeur"));
        assertEquals(List.of(), saved().getStringList("Players.Carol.demandeur"));
        assertEquals(List.of(), saved().getStringList("Players.Bob.friends"));
    }

    @Test
    void removeDropsBothSides() throws Exception {
        // The second remove finds Bob already gone and reports that he is not a friend.
        has(run(FRIENDS + "Alice /friends remove Bob\nAlice /friends remove Bob"),
                ALICE + " §2Vous avez supprim§ §cBob §2de vos amis !",
                BOB + " §4Alice §cvous a supprimé de vos amis !",
                ALICE + " §cCe joueur n'est pas dans vos amis !");
        // Removal is mutual: Bob loses Alice as well.
        assertEquals(List.of(), saved().getStringList("Players.Alice.friends"));
        assertEquals(List.of(), saved().getStringList("Players.Bob.friends"));
    }

    @Test
    void listShowsTheFriends() throws Exception {
        // Carol lists her friends before anyone has befriended her, and the empty list gets its
        // own wording rather than empty brackets.
        has(run("join Carol\nCarol /friends list\n" + FRIENDS + "Alice /friends list"),
                CAROL + "  §2Liste des amis : §6[Personne]",
                ALICE + " §3Liste des amis : §2 [Bob]");
    }

    @Test
    void onlineShowsTheOnlineFriends() throws Exception {
        // The counts are online friends over all friends: 1/1 while Bob is here, 0/1 after he
        // quits.
        has(run(FRIENDS + "Alice /friends online\nquit Bob\nAlice /friends online"),
                ALICE + "  §2Amis en Ligne §7(1/1)§2 : §6[Bob]",
                ALICE + "  §2Amis en Ligne §7(0/1) §2:§6 [Aucun]");
    }

    @Test
    void listdemandeAndDemandelistShowTheRequests() throws Exception {
        // Each list is read before and after the invite; listdemande shows the requests a player
        // sent, and demandelist shows the ones received.
        has(run("join Alice\njoin Bob\nAlice /friends listdemande\nBob /friends demandelist\n"
                + "Alice /friends invite Bob\nAlice /friends listdemande\nBob /friends demandelist"),
                ALICE + "  §3Liste de vos demandes : §6[Aucune]",
                BOB + "  §3Liste des demandes d'amis : §6[Aucune]",
                ALICE + " §3Liste de vos demandes : §2 [Bob]",
                BOB + " §3Liste des demandes d'amis : §2 [Alice]");
    }

    @Test
    void enabledAndDisabledSetTheStatut() throws Exception {
        // Each setting is sent twice to get both the changed reply and the already-set reply; Bob,
        // who has never set it, gets the changed reply to enabled, not the already-set one.
        String out = run("join Alice\nAlice /friends disabled\nAlice /friends disabled\nAlice /friends enabled\n"
                + "Alice /friends enabled\njoin Bob\nBob /friends enabled\nBob /friends disabled");
        has(out, ALICE + "§3 Vos demandes d'amis sont désormais : §2Désactivés",
                ALICE + "§c Vos demandes d'amis sont d§j§ : §2Désactivés",
                ALICE + "§3 Ves demandes d'amis sont désormais : §2Activ§s",
                ALICE + "§c Vos demandes d'amis sont déjà : §2Activés",
                BOB + "§3 Vos demandes d'amis sont d§sormais : §2Activ§s",
                BOB + "§3 Ves demandes d'amis sont désormais : §2Désactivés");
        // After disabled, disabled, enabled, enabled, Alice's stored statut is the last value set.
        assertEquals("enabled", saved().getString("Players.Alice.statut"));
    }
}
