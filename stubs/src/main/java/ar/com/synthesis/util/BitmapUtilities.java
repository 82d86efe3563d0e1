// Stand-in for the GUI runtime's bitmap helper: cuts an image into strips the printer can take.
package ar.com.synthesis.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class BitmapUtilities {

	private static final Logger logger = Logger.getLogger(BitmapUtilities.class);

	/** Height in dots of each strip. */
	private static final int STRIP_HEIGHT = 96;

	/**
	 * Scales the image to the width and writes it as strips "N.jpg" in the working folder, the
	 * top strip with the highest number, so printing from the returned number down to 0 prints
	 * it top to bottom. Returns -1 when the image cannot be read.
	 */
	public static int parseBitmap(String fileName, int width) {
		try {
			BufferedImage source = ImageIO.read(new File(fileName));
			if (source == null) {
				logger.error("Not an image: " + fileName);
				return -1;
			}
			int height = source.getHeight() * width / source.getWidth();
			BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaled.createGraphics();
			g.drawImage(source, 0, 0, width, height, null);
			g.dispose();
			int strips = (height + STRIP_HEIGHT - 1) / STRIP_HEIGHT;
			for (int i = 0; i < strips; i++) {
				int y = i * STRIP_HEIGHT;
				BufferedImage strip = scaled.getSubimage(0, y, width, Math.min(STRIP_HEIGHT, height - y));
				ImageIO.write(strip, "jpg", new File((strips - 1 - i) + ".jpg"));
			}
			return strips - 1;
		} catch (IOException e) {
			logger.error("Error cutting bitmap " + fileName, e);
			return -1;
		}
	}
}
