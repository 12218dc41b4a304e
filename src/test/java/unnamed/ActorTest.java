/*
 * Checks Actor on a game set up by Emulator.newGame: how move folds a path back off the floor and
 * walls, how die splits an enemy, drops its fruit and scores, and what each of the eleven fruit
 * variants gives when caught. The helper builds an Actor directly from mode, size, position and
 * velocity, with all three fruit slots at 1000, none.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ActorTest
{
	static Actor actor(GameScreen screen, int mode, int size, int x, int y, int vx, int vy)
	{
		Actor a = new Actor(screen);
		a.mode = mode;
		a.attrs[2] = size;
		a.x = x;
		a.y = y;
		a.attrs[0] = vx;
		a.attrs[1] = vy;
		a.attrs[3] = a.attrs[4] = a.attrs[5] = 1000;
		return a;
	}

	@Test
	public void moveMirrorsThePathOffAWallsTopAndSide() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		// the floor's top is 945, less half of size 1 (110): the path 860 -> 900 meets it at 890
		Actor ball = actor(screen, 0, 1, 300, 860, 0, 40);
		ball.move();
		// The overshoot past the last free centre, 889, is folded back, so 900 gives 878, and a
		// mode-0 ball leaves with the fixed upward bounce speed of its size.
		assertEquals(889 - (900 - 889), ball.y);
		assertEquals(-screen.bounceSpeeds[1], ball.attrs[1]);

		// Mode 1 keeps its speed and only turns it round: with half size 30 the last free centre
		// is 914, so 940 folds back to 888.
		Actor flyer = actor(screen, 1, 0, 300, 900, 0, 40);
		flyer.move();
		assertEquals(888, flyer.y);
		assertEquals(-40, flyer.attrs[1]);

		// the right wall starts at 945
		Actor side = actor(screen, 1, 0, 900, 500, 40, 0);
		side.move();
		// The same fold sideways: 940 past 914 comes back to 888, and y is untouched.
		assertEquals(888, side.x);
		assertEquals(500, side.y);
		assertEquals(-40, side.attrs[0]);
	}

	@Test
	public void dieSplitsIntoTwoSmallerMovingApartAndDropsTheFruitOfItsSlot() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		screen.actors.removeAllElements();
		Actor ball = actor(screen, 0, 2, 500, 500, 8, 0);
		ball.attrs[4] = 6;
		ball.die(false);
		assertEquals(2, screen.actors.size());
		Actor left = (Actor)screen.actors.elementAt(0), right = (Actor)screen.actors.elementAt(1);
		// The two size-1 pieces are spaced by half the size difference, (170 - 110 - 1) / 2 = 29,
		// so they sit at 471 and 500 and move apart at 8 either way.
		int gap = (screen.actorSizes[2] - screen.actorSizes[1] - 1) / 2;
		assertEquals(500 - gap, left.x);
		assertEquals(500, right.x);
		assertEquals(-screen.horizontalSpeeds[0][1], left.attrs[0]);
		assertEquals(screen.horizontalSpeeds[0][1], right.attrs[0]);
		assertEquals(1, left.attrs[2]);
		// The fruit comes from the dying size's slot, attrs[4] for size 2, and the score is that
		// size's 75 points.
		assertEquals(1, screen.fruits.size());
		assertEquals(6, ((Actor)screen.fruits.elementAt(0)).variant);
		assertEquals(screen.sizeScores[2], screen.score);
	}

	@Test
	public void aSilentDeathBurstsIntoTwoToTheSizeAndAwardsNothing() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		screen.actors.removeAllElements();
		Actor ball = actor(screen, 1, 3, 500, 500, 8, 0);
		ball.attrs[5] = 6;
		// die(true) splits a size-3 enemy straight into 2^3 = 8 size-0 pieces, the first four
		// going left; it drops no fruit though attrs[5] is set, and scores nothing.
		ball.die(true);
		assertEquals(8, screen.actors.size());
		for (int i = 0; i < 8; i++)
		{
			Actor piece = (Actor)screen.actors.elementAt(i);
			assertEquals(0, piece.attrs[2]);
			assertEquals(i < 4 ? -screen.horizontalSpeeds[1][0] : screen.horizontalSpeeds[1][0], piece.attrs[0]);
		}
		assertEquals(0, screen.fruits.size());
		assertEquals(0, screen.score);
	}

	@Test
	public void caughtFruitGivesItsPower() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		Actor ball = (Actor)screen.actors.elementAt(0);
		// Awake, so the blast fruit (variant 4) can reach it.
		ball.attrs[6] = 0;
		// weaponType, weaponTimer, freezeTimer, timeLeft, shields, score, invincibleTimer, powerUpTimer
		int[][] powers = {
			{3, 0, 0, 0, 0, 0, 0, 0}, {1, 0, 0, 0, 0, 0, 0, 0}, {2, 0, 0, 0, 0, 0, 0, 0}, {4, 48, 0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 96, 0, 0, 0, 0, 0}, {0, 0, 0, 200, 0, 0, 0, 0}, {0, 0, 0, 0, 1, 0, 0, 0},
			{0, 0, 0, 0, 0, 100, 0, 0}, {0, 0, 0, 0, 0, 0, 144, 0}, {0, 0, 0, 0, 0, 0, 0, 144}};
		for (int v = 0; v < powers.length; v++)
		{
			screen.weaponType = screen.weaponTimer = screen.freezeTimer = screen.timeLeft = 0;
			screen.shields = screen.score = screen.invincibleTimer = screen.powerUpTimer = 0;
			// Set to 5 to show which fruit resets the gun's count: only variant 0, which arms the
			// gun.
			screen.weaponShots = 5;
			// Placed touching the player, so one update catches it.
			Actor fruit = actor(screen, 2, 0, screen.playerX, screen.playerY - 51, 0, 0);
			fruit.variant = v;
			fruit.update();
			assertEquals(1, fruit.attrs[8]);
			assertArrayEquals("fruit " + v, powers[v], new int[] {screen.weaponType, screen.weaponTimer, screen.freezeTimer,
				screen.timeLeft, screen.shields, screen.score, screen.invincibleTimer, screen.powerUpTimer});
			assertEquals(v == 0 ? 0 : 5, screen.weaponShots);
		}
		// the blast (fruit 4) burst the awake ball silently
		assertEquals(1, ball.attrs[8]);
		// The burst ball stays in the list, flagged dead, beside its 8 pieces until tick's
		// removeDead runs.
		assertEquals(1 + 8, screen.actors.size());
	}
}
