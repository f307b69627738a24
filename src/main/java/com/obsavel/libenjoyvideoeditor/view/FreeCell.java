/*
 * Models one movable overlay item (text box, sticker, image, mosaic, overlay and similar) drawn on
 * a FreePuzzleView. Each cell keeps an unscaled content size (cellWidth, cellHeight) and a Matrix
 * that places it in view coordinates. mapPoints() pushes the four local corners through that
 * matrix and rebuilds the hit rectangles of the corner icons. draw() chooses a routine by mode and
 * type, and adds frame and icons only while the TokenList reports this cell as its token. Geometry
 * setters reset the size and the corners. randomAnim drives the matrix from a worker thread
 * through a Handler, using saveMatrix as the base for each step.
 */
package com.obsavel.libenjoyvideoeditor.view;

import com.obsavel.libgeneral.log.EnToolLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
 * png img squre show select
 */
public class FreeCell {
	/**
	 * Type codes choose the drawing routine in draw() and decide which corner icons drawIcons
	 * paints and which hit rectangles mapPoints keeps; mode chooses between text, bitmap and
	 * labelled-bitmap drawing.
	 */
	public final static int CELL_TYPE_TEXT = 0;
	public final static int CELL_TYPE_STICKER = 1;
	public final static int CELL_TYPE_DRAW = 2;// draw
	public final static int CELL_TYPE_FX = 3;
	public final static int CELL_TYPE_GIF = 4;
	public final static int CELL_TYPE_MOSAICS = 5;
	public final static int CELL_TYPE_MARK = 6;
	public final static int CELL_TYPE_DYNAL_TEXT = 7;

	public final static int CELL_TYPE_COVER_TEXT = 8;
	public final static int CELL_TYPE_VIDEO_OVERLAY = 9;

	public final static int CELL_TYPE_MARK_TEXT = 10;
	public final static int CELL_TYPE_AI_MOSAICS = 11;

	/**
	 * These paints are static and shared by every cell. The constructors and updateTextFxEffect
	 * set framePaint's stroke width per type, so the most recently built or updated cell sets the
	 * frame width for all cells.
	 */
	public static final Paint defaultPaint = new Paint();
	public static final Paint framePaint = new Paint();
	public static final Paint LinePaint = new Paint();
	public static final Paint dashedLinePaint = new Paint();
	public static final Paint dragPaint = new Paint();
	/**
	 * Centre of the cell's axis-aligned bounds; touchIn sets it just before calling isTouchInArea,
	 * which reads it.
	 */
	private PointF center;
	static {
		defaultPaint.setAntiAlias(true);
		defaultPaint.setColor(Color.BLUE);
		framePaint.setAntiAlias(true);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		LinePaint.setAntiAlias(true);
		LinePaint.setColor(Color.WHITE);
		LinePaint.setStyle(Paint.Style.STROKE);
		LinePaint.setStrokeWidth(6);
		dashedLinePaint.setAntiAlias(true);
		dashedLinePaint.setColor(Color.WHITE);
		dashedLinePaint.setStyle(Paint.Style.STROKE);
		dashedLinePaint.setStrokeWidth(4);
		// Dash pattern of 16 px drawn, 16 px skipped, used for the outlines of unselected
		// sub-texts.
		float[] ff = { 16, 16 };
		DashPathEffect dp = new DashPathEffect(ff, 0);
		dashedLinePaint.setPathEffect(dp);
		
		dragPaint.setAntiAlias(true);
		dragPaint.setColor(Color.parseColor("#5eff2d6f"));
	}

	/**
	 * randomAnim posts REFRESH_TIMES steps 20 ms apart, about one second in all; INTERVAL_LIMIT is
	 * the most milliseconds between two ACTION_DOWNs on the body that touchIn treats as a double
	 * click.
	 */
	private static final int REFRESH_TIMES = 50;
	private static final int INTERVAL_LIMIT = 500;
	private static final int TEXT_LEFT_MARGIN = 8;
	private static final int TEXT_ROW_MARGIN = 20;
	private long touchStartTime;
	private Matrix matrix = new Matrix();
	private Matrix saveMatrix = new Matrix();
	/**
	 * The icon rectangles are rebuilt by mapPoints in view coordinates; a rect of (-1,-1,-1,-1)
	 * has zero size, so RectF.contains never matches it, which disables that icon. realRect is the
	 * content box in local coordinates, starting at 0,0.
	 */
	private RectF scaleRectF, rotateRectF, rectF, delteRectF, dragRectF, mirrorRectF, flatRectF, realRect;
	/**
	 * Both arrays hold corners in the order top-left, top-right, bottom-left, bottom-right, that
	 * is (0,0),(w,0),(0,h),(w,h); points is local and mapPoints is in view coordinates after
	 * mapPoints() runs.
	 */
	private float[] mapPoints, points;
	/**
	 * View-space quad for AI mosaic cells, filled by setPoints from normalised input and drawn in
	 * the order given.
	 */
	private float[] aiMapPoints = { 0, 0, 0, 0, 0, 0, 0, 0 };
	private float[] topLeftPoint = { 0, 0 };
	/**
	 * Buffer reused by every getCellPoints call, so callers that keep the returned array see it
	 * change on the next call.
	 */
	private float[] cellPoints = { 0, 0, 0, 0, 0, 0, 0, 0 };
	private float xPoint = 0;
	private float yPoint = 0;
	/**
	 * Stay -1 until a text or bitmap sets the content size.
	 */
	private int cellWidth = -1, cellHeight = -1;

	private float spaceScale = 0.2f;

	private boolean touchMovable = true;
	private boolean touchable = true;
	private boolean translateToCenter = true;
	private Paint paint;
	public String text;
	public String png_path;
	public int id;
	public List<String> texts = new ArrayList<String>();
	private Bitmap bitmap;
	public float local_x = 0.0f;
	public float local_y = 0.0f;
	private float xScale = 1.0f, yScale = 1.0f;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EnToolLog.d(EnVideoEditor.INSTANCE.getLogCategory(), null, "msg what:" + msg.what);
			float[] arrays = (float[]) msg.obj;
			saveMatrixState();
			PointF pointF = getCenter();
			Matrix matrixtemp=new Matrix(getSaveMatrix());;
			// With REFRESH_TIMES 50 there are 35 scale and rotate steps (indices 0 to 34), so the
			// per-step factors computed in randomAnim compound to the full change.
			if (msg.what < 35) {
				matrixtemp.postScale(arrays[2], arrays[2], pointF.x, pointF.y);
				matrixtemp.postRotate(arrays[3], pointF.x, pointF.y);
			} 
			if (msg.what == 49) {
				matrixtemp.postRotate(arrays[4], pointF.x, pointF.y);
			}
			matrixtemp.postTranslate(arrays[0], arrays[1]);
			setMatrix(matrixtemp);
			getTokenList().getOwner().invalidate();
		}
	};

	/**
	 * Holds this cell's place among the cells: isToken marks the selected cell and getOwner is the
	 * view that gets invalidated and supplies the icon bitmaps.
	 */
	private FreePuzzleView.TokenList tokenList;
	private OnCellChangedListener cellChangedListener;
	private boolean drawFrame = true;
	/**
	 * List position remembered by setVisible(false) so that showing the cell again puts it back in
	 * the same place.
	 */
	private int index = 0;
	/**
	 * Pixel offsets measured on first use and cached; -1 means not yet measured.
	 */
	int statusHeight = -1, contentTop = -1;

	public interface OnClickListener {
		public void onClick(FreeCell cell);
		public void onDoubleClick(FreeCell cell);
	}

	private OnClickListener onClickListener;

	/**
	 * Bitmap cell in mode 0. rectF is still null here, so setBitmap places the bitmap at the
	 * origin at its own size.
	 */
	public FreeCell(FreePuzzleView.TokenList tokens, Bitmap bitmap) {
		init();
		this.tokenList = tokens;
		this.mode = 0;
		this.setBitmap(bitmap);
	}

	/**
	 * Guard used by getContentTop, which needs the token list's context to read the window frame.
	 */
	private void checkTokenList() {
		if (this.tokenList == null) {
			throw new NullPointerException("tokenList is required");
		}
	}

	/**
	 * Text cell that uses the caller's paint. mode stays -1 and isDrawShow stays false, so draw()
	 * returns before drawing until those are set.
	 */
	public FreeCell(FreePuzzleView.TokenList tokenList, Paint paint, String text, RectF rectF) {
		init();
		this.paint = paint;
		this.tokenList = tokenList;
		this.setText(text, rectF);
	}
	private FreePuzzleView mFreePuzzleView;
	public boolean isDrawShow = false;
	public int effectMode;

	/**
	 * 加载文本生成cell
	 */
	public FreeCell(FreePuzzleView freePuzzleView, FreePuzzleView.TokenList tokenList,
			String text, int[] XY, int type, int effectMode) {
		// XY is left, top, right, bottom; tempw and temph are that box's size. GetTextIfon must
		// run before the switch because it sets hightLine, which multiplies the height. Example:
		// XY {10,20,210,80} with three-line plain text gives tempw 200, temph 60 and, for the
		// origin-based types, a box of 0,0,200,180.
		init();
		this.mFreePuzzleView=freePuzzleView;
		this.tokenList = tokenList;
		isDrawShow = true;
		initFlag = true;
		mode = 1;
		this.type = type;
		this.effectMode = effectMode;
		tempw = XY[2] - XY[0];
		temph = XY[3] - XY[1];
		GetTextIfon(text);
		// Text and cover text take the XY box only when effectMode is not 1 and the drag icon is
		// shown; otherwise, like most types, they get an origin box stacked by line count. Dynamic
		// text and mark text always take the XY box. setText(String,RectF) uses only the box's
		// size and resets the matrix, so the box's left and top do not move the cell.
		switch (type) {
		case CELL_TYPE_TEXT:
		case CELL_TYPE_COVER_TEXT:
			if (effectMode != 1 && this.showDragIcon) {
				framePaint.setStrokeWidth(3);
				setText(
						text,
						new RectF(XY[0], XY[1], XY[2], XY[3]));
			} else {
				framePaint.setStrokeWidth(3);
					setText(text, new RectF(0, 0, tempw, temph
							* hightLine));
			}
			break;
		case CELL_TYPE_STICKER:
			framePaint.setStrokeWidth(4);
				setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_DRAW:
			framePaint.setStrokeWidth(8);
				setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_FX:
			framePaint.setStrokeWidth(5);
				setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_GIF:
			framePaint.setStrokeWidth(4);
				setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_MOSAICS:
			framePaint.setStrokeWidth(5);
				setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_DYNAL_TEXT:
			framePaint.setStrokeWidth(3);
				setText(
						text,
						new RectF(XY[0], XY[1], XY[2], XY[3]));
			break;
		case CELL_TYPE_MARK_TEXT:
			framePaint.setStrokeWidth(3);;
				setText(
						text,
						new RectF(XY[0], XY[1], XY[2], XY[3]));
			break;
		case CELL_TYPE_AI_MOSAICS:
			framePaint.setStrokeWidth(5);
			setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_MARK:
			framePaint.setStrokeWidth(4);
			setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_VIDEO_OVERLAY:
			framePaint.setStrokeWidth(4);
			setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		}
	}

	public boolean initFlag = true;
	/**
	 * 加载图片生成cell
	 * 
	 * @param tokenList
	 * @param text
	 * @param bitmap
	 */
	public FreeCell(FreePuzzleView.TokenList tokenList, String text, Bitmap bitmap) {
		// Mode 2 cell whose box is the bitmap grown by offset in each direction, so drawTextBitmap
		// can inset the bitmap by offset/2 on every side. offset is already 20 here because field
		// initialisers run before the constructor body. Example: a 100x50 bitmap gives a 120x70
		// box.
		init();
		this.tokenList = tokenList;
		mode = 2;
		this.bitmap = bitmap;
		this.setText(text, new RectF(0, 0, bitmap.getWidth() + offset,
				bitmap.getHeight() + offset));
	}

	/**
	 * 加载图片生成cell
	 * 
	 * @param tokenList
	 * @param bitmap
	 * @param rectF
	 */
	public FreeCell(FreePuzzleView.TokenList tokenList, Bitmap bitmap, RectF rectF) {
		// Bitmap cell scaled into rectF by setBitmap; mode stays -1.
		init();
		this.tokenList = tokenList;
		this.setBitmap(bitmap, rectF);
	}

	/**
	 * Bare rectangle with no content: the size comes from rectf and the matrix is a pure
	 * translation to its top-left. init only sets up the paint, so calling it after assigning
	 * tokenList changes nothing.
	 */
	public FreeCell(FreePuzzleView.TokenList tokenList, RectF rectf) {
		this.tokenList = tokenList;
		init();
		this.cellWidth = (int) (rectf.right - rectf.left);
		this.cellHeight = (int) (rectf.bottom - rectf.top);
		rectF = rectf;
		realRect = new RectF(0, 0, cellWidth, cellHeight);
		points = new float[] { 0, 0, cellWidth, 0, 0, cellHeight, cellWidth,
				cellHeight };
		mapPoints = points;
		Matrix matrix = new Matrix();
		matrix.postTranslate(rectf.left, rectf.top);
		this.setMatrix(matrix);
	}

	public int type = 0;
	public float textWidth = 0;

	/**
	 * 画线
	 * 
	 * @param canvas
	 */
	private void drawAIBitmap(Canvas canvas) {
		EnToolLog.d(EnVideoEditor.INSTANCE.getLogCategory(), "zdg102", "drawBitmap");
		canvas.save();
		if (tokenList.isToken(this) && drawFrame) {
			Path path = new Path();
			path.moveTo(aiMapPoints[0], aiMapPoints[1]);
			path.lineTo(aiMapPoints[2], aiMapPoints[3]);
			path.lineTo(aiMapPoints[4], aiMapPoints[5]);
			path.lineTo(aiMapPoints[6], aiMapPoints[7]);
			path.close();
			canvas.drawPath(path, framePaint);
			drawIcons(canvas, true);
		}
	}
	/**
	 * Dispatches on mode: text in mode 1 (outline only for AI mosaics), bitmap in mode 0, labelled
	 * bitmap in mode 2. The bitmap null check reads the argument, while drawBitmap draws the
	 * field. drawBitmap and drawAIBitmap call drawIcons themselves as well. isUpdate decides
	 * whether drawIcons reports the corners to a pending OnInitCell.
	 */
	public void draw(Canvas canvas, Bitmap bitmap, boolean isUpdate) {
		if(!isDrawShow)
		{
			return ;
		}
		if (text != null && mode == 1) {
			switch (type) {
			case CELL_TYPE_AI_MOSAICS:
				drawAIBitmap(canvas);
				break;
			default:
				drawText(canvas);
				break;
			}
		} else if (bitmap != null && mode == 0) {
			drawBitmap(canvas);
		} else if (mode == 2) {
			drawTextBitmap(canvas);
		}
		if (tokenList.isToken(this) && drawFrame) {
			drawIcons(canvas, isUpdate);
		}
		// Engine type 6 with more than one sub-text also gets a per-line outline from
		// drawTextArrayBitmap.
		if(textEntity!=null && textEntity.getEngineType() == 6 && textEntity.getTextList().size() > 1){
			drawTextArrayBitmap(canvas);
		}
	}

	/**
	 * 绘制图片
	 * 
	 * @param canvas
	 */
	private void drawBitmap(Canvas canvas) {
		// The path visits corners 0,1 then 2,3 then 6,7 then 4,5 (top-left, top-right,
		// bottom-right, bottom-left), so it walks the edge instead of crossing a diagonal.
		EnToolLog.d(EnVideoEditor.INSTANCE.getLogCategory(), "zdg102", "drawBitmap");
		canvas.save();
		canvas.drawBitmap(bitmap, matrix, defaultPaint);
		// 画线
		if (tokenList.isToken(this) && drawFrame) {
			Path path = new Path();
			path.moveTo(mapPoints[0], mapPoints[1]);
			path.lineTo(mapPoints[2], mapPoints[3]);
			path.lineTo(mapPoints[6], mapPoints[7]);
			path.lineTo(mapPoints[4], mapPoints[5]);
			path.close();
			canvas.drawPath(path, framePaint);
			drawIcons(canvas, true);
		}
	}

	/**
	 * 绘制图片
	 * 
	 * @param canvas
	 */
	private void drawTextBitmap(Canvas canvas) {
		// Replaces the canvas matrix with the cell matrix moved down by getContentTop, so realRect
		// in local coordinates lands on the cell. Frame, bitmap and label are drawn only while
		// this cell is the selected token.
		canvas.save();
		Matrix drawMatrix = new Matrix();
		drawMatrix.set(matrix);
		drawMatrix.postTranslate(0, getContentTop());
		canvas.setMatrix(drawMatrix);
		if (tokenList.isToken(this)) {
			// 画线
			canvas.drawRect(realRect, framePaint);
			if (text != null) {
				canvas.drawBitmap(bitmap, realRect.left + offset / 2,
						realRect.top + offset / 2, paint);
				// With CENTER alignment the x passed to drawText is the horizontal middle of the
				// label.
				paint.setTextAlign(Paint.Align.CENTER);
			
				float x = (realRect.right - realRect.left) / 2 ;
				Paint.FontMetrics fontMetrics = paint.getFontMetrics();
				// The baseline goes at the box middle minus the average of ascent and descent,
				// which centres the glyphs vertically. Example: box height 70, ascent -40, descent
				// 10 gives 35 + 15 = 50.
				float newY = (realRect.bottom - realRect.top) / 2
						- (fontMetrics.ascent + fontMetrics.descent) / 2;
				canvas.drawText(text, realRect.left + x, realRect.top
						+ newY, paint);
			}
		}
		canvas.restore();
	}
	/**
	 * 绘制多行文字
	 *
	 * @param canvas
	 */
	private void drawTextArrayBitmap(Canvas canvas) {
		// Each sub-text's textPoints use the same corner order as mapPoints, so the path walks 0,1
		// to 2,3 to 6,7 to 4,5. The selected line is drawn solid and the others dashed.
		EnToolLog.d(EnVideoEditor.INSTANCE.getLogCategory(), "zdg102", "drawBitmap");
		canvas.save();
		if (tokenList.isToken(this) && drawFrame) {
			List<TextEntity> list = textEntity.getTextList();
			for (TextEntity textobj: list) {
				Path path = new Path();
				path.moveTo(textobj.getTextPoints()[0],
						textobj.getTextPoints()[1]);
				path.lineTo(textobj.getTextPoints()[2],
						textobj.getTextPoints()[3]);
				path.lineTo(textobj.getTextPoints()[6],
						textobj.getTextPoints()[7]);
				path.lineTo(textobj.getTextPoints()[4],
						textobj.getTextPoints()[5]);
				path.close();

				if (textobj.isSelect()) {
					canvas.drawPath(path, LinePaint);
				} else {
					canvas.drawPath(path, dashedLinePaint);
				}
			}
		}
	}

	/**
	 * Draws only the frame, not the glyphs, and skips it in preview. The canvas matrix becomes the
	 * cell matrix so realRect maps onto the cell. In drag-select mode it also tints the box,
	 * except in the slideshow editor.
	 */
	private void drawText(Canvas canvas) {
		canvas.save();
		Matrix drawMatrix = new Matrix();
		drawMatrix.set(matrix);
		canvas.setMatrix(drawMatrix);
		EnToolLog.d(EnVideoEditor.INSTANCE.getLogCategory(), "zdg102", "matrix:" + drawMatrix.toString());
		EnToolLog.d(EnVideoEditor.INSTANCE.getLogCategory(), "zdg102", "realRect:" + realRect.toString());
		if (tokenList.isToken(this) && !isPreview) {
			// 画线
			canvas.drawRect(realRect, framePaint);
			if(tokenList != null && tokenList.getOwner() != null && tokenList.getOwner().isDragSelect){
				if(!EnVideoEditor.INSTANCE.getIsSlideShowEditor()){
					canvas.drawRect(realRect, dragPaint);
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Edit icon bitmap, fetched from the owner on first use and then kept.
	 */
	private Bitmap editIcon;
	private Matrix editIcMatrix;

	/**
	 * When true, icons move corners: drag goes to bottom-left (corner 4,5) and delete to top-right
	 * (corner 2,3). getDeleteRectF and getDragRectF swap their rects to match.
	 */
	private boolean reverseIcon = false;
	private boolean showDragIcon = true;
	/**
	 * 绘制缩放，编辑按钮
	 * 
	 * @param canvas
	 */
	private void drawIcons(Canvas canvas, boolean isUpdate) {
		// First settles a pending OnInitCell: it is told the mapped corners and matrix only when
		// isUpdate is true, and is cleared either way, so it fires at most once. Preview stops
		// before any icon is drawn. Icons are centred on corners: index 0/1 top-left, 2/3
		// top-right, 4/5 bottom-left, 6/7 bottom-right.
		canvas.save();
		if (onInitCell != null && mapPoints != null) {
			if (isUpdate)
				onInitCell.onpPintsChanged(mapPoints, getMatrix());
			onInitCell = null;
		}
		if (isPreview) {
			return;
		}
		// 画点
		Matrix drawMatrix;
		Bitmap bitmapT;
		float dx, dy;
		// In drag-select mode the only icon is the drag-select marker at top-right, and only for
		// types that otherwise show a drag icon.
		if(getTokenList().getOwner().isDragSelect && !EnVideoEditor.INSTANCE.getIsSlideShowEditor()){
			if(!isLock){
				if ((type != CELL_TYPE_FX&&effectMode!=1)
						&&type!=CELL_TYPE_DYNAL_TEXT
						&&type!=CELL_TYPE_DYNAL_TEXT
						 && type!=CELL_TYPE_MARK
						 && type!=CELL_TYPE_MOSAICS
						 && type!=CELL_TYPE_AI_MOSAICS
						 && showDragIcon
						 && !EnVideoEditor.INSTANCE.getIsSlideShowEditor()) {
					// 拖拽点
					bitmapT = getTokenList().getOwner().getDragSelectBitmap();
					dx = mapPoints[2] - bitmapT.getWidth() / 2;
					dy = mapPoints[3] - bitmapT.getHeight() / 2;
					drawMatrix = new Matrix();
					drawMatrix.setTranslate(dx, dy);
					canvas.drawBitmap(bitmapT, drawMatrix, defaultPaint);
				}
			}
		}else{
			// Mosaics get the scale icon at bottom-right in place of rotate; mapPoints likewise
			// enables scaleRectF only for mosaics and disables rotateRectF for them.
			if (!isLock && type == CELL_TYPE_MOSAICS) {
				// 缩放点
				bitmapT = getTokenList().getOwner().getScaleBitmap();
				dx = mapPoints[6] - bitmapT.getWidth() / 2;
				dy = mapPoints[7] - bitmapT.getHeight() / 2;
				drawMatrix = new Matrix();
				drawMatrix.setTranslate(dx, dy);
				canvas.drawBitmap(bitmapT, drawMatrix, defaultPaint);
			}
			// Mirror icon at bottom-left. It is left out when reversed, because the drag icon
			// takes that corner.
			if (!reverseIcon && !isLock && type != CELL_TYPE_MOSAICS
					&& type != CELL_TYPE_FX
					&& type != CELL_TYPE_AI_MOSAICS
					&& type != CELL_TYPE_DYNAL_TEXT
					&& type != CELL_TYPE_DYNAL_TEXT
					&& type != CELL_TYPE_MARK
					&& type != CELL_TYPE_VIDEO_OVERLAY
					&& type != CELL_TYPE_DYNAL_TEXT
					&& type != CELL_TYPE_MARK_TEXT) {
				// 翻转点
				bitmapT = getTokenList().getOwner().getMirrorBitmap();
				dx = mapPoints[4] - bitmapT.getWidth() / 2;
				dy = mapPoints[5] - bitmapT.getHeight() / 2;
				drawMatrix = new Matrix();
				drawMatrix.setTranslate(dx, dy);
				canvas.drawBitmap(bitmapT, drawMatrix, defaultPaint);
			}
			// The trim icon shares the bottom-left corner, and mapPoints keeps mirrorRectF active
			// for video overlays only while trim is shown, so that rect is the trim icon's hit
			// area.
			if (isShowOverlayTrim && !isLock && type == CELL_TYPE_VIDEO_OVERLAY) {
				bitmapT = getTokenList().getOwner().getOverlayTrimBitmap();
				dx = mapPoints[4] - bitmapT.getWidth() / 2;
				dy = mapPoints[5] - bitmapT.getHeight() / 2;
				drawMatrix = new Matrix();
				drawMatrix.setTranslate(dx, dy);
				canvas.drawBitmap(bitmapT, drawMatrix, defaultPaint);
			}
			// Drag icon, at top-right, or at bottom-left when reversed, matching getDragRectF.
			if ((type != CELL_TYPE_FX && effectMode != 1)
					&& type != CELL_TYPE_DYNAL_TEXT
					&& type != CELL_TYPE_MARK
					&& type != CELL_TYPE_MOSAICS
					&& type != CELL_TYPE_AI_MOSAICS
					&& type != CELL_TYPE_COVER_TEXT
					&& type != CELL_TYPE_DYNAL_TEXT
					&& showDragIcon 
					&& !EnVideoEditor.INSTANCE.getIsSlideShowEditor()
					&& (!isLock)) {
				// 拖拽点
				bitmapT = getTokenList().getOwner().getDragNormalBitmap();
				if (reverseIcon) {
					dx = mapPoints[4] - bitmapT.getWidth() / 2;
					dy = mapPoints[5] - bitmapT.getHeight() / 2;
				} else {
					dx = mapPoints[2] - bitmapT.getWidth() / 2;
					dy = mapPoints[3] - bitmapT.getHeight() / 2;
				}
				drawMatrix = new Matrix();
				drawMatrix.setTranslate(dx, dy);
				canvas.drawBitmap(bitmapT, drawMatrix, defaultPaint);
			}
			if (!isLock && type != CELL_TYPE_FX
					&& type != CELL_TYPE_MARK_TEXT
					&& type != CELL_TYPE_AI_MOSAICS) {
				// mFreePuzzleView is assigned only by the constructor that takes a FreePuzzleView,
				// and this branch reads it.
				if(!mFreePuzzleView.getShowRotateOnly()){
					// 删除点
					bitmapT = getTokenList().getOwner().getDeleteBitmap();
					if (reverseIcon) {
						dx = mapPoints[2] - bitmapT.getWidth() / 2;
						dy = mapPoints[3] - bitmapT.getHeight() / 2;
					} else {
						dx = mapPoints[0] - bitmapT.getWidth() / 2;
						dy = mapPoints[1] - bitmapT.getHeight() / 2;
					}
					drawMatrix = new Matrix();
					drawMatrix.setTranslate(dx, dy);
					canvas.drawBitmap(bitmapT, drawMatrix, defaultPaint);
				}
			}
			// AI mosaics put delete at topLeftPoint from setPoints, since their quad does not come
			// from the matrix.
			if (!isLock && type == CELL_TYPE_AI_MOSAICS) {
				bitmapT = getTokenList().getOwner().getDeleteBitmap();
				dx = topLeftPoint[0] - bitmapT.getWidth() / 2;
				dy = topLeftPoint[1] - bitmapT.getHeight() / 2;
				drawMatrix = new Matrix();
				drawMatrix.setTranslate(dx, dy);
				canvas.drawBitmap(bitmapT, drawMatrix, defaultPaint);
			}
			// Rotate icon at bottom-right for every unlocked type except mosaic, mark text and AI
			// mosaic.
			if (!isLock && type != CELL_TYPE_MOSAICS
					&& type != CELL_TYPE_MARK_TEXT
					&& type != CELL_TYPE_AI_MOSAICS) {
				// 旋转点
				bitmapT = getTokenList().getOwner().getRotateBitmap();
				dx = mapPoints[6] - bitmapT.getWidth() / 2;
				dy = mapPoints[7] - bitmapT.getHeight() / 2;
				drawMatrix = new Matrix();
				drawMatrix.setTranslate(dx, dy);
				canvas.drawBitmap(bitmapT, drawMatrix, defaultPaint);
			}
			// Edit icon for mosaics at bottom-left, shown only when both the owner and this cell
			// allow it and the view is not limited to rotation.
			if (!isLock
					&& type == CELL_TYPE_MOSAICS
					&& getTokenList().getOwner().getShowEditIcon()
					&& isShowEdit
					&& !mFreePuzzleView.getShowRotateOnly()) {
				// 编辑点
				if (editIcon == null)
					editIcon = getTokenList().getOwner().getEditBitmap();
				dx = mapPoints[4] - editIcon.getWidth() / 2;
				dy = mapPoints[5] - editIcon.getHeight() / 2;
				if (editIcMatrix != null) {
					editIcMatrix.reset();
					editIcMatrix = null;
				}
				editIcMatrix = new Matrix();
				editIcMatrix.setTranslate(dx, dy);
				canvas.drawBitmap(editIcon, editIcMatrix, defaultPaint);
			}
		}
		canvas.restore();
	}

	/**
	 * Default text paint: 50 px, black, anti-aliased. setBitmap later points paint at the static
	 * defaultPaint, after which setColor and setTextSize change the paint every bitmap cell draws
	 * with.
	 */
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(50);
		paint.setColor(Color.BLACK);
	}

	/**
	 * Plain text with effectMode 0 is split on newlines and hightLine becomes the line count.
	 * Every other case keeps the whole text as one line. String.split drops trailing empty pieces,
	 * so "a\nb\nc" gives 3 lines but "a\n" gives 1.
	 */
	public void GetTextIfon(String text) {
		texts = new ArrayList<String>();
		if (type == CELL_TYPE_TEXT && effectMode == 0) {
			texts = Arrays.asList(text.split("\n"));
			hightLine = texts.size();
		} else {
			hightLine = 1;
			texts.add(text);
		}
	}

	/**
	 * Records the touch, then, for an engine type 6 cell with several sub-texts, hit-tests each
	 * sub-text quad. Only the first quad hit counts; the rest are deselected. The hit sub-text is
	 * returned only if it was already selected, so the first tap selects a line and returns null
	 * and a second tap returns it.
	 */
	public TextEntity isTouchText(float x, float y) {
		xPoint = x;
		yPoint = y;
		TextEntity selectTextobj = null;
		boolean selectFlag = false;
		if(textEntity!=null && textEntity.getEngineType() == 6 && textEntity.getTextList().size() > 1) {
			for (TextEntity textobj : textEntity.getTextList()) {
				Float[] floatListY = new Float[4];
				Float[] floatListX = new Float[4];
				boolean isSelect;
				Path path = new Path();
				path.moveTo(textobj.getTextPoints()[0],
						textobj.getTextPoints()[1]);
				path.lineTo(textobj.getTextPoints()[2],
						textobj.getTextPoints()[3]);
				path.lineTo(textobj.getTextPoints()[6],
						textobj.getTextPoints()[7]);
				path.lineTo(textobj.getTextPoints()[4],
						textobj.getTextPoints()[5]);
				path.close();
				floatListX[0] = textobj.getTextPoints()[0];
				floatListX[1] = textobj.getTextPoints()[2];
				floatListX[2] = textobj.getTextPoints()[4];
				floatListX[3] = textobj.getTextPoints()[6];
				List<Float> floatList = Arrays.asList(floatListX);
				float minX = Collections.min(floatList);
				float maxX = Collections.max(floatList);
				floatListY[0] = textobj.getTextPoints()[1];
				floatListY[1] = textobj.getTextPoints()[3];
				floatListY[2] = textobj.getTextPoints()[5];
				floatListY[3] = textobj.getTextPoints()[7];
				floatList = Arrays.asList(floatListY);
				float minY = Collections.min(floatList);
				float maxY = Collections.max(floatList);
				// Region.setPath needs a clip region, so the quad's bounding box, cut to ints, is
				// used.
				Region region = new Region();
				region.setPath(path, new Region((int) minX, (int) minY,
						(int) maxX, (int) maxY));
				isSelect = region.contains((int) x, (int) y);
				// After a hit, later lines are forced unselected even if they overlap the touch.
				if (selectFlag) {
					isSelect = false;
				}
				if (isSelect) {
					if (textobj.isSelect()) {
						selectTextobj = textobj;
					} else {
						textobj.setSelect(isSelect);
					}
					if (!selectFlag) {
						selectFlag = true;
					}
				} else {
					textobj.setSelect(false);
				}
			}
		}
		return selectTextobj;
	}

	/**
	 * Normalises the mapped corners by view size and reorders them clockwise: top-left, top-right,
	 * bottom-right, bottom-left. Example: in a 1000x500 view a top-right corner at (800,100)
	 * becomes 0.8, 0.2.
	 */
	public float[] getCellPoints() {
		cellPoints[0] = mapPoints[0]
				/ mFreePuzzleView.getWidth();
		cellPoints[1] = mapPoints[1]
				/ mFreePuzzleView.getHeight();
		cellPoints[2] = mapPoints[2]
				/ mFreePuzzleView.getWidth();
		cellPoints[3] = mapPoints[3]
				/ mFreePuzzleView.getHeight();
		cellPoints[4] = mapPoints[6]
				/ mFreePuzzleView.getWidth();
		cellPoints[5] = mapPoints[7]
				/ mFreePuzzleView.getHeight();
		cellPoints[6] = mapPoints[4]
				/ mFreePuzzleView.getWidth();
		cellPoints[7] = mapPoints[5]
				/ mFreePuzzleView.getHeight();
		return cellPoints;
	}

	/**
	 * 是否边框点
	 * 
	 * @param pointF
	 * @param toF
	 * @param fromF
	 * @return
	 */
	private boolean isTouchInArea(PointF pointF, PointF toF, PointF fromF) {
		boolean selectFlag = false;

		// 过两点的直线方程
		if (Math.abs(toF.x - fromF.x) < 0.1 || Math.abs(toF.y - fromF.y) < 0.1) {
			selectFlag = true;
		} else {
			// Edge line in slope-intercept form, y = knew*x + bnew; the centre-to-touch line uses
			// kCenter and bCenter in the same way.
			float knew = (toF.y - fromF.y) / (toF.x - fromF.x);
			float bnew = toF.y - knew * toF.x;
			float kCenter = (center.y - pointF.y) / (center.x - pointF.x);
			float bCenter = center.y - kCenter * center.x;
			// 交叉点
			if (Math.abs(kCenter - knew) < 0.1) {
				selectFlag = true;
			} else {
				PointF point = new PointF();
				// Crossing point from solving knew*x + bnew = kCenter*x + bCenter for x.
				point.x = (bCenter - bnew) / (knew - kCenter);
				point.y = knew * point.x + bnew;
				double lengthCenter = (Math.pow(pointF.x - center.x, 2) + Math
						.pow(pointF.y - center.y, 2));
				double lengthCross = (Math.pow(point.x - center.x, 2) + Math
						.pow(point.y - center.y, 2));
				if (lengthCenter < lengthCross) {
					selectFlag = true;
				}
			}
		}
		return selectFlag;
	}

	/**
	 * 把矩阵应用到点上
	 * 
	 * @return
	 */
	public float[] mapPoints() {
		// Corners are rebuilt from the current cellWidth and cellHeight into a fresh array on each
		// call, so size or matrix changes show up here; the public hit-rect getters call this
		// first for that reason.
		float[] newPoints = new float[] { 0, 0, cellWidth, 0, 0, cellHeight, cellWidth,
				cellHeight };
		matrix.mapPoints(newPoints);
		mapPoints = newPoints;

		int deleteWidth = 48;
		int deleteHeight = 48;
		int rotateWidth = 48;
		int rotateHeight = 48;
		int scaleWidth = 48;
		int scaleHeight = 48;
		int dragWidth = 48;
		int dragHeight = 48;
		int mirrorWidth = 48;
		int mirrorHeight = 48;
		float x, y;
		// 图标尺寸取不到时，其余尺寸保持默认值48
		try {
			deleteWidth = getTokenList().getOwner().getDeleteBitmap()
					.getWidth();
			deleteHeight = getTokenList().getOwner().getDeleteBitmap()
					.getHeight();

			scaleWidth = getTokenList().getOwner().getScaleBitmap().getWidth();
			scaleHeight = getTokenList().getOwner().getScaleBitmap().getHeight();

			dragWidth = getTokenList().getOwner().getDragNormalBitmap().getWidth();
			dragHeight = getTokenList().getOwner().getDragNormalBitmap().getHeight();

			mirrorWidth = getTokenList().getOwner().getMirrorBitmap().getWidth();
			mirrorHeight = getTokenList().getOwner().getMirrorBitmap().getHeight();

			rotateWidth = getTokenList().getOwner().getRotateBitmap().getWidth();
			rotateHeight = getTokenList().getOwner().getRotateBitmap()
					.getHeight();

		} catch (Exception e) {
		}
		// Delete rect is centred on the top-left corner, or on topLeftPoint for AI mosaics.
		// Example: corner (100,200) with a 48 px icon gives 76,176 to 124,224.
		x = mapPoints[0] - deleteWidth / 2;
		y = mapPoints[1] - deleteHeight / 2;
		if(type == CELL_TYPE_AI_MOSAICS) {
			x = topLeftPoint[0] - deleteWidth / 2;
			y = topLeftPoint[1] - deleteHeight / 2;
		}
		delteRectF = new RectF(x, y, x + deleteWidth, y + deleteHeight);
		if (isLock) {
			delteRectF = new RectF(-1, -1, -1, -1);
		}
		x = mapPoints[4] - mirrorWidth / 2;
		y = mapPoints[5] - mirrorHeight / 2;
		mirrorRectF = new RectF(x, y, x + mirrorWidth, y + mirrorHeight);
		// Mirror rect at bottom-left; video overlays keep it only while the trim icon is shown.
		if (isLock || (type == CELL_TYPE_VIDEO_OVERLAY && !isShowOverlayTrim)) {
			mirrorRectF = new RectF(-1, -1, -1, -1);
		}
		x = mapPoints[6] - rotateWidth / 2;
		y = mapPoints[7] - rotateHeight / 2;
		rotateRectF = new RectF(x, y, x + rotateWidth, y + rotateHeight);
		// Rotate and scale share the bottom-right corner but exclude each other: rotate is off for
		// mosaics and scale is on only for mosaics.
		if (isLock || type == CELL_TYPE_MOSAICS) {
			rotateRectF = new RectF(-1, -1, -1, -1);
		}

		x = mapPoints[6] - scaleWidth / 2;
		y = mapPoints[7] - scaleHeight / 2;
		scaleRectF = new RectF(x, y, x + scaleWidth, y + scaleHeight);
		if (isLock || type != CELL_TYPE_MOSAICS
				) {
			scaleRectF = new RectF(-1, -1, -1, -1);
		}

		x = mapPoints[2] - dragWidth / 2;
		y = mapPoints[3] - dragHeight / 2;
		dragRectF = new RectF(x, y, x + dragWidth, y + dragHeight);
		// When no drag icon is wanted, the rect for the corner the drag icon would use is
		// disabled: with reverseIcon that corner is bottom-left, which is mirrorRectF.
		if (isLock || type == CELL_TYPE_FX || effectMode == 1
				|| type == CELL_TYPE_DYNAL_TEXT
				|| type == CELL_TYPE_COVER_TEXT
				|| type == CELL_TYPE_DYNAL_TEXT
				|| !showDragIcon) {
			if (reverseIcon) {
				mirrorRectF = new RectF(-1, -1, -1, -1);
			} else {
				dragRectF = new RectF(-1, -1, -1, -1);
			}

		}
		// AI mosaics keep only the delete rect.
		if (type == CELL_TYPE_AI_MOSAICS) {
			scaleRectF = new RectF(-1, -1, -1, -1);
			rotateRectF = new RectF(-1, -1, -1, -1);
			dragRectF = new RectF(-1, -1, -1, -1);
			mirrorRectF = new RectF(-1, -1, -1, -1);
		}
		return newPoints;
	}

	private float getDistanceOfTwoPoints(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	private float getDistanceOfTwoPoints(Point p1, Point p2) {
		return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x)
				+ (p1.y - p2.y) * (p1.y - p2.y));
	}

	/**
	 * nrectf1 carries target x, target y, width, height and a final rotation. Current width and
	 * height come from the top and right edges of the mapped corners, and angle from the top edge.
	 * The worker thread posts 50 messages 20 ms apart, and the Handler applies them on its own
	 * thread.
	 */
	public void randomAnim(float[] nrectf1) {
		float[] points = mapPoints();
		float width = (float) Math.sqrt(Math.pow(points[2] - points[0], 2)
				+ Math.pow(points[3] - points[1], 2));
		float heigth = (float) Math.sqrt(Math.pow(points[6] - points[2], 2)
				+ Math.pow(points[7] - points[3], 2));
		float angle = (float) Math.toDegrees(Math.atan2(points[3] - points[1],
				points[2] - points[0]));

		// Uniform scale that fits the target. Example: current 200x100 and target 400x400 gives
		// min(2, 4) = 2.
		float scale = Math.min(nrectf1[2] / width, nrectf1[3] / heigth);
		saveMatrixState();
		Matrix animMatrix = new Matrix();
		animMatrix.set(getSaveMatrix());
		PointF center = getCenter(animMatrix);
		animMatrix.postRotate(-angle, center.x, center.y);
		animMatrix.postScale(scale, scale, center.x, center.y);
		RectF startRect = new RectF();
		// Mapping an empty rect yields where the local origin lands after un-rotating and scaling,
		// which is the start point for the per-step offset.
		animMatrix.mapRect(startRect);
		// Per-step values: offset over 50 steps, scale^(1/35) so 35 steps compound to scale (2
		// gives about 1.0200), rotation over 35 steps toward 2520 degrees, which is seven full
		// turns from angle 0 at 72 degrees a step, and the final rotation for step 49.
		final float[] arrays = { (nrectf1[0] - startRect.left) / REFRESH_TIMES,
				(nrectf1[1] - startRect.top) / REFRESH_TIMES,
				(float) Math.pow(scale, (double) 1 / (REFRESH_TIMES - 15)),
				(2520.0f - angle) / (REFRESH_TIMES - 15),
				nrectf1[4] };
		new Thread() {
			int i = 0;

			public void run() {
				super.run();
				while (i < REFRESH_TIMES) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message message = handler.obtainMessage(i, arrays);
					message.sendToTarget();
					i++;
				}
			}
		}.start();
	}

	/**
	 * Refreshes the rects, then checks icon rects first; an icon hit returns true whatever
	 * touchable is. A body touch must fall inside the axis-aligned bounds and then pass
	 * isTouchInArea against the top edge and against the line from top-left to bottom-left. An
	 * ACTION_DOWN within INTERVAL_LIMIT of the previous one on the body fires onDoubleClick, and
	 * every such down restarts the timer.
	 */
	public boolean touchIn(PointF pointF, int what, boolean isToken) {
		RectF bitrect = mapRectF();
		mapPoints();
		if (rotateRectF.contains(pointF.x, pointF.y)) {
			return true;
		} else if (delteRectF.contains(pointF.x, pointF.y)) {
			return true;
		} else if (mirrorRectF.contains(pointF.x, pointF.y)) {
			return true;
		} else if (dragRectF.contains(pointF.x, pointF.y)) {
			return true;
		}else if (bitrect.contains(pointF.x, pointF.y)) {
			center = new PointF();
			center.set((bitrect.right + bitrect.left) / 2,
					(bitrect.bottom + bitrect.top) / 2);
			PointF pointViewLT = new PointF(mapPoints[0],
					mapPoints[1]);
			PointF pointViewRT = new PointF(mapPoints[2],
					mapPoints[3]);
			PointF pointViewRD = new PointF(mapPoints[4],
					mapPoints[5]);
			boolean touchInAreaLR = isTouchInArea(pointF, pointViewLT,
					pointViewRT);
			boolean touchInAreaLC = isTouchInArea(pointF, pointViewLT,
					pointViewRD);
			if (touchInAreaLR && touchInAreaLC) {
				if (what == MotionEvent.ACTION_DOWN) {
					EnToolLog.d(EnVideoEditor.INSTANCE.getLogCategory(), null, "time Interval:"
							+ (System.currentTimeMillis() - touchStartTime));
					if (System.currentTimeMillis() - touchStartTime < INTERVAL_LIMIT
							&& this.onClickListener != null) {
						EnToolLog.d(EnVideoEditor.INSTANCE.getLogCategory(), null, "double click");
						onClickListener.onDoubleClick(FreeCell.this);
					}
					touchStartTime = System.currentTimeMillis();
				}
				return touchable;
			}
			return false;
		}
		return false;
	}

	/**
	 * Snapshot that the animation Handler and getSaveMatrix callers work from.
	 */
	public void saveMatrixState() {
		saveMatrix.set(matrix);
	}

	public float rotationInit = 0;
	public boolean relDraw = true;
	public long start_time = 0;
	public long end_time = 0;
	private boolean isLock = false;
	public boolean isShowEdit = false;
	OnFontTypeCell onFontTypeCell;

	public int getStyle() {
		return style;
	}

	private int style;
	public int offset = 20;

	public interface OnFontTypeCell {
		public void onFontTypeChanged(float scale);
	}

	/**
	 * Stores the font name and listener, but the typeface applied is always the bundled
	 * Roboto-Black asset; fonttype is only kept for getTypeface.
	 */
	public void setTypeFace(Context context,
			OnFontTypeCell ontFontTypeCell, String fonttype) {
		this.fonttype = fonttype;
		this.onFontTypeCell = ontFontTypeCell;
		relDraw = true;
		Typeface fontface = Typeface.createFromAsset(context.getAssets(),
				"font/Roboto-Black.ttf");
		paint.setTypeface(fontface);
	}

	public void setScale(float scale, float x, float y, float rotate) {
		mapPoints();
	}

	public void setRotate(float rotate) {
	}

	public boolean isTouchable() {
		return touchable;
	} 

	/**
	 * A cell that is not touchable is never movable, whatever touchMovable says.
	 */
	public boolean isTouchMoveable() {
		if (touchable) {
			return touchMovable;
		}
		return false;
	}

	public RectF getRotateRectF() {
		mapPoints();
		return rotateRectF;
	}

	public RectF getScaleRectF() {
		mapPoints();
		return scaleRectF;
	}

	/**
	 * When reversed, the delete icon sits at top-right, whose rect is dragRectF.
	 */
	public RectF getDeleteRectF() {
		mapPoints();
		if (reverseIcon) {
			return dragRectF;
		} else {
			return delteRectF;
		}
	}

	public boolean getShowDragIcon() {
		return showDragIcon;
	}

	public RectF getDragRectF() {
		mapPoints();
		if (reverseIcon) {
			return mirrorRectF;
		} else {
			return dragRectF;
		}
	}

	/**
	 * Does not call mapPoints, so it returns the rect from the last refresh.
	 */
	public RectF getMirrorRectF() {
		return mirrorRectF;
	}

	public RectF getFlatRectF() {
		mapPoints();
		return flatRectF;
	}

	/**
	 * Axis-aligned bounds of the mapped cell; AI mosaics return the disabled rect because their
	 * shape is not matrix-based.
	 */
	public RectF getXRectF() {
		RectF newRect = new RectF(0, 0, cellWidth, cellHeight);
		matrix.mapRect(newRect);
		if (type == CELL_TYPE_AI_MOSAICS) {
			newRect = new RectF(-1, -1, -1, -1);
		}
		return newRect;
	}

	/**
	 * Horizontal distance between the top-left and bottom-right mapped corners, which equals the
	 * scaled width only when the cell is not rotated.
	 */
	public int getWidth() {
		mapPoints();
		float width = Math
				.abs(mapPoints[6] - mapPoints[0]);
		return (int) width;
	}

	public int getHeight() {
		mapPoints();
		float height = Math
				.abs(mapPoints[7] - mapPoints[1]);
		return (int) height;
	}

	/**
	 * Same effect as setMatrix: copies the values and refreshes the mapped corners.
	 */
	public void setBoxMatrix(Matrix matrix) {
		this.matrix.set(matrix);
		mapPoints();
	}

	/**
	 * Places the cell's centre at (centerX, centerY); the arguments are the target
	 * centre, not a size, and integer division drops half a pixel on odd sizes.
	 */
	public void translateToCenter(int centerX, int centerY) {
		// Replaces the matrix with a pure translation, so any scale or rotation is dropped; the
		// previous matrix is saved first. Example: a 200x100 cell centred at (500,300) gets its
		// top-left at (400,250).
		saveMatrixState();
		Matrix matrix1 = new Matrix();
		matrix1.postTranslate((centerX - cellWidth / 2),
				(centerY - cellHeight / 2));
		this.setMatrix(matrix1);
	}

	public void translateToCenter(float centerX, float centerY, float scale,
			float rotate) {
		saveMatrixState();
		// Scale and rotation pivot on the placed top-left, not the centre, so a scale other than 1
		// moves the centre. Example: 100x100 at (200,200) with scale 2 spans 150 to 350, centred
		// at 250.
		Matrix matrix1 = new Matrix();
		matrix1.postTranslate((centerX - cellWidth / 2.0f),
				(centerY - cellHeight / 2.0f));
		matrix1.postScale(scale, scale, centerX - cellWidth / 2.0f,
				centerY - cellHeight / 2.0f);
		matrix1.postRotate(rotate, centerX - cellWidth / 2.0f, centerY - cellHeight
				/ 2.0f);
		this.setMatrix(matrix1);
	}

	public RectF mapRectF() {
		RectF rectF1 = new RectF(0, 0, cellWidth, cellHeight);
		matrix.mapRect(rectF1);
		return rectF1;
	}

	/**
	 * Same measures as getWidth and getHeight, with one refresh of the corners.
	 */
	public int[] getMapPointWH() {
		mapPoints();
		int[] mapPointWH = new int[2];
		float width = Math
				.abs(mapPoints[6] - mapPoints[0]);
		float height = Math
				.abs(mapPoints[7] - mapPoints[1]);
		mapPointWH[0] = (int) width;
		mapPointWH[1] = (int) height;
		return mapPointWH;
	}

	/**
	 * 字幕效果
	 * 
	 * @param XY
	 */
	public void updateTextFxEffect(int[] XY, int type, int effectMode, float x,
			float y) {
		// Repeats the constructor's sizing switch using the current text, with no case for AI
		// mosaics, and then replaces the matrix with a translation to (x, y), truncated to ints.
		this.type = type;
		this.effectMode = effectMode;
		tempw = XY[2] - XY[0];
		temph = XY[3] - XY[1];
		GetTextIfon(text);
		switch (type) {
		case CELL_TYPE_TEXT:
		case CELL_TYPE_COVER_TEXT:
			if (effectMode != 1 && this.showDragIcon) {
				framePaint.setStrokeWidth(3);
				this.setText(
						text,
						new RectF(XY[0], XY[1], XY[2], XY[3]));
			} else {
				framePaint.setStrokeWidth(3);
				this.setText(text, new RectF(0, 0, tempw, temph * hightLine));
			}
			break;
		case CELL_TYPE_STICKER:
			framePaint.setStrokeWidth(4);
			this.setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_DRAW:
			framePaint.setStrokeWidth(8);
			this.setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_FX:
			framePaint.setStrokeWidth(5);
			this.setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_GIF:
			framePaint.setStrokeWidth(4);
			this.setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_MOSAICS:
			framePaint.setStrokeWidth(5);
			this.setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_DYNAL_TEXT:
			framePaint.setStrokeWidth(3);
			this.setText(
					text,
					new RectF(XY[0], XY[1], XY[2], XY[3]));
			break;
		case CELL_TYPE_MARK_TEXT:
			framePaint.setStrokeWidth(3);
			this.setText(
					text,
					new RectF(XY[0], XY[1], XY[2], XY[3]));
			break;
		case CELL_TYPE_MARK:
			framePaint.setStrokeWidth(4);
			this.setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		case CELL_TYPE_VIDEO_OVERLAY:
			framePaint.setStrokeWidth(4);
			this.setText(text, new RectF(0, 0, tempw, temph * hightLine));
			break;
		}
		translateToCenter((int) x, (int) y);
	}

	public void updatesetText(String text, RectF rectF) {
		// Unlike setText(String, RectF), this keeps the current matrix and changes only size and
		// text.
		this.rectF = rectF;
		this.setTextT(text, rectF);
	}

	public int bmp_w;
	public int bmp_h;

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	/**
	 * Fired by setText and setTextT after text changes, by setBitmap, and by setVisible.
	 */
	public interface OnCellChangedListener {
		public void onBitmapChanged(Bitmap bitmap);

		public void onTextChanged(String text);

		public void onCellVisibilityChanged(boolean isVisible);
	}
	/**
	 * 0 draws a bitmap, 1 draws text or an outline, 2 draws a bitmap with a centred label.
	 */
	public int mode = -1;// 0:图片,1:文字
	Canvas mCanvas;
	public int fontcolor = Color.WHITE;
	public Paint savepaint = new Paint();
	public Paint.Align align = Paint.Align.CENTER;
	public boolean isPreview;
	public String fonttype;

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public int hightLine = 1;
	public int tempw;
	public int temph;

	/**
	 * Wraps text character by character to fit rectF's width, fitting the height to the wrapped
	 * lines. It then adds a style-dependent right padding and resets the size and corners. A null
	 * rectF becomes 360 wide and 0 high, and empty or null text returns before anything changes.
	 */
	public void setText(String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}

		if (rectF == null) {
			rectF = new RectF(0, 0, 360, 0);
		}
		int with = (int) rectF.width();

		if (text == null) {
			throw new NullPointerException("text cannot be null");
		}
		int textLenth = text.length();
		if (textLenth == 0) {
			return;
		}
		this.text = text;
		texts.clear();

		float tempm = 0;
		int height = 0;
		int startIndex = 0;

		// 按宽度逐字拆分成多行
		for (int i = 0; i < textLenth - 1; i++) {
			float w = paint.measureText(text, i, i + 1);
			if (with - tempm > w) {
				tempm += w;
			} else {
				tempm = w;
				String text0 = text.substring(startIndex, i);
				texts.add(text0);
				height += getTextHeight(text0);
				startIndex = i;
			}
		}
		String text1 = text.substring(startIndex, textLenth);
		texts.add(text1);
		height += getTextHeight(text1);

		// Height becomes at least text height plus 20 and at most text height plus 70. Example:
		// for 100 px of text, a 50 box grows to 120, a 200 box shrinks to 170 and a 150 box stays.
		if (rectF.height() < height + TEXT_ROW_MARGIN) {
			rectF.bottom += height + TEXT_ROW_MARGIN - rectF.height();
		} else {
			if (rectF.height() > height + 70) {
				rectF.bottom -= rectF.height() - height - 70;
			}
		}
		int right = 16;
		if (style == 2) {
			right = 20;
		}
		if (style == 3) {
			right = 25;
		}
		rectF.right += right;
		cellWidth = (int) rectF.width();
		cellHeight = (int) rectF.height();

		realRect = new RectF(0, 0, cellWidth, cellHeight);
		points = new float[] { 0, 0, cellWidth, 0, 0, cellHeight, cellWidth,
				cellHeight };

		mapPoints = points;
		if (cellChangedListener != null) {
			cellChangedListener.onTextChanged(text);
		}
	}
	/**
	 * One-shot callback set by SetCellInit and consumed by the next drawIcons call.
	 */
	OnInitCell onInitCell;
	public void SetCellInit(OnInitCell onInitCell) {
		this.onInitCell = onInitCell;
	}
	public interface OnInitCell {
		public void onpPintsChanged(float[] mapPoints, Matrix matrix);
	}
	/**
	 * Cached offset: the visible frame's top plus the status bar height plus 35 px, used by
	 * drawTextBitmap to move the labelled bitmap down.
	 */
	public int getContentTop() {
		checkTokenList();
		if (contentTop == -1) {
			Rect frame = new Rect();
			tokenList.getContext().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			contentTop = frame.top;
			contentTop = getStatusHeight() + contentTop + 35;
		}

		return contentTop;
	}
	/**
	 * Cached; it uses the visible frame's top, and when that is 0 it reads the platform's internal
	 * status_bar_height dimen through reflection. If that lookup fails the value stays 0 and is
	 * cached as 0, because only -1 triggers a new measurement.
	 */
	public int getStatusHeight() {
		if (statusHeight == -1) {
			Rect frame = new Rect();
			tokenList.getContext().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);

			statusHeight = frame.top;

			if (0 == statusHeight) {
				Class<?> localClass;
				try {
					localClass = Class.forName("com.android.internal.R$dimen");
					Object localObject = localClass.newInstance();
					int i5 = Integer.parseInt(localClass
							.getField("status_bar_height").get(localObject)
							.toString());
					statusHeight = tokenList.getContext().getResources().getDimensionPixelSize(i5);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return statusHeight;
	}

	public void setBitmap(Bitmap bitmap, RectF rectF) {
		this.rectF = rectF;
		this.setBitmap(bitmap);
	}

	/**
	 * Scales the bitmap into rectF while the cell size stays the bitmap's own pixels, so the
	 * mapped corners land on rectF's corners. Example: 100x50 into (10,20,210,120) gives scale 2,
	 * 2 and corners (10,20) to (210,120). mapPoints is left holding local corners until the next
	 * mapPoints() call.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (rectF == null) {
			rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		xScale = rectF.width() / bitmap.getWidth();
		yScale = rectF.height() / bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(xScale, yScale);
		matrix.postTranslate(rectF.left, rectF.top);
		this.setMatrix(matrix);
		cellWidth = bitmap.getWidth();
		cellHeight = bitmap.getHeight();
		this.bitmap = bitmap;

		realRect = new RectF(0, 0, cellWidth, cellHeight);
		points = new float[] { 0, 0, cellWidth, 0, 0, cellHeight, cellWidth,
				cellHeight };

		mapPoints = points;
		paint = defaultPaint;

		if (cellChangedListener != null) {
			cellChangedListener.onBitmapChanged(bitmap);
		}
	}

	/**
	 * 生效新matrix
	 * 
	 * @param matrix
	 */
	public void setMatrix(Matrix matrix) {
		// Copies the values, so the caller's matrix can be reused, and refreshes the corners and
		// icon rects.
		this.matrix.set(matrix);
		mapPoints();
	}

	/**
	 * 生效矩阵，校准
	 */
	public void setText(String text, RectF rectF) {
		// Only the rect's width and height are used, and the identity matrix puts the cell at the
		// view origin until something translates it.
		this.rectF = rectF;
		this.setMatrix(new Matrix());
		this.setTextT(text, rectF);
	}

	/**
	 * 设置文字大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
	}

	/**
	 * 设置画笔的颜色
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		fontcolor = color;
		paint.setColor(color);
	}

	/**
	 * 返回画笔的颜色
	 * 
	 * @return
	 */
	public int getColor() {
		return paint.getColor();
	}

	public int move_direction = -1;

	/**
	 * Height of the glyph bounds of the string, not the font's line height.
	 */
	private int getTextHeight(String text) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.height();
	}

	public int getTextSize() {
		return (int) paint.getTextSize();
	}

	public int getTextWidth(String text) {
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	public void setTime(long startTime, long endTime) {
		this.start_time = startTime;
		this.end_time = endTime;
	}

	public void setTokenList(FreePuzzleView.TokenList tokenList) {
		this.tokenList = tokenList;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public Paint getPaint() {
		return paint;
	}

	public RectF getRectF() {
		return rectF;
	}

	public float[] getMapPoints() {
		return mapPoints;
	}

	public Matrix getSaveMatrix() {
		return saveMatrix;
	}

	public float[] getPoints() {
		return points;
	}

	public TextEntity textEntity;

	public float[] getMapPoint() {
		return mapPoints;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public String getText() {
		return text;
	}

	public String getTypeface() {
		return fonttype;
	}

	public PointF getCenter(Matrix matrix) {
		RectF rectF = new RectF(0, 0, cellWidth, cellHeight);
		matrix.mapRect(rectF);
		return new PointF(rectF.centerX(), rectF.centerY());
	}

	public PointF getCenter() {
		return getCenter(matrix);
	}

	public PointF getCellWH(Matrix matrix) {
		RectF rectF = new RectF(0, 0, cellWidth, cellHeight);
		matrix.mapRect(rectF);
		return new PointF(rectF.width(), rectF.height());
	}

	public PointF getCellWH() {
		return getCellWH(matrix);
	}

	/**
	 * Returns the mapped lengths of the top and left edges of the tempw x temph box, which do not
	 * depend on rotation. Example: tempw 200 under scale 1.5 with any rotation gives w 300.
	 */
	public int[] getFreeCellWHPoint() {
		int[] point = new int[2];
		float[] x = new float[4];
		float[] y = new float[4];
		getFourPoint(x, y);
		int w = Math.round((float) Math.sqrt((x[0] - x[1])
				* (x[0] - x[1]) + (y[0] - y[1]) * (y[0] - y[1])));
		int h = Math.round((float) Math.sqrt((x[0] - x[2])
				* (x[0] - x[2]) + (y[0] - y[2]) * (y[0] - y[2])));
		point[0] = w;
		point[1] = h;
		return point;
	}

	/**
	 * Applies the affine part by hand, x' = v0*x + v1*y + v2 and y' = v3*x + v4*y + v5, ignoring
	 * perspective, to the tempw x temph corners in the order top-left, top-right, bottom-left,
	 * bottom-right.
	 */
	private void getFourPoint(float[] x, float[] y) {
		float[] values = new float[9];
		matrix.getValues(values);
		x[0] = values[0] * 0 + values[1] * 0 + values[2];
		y[0] = values[3] * 0 + values[4] * 0 + values[5];
		x[1] = values[0] * tempw + values[1] * 0 + values[2];
		y[1] = values[3] * tempw + values[4] * 0 + values[5];
		x[2] = values[0] * 0 + values[1] * temph + values[2];
		y[2] = values[3] * 0 + values[4] * temph + values[5];
		x[3] = values[0] * tempw + values[1] * temph + values[2];
		y[3] = values[3] * tempw + values[4] * temph + values[5];
	}

	private boolean isShowOverlayTrim = false;

	public void setShowDragIcon(boolean showDragIcon) {
		this.showDragIcon = showDragIcon;
	}

	public void setReverseIcon(boolean reverseIcon) {
		this.reverseIcon = reverseIcon;
	}

	public void setShowOverlayTrim(boolean show) {
		this.isShowOverlayTrim = show;
	}

	/**
	 * 微调多行文本
	 * 
	 * @param text
	 * @param rectF
	 */
	public void setTextT(String text, RectF rectF) {
		// No wrapping. The size comes from this.rectF, and the argument is used only when no rect
		// is stored yet; both setText(String, RectF) and updatesetText store theirs first.
		// mapPoints is left holding local corners until the next mapPoints() call.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (this.rectF == null) {
			this.rectF = rectF;
		}
		int with = (int) this.rectF.width();
		if (text == null) {
			throw new NullPointerException("text cannot be null");
		}

		int textLenth = text.length();
		if (textLenth == 0) {
			return;
		}
		this.text = text;
		cellWidth = (int) this.rectF.width();
		cellHeight = (int) this.rectF.height();
		realRect = new RectF(0, 0, cellWidth, cellHeight);
		points = new float[] { 0, 0, cellWidth, 0, 0, cellHeight, cellWidth,
				cellHeight };

		mapPoints = points;

		if (cellChangedListener != null) {
			cellChangedListener.onTextChanged(text);
		}

	}

	/**
	 * 字幕效果
	 * 
	 * @param XY
	 */
	public void setFxBorder(int[] XY) {
		// Resizes from the box with the current hightLine and resets the matrix to identity
		// through setText(String, RectF).
		tempw = XY[2] - XY[0];
		temph = XY[3] - XY[1];
		this.setText(text, new RectF(0, 0, tempw, temph * hightLine));
	}

	/**
	 * 设置坐标X,Y
	 * 
	 * @param local_x
	 * @param local_y
	 */
	public void setXY(float local_x, float local_y) {
		this.local_x = local_x;
		this.local_y = local_y;
	}

	public void setBmpWh(int width, int hegth) {
		this.bmp_w = width;
		this.bmp_h = hegth;
	}

	public void setMoveDirection(int direction) {
		this.move_direction = direction;
	}
	/**
	 * 设置是否绘制外框
	 * @param isDrawFrame
	 */
	public void setDrawFrame(boolean isDrawFrame) {
		this.drawFrame = isDrawFrame;
	}

	public void setTouchMovable(boolean touchable) {
		this.touchMovable = touchable;

	}

	public void setRectF(RectF mRectF) {
		this.rectF = mRectF;
	}

	public void setOnCellChangedListener(OnCellChangedListener listener) {
		this.cellChangedListener = listener;
	}

	public void setCellWidth(int width) {
		this.cellWidth = width;
	}

	public void setCellHeight(int height) {
		this.cellHeight = height;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public boolean isTranslateToCenter() {
		return translateToCenter;
	}

	public void setTranslateToCenter(boolean translateToCenter) {
		this.translateToCenter = translateToCenter;
	}

	public void setPoints(float[] point) {
		// Input is normalised 0 to 1 and is scaled by view size. topLeftPoint takes the smaller x
		// of points 0 and 1, or of 0 and 2 when those share x, and the same for y. Example:
		// 1000x500 view, points (0.1,0.2),(0.5,0.2),(0.5,0.6),(0.1,0.6) give x 100 and y min(100,
		// 300) = 100.
		aiMapPoints[0]=point[0]*mFreePuzzleView.getWidth();
		aiMapPoints[1]=point[1]*mFreePuzzleView.getHeight();
		aiMapPoints[2]=point[2]*mFreePuzzleView.getWidth();
		aiMapPoints[3]=point[3]*mFreePuzzleView.getHeight();
		aiMapPoints[4]=point[4]*mFreePuzzleView.getWidth();
		aiMapPoints[5]=point[5]*mFreePuzzleView.getHeight();
		aiMapPoints[6]=point[6]*mFreePuzzleView.getWidth();
		aiMapPoints[7]=point[7]*mFreePuzzleView.getHeight();
		if(aiMapPoints[0]!=aiMapPoints[2]) {
			topLeftPoint[0] = Math.min(aiMapPoints[0], aiMapPoints[2]);
		}else {
			topLeftPoint[0] = Math.min(aiMapPoints[0], aiMapPoints[4]);
		}
		if(aiMapPoints[1]!=aiMapPoints[3]) {
			topLeftPoint[1] = Math.min(aiMapPoints[1], aiMapPoints[3]);
		}else {
			topLeftPoint[1] = Math.min(aiMapPoints[1], aiMapPoints[5]);
		}


	}
	public boolean isPreview() {
		return isPreview;
	}

	public void setPreview(boolean isPreview) {
		// Redraws the owner at once so the frame and icons appear or disappear with preview.
		this.isPreview = isPreview;
		tokenList.getOwner().invalidate();
    }

	public void setLock(boolean isLock) {
		this.isLock = isLock;
		getTokenList().getOwner().invalidate();
	}

	public boolean isLock() {
		return this.isLock;
	}

	public FreePuzzleView.TokenList getTokenList() {
		return tokenList;
	}

	public boolean isVisible() {
		return tokenList.contains(this);
	}

	public void setVisible(boolean isVisible) {
		// Hiding removes the cell and remembers its index. Showing reinserts it there if the list
		// is still longer than that index, and appends it otherwise. Hiding twice stores -1 from
		// indexOf; the later add at -1 throws, is caught, and the cell is appended.
		if (!isVisible) {
			index = tokenList.indexOf(this);
			tokenList.remove(this);
		} else {
			if (tokenList.size() > this.index) {
				try {
					tokenList.add(index, this);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
					tokenList.add(this);
				}
			} else {
				tokenList.add(this);
			}
		}
		if (cellChangedListener != null) {
			cellChangedListener.onCellVisibilityChanged(isVisible);
		}

	}

	/**
	 * Single clicks reach the listener only through this call; touchIn itself reports only double
	 * clicks.
	 */
	public void notifyOnClick() {
		if (onClickListener != null)
			onClickListener.onClick(this);
	}

	/**
	 * 文字id
	 */
	public void setId(int id) {
		this.id=id;
	}

	public int getId() {
		return id;
	}
	/**
	 * 文字路径
	 */
	public void setPng_path(String png_path) {
		this.png_path=png_path;
	}
}
