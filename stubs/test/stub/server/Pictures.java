package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Draws the pictures of the data file's members: a plain head-and-shoulders figure on a colour
 * taken from the photo id (warm for women, cool for men), as a JPEG.
 */
final class Pictures {
	private Pictures() {
	}

	static byte[] portrait(String seed, int gender) {
		System.setProperty("java.awt.headless", "true");
		int w = 240, h = 320;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int hash = seed.hashCode();
		float hue = gender == 1 ? 0.90f + (Math.abs(hash) % 15) / 100f : 0.50f + (Math.abs(hash) % 20) / 100f;
		g.setColor(Color.getHSBColor(hue % 1f, 0.35f, 0.95f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.getHSBColor(hue % 1f, 0.55f, 0.55f));
		g.fillOval(70, 60, 100, 110);
		g.fillRoundRect(30, 185, 180, 160, 90, 90);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
