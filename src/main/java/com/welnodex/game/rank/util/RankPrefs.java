/*
 * Keeps the player's rank data in one private preferences file, reached through a lazily created
 * process-wide instance. saveRankInfo merges a name and score into the stored values. getRankInfo
 * reads every rank key back into a Player, using empty strings and zero for keys never written.
 */
package com.welnodex.game.rank.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import player.Player;

public class RankPrefs {
	private static RankPrefs sInstance = null;
	private Context appContext;
	private SharedPreferences prefs;

	private RankPrefs(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Checks once without the lock and again inside it, so only the first call builds the
	 * instance. The context of that call is the one kept, as its application context.
	 */
	public static RankPrefs getInstance(Context context) {
		if (null == sInstance) {
			synchronized (RankPrefs.class) {
				if (null == sInstance) {
					sInstance = new RankPrefs(context);
				}
			}
		}

		return sInstance;
	}

	public final SharedPreferences getPrefs() {
		if (prefs == null) {
			synchronized (RankPrefs.class) {
				if (prefs == null) {
					prefs = appContext.getSharedPreferences("_ranking_prefs",
							Context.MODE_PRIVATE);
				}
			}
		}
		return prefs;
	}

	public final void setRankJson(String rankJson) {
		// commit writes to disk before returning, unlike the apply used in saveRankInfo, so this
		// blocks the calling thread.
		getPrefs().edit().putString("rank_json", rankJson).commit();
	}

	public final String getRankJson() {
		return getPrefs().getString("rank_json", "");
	}
	
	public final void setRankRewardId(String rewardId) {
        getPrefs().edit().putString("rank_rewardid", rewardId).commit();
    }
	
    public final void saveRankInfo(String name, long score) {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor edit = prefs.edit();
		// A name that is empty or only whitespace leaves the stored name unchanged; any other name
		// is stored trimmed.
		if (!TextUtils.isEmpty(name)) {
			name = name.trim();
			if (!TextUtils.isEmpty(name)) {
				edit.putString("rank_name", name);
			}
		}
		
		// The score only rises: with 120 stored, saving 90 keeps 120 and saving 150 stores 150.
		if (prefs.getLong("rank_score", 0) < score) {
			edit.putLong("rank_score", score);
		}
        String countryUrl = null;
        String imgHeader = null;
        String gid = null;
        long rankNum = 0;
        // countryUrl, gid and imgHeader are null here, so these keys keep their stored values.
        if (!TextUtils.isEmpty(countryUrl)) {
            edit.putString("rank_country_url", countryUrl);
        }
        if (!TextUtils.isEmpty(gid)) {
            edit.putString("rank_gid", gid);
        }
        if (!TextUtils.isEmpty(imgHeader)) {
            edit.putString("rank_img_header", imgHeader);
        }

        long curRank = prefs.getLong("rank_rank_num", 0);

        // rankNum is 0 here, so the stored rank is written back unchanged.
        edit.putLong("rank_rank_num", rankNum > 0 ? rankNum : curRank);
        edit.apply();
	}
	

	public final String getRankGid() {
		return getPrefs().getString("rank_gid", "");
	}

	public final Player getRankInfo() {
		SharedPreferences prefs = getPrefs();
		String name = prefs.getString("rank_name", "");
		long score = prefs.getLong("rank_score", 0);
		String countryUrl = prefs.getString("rank_country_url", "");
		String gid = prefs.getString("rank_gid", "");
		long rankNum = prefs.getLong("rank_rank_num", 0);
		String imgHeader = prefs.getString("rank_img_header", "");
		Player p = new Player();
		p.gid = gid;
		p.score = score;
		p.name = name;
		p.countryUrl = countryUrl;
		p.imgHeader = imgHeader;
		p.rank = rankNum;
		
		return p;
	}
	
	public final void setRankPosition(int position) {
	    SharedPreferences prefs = getPrefs();
	    SharedPreferences.Editor editor = prefs.edit();
	    // Stored as an int under its own key, separate from the rank number that getRankInfo
	    // reads.
	    editor.putInt("rank_getrank",position);
	    editor.commit();
	}
}
