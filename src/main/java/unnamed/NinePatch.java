package unnamed;

public final class NinePatch {
    
    public final Bitmap image;    
    
    private final int[] pixels;
    
    public final int imageHeight;    
    public final int imageWidth;            
    
    public final int topInset;
    public final int leftInset;    
    
    public final int topCorner;
    public final int centerHeight;
    
    public final int leftCorner;
    public final int centerWidth;
    
    public final boolean uniform;
    
    private int offsetX = 0;
    private int offsetY = 0;

	public NinePatch(Bitmap image,int leftInset,int topInset) {
	
		this.image = image;
		this.pixels = image.pixels;
		this.leftInset = leftInset;
		this.topInset = topInset;		
		this.imageWidth = image.width;
		this.imageHeight = image.height;		
		// True for a square image with a single center pixel. Example: inset 4 and a 9 x 9 image.
		this.uniform = leftInset==topInset && imageWidth==imageHeight && ((leftInset*2)+1)==imageWidth;
		
		this.leftCorner = leftInset;
		this.topCorner = topInset;
		// Width of the part right of the one-pixel center column. Example: 9 wide with inset 4
		// gives 4.
		this.centerWidth = imageWidth-leftInset-1;
		this.centerHeight = imageHeight-topInset-1;		
	}
	
	/**
	 * Sets how far outside the given rectangle the patch is drawn.
	 */
	public final void setOffset(int dx,int dy) {
		
		offsetX = dx;
		offsetY = dy;		
	}
	
	public final void draw(Graphics graphics,int dx, int dy, int w, int h) {

		drawNinePatch(graphics,dx,dy,w,h,0x000000ff,false);
	}
	
	public final void drawWithAlpha(Graphics graphics,int dx, int dy, int w, int h, int alpha) {

		drawNinePatch(graphics,dx,dy,w,h,alpha,false);
	}

	/**
	 * Draws the corners of the image at the corners of the given
	 * rectangle and stretches the edge pixels into borders between them.
	 */
	public final void drawNinePatch(Graphics graphics,int x, int y, int w, int h, int alpha, boolean top) {
		
		// The offset grows the rectangle up and to the left by offsetX and offsetY and moves its
		// right and bottom edges out by the same amount.
		x -= offsetX;
		y -= offsetY;
		w += offsetX;
		h += offsetY;   		
		
		// alpha is used as 0 to 255; draw passes 0xff, which takes the opaque branch.
		if( alpha==0 ) return;
		
		// Flip the pixels of a uniform image for the top variant
		if(top && uniform) flipPixels();
		
       	if(alpha<255) {
       		
			graphics.drawRegionAlpha(image,0           ,0            ,leftCorner ,topCorner  ,x           ,y           ,alpha); // top left corner
       		// w and h act as the right and bottom pixel coordinates: this corner ends at w, and
       		// the right and bottom borders are drawn at w-i and h-i.
       		graphics.drawRegionAlpha(image,leftCorner+1,0            ,centerWidth,topCorner  ,w-centerWidth+1,y           ,alpha); // top right corner
       		graphics.drawRegionAlpha(image,0           ,topCorner+1 ,leftCorner ,centerHeight ,x           ,h-centerHeight+1,alpha); // bottom left corner                	                	
       		graphics.drawRegionAlpha(image,leftCorner+1,topCorner+1 ,centerWidth,centerHeight ,w-centerWidth+1,h-centerHeight+1,alpha); // bottom right corner
       	} else {

			graphics.drawBitmap(image,0           ,0            ,leftCorner ,topCorner  ,x           ,y           ,true); // top left corner
       		graphics.drawBitmap(image,leftCorner+1,0            ,centerWidth,topCorner  ,w-centerWidth+1,y           ,true); // top right corner
       		graphics.drawBitmap(image,0           ,topCorner+1 ,leftCorner ,centerHeight ,x           ,h-centerHeight+1,true); // bottom left corner                	                	
       		graphics.drawBitmap(image,leftCorner+1,topCorner+1 ,centerWidth,centerHeight ,w-centerWidth+1,h-centerHeight+1,true); // bottom right corner
       	}

        // The alpha of each border pixel is scaled by the given alpha
		int[] pixels = image.pixels;
		int pixelIndex = 0;
		
		// Top and bottom rows sample the center column, and left and right columns sample the
		// center row, stretching each edge pixel into a line.
		pixelIndex = leftInset;    
		int pixelLength = x + leftCorner;
		int borderLength = w - centerWidth;
		int pixel = 0;

   		// Top row
		for(int i=0;i<topCorner;i++) {
			pixel = pixels[pixelIndex];		
   			// Scales the pixel's alpha by alpha / 256 and keeps its color. Example: alpha 255 and
   			// argument 128 give 32640; shifted and masked, this leaves 127.
   			graphics.drawHorizontalLine(pixelLength, borderLength, y+i, (((pixel >>> 24) * alpha) << 16) & 0xff000000 | (pixel & 0x00ffffff), true);
   			pixelIndex += imageWidth;    		
		}
		
		// Bottom row
		pixelIndex = leftInset+((imageHeight-1)*imageWidth);
   		
		pixelLength = x + leftCorner;
		borderLength = w - centerWidth;

		for(int i=0;i<centerHeight;i++) {
			pixel = pixels[pixelIndex];
			graphics.drawHorizontalLine(pixelLength, borderLength, h-i, (((pixel >>> 24) * alpha) << 16) & 0xff000000 | (pixel & 0x00ffffff), true);
			pixelIndex -= imageWidth;    	
		}		
		
		// Left column
		
		pixelIndex = topInset*imageWidth;
		pixelLength = y + topCorner;
		borderLength = h - centerHeight;

		for(int i=0;i<leftCorner;i++) {
			pixel = pixels[pixelIndex];
			graphics.drawVerticalLine(x+i,pixelLength, borderLength, (((pixel >>> 24) * alpha) << 16) & 0xff000000 | (pixel & 0x00ffffff), true);
   			pixelIndex++;    	
		}
		

		// Right column
		
		pixelIndex = (imageWidth-1)+(topInset*imageWidth);
		pixelLength = y + topCorner;
		borderLength = h - centerHeight;

		for(int i=0;i<centerWidth;i++) {
			pixel = pixels[pixelIndex];	
			graphics.drawVerticalLine(w-i,pixelLength, borderLength, (((pixel >>> 24) * alpha) << 16) & 0xff000000 | (pixel & 0x00ffffff), true);
   			pixelIndex--;    	
		}
		
		// Flip the pixels back
		if(top && uniform) flipPixels();
	}  
	
	private void flipPixels() {
		
		int temp;
        int lastIndex=imageWidth*imageHeight-1;

    	int i = imageHeight;
    	
    	while(i-->0) {
    		
    		// Swaps pixel k with lastIndex-k for pixels where row + column < width - 1, leaving
    		// the anti-diagonal in place. This needs a square image, which uniform guarantees.
    		// Running it twice restores the image.
    		int k = i*imageWidth;
    		int l = imageWidth-i-1;
    		
    		while(l-->0) {
    			
				temp = pixels[k];
				pixels[k] = pixels[lastIndex-k];
				pixels[lastIndex-k] = temp;
				k++;
    		}    		
    	} 
	}   
}
