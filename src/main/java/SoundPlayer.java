import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer
{
	// Reference to a Player instance
	private Player player = null;
	// Opened input stream
	private InputStream stream = null;
	// Volume control
	private VolumeControl volumeControl = null;
	
	// Provides read access to the Player field
	public final Player getPlayer() { return this.player; }
	
	// Initialization; the player is always created looping
	public SoundPlayer(String url, boolean loop)
	{
		// A null player leaves volumeControl null, so setVolume then does nothing.
		loadPlayer(url, true);
		// Retrieve the VolumeControl of the player, if one could be created
		if (this.player != null)
			this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
	}
	
	// Loads an audio resource
	private Player loadPlayer(String url, boolean looping)
	{
		// Only .mid, .wav, .mp3 and .au are recognised, matched case-insensitively. Any other
		// extension leaves player null. If prefetch throws, player stays set but is not
		// prefetched.
		try
		{
			// Retrieve resource as a stream
			stream = getClass().getResourceAsStream(url);
			
			// Create a Player instance for a MIDI file
			if (url.toLowerCase().endsWith(".mid"))
				player = Manager.createPlayer(stream, "audio/midi");
			// Create a Player instance for a WAVe file
			else if (url.toLowerCase().endsWith(".wav"))
				player = Manager.createPlayer(stream, "audio/x-wav");
			// Create a Player instance for an MP3 file
			else if (url.toLowerCase().endsWith(".mp3"))
				player = Manager.createPlayer(stream, "audio/mpeg");
			// Create a Player instance for an AU file
			else if (url.toLowerCase().endsWith(".au"))
				player = Manager.createPlayer(stream, "audio/basic");
			
			// No player for this resource: stay silent
			if (player == null)
				return null;
			// If desired...
			if (looping)
				// Set this player to play repeatedly
				player.setLoopCount(-1);
			// Allow player to cache its data and acquire resources
			player.prefetch();
		}
		// Could not read media resource
		catch (IOException caught) {}
		// Could not create or prefetch Player instance
		catch (MediaException caught) {}
		// Return the newly created Player instance
		return player;
	}
	
	// De-allocates resources used by this SoundPlayer instance
	public final void close()
	{
		// A second call returns early because player has been cleared.
		if (player == null)
			return;
		try
		{
			// If stop or close throws, the fields below are not cleared.
			player.stop();
			player.close();
			player = null;
			stream = null;
			volumeControl = null;
		}
		// Could not perform one of the above operations
		catch (MediaException caught) {}
	}
	
	// Sets the volume of this SoundPlayer instance
	public final void setVolume(int volume)
	{
		// VolumeControl levels run 0 to 100.
		if (volumeControl != null)
			volumeControl.setLevel(volume);
	}
}
