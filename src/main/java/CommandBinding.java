/*
 * Links one Command to an AdUtil screen: attach adds the command there, detach does nothing, and
 * handleError forwards errors to the screen's showError.
 */
import javax.microedition.lcdui.Command;

final class CommandBinding implements CommandHandler
{
	// Private fields
	private final AdUtil screen;
	private final Command command;
	
	// Initialization
	public CommandBinding(AdUtil screen, Command command) {
		this.screen = screen;
		this.command = command;
	}
	public final void handleError(Exception caught) {
		screen.showError(caught);
	}
	public final void detach() {}
	public final void attach() {
		this.screen.addCommand(this.command);
	}
}
