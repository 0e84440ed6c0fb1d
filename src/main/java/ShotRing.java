import javax.microedition.lcdui.Image;

/**
 * Eight shots in fixed directions, moving 12 pixels per axis per update: 0 up, 1 up-left, 2 left,
 * 3 down-left, 4 down, 5 down-right, 6 right, 7 up-right.
 */
public final class ShotRing
{
	// Array of Shot instances that comprise the firing pattern
	private Shot[] shots = null;
	// Actor that owns this ShotRing instance
	private Actor owner;
	// Actor that provides a visual indication that this ShotRing is active
	public Actor indicator;
	// Draw timer for this ShotRing instance
	private int timer;
	// Determines whether this ShotRing instance has been activated
	public boolean active;
	
	// Initialization
	public ShotRing(Actor owner, Image shotImage)
	{
		// Create reference to the owner of this ShotRing instance
		this.owner = owner;
		// Create a new ShotRing instance
		this.shots = new Shot[8];
		// Create individual Shot instances
		for (int i = 0; i < shots.length; i++)
			shots[i] = new Shot(owner, shotImage);
		// Initialize timer to zero
		timer = 0;
		// Set flag to indicate this ShotRing has not yet been fired
		active = false;
		// Create indicator Actor
		indicator = new Actor(PlayScreen.shieldImage, 24, 32);
		// Indicator starts hidden at the owner's position and is only shown while the ring is
		// active.
		indicator.setFrameSequence(FrameIndexTables.tripleIndices);
		indicator.setVisible(false);
		indicator.moveTo(owner.x, owner.y);
	}
	
	// Updates the state of this ShotRing instance
	public final void update()
	{
		// If none of our shots are in view...
		if (isOutOfView(shots[0]) &&
			isOutOfView(shots[1]) &&
			isOutOfView(shots[2]) &&
			isOutOfView(shots[3]) &&
			isOutOfView(shots[4]) &&
			isOutOfView(shots[5]) &&
			isOutOfView(shots[6]) &&
			isOutOfView(shots[7]))
			// ...reset this shot
			reset();
		// Iterate through individual shots
		for (int i = 0; i < shots.length; i++)
		{
			// If current shot has gone out of bounds...
			if ((shots[i].y + 8 < PlayScreen.camera.y) ||
				(shots[i].y + 8 > PlayScreen.camera.y + PlayScreen.camera.height) ||
				(shots[i].x + 8 < PlayScreen.camera.x) ||
				(shots[i].x + 8 > PlayScreen.camera.x + PlayScreen.camera.width))
				// ...reset it
				shots[i].reset();
		}
		// If this ShotRing is still active
		if (active)
		{
			// ...increment the active timer
			timer++;
			// If this ShotRing has been active for more than 30 updates...
			if (timer > 30)
			{
				// ...reset timer
				timer = 0;
				// ...reset flag
				active = false;
			}
			// Every third update while still active, launch the shots that are not in flight
			if (active && (timer % 3 == 0))
			{
				// Iterate through individual Shot instances to
				// find one that is not being animated
				for (int i = 0; i < shots.length; i++)
				{
					// If current shot is NOT yet being displayed...
					if (shots[i].active == false && shots[i].isVisible() == false)
					{
						// ...assign it current position and activate it
						shots[i].moveTo(owner.getX() + (owner.getWidth() / 2) - 3,
										owner.getY() + (owner.getHeight() / 2) - 4);
						// Launch point is the owner's centre offset by (-3, -4). Only shots that
						// are neither active nor visible relaunch, so each direction has at most
						// one shot in flight.
						active = true;
						shots[i].active = true;
						shots[i].setVisible(true);
					}
				}
			}
			// The indicator follows the owner and animates on every active update.
			indicator.setVisible(true);
			indicator.nextFrame();
			indicator.moveTo(owner.x, owner.y);
		}
		else
		{
			// Once the timer passes 30, launches stop at once. Launches happen at timer 3, 6, ...,
			// 30, which gives at most 10 launch rounds per activation.
			if (!active)
				if (indicator.isVisible())
					indicator.setVisible(false);
		}
		
		// If current shot is active
		if (shots[0].active)
		{
			// Shot 0 moves straight up, so x is left unchanged.
			shots[0].x = shots[0].x;
			shots[0].y -= 12;
		}
		if (shots[1].active)
		{
			shots[1].x -= 12;
			shots[1].y -= 12;
		}
		if (shots[2].active)
		{
			shots[2].x -= 12;
		}
		if (shots[3].active)
		{
			shots[3].x -= 12;
			shots[3].y += 12;
		}
		if (shots[4].active)
		{
			shots[4].x = shots[4].x;
			shots[4].y += 12;
		}
		if (shots[5].active)
		{
			shots[5].x += 12;
			shots[5].y += 12;
		}
		if (shots[6].active)
		{
			shots[6].x += 12;
			shots[6].y = shots[6].y;
		}
		if (shots[7].active)
		{
			shots[7].x += 12;
			shots[7].y -= 12;
		}
	}
	
	// Resets the state of this ShotRing instance
	public final void reset()
	{
		// Iterate through shots and reset each one to its initial state
		for (int i = 0; i < 8; i++)
			shots[i].reset();
	}
	
	// Provides a way to iterate through Shot instances
	public final void forEachShot(ObjectList list)
	{
		// Iterate through shots and add each one to the specified ObjectList
		for (int i = 0; i < 8; i++)
			list.add(shots[i]);
	}
	
	// Determines if the specified shot is out of view
	private static boolean isOutOfView(Shot shot)
	{
		// Uses the point (x + 8, y + 8). A shot on the camera edge still counts as in view.
		if ((shot.y + 8 < PlayScreen.camera.y) || (shot.y + 8 > PlayScreen.camera.y + PlayScreen.camera.height) ||
			(shot.x + 8 < PlayScreen.camera.x) || (shot.x + 8 > PlayScreen.camera.x + PlayScreen.camera.width))
			return true;
		return false;
	}
}
