/*
 * A toggle button drawn as a sunken border whose alpha rises with each of the selected,
 * highlighted and pressed states, over a child slideshow of three renderings of one image.
 * Selecting plays the slideshow unless enabled is false, and deselecting stops it or jumps it to
 * its last entry. Each state setter compares against the parent's old state before passing the new
 * one up, so alpha moves only on real changes.
 */
package unnamed;

public final class AnimatedButton extends ToggleWidget {

	public final Slideshow animation;
	public int alpha = 0;
	
	public NinePatch border = Layout.sunkenBorder;
	
	public final AnimationFrame[] frames;
	public boolean enabled = true;
	
	public AnimatedButton(int imageId) {
		
		this.transparent = true;
		
		// All three frames share the image and differ only in the last argument: 1, 100 and 101,
		// which are effect codes that ShadowRenderer.drawEffect handles.
		this.frames = new AnimationFrame[3];
		this.frames[0] = new FrameSprite(imageId, true, ImageBank.getImageWidth(imageId) / 2, ImageBank.getImageHeight(imageId) / 2, 0, 0, 100, ShadowRenderer.getInstance(), 1);
		this.frames[1] = new FrameSprite(imageId, true, ImageBank.getImageWidth(imageId) / 2, ImageBank.getImageHeight(imageId) / 2, 0, 0, 100, ShadowRenderer.getInstance(), 100);
		this.frames[2] = new FrameSprite(imageId, true, ImageBank.getImageWidth(imageId) / 2, ImageBank.getImageHeight(imageId) / 2, 0, 0, 100, ShadowRenderer.getInstance(), 101);
		
		this.animation = new Slideshow(this.width, this.height, true);
		this.animation.setFrames(this.frames);
		
		this.addChild(this.animation);
		// Runs after addChild, so the setSize override can resize the slideshow that already
		// exists.
		this.setSize(ImageBank.getImageWidth(imageId), ImageBank.getImageHeight(imageId));
	}
	
	public AnimatedButton(int imageId, int width, int height) {
		
		this(imageId);
		this.setSize(width, height);
	}
	
	public final void setSize(int width, int height) {
		
		super.setSize(width, height);
		this.animation.setSize(width, height);
	}
	
	private void setupFrames() {
		
		// Entries run frames 0, 1, 2, 2, 1, up to the third rendering and back one step.
		AnimationFrame[] sequence = {
				frames[0],
				frames[1],
				frames[2],
				frames[2],
				frames[1],
		};
		
		animation.setFrames(sequence);
		animation.start(1);
	}
	
	private void resetAnimation() {
		
		// At entry 0 the slideshow stops. At entries 1 to 3 frameIndex jumps to 4, which holds
		// frames[1].
		if (animation.currentFrame == 0) {
			animation.stop();
		} else if (animation.currentFrame == 1 || animation.currentFrame == 2 || animation.currentFrame == 3) {
			animation.frameIndex = 4;
		}
		
		animation.setTarget(0);
	}
	
	/**
	 * Alpha changes only on a state change, so repeated calls don't stack. With all three states
	 * on, 100+75+80 gives an alpha of 255.
	 */
	public final void setSelected(boolean selected) {
		
		if (selected && !super.selected) {
			
			if (enabled)
				setupFrames();
			
			// The alpha changes even when disabled. Only the animation depends on enabled.
			alpha += 100;
			
		} else if (!selected && super.selected) {
			
			resetAnimation();
			alpha -= 100;
		}
		
		// Passed up last, because the checks above need super.selected to still hold the old
		// state.
		super.setSelected(selected);
	}
	
	public final void setHighlighted(boolean highlighted) {
		
		if (highlighted && !super.highlighted)
			alpha += 75;
		
		else if (!highlighted && super.highlighted)
			alpha -= 75;
		
		super.setHighlighted(highlighted);
	}
	
	public final void setPressed(boolean pressed) {
		
		if (pressed && !super.pressed)
			alpha += 80;
		
		else if (!pressed && super.pressed)
			alpha -= 80;
		
		super.setPressed(pressed);
	}

	public final void paint(Graphics g) {
		border.drawWithAlpha(g, 0, 0, width, height, alpha);
	}

	public final void handleEvent(Event event) {}

	public final void onDestroy() throws Throwable {
		
		super.destroy();
		this.animation.destroy();
	}
}
