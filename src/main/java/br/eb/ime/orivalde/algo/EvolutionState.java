/*
 * Holds 100 random-generator slots, each left null by the constructor.
 */
package br.eb.ime.orivalde.algo;

import ec.util.MersenneTwisterFast;

public class EvolutionState {

	public MersenneTwisterFast[] random;
	
	public EvolutionState() {
		random = new MersenneTwisterFast[100];
	}
	
}
