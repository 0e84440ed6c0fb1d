/*
 * Extends OperationAlpha so that the first start and every exit go through AdUtil first. The
 * static verifying flag blocks the game's own startApp while that flow runs; restart clears the
 * flag and starts the game, and quit clears it and destroys the MIDlet.
 */
import javax.microedition.midlet.MIDlet;

public class WRAPPER extends OperationAlpha {

  public WRAPPER() {
  }
  private boolean started;
  public static void exitApp(MIDlet midlet) {
	if(midlet instanceof WRAPPER){
	  verifying = true;
	  AdUtil util = new AdUtil(midlet);
	  util.setAppId("YOUR_APP_ID");
	  util.setWrapper((WRAPPER) midlet);
	  util.beginExit();
	}else
		midlet.notifyDestroyed();
  }
  private static boolean verifying;
  public final void quit(){
    verifying = false;
    super.notifyDestroyed();
  }
  public void startApp() {
	if(started){ 
	    // Later startApp calls, such as a resume, start the game only when no AdUtil flow is in
	    // progress.
	    if(!verifying){
	        try {
	          super.startApp();
	        }
	        catch (Exception ex1) {
	        }
	    }
	}
	else{
		verifying = true;
		started = true;
	    AdUtil util = new AdUtil(this);
	    util.setAppId("YOUR_APP_ID");
	    util.setWrapper(this);
	    util.beginStart();
	}
  }
  public final void restart(){
	  verifying = false;
	  try {
	    clearCanvas();
	  }
	  catch (Exception ex2) {
	    // Exceptions are rethrown as Error, so they are not caught by handlers for Exception.
	    throw new Error(ex2.toString());
	  }
	  try {
	    startApp();
	  }
	  catch (Exception ex) {
	    throw new Error(ex.getMessage());
	  }
	}
}
