package com.solvalix.cupcx.cup;

/**
 * Test-scope stand-in part: lets a test give the simulated cup more firmware (for example the
 * firmware-update streams). It sees each write the app makes before the cup's own 55 AA handling.
 */
public interface FrameHandler {
	/** Returns true when it consumed the written bytes, so the cup does not handle them itself. */
	boolean onFrame(SimulatedCup cup, byte[] written);
}
