public final class Throttle
{
	// Counter variable
	private static int counter = 0;
	
	// Repeats action at a set interval
	public static boolean everyNth(int interval)
	{
		// Increment counter by 1
		counter++;
		// If the counter has reached its desired value...
		if (counter % interval == 0) {
			// ...reset counter
			counter = 0;
			// ...and indicate that a given action shall be performed
			return true;
		}
		// Otherwise, indicate that the action shall NOT be performed
		return false;
	}
}
