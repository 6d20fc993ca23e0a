/*
 * Lets the user deform a picture held by a RippleEffect engine with a movable cursor. Direction
 * keys start a PulseEvent that re-posts itself with a shrinking delay and moves the cursor one
 * pixel per pulse. Fire begins a drag that stamps the engine on every pulse until a second fire
 * commits it. ScheduleCodes events pick the tool sprite, run undo or redo, and toggle the hint
 * view. Input events are subscribed only while setPaused(true) is in effect, and that is also the
 * only state in which paint draws the sprite.
 */
package unnamed;

public final class GameView extends Painter {

	private RippleEffect engine = new RippleEffect();
	
	/**
	 * Set when a pulse chain starts and cleared when a pulse finds no direction held.
	 */
	private boolean pendingMove = false;
	private boolean dragging = false;
	
	private int cursorX = 0;
	private int cursorY = 0;
	private int dragStartX = 0;
	private int dragStartY = 0;
	private int dirX = 0;
	private int dirY = 0;
	
	private PackedImage background = null;
	private final int[] clipRect = new int[4];
	private InputEvent moveEvent = null;
	private PulseEvent pulse = null;
	/**
	 * Number of pulses in the current chain; a pulse is handled only if its own count equals this
	 * value.
	 */
	private int pulseCount = 0;
	
	private int spriteMode = 1;
	private int spriteIndex = 1;
	private float dragAngle = 0;
	
	private Bitmap sprite = null;
	private int spriteOffsetX = 0;
	private int spriteOffsetY = 0;
	
	private boolean showingHint = false;
	private boolean paused = false;
	
	/**
	 * Timer event that keeps moving the cursor while a direction is held.
	 */
	private static final class PulseEvent extends Event {
		
		public int count = 0;
		
		PulseEvent() {
			super(null, 0);
		}
	}
	
	public GameView(final Painter parent, PackedImage background) {
		
		super(0, 0, parent.width, parent.height, false, null);
		
		loadBackground(background);
		// Runs before any event can arrive, so sprite is set before a pulse measures it for
		// invalidate.
		updateSprite();
		
		// Cursor starts at the centre, for example (88, 104) in a 176 x 208 view.
		this.cursorX = width / 2;
		this.cursorY = height / 2;
		
		this.subscribeTo(PulseEvent.class);
		this.subscribeTo(ScheduleCodes.class);
		
		parent.addChild(this);
	}
	
	private void loadBackground(PackedImage background) {
		
		try {
			
			if (background == null)
				background = GameServices.getPlatform().getImageLoader().loadPacked("/se/pelbelor/pullface/initimg.jpg");
			// Drawn in place of the engine's picture if the engine does not start.
			this.background = background;
			
			engine.start(background, null, this.width, this.height);
		
		} catch (VirtualMachineError error) {
			error.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	public final void setPaused(boolean paused) {
		
		if (paused) {
			
			this.paused = true;
			this.subscribeTo(InputEvent.class);
			this.flush();
			
		} else {
			
			this.paused = false;
			// Stops input and discards the engine's uncommitted drag, so no unfinished stroke
			// remains.
			this.unsubscribeFrom(InputEvent.class);
			
			if (dragging) {
				this.dragging = false;
				engine.discard();
			}
			
			this.flush();
		}
	}
	
	public final void onDestroy() {
		
		engine.finish(false);
		engine = null;
	}

	public final void handleEvent(Event event) {
		
		// Cleared on every event, so neither field keeps a reference from an earlier call.
		moveEvent = null;
		pulse = null;
		
		if (event.getClass() == InputEvent.class) {
			
			moveEvent = (InputEvent)event;
			
			// Soft keys and back only post pause or resume codes and skip cursor handling.
			if (moveEvent.isLeftSoftKey() || moveEvent.isRightSoftKey()) {
				EventObject.sendEvent(new ScheduleCodes(ScheduleCodes.codePause, 0));
				return;
			} else if (moveEvent.isBackKey()) {
				EventObject.sendEvent(new ScheduleCodes(ScheduleCodes.codeResume, 0));
				return;
			}
			
			// First press records the start point and zeroes the angle; second press commits the
			// drag to the engine.
			if (moveEvent.isFireKey()) {
				
				if (!dragging) {
					
					dragging = true;
					dragStartX = cursorX;
					dragStartY = cursorY;
					dragAngle = 0;
					
				} else {
					
					dragging = false;
					engine.commit();
				}
				
				this.flush();
			}
			
			// Up wins over down and left wins over right when both are held.
			dirY = moveEvent.isUpKey() ? -1 : moveEvent.isDownKey() ? 1 : 0;
			dirX = moveEvent.isLeftKey() ? -1 : moveEvent.isRightKey() ? 1 : 0;
			
			if ((pendingMove == false && dirX != 0) || dirY != 0) {
				
				pendingMove = true;
				
				// The new pulse has count 0, which matches pulseCount only when no chain is
				// running; otherwise the handler drops it.
				EventObject.sendEvent(new PulseEvent());
			}
			
		} else if (event.getClass() == PulseEvent.class) {
			
			this.pulse = (PulseEvent) event;
			
			if (pulse.count != pulseCount) {
				return;
			}
			
			if (dirX != 0 || dirY != 0) {
				
				// pulseCount is incremented before the division, so the divisor is at least 2.
				// Delay is 200/(2*count) ms with a floor of 10: counts 1, 2 and 3 give 100, 50 and
				// 33 ms, and count 10 onwards gives 10. Diagonals add half, so 100 becomes 150.
				this.pulse.count++;
				this.pulseCount++;
				
				int value = 0;
				if ((value = 200 / (pulseCount << 1)) < 10)
					value = 10;
				
				if (dirX != 0 && dirY != 0)
					value += value >>> 1;
				
				EventObject.sendEventDelayed(pulse, value);
				
			} else {
				
				// Direction released: the chain ends, and the next key starts again from the 100
				// ms first delay.
				pendingMove = false;
				pulseCount = 0;
			}
			
			if (dragging && spriteMode == 2) {
				
				// Mode 2 drags turn keys into an angle instead of moving the cursor. Horizontal
				// keys add dirX and vertical keys subtract dirY, with vertical winning on
				// diagonals, and the result is clamped to -100..100.
				dragAngle = dirY == 0 ? dragAngle + dirX * 1.0F : dragAngle - dirY * 1.0F;
				if (dragAngle < -100)
					dragAngle = -100;
				else if (dragAngle > 100)
					dragAngle = 100;
				
			} else {
				
				// The cursor moves one pixel per pulse and is kept within 0..width-1 and
				// 0..height-1.
				cursorX += dirX;
				cursorY += dirY;
				
				if (cursorX < 0)
					cursorX = 0;
				else if (cursorX > width - 1)
					cursorX = width - 1;
				
				if (cursorY < 0)
					cursorY = 0;
				else if (cursorY > height - 1)
					cursorY = height - 1;
			}
			
			if (dragging) {
				
				// Mode 1 passes the offset back to the drag start: start (50, 40) with cursor (55,
				// 40) gives (-5, 0).
				if (spriteMode == 1)
					engine.addStamp(cursorX, cursorY, dragStartX - cursorX, dragStartY - cursorY, spriteIndex);
				else if (spriteMode == 2)
					engine.addFloatStamp(cursorX, cursorY, dragAngle, spriteIndex);
				
				// Only the engine's changed bounds are invalidated.
				engine.getBounds(clipRect);
				invalidate(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
				
			} else {
				
				// The sprite box is grown by one pixel on each side, so after a one-pixel step the
				// old position is invalidated too.
				int x1 = cursorX - spriteOffsetX - 1;
				int y1 = cursorY - spriteOffsetY - 1;
				int x2 = x1 + sprite.width + 1;
				int y2 = y1 + sprite.height + 1;
				
				invalidate(x1, y1, x2, y2);
			}
			
			GameServices.flush();
			
		} else if (event.getClass() == ScheduleCodes.class) {
			
			ScheduleCodes schedule = (ScheduleCodes)event;
			
			if (schedule.type == ScheduleCodes.codeShowHint) {
				
				showingHint = true;
				this.flush();
				
			} else if (schedule.type == ScheduleCodes.codeHideHint) {
				
				showingHint = false;
				this.flush();
				
			} else if (schedule.type == ScheduleCodes.codeTool) {
				
				// Only codeTool carries a sub-code. Unknown sub-codes return without
				// touching the sprite.
				if (schedule.code == ScheduleCodes.codeUndo) {
					
					engine.undo();
					this.flush();
					
				} else if (schedule.code == ScheduleCodes.codeRedo) {
					
					engine.redo();
					this.flush();
					
				} else if (schedule.code == ScheduleCodes.codePullBig) {
					
					spriteIndex = 0;
					spriteMode = 1;
					
				} else if (schedule.code == ScheduleCodes.codePullMedium) {
					
					spriteIndex = 1;
					spriteMode = 1;
					
				} else if (schedule.code == ScheduleCodes.codePullSmall) {
					
					spriteIndex = 2;
					spriteMode = 1;
					
				} else if (schedule.code == ScheduleCodes.codeZoomBig) {
					
					spriteIndex = 0;
					spriteMode = 2;
					
				} else if (schedule.code == ScheduleCodes.codeZoomMedium) {
					
					spriteIndex = 1;
					spriteMode = 2;
					
				} else if (schedule.code == ScheduleCodes.codeZoomSmall) {
					
					spriteIndex = 2;
					spriteMode = 2;
					
				} else {
					
					return;
				}
				
				// Every known sub-code reaches this line, undo and redo included, so the sprite is
				// reloaded each time.
				updateSprite();
			}
		}
	}
	
	public final void paint(Graphics g) {
		
		if (engine.running) {

			if (paused) {
				
				if (engine.dirty && paused) {
					
					// If the engine's bounds do not enclose the clip rectangle, the full picture
					// is drawn first to fill the clip area outside them. paintTile follows in
					// every dirty case.
					engine.getBounds(clipRect);
					
					if (
						clipRect[0] > g.clipX ||
						clipRect[1] > g.clipY ||
						clipRect[2] < g.clipX + g.clipWidth - 1 ||
						clipRect[3] < g.clipY + g.clipHeight - 1
					)
						engine.paint(g);
					
					engine.paintTile(g);
					
				} else {
					
					engine.paint(g);
				}
				
				paintSprite(g);
				
			} else if (showingHint) {
				
				engine.paint(g);
				
			} else {
				
				engine.paintCopy(g);
			}
			
		} else if (background != null) {
			g.drawPackedImage(background, 0, 0, background.width, background.height, 0, 0);
		} else {
			g.fillRect(0, 0, width, height, -8355712, transparent);
		}
	}
	
	private void paintSprite(Graphics g) {
		
		// Both branches place the sprite's offset point on the cursor; only the draw call differs
		// while dragging.
		if (dragging)
			g.drawRegionAlpha(sprite, 0, 0, sprite.width, sprite.height, cursorX - spriteOffsetX, cursorY - spriteOffsetY, 0xFF);
		else
			g.drawBitmap(sprite, 0, 0, sprite.width, sprite.height, cursorX - spriteOffsetX, cursorY - spriteOffsetY, true);
	}
	
	private void updateSprite() {
		
		int bitmap = 0;
		
		if (spriteMode == 1) {
			
			if (spriteIndex == 0)
				bitmap = IconIds.pullBigAlt;
			else if (spriteIndex == 1)
				bitmap = IconIds.pullMediumAlt;
			else if (spriteIndex == 2)
				bitmap = IconIds.pullSmallAlt;
			
			sprite = ImageBank.getImage(bitmap);
			
			// Pull sprites are anchored at their centre and zoom sprites a third in plus one: a
			// 30-pixel sprite gives 15 or 11.
			spriteOffsetX = sprite.width >> 1;
			spriteOffsetY = sprite.height >> 1;
			
		} else if (spriteMode == 2) {
			
			if (spriteIndex == 0)
				bitmap = IconIds.zoomBigAlt;
			else if (spriteIndex == 1)
				bitmap = IconIds.zoomMediumAlt;
			else if (spriteIndex == 2)
				bitmap = IconIds.zoomSmallAlt;
			
			sprite = ImageBank.getImage(bitmap);
			
			spriteOffsetX = sprite.width / 3 + 1;
			spriteOffsetY = sprite.height / 3 + 1;
		}
	}
	
	/**
	 * These accessors delegate to the engine and throw after onDestroy.
	 */
	public final PackedImage getBackgroundImage() {
		return engine.getTarget();
	}
	
	public final int getRecordCount() {
		return engine.countRecords();
	}
	
	public final int getUndoCount() {
		return engine.countUndoRecords();
	}
}
