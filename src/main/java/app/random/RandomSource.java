/*
 * Adapts java.util.Random to IntSource: nextInt2 returns random().nextInt().
 */
package app.random;

import java.util.Random;

public abstract class RandomSource extends IntSource {

	public abstract Random random();


	@Override
	public final int nextInt2() {
		return random().nextInt();
	}
}
