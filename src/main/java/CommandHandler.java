interface CommandHandler
{
	// Prepares this CommandHandler instance before it takes control
	void attach();
	
	// Stops this CommandHandler from receiving events
	void detach();
	
	// Handles an error that occurred when invoking a command
	void handleError(Exception caught);
}
