/*
 * Plays the game through Emulator's keys and ticks: wires and bullets hitting and splitting
 * enemies, each weapon's shot limits, waiting enemies being immune, fruit pickup, shields, death
 * by touch or by time, game over and restart, and the level change with its wrap. Each test starts
 * from newGame, whose freeze keeps the enemies still unless a test clears freezeTimer.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest
{
	/** The first level's ball, awake and just above the player. */
	static Actor ballOverPlayer(GameScreen screen)
	{
		// attrs[5] = 1000 empties the size-3 fruit slot, so a hit drops no fruit unless a test
		// sets it.
		Actor ball = (Actor)screen.actors.elementAt(0);
		ball.attrs[6] = 0;
		ball.x = screen.playerX;
		ball.y = 600;
		ball.attrs[5] = 1000;
		return ball;
	}

	static void shootUntilHit(GameScreen screen) throws Exception
	{
		Emulator.press(Canvas.FIRE);
		// One press, then ticks until the score shows a hit, at most 40.
		for (int i = 0; i < 40 && screen.score == 0; i++)
		{
			screen.tick();
		}
	}

	@Test
	public void aShotSplitsABigBallIntoTwoSmallerAndScores() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		ballOverPlayer(screen);
		shootUntilHit(screen);
		assertEquals(screen.sizeScores[3], screen.score);
		// The size-3 ball became two size-2 pieces, and the wire that hit it is gone.
		assertEquals(2, screen.actors.size());
		assertEquals(2, ((Actor)screen.actors.elementAt(0)).attrs[2]);
		assertEquals(2, ((Actor)screen.actors.elementAt(1)).attrs[2]);
		assertEquals(0, screen.shots.size());
	}

	@Test
	public void aVariantTwoBallBurstsIntoTheSmallest() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		ballOverPlayer(screen).variant = 2;
		shootUntilHit(screen);
		assertEquals(8, screen.actors.size());
		for (int i = 0; i < 8; i++)
		{
			assertEquals(0, ((Actor)screen.actors.elementAt(i)).attrs[2]);
		}
	}

	@Test
	public void eachWeaponShootsItsOwnWay() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		// Asleep for the whole test, so no shot is spent on it.
		ballOverPlayer(screen).attrs[6] = 10000;
		int[] wiresAtOnce = {1, 2, 1};
		for (int weapon = 0; weapon < 3; weapon++)
		{
			screen.shots.removeAllElements();
			screen.weaponType = weapon;
			for (int i = 0; i < 3; i++)
			{
				// Three presses are three ticks: weapons 0 and 2 still have their first wire in
				// flight, weapon 1 its two.
				Emulator.press(Canvas.FIRE);
			}
			assertEquals(wiresAtOnce[weapon], screen.shots.size());
		}
		// weapon 2's wire hooks under the ceiling and stays there
		Emulator.ticks(40);
		// The wire rises 30 a tick from 945; on its 31st move the tip is at 15, in row 0, and
		// snaps to 45, and after 43 moves its 40-tick hook has 28 left.
		assertEquals(45, ((int[])screen.shots.elementAt(0))[1]);

		screen.shots.removeAllElements();
		screen.weaponType = 3;
		screen.weaponShots = 0;
		// Shots 1 to 19 keep the gun; the 20th fires and reverts to weapon 0.
		for (int i = 1; i < GameScreen.GUN_SHOTS; i++)
		{
			Emulator.press(Canvas.FIRE);
		}
		assertEquals(3, screen.weaponType);
		Emulator.press(Canvas.FIRE);
		assertEquals(0, screen.weaponType);

		screen.shots.removeAllElements();
		screen.weaponType = 4;
		// Weapon 4 for four ticks: three presses put three wires up at once, and the fourth
		// press's tick brings weaponTimer to zero.
		screen.weaponTimer = 4;
		for (int i = 0; i < 3; i++)
		{
			Emulator.press(Canvas.FIRE);
		}
		assertEquals(3, screen.shots.size());
		Emulator.press(Canvas.FIRE);
		assertEquals(0, screen.weaponType);
	}

	@Test
	public void aWaitingEnemyIsNotHit() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		// A waiting enemy (attrs[6] non-zero) lets the wire pass, so the loop runs all 40 ticks.
		ballOverPlayer(screen).attrs[6] = 1000;
		shootUntilHit(screen);
		assertEquals(0, screen.score);
		assertEquals(1, screen.actors.size());
	}

	@Test
	public void aFruitLandsAndGivesItsPowerWhenThePlayerWalksIntoIt() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		// Fruit slot 7 for size 3, so the fruit that falls is the shield one.
		ballOverPlayer(screen).attrs[5] = 7;
		shootUntilHit(screen);
		Actor fruit = (Actor)screen.fruits.elementAt(0);
		// Walking left for 10 ticks (140 units) keeps the player clear while the fruit falls and
		// lands; walking back picks it up.
		screen.keyPressed(screen.getKeyCode(Canvas.LEFT));
		Emulator.ticks(10);
		screen.keyReleased(screen.getKeyCode(Canvas.LEFT));
		Emulator.ticks(30);
		assertEquals(900, fruit.y);
		assertEquals(0, screen.shields);
		screen.keyPressed(screen.getKeyCode(Canvas.RIGHT));
		Emulator.ticks(10);
		assertEquals(0, screen.fruits.size());
		assertEquals(1, screen.shields);
	}

	@Test
	public void aTouchTakesTheShieldThenEndsTheGame() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		Actor ball = ballOverPlayer(screen);
		// Enemies move again, and the ball is set on the player so the next tick touches.
		screen.freezeTimer = 0;
		screen.shields = 1;
		ball.y = screen.playerY - 51;
		screen.tick();
		assertEquals(0, screen.shields);
		assertEquals(0, screen.playerDying);
		// Losing the shield leaves an invincibleTimer running; clearing it lets the second touch
		// kill.
		screen.invincibleTimer = 0;
		ball.y = screen.playerY - 51;
		screen.tick();
		assertEquals(1, screen.playerDying);
		// The dying player falls for DEATH_TIME ticks, then the game-over text shows.
		Emulator.ticks(GameScreen.DEATH_TIME);
		assertTrue(screen.gameOver && !screen.playing);
		assertEquals(screen.texts[1], screen.message);

		screen.score = 500;
		// Fire on the game-over screen starts a new game, which resets the score.
		Emulator.press(Canvas.FIRE);
		assertTrue(screen.playing);
		assertEquals(0, screen.score);
		assertEquals(0, screen.playerDying);
	}

	@Test
	public void timeRunningOutKills() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		screen.timeLeft = 1;
		screen.tick();
		assertEquals(1, screen.playerDying);
		assertEquals(2, screen.playerState);
	}

	@Test
	public void destroyingTheLastEnemyStartsTheNextLevelAndTheLastLeadsToTheFirst() throws Exception
	{
		GameScreen screen = Emulator.newGame();
		// A size-0 ball vanishes when hit, leaving the level without enemies.
		ballOverPlayer(screen).attrs[2] = 0;
		shootUntilHit(screen);
		assertEquals(1, screen.level);
		assertEquals(GameScreen.levelEnemies[1].length, screen.actors.size());
		assertEquals(GameScreen.WAIT_TIME, ((Actor)screen.actors.elementAt(0)).attrs[6]);
		assertNotEquals(0, screen.tileMap[4][11]);

		screen.level = GameScreen.levelEnemies.length - 1;
		// With no enemies, the next tick advances past the last level back to 0.
		screen.actors.removeAllElements();
		screen.tick();
		assertEquals(0, screen.level);
	}
}
