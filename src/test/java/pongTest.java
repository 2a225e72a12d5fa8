/*
 * Tests a Pong MIDlet in MicroEmulator's headless runner by stopping each canvas's own game thread
 * and running its loop on a test thread instead. A test seeds canvas fields such as ball position
 * and thrust, then calls play until a condition on the tick counter striekcount or on game state
 * holds. It then asserts on fields or on pixels painted into a 100 by 110 image. Expected values
 * are written in terms of striekcount, so they hold however many ticks ran before the loop was
 * interrupted. start must run first, because canvas and the first test use the midlet it stores.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the MIDlet and its canvas in MicroEmulator's windowless runner. A rule's test runs a
 * canvas of its own until a condition holds, and checks only what holds however many ticks ran.
 */
public class pongTest {

	static pong midlet;
	/**
	 * The canvas the MIDlet put on the display; only the first test uses it.
	 */
	static gameMain shown;

	//Starts the MIDlet and stops its canvas's thread in the first 3000 ms wait, before a tick.
	@BeforeClass
	public static void start() throws InterruptedException {
		org.microemu.app.Headless.main(new String[]{"--rms","memory","--appclassloader","system","pong"});
		midlet = (pong) org.microemu.MIDletBridge.getCurrentMIDlet();
		// The display may get its screen after main returns, so this polls until one is current.
		waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
		shown = (gameMain) Display.getDisplay(midlet).getCurrent();
		// Interrupting and joining ensures no tick changes fields while the first test reads them.
		shown.thread.interrupt();
		shown.thread.join();
		shown.serviceRepaints();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Checks about once per millisecond and fails after 20000 checks.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("waited 20 s", i < 20000);
			Thread.sleep(1);
		}
	}

	//A canvas with its own thread stopped, ticking every 75 ms once played.
	static gameMain canvas() throws InterruptedException {
		// Construction gives the canvas a running thread, as the join shows, so it is stopped
		// before play runs the loop.
		gameMain g = new gameMain(midlet);
		g.thread.interrupt();
		g.thread.join();
		g.sleeptime = 75;
		return g;
	}

	//Runs the game loop until the condition holds, then stops it between two ticks.
	static void play(gameMain g, BooleanSupplier until) throws InterruptedException {
		// A new Thread is needed because the canvas's own thread has already ended and a Thread
		// cannot be restarted.
		Thread t = new Thread(g);
		t.start();
		waitFor(until);
		t.interrupt();
		// Joining ensures the loop has stopped, so later asserts see fixed fields.
		t.join();
	}

	static int[] pixels(Image img) {
		int[] px = new int[100 * 110];
		// Stores row by row with scanlength 100, so the pixel (x, y) is at index y * 100 + x.
		img.getRGB(px, 0, 100, 0, 0, 100, 110);
		return px;
	}

	//Paints the canvas over a black screen.
	static int[] paint(gameMain g) {
		Image img = Image.createImage(100, 110);
		img.getGraphics().fillRect(0, 0, 100, 110);
		g.paint(img.getGraphics());
		return pixels(img);
	}

	static boolean black(int[] px, int x, int y) {
		// The mask drops the alpha byte, so only the RGB colour decides blackness.
		return (px[y * 100 + x] & 0xffffff) == 0;
	}

	//Whether the rows from top to bottom, left of x 55, show the text as paint writes it at (tx, ty).
	static boolean shows(int[] px, String text, int tx, int ty, int top, int bottom) {
		Image img = Image.createImage(100, 110);
		Graphics g = img.getGraphics();
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString(text, tx, ty, Graphics.LEFT | Graphics.TOP);
		int[] want = pixels(img);
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < 55; x++) {
				// Only blackness is compared; for example, the score check covers rows 91 to 107
				// and columns 0 to 54.
				if (black(want, x, y) != black(px, x, y)) {return false;}
			}
		}
		return true;
	}

	@Test
	public void startShowsCourtPaddlesBallAndScore() throws InterruptedException {
		gameMain g = shown;
		assertSame(midlet.maingame, g);
		g.started = false;
		g.scored = true;
		int[] px = paint(g);
		assertTrue(black(px, 1, 50) && black(px, 90, 50) && black(px, 30, 0) && black(px, 30, 89));
		// Column 45 is black from row 10 through 80 and not just outside that range.
		assertTrue(black(px, 45, 10) && black(px, 45, 80) && !black(px, 45, 9) && !black(px, 45, 81));
		assertTrue(black(px, 3, g.y + 3) && black(px, 5, g.y + 16) && !black(px, 3, g.y + 2));
		assertTrue(black(px, 84, g.enemy + 10) && black(px, g.ballx + 3, g.bally + 3));
		// Marks at x 62 and 69 on row 91; after a life is lost, the later test finds 69 no longer
		// black.
		assertTrue(black(px, 62, 91) && black(px, 69, 91) && !black(px, 95, 95));
		assertTrue(shows(px, "score: 0", 10, 90, 91, 108));
	}

	@Test
	public void paddleMovesWhileKeyIsHeldAndStopsAtTheEdges() throws InterruptedException {
		gameMain g = canvas();
		g.keyPressed(g.getKeyCode(Canvas.UP));
		play(g, () -> g.striekcount > 0);
		// y starts at 40 and drops 3 per tick, clamped at 1, so after 5 ticks it is 25, and from
		// tick 13 it is 1.
		assertEquals(Math.max(1, 40 - 3 * g.striekcount), g.y);
		play(g, () -> g.y == 1 && g.striekcount > 16);
		g.keyReleased(g.getKeyCode(Canvas.UP));
		g.keyPressed(g.getKeyCode(Canvas.DOWN));
		int down = g.striekcount;
		play(g, () -> g.striekcount > down);
		// From 1 the paddle rises 3 per tick and is capped at 67, reached after 22 ticks.
		assertEquals(Math.min(67, 1 + 3 * (g.striekcount - down)), g.y);
		play(g, () -> g.y == 67 && g.striekcount > 45);
		g.keyReleased(g.getKeyCode(Canvas.DOWN));
		g.keyPressed(g.getKeyCode(Canvas.UP));
		g.keyReleased(g.getKeyCode(Canvas.UP));
		g.keyPressed('#');
		int n = g.striekcount;
		// After UP is pressed and released and '#' is pressed, four more ticks leave the paddle
		// where it was.
		play(g, () -> g.striekcount > n + 3);
		assertEquals(67, g.y);
	}

	@Test
	public void ballCrossesTwoPixelsATickAndTurnsOnceAtEachWall() throws InterruptedException {
		gameMain g = canvas();
		g.ballx = 10;
		g.bally = 84;
		play(g, () -> g.striekcount > 2);
		assertEquals(10 + 2 * g.striekcount, g.ballx);
		// The first tick moves the ball from 84 to 86, where it turns, so after 3 ticks it is at
		// 88 - 6 = 82.
		assertEquals(88 - 2 * g.striekcount, g.bally);
		assertEquals(-20, g.ballythrust);
		g.striekcount = 0;
		g.ballx = 10;
		g.bally = 2;
		play(g, () -> g.striekcount > 2);
		// The counter was reset, so at tick 3 the ball has gone 2 to 0, turned, and climbed to 4.
		assertEquals(2 * g.striekcount - 2, g.bally);
		assertEquals(20, g.ballythrust);
	}

	@Test
	public void computerFollowsBallAndReturnsItByWhereItMeetsThePaddle() throws InterruptedException {
		gameMain g = canvas();
		g.ballxthrust = 0;
		g.ballythrust = 0;
		g.ballx = 40;
		g.bally = 10;
		// With zero thrust the ball stays put, and the computer paddle tracks it up to 1 and then
		// down to 67.
		play(g, () -> g.enemy == 1 && g.striekcount > 14);
		g.bally = 80;
		play(g, () -> g.enemy == 67 && g.striekcount > 40);
		//offset from the paddle's top, then the vertical thrust it sends the ball back with
		int[][] returns = {{5, -40}, {6, -20}, {8, -20}, {9, 20}, {11, 20}, {12, 40}};
		for (int[] r : returns) {
			gameMain c = canvas();
			c.enemy = r[1] < 0 ? 67 : 4; //far from the wall the ball leaves for
			c.ballx = 76;
			c.bally = c.enemy - 3 + r[0]; //the paddle steps 3 up to the ball first
			c.ballythrust = 0;
			// The loop runs until the ball leaves the paddle moving left.
			play(c, () -> c.ballxthrust < 0);
			assertEquals("offset " + r[0], r[1], c.ballythrust);
		}
	}

	@Test
	public void playerReturnScoresOneAndComputerMissScoresTen() throws InterruptedException {
		gameMain g = canvas();
		g.ballx = 9;
		g.ballxthrust = -20;
		g.bally = 47;
		g.ballythrust = 0;
		// The paddle starts at y 40, so the ball at y 47 meets it 7 below its top and goes back
		// with thrust -20.
		play(g, () -> g.ballxthrust > 0);
		assertEquals(1, g.score);
		assertEquals(-20, g.ballythrust);
		assertTrue(shows(paint(g), "score: 1", 10, 90, 91, 108));
		g.ballx = 76;
		g.bally = 10;
		g.ballythrust = 0;
		g.enemy = 67;
		// The paddle at 67 cannot reach a ball at y 10, so the miss adds 10 and pauses 3000 ms.
		play(g, () -> g.score > 1);
		assertEquals(11, g.score);
		assertEquals(3000, g.sleeptime);
		assertTrue(g.ballx == 7 && g.bally == g.y + 8 && g.ballxthrust == 20 && g.ballythrust == 20);
		assertTrue(shows(paint(g), "score: 11", 10, 90, 91, 108));
	}

	@Test
	public void playerMissCostsALifeAndTheLastEndsTheGame() throws InterruptedException {
		gameMain g = canvas();
		paint(g);
		g.ballx = 9;
		g.ballxthrust = -20;
		g.bally = 10;
		// The paddle at 40 cannot meet a ball at y 10, so a life is lost.
		play(g, () -> g.lives < 3);
		assertEquals(2, g.lives);
		assertEquals(3000, g.sleeptime);
		assertTrue(g.ballx == 6 && g.bally == 50 && g.ballxthrust == 20 && g.ballythrust == 20);
		assertFalse(g.dead);
		int[] px = paint(g);
		assertTrue(black(px, 62, 91) && !black(px, 69, 91) && !black(px, 95, 95) && black(px, 45, 40));
		g.lives = 1;
		g.sleeptime = 75;
		g.ballx = 9;
		g.ballxthrust = -20;
		g.bally = 10;
		play(g, () -> g.lives < 1);
		assertTrue(g.dead);
		px = paint(g);
		assertTrue(shows(px, "GAME OVER", 18, 30, 30, 45));
		// After game over, column 45 and column 1 on row 70 are no longer black.
		assertFalse(black(px, 45, 70) || black(px, 1, 70));
	}

	@Test
	public void spriteChasesBallPastTick170AndResetsAfter250() throws InterruptedException {
		gameMain g = canvas();
		g.striekcount = 150;
		g.striekx = 70;
		g.strieky = 70;
		g.ballx = 34;
		g.bally = 34;
		g.ballxthrust = 1; //too weak to move the ball, so only a catch turns it
		g.ballythrust = 1;
		play(g, () -> g.striekcount > 150);
		// Before tick 170 the sprite does not move.
		assertTrue(g.striekx == 70 && g.strieky == 70);
		play(g, () -> g.striekcount > 171);
		// After tick 170 the sprite steps 2 per tick on both axes toward the ball.
		assertEquals(70 - 2 * (g.striekcount - 170), g.striekx);
		assertEquals(g.striekx, g.strieky);
		play(g, () -> g.striekcount < 170);
		assertTrue(g.striekx == 40 && g.strieky == 100);
		// When the ball is caught, the sprite returns to (40, 100), the counter falls below 170,
		// and exactly one thrust flips sign.
		assertEquals(-1, g.ballxthrust * g.ballythrust);
		g.striekcount = 250;
		g.striekx = 10;
		g.strieky = 10;
		play(g, () -> g.striekcount != 250);
		// At tick 250 the counter drops and the sprite returns to (40, 100) without a catch.
		assertTrue(g.striekcount < 250 && g.striekx == 40 && g.strieky == 100);
	}
}
