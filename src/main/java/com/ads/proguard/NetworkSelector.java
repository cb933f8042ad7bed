/*
 * Builds the set of ad loaders for one placement id. selectNetworks narrows the caller's network
 * list to known names, then to the placement's group, and lets a per-pid list from PkxAudience
 * replace the result. For each network left, it puts a loader keyed by that name into the caller's
 * map and adds the loader's timeout to a running total. The chosen list and the total come back in
 * a SelectionResult, and computeSlot decides how many ads the first listed network should request.
 */
package com.ads.proguard;

import android.content.Context;
import android.os.Build;
import android.util.SparseArray;

import com.galvotor.entity.strategy.Native;
import com.galvotor.stump.PkxAudience;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkSelector {
    private static final String TAG = "ec";

    /**
     * getAllowAds drops any name that is not in this list.
     */
    public static final String[] DEFAULT_NETWORKS = new String[] {
        "facebook1",
        "facebook",
        "download",
        "admob1",
        "admob",
        "online",
        "dlh",
        "admobb",
        "isb",
        "adx",
        "admobis",
        "fbis",
        "alis",
        "isis",
        "adxis"
    };

    /**
     * Maps a group number to the networks allowed for pids in that group; only groups 1 and 2 are
     * filled in below, and any other group leaves the list unfiltered.
     */
    public static final SparseArray<List<String>> NETWORKS_BY_GROUP = new SparseArray<List<String>>();

    static {
        final List<String> groupBanner = Arrays.asList("admobb", "isb");
        NETWORKS_BY_GROUP.put(1, groupBanner);

        final List<String> groupInter = Arrays.asList("admobis", "fbis", "alis", "isis", "adxis", "admob", "admob1");
        NETWORKS_BY_GROUP.put(2, groupInter);
    }

    public static Set<String> createEmptySet() {
        return new HashSet<String>();
    }

    /**
     * Returns null when context, loaders or the network list is null, or the list is empty.
     * Loaders go into the caller's map and replace any loader already stored under the same name,
     * while entries for networks not chosen are left in place. The returned timeout is the sum
     * over every loader added, e.g. "facebook" at 3000 plus an unset "admobb" at 2000 gives 5000.
     */
    public static SelectionResult selectNetworks(Context context, int pid, int num,
            String[] allNetworks, ConcurrentHashMap<String, NativeLoader<Native>> loaders) {
        long timeout = 0;

        if (context == null) {
            return null;
        }
        if (allNetworks == null || allNetworks.length == 0 || loaders == null) {
            return null;
        }

        // Both inputs were already checked, so this gives an array, possibly empty, never null.
        String[] allow = getAllowAds(allNetworks, context);
        SparseArray<List<String>> map = NetworkSelector.NETWORKS_BY_GROUP;
        // A pid with no configured group falls back to group 0. Group 0 has no entry, so no group
        // filter applies.
        Integer group = GroupConfig.getInstance(context).groups.get(pid);
        List<String> groupNets = map.get(group != null ? group : 0);
        if (groupNets != null) {
            // Keeps the order of allow, not of the group list; e.g. allow {"admob", "facebook",
            // "admobb"} under group 1 becomes {"admobb"}.
            allow = filterByList(allow, groupNets);
        }

        String[] networks;
        SparseArray<String[]> mapping = PkxAudience.stringArrayMap;
        // A per-pid list from PkxAudience overrides the filtered list. It is not checked against
        // DEFAULT_NETWORKS or the group.
        if (mapping != null && mapping.get(pid) != null) {
            networks = mapping.get(pid);
        } else {
            networks = allow;
        }

        if (networks == null) {
            return null;
        }

        // Each block only tests whether its name is present, so a name listed twice still yields
        // one loader and one timeout.
        if (containsNetwork("facebook", networks)) {
            int slot = computeSlot(networks, num, "facebook");
            long t = AdPreferences.getInstance(context).getFacebookTimeout(pid);
            loaders.put("facebook", new FacebookNativePool(context, pid, t, slot));
            timeout += t;
        }

        if (containsNetwork("admob", networks)) {
            int slot = computeSlot(networks, num, "admob");
            long t = AdPreferences.getInstance(context).getAdmobTimeout(pid);
            loaders.put("admob", new AdmobNativeLoader(context, pid, t, slot));
            timeout += t;
        }

        // "download" and "dlh" loaders take no slot, matching computeSlot, which drops both names
        // before counting.
        if (containsNetwork("download", networks)) {
            long t = AdPreferences.getInstance(context).getDownloadTimeout(pid);
            loaders.put("download", new DownloadLoader(context, pid, t));
            timeout += t;
        }

        if (containsNetwork("online", networks)) {
            int slot = computeSlot(networks, num, "online");
            long t = AdPreferences.getInstance(context).getOnlineTimeout(pid);
            loaders.put("online", new OnlineLoader(context, pid, t, slot));
            timeout += t;
        }

        if (containsNetwork("dlh", networks)) {
            long t = AdPreferences.getInstance(context).getDlhTimeout(pid);
            loaders.put("dlh", new DlhNativePool(context, pid, t));
            timeout += t;
        }

        if (containsNetwork("admobb", networks)) {
            computeSlot(networks, num, "admobb");
            // The timeout comes from a preference keyed by a prefix plus pid, and defaults to 2000
            // when unset.
            long t = AdPreferences.getInstance(context).getPreferences().getInt("almondb_" + pid, 2000);
            loaders.put("admobb", new BannerAdLoader(context, pid, t));
            timeout += t;
        }

        if (containsNetwork("isb", networks)) {
            computeSlot(networks, num, "isb");
            long t = AdPreferences.getInstance(context).getPreferences().getInt("isb_" + pid, 2000);
            loaders.put("isb", new IsbLoader(context, pid, t));
            timeout += t;
        }

        if (containsNetwork("adx", networks)) {
            int slot = computeSlot(networks, num, "adx");
            long t = AdPreferences.getInstance(context).getAdxTimeout(pid);
            loaders.put("adx", new AdxNativeLoader(context, pid, t, slot));
            timeout += t;
        }

        // The remaining networks take no slot; like "admobb", each reads its timeout from an int
        // preference with its own prefix and the same 2000 default.
        if (containsNetwork("admobis", networks)) {
            long t = AdPreferences.getInstance(context).getPreferences().getInt("almondis_" + pid, 2000);
            loaders.put("admobis", new AdmobIsLoader(context, pid, t));
            timeout += t;
        }

        if (containsNetwork("alis", networks)) {
            long t = AdPreferences.getInstance(context).getPreferences().getInt("appleis_" + pid, 2000);
            loaders.put("alis", new AlIsLoader(context, pid, t));
            timeout += t;
        }

        if (containsNetwork("isis", networks)) {
            long t = AdPreferences.getInstance(context).getPreferences().getInt("lemonis_" + pid, 2000);
            loaders.put("isis", new IsIsLoader(context, pid, t));
            timeout += t;
        }

        if (containsNetwork("fbis", networks)) {
            long t = AdPreferences.getInstance(context).getPreferences().getInt("filbertis_" + pid, 2000);
            loaders.put("fbis", new FbIsLoader(context, pid, t));
            timeout += t;
        }

        if (containsNetwork("adxis", networks)) {
            long t = AdPreferences.getInstance(context).getPreferences().getInt("apricotis_" + pid, 2000);
            loaders.put("adxis", new AdxInterstitialPool(context, pid, t));
            timeout += t;
        }

        // networks may be the same array object held in PkxAudience's map, since it is stored
        // without copying.
        return new SelectionResult(networks, timeout);
    }

    // Keeps only known networks; AdMob networks are skipped on API level 10.
    private static String[] getAllowAds(String[] allNetworks, Context context) {
        // The loop keeps input order and duplicates; e.g. {"admob", "x", "admob"} gives {"admob",
        // "admob"}, but gives an empty array on API 10 (GINGERBREAD_MR1).
        if (allNetworks == null || allNetworks.length == 0 || context == null) {
            return null;
        }
        List<String> allowed = new ArrayList<String>();
        List<String> known = Arrays.asList(DEFAULT_NETWORKS);
        for (int i = 0; i < allNetworks.length; i++) {
            if (known.contains(allNetworks[i])
                    && (!"admob".equals(allNetworks[i]) || Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD_MR1)
                    && (!"admob1".equals(allNetworks[i]) || Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD_MR1)) {
                allowed.add(allNetworks[i]);
            }
        }
        String[] result = new String[allowed.size()];
        for (int i = 0; i < allowed.size(); i++) {
            result[i] = allowed.get(i);
        }
        return result;
    }

    /**
     * original must not be null; the result is a new array in original's order.
     */
    private static String[] filterByList(String[] original, List<String> allowed) {
        List<String> filtered = new ArrayList<String>();
        for (String ad : original) {
            if (allowed.contains(ad)) {
                filtered.add(ad);
            }
        }
        String[] result = new String[filtered.size()];
        filtered.toArray(result);
        return result;
    }

    /**
     * A null or empty list contains nothing; network itself must not be null.
     */
    private static boolean containsNetwork(String network, String[] allowed) {
        if (allowed == null || allowed.length == 0) {
            return false;
        }
        for (int i = 0; i < allowed.length; ++i) {
            if (network.equals(allowed[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the first network in the list the surplus requests so that all slots add up to num,
     * while every other network gets 1. Example: networks {"facebook", "download", "admob"}, num
     * 4: after dropping "download" two names remain, so "facebook" gets 4 - 1 = 3 and "admob" gets
     * 1, a total of 4. It returns 0 only for missing input.
     */
    public static int computeSlot(String[] networks, int num, String network) {
        if (networks == null || networks.length == 0 || network == null) {
            return 0;
        }

        if (num <= 0) {
            num = 1;
        }
        // The cap applies only when num also exceeds the network count minus one; e.g. num 8 with
        // 3 networks becomes 5, but num 8 with 10 networks stays 8.
        if (num > networks.length - 1 && num > 5) {
            num = 5;
        }

        final String download = "download";
        final String dlh = "dlh";

        // List.remove(Object) drops only the first occurrence, so a second "download" or "dlh"
        // would still be counted.
        List<String> list = new ArrayList<String>(Arrays.asList(networks));
        if (list.contains(download)) {
            list.remove(download);
        }
        if (list.contains(dlh)) {
            list.remove(dlh);
        }

        // Any name other than the first, or num not above the remaining count, gets 1; e.g. num 2
        // with two remaining names gives each 1.
        if (num > list.size() && list.size() > 0 && list.get(0).equals(network)) {
            return num - (list.size() - 1);
        }
        return 1;
    }

    /**
     * Mutable result of selectNetworks: the chosen network names and the summed loader timeout.
     */
    public static final class SelectionResult {
        public String[] networks;
        public long timeout;

        public SelectionResult(String[] networks, long timeout) {
            this.networks = networks;
            this.timeout = timeout;
        }
    }
}
