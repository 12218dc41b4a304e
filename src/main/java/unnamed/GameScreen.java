/*
 * Runs an arcade game in which the player shoots wires and bullets upward at bouncing enemies that
 * split when hit. The constructor loads images, font and texts from one pack. run then calls tick,
 * repaint and serviceRepaints about every 50 ms until shutdown clears running. tick moves the
 * player, then each enemy and fruit Actor, then the shots, timers and effects, and starts the next
 * level once no enemy is left; paint draws that same state, scaling world units to pixels. Actors
 * are built with this screen and reach back into its public tables, lists and counters. startLevel
 * must run before the first playing tick or paint, since it builds tileMap.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import Container.GameMIDlet;

/**
 * The game: a 22 x 22 tile field of 45 world units a tile, drawn at 144/1000 of a unit a pixel.
 * The pack holds the images, the font data and sheet, the texts and the sounds, in that order.
 */
public class GameScreen extends Canvas implements Runnable, CommandListener
{
	public static final String PACK = "/pack.bin";
	/**
	 * Index of the first pack entry after the images: the font data and sheet follow at 59 and 60,
	 * the two texts at 61 and 62.
	 */
	public static final int FONT_ENTRY = 59;
	/**
	 * playSound reads entry SOUND_ENTRY + id, so the sounds sit right after the two texts.
	 */
	public static final int SOUND_ENTRY = 63;
	/**
	 * Counted in ticks: at one tick per 50 ms frame, 1200 ticks are 60 seconds, which paint shows
	 * as timeLeft / 20.
	 */
	public static final int LEVEL_TIME = 1200;
	/**
	 * Put in each new enemy's attrs[6]; moveShots only hits enemies whose attrs[6] is zero.
	 */
	public static final int WAIT_TIME = 36;
	/**
	 * Ticks the dead player falls before the game-over text shows.
	 */
	public static final int DEATH_TIME = 40;
	public static final int WIRE_SPEED = 30;
	public static final int BULLET_SPEED = 60;
	public static final int GUN_SHOTS = 20;
	/**
	 * Ticks a type-2 wire stays hooked under the ceiling before moveShots removes it.
	 */
	public static final int HOOK_TIME = 40;

	public GameMIDlet midlet;
	public Thread thread;
	public boolean running;
	public static Random rnd = new Random();

	/**
	 * images[0] to images[2] are the player poses picked by playerState, images[3] the tile and
	 * images[4] to images[11] the explosion frames.
	 */
	public Image[] images = new Image[FONT_ENTRY]; // the pack's first entries
	public FontRenderer font = new FontRenderer();
	/**
	 * texts[0] is the opening message, texts[1] the game-over message.
	 */
	public String[] texts = new String[2];
	public Player soundPlayer;

	/**
	 * Indexed by size 0 to 3: actorSizes is an enemy's width and height in world units, halved for
	 * the hit box in moveShots.
	 */
	public int[] actorSizes = {60, 110, 170, 240};
	public int[] bounceSpeeds = {24, 28, 33, 38};
	public int[] sizeScores = {25, 50, 75, 100};
	/**
	 * Indexed [mode][size]: startLevel takes an enemy's starting horizontal speed (times its
	 * direction) and upward launch speed from these two tables.
	 */
	public int[][] horizontalSpeeds = {{8, 8, 8, 8}, {12, 10, 8, 6}};
	public int[][] launchSpeeds = {{10, 10, 10, 10}, {12, 10, 8, 6}};
	public int[][] frameCounts = {{1, 1, 1, 1}, {2, 2, 2, 2}};
	/**
	 * Image indices per mode and size, one per animation frame; variantImageStride equals the
	 * number of images in each mode's table, 4 and 8.
	 */
	public int[][][] frameImages = {{{23}, {24}, {25}, {26}}, {{35, 36}, {37, 38}, {39, 40}, {41, 42}}};
	public int[] variantImageStride = {4, 8};

	// per level: platforms as {column, row, length}, then enemies as {mode, size, variant, x, y, direction}
	public static final int[][][] levelPlatforms = {{}, {{4, 11, 5}, {13, 11, 5}}, {{8, 8, 6}}};
	public static final int[][][] levelEnemies = {
		{{0, 3, 0, 300, 300, 1}},
		{{0, 2, 1, 250, 250, -1}, {1, 2, 0, 700, 300, 1}},
		{{0, 3, 2, 250, 250, 1}, {1, 1, 1, 700, 500, -1}, {0, 2, 0, 750, 300, -1}}};

	/**
	 * tileMap[column][row], 22 x 22; any non-zero tile is solid.
	 */
	public int[][] tileMap;
	/**
	 * Inclusive wall boxes in world units, wallCount of them, built by startLevel; 484 is one per
	 * tile, more than any row can split into.
	 */
	public int[] wallLeft = new int[484];
	public int[] wallTop = new int[484];
	public int[] wallRight = new int[484];
	public int[] wallBottom = new int[484];
	public int wallCount;

	public Vector actors = new Vector();
	public Vector fruits = new Vector();
	public Vector shots = new Vector(); // int[] {x, tip y, base y, weapon type, hook timer}

	/**
	 * playerX is the centre and playerY the feet, in world units; playerState is 0 when idle, 1
	 * while exactly one of left and right is held, 2 after dying.
	 */
	public int playerX, playerY, playerVelocityY, playerState, playerDying, deathCounter;
	public int shields, invincibleTimer, powerUpTimer, freezeTimer, timeLeft;
	public int weaponType, weaponShots, weaponTimer, frameCount;
	public int score, level;
	public boolean playing, gameOver, keyLeft, keyRight, fire;
	public String message;
	public int scroll;

	/**
	 * Explosion slots: explosionTimer counts up each tick and picks images[4 + timer], and the
	 * slot frees after frame 7.
	 */
	public int[] explosionX = new int[20];
	public int[] explosionY = new int[20];
	public int[] explosionTimer = new int[20];
	public boolean[] explosionActive = new boolean[20];
	public int explosionIndex;

	/**
	 * Particle slots: each active one moves by its velocity every tick and frees when its life
	 * reaches zero.
	 */
	public int[] particleX = new int[100];
	public int[] particleY = new int[100];
	public int[] particleSize = new int[100];
	public int[] particleVelocityX = new int[100];
	public int[] particleVelocityY = new int[100];
	public int[] particleLife = new int[100];
	public boolean[] particleActive = new boolean[100];
	public boolean[] particleFlag = new boolean[100];
	public int particleIndex;

	public GameScreen()
	{
		// Reads the pack in its fixed order, one readNextEntry per entry between open and close,
		// so these loop counts must match the pack's layout.
		ResourceReader.open(PACK, (byte)0, getClass());
		for (int i = 0; i < images.length; i++)
		{
			byte[] data = ResourceReader.readNextEntry();
			images[i] = Image.createImage(data, 0, data.length);
		}
		byte[] fontData = ResourceReader.readNextEntry();
		byte[] sheet = ResourceReader.readNextEntry();
		font.loadFont(fontData, Image.createImage(sheet, 0, sheet.length), 0, getClass());
		for (int i = 0; i < texts.length; i++)
		{
			texts[i] = font.decodeString(ResourceReader.readNextEntry());
		}
		ResourceReader.close();

		font.lineSpacing = 2;
		// The message box used by drawWrapped and by the scroll limit in keyPressed.
		font.setBox(6, 20, 120, 112);
		message = texts[0];
		addCommand(new Command("Exit", Command.EXIT, 1));
		setCommandListener(this);
	}

	public void start()
	{
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * The interrupt ends a wait in serviceRepaints, which a screen that is no longer shown may
	 * never see answered.
	 */
	public void shutdown()
	{
		running = false;
		thread.interrupt();
	}

	public void run()
	{
		// Each pass is one tick; the sleep pads the frame to 50 ms, and a frame that ran longer
		// starts the next at once.
		while (running)
		{
			long started = System.currentTimeMillis();
			tick();
			repaint();
			// Waits until paint has drawn this tick's state, so the next tick does not start while
			// paint is drawing.
			serviceRepaints();
			long wait = 50 - (System.currentTimeMillis() - started);
			if (wait > 0)
			{
				try
				{
					Thread.sleep(wait);
				}
				catch (InterruptedException ex)
				{}
			}
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		midlet.quit();
	}

	public static int random(int n)
	{
		return rnd.nextInt(n);
	}

	public void addScore(int points)
	{
		score += points;
	}

	/**
	 * Boxes are given by their centre and half extents.
	 */
	public boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// Strict comparison: boxes that only touch do not count. Example: centres 10 apart with
		// half widths 5 and 5 do not intersect.
		return Math.abs(x1 - x2) < w1 + w2 && Math.abs(y1 - y2) < h1 + h2;
	}

	/**
	 * Sounds: 0 shot, 1 fruit caught, 2 enemy destroyed, 3 player dies. A machine without an audio
	 * device fails to make or start the player, and that is ignored.
	 */
	public void playSound(int id, int loops)
	{
		try
		{
			// Only one player is kept: the previous sound is closed before the next is read from
			// the pack, so a new sound cuts off the old.
			if (soundPlayer != null)
			{
				soundPlayer.close();
			}
			// Cleared first so that if creating the new player fails, no already closed player is
			// left to close again.
			soundPlayer = null;
			soundPlayer = Manager.createPlayer(new ByteArrayInputStream(ResourceReader.readEntry(SOUND_ENTRY + id, PACK, (byte)0, getClass())), "audio/x-wav");
			soundPlayer.setLoopCount(loops);
			soundPlayer.start();
		}
		catch (Exception ex)
		{}
	}

	public void newGame()
	{
		score = 0;
		level = 0;
		shields = 0;
		weaponType = 0;
		playing = true;
		gameOver = false;
		startLevel();
	}

	public void startLevel()
	{
		// A fresh map each level: the border tiles are solid, then each of the level's platforms
		// is laid along its row.
		tileMap = new int[22][22];
		for (int i = 0; i < 22; i++)
		{
			tileMap[i][0] = tileMap[i][21] = tileMap[0][i] = tileMap[21][i] = 1;
		}
		int[][] platforms = levelPlatforms[level];
		for (int i = 0; i < platforms.length; i++)
		{
			for (int col = platforms[i][0]; col < platforms[i][0] + platforms[i][2]; col++)
			{
				tileMap[col][platforms[i][1]] = 1;
			}
		}

		// each run of solid tiles along a row is one wall
		wallCount = 0;
		for (int row = 0; row < 22; row++)
		{
			for (int col = 0; col < 22; col++)
			{
				// A run starts at a solid tile whose left neighbour is empty, and end walks right
				// to its last solid tile. Example: level 1's row 11 has columns 0, 4-8, 13-17 and
				// 21 solid, giving walls 0-44, 180-404, 585-809 and 945-989.
				if (tileMap[col][row] != 0 && (col == 0 || tileMap[col - 1][row] == 0))
				{
					int end = col;
					while (end < 21 && tileMap[end + 1][row] != 0)
					{
						end++;
					}
					wallLeft[wallCount] = col * 45;
					wallTop[wallCount] = row * 45;
					wallRight[wallCount] = end * 45 + 44;
					wallBottom[wallCount] = row * 45 + 44;
					wallCount++;
				}
			}
		}

		// Old actors, fruits and shots are dropped; this also runs when tick changes level
		// mid-game.
		actors.removeAllElements();
		fruits.removeAllElements();
		shots.removeAllElements();
		int[][] enemies = levelEnemies[level];
		for (int i = 0; i < enemies.length; i++)
		{
			Actor a = new Actor(this);
			a.mode = enemies[i][0];
			a.attrs[2] = enemies[i][1];
			a.variant = enemies[i][2];
			a.x = enemies[i][3];
			a.y = enemies[i][4];
			// The direction in the table is +1 or -1, so attrs[0] gets the signed horizontal speed
			// and attrs[1] the upward launch speed.
			a.attrs[0] = enemies[i][5] * horizontalSpeeds[a.mode][a.attrs[2]];
			a.attrs[1] = -launchSpeeds[a.mode][a.attrs[2]];
			// attrs[3] to attrs[5] hold a fruit variant for sizes 1 to 3, with 1000 meaning none.
			// A size-s enemy rolls its own slot attrs[s + 2]: one time in ten a variant from 0 to
			// 10, else 1000. Size 0 keeps all three at 1000.
			a.attrs[3] = a.attrs[4] = a.attrs[5] = 1000;
			if (a.attrs[2] != 0)
			{
				a.attrs[a.attrs[2] + 2] = random(10) == 0 ? random(11) : 1000;
			}
			a.attrs[6] = WAIT_TIME;
			actors.addElement(a);
		}

		// The player starts at x 495, the middle of the 990-unit field, with its feet on the
		// floor's top at 945.
		playerX = 495;
		playerY = 945;
		playerVelocityY = playerState = playerDying = deathCounter = 0;
		invincibleTimer = powerUpTimer = freezeTimer = weaponTimer = 0;
		timeLeft = LEVEL_TIME;
	}

	public void tick()
	{
		frameCount++;
		// Off the play screen, a fire press starts a new game; fire is cleared every tick, so one
		// press acts once.
		if (!playing)
		{
			if (fire)
			{
				newGame();
			}
			fire = false;
			return;
		}

		// While dying, the player ignores keys and falls with gravity 2 a tick; after DEATH_TIME
		// ticks the game-over text replaces the field.
		if (playerDying != 0)
		{
			playerY += playerVelocityY;
			playerVelocityY += 2;
			if (++deathCounter >= DEATH_TIME)
			{
				playing = false;
				gameOver = true;
				message = texts[1];
				scroll = 0;
			}
		}
		else
		{
			// A sideways step is tried as a whole: the edges 26 units either side are checked in
			// the row just above the feet, and if either is solid the player stays put. Example:
			// moving left by 14 from 84 gives 70, whose left edge 44 lies in border column 0, so
			// the step is refused.
			int speed = powerUpTimer > 0 ? 24 : 14;
			int x = playerX + (keyRight ? speed : 0) - (keyLeft ? speed : 0);
			if (tileMap[(x - 26) / 45][(playerY - 1) / 45] == 0 && tileMap[(x + 26) / 45][(playerY - 1) / 45] == 0)
			{
				playerX = x;
			}
			playerState = keyLeft != keyRight ? 1 : 0;
			if (fire)
			{
				shoot();
			}
		}
		fire = false;

		for (int i = 0; i < actors.size(); i++)
		{
			((Actor)actors.elementAt(i)).update();
		}
		for (int i = 0; i < fruits.size(); i++)
		{
			((Actor)fruits.elementAt(i)).update();
		}
		moveShots();

		// Each timer counts down to zero and stops there.
		if (freezeTimer > 0) freezeTimer--;
		if (invincibleTimer > 0) invincibleTimer--;
		if (powerUpTimer > 0) powerUpTimer--;
		// Weapon 4 lasts only while weaponTimer runs; the tick that brings it to zero reverts to
		// the single wire.
		if (weaponTimer > 0 && --weaponTimer == 0 && weaponType == 4)
		{
			weaponType = 0;
		}
		// Running out of time kills the player like a touch: an upward start speed of
		// bounceSpeeds[0] (24), then the fall above. A player already dying is not restarted.
		if (timeLeft > 0 && --timeLeft == 0 && playerDying == 0)
		{
			playerVelocityY = -bounceSpeeds[0];
			playerDying = 1;
			deathCounter = 0;
			playerState = 2;
			playSound(3, 1);
		}

		// Explosion frames 0 to 7 each show for one tick, as images 4 to 11.
		for (int i = 0; i < 20; i++)
		{
			if (explosionActive[i] && ++explosionTimer[i] > 7)
			{
				explosionActive[i] = false;
			}
		}
		for (int i = 0; i < 100; i++)
		{
			if (particleActive[i])
			{
				particleX[i] += particleVelocityX[i];
				particleY[i] += particleVelocityY[i];
				// A particle with life 1 moves once and then vanishes.
				particleActive[i] = --particleLife[i] > 0;
			}
		}

		// Dead actors and fruits, flagged by attrs[8] == 1, leave their lists only here, after
		// every update of this tick.
		removeDead(actors);
		removeDead(fruits);
		// A cleared level advances even with time left, and after the last level the index wraps
		// to 0. Nothing changes while the player is dying.
		if (actors.size() == 0 && playerDying == 0)
		{
			level = (level + 1) % levelEnemies.length;
			startLevel();
		}
	}

	public void removeDead(Vector v)
	{
		// Walks backwards so that removing an element does not skip the next one.
		for (int i = v.size() - 1; i >= 0; i--)
		{
			if (((Actor)v.elementAt(i)).attrs[8] == 1)
			{
				v.removeElementAt(i);
			}
		}
	}

	/**
	 * Weapons: 0 one wire at a time, 1 two, 2 one wire that hooks to the ceiling, 3 a gun of
	 * GUN_SHOTS bullets, 4 any number of wires while weaponTimer runs.
	 */
	public void shoot()
	{
		// Weapons 3 and 4 have no limit on shots in flight; weapon 1 allows two and the others
		// one.
		if (weaponType >= 3 || shots.size() < (weaponType == 1 ? 2 : 1))
		{
			// A bullet starts as a 98-unit streak above the player; a wire's tip and base both
			// start at the feet.
			shots.addElement(new int[] {playerX, weaponType == 3 ? playerY - 98 : playerY, playerY, weaponType, 0});
			playSound(0, 1);
			// Each gun shot is counted; the shot that reaches GUN_SHOTS still fires, then the gun
			// reverts to weapon 0.
			if (weaponType == 3 && ++weaponShots >= GUN_SHOTS)
			{
				weaponType = 0;
			}
		}
	}

	public void moveShots()
	{
		// Walks backwards so removing shot i leaves the shots still to visit in place.
		for (int i = shots.size() - 1; i >= 0; i--)
		{
			int[] s = (int[])shots.elementAt(i);
			// A hooked wire stays still and counts down, but still hits enemies below it; it goes
			// when the count reaches zero.
			if (s[4] > 0)
			{
				if (--s[4] == 0)
				{
					shots.removeElementAt(i);
					continue;
				}
			}
			else
			{
				// Bullets rise 60 a tick as a fixed 45-unit streak; wires rise 30 and keep their
				// base at the feet, so they grow.
				s[1] -= s[3] == 3 ? BULLET_SPEED : WIRE_SPEED;
				if (s[3] == 3)
				{
					s[2] = s[1] + 45;
				}
				// The tip entering a solid tile ends wires and bullets; a type-2 wire instead
				// snaps its tip to that tile's bottom edge and starts hooking. Example: a tip at
				// 15 is in row 0, so it becomes (0 + 1) * 45 = 45.
				if (tileMap[s[0] / 45][s[1] / 45] != 0)
				{
					if (s[3] != 2)
					{
						shots.removeElementAt(i);
						continue;
					}
					s[1] = (s[1] / 45 + 1) * 45;
					s[4] = HOOK_TIME;
				}
			}
			for (int j = 0; j < actors.size(); j++)
			{
				Actor a = (Actor)actors.elementAt(j);
				// The shot is a 2-unit-wide box from tip to base, and only awake (attrs[6] == 0),
				// live enemies can be hit. Example: tip 700 and base 945 give centre 822 and half
				// height 122.
				if (a.attrs[6] == 0 && a.attrs[8] == 0 && intersects(s[0], (s[1] + s[2]) / 2, 1, (s[2] - s[1]) / 2,
					a.x, a.y, actorSizes[a.attrs[2]] / 2, actorSizes[a.attrs[2]] / 2))
				{
					// die runs before the dead flag is set; then the shot is removed and the loop
					// stops, so one shot hits at most one enemy.
					a.die(false);
					a.attrs[8] = 1;
					playSound(2, 1);
					shots.removeElementAt(i);
					break;
				}
			}
		}
	}

	protected void keyPressed(int keyCode)
	{
		int action = getGameAction(keyCode);
		if (action == LEFT) keyLeft = true;
		if (action == RIGHT) keyRight = true;
		if (action == FIRE) fire = true;
		// On the message screen UP and DOWN scroll the text; DOWN stops once the lines below the
		// scroll fit in the box, boxHeight / line height lines.
		if (!playing && action == UP && scroll > 0)
		{
			scroll--;
		}
		if (!playing && action == DOWN && font.countLines(message) - scroll > font.boxHeight / font.getLineHeight())
		{
			scroll++;
		}
	}

	protected void keyReleased(int keyCode)
	{
		// Only the movement keys are held; fire is a one-tick flag cleared in tick.
		int action = getGameAction(keyCode);
		if (action == LEFT) keyLeft = false;
		if (action == RIGHT) keyRight = false;
	}

	protected void paint(Graphics g)
	{
		// The clip is reset first because the playing view narrows it further down.
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		font.setGraphics(g);
		if (!playing)
		{
			// The message is shifted up by the scroll in whole lines; the true flag leaves lines
			// pushed above the box undrawn.
			font.drawWrapped(message, -scroll * font.getLineHeight(), 0, true);
			if (gameOver)
			{
				font.drawString("SCORE " + score, 66, 150, 1);
			}
			return;
		}

		// World units map to pixels as w * 144 / 1000, then 6 left and 3 down. Example: the
		// player's x 495 becomes 71 - 6 = 65 and the floor top 945 becomes 136 + 3 = 139; the clip
		// spans pixel rows 7 to 144.
		g.setClip(0, 7, 132, 138);
		for (int col = 0; col < 22; col++)
		{
			for (int row = 0; row < 22; row++)
			{
				if (tileMap[col][row] != 0)
				{
					g.drawImage(images[3], col * 45 * 144 / 1000 - 6, row * 45 * 144 / 1000 + 3, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		for (int i = 0; i < actors.size(); i++)
		{
			((Actor)actors.elementAt(i)).render(g);
		}
		for (int i = 0; i < fruits.size(); i++)
		{
			((Actor)fruits.elementAt(i)).render(g);
		}

		g.setColor(0xFFFFFF);
		for (int i = 0; i < shots.size(); i++)
		{
			int[] s = (int[])shots.elementAt(i);
			g.fillRect(s[0] * 144 / 1000 - 6, s[1] * 144 / 1000 + 3, 1, (s[2] - s[1]) * 144 / 1000);
		}
		// The player blinks while invincible: drawn when invincibleTimer / 2 is even, so two ticks
		// shown and two hidden, and always shown at 0.
		if (invincibleTimer / 2 % 2 == 0)
		{
			g.drawImage(images[playerState], playerX * 144 / 1000 - 6, playerY * 144 / 1000 + 3, Graphics.HCENTER | Graphics.BOTTOM);
		}
		for (int i = 0; i < 20; i++)
		{
			// A negative timer keeps an explosion hidden until it counts up to zero.
			if (explosionActive[i] && explosionTimer[i] >= 0)
			{
				g.drawImage(images[4 + explosionTimer[i]], explosionX[i] * 144 / 1000 - 6, explosionY[i] * 144 / 1000 + 3, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		g.setColor(0xFFFF00);
		for (int i = 0; i < 100; i++)
		{
			if (particleActive[i])
			{
				g.fillRect(particleX[i] * 144 / 1000 - 6, particleY[i] * 144 / 1000 + 3, particleSize[i], particleSize[i]);
			}
		}

		// The HUD draws outside the field clip: the score at the left and the remaining seconds,
		// at 20 ticks each, at the right.
		g.setClip(0, 0, getWidth(), getHeight());
		font.drawString("SCORE " + score, 1, 0, 0);
		font.drawString("TIME " + timeLeft / 20, 131, 0, 8);
	}
}
