/*
 * Shows the gameMain canvas and manages its tick thread: pause interrupts the thread and waits for
 * it to end, and start launches a new one if none is running.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class pong extends MIDlet {
 gameMain maingame = new gameMain(this);

	public pong(){
 
	 }

	public void startApp(){
	 if (!maingame.thread.isAlive()) {maingame.thread = new Thread(maingame); maingame.thread.start();}
	 Display.getDisplay(this).setCurrent(maingame);
	 }

  	public void pauseApp(){
	 maingame.thread.interrupt();
	 try { maingame.thread.join(); } catch (InterruptedException e) {}
	 }

  	public void destroyApp(boolean unconditional){
	 maingame.thread.interrupt();
	 }

}
