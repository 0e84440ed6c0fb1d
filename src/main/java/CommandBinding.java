import javax.microedition.lcdui.Command;

final class CommandBinding implements CommandHandler
{
	// Private fields
	private final AdUtil id;
	private final Command command;
	
	// Initialization
	public CommandBinding(AdUtil screen, Command command) {
		id = screen;
		this.command = command;
	}
	public final void handleError(Exception caught) {
		id.showError(caught);
	}
	public final void detach() {}
	public final void attach() {
		this.id.addCommand(this.command);
	}
}
