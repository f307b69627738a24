/*
 * A GLSurfaceView that acts as its own renderer and draws one external (OES) texture over the
 * whole view each frame, throttled to a set frame rate. setup() picks the GL ES client version,
 * caching the detected version in GlRuntime.glVersion, and builds the pipeline whose GlDrawer
 * holds the shader program and a shared RotationParams. onDrawFrame drops a texture whose owning
 * EGL context is not current, waits for the next frame slot, and rebuilds the shader program
 * whenever the drawer's shader type differs from OES before drawing. onSurfaceChanged records the
 * view size and discards the program so the next frame rebuilds it.
 */
package hl.productor.aveditor.avplayer;

import glshader.ActivityCounter;

import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.a_2;
import androidx.datastore.preferences.protobuf.d;

import hl.productor.aveditor.opengl.GlGenericDrawer;
import hl.productor.aveditor.opengl.GlUtil;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import player.PlayerCallback;
import player.RotationParams;
import gldraw.GlDrawer;
import gldraw.GlRuntime;

public class GLSurfaceVideoView extends GLSurfaceView implements GLSurfaceView.Renderer
{
	/**
	 * Texture transform passed to tex_mat each frame; setup sets it to identity and nothing else
	 * in this class changes it.
	 */
	public final float[] texMatrix = new float[16];
	public androidx.work.impl.model.d pipeline;
	public a_2 textureState;
	/**
	 * In the shown code its a field holds the frame rate from setFPS, b the time of the last drawn
	 * frame in ms, and c the lock waited on between frames.
	 */
	public final d frameTimer;
	public int viewWidth = 0;
	public int viewHeight = 0;

	public GLSurfaceVideoView(Context context)
	{
		super(context);
		frameTimer = new d();
		setup();
	}

	public GLSurfaceVideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		frameTimer = new d();
		setup();
	}

	public void setPlayer(PlayerCallback player)
	{
	}

	public final void setup()
	{
		Context context = getContext();
		// Once a version has been detected through the static field, later views reuse it without
		// asking ActivityManager again.
		GlUtil.GL_VERSION mGlVersion = GlRuntime.glVersion;
		if (mGlVersion == GlUtil.GL_VERSION.GL_00000000 && context != null)
		{
			final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			final int version = am.getDeviceConfigurationInfo().reqGlEsVersion;
			// Any value not matched here falls back to GL_00020000.
			if (version != 0x00010001)
			{
				switch (version)
				{
					case 0x00030000:
						mGlVersion = GlUtil.GL_VERSION.GL_00030000;
						break;
					case 0x00030001:
						mGlVersion = GlUtil.GL_VERSION.GL_00030001;
						break;
					case 0x00030002:
						mGlVersion = GlUtil.GL_VERSION.GL_00030002;
						break;
					default:
						mGlVersion = GlUtil.GL_VERSION.GL_00020000;
						break;
				}
			}
			else
			{
				mGlVersion = GlUtil.GL_VERSION.GL_00010001;
			}
			GlRuntime.glVersion = mGlVersion;
		}
		// Compares enum ordinals, so this relies on GL_VERSION declaring its versions in ascending
		// order.
		if (mGlVersion.ordinal() >= GlUtil.GL_VERSION.GL_00030000.ordinal())
		{
			setEGLContextClientVersion(3);
		}
		else
		{
			setEGLContextClientVersion(2);
		}
		// setEGLContextClientVersion must be called before setRenderer, which also starts the
		// render thread.
		setRenderer(this);

		androidx.work.impl.model.d pipeline = new androidx.work.impl.model.d();
		// The same RotationParams instance is stored as pipeline.a_4 and passed to the GlDrawer,
		// and onDrawFrame writes the rotation through pipeline.a_4.
		RotationParams rotationParams = new RotationParams();
		rotationParams.rotation = 0.0F;
		pipeline.a_4 = rotationParams;
		pipeline.b = new GlDrawer(rotationParams);
		this.pipeline = pipeline;

		a_2 mTextureState = new a_2();
		mTextureState.a = 0;
		mTextureState.c = null;
		mTextureState.b = false;
		textureState = mTextureState;
		Matrix.setIdentityM(texMatrix, 0);
	}

	public void setFPS(int fps)
	{
		frameTimer.a = fps;
		// Clearing the last-frame time makes the next frame draw without waiting, because its
		// computed wait comes out negative.
		frameTimer.b = 0;
	}

	@Override
	public final void onDrawFrame(GL10 gl10)
	{
		a_2 mTextureState = this.textureState;
		textureCheck:
		{
			// Keep the texture when it is valid and owned by the current EGL context
			if (mTextureState.b && mTextureState.a > 0)
			{
				EGLContext savedContext = (EGLContext) mTextureState.c;
				if (savedContext != null && savedContext != EGL10.EGL_NO_CONTEXT)
				{
					EGLContext currentContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
					EGLContext ownerContext = (EGLContext) mTextureState.c;
					if (ownerContext == currentContext || ownerContext.equals(currentContext))
					{
						break textureCheck;
					}
				}
			}
			// Otherwise release the stale texture and reset the state
			a_2 staleState = this.textureState;
			EGLContext currentContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
			EGLContext ownerContext = (EGLContext) staleState.c;
			// The texture is deleted only when its owner context is current, since
			// glDeleteTextures acts on the current context; otherwise the id is just forgotten.
			if (ownerContext != EGL10.EGL_NO_CONTEXT && ownerContext != null && (ownerContext == currentContext || ownerContext.equals(currentContext)))
			{
				int staleTexture = staleState.a;
				if (staleTexture > 0 && staleState.b)
				{
					GLES20.glDeleteTextures(1, new int[]{staleTexture}, 0);
				}
			}
			// These fields are reset on every path through here, so the old texture leaves the
			// state even when it could not be deleted.
			staleState.a = 0;
			staleState.c = null;
			staleState.b = false;
			this.textureState.a();
		}

		// Wait until the next frame is due, at most 20 ms
		d frameTimer = this.frameTimer;
		long now = System.currentTimeMillis();
		// For example, at 25 fps a frame is due 40 ms after the last one; 15 ms after it waitMs is
		// 25, and the wait is capped at 20 ms, so a frame can come before its slot.
		long waitMs = frameTimer.b + 1000 / frameTimer.a - now;
		if (waitMs > 0L)
		{
			synchronized (frameTimer.c)
			{
				try
				{
					frameTimer.c.wait(Math.min(waitMs, 20L));
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		// The timestamp is taken after the wait, so the next slot counts from when this frame
		// began drawing.
		frameTimer.b = System.currentTimeMillis();

		androidx.work.impl.model.d pipeline = this.pipeline;
		int texId = this.textureState.a();
		float[] texMatrix = this.texMatrix;
		final int type = 0;
		int viewWidth = this.viewWidth;
		int viewHeight = this.viewHeight;
		GlUtil.GL_VERSION mGlVersion = GlRuntime.glVersion;
		((RotationParams) pipeline.a_4).rotation = type * 3.1415927F / 180.0F;

		GlDrawer glDrawer = (GlDrawer) pipeline.b;
		GlGenericDrawer.ShaderType shaderType = GlGenericDrawer.ShaderType.OES;
		// onSurfaceChanged nulls the drawer's shaderType, so the next frame after it takes the
		// rebuild branch.
		boolean sameShader = shaderType.equals(glDrawer.shaderType);
		RotationParams rotationParams = glDrawer.rotationParams;
		ActivityCounter program;
		if (sameShader)
		{
			program = glDrawer.program;
		}
		else
		{
			// Rebuild the shader program for the new shader type
			glDrawer.shaderType = shaderType;
			ActivityCounter oldProgram = glDrawer.program;
			if (oldProgram != null)
			{
				int oldProgramId = oldProgram.programId;
				if (oldProgramId != -1)
				{
					GLES20.glDeleteProgram(oldProgramId);
					oldProgram.programId = -1;
				}
			}
			StringBuilder fragmentSource = new StringBuilder("#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 tc;\n");
			GlGenericDrawer.ShaderType yuvType = GlGenericDrawer.ShaderType.YUV;
			if (shaderType == yuvType)
			{
				fragmentSource.append("uniform sampler2D y_tex;\nuniform sampler2D u_tex;\nuniform sampler2D v_tex;\nvec4 sample(vec2 p) {\n  float y = texture2D(y_tex, p).r * 1.16438;\n  float u = texture2D(u_tex, p).r;\n  float v = texture2D(v_tex, p).r;\n  return vec4(y + 1.59603 * v - 0.874202,\n    y - 0.391762 * u - 0.812968 * v + 0.531668,\n    y + 2.01723 * u - 1.08563, 1);\n}\nvoid main() {\n  gl_FragColor = sample(tc);\n}\n");
			}
			else
			{
				fragmentSource.append("uniform samplerExternalOES tex;\n");
				// For OES the sampling call in main is rewritten to read tex directly, so no
				// sample() helper is defined.
				fragmentSource.append("void main() {\n  gl_FragColor = sample(tc);\n}\n".replace("sample(", "texture2D(tex, "));
			}
			String fragmentShader = fragmentSource.toString();
			program = new ActivityCounter();
			// The vertex shader rotates in_pos.xy by rot radians and maps in_tc through tex_mat
			// into tc for the fragment shader.
			int vertexShaderId = ActivityCounter.compileShader(35633,
					"varying vec2 tc;\nattribute vec4 in_pos;\nattribute vec4 in_tc;\nuniform mat4 tex_mat;\nuniform float rot;\nvec2 rotate(vec2 pos,float r){\n   vec2 tuv=vec2(0,0);\n   float cs=cos(r);\n   float si=sin(r);\n   tuv.x=pos.x*cs-pos.y*si;\n   tuv.y=pos.x*si+pos.y*cs;\n   return tuv;\n}\nvoid main() {\n  gl_Position = vec4(rotate(in_pos.xy, rot), in_pos.z, 1.0);\n  tc = (tex_mat * in_tc).xy;\n}\n");
			int fragmentShaderId = ActivityCounter.compileShader(35632, fragmentShader);
			int glCreateProgram = GLES20.glCreateProgram();
			program.programId = glCreateProgram;
			if (glCreateProgram == 0)
			{
				String message = "glCreateProgram() failed. GLES30 error: " + GLES20.glGetError();
				throw new RuntimeException(message);
			}
			GLES20.glAttachShader(glCreateProgram, vertexShaderId);
			GLES20.glAttachShader(program.programId, fragmentShaderId);
			GLES20.glLinkProgram(program.programId);
			int[] linkStatus = {0};
			GLES20.glGetProgramiv(program.programId, 35714, linkStatus, 0);
			if (linkStatus[0] != 1)
			{
				GLES20.glGetProgramInfoLog(program.programId);
				String infoLog = GLES20.glGetProgramInfoLog(program.programId);
				throw new RuntimeException(infoLog);
			}
			// The shaders can be deleted once the program is linked, since the program keeps using
			// them.
			GLES20.glDeleteShader(vertexShaderId);
			GLES20.glDeleteShader(fragmentShaderId);
			GLES20.glGetError();
			glDrawer.program = program;
			int programId = program.programId;
			if (programId == -1)
			{
				throw new RuntimeException("The program has been released");
			}
			GLES20.glUseProgram(programId);
			GLES20.glGetError();
			// Sampler uniforms point at texture units 0, 1 and 2 for the three planes, or unit 0
			// for the single OES texture; glUseProgram must come first for glUniform1i to apply.
			if (shaderType == yuvType)
			{
				GLES20.glUniform1i(program.getUniformLocation("y_tex"), 0);
				GLES20.glUniform1i(program.getUniformLocation("u_tex"), 1);
				GLES20.glUniform1i(program.getUniformLocation("v_tex"), 2);
			}
			else
			{
				GLES20.glUniform1i(program.getUniformLocation("tex"), 0);
			}
			GLES20.glGetError();
			// Locations are cached on the drawer, so later frames with the same shader type skip
			// this whole branch.
			glDrawer.texMatrixLocation = program.getUniformLocation("tex_mat");
			glDrawer.positionLocation = program.getAttribLocation("in_pos");
			glDrawer.texCoordLocation = program.getAttribLocation("in_tc");
		}
		// A programId of -1 marks a deleted program.
		int programId = program.programId;
		if (programId == -1)
		{
			throw new RuntimeException("The program has been released");
		}
		GLES20.glUseProgram(programId);
		GLES20.glGetError();
		GLES20.glEnableVertexAttribArray(glDrawer.positionLocation);
		// Each vertex reads two floats from GlDrawer's static buffers, one pair for position and
		// one for texture coordinate.
		GLES20.glVertexAttribPointer(glDrawer.positionLocation, 2, 5126, false, 0, GlDrawer.vertexBuffer);
		GLES20.glEnableVertexAttribArray(glDrawer.texCoordLocation);
		GLES20.glVertexAttribPointer(glDrawer.texCoordLocation, 2, 5126, false, 0, GlDrawer.texCoordBuffer);
		GLES20.glUniformMatrix4fv(glDrawer.texMatrixLocation, 1, false, texMatrix, 0);
		float rotation = rotationParams.rotation;
		int currentProgramId = program.programId;
		if (currentProgramId == -1)
		{
			throw new RuntimeException("The program has been released");
		}
		// The rot uniform is looked up by name on every frame, and a missing uniform throws.
		int rotLocation = GLES20.glGetUniformLocation(currentProgramId, "rot");
		if (rotLocation < 0)
		{
			throw new RuntimeException("Could not locate uniform 'rot' in program");
		}
		GLES20.glUniform1f(rotLocation, rotation);
		GLES20.glGetError();
		GLES20.glActiveTexture(33984);
		// The texture id comes from textureState and is bound on the first texture unit, matching
		// the sampler set to unit 0.
		GLES20.glBindTexture(36197, texId);
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		// Four vertices are drawn over the full viewport, and then the texture is unbound.
		GLES20.glDrawArrays(5, 0, 4);
		GLES20.glBindTexture(36197, 0);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl10, int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
		// Deleting the program and clearing shaderType forces onDrawFrame to rebuild the program;
		// this callback runs on the GL thread, where the program's context is current.
		GlDrawer glDrawer = (GlDrawer) this.pipeline.b;
		ActivityCounter activityCounter = glDrawer.program;
		if (activityCounter != null)
		{
			if (activityCounter.programId != -1)
			{
				GLES20.glDeleteProgram(activityCounter.programId);
				activityCounter.programId = -1;
			}
			glDrawer.program = null;
			glDrawer.shaderType = null;
		}
	}

	@Override
	public final void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig)
	{
	}
}
