/*
 * Drawable ids of the nine selectable logos; loadEffects adds one thumbnail per id in this order.
 */
package com.qualalio.cricket.team.logo.maker.change.dp;

public class Constants {

	public static final int LOGOARRAY[] = { 
		R.drawable.paki, 
		R.drawable.india, 
		R.drawable.austri, 
		R.drawable.newze, 
		R.drawable.w_ind, 
		R.drawable.bangladesh,
		R.drawable.afghi, 
		R.drawable.s_africa, 
		R.drawable.england };

}
