// Stand-in for the game engine com.wiyun.engine: a text node whose content size is estimated from its text and font size.
package com.wiyun.engine.nodes;

public class Label extends Node {
	private String text;
	private final float fontSize;
	private float lineWidth;

	protected Label(String text, float fontSize) {
		this.fontSize = fontSize;
		setText(text);
	}

	public static Label make(String text, float fontSize) {
		return new Label(text, fontSize);
	}

	public void setText(String t) {
		text = t;
		measure();
	}

	public String getText() { return text; }

	public void setLineWidth(float w) {
		lineWidth = w;
		measure();
	}

	/**
	 * The style is ignored here and the size stays the same, while the engine redraws the text in
	 * that style.
	 */
	public void setFontStyle(int style) {
	}

	// About 0.6 em per ASCII character and 1 em per other character, wrapped at the line width.
	private void measure() {
		float w = 0;
		if (text != null)
			for (int i = 0; i < text.length(); i++)
				w += text.charAt(i) < 128 ? fontSize * 0.6f : fontSize;
		int lines = 1;
		if (lineWidth > 0 && w > lineWidth) {
			lines = (int) Math.ceil(w / lineWidth);
			w = lineWidth;
		}
		width = w;
		height = lines * fontSize * 1.2f;
	}
}
