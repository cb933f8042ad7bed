/*
 * Shows a leaderboard screen with a header for the player, a nearby list and a top list, all
 * filled by showRankData from one JSON document. onCreate first renders any JSON cached in
 * RankPrefs, then FetchRankTask downloads fresh JSON in the background and renders again when it
 * finishes, so the screen can update twice. showRankData clears and refills the shared rankList
 * and top3List, builds both adapters on its first successful parse and only notifies them after
 * that. A tap on either list or on four of the layouts opens the same ranking page in a browser
 * and logs a "moreGame" event.
 */
package com.welnodex.game.rank;

import adapter.LocationAdapter;
import adapter.Top3Adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import async.SingleThreadTask;

import com.welnodex.game.rank.base.BaseActivity;
import com.welnodex.game.rank.base.UrlConfig;
import com.welnodex.game.rank.report.RankReporter;
import com.welnodex.game.rank.stats.BehaviorLogger;
import com.welnodex.game.rank.util.AdvertisingIdHelper;
import com.welnodex.game.rank.util.DeviceInfo;
import com.welnodex.game.rank.util.RankHttp;
import com.welnodex.game.rank.util.RankPrefs;
import com.welnodex.game.rank.util.ScreenDensityAdapter;

import com.ads.proguard.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.Player;

public class RankActivity extends BaseActivity {

  private ImageView userImage;
  private TextView scoreView, nameView;
  private ListView locationList, top3ListView;
  private LinearLayout li1Layout, li2Layout, topLayout, bottomLayout;
  private ImageView backImage, goOuterImage;
  private ScrollView scrollView;

  /**
   * adaptersReady becomes true once showRankData has attached both adapters; from then on it only
   * notifies them of changes.
   */
  private boolean adaptersReady = false, hasCachedData;
  private LocationAdapter locationAdapter;
  private Top3Adapter top3Adapter;

  /**
   * These back the nearby and top adapters; showRankData clears and refills them in place, so the
   * adapters keep pointing at the same list objects.
   */
  List<Player> rankList;
  List<Player> top3List;

  /**
   * Reloaded from RankPrefs on each showRankData call and used for the header name and score.
   */
  private Player myEntry;

  /**
   * Sent as the gid query value on the fetch URL and on the ranking page URL.
   */
  String gid;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // requestWindowFeature must come before setContentView, so both steps run before the layout is
    // set.
    ScreenDensityAdapter.adaptScreen(getApplication(), this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.rank_game_rank_layout);

    li1Layout = (LinearLayout) findViewById(R.id.li__1);
    li2Layout = (LinearLayout) findViewById(R.id.li_2);
    topLayout = (LinearLayout) findViewById(R.id.li_top);
    bottomLayout = (LinearLayout) findViewById(R.id.li_bottom);

    userImage = (ImageView) findViewById(R.id.img_user);
    scoreView = (TextView) findViewById(R.id.tv_score);
    nameView = (TextView) findViewById(R.id.tv_name);
    // The name stays hidden until showRankData has set its text.
    nameView.setVisibility(View.INVISIBLE);
    scrollView = (ScrollView) findViewById(R.id.scroll_all);
    locationList = (ListView) findViewById(R.id.location_list);
    top3ListView = (ListView) findViewById(R.id.top3_list);
    backImage = (ImageView) findViewById(R.id.img_back);
    goOuterImage = (ImageView) findViewById(R.id.img_goto_outer);

    rankList = new ArrayList<>();
    top3List = new ArrayList<>();

    gid = RankPrefs.getInstance(RankActivity.this).getRankGid();

    // An empty stored gid falls back to the advertising id; if that lookup throws, gid stays empty
    // and the URLs carry an empty gid.
    if (gid.equals("")) {
      try {
        gid = AdvertisingIdHelper.getAdvertisingId(this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    String url = UrlConfig.personalRankUrl;
    final String packageName = DeviceInfo.getPackageName(RankActivity.this);
    // No separator is added before "pkg=", so personalRankUrl must already end with one; for
    // example package a.b and gid g1 append "pkg=a.b&gid=g1".
    url += "pkg=" + packageName + "&gid=" + gid;

    // Cached JSON is rendered first with fromCache true, so the lists are filled before any
    // network reply.
    String data = RankPrefs.getInstance(RankActivity.this).getRankJson();
    if (!TextUtils.isEmpty(data)) {
      showRankData(data, true);
      hasCachedData = true;
    }

    // Started after the cache render; its onPostExecute calls showRankData again with fromCache
    // false.
    new FetchRankTask().execute(url);
    backImage.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            RankActivity.this.finish();
          }
        });

    // The page URL is rankingUrl + package name + "?gid=" + gid. The try swallows a failure to
    // start the view intent, for example when no app can handle it, and the event is logged either
    // way.
    top3ListView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(
              AdapterView<?> parent, View item, int position, long rowId) {
            String url = UrlConfig.rankingUrl
                + DeviceInfo.getPackageName(RankActivity.this) + "?gid=" + gid;
            try {
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              Uri uri = Uri.parse(url);
              intent.setData(uri);
              startActivity(intent);
            } catch (Exception e) {
              // no-op
            }

            BehaviorLogger.logEvent(RankActivity.this, "moreGame");
          }
        });

    // Same handler as the top list.
    locationList.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(
              AdapterView<?> parent, View item, int position, long rowId) {
            String url = UrlConfig.rankingUrl
                + DeviceInfo.getPackageName(RankActivity.this) + "?gid=" + gid;
            try {
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              Uri uri = Uri.parse(url);
              intent.setData(uri);
              startActivity(intent);
            } catch (Exception e) {
              // no-op
            }

            BehaviorLogger.logEvent(RankActivity.this, "moreGame");
          }
        });
    // This and the next three layout listeners repeat the list tap handler.
    bottomLayout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            String url = UrlConfig.rankingUrl
                + DeviceInfo.getPackageName(RankActivity.this) + "?gid=" + gid;
            try {
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              Uri uri = Uri.parse(url);
              intent.setData(uri);
              startActivity(intent);
            } catch (Exception e) {
              // no-op
            }

            BehaviorLogger.logEvent(RankActivity.this, "moreGame");
          }
        });

    li1Layout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            String url = UrlConfig.rankingUrl
                + DeviceInfo.getPackageName(RankActivity.this) + "?gid=" + gid;
            try {
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              Uri uri = Uri.parse(url);
              intent.setData(uri);
              startActivity(intent);
            } catch (Exception e) {
              // no-op
            }

            BehaviorLogger.logEvent(RankActivity.this, "moreGame");
          }
        });

    li2Layout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            String url = UrlConfig.rankingUrl
                + DeviceInfo.getPackageName(RankActivity.this) + "?gid=" + gid;
            try {
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              Uri uri = Uri.parse(url);
              intent.setData(uri);
              startActivity(intent);
            } catch (Exception e) {
              // no-op
            }

            BehaviorLogger.logEvent(RankActivity.this, "moreGame");
          }
        });
    topLayout.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            String url = UrlConfig.rankingUrl
                + DeviceInfo.getPackageName(RankActivity.this) + "?gid=" + gid;
            try {
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              Uri uri = Uri.parse(url);
              intent.setData(uri);
              startActivity(intent);
            } catch (Exception e) {
              // no-op
            }

            BehaviorLogger.logEvent(RankActivity.this, "moreGame");
          }
        });
  }

  /**
   * Downloads the rank JSON on a background thread and hands non-blank text to showRankData on
   * completion.
   */
  private class FetchRankTask extends SingleThreadTask<String, Void, String> {
    @Override
    protected String doInBackground(String[] params) {
      String url = params[0];
      try {
        HttpResponse response = RankHttp.executeGet(url);
        int respCode = response.statusCode;
        if (respCode == HttpURLConnection.HTTP_OK) {
          return response.getBodyText();
        }

        BehaviorLogger.logEventWithInfo(
            RankActivity.this, "showRank", String.valueOf(respCode));
        return null;
      } catch (IOException e) {
        e.printStackTrace();
      }
      return "";
    }

    @Override
    protected void onPostExecute(String json) {
      super.onPostExecute(json);

      // A failed or blank reply leaves the cached display as it is.
      if (json == null || json.trim().equals("")) {
        return;
      }

      showRankData(json, false);
    }
  }

  /**
   * Makes only the first showRankData call that reaches the stats step send a "showRank" event,
   * with "0" or "1", per activity instance.
   */
  boolean statsReported = false;

  final void showRankData(String data, boolean fromCache) {
    try {
      if (rankList == null) {
        rankList = new ArrayList<>();
      }
      if (top3List == null) {
        top3List = new ArrayList<>();
      }

      // The lists are emptied and the adapters notified before parsing, so an early return below
      // shows empty lists and no stale rows.
      rankList.clear();
      top3List.clear();
      if (adaptersReady) {
        locationAdapter.notifyDataSetChanged();
        top3Adapter.notifyDataSetChanged();
      }

      if (TextUtils.isEmpty(data)) {
        return;
      }

      JSONObject jsonObject = new JSONObject(data);
      // Only the "data" object is used; without it the method returns with the lists already
      // cleared.
      jsonObject = jsonObject.optJSONObject("data");
      if (jsonObject == null) {
        return;
      }

      // Keeps the network "data" object so rewardId is read from it even when jsonObject is
      // replaced by the cached one below.
      JSONObject fresh = jsonObject;
      // A fresh response without a top list falls back to the cached one
      if (!fromCache) {
        JSONArray ranks = jsonObject.optJSONArray("topList");
        if (ranks == null || ranks.length() == 0) {
          // When the fresh data has no top list, the cached JSON is parsed instead. The cached
          // JSON also becomes the data that is saved back further down. The reward id is still
          // read from the fresh data.
          data = RankPrefs.getInstance(this).getRankJson();
          // An empty cache makes the JSONObject constructor throw, and the catch at the end
          // absorbs it with the lists left empty.
          jsonObject = new JSONObject(data).optJSONObject("data");
          if (jsonObject == null) {
            return;
          }
        }
      }

      String nickname = jsonObject.optString("nickname");
      long score = jsonObject.optLong("score");
      // This local gid hides the field; it feeds the nickname fallback and LocationAdapter, while
      // the URLs keep using the field.
      String gid = jsonObject.optString("gid");

      if (!fromCache) { // if not from cache
        String rewardId = fresh.optString("rewardId");
        // Only a non-empty id other than "0" is stored, since "0" marks that no reward is pending.
        if (!rewardId.isEmpty() && !rewardId.equals("0")) {
          RankPrefs.getInstance(this).setRankRewardId(rewardId);
        }

        // Reading the id back lets a reward stored earlier and not yet paid out reach the callback
        // as well.
        String storedId = RankPrefs.getInstance(this).getPrefs().getString("rank_rewardid", "0");

        int position = jsonObject.optInt("position");
        int total = jsonObject.optInt("total");
        // A zero position is replaced by total; for example position 0 with total 250 stores 250.
        if (position == 0) position = total;
        RankPrefs.getInstance(this).setRankPosition(position);
        // The callback also runs when the stored id is the default "0", and gets 0; a non-numeric
        // id is passed as 0. Afterwards the stored id is reset to "0", so the same reward is not
        // paid out twice.
        if (!storedId.isEmpty() && Rank.mRewardCallback != null) {
          int reward = 0;
          try {
            reward = Integer.parseInt(storedId);
          } catch (Exception e) {
          }
          Rank.mRewardCallback.receiveReward(reward);
          RankPrefs.getInstance(this).setRankRewardId("0");
        }
      }

      // A missing or non-numeric score counts as 0.
      RankReporter.submit(this, "", score);

      // A JSON null nickname reads as the text "null"; then the first 8 characters of gid are
      // used, so "abcdefghij" gives "abcdefgh", and a shorter gid is used whole.
      if (nickname == null || nickname.equals("null")) {
        if (gid != null && gid.length() > 8) {
          nickname = gid.substring(0, 8);
        } else {
          nickname = gid;
        }
      }

      JSONArray nearbyArray = jsonObject.optJSONArray("nearbyList");
      JSONArray topArray = jsonObject.optJSONArray("topList");

      myEntry = RankPrefs.getInstance(this).getRankInfo();
      // The stored player name wins over the reply nickname, and the score shown always comes from
      // the stored player, not from the reply.
      if (!TextUtils.isEmpty(myEntry.name)) {
        nameView.setText(myEntry.name);
        scoreView.setText("" + myEntry.score);
      } else {
        nameView.setText(nickname);
        scoreView.setText("" + myEntry.score);
      }

      nameView.setVisibility(View.VISIBLE);

      // A missing nearbyList leaves the nearby list empty.
      for (int i = 0; nearbyArray != null && i < nearbyArray.length(); i++) {
        Player remoteRank = new Player();
        JSONObject jo = (JSONObject) nearbyArray.get(i);
        remoteRank.name = jo.optString("nickname");
        remoteRank.score = jo.optLong("score");
        // The reply's position becomes the row's rank.
        remoteRank.rank = jo.optLong("position");
        remoteRank.countryUrl = jo.optString("country");

        remoteRank.gid = jo.optString("gid");

        rankList.add(remoteRank);
      }

      if (topArray == null || topArray.length() == 0) {
        if (!statsReported) {
          statsReported = true;
          BehaviorLogger.logEventWithInfo(RankActivity.this, "showRank", "0");
        }
      } else {
        // Only a fresh reply with a non-empty topList is saved as the cache, so an empty reply
        // never overwrites a good cache.
        if (!fromCache) { // if not cache
          RankPrefs.getInstance(this).setRankJson(data);
        }

        if (!statsReported) {
          statsReported = true;
          BehaviorLogger.logEventWithInfo(RankActivity.this, "showRank", "1");
        }
      }

      for (int i = 0; i < topArray.length(); i++) {
        Player remoteRank = new Player();
        JSONObject jo = (JSONObject) topArray.get(i);
        remoteRank.countryUrl = jo.optString("country");
        remoteRank.gid = jo.optString("gid");
        remoteRank.name = jo.optString("nickname");
        remoteRank.score = jo.optLong("score");

        top3List.add(remoteRank);
      }

      if (adaptersReady) {
        locationAdapter.notifyDataSetChanged();
        top3Adapter.notifyDataSetChanged();
      } else {
        // On the first parse a list is made visible only if it has rows; otherwise it keeps the
        // visibility set in the layout.
        if (rankList.size() > 0) {
          locationList.setVisibility(View.VISIBLE);
        }
        if (top3List.size() > 0) {
          top3ListView.setVisibility(View.VISIBLE);
        }
        // Gets the gid from the reply, not the field.
        locationAdapter = new LocationAdapter(RankActivity.this, rankList, gid);
        locationList.setAdapter(locationAdapter);

        top3Adapter = new Top3Adapter(RankActivity.this, top3List);
        top3ListView.setAdapter(top3Adapter);

        adaptersReady = true;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
