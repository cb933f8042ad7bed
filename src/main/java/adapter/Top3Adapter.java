/*
 * Fills rows of the leaders list from a player list it shares with its owner. Each row shows the
 * player's name and score, a cup picked by position, and the country flag loaded through
 * LocationAdapter.showFlag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnodex.game.rank.R;

import java.util.List;

import player.Player;

/**
 * The leading players. Their place is the list index, shown as a cup: gold, silver and bronze
 * for the first three, a plain cup after them. The list is kept by reference.
 */
public class Top3Adapter extends BaseAdapter {
    /**
     * Indexed by position: rows 0, 1 and 2 take these three cups in order, and row 3 or later
     * falls back to rank_cup.
     */
    private static final int[] CUPS = {R.drawable.rank_cup1, R.drawable.rank_cup2, R.drawable.rank_cup3};

    private final Context context;
    private final List<Player> players;

    public Top3Adapter(Context context, List<Player> players) {
        this.context = context;
        this.players = players;
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old content, so every view below is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rank_item_top3, parent, false);
        }
        Player player = players.get(position);
        ((ImageView) convertView.findViewById(R.id.img_cup))
                .setImageResource(position < CUPS.length ? CUPS[position] : R.drawable.rank_cup);
        ((TextView) convertView.findViewById(R.id.text_name)).setText(player.name);
        ((TextView) convertView.findViewById(R.id.text_score)).setText(String.valueOf(player.score));
        // When loading fails, the flag falls back to the default drawable set as the row's
        // background.
        LocationAdapter.showFlag((ImageView) convertView.findViewById(R.id.img_country), player.countryUrl);
        return convertView;
    }
}
