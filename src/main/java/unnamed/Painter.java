package unnamed;

/**
 * Models a rectangular area that can draw itself and hold other
 * <code>Painter</code>s as children.
 * <p>
 * <code>Painter</code>s form a tree starting at a root painter. A <code>Painter</code>
 * either has a buffer of its own or draws into the buffer of the nearest ancestor
 * that has one. Moving, resizing or adding painters only invalidates and redraws
 * the regions that are affected.
 */
public abstract class Painter extends EventObject {
	
	/**
	 * Absolute bounds are inclusive, so absRight = absX + width - 1. The clip fields are those
	 * bounds cut to the parent's clip when the painter is moved or resized.
	 */
	public int absX = 0;
	public int absY = 0;
	public int absRight = 0;
	public int absBottom = 0;
	
	public int x = 0; // Location relative to parent
	public int y = 0; // Location relative to parent
	public int width = 0;
	public int height = 0;
	public int clipLeft = 0; 
	public int clipTop = 0;
	public int clipRight = 0;
	public int clipBottom = 0;
	
	public boolean transparent;
	public boolean hasBuffer = false; // True if this painter has a buffer of it's own
	public Graphics buffer = null;
	public Painter root = null; // Nearest painter, itself included, that owns the buffer drawn into
	
	/**
	 * At most CHILD_ARRAY_SIZE children; insertChild throws beyond that.
	 */
	public Painter[] children = new Painter[Painter.CHILD_ARRAY_SIZE];
	public Painter parent;
	public int index = -1;
	public int childCount = 0;
	private static final int CHILD_ARRAY_SIZE = 20;
	private static ClipRegion clipArea = null;
	/**
	 * Shared by every painter during paintRegion. Opaque painters on the path fill it from index 0
	 * up, and transparent painters above the region fill it from 79 down. Nothing checks that the
	 * two ends meet.
	 */
	private static Painter[] painterStack = null;
	private static int[] rectStack = null;
	
	public Painter() {		
		this(0,0,0,0,false,null);
	}

    public static final void releaseStatics() {
    	
		Painter.clipArea = null;
        Painter.painterStack = null;
        Painter.rectStack = null;
    }
    

	public Painter(int absX, int absY, int w, int h, boolean transparent, Graphics buffer) {
		
		// Shared by all painters
		if(Painter.clipArea==null) Painter.clipArea =
			new ClipRegion(0,0,GameServices.getScreenWidth(),GameServices.getScreenHeight(),100);
		
		if(Painter.painterStack==null) Painter.painterStack = new Painter[80];
		if(Painter.rectStack==null) Painter.rectStack = new int[80];
		
		// A buffer decides the size
		if (buffer!=null) {
			w = buffer.bitmap.width;
			h = buffer.bitmap.height;
		}
		
		// Until insertChild shifts it by the parent's absolute position, the absolute position
		// equals the relative one.
		this.x = absX;
		this.y = absY;
		this.absX = this.x;
		this.absY = this.y;
		this.width = w;
		this.height = h;
		this.absRight = this.absX + this.width - 1;
		this.absBottom = this.absY + this.height - 1;
		this.clipLeft = this.absX;
		this.clipTop = this.absY;
		this.clipRight = this.absRight;
		this.clipBottom = this.absBottom;
		this.transparent = transparent;
		this.setBuffer(buffer);			
	}
	
    /**
     * Draw this <code>Painter</code> to a <code>Graphics</code> instance.
     */
    public abstract void paint(Graphics g);
    
	/**
     * Request repainting of the whole area that the <code>Painter</code> can draw to.
	 */    
	public final void repaint() {
		
		invalidateRegion(clipLeft, clipTop, clipRight, clipBottom);		
	}
    
	/**
	 * Calls <code>destroy</code> on the descendants and then on this <code>Painter</code>.
	 */
	public final void destroyTree() throws Throwable {
		
		Painter child = this;
		
		// Iterative postorder walk. destroy takes a painter out of its parent and drops its
		// children, so a painter is destroyed once it has no children left, and the walk goes
		// back to its parent, whose first slot now holds the next child.
		while( child != this || child.childCount > 0 ) {
			
			if( child.childCount==0 ) {
				
				Painter p = child.parent;
				child.destroy();
				child = p;
				continue;
			}
			
			child = child.children[0];
		}
		
		destroy();
	}
	
	public final void setPosition(int newX,int newY) {
		
		translate(newX-x,newY-y);
	}
	
	
    /**
     * Set the size of a <code>Painter</code> and invalidate the
     * parts of the parent that it no longer covers.
     * Negative sizes are ignored.
     */
	
	public void setSize(int w, int h) {
		
		if (w < 0 | h < 0) return;
		
		// When shrinking, the strips right of the new right edge and below the new bottom edge, up
		// to the old clip, are repainted in the parent. When growing, these ranges are empty and
		// paintRegion ignores them.
		int oldX2 = clipRight;
		int oldY2 = clipBottom;		
		this.resizeTo(w, h);
		
        repaint();

		Painter p = parent;
		
        if( p != null ) {
        
			p.invalidateRegion(absRight+1, absY, oldX2, absBottom);
			p.invalidateRegion(absX, absBottom+1, oldX2, oldY2);
		}        
	}
	

	
	public final int getRight() {
		
		return x+width-1;
	}
	
	public final void addChild(Painter p) {
		
		this.insertChild(p,Integer.MAX_VALUE);
	}
	
	public final void addChildAt(Painter p, int x, int y) {

		p.setPosition(x,y);	
		this.insertChild(p,Integer.MAX_VALUE);
	}
	
	public final void insertChild(Painter child, int at) {

		// Null check
       	if(child==null) throw new IllegalArgumentException("Painter::addChild: null is not a legal child");

       	// Parentcheck
       	if(child.parent!=null) throw new IllegalArgumentException("Painter::addChild: trying to add a child that already has a parent");
       	
		// Overflow check
		if(childCount>=CHILD_ARRAY_SIZE) throw new IllegalStateException("Painter::addChild: overflow, numOfChildren >= CHILD_ARRAY_SIZE");

		// Out-of-range positions are clamped, so Integer.MAX_VALUE appends.
		if(at<0){
			at=0;

		} else if(at>childCount){
			at=childCount;
		}

		// Assign the new parent
        child.parent = this;
        int i = childCount++;

        // Reorder the array and indices
        while(i>at){
        	children[i]=children[i-1];
        	children[i].index++;
        	i--;
        }

		// Assign placement in array and the paintable area
		children[at] = child;

        child.index = at;
		// The child's coordinates are relative until here; shifting by this painter's absolute
		// position makes them absolute.
		child.shiftBy(absX, absY);
        child.setRoot(this.root);
        
		invalidateRegion(child.clipLeft, child.clipTop, child.clipRight, child.clipBottom);
	}
	
	public final void removeAllChildren() {
		
		int i = childCount;
		
		// Removes from the end so that no remaining child has to be moved down.
		while(i-->0) {

			removeChildAt(i);
		}
	}
	
	public final void removeChild(Painter p) {

		if(p.parent!=this) return;
		removeChildAt(p.index);
	}
	
	public final Painter removeChildAt(int at) {

		if(childCount==0) throw new IllegalArgumentException("Painter::removeChild(int): painter has no children");

		if(at<0){
			at=0;

		} else if(at>childCount){
			at=childCount;
		}
		
		Painter p = null;
		(p = children[at]).parent = null;

		for(int i=at;i<childCount-1;i++) {
        	children[i] = children[i+1];
        	children[i].index--;        	
		}

		childCount--;		
		children[childCount] = null;
		p.index = -1;

		// p is already out of the array, so this repaint shows what lay under it. Its clip must
		// still be absolute here, so the shift back to relative coordinates comes after.
		invalidateRegion(p.clipLeft, p.clipTop, p.clipRight, p.clipBottom);
		
		p.shiftBy(-absX, -absY);
		p.setRoot(null);
		
		return p;		
	}
	
	public final void removeFromParent() {		
		
		if(parent==null) return;
		parent.removeChildAt(index);
	}
	
	public final void translate(int dx, int dy) {
		
		// Bounds are updated first, so repaint draws the new area and the strips below are
		// computed from the new position. Example: dx = 3, dy = 0 invalidates the old left strip
		// absX-3 .. absX-1.
		moveBy(dx,dy);
		
		Painter p = null;
		
		if( (p=parent)==null ) return;
		
        repaint();
		
		// Moved further than its own size, invalidate the whole old area
		if( dx >= width || dx <= -width || dy >= height || dy <= -height ) {
			p.invalidateRegion(absX-dx,absY-dy,absRight-dx,absBottom-dy);
			return;
		}

		// Otherwise invalidate only the uncovered strips of the old area
		if( dx < 0 ) {
			
			if( dy < 0 ) {
				
				p.invalidateRegion(absRight+1,absY-dy,absRight-dx,absBottom);
				p.invalidateRegion(absX-dx,absBottom+1,absRight-dx,absBottom-dy);
			} else if( dy > 0 ) {
				
				p.invalidateRegion(absX-dx,absY-dy,absRight-dx,absY-1);
				p.invalidateRegion(absRight+1,absY,absRight-dx,absBottom-dy);
			} else if( dy == 0 ) {
				
				p.invalidateRegion(absRight+1,absY,absRight-dx,absBottom);
			} else {
				
				return;
			}
		} else if ( dx > 0 ) {

			if( dy < 0 ) {
				
				p.invalidateRegion(absX-dx,absY-dy,absX-1,absBottom-dy);
				p.invalidateRegion(absX-dx,absBottom+1,absRight-dx,absBottom-dy);	
				
			} else if( dy > 0 ) {
				
				p.invalidateRegion(absX-dx,absY-dy,absRight-dx,absY-1);
				p.invalidateRegion(absX-dx,absY,absX-1,absBottom-dy);
				
			} else if( dy == 0 ) {
				
				p.invalidateRegion(absX-dx,absY,absX-1,absBottom);
				
			} else {
				return;
			}

		} else if( dy > 0 ) {
			p.invalidateRegion(absX,absY-dy,absRight,absY-1);
			
		} else if( dy < 0 ) {
			p.invalidateRegion(absX,absBottom+1,absRight,absBottom-dy);
			
		} else {
			return;
		}
	}
	
	public final void flush() {
			
			invalidateRegion(this.clipLeft, this.clipTop, this.clipRight, this.clipBottom);
	}
		
	public final void invalidate(int l, int t, int r, int b) {
		
		invalidateRegion(absX+l, absY+t, absX+r, absY+b);
	}

	public final void setBuffer(Graphics buffer) {
         
		if(buffer == this.buffer) return;
			
		Painter buffOwner = null;
			
		if (buffer!=null) {

			// The buffer must match the painter's current size exactly.
			if (buffer.bitmap.width != this.width |
				buffer.bitmap.height != this.height) {
				throw new IllegalArgumentException("PiaPainter::setBuffer(PaintArea): Width and/or height of PaintArea not equal to painter");
			}

			if (buffer.bitmap.width<170) buffer.fill(0xffff00ff);			
			
			this.hasBuffer = true;
			this.buffer = buffer;
			buffOwner = this;
				
		} else {
		
			System.out.println("Turn off buffer, not tested");
			this.hasBuffer = false;
			this.buffer = null;
		
			// Without its own buffer, the painter draws into its parent's root, or into nothing
			// when it has no parent.
			if( parent != null ) {
			
				buffOwner = parent.root;			
			
			} else {

				buffOwner = null;
			}			
		}
			
		this.setRoot(buffOwner);
		repaint();
	}
    
	/**
	 * Clears the painter stack and the unused child slots.
	 */
	public final void clearStacks() {
		
		// Drops the references held from the last paint, so painters are not kept alive by the
		// static stack.
		for( int i=0; i<Painter.painterStack.length; i++ ) {
		    
			Painter.painterStack[i] = null;
		}
		
		for( int i=this.childCount; i<Painter.CHILD_ARRAY_SIZE; i++ ) {
			
			children[i] = null;
		}	
	}
    
	public final void destroy() throws Throwable {
        
		this.removeFromParent();
        this.removeAllChildren();

        super.destroy();
  	}
    
	private final void moveBy(int dx,int dy) {
		
		this.x += dx;
		this.y += dy;
		this.absX += dx;
		this.absY += dy;
		this.absRight += dx;
		this.absBottom += dy;
		this.clipLeft = absX;
		this.clipTop = absY;
		this.clipRight = absRight;
		this.clipBottom = absBottom;
		
		if(parent != null) {
			if(clipLeft < parent.clipLeft) clipLeft = parent.clipLeft;
			if(clipTop < parent.clipTop) clipTop = parent.clipTop;
			if(clipRight > parent.clipRight) clipRight = parent.clipRight;
			if(clipBottom > parent.clipBottom) clipBottom = parent.clipBottom;
		}
		
		// Walk the tree preorder and update the descendants,
		// skipping the children of painters with a buffer
		Painter child = this;
		int i = 0;
		
		while( child != this.parent ) {
			
			if( i == child.childCount ) {
				
				i = child.index+1;
				child = child.parent;
				continue;
			}
			
			child = child.children[i];
			// Absolute bounds are screen coordinates for every painter, those under a buffer
			// owner included, so the whole subtree moves.
			i = 0;
			
			// Update absolute bounds
			child.absX += dx;
			child.absY += dy;
			child.absRight += dx;
			child.absBottom += dy;
			child.clipLeft = child.absX;
			child.clipTop = child.absY;
			child.clipRight = child.absRight;
			child.clipBottom = child.absBottom;
				
			if(child.clipLeft < child.parent.clipLeft) child.clipLeft = child.parent.clipLeft;
			if(child.clipTop < child.parent.clipTop) child.clipTop = child.parent.clipTop;
			if(child.clipRight > child.parent.clipRight) child.clipRight = child.parent.clipRight;
			if(child.clipBottom > child.parent.clipBottom) child.clipBottom = child.parent.clipBottom;
		}
	}
	
    
	/**
	 * Changes the size and updates the clip bounds of all descendants.
	 */
	private final void resizeTo(int w, int h) {
		
		int buffResizeX = w-this.width;
		int buffResizeY = h-this.height;
		
		this.width = w;
		this.height = h;
		
		absRight += buffResizeX;
		absBottom += buffResizeY;
		clipRight = absRight;
		clipBottom = absBottom;
		
		if(parent != null) {
			if(clipRight > parent.clipRight) clipRight = parent.clipRight;
			if(clipBottom > parent.clipBottom) clipBottom = parent.clipBottom;
		}
		
		// Walk the tree preorder and update those
		// who's clipped area may have been affected
		Painter child = this;
		int i = 0;
		
		while( child != this.parent ) {
			
			if( i == child.childCount ) {
				
				i = child.index+1;
				child = child.parent;
				continue;
			}
			
			child = child.children[i];
			i = 0;
			
			// Resizing only moves right and bottom edges, so only those clip edges are recomputed.
			child.clipRight = child.absRight;
			child.clipBottom = child.absBottom;
				
			if(child.clipRight > child.parent.clipRight) child.clipRight = child.parent.clipRight;
			if(child.clipBottom > child.parent.clipBottom) child.clipBottom = child.parent.clipBottom;
		}
	}
	
	/**
	 * Offsets the absolute bounds of this painter and all its descendants.
	 */
    private final void shiftBy(int dx, int dy) {
        
		absX += dx;
		absY += dy;
		absRight += dx;
		absBottom += dy;    	
		// Clip values are shifted along and not cut to the new parent's clip.
		clipLeft += dx;
		clipTop += dy;
		clipRight += dx;
		clipBottom += dy;
		
		// Walk the tree in preorder and update every descendant
		Painter child = this;
		int i = 0;
		
		while( child != this.parent ) {
			
			if( i == child.childCount ) {
				
				i = child.index+1;
				child = child.parent;
				continue;
			}
			
			child = child.children[i];
			i = 0;
			
			child.absX += dx;
			child.absY += dy;
			child.absRight += dx;
			child.absBottom += dy;	
			child.clipLeft += dx;
			child.clipTop += dy;
			child.clipRight += dx;
			child.clipBottom += dy;
		}
	}


	
	/**
	 * Repaints the region for this painter and for every
	 * descendant that is not transparent.
	 */
	private final void invalidateRegion(int x1, int y1, int x2, int y2) {
		
		paintRegion(x1, y1, x2, y2);

		Painter p = this;
		int i = 0;

		while( p != parent ) {
			
			if( i == p.childCount ) {
				
				i = p.index+1;
				p = p.parent;
				continue;
			}
			
			p = p.children[i];
			i = 0;
			
			if( !p.transparent ) {
		
				p.paintRegion(x1,y1,x2,y2);
			}
		}
	}
	
	/**
	 * Paints what is necessary in just the region supplied
	 *
	 */
	private final void paintRegion(int x1, int y1, int x2, int y2) {
		
		// A painter with no buffer owner has nowhere to draw.
		if(root==null) return;
		
		if(x1<clipLeft) x1 = clipLeft;
		if(y1<clipTop) y1 = clipTop;
		if(x2>clipRight) x2 = clipRight;
		if(y2>clipBottom) y2 = clipBottom;   

        if( (x1 > x2) | (y1 > y2) ) return;
		
		Painter child = this;
		int i = 0;

		// Start by finding all painters that intersects with the region
		Painter.clipArea.clear();
		Painter.clipArea.set(x1,y1,x2,y2);
		
		// Transparent painters are stacked from the end of the array
		int transparentTop = 79;
			
        // First pass: visits painters after this one in preorder, up to the end of the root's
        // tree, which are drawn above it. Intersecting opaque ones are removed from the region.
        // Intersecting transparent ones are stacked, and their children are visited unless they
        // have their own buffer.
        while( child != this.root.parent ) {
			
			if( i == child.childCount ) {
				
				i = child.index+1;
				child = child.parent;
				continue;
			}
			
			child = child.children[i];
			i = 0;
			
			if( intersects(child) ) {
				
				if( !child.transparent ) {
					
					// Opaque painters hide what is below them
					Painter.clipArea.subtract(child.clipLeft,child.clipTop,child.clipRight,child.clipBottom);
				} else {
					
					Painter.painterStack[transparentTop--] = child;
					
					if( !child.hasBuffer ) continue;
				}
			}
			
			// Skip the children
			i = child.childCount;
		}

		Painter p = this;
		i = -1;
		int count = 0;
		
		// Walk back towards the root and paint every opaque painter
		// found on the way together with the painters stacked above it
		while( p != this.root.parent ) {
			
			if( i == -1 ) {
				
				Painter.painterStack[count++] = p;
				
				if( !p.transparent ) {
					
					// s counts ints, not rectangles: each rectangle takes four entries, as left,
					// top, right, bottom.
					int s = Painter.clipArea.getRects(p.clipLeft,p.clipTop,p.clipRight,p.clipBottom,Painter.rectStack);
					
					int k = count;
					
					while( k>0 ) {
						
						k--;
						int t = s;
						
						while( t>0 ) {
							
							t-=4;
							Painter.painterStack[k].paintInto(
							this.root.buffer,
							Painter.rectStack[t],
							Painter.rectStack[t+1],
							Painter.rectStack[t+2],
							Painter.rectStack[t+3]);
						}
					}
					
					for( k=79; k>transparentTop; k-- ) {
						
						int t = s;
						
						while( t>0 ) {
							
							t-=4;
							Painter.painterStack[k].paintInto(
							this.root.buffer,
							Painter.rectStack[t],
							Painter.rectStack[t+1],
							Painter.rectStack[t+2],
							Painter.rectStack[t+3]);
						}
					}
					
					count--;
					
					// Stops once clipArea holds no rectangles, because everything below is
					// covered.
					if( Painter.clipArea.count == 0 ) break;
				}
				
				i = p.index-1;
				p = p.parent;
				continue;
			}
			
			if( intersects(p.children[i]) ) {
				
				p = p.children[i];
				i = p.childCount-1;
				continue;
			}
			
			i--;
		}
		
		clearStacks();
	}
	
	/**
	 * Paints this painter into the buffer, clipped to the given region.
	 */
	private final void paintInto(Graphics buffer, int x1, int y1, int x2, int y2) {
		

		if(buffer==null) return;

		if(x1<clipLeft) x1 = clipLeft;
		if(y1<clipTop) y1 = clipTop;
		if(x2>clipRight) x2 = clipRight;
		if(y2>clipBottom) y2 = clipBottom;

        if( (x1 > x2) | (y1 > y2) ) return;

		// Buffer coordinates are relative to the buffer owner. setClip gets inclusive corners, not
		// width and height.
		buffer.setOrigin(this.absX-this.root.absX, this.absY-this.root.absY);
		buffer.setClip(x1-this.root.absX,y1-this.root.absY,x2-this.root.absX,y2-this.root.absY);
		paint(buffer);
	}

	private final boolean intersects(Painter child) {
		
        // Inclusive bounds: painters that only touch along an edge intersect.
        if(clipRight<child.clipLeft) return false;
        if(clipBottom<child.clipTop) return false;
        if(clipLeft>child.clipRight) return false;
        if(clipTop>child.clipBottom) return false;

        return true;
	}

	/**
	 * Sets the root of this painter and of the descendants that draw
	 * into it, skipping painters with a buffer of their own.
	 */
	private final void setRoot(Painter newRoot) {

	    // A painter with its own buffer stays its own root.
	    if( hasBuffer ) newRoot = this;
	    this.root = newRoot;
	    
	    Painter child = this;
	    int i = 0;
		
		while( child != this.parent ) {
			
			if( i == child.childCount ) {
				
				i = child.index+1;
				child = child.parent;
				continue;
			}
			
			child = child.children[i];
			i = 0;
			
			// A painter with its own buffer stays its own root, and its subtree keeps that root.
			if( child.hasBuffer ) {
				
				i = child.childCount;
			} else {
				
				child.root = newRoot;
			}
		}
	}
}
