/*
 * Runs a one-player pong round on a canvas. A thread started by the constructor updates the
 * paddles, ball and a chasing sprite each tick and queues a repaint, and key handlers feed it up
 * and down flags. Paint draws from the same shared fields, blanking old ball and sprite positions
 * rather than clearing the screen. It does a full clear only when started is false, and rewrites
 * the score strip when scored is set. Losing the last life sets dead, which ends the loop and
 * switches paint to the game-over text.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class pongMain extends Canvas implements CommandListener, Runnable {

	//Declare variables.
	protected int lives = 3;
        protected int score = 0;
	protected boolean started = false, gameon = true;
	protected Command startCmd;
	protected Thread thread;
	protected int key_pressed, key_released;
	protected boolean dead = false, up, down, left, right;
	/**
	 * The first wait and each wait after a point or lost life lasts 3000 ms as a serve pause. The
	 * loop drops it to 75 ms right after that wait, which sets the normal tick rate.
	 */
	protected int sleeptime = 3000;
	protected boolean pushed = false, repainted = false;
	protected Image paddle, blank, court, ball, ballblank, man1, man2, manblank;
	protected boolean manflag;
	protected int y = 40, enemy = 40, oldx, oldy, ballx = 6, bally = 50, oldballx, oldbally, ballxthrust = 20, ballythrust = 20 ,striekx = 78, strieky = 78;
	protected int oldstriekx = 78, oldstrieky = 78, striekcount = 0;
	protected boolean scored=true;

    /**
     * Loading the images and starting the thread here means ticks begin as soon as the canvas is
     * built, not when it is shown.
     */
    public pongMain(pong midlet) {	//Constructur Method
	//Load graphics and instantite the start command
	try {
	    paddle = Image.createImage("/paddle.png");

	    ball = Image.createImage("/ball.png");
	    ballblank = Image.createImage("/ballbla.png");
	 
	    man1 = Image.createImage("/man1.png");
	    man2 = Image.createImage("/man2.png");
	    manblank = Image.createImage("/manblank.png");

	} catch (IOException e) {}
	startCmd = new Command("Start", Command.SCREEN,1);
	//Instantiate the thread and start it	
	thread = new Thread(this);
	thread.start();
    }//end constructor method

    public void commandAction(Command c, Displayable d) {
    }

    //Methods to handle user input
    protected void keyPressed(int keyCode) {
	key_pressed = this.getGameAction(keyCode);
	if (key_pressed == Canvas.UP) {up = true;pushed = true;}
	if (key_pressed == Canvas.DOWN) {down = true;pushed = true;}
	if (key_pressed == Canvas.FIRE) {pushed = true;}		
    }//end keypressed method

    protected synchronized void keyReleased(int keyCode) {
	key_released = this.getGameAction(keyCode);
	if (key_released == Canvas.UP) {up = false;}
	if (key_released == Canvas.DOWN) {down = false;}
	if (key_released == Canvas.RIGHT) {right= false;}
	if (key_released == Canvas.LEFT) {left = false;}
    }//end key released

    public void run() {
	//Controls most of the main game logic
	while (dead==false) {
	    try { Thread.sleep(sleeptime); } catch (InterruptedException e) { break; }
	    if (sleeptime>75) {sleeptime = 75;}

	    oldballx = ballx;
	    oldbally = bally;

	    //Update User Paddle
            if ((up==true) && (y>3)) {y = y - 3;}
            if ((down==true) && (y<67)) {y = y + 3;}
	    //Update Enemy Paddle
	    if (((enemy + 12) > bally) && (enemy>3)) {enemy = enemy - 3;}
	    if (((enemy + 12) < bally) && (enemy<67)) {enemy = enemy + 3;}
	    //Update striek
	    striekcount++;
	    oldstriekx = striekx;
	    oldstrieky = strieky;
	    manflag=!manflag;
	    if (striekcount>250) {
		striekcount = 0;
		striekx = 40;
		strieky = 100;
	    }
	    if (striekcount>170) {
		if (striekx>ballx) {striekx = striekx - 2;}
		if (striekx<ballx) {striekx = striekx + 2;}
		if (strieky>bally) {strieky = strieky - 2;}
		if (strieky<bally) {strieky = strieky + 2;}
		// A catch means both coordinates are within one pixel of the ball's. The sprite then
		// restarts its cycle at (40, 100) and reverses the ball horizontally on a manflag tick, or
		// vertically otherwise.
		if (((strieky==bally) || (strieky==(bally-1)) || (strieky==(bally + 1))) && ((striekx==ballx) || (striekx==(ballx-1)) || (striekx==(ballx + 1)))) { striekcount = 0; striekx = 40; strieky = 100; if (manflag) {ballxthrust = 0 -ballxthrust;} else {ballythrust = 0 - ballythrust;}  }
	    }
	    //Update Ball
	    ballx = ballx + (ballxthrust/10);
	    bally = bally + (ballythrust/10);
	    // repaint only queues a paint, which may run after the checks below have bounced or reset
	    // the ball.
	    this.repaint();

	    // Each wall bounce reverses only a ball still heading toward that wall, so a ball past the
	    // limit is not flipped back and forth.
	    if ((bally>80) && (ballythrust>0)) {ballythrust = 0 - ballythrust;}
	    if ((bally<4) && (ballythrust<0)) {ballythrust = 0 - ballythrust;}
	    if (ballx>76) { //Check if ball hits enemy paddle
		if ((bally>(enemy-2)) && (bally<(enemy + 16))) {
		    ballxthrust = 0 - ballxthrust;
		    int i = bally - enemy;
		    if ((i>=6) && (i<=8)) {ballythrust=-20;}
		    if (i<=5) {ballythrust=-40;}
		    if ((i>=9) && (i<=11)) {ballythrust=20;}
		    if (i>=12) {ballythrust=40;}
		} else { 
		  score = score + 10;	
		  started=false;
		  scored = true;
		  sleeptime=3000;
		  ballx = 7;
		  bally = y + 8;
		  ballxthrust = 20;
		  ballythrust = 20;
		}
	    }
	    // This check is separate, so it runs even after a computer miss has reset ballx to 7. Then
	    // bally = y + 8 lies inside the window with offset 8, which adds 1 point and sets vertical
	    // thrust to -20. A computer miss therefore raises the score by 11, and the serve heads
	    // upward.
	    if (ballx<8){ //Check if ball hits user paddle
		if ((bally>(y-2)) && (bally<(y + 20))) {
		  score++;
		  scored = true;
		  int i = bally - y;
		  ballxthrust = 20;
		  if ((i>=6) && (i<=8)) {ballythrust=-20;}
		  if (i<=5) {ballythrust=-40;}
		  if ((i>=9) && (i<=11)) {ballythrust=20;}
		  if (i>=12) {ballythrust=40;}
		} else {
		  // A player miss costs a life and serves again from (6, 50) after the long pause.
		  started=false;
		  lives--;
		  scored = true;
		  sleeptime=3000;
		  ballx = 6;
		  bally = 50;
		  ballxthrust = 20;
		  ballythrust = 20;
		  // Ticks end after this. A last repaint shows the game-over text instead of the court.
		  if (lives<1)
		   {dead = true; this.repaint();}
		}
	    }
	}//end loop while 
    }//end run

    //Controls graphic output to screen
    public void paint(Graphics g) {
        if (started==false) {
          started = true;
          g.setColor(255,255,255);
          g.fillRect(0,0,100,100);
          for(int i = 0; i<lives;i++){
            g.drawImage(ball, 55 + (i * 7), 91,g.LEFT | g.TOP);
            g.fillRect(i,i,i,i);
          }
        }
	if (dead==false) {

	g.drawImage(manblank, oldstriekx, oldstrieky, g.LEFT | g.TOP);

	g.setColor(0,0,0);
	g.drawLine(45,10,45,80);
	g.drawRect(1,0,89,89);

	g.drawImage(paddle,3,y,g.LEFT | g.TOP);
	g.drawImage(paddle,84,enemy,g.LEFT | g.TOP);

	g.drawImage(ballblank,oldballx,oldbally,g.LEFT | g.TOP);	
	g.drawImage(ball,ballx,bally,g.LEFT | g.TOP);	

	// While the sprite is active, the score strip from 0 to 54 across and 91 to 107 down is
	// rewritten every frame; the sprite's reset point (40, 100) lies inside it.
	if (striekcount>170) {
	  g.setColor(255,255,255);
	  g.fillRect(0,91,55,17);
	  g.setColor(0,0,0); 
          g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
	  g.drawString("score: " + score, 10, 90, g.LEFT | g.TOP);	
	  if (manflag) { g.drawImage(man1, striekx, strieky, g.LEFT | g.TOP); } else { g.drawImage(man2, striekx, strieky, g.LEFT | g.TOP); }
	}

	} else {
	g.setColor(0,0,0); 
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
	g.drawString("GAME OVER", 18, 30, g.LEFT | g.TOP);	
	g.drawString("pocketarcade.example", 7, 50, g.LEFT | g.TOP);		
	}//end if
        if (scored==true) {
	  scored = false;
	  g.setColor(255,255,255);
	  g.fillRect(0,91,55,17);
	  g.setColor(0,0,0); 
          g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
	  g.drawString("score: " + score, 10, 90, g.LEFT | g.TOP);	
	}
    }//end paint method         
}//end main class
