/**
 * A fixed pair of enemies, each owning one Shot and one Collectible. The arrays and groupSize must
 * all stay at 2; loops use enemies.length.
 */
public final class EnemyGroup
{
	// Array of enemies
	public Enemy[] enemies = null;
	// Array of shots fired by the enemies
	public Shot[] shots = null;
	// The bonus each enemy drops
	public Collectible[] bonuses = null;
	// The number of enemies in this group
	public int groupSize;
	// Allows enemies in this formation to be viewed from left to right or vice versa
	public boolean mirrored;
	
	// Initialization
	public EnemyGroup()
	{
		// Create a new enemy array
		enemies = new Enemy[2];
		// Create a new shot array that will show enemy bullets
		shots = new Shot[2];
		// Create an array of bonuses
		bonuses = new Collectible[2];
		// Create visual representation of enemies
		for (int i = 0; i < enemies.length; i++)
		{
			// Create a single enemy
			enemies[i] = new Enemy(PlayScreen.copterImage, 32, 48);
			// Create a shot for the current enemy
			shots[i] = new Shot(enemies[i], PlayScreen.copterBulletImage);
			// Create the bonus this enemy drops
			bonuses[i] = new Collectible(enemies[i]);
		}
		// Number of enemies involved
		groupSize = 2;
		// Formation starts unmirrored
		mirrored = false;
	}
	
	// Modifies the formation to a left to right, or right to left type movements
	public final void toggleSide()
	{
		// Toggle the formation direction
		mirrored = !mirrored;
		// For as many enemies involved in the formation...
		for (int i = 0; i < enemies.length; i++)
		{
			// Prepare enemies for attack
			if (mirrored)
				// Position enemies on the left side of the screen
				enemies[i].moveTo(32 + (i << 5), PlayScreen.camera.y - (48 * (4 + i)));
			else
				// Position enemies on the right side of the screen
				enemies[i].moveTo(136 - (i << 5), PlayScreen.camera.y - (48 * (4 + i)));
			// Reset number of lives for new enemies
			enemies[i].lives = 5 * (1 + PlayScreen.stage);
			// Reset enemy objectives/behavior
			enemies[i].setPhase(1);
			// setPhase(1) has already chosen moveFrames, and setState(0) only clears the state, so
			// this order keeps the move animation.
			enemies[i].setState(0);
			// Show current enemy in formation
			enemies[i].setVisible(true);
		}
	}
}
