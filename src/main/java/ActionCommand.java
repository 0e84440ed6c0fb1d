/*
 * Extends the LCDUI Command with a title, description and hint kept alongside its label, type and
 * priority. Both public constructors delegate to one private constructor, and the getters only
 * read fields fixed at construction.
 */
import javax.microedition.lcdui.Command;

final class ActionCommand extends Command
{
	// Private fields
	private final String title;
	private final String description;
	private final String hint;
	private final Runnable action;
	
	// Initialization; the action argument is not stored
	private ActionCommand(String title, int commandType, int priority, String hint,
			String description, String label, Runnable action)
	{
		// Initialize
		super(label, commandType, priority);
		this.title = title;
		this.hint = hint;
		this.description = description;
		this.action = null;
	}
	public ActionCommand(String title, int commandType, int priority, String hint,
			String description, String label) {
		this(title, commandType, priority, hint, description, label, null);
	}
	public ActionCommand(String label, String description, int commandType, int priority) {
		// Title and hint stay null for commands built this way. Here the label is the first
		// argument, unlike in the other public constructor.
		this(null, commandType, priority, null, description, label, null);
	}
	
	// Provides access to private fields
	public final String getTitle() { return this.title; }
	public final String getDescription() { return this.description; }
	public final String getHint() { return this.hint; }
	public final Runnable getAction() { return this.action; }
}
