import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageUtil
{
	// Reference to the image
	private static Image image = null;
	// Visual aids for frame animation
	private static Image[] frames = null;
	// Pixel rendering
	private static int[] pixels = null;
	
	// Loads an image
	public static Image loadImage(String url)
	{
		try {
			image = Image.createImage(url);
		}
		// Image could not be loaded at the specified location
		catch (IOException caught) {}
		// Catch other errors
		catch (NullPointerException caught) {}
		// Return the newly created Image instance
		return image;
	}

	// Splits an image into ten frames of one row; the count arguments are not used
	public static Image[] splitFrames(Image image, int frameCount, int frameRate)
	{
		// Index for the frames array
		int index = 0;
		// Create placeholder for individual frames in the animation sequence
		frames = new Image[10];
		// Divide the image into ten equally wide frames
		int frameWidth = image.getWidth() / 10;
		int frameHeight = image.getHeight();
		try {
			for (int i = 0; i < 1; i++)
			{
				for (int j = 0; j < 10; j++)
				{
					frames[index] = Image.createImage(image,
													  j * frameWidth,
													  i * frameHeight,
													  frameWidth,
													  frameHeight,
													  Sprite.TRANS_NONE);
					// Increment the array index
					index++;
				}
			}
		}
		// Unable to create an image
		catch (NullPointerException caught) {}
		catch (IllegalArgumentException caught) {}
		// Return the newly created frames
		return frames;
	}
	
	// Creates a one color image
	public static Image createSolidImage(int color, int width, int height, boolean hasAlpha)
	{
		// Compute the total number of pixels to display
		int pixelCount = width * height;
		try {
			// Create a new array of pixel values
			pixels = new int[pixelCount];
			// Iterate for as many pixel values as necessary
			for (int i = 0; i < pixelCount; i++)
			{
				// Assign color to current pixel
				pixels[i] = color;
			}
			// Create an RGB image based on the newly created array of pixels
			image = Image.createRGBImage(pixels, width, height, hasAlpha);
		}
		// Could not create image
		catch (NullPointerException caught) {}
		catch (IllegalArgumentException caught) {}
		catch (ArrayIndexOutOfBoundsException caught) {}
		// Return the new image
		return image;
	}
	
	// Creates a image from an array of pixels
	public static Image createImageFromPixels(int[] pixels, int width, int height, boolean hasAlpha)
	{
		// Compute the total number of pixels to display
		int pixelCount = width * height;
		try {
			// Create a new array of pixel values
			ImageUtil.pixels = new int[pixelCount];
			// Iterate for as many pixel values as necessary
			for (int i = 0; i < pixelCount; i++)
			{
				// Assign pixel values
				ImageUtil.pixels[i] = pixels[i];
			}
			// Create an RGB image based on the newly created array of pixels
			image = Image.createRGBImage(ImageUtil.pixels, width, height, hasAlpha);
		}
		// Could not create image
		catch (NullPointerException caught) {}
		catch (IllegalArgumentException caught) {}
		catch (ArrayIndexOutOfBoundsException caught) {}
		// Return the new image
		return image;
	}
	
	// Retrieves a specified digit image
	public static Image getDigitImage(char digit)
	{
		if (digit == '1')
			image = Renderer.digitImages[0];
		else if (digit == '2')
			image = Renderer.digitImages[1];
		else if (digit == '3')
			image = Renderer.digitImages[2];
		else if (digit == '4')
			image = Renderer.digitImages[3];
		else if (digit == '5')
			image = Renderer.digitImages[4];
		else if (digit == '6')
			image = Renderer.digitImages[5];
		else if (digit == '7')
			image = Renderer.digitImages[6];
		else if (digit == '8')
			image = Renderer.digitImages[7];
		else if (digit == '9')
			image = Renderer.digitImages[8];
		else if (digit == '0')
			image = Renderer.digitImages[9];
		return image;
	}
	
	// Retrieves a specified alternate digit image
	public static Image getAltDigitImage(char digit)
	{
		if (digit == '1')
			image = Renderer.altDigitImages[0];
		else if (digit == '2')
			image = Renderer.altDigitImages[1];
		else if (digit == '3')
			image = Renderer.altDigitImages[2];
		else if (digit == '4')
			image = Renderer.altDigitImages[3];
		else if (digit == '5')
			image = Renderer.altDigitImages[4];
		else if (digit == '6')
			image = Renderer.altDigitImages[5];
		else if (digit == '7')
			image = Renderer.altDigitImages[6];
		else if (digit == '8')
			image = Renderer.altDigitImages[7];
		else if (digit == '9')
			image = Renderer.altDigitImages[8];
		else if (digit == '0')
			image = Renderer.altDigitImages[9];
		return image;
	}
}
