// Stand-in for the game engine's image splitting (org.loon.framework.android.game.d.a_2):
// a(image, w, h) cuts the image into w x h cells, row by row, left to right.
package org.loon.framework.android.game.d;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.loon.framework.android.game.b.a.g;

public class a_2 {
	public static g[] a(g image, int width, int height) {
		int cols = image.d() / width;
		int rows = image.e() / height;
		g[] cells = new g[cols * rows];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				// a copy, so the cells outlive the sheet's release
				Bitmap cell = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				new Canvas(cell).drawBitmap(image.c(), -c * width, -r * height, null);
				cells[r * cols + c] = new g(cell);
			}
		}
		return cells;
	}
}
