package com.eazygame;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the game engine's GL view (the renderer is not rebuilt): the view from layout
 * main, known to the engine as mainView, keeping the text field the engine types into.
 */
public class GameGLSurfaceView extends GLSurfaceView {
	public static GameGLSurfaceView mainView;
	private EditText textField;

	public GameGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mainView = this;
	}

	public void setTextField(EditText textField) {
		this.textField = textField;
	}
}
