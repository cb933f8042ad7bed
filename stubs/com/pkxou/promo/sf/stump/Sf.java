// Stand-in for the promo SDK's Sf: a promo ad, with the source (the slot that asked for it) it is shown for.
package com.pkxou.promo.sf.stump;

public abstract class Sf {

    public String source;
}
