/*
 * Raw resource IDs: three constants numbered consecutively from 2131034112 in name order.
 */
package com.norvero.two.dimension;

public final class R$raw
{
    public static final int camera = 2131034112;
    public static final int lanvotec_tagging_check = 2131034113;
    public static final int newmessage = 2131034114;
}
