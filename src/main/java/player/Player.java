/*
 * Holds one ranking entry's player data in public mutable fields, and toString lists every field.
 */
package player;

public final class Player {
    public String gid;

    //图片url地址
    public String imgHeader;
    //玩家名称
    public String name;
    //player ranking
    public long rank;
    public long score;
    public String countryUrl;


    @Override
    public final String toString() {
        // Rank and score are wrapped in quotes like the string fields.
        return "Player{" +
                "gid='" + gid + '\'' +
                ", name='" + name + '\'' +
                ", imgHeader='" + imgHeader + '\'' +
                ", rank='" + rank + '\'' +
                ", score='" + score + '\'' +
                ", countryUrl='" + countryUrl + '\'' +
                '}';
    }


}
