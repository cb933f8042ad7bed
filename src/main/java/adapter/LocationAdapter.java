package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnodex.game.rank.R;

import imageloader.ImageLoader;
import imageloader.LoadCallback;

import java.util.List;

import player.Player;

/**
 * The players around this one. The row whose gid is the given one uses rank_item_location_my.
 * The list is kept by reference, so the owner refills it and calls notifyDataSetChanged.
 */
public class LocationAdapter extends BaseAdapter {
    private final Context context;
    private final List<Player> players;
    private final String gid;

    public LocationAdapter(Context context, List<Player> players, String gid) {
        this.context = context;
        this.players = players;
        this.gid = gid;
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return gid != null && gid.equals(players.get(position).gid) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int layout = getItemViewType(position) == 1
                    ? R.layout.rank_item_location_my : R.layout.rank_item_location_normal;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        Player player = players.get(position);
        ((TextView) convertView.findViewById(R.id.text_rank)).setText(String.valueOf(player.rank));
        ((TextView) convertView.findViewById(R.id.text_name)).setText(player.name);
        ((TextView) convertView.findViewById(R.id.text_score)).setText(String.valueOf(player.score));
        showFlag((ImageView) convertView.findViewById(R.id.img_country), player.countryUrl);
        return convertView;
    }

    /**
     * Loads the flag at url into the view; when that fails, the default flag is shown as the view's
     * background, which the loader clears once it sets a flag.
     */
    static void showFlag(final ImageView view, String url) {
        ImageLoader.getInstance().display(url, view, new LoadCallback() {
            @Override
            public void onLoadFailed() {
                view.setBackgroundResource(R.drawable.rank_nf_default);
            }
        });
    }
}
