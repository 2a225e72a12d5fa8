import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class pong extends MIDlet {
 /**
  * Creating the canvas starts its game thread before startApp.
  */
 gameMain maingame = new gameMain(this);

	public pong(){
 
	 }

	public void startApp(){
	 Display.getDisplay(this).setCurrent(maingame);
	 }

  	public void pauseApp(){
	 }

  	public void destroyApp(boolean unconditional){
	 }

}
