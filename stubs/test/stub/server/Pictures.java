package stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The pictures of the data file's members, plain placeholders: one solid oval on a colour taken from the
 * photo id (warm for women, cool for men), as a JPEG.
 */
final class Pictures {
	private Pictures() {
	}

	static byte[] portrait(String seed, int gender) {
		System.setProperty("java.awt.headless", "true");
		int w = 240, h = 320;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int hash = seed.hashCode();
		float hue = gender == 1 ? 0.90f + (Math.abs(hash) % 15) / 100f : 0.50f + (Math.abs(hash) % 20) / 100f;
		g.setColor(Color.getHSBColor(hue % 1f, 0.35f, 0.95f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.getHSBColor(hue % 1f, 0.55f, 0.55f));
		g.fillOval(50, 80, 140, 160);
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
