/*
 * Runs the game as a MIDlet: the first startApp builds a PlayScreen with an Exit command, shows it
 * and starts it. Exit goes through destroyApp, which stops the canvas and hands exiting to
 * WRAPPER.exitApp.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class OperationAlpha extends MIDlet implements CommandListener {

  public OperationAlpha() {
  }

  private PlayScreen gameCanvas;
  private Command exitCommand;

  /**
   * Lets the next startApp build a fresh PlayScreen, since startApp creates one only while
   * gameCanvas is null.
   */
  public final void clearCanvas() {
    gameCanvas = null;
  }

  public void startApp() {
    if (gameCanvas == null) {
      exitCommand = new Command("Exit", Command.SCREEN, 1);
      gameCanvas = new PlayScreen(this);
      gameCanvas.addCommand(exitCommand);
      gameCanvas.setCommandListener(this);
      gameCanvas.setFullScreenMode(true);
      Display.getDisplay(this).setCurrent(gameCanvas);
      gameCanvas.start();
	}
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    gameCanvas.stop();
    WRAPPER.exitApp(this);
  }

  public void commandAction(Command c, Displayable s) {
    if (c == exitCommand) {
      destroyApp(false);
    }
  }
}
