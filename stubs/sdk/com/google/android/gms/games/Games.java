package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import host.World;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google Play Games (Play services is not on any machine here): the world's player and
 * the achievements unlocked for them.
 */
public final class Games {
    /**
     * API and SCOPE_GAMES are plain strings here, whereas Play Games gives them as an Api object
     * and a Scope.
     */
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            Set<String> unlocked = World.state("games.achievements", LinkedHashSet::new);
            unlocked.add(id);
            Log.i("Games", "achievement unlocked: " + id + " for " + Players.getCurrentPlayerId(client));
        }
    }

    public static final class Players {
        public static String getCurrentPlayerId(GoogleApiClient client) {
            return World.get("play_games").optString("player_id");
        }
    }
}
