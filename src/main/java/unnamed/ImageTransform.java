package unnamed;

/**
 * Transforms a bitmap's pixel array in place; only the rotations swap width and height, through
 * Bitmap.resize(h, w).
 */
public final class ImageTransform
{
	// transform flags; applyTransform only applies the first one that is set
	public static int FLAG_NONE = 1;
	/**
	 * Bit masks that can be combined; FLAG_NONE is a bit that applyTransform never tests, so it
	 * changes nothing.
	 */
	public static int FLAG_ROTATE_CLOCKWISE = 16;
	public static int FLAG_ROTATE_COUNTERCLOCKWISE = 32;
	public static int FLAG_ROTATE_180 = 128;
	public static int FLAG_FLIP_HORIZONTAL = 256;

	public static void applyTransform(Bitmap bmp, int imgTransform)
	{
		// The order of these tests sets precedence; for example 16 | 32 = 48 rotates clockwise only.
		if ((imgTransform & FLAG_ROTATE_CLOCKWISE) != 0) rotateClockwise(bmp);
		else if ((imgTransform & FLAG_ROTATE_COUNTERCLOCKWISE) != 0) rotateCounterClockwise(bmp);
		else if ((imgTransform & FLAG_ROTATE_180) != 0) rotate180(bmp);
		else if ((imgTransform & FLAG_FLIP_HORIZONTAL) != 0) flipVertical(bmp);
	}

	private ImageTransform() { }

	/**
	 * Pixel (x, y) trades places with (w-1-x, h-1-y); for w = 3, h = 3, index 0 swaps with 8.
	 */
	private static void rotate180(Bitmap bmp)
	{
		int[] array = bmp.pixels;
		int w = bmp.width, h = bmp.height;

		int u, k, c;

		// rotate 180 degrees
		for (int y = 0; y < h / 2; ++y)
		{
			for (int x = 0; x < w; ++x)
			{
				u = x + y * w;
				k = ((w - 1) - x) + ((h - 1) - y) * w;
				// only the upper half is walked; each pixel swaps with its mirror

				c = array[k];
				array[k] = array[u];
				array[u] = c;
			}
		}

		if ((h & 1) == 1)
		{
			// our vertical size is odd; we need to reverse the x-axis of the middle pixel row
			// Middle row of an odd height; for h = 5 this is row 2, which the y < 2 loop never
			// reached.
			int y = h / 2;
			for (int x = 0; x < w / 2; ++x)
			{
				c = array[x + y * w];
				array[x + y * w] = array[((w - 1) - x) + y * w];
				array[((w - 1) - x) + y * w] = c;
			}
		}
	}

	/**
	 * Swaps row y with row h-1-y; on an odd height the middle row stays where it is.
	 */
	private static void flipVertical(Bitmap bmp)
	{
		int[] array = bmp.pixels;
		int w = bmp.width, h = bmp.height;

		int u, k, c;

		for (int y = 0; y < h / 2; ++y)
		{
			for (int x = 0; x < w; ++x)
			{
				u = x + y * w;
				k = x + ((h - 1) - y) * w;
				// only the upper half is walked; each row swaps with its mirror

				c = array[k];
				array[k] = array[u];
				array[u] = c;
			}
		}
	}

	/**
	 * Works in place: the part beyond the smaller side is kept in tmp, the rest is packed into a
	 * square, the square is turned ring by ring, then tmp is written back.
	 */
	private static void rotateClockwise(Bitmap bmp)
	{
		int w = bmp.width;
		int h = bmp.height;
		int[] p = bmp.pixels;
		int x, y, z, u, v, t1, t2, t3, t4, a = 0, b, c, tmp[]; 
	
		if (w == h)
		{
			// we have a square, this is the easy case (thank goodness)
			
			for (a = a, b = h - 1, x = y = 0, z = h >> 1; z-- > 0; ++x, ++y, b -= 2)
			{
				for (c = 0; c < b; ++c)
				{
					// Four-way cycle: top edge u, right edge v, bottom edge t1, left edge t2; b is
					// the ring side minus one and shrinks by 2 per ring.
					u = x + c + y * h;
					v = x + b + (y + c) * h;
					t1 = x + (b - c) + (y + b) * h;
					t2 = x + (y + b - c) * h;
					
					t3 = p[u];
					t4 = p[v];
					a = p[t1];
					
					p[u] = p[t2];
					p[v] = t3;
					p[t1] = t4;
					p[t2] = a;
				}
			}
		}
		else if (w > h) // wider than high
		{
			// Columns h..w-1 are read bottom to top, one column after another; for w = 5, h = 3
			// that is 6 pixels.
			tmp = new int[(w * h) - (h * h)]; // store the x-axis fragment temporarily
	
			// the current piece of the array that will be copied over
			t1 = 0;
			
			// the size of the piece
			z = w - h;
				
			for (c = 0; c < z; ++c)
			{
				v = h + c + (h - 1) * w;
				t2 = h;
				while (t2-- > 0)
				{
					tmp[t1++] = p[v];
					v -= w;
				}
			}
	
			// the horizontal space between the pieces
			u = z;
	
			// the current position in the target array
			v = h;
	
			// the current position in the source array
			t1 = w;
	
			// remaining source rows
			t3 = h - 1;
			// Row 0 already sits in place, so only the other h-1 rows are packed, each keeping its
			// first h pixels.
			while (t3-- > 0)
			{
				t4 = h;
				while (t4-- > 0)
				{
					p[v++] = p[t1++];
				}
				// Skips the w-h columns that were saved in tmp.
				t1 += u;
			}
			
			for (a = 0, b = h - 1, x = y = 0, z = h >> 1; z-- > 0; ++x, ++y, b -= 2)
			{
				for (c = 0; c < b; ++c)
				{
					u = x + c + y * h;
					v = x + b + (y + c) * h;
					t1 = x + (b - c) + (y + b) * h;
					t2 = x + (y + b - c) * h;
	
					t3 = p[u];
					t4 = p[v];
					a = p[t1];
					
					p[u] = p[t2];
					p[v] = t3;
					p[t1] = t4;
					p[t2] = a;
				}
			}
	
			// The saved columns go after the h*h square, which becomes the upper part of the
			// w-wide result.
			System.arraycopy(tmp, 0, p, h * h, (w - h) * h);
			
			bmp.resize(h, w);
		}
		else if (w < h) // higher than wide
		{
			// Rows w..h-1 are saved; rows 0..w-1 already form a packed w*w square, so no packing
			// step is needed.
			tmp = new int[(w * h) - (w * w)]; // store the x-axis fragment temporarily
			t1 = 0;
				
			// the xoffset into the array
			for (c = 0; c < w; ++c)
			{
				z = h - w;
				v = c + (h - 1) * w;
				while (z-- > 0)
				{
					tmp[t1++] = p[v];
					v -= w;
				}
			}
	
			for (a = 0, b = w - 1, x = y = 0, z = w >> 1; z-- > 0; ++x, ++y, b -= 2)
			{
				for (c = 0; c < b; ++c)
				{
					u = x + c + y * w;
					v = x + b + (y + c) * w;
					t1 = x + (b - c) + (y + b) * w;
					t2 = x + (y + b - c) * w;
	
					t3 = p[u];
					t4 = p[v];
					a = p[t1];
					
					p[u] = p[t2];
					p[v] = t3;
					p[t1] = t4;
					p[t2] = a;
				}
			}
	
			t2 = (h * w) - 1; // destination
			t1 = tmp.length - 1; // source in tmp
	
			// width of the area that is moved within the array
			t3 = w;
	
			// width of the area filled from tmp; the shift shrinks by one per filled pixel
			c = h - w;
			
			u = c * w;
			
			// Walks backwards because each source index t2-u is never above its destination t2, so
			// no pixel is overwritten before it is read.
			while (t2 >= 0)
			{
				t4 = t3;
				while (t4-- > 0)
				{
					p[t2] = p[t2 - u];
					t2--;
				}
				
				t4 = c;
				while (t4-- > 0)
				{
					p[t2] = tmp[t1];
					u--;
					t2--;
					t1--;
				}
			}
	
			bmp.resize(h, w);
		}
	}

	private static void rotateCounterClockwise(Bitmap bmp)
	{
		int w = bmp.width;
		int h = bmp.height;
		int[] p = bmp.pixels;
		int x, y, z, u, v, t1, t2, t3, t4, a = 0, b, c, tmp[]; 
	
		if (w == h)
		{
			// we have a square, this is the easy case (thank goodness)
			
			for (a = a, b = h - 1, x = y = 0, z = h >> 1; z-- > 0; ++x, ++y, b -= 2)
			{
				for (c = 0; c < b; ++c)
				{
					u = x + c + y * h;
					v = x + b + (y + c) * h;
					t1 = x + (b - c) + (y + b) * h;
					t2 = x + (y + b - c) * h;
					
					t3 = p[u];
					t4 = p[v];
					a = p[t1];
					
					p[u] = t4;
					p[v] = a;
					p[t1] = p[t2];
					p[t2] = t3;
				}
			}
		}
		else if (w > h) // wider than high
		{
			// tmp is filled from its end, which reverses the order used by rotateClockwise.
			tmp = new int[(w * h) - (h * h)]; // store the x-axis fragment temporarily
		
			// the current piece of the array that will be copied over
			t1 = (w - h) * h - 1;
				
				// the size of the piece
			z = w - h;
			
			for (c = 0; c < z; ++c)
			{
				v = h + c + (h - 1) * w;
				t2 = h;
				while (t2-- > 0)
				{
					tmp[t1--] = p[v];
					v -= w;
				}
			}
			
			// Packs toward the end of the array, going backwards, so the square is rotated
			// starting at row w-h.
			v = h * w - 1; // destination
			t1 = v - z; // source
				
			t3 = h;
			while (t3-- > 0)
			{
				t4 = h;
				while (t4-- > 0)
				{
					p[v--] = p[t1--];
				}
				// the distance between source and destination grows by z per row
				t1 -= z;
			}
				
			for (a = a, b = h - 1, x = 0, y = w - h, z = h >> 1; z-- > 0; ++x, ++y, b -= 2)
			{
				for (c = 0; c < b; ++c)
				{
					u = x + c + y * h;
					v = x + b + (y + c) * h;
					t1 = x + (b - c) + (y + b) * h;
					t2 = x + (y + b - c) * h;
					
					t3 = p[u];
					t4 = p[v];
					a = p[t1];
					
					p[u] = t4;
					p[v] = a;
					p[t1] = p[t2];
					p[t2] = t3;
				}
			}
			
			// The saved columns go in front of the square.
			System.arraycopy(tmp, 0, p, 0, (w - h) * h);
				
			bmp.resize(h, w);
		}
		else if (w < h) // higher than wide
		{
			tmp = new int[(w * h) - (w * w)]; // store the x-axis fragment temporarily
			t1 = (h - w) * w - 1;
			
			for (c = 0; c < w; ++c)
			{
				z = h - w;
				v = c + (h - 1) * w;
				while (z-- > 0)
				{
					tmp[t1--] = p[v];
					v -= w;
				}
			}
		
			for (a = a, b = w - 1, x = y = 0, z = w >> 1; z-- > 0; ++x, ++y, b -= 2)
			{
				for (c = 0; c < b; ++c)
				{
					u = x + c + y * w;
					v = x + b + (y + c) * w;
					t1 = x + (b - c) + (y + b) * w;
					t2 = x + (y + b - c) * w;
					
					t3 = p[u];
					t4 = p[v];
					a = p[t1];
					
					p[u] = t4;
					p[v] = a;
					p[t1] = p[t2];
					p[t2] = t3;
				}
			}
	
			t2 = (h * w) - 1; // destination
			t1 = ((h - w) * w) - 1; // source in tmp
		
			// width of the area that is moved within the array
			t3 = w;
		
				// width of the area filled from tmp; the shift shrinks by one per filled pixel
			c = h - w;
			u = c * w;
			
			while (t2 >= 0)
			{
				t4 = c;
				while (t4-- > 0)
				{
					p[t2] = tmp[t1];
					u--;
					t2--;
					t1--;
				}
				
				t4 = t3;
				while (t4-- > 0)
				{
					p[t2] = p[t2 - u];
					t2--;
				}
			}
			
			bmp.resize(h, w);
		}
	}
}
