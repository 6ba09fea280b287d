/*
 * Drives one Cluster by hand with tick and probes it with isHit, so each change of state is
 * checked without a render thread.
 */
package jp.co.MH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cluster's states as GameView makes them: wait, showing from 0, vanish from del. */
@RunWith(RobolectricTestRunner.class)
public class ClusterTest {
	private final Cluster cluster = new Cluster(100, 200, 250, 0, 23);

	/**
	 * The hit sets the state to 23, the same number as the constructor's last argument, and the
	 * probe at (140, 240) that failed during the wait fails again after it. Five ticks then reach
	 * 28, and the sixth returns to a wait with no miss.
	 */
	@Test
	public void waitsThenShowsAndIsHitOnlyInsideItsBoxWhileShowing() {
		assertTrue(cluster.state >= -250 && cluster.state <= -1);
		assertFalse(cluster.isHit(140, 240));
		while (cluster.state < 0) {
			cluster.tick();
		}
		assertFalse(cluster.isHit(100, 240));
		assertFalse(cluster.isHit(140, 280));
		assertTrue(cluster.isHit(179, 201));
		assertEquals(23, cluster.state);
		assertFalse(cluster.isHit(140, 240));
		for (int i = 0; i < 5; i++) {
			cluster.tick();
		}
		assertEquals(28, cluster.state);
		cluster.tick();
		assertTrue(cluster.state < 0);
		assertFalse(cluster.miss);
	}

	/**
	 * A state of 22 ticked once jumps to 30 and raises miss. The flag stays for one more tick and
	 * is cleared when the wait begins.
	 */
	@Test
	public void aClusterLeftShowingIsAMissUntilItWaitsAgain() {
		cluster.state = 22;
		cluster.tick();
		assertTrue(cluster.miss);
		assertEquals(30, cluster.state);
		cluster.tick();
		assertTrue(cluster.miss);
		cluster.tick();
		assertTrue(cluster.state < 0);
		assertFalse(cluster.miss);
	}
}
