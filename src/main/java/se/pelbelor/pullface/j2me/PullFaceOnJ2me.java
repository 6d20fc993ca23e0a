/*
 * Starts a GameMidlet task through the PiaMidlet lifecycle host.
 */
package se.pelbelor.pullface.j2me;

import se.pelbelor.piaj2me.PiaMidlet;

import unnamed.GameMidlet;

public class PullFaceOnJ2me extends PiaMidlet {
	
	public PullFaceOnJ2me() {       
        super(new GameMidlet());
	}
}
