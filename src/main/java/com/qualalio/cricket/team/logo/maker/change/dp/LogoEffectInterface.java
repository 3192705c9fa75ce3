/*
 * Listener type passed to loadEffects; its one method takes an int.
 */
package com.qualalio.cricket.team.logo.maker.change.dp;

public interface LogoEffectInterface {
	void onEffectSelect(int index);

}
