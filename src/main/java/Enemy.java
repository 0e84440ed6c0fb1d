import javax.microedition.lcdui.Image;

public final class Enemy extends Actor
{
	// Indicates the objective state of this actor
	public int phase;
	// Internal state
	public int state;
	// Internal timer
	public int timer;
	// Internal health value
	public int lives;
	
	// Initialization
	public Enemy(Image image, int cellWidth, int cellHeight)
	{
		// Call base class constructor
		super(image, cellWidth, cellHeight);
		// reset() sets lives to 3 + stage, but the next line overrides it, so a new Enemy always
		// starts with 3 lives whatever the stage.
		reset();
		lives = 3;
	}
	
	// Handles state changes
	public final void update()
	{
		super.update();
		
		// Phases 0 to 4 advance one frame here, and states 1 and 2 advance another, so hurt and
		// defeat sequences step twice per update.
		switch (phase)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			this.nextFrame();
			break;
		}
		
		switch (state)
		{
		case 0:
			// Nothing else needs to be done, do not do anything
			break;
		case 1:
			nextFrame();
			timer++;
			// Hurt state lasts 7 updates. If heroHealth is 0 or less it stays in state 1 with hurt
			// frames, and the timer keeps cycling through 0..6.
			if (timer % 7 == 0)
			{
				timer = 0;
				// If there is still health remaining...
				if (PlayScreen.heroHealth > 0)
				{
					// ...revert back to non-hurt state
					state = 0;
					this.setFrameSequence(FrameIndexTables.moveFrames);
				}
			}
			break;
		case 2:
			nextFrame();
			// Defeated enemies rise 8 pixels per update until they pass 64 above the camera top,
			// then are clamped there and reset, which hides them.
			this.y -= 8;
			// If enemy has moved out of bounds...
			if (this.y < PlayScreen.camera.y - 64)
			{
				// ...move it back into bounds
				this.y = PlayScreen.camera.y - 64;
				// Reset this enemy so it can be used again
				reset();
			}
			break;
		}
	}
	
	// Resets the state of this Enemy instance
	public final void reset()
	{
		// Lives scale with stage, e.g. stage 2 gives 5.
		lives = 3 + PlayScreen.stage;
		timer = 0;
		this.state = 0;
		this.phase = 4;
		this.setFrameSequence(FrameIndexTables.moveFrames);
		this.setVisible(false);
	}
	
	// Sets the internal state
	public final void setState(int state)
	{
		this.state = state;
		
		switch (this.state)
		{
		case 0:
			// Nothing else needs to be done, do not do anything
			break;
		case 1:
			this.setFrameSequence(FrameIndexTables.hurtFrames);
			// If this Enemy instance has no more life...
			if (--lives <= 0)
			{
				// Clamp so a defeated enemy never shows negative lives. Points are added once for
				// each group list holding this instance.
				lives = 0;
				this.timer = 0;
				// Check the soldier enemy group...
				for (int i = 0; i < PlayScreen.enemySoldierGroup.size(); i++)
					// If this instance is a member of this enemy group...
					if (this.equals((Enemy)PlayScreen.enemySoldierGroup.get(i)))
					// ...award points
						HighScores.score += 10;
				// Check the rider enemy group...
				for (int i = 0; i < PlayScreen.enemyRiderGroup.size(); i++)
					// If this instance is a member of this enemy group...
					if (this.equals((Enemy)PlayScreen.enemyRiderGroup.get(i)))
					// ...award points
						HighScores.score += 20;
				// Check the copter enemy group...
				for (int i = 0; i < PlayScreen.enemyCopterGroup.size(); i++)
					// If this instance is a member of this enemy group...
					if (this.equals((Enemy)PlayScreen.enemyCopterGroup.get(i)))
					// ...award points
						HighScores.score += 30;
				// Check the boss enemy group...
				for (int i = 0; i < PlayScreen.enemyBossGroup.size(); i++)
					// If this instance is a member of this enemy group...
					if (this.equals((Enemy)PlayScreen.enemyBossGroup.get(i)))
					// ...award points
						HighScores.score += 500;
				this.setFrameSequence(FrameIndexTables.defeatFrames);
				// State is set directly, not through setState, so no case 2 handling runs here.
				this.state = 2;
			}
			break;
		case 2:
			break;
		}
	}
	
	// Sets the objective
	public final void setPhase(int phase)
	{
		this.phase = phase;
		
		switch (this.phase)
		{
		case 0:
		case 1:
		case 2:
		case 3:
			this.setFrameSequence(FrameIndexTables.moveFrames);
			break;
		case 4:
			this.setFrameSequence(FrameIndexTables.idleFrames);
			break;
		}
	}
}
