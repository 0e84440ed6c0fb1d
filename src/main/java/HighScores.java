import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Static eight-entry table kept highest first. Record id i + 1 in "HIGHSCORE" holds entry i as an
 * int score followed by a UTF name.
 */
public final class HighScores
{
	// Number of top scores to display at once
	static final int numEntries = 8;
	// The scores for the entire game
	public static int[] scores = new int[numEntries];
	// Name of the individual in the score table
	private static String[] names = new String[numEntries];
	// Indicates if user must enter a name to be added to the high score table
	public static boolean enteringName = false;
	// Index where the entry being added will reside
	public static int entryIndex = 9;
	// Blink state of the name entry cursor
	private static boolean cursorVisible = false;
	// The final number of points that the user earns
	public static int score = 0;

	// Creates the RecordStore "HIGHSCORE" if it does not already exist
	public static void loadScores() {
		// Create a reference to an open record store
		RecordStore recordStore = null;
		// Create storage for number of records currently in store
		int numRecords = 0;
		// Any failure here leaves recordStore null or numRecords 0, which sends control to the
		// seeding branch below.
		try {
			// Open RecordStore "HIGHSCORE", creating it if needed...
			recordStore = RecordStore.openRecordStore("HIGHSCORE", true);
			// ...check how many records currently reside
			// inside of "HIGHSCORE" RecordStore
			numRecords = recordStore.getNumRecords();
		}
		// RecordStore "HIGHSCORE" could not be opened...
		catch (Exception caught) {}
		// If RecordStore "HIGHSCORE" is open and
		// there is at least one record within it...
		if (recordStore != null && numRecords != 0) {
			// A read failure ends the loop, and entries not yet read keep their in-memory values.
			try {
				// Retrieve the eight stored scores.
				// Continue until all scores have been retrieved.				
				for (int i = 0; i < numEntries; i++) {
					// Create array to retrieve score data from the current record
					byte[] data = recordStore.getRecord(i + 1);
					// Extract a data stream so that integer data
					// can be read from data record
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
					// Add eight top scores to corresponding array index
					scores[i] = in.readInt();
					// Add eight name entries to corresponding array index
					names[i] = in.readUTF();
				}
			}
			// If an exception has been thrown...
			catch (Exception caught) {}
			try {
				// Close opened "HIGHSCORE" record store
				recordStore.closeRecordStore();
			}
			// Unable to close "HIGHSCORE" record store
			catch (Exception caught) {}
		}
		// If "HIGHSCORE" holds no records yet...
		else {
			// ...create eight entries for "HIGHSCORE"
			try {
				// Records are added in order, so ids 1..8 line up with setRecord(i + 1) in
				// saveScores. The 11-byte buffer is only an initial capacity; a default entry is 4
				// + 2 + 10 = 16 bytes.
				for (int i = 0; i < numEntries; i++) {
					// Assign initial "new name"
					names[i] = "__________";
					// Assign initial score
					scores[i] = 0;
					// Create a new byte array instance that will contain score data
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream(11);
					// Create stream that will be used to write integer data to above array
					DataOutputStream out = new DataOutputStream(outputStream);
					// Write score value in integer format to an array
					out.writeInt(scores[i]);
					// Write default text value to an array
					out.writeUTF(names[i]);
					// Flush stream
					out.flush();
					// Close stream
					out.close();
					
					// Create an array to contain score value along with default user name entry
					byte[] data = outputStream.toByteArray();
					// Add user name entry to the next available record of data store
					recordStore.addRecord(data, 0, data.length);
				}
				// Close the "HIGHSCORE" data store
				recordStore.closeRecordStore();
			}
			// Catch possible errors
			catch (Exception caught) {}
		}
	}
	
	// Inserts a score into the high score table
	public static void insertScore() {
		// Open "HIGHSCORE" record store which should already
		// contain all eight scores
		HighScores.loadScores();
		// Reloading first replaces any in-memory table changes with what is stored.
		try {
			// Determine if the current player's score is higher than
			// any previous score
			int newIndex = 0;
			// "<=" places a tie below the existing equal scores, e.g. {500, 300, 300, ...} with
			// score 300 gives newIndex 3. A score of 0 never enters a table of zeros.
			while (newIndex < numEntries && score <= scores[newIndex])
				// Check next score in array to determine new user name entry location
				newIndex++;
			// If player made the high score table...
			if (newIndex < numEntries) {
				// Shift lower scores down by one entry
				for (int i = 7; i > newIndex; i--) {
					// Starting at index 7 drops the last entry off the table.
					scores[i] = scores[i - 1];
					names[i] = names[i - 1];
				}
				// Add player's new score to the high score table
				scores[newIndex] = score;
				// Add player's new name to the high score table
				names[newIndex] = new String(NameInput.nameChars);
			}
		}
		// If an index for the new user name entry could not be found...
		catch (ArrayIndexOutOfBoundsException caught) {}
	}

	// Saves any new records
	public static void saveScores() {
		// Create a reference to an open RecordStore instance
		RecordStore recordStore = null;
		// setRecord below needs records 1..8 to exist already, as created by loadScores.
		try {
			// Open "HIGHSCORE" record store
			recordStore = RecordStore.openRecordStore("HIGHSCORE", true);
		}
		// Unable to open "HIGHSCORE" RecordStore
		catch (Exception caught) {}
		try {
			// Write all scores and names into the data store
			for (int i = 0; i < numEntries; i++) {
				// Create a new byte array instance that will contain score data
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream(11);
				// Create stream that will be used to write integer data to above array
				DataOutputStream out = new DataOutputStream(outputStream);
				// Write score value in integer format to an array
				out.writeInt(scores[i]);
				// Write user name to byte array
				out.writeUTF(names[i]);
				// Flush stream
				out.flush();
				// Close stream
				out.close();
				// Create an array to contain score value along with user name entry
				byte[] data = outputStream.toByteArray();
				// Replace the corresponding record of the data store
				recordStore.setRecord(i + 1, data, 0, data.length);
			}
		}
		// Unable to write "HIGHSCORE" records
		catch (Exception caught) {}
		try {
			// Close opened "HIGHSCORE" record store
			recordStore.closeRecordStore();
		}
		// If "HIGHSCORE" record store is already closed or never existed
		catch (Exception caught) {}
	}
	
	// Renders a high score table
	public static void render(Graphics graphics) {
		// Configuration
		Renderer.clear(graphics);
		// Set color to use for rendering high score text
		graphics.setColor(GameState.colorWhite);
		// Set font to use during presentation
		graphics.setFont(Fonts.menuFont);
		// Display high scores title
		graphics.drawString(Texts.getString(2),
							GameState.originX - Fonts.menuFont.stringWidth(Texts.getString(2)) / 2,
							20,
							Graphics.TOP | Graphics.LEFT);
		graphics.setFont(Fonts.smallFont);
		// Any exception thrown while drawing ends this frame's table drawing without notice.
		try {
			for (int i = 0; i < HighScores.numEntries; i++) {
				// The row at entryIndex is skipped here and drawn below with the live name and the
				// current score.
				if (enteringName) {
					// Display the stored high scores except the entry being edited
					if (i != entryIndex) {
						// Draw names
						graphics.drawString(names[i], 10, 50 + i * (Fonts.hintFontHeight + 1), Graphics.TOP | Graphics.LEFT);
						// Draw scores earned by the player
						Renderer.drawNumber(graphics, scores[i], GameState.width - 10, 50 + i * (Fonts.hintFontHeight + 1));
					}
				}
				else if (!enteringName) {
					// Display the stored high scores
					// Draw player's names
					graphics.drawString(names[i], 10, 50 + i * (Fonts.hintFontHeight + 1), Graphics.TOP | Graphics.LEFT);
					// Draw scores earned by the player
					Renderer.drawNumber(graphics, scores[i], GameState.width - 10, 50 + i * (Fonts.hintFontHeight + 1));
				}
			}
			if (enteringName) {
				// Draw player name
				NameInput.drawEntry(graphics, 10, 50 + entryIndex * (Fonts.hintFontHeight + 1));
				// Draw players current score
				Renderer.drawNumber(graphics, score, GameState.width - 10, 50 + entryIndex * (Fonts.hintFontHeight + 1));
				// Compute cursor position based on current length of text
				NameInput.textWidth = 0;
				// Cursor x is the summed width of the characters before nameIndex. The cursor line
				// spans the width of the character at nameIndex on the row's last pixel line.
				for (int i = 0; i < NameInput.nameIndex; i++)
					NameInput.textWidth += Fonts.smallFont.charWidth(NameInput.nameChars[i]);
				// Compute offset needed to place cursor
				NameInput.cursorX = NameInput.textWidth;
				// If enough time has passed...
				if (Throttle.everyNth(5))
					// ...toggle cursor visibility
					cursorVisible = !cursorVisible;
				// If cursor visibility flag has been set...
				if (cursorVisible) {
					// ...place a line which serves as the cursor
					graphics.drawLine(10 + NameInput.cursorX,
									  50 + entryIndex * (Fonts.hintFontHeight + 1) + (Fonts.hintFontHeight - 1),
									  10 + NameInput.cursorX + Fonts.smallFont.charWidth(NameInput.nameChars[NameInput.nameIndex]),
									  50 + entryIndex * (Fonts.hintFontHeight + 1) + (Fonts.hintFontHeight - 1));
				}
				// Hints are stacked upward from the bottom, one hintFontHeight apart.
				graphics.drawString("0-9 Key to insert character", 10, GameState.height - Fonts.hintFontHeight * 3, Graphics.TOP | Graphics.LEFT);
				graphics.drawString("# Key to select next character", 10, GameState.height - Fonts.hintFontHeight * 2, Graphics.TOP | Graphics.LEFT);
				graphics.drawString("* Key to finish", 10, GameState.height - Fonts.hintFontHeight, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Catch other possible errors
		catch (Exception caught) {}
	}
}
