/*
 * Runs a one-player pong game: a background thread moves the player paddle, a computer paddle, the
 * ball and a wandering sprite once per tick, then asks for a repaint. Key callbacks only set
 * direction flags, which the tick reads. The tick and paint share every position field. Paint
 * erases the last frame by drawing blank images at the stored old positions, and the started and
 * scored flags tell it when to clear the screen or rewrite the score. When lives reach zero the
 * loop stops and paint shows the game-over text.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class gameMain extends Canvas implements CommandListener, Runnable {

	//Declare variables.
	protected int lives = 3;
        protected int score = 0;
	protected boolean started = false, gameon = true;
	protected Command startCmd;
	protected Thread thread;
	protected int key_pressed, key_released;
	protected boolean dead = false, up, down, left, right;
	protected int sleeptime = 3000;
	protected boolean pushed = false, repainted = false;
	protected Image paddle, blank, court, ball, ballblank, man1, man2, manblank;
	protected boolean manflag;
	/**
	 * Positions are pixels from the top-left, and y and enemy are the top edges of the left and
	 * right paddles. Thrusts are tenths of a pixel per tick, so 20 moves the ball 2 pixels a tick
	 * and 40 moves it 4.
	 */
	protected int y = 40, enemy = 40, oldx, oldy, ballx = 6, bally = 50, oldballx, oldbally, ballxthrust = 20, ballythrust = 20 ,striekx = 78, strieky = 78;
	protected int oldstriekx = 78, oldstrieky = 78, striekcount = 0;
	protected boolean scored=true;

    public gameMain(pong midlet) {	//Constructur Method
	//Load graphics and instantite the start command
	try {
	    paddle = Image.createImage("/paddle.png");
	    blank = Image.createImage("/blank.png");

	    ball = Image.createImage("/ball.png");
	    ballblank = Image.createImage("/ballbla.png");

	    court = Image.createImage("/court.png");
	    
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
	    // An interrupt ends the loop and so the thread; the midlet's pause and destroy handlers
	    // stop the game this way.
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
		if (((strieky==bally) || (strieky==(bally-1)) || (strieky==(bally + 1))) && ((striekx==ballx) || (striekx==(ballx-1)) || (striekx==(ballx + 1)))) { striekcount = 0; striekx = 40; strieky = 100; if (manflag) {ballxthrust = 0 -ballxthrust;} else {ballythrust = 0 - ballythrust;}  }
	    }
	    //Update Ball
	    ballx = ballx + (ballxthrust/10);
	    bally = bally + (ballythrust/10);
	    this.repaint();

	    if ((bally>80) && (ballythrust>0)) {ballythrust = 0 - ballythrust;}
	    if ((bally<4) && (ballythrust<0)) {ballythrust = 0 - ballythrust;}
	    if (ballx>76) { //Check if ball hits enemy paddle
		// A hit needs bally from enemy - 1 to enemy + 15, and the offset i sets the new vertical
		// speed: up to 5 gives -40, 6 to 8 gives -20, 9 to 11 gives 20, and 12 or more gives 40.
		// With enemy 40 and bally 50, i is 10 and the ball leaves downward at 2 pixels a tick.
		if ((bally>(enemy-2)) && (bally<(enemy + 16))) {
		    ballxthrust = 0 - ballxthrust;
		    int i = bally - enemy;
		    if ((i>=6) && (i<=8)) {ballythrust=-20;}
		    if (i<=5) {ballythrust=-40;}
		    if ((i>=9) && (i<=11)) {ballythrust=20;}
		    if (i>=12) {ballythrust=40;}
		} else { 
		  // When the computer misses, the player gains 10 and the ball serves after a 3000 ms
		  // pause from just beside the player paddle, at its top plus 8.
		  score = score + 10;	
		  started=false;
		  scored = true;
		  sleeptime=3000;
		  ballx = 7;
		  bally = y + 8;
		  ballxthrust = 20;
		  ballythrust = 20;
		}
	    } else if (ballx<8){ //Check if ball hits user paddle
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
		  started=false;
		  lives--;
		  scored = true;
		  sleeptime=3000;
		  ballx = 6;
		  bally = 50;
		  ballxthrust = 20;
		  ballythrust = 20;
		  // The loop ends after this, and a last repaint draws the game-over text instead of the
		  // court.
		  if (lives<1)
		   {dead = true; this.repaint();}
		}
	    }
	}//end loop while 
    }//end run

    //Controls graphic output to screen
    public void paint(Graphics g) {
        // A full clear happens on the first paint, after a computer miss and after a lost life. It
        // is followed by one ball icon per remaining life from x 55 in steps of 7, so three lives
        // give icons at 55, 62 and 69.
        if (started==false) {
          started = true;
          g.setColor(255,255,255);
          g.fillRect(0,0,100,100);
          for(int i = 0; i<lives;i++){
            g.drawImage(ball, 55 + (i * 7), 91,g.LEFT | g.TOP);
          }
        }
	if (dead==false) {

	// Instead of a full clear each frame, the old sprite and ball positions are covered with blank
	// images while the outline, centre line and both paddles are redrawn.
	g.drawImage(manblank, oldstriekx, oldstrieky, g.LEFT | g.TOP);

	g.setColor(0,0,0);
	g.drawLine(45,10,45,80);
	g.drawRect(1,0,89,89);

	g.drawImage(paddle,3,y,g.LEFT | g.TOP);
	g.drawImage(paddle,84,enemy,g.LEFT | g.TOP);

	g.drawImage(ballblank,oldballx,oldbally,g.LEFT | g.TOP);	
	g.drawImage(ball,ballx,bally,g.LEFT | g.TOP);	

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
