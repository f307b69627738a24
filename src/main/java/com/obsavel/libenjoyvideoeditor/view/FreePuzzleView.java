/*
 * Shows and edits the selectable overlay boxes (FreeCell) for text, stickers, GIFs, doodles,
 * effects, mosaics and picture-in-picture over a video preview. Each overlay kind has its own
 * TokenList under a fixed key in map_tokenList; setTokenList swaps the current list, and drawing
 * and touches use only that list and its token, the selected cell. The add* methods build a cell
 * from an entity, make it the token, place it and write its matrix back to the entity; update*
 * methods reselect it by type and id and re-place it for the render time. onTouchEvent picks a
 * mode on down, edits the saved matrix on move, and clamps and reports on up.
 */
package com.obsavel.libenjoyvideoeditor.view;

import app.logging.LogHelper;

import app.info.ScreenSizeInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.R;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.AIMosaicEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxDynalTextEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxMoveDragEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.FxU3DEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.MosaicParameter;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.util.DensityTools;
import com.obsavel.libenjoyvideoeditor.util.SystemUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class FreePuzzleView extends View {

    /**
     * Last center applied by addFreeCell. These are static, so every instance of this view shares
     * and overwrites them.
     */
    public static int centerTmpX;
    public static int centerTmpY;
    /**
     * Center used by addFreeCell for types 0, 3, 5, 7 and 8 instead of the view center; stored by
     * setInitOffsetXY, which the six-argument addText calls before adding the cell.
     */
    public float initOffsetX;
    public float initOffsetY;
    /**
     * Angle in degrees from the cell center to the rotate handle, measured on ACTION_DOWN in
     * rotate mode; deleteFreeCell resets it to 0.
     */
    public float rotationChange = 0f;
    /**
     * Rotation of the current gesture: finger angle now minus finger angle on ACTION_DOWN, in
     * degrees. It is sent to the listener in CellData.
     */
    public float rotation;
    /**
     * View center, set by onLayout from the layout bounds or by setCenterXY; addFreeCell places
     * new cells only when both values are above zero.
     */
    public int centerX;
    public int centerY;
    /**
     * Filled by setBorder from indexes 0 to 3 of the given array.
     */
    public int x;
    public int y;
    public int w;
    public int h;
    /**
     * Uniform scale of a rotate-handle drag: finger distance to the center now over that distance
     * on ACTION_DOWN, so 1 means unchanged.
     */
    float mScale = 1f;
    float newDist;
    Paint paint = new Paint();
    /**
     * Point that matrix edits scale and rotate about. Many methods reassign it, so its value only
     * holds right after the call that set it.
     */
    public PointF mid = new PointF();
    public float oldRotation = 0f;
    /**
     * Toggled by pressing the drag handle. While true, the rotate, delete, scale and mirror
     * handles are skipped on ACTION_DOWN; any drag release sets it back to false.
     */
    public boolean isDragSelect = false;
    /**
     * Flipped each time a scale starts, in onCellScaleActionDown, and passed to onTouchScale.
     */
    public boolean isScaleSelect = false;
    /**
     * While true, the next onLayout with changed bounds recomputes the center, rescales
     * backgrounds and recenters cells, then sets this to false so later layouts keep cell
     * positions.
     */
    public boolean resetLayout = true;
    /**
     * Finger position at ACTION_DOWN; drag deltas and the tap tests on release are measured from
     * it.
     */
    private float px = 0, py = 0;
    /**
     * Cell center at ACTION_DOWN in drag mode, the base from which the release clamp computes its
     * corrected offset.
     */
    private PointF oldMid = new PointF();
    /**
     * Finger distance to the cell center on ACTION_DOWN in rotate mode, the divisor for mScale.
     * Starts at 1 so an early division does not hit zero.
     */
    private float oldDist = 1f;
    /**
     * Current gesture mode, one of the constants below. ACTION_DOWN chooses it; ACTION_UP, scale
     * end, resetMode and a changed layout reset it to NONE.
     */
    private int touchMode = NONE;
    public static final int NONE = 0;
    public static final int DRAG = 1;
    /**
     * 删除一个Cell
     */
    public static final int DELETE_CELL = 2;
    public static final int CENTER_ROTATE = 3;
    public static final int TOUCH_CELL = 4;
    public static final int TOUCH_DRAG = 5;
    /**
     * Scale-handle mode: x and y are scaled separately from the finger's distance to the center on
     * each axis.
     */
    public static final int SCALE = 6;
    //镜像
    public static final int MIRROR = 7;
    /**
     * Offscreen canvas over mBitmap that onDraw paints the cells into; made in init and made again
     * in onDraw if it is still missing.
     */
    private Canvas mCanvas;
    /**
     * Screen-sized ARGB_4444 bitmap. It stays null if allocation runs out of memory, in which case
     * onDraw tries again.
     */
    private Bitmap mBitmap;
    /**
     * Current list of cells; onDraw, onTouchEvent and the update methods only look at this one.
     * setTokenList replaces it.
     */
    public TokenList tokenList;
    /**
     * Backgrounds kept in index order by addBackground, each with a matrix stretching it to the
     * view size.
     */
    private List<BackgroudCell> background = new ArrayList<BackgroudCell>();
    private Bitmap scaleBitmap;
    private Bitmap deleteBitmap;
    private Bitmap dragNormalBitmap;
    private Bitmap dragSelectBitmap;
    private Bitmap mirrorBitmap;
    private Bitmap rotateBitmap;
    private Bitmap overlayTrimBitmap;
    private Bitmap editBitmap;
    /**
     * One TokenList per overlay kind, keyed by the constants below; setTokenList creates entries
     * on first use.
     */
    public HashMap<String, TokenList> map_tokenList = new HashMap<>();
    /**
     * Finger angle minus handle angle at ACTION_DOWN in rotate mode, so later finger angles can be
     * compared with the cell's own angle even if the finger is not exactly on the handle.
     */
    private float rotationCz = 0f;
    /**
     * setTouchDrag also pushes this into the token's lock state; ACTION_MOVE edits nothing while
     * it is false.
     */
    private boolean isTouchDrag = true;//默认true;可编辑,false,不可编辑
    /**
     * True while the touch may still count as a tap; ACTION_MOVE clears it for the rest of the
     * gesture once the finger moves touchSlop pixels or more on either axis.
     */
    private boolean onClick = false;
    /**
     * Time of ACTION_DOWN in ms; a release less than 1000 ms later can count as a click.
     */
    private long pressTime;
    /**
     * Half the mapped width and height of the cell at ACTION_DOWN in drag mode, used by the
     * release clamp to let part of the cell leave the screen.
     */
    private float curHeightHalf = 0;
    private float curWidthHalf = 0;
    /**
     * Cell the running gesture acts on. obtainFreeCell syncs it from the token; ACTION_UP and
     * onScaleEnd set it back to null.
     */
    private FreeCell mFreeCell = null;
    /**
     * Set by setDragSelectNotVideoStop. While true, moves edit nothing and the release skips its
     * callbacks; the next ACTION_UP clears it.
     */
    private boolean isDragVideoStop = false;

    private boolean isShowOverlayTrim = false;//是否显示画中画裁剪
    private boolean isShowEditIcon = true;//是否画画编辑点
    /**
     * Null when the view was built with useGesture false, so pinches fall through to
     * single-pointer handling.
     */
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Scale factor read at scale begin or on the previous onScale call; the next onScale applies
     * it to the matrix saved at scale begin.
     */
    private float mLastScaleFactor;
    private float mScaleX;
    private float mScaleY;
    /**
     * Rotation relative to the cell's initial angle with the ACTION_DOWN offset removed; sent in
     * CellData by rotate moves and pinches.
     */
    private float mCurRotationTmp;
    /**
     * True between onScaleBegin and onScaleEnd; onTouchEvent returns right after feeding the
     * detector, so single-finger handling does not run during a pinch.
     */
    private boolean mIsMultiPointerScaled;
    private boolean isUseGesture = true;
    //十字线
    private boolean isShowCrosshairs = false;   //是否画十字线
    private boolean isShowHorizontalLine = false;//是否水平线
    private boolean isShowVerticalLine = false; //是否垂直线
    private Paint horizontalLinePaint = new Paint();
    /**
     * Each of these flags lets its snap call doVibrator only once; they clear when the snap is
     * left or the finger lifts.
     */
    private boolean isVibrator = false;
    private boolean isHorizontalVibrator = false;
    private boolean isVerticalVibrator = false;
    private Vibrator mVibrator;
    //判断是否要吸附边框了
    private boolean isHorizontalAdsorbed = false;
    private boolean isVerticalAdsorbed = false;
    private boolean isHorizontalAdsorbArea = false;
    private boolean isVerticalAdsorbArea = false;
    //吸附时触摸点的x
    float adsorbed_x = 0;
    //吸附时触摸点的y
    float adsorbed_y = 0;
    //吸附产生的偏移值x
    float adsorbed_Offset_x = 0;
    //吸附产生的偏移值y
    float adsorbed_Offset_y = 0;
    /**
     * 水平线与垂直线吸附的范围
     */
    private float adsorbedValue = 0;
    /** 虚线每段的长度 */
    private float dottedLineValue = 0;

    /**
     * Screen size from ScreenSizeInfo, used for the offscreen bitmap and for the horizontal limit
     * of the release clamp.
     */
    private int width;
    private int hight;

    /**
     * Keys for map_tokenList; the add* methods pass the same text to setTokenList as literals.
     */
    private final String TOKEN_LIST_KEY_TEXT = "FreePuzzleViewTextEntity";
    private final String TOKEN_LIST_KEY_DYNAL_TEXT = "FreePuzzleViewDynalTextEntity";
    private final String TOKEN_LIST_KEY_MOSAIC = "FreePuzzleViewMosaicEntity";
    private final String TOKEN_LIST_KEY_FX = "FreePuzzleViewFxEntity";
    private final String TOKEN_LIST_KEY_STICKER = "FreePuzzleViewStickerEntity";
    private final String TOKEN_LIST_KEY_DRAW = "FreePuzzleViewDrawEntity";
    private final String TOKEN_LIST_KEY_GIF = "FreePuzzleViewGifEntity";
    private final String TOKEN_LIST_KEY_VIDEO = "FreePuzzleViewVideoEntity";
    private final String TOKEN_LIST_KEY_MARK_TEXT = "FreePuzzleViewMarkTextEntity";
    private final String TOKEN_LIST_KEY_MARK_STICKER = "FreePuzzleViewMarkStickerEntity";
    private final String TOKEN_LIST_KEY_COVER_TEXT = "FreePuzzleViewCoverTextEntity";

    public FreePuzzleView(Context context) {
        super(context);
        init(context);
    }

    /**
     * With useGesture false no ScaleGestureDetector is made; the flag must be set before init
     * because init reads it.
     */
    public FreePuzzleView(Context context, Boolean useGesture) {
        super(context);
        isUseGesture = useGesture;
        init(context);
    }

    public FreePuzzleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FreePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared setup for every constructor: gesture detector, screen-size bitmap and canvas, the
     * first TokenList with listeners that redraw on any token or cell change, handle icons,
     * guide-line paint, and the dp-based snap range and dash length.
     */
    private void init(Context context) {
        if (isUseGesture) {
            setUpScaleGestureDetector();
        }
        // Pixel threshold for keeping onClick true during ACTION_MOVE.
        touchSlop = 3;

        width = ScreenSizeInfo.INSTANCE.getScreenWidth(context);
        hight = ScreenSizeInfo.INSTANCE.getScreenHeight(context);
        try {
            // An OutOfMemoryError here leaves mBitmap and mCanvas null; onDraw tries to create
            // them again.
            if (mBitmap == null) mBitmap = Bitmap.createBitmap(width, hight,
                    Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError err) {
        }
        if (mBitmap != null) mCanvas = new Canvas(mBitmap);
        // This first list is not stored in map_tokenList and stays current until setTokenList is
        // called. It is the only list that gets redraw listeners.
        tokenList = new TokenList(this);
        tokenList.addOnTokenChangedListener(new TokenList.OnTokenChangedListener() {
            @Override
            public void onTokenChanged(FreeCell token) {
                invalidate();
            }
        });
        tokenList.addOnCellItemChangedListener(new TokenList.OnCellItemChangedListener() {

            @Override
            public void onCellAdded(FreeCell cell) {
                invalidate();
            }

            @Override
            public void onCellRemoved(FreeCell cell) {
                invalidate();
            }

            @Override
            public void onLayerChanged(FreeCell cell, int index) {
                invalidate();
            }
        });

        // Handle icons handed to cells through the getters below; both drag icons are decoded from
        // the same drawable.
        if (scaleBitmap == null)
            this.scaleBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_resize);
        if (deleteBitmap == null)
            this.deleteBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_delete);
        if (dragSelectBitmap == null)
            this.dragSelectBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_track);
        if (dragNormalBitmap == null)
            this.dragNormalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_track);
        if (mirrorBitmap == null)
            this.mirrorBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_turn);
        if (rotateBitmap == null)
            this.rotateBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_rotate);
        if (overlayTrimBitmap == null)
            overlayTrimBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_overlay_trim);
        if (editBitmap == null)
            editBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_overlay_trim);
        //画笔的初始化
        horizontalLinePaint.setStyle(Paint.Style.STROKE);//设置非填充
        horizontalLinePaint.setAntiAlias(true);          //抗锯齿
        horizontalLinePaint.setStrokeWidth(4);      //笔宽像素
        horizontalLinePaint.setColor(Color.WHITE);       //设置为白色

        //水平线垂直线吸附的范围
        adsorbedValue = DensityTools.dp2px(context, 8);
        // 要显示虚线的长度
        dottedLineValue = DensityTools.dp2px(context, 3);
        //震动初始化
        mVibrator = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
    }

    /**
     * Hides every cell in the current list, then shows only the token when flag is true. The
     * view-level isDrawShow set here also gates onDraw and onTouchEvent.
     */
    public void setIsShowCurFreeCell(boolean flag) {
        isDrawShow = flag;
        if (tokenList != null) {
            for (FreeCell cell : tokenList) {
                cell.isDrawShow = false;
            }
            if (flag) {
                FreeCell cell = tokenList.getToken();
                if (cell != null) {
                    cell.isDrawShow = flag;
                }
            }
            invalidate();
        }

    }

    /**
     * 设置FreeCell是否显示
     *
     * @param flag
     */
    public void setIsShowCurFreeCell(boolean flag, FreeCell cell) {
        // Unlike the one-argument form, other cells keep their visibility; only the given cell
        // changes.
        isDrawShow = flag;
        if (tokenList != null) {
            if (cell != null) {
                cell.isDrawShow = flag;
            }
            invalidate();
        }

    }

    /**
     * 将当前FreeCell的中心移动到(centerX, centerY)
     */
    public void setCenterMatrix(float centerX, float centerY) {
        // Starts from the token's saved matrix unless the center has a zero coordinate, in which
        // case it starts from the identity matrix; the overload below does the moving.
        Matrix matrix = new Matrix();
        FreeCell cell = tokenList.getToken();
        if (cell == null) {
            return;
        }
        cell.saveMatrixState();
        PointF center = cell.getCenter();
        // mid must hold the current center before the overload runs, because the translation it
        // applies is target minus mid.
        mid = center;
        if (center.x != 0 && center.y != 0) {
            matrix.set(cell.getSaveMatrix());
        }
        setCenterMatrix(cell, matrix, centerX, centerY, 1);
    }

    /**
     * Moves the cell so its center lands on (centerX, centerY) by adding target minus mid to the
     * matrix, then reads the new center. If y still differs it repeats, with count going from 1 up
     * to 4 at most. Example: mid (500, 800) and target (540, 960) translate by (40, 160); if y
     * then reads 959.5, a second call adds 0.5.
     */
    public void setCenterMatrix(FreeCell cell, Matrix matrix, float centerX, float centerY, int count) {
        matrix.postTranslate(centerX - mid.x, centerY - mid.y);
        cell.setMatrix(matrix);
        mid = cell.getCenter();
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "xxw3",
                "mid" + count + " \uff1a" + mid.x + " | " + mid.y + "| centerX:" + centerX + "| centerY");
        //y值未对齐时再次移动，最多移动4次
        int next = count + 1;
        // Floats are compared exactly here, so any leftover difference triggers another pass until
        // count reaches 4.
        if (next < 5 && mid.y != centerY) {
            setCenterMatrix(cell, matrix, centerX, centerY, next);
        }
    }

    /**
     * Copies a text entity onto a new cell: highlight lines back to the entity, then size, color,
     * font, time, id, position, initial angle and any cached matrix. setCenterMatrix acts on the
     * token, so the cell must already be the token, which addText ensures. The final matrix is
     * written back into textEntity.matrix_value.
     */
    private void initTextFreeCell(Context context, TextEntity textEntity, FreeCell freeCell) {
        textEntity.hightLines = freeCell.hightLine;
        freeCell.setTextSize(textEntity.size);
        freeCell.setColor(textEntity.color);
        freeCell.setTypeFace(context, null, textEntity.font_type);

        // Entity times are seconds and the cell's are ms: 1.5 becomes 1500.
        freeCell.setTime((long) (textEntity.startTime * 1000.0f), (long) (textEntity.endTime * 1000.0f));
        freeCell.setId(textEntity.id);
        freeCell.translateToCenter((int) textEntity.offset_x, (int) textEntity.offset_y);
        float rotationInitClip = textEntity.rotate_init;
        // A zero rotate_init counts as unset, leaving the cell to take its initial angle on its
        // first rotate.
        if (rotationInitClip != 0) {
            freeCell.rotationInit = rotationInitClip;
            freeCell.initFlag = false;
        }
        //获取缓存的matrix值
        float[] floatsClip = textEntity.matrix_value;
        // A cached matrix overrides the position just set by translateToCenter.
        if (!SystemUtility.isArrayEmpty(floatsClip)) {
            Matrix matrixClip = new Matrix();
            matrixClip.setValues(textEntity.matrix_value);
            freeCell.setMatrix(matrixClip);
        }
        float centerX = textEntity.offset_x;
        float centerY = textEntity.offset_y;
        PointF centerPoint = freeCell.getCenter();
        // Centers are compared as ints, so sub-pixel drift does not trigger another move.
        if ((int) centerPoint.x != (int) centerX
                || (int) centerPoint.y != (int) centerY) {
            setCenterMatrix(centerX, centerY);
        }
        //记录matrix值
        freeCell.getMatrix().getValues(textEntity.matrix_value);
        setDragSelectNot();
        setTouchDrag(true);
    }


    /**
     * Size of the render surface; sticker and effect positions are fractions of it, and placement
     * scale depends on it.
     */
    public void setWidthHeight(int w, int h) {
        glViewWidth = w;
        glViewHeight = h;
    }

    /**
     * Places a sticker-like cell: the center is the entity's fractional position times the surface
     * size, and the scale passed to translateToCenter is 0.1 × entity scale × surface height /
     * cell height. Example: position (0.5, 0.5) on 1080×1920 gives (540, 960); scale 2 with a 192
     * px cell gives 0.1 × 2 × 1920 / 192 = 2. A cached matrix then overrides this, and the result
     * is written back.
     */
    private void initStickerFreeCell(FxStickerEntity stickerEntity, FreeCell freeCell) {
        freeCell.setTime(stickerEntity.gVideoStartTime, stickerEntity.gVideoEndTime);
        freeCell.setId(stickerEntity.id);
        float centerX = stickerEntity.getPositionX() * glViewWidth;
        float centerY = stickerEntity.getPositionY() * glViewHeight;
        float distance = 0.1f * stickerEntity.getScale() * glViewHeight / freeCell.getCellHeight();
        freeCell.translateToCenter(centerX, centerY, distance, stickerEntity.rotate);

        float rotationInitClip = stickerEntity.rotate_init;
        if (rotationInitClip != 0) {
            freeCell.rotationInit = rotationInitClip;
            freeCell.initFlag = false;
        }

        //获取缓存的matrix值
        float[] floatsClip = stickerEntity.matrix_value;
        if (!SystemUtility.isArrayEmpty(floatsClip)) {
            Matrix matrixClip = new Matrix();
            matrixClip.setValues(stickerEntity.matrix_value);
            freeCell.setMatrix(matrixClip);
        }
        PointF centerPoint = freeCell.getCenter();
        if ((int) centerPoint.x != (int) centerX
                || (int) centerPoint.y != (int) centerY) {
            setCenterMatrix(centerX, centerY);
        }
        //记录matrix值
        freeCell.getMatrix().getValues(stickerEntity.matrix_value);
        setDragSelectNot();
        setTouchDrag(true);
    }

    /**
     * Read by addFreeCell when placing text, effect and mosaic types.
     */
    public void setInitOffsetXY(float initOffsetX, float initOffsetY) {
        this.initOffsetX = initOffsetX;
        this.initOffsetY = initOffsetY;
    }

    /**
     * 添加文字
     *
     * @param text   字符串
     * @param border 边框
     * @param type   类型
     * @return
     */
    public FreeCell addText(String text, int[] border, int type) {
        return addText(text, border, type, 0);
    }

    /**
     * 添加文字
     *
     * @param text       字符串
     * @param border     边框
     * @param type       类型
     * @param effectMode 背景效果
     * @return
     */
    public FreeCell addText(String text, int[] border, int type,
                            int effectMode, float offsetXClip, float offsetYClip) {
        // The offsets must be stored before addText, because addFreeCell reads them while placing
        // the cell.
        setInitOffsetXY(offsetXClip, offsetYClip);
        return addText(text, border, type, effectMode);
    }

    /**
     * 添加文字
     *
     * @param text       字符串
     * @param border     边框
     * @param type       类型 0：默认或字幕，1：贴图，2:涂鸦，3：特效，5：马赛克，6：标记特效，7：动态字幕，8：封面文字
     * @param effectMode 背景效果
     * @return
     */
    public FreeCell addText(String text, int[] border, int type, int effectMode) {
        // Null or empty text throws IllegalArgumentException before any cell is made.
        if (TextUtils.isEmpty(text))
            throw new IllegalArgumentException("text can not be null");

        // The cell becomes the token before it is added, so the placement code that runs next can
        // reach it through getToken.
        FreeCell tc = new FreeCell(this, tokenList, text, border, type, effectMode);
        tokenList.setTokenCell(tc);
        addFreeCell(tc, true);
        return tc;
    }

    /**
     * 马赛克
     *
     * @param aiMosaicEntity
     * @param points
     * @return
     */
    public FreeCell addAIMosaicFreeCell(AIMosaicEntity aiMosaicEntity, float[] points) {
        // Fixed 100×100 box at the origin. Type 11 is not in addFreeCell's offset list, so the
        // cell goes to the view center when that is known; the offsets passed are stored anyway.
        int[] borderMosaicClip = new int[]{0, 0, 100, 100};
        // AI mosaics share the mosaic list with type 5 cells.
        setTokenList("FreePuzzleViewMosaicEntity");
        FreeCell freeCellMosaicClip = addText("s", borderMosaicClip,
                11, 0, 100, 100);
        freeCellMosaicClip.setId(aiMosaicEntity.getUuid());
        freeCellMosaicClip.setPoints(points);
        setIsShowCurFreeCell(true, freeCellMosaicClip);
        setDragSelectNot();
        setTouchDrag(true);
        return freeCellMosaicClip;
    }

    /**
     * 马赛克
     *
     * @param mosaicParameterClip
     * @return
     */
    public FreeCell addMosaicFreeCell(MosaicParameter mosaicParameterClip) {
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewMosaicEntity");
        //type=5马赛克
        FreeCell freeCellMosaicClip = addText("s", mosaicParameterClip.getBorder(),
                5, mosaicParameterClip.effectMode, mosaicParameterClip.offset_x,
                mosaicParameterClip.offset_y);
        freeCellMosaicClip.setTime(mosaicParameterClip.gVideoStartTime, mosaicParameterClip.gVideoEndTime);
        freeCellMosaicClip.setId(mosaicParameterClip.id);
        // The edit handle is only offered for mosaics not produced by the AI effect;
        // TokenList.mirrorCell checks isShowEdit.
        freeCellMosaicClip.isShowEdit = !mosaicParameterClip.isAiEffect();
        // The cell first goes to the stored offset; a cached matrix, if present, then replaces
        // that placement.
        freeCellMosaicClip.translateToCenter((int) mosaicParameterClip.offset_x,
                (int) mosaicParameterClip.offset_y);
        //获取缓存的matrix值
        float[] floatsClip = mosaicParameterClip.matrix_value;
        if (!SystemUtility.isArrayEmpty(floatsClip)) {
            Matrix matrixClip = new Matrix();
            matrixClip.setValues(mosaicParameterClip.matrix_value);
            freeCellMosaicClip.setMatrix(matrixClip);
        }
        float centerX = mosaicParameterClip.offset_x;
        float centerY = mosaicParameterClip.offset_y;
        PointF center = freeCellMosaicClip.getCenter();
        if ((int) center.x != (int) centerX
                || (int) center.y != (int) centerY) {
            setCenterMatrix(centerX, centerY);
        }
        //记录matrix值
        freeCellMosaicClip.getMatrix().getValues(mosaicParameterClip.matrix_value);

        setDragSelectNot();
        setTouchDrag(true);
        return freeCellMosaicClip;
    }

    /**
     * 马赛克 特效中的
     *
     * @param moiveDragParameterClip
     * @return
     */
    public FreeCell addMosaicFxFreeCell(FxU3DEntity moiveDragParameterClip) {
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewMosaicEntity");
        //type=5马赛克
        FreeCell freeCellMoiveDragParameterClip = addText("s", new int[]{
                        0, 0, moiveDragParameterClip.fx_width,
                        moiveDragParameterClip.fx_height}, 5, 2,
                moiveDragParameterClip.offset_x,
                moiveDragParameterClip.offset_y);
        // Same edit-handle rule as plain mosaics: off for AI-produced effects.
        freeCellMoiveDragParameterClip.isShowEdit = !moiveDragParameterClip.isAiEffect();

        freeCellMoiveDragParameterClip.setTime(moiveDragParameterClip.gVideoStartTime,
                moiveDragParameterClip.gVideoEndTime);
        freeCellMoiveDragParameterClip.setId(moiveDragParameterClip.id);
        // Same placement as effects: fractional position times surface size, and a scale of
        // fxInitScale × scale × surface width / cell width. Example: 0.5 × 1 × 1080 / 270 gives 2.
        float centerXClip = moiveDragParameterClip.getPositionX() * glViewWidth;
        float centerYClip = moiveDragParameterClip.getPositionY() * glViewHeight;
        float modScale = moiveDragParameterClip.fxInitScale
                * moiveDragParameterClip.getScale() * glViewWidth
                / freeCellMoiveDragParameterClip.getCellWidth();
        freeCellMoiveDragParameterClip.translateToCenter(centerXClip, centerYClip, modScale,
                moiveDragParameterClip.rotate_rest);

        float rotationInitClip = moiveDragParameterClip.rotate_init;
        if (rotationInitClip != 0) {
            freeCellMoiveDragParameterClip.rotationInit = rotationInitClip;
            freeCellMoiveDragParameterClip.initFlag = false;
        }

        //获取缓存的matrix值，然后FreeCell设置matrix值
        float[] floatsClip = moiveDragParameterClip.matrix_value;
        if (!SystemUtility.isArrayEmpty(floatsClip)) {
            Matrix matrixClip = new Matrix();
            matrixClip.setValues(moiveDragParameterClip.matrix_value);
            freeCellMoiveDragParameterClip.setMatrix(matrixClip);
        }
        PointF centerPoint = freeCellMoiveDragParameterClip.getCenter();
        if ((int) centerPoint.x != (int) centerXClip
                || (int) centerPoint.y != (int) centerYClip) {
            setCenterMatrix(centerXClip, centerYClip);
        }
        //记录matrix值
        freeCellMoiveDragParameterClip.getMatrix().getValues(moiveDragParameterClip.matrix_value);
        setDragSelectNot();
        setTouchDrag(true);
        return freeCellMoiveDragParameterClip;
    }

    /**
     * 马赛克 (跟随拖动的马赛克)
     *
     * @param mosaicParameterClip
     */
    public void updateMosaicFreeCell(EnMediaController midiaController, MosaicParameter mosaicParameterClip) {
        // Reselects the type-5 cell with this id and, only when the mosaic has motion keyframes,
        // moves it to the keyframe position for the current render time, rescaled from the view
        // size the mosaic was edited at. Without keyframes, only selection and visibility change.
        if (tokenList == null) {
            return;
        }
        tokenList.switchIdToken(5, mosaicParameterClip.id);
        setIsShowCurFreeCell(true);
        FreeCell freeCellMosaicClip = tokenList.getToken();
        if (midiaController != null && freeCellMosaicClip != null) {
            if (mosaicParameterClip.moveDragList.size() != 0) {
                float renderTime = midiaController.getRenderTime() / 1000f;
                int videoWidth = midiaController.glViewWidth;
                int videoHeight = midiaController.glViewHeight;
                // A stored width or height of 0 means it was not recorded, so the current size is
                // used and the ratio becomes 1.
                float oldWidth = mosaicParameterClip.mosaicModifyViewWidth != 0 ? mosaicParameterClip.mosaicModifyViewWidth : videoWidth;
                float oldHeight = mosaicParameterClip.mosaicModifyViewHeight != 0 ? mosaicParameterClip.mosaicModifyViewHeight : videoHeight;
                float posX = mosaicParameterClip.offset_x;
                float posY = mosaicParameterClip.offset_y;
                FxMoveDragEntity dragEntity = mosaicParameterClip.getMoveDragEntity(renderTime);
                if (dragEntity != null) {
                    posX = dragEntity.posX;
                    posY = dragEntity.posY;
                }
                // Example: a keyframe x of 300 saved on a 600 px wide view, now 1080 wide, gives
                // 300 × 1080 / 600 = 540.
                float centerX = posX * videoWidth / oldWidth;
                float centerY = posY * videoHeight / oldHeight;
                PointF centerPoint = freeCellMosaicClip.getCenter();
                if ((int) centerPoint.x != (int) centerX
                        || (int) centerPoint.y != (int) centerY) {
                    setCenterMatrix(centerX, centerY);
                }
            }
        }
    }

    /**
     * 新建画中画效果
     *
     * @param stickerEntity
     * @return
     */
    public FreeCell addVideoFreeCell(FxStickerEntity stickerEntity) {
        // Picture-in-picture cells use type 9, which mirrorCell routes to the overlay trim
        // callback.
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewVideoEntity");
        //type =9 新建画中画
        FreeCell tc = addText("s", stickerEntity.getBorder(), 9, 0);
        initStickerFreeCell(stickerEntity, tc);
        return tc;
    }

    /**
     * 添加涂鸦 无效果
     *
     * @param bitmap 图片
     * @return
     */
    public FreeCell addBitmap(Bitmap bitmap) {
        // Adds before setting the token, the reverse of addText; both orders leave the cell as the
        // token.
        FreeCell tc = new FreeCell(tokenList, bitmap);
        addFreeCell(tc, true);
        tokenList.setTokenCell(tc);
        return tc;
    }

    /**
     * 添加一个空的FreeCell 包含边框 不添加类型
     *
     * @param rectF
     */
    public FreeCell addBlankCell(RectF rectF) {
        // Cell with a border only and no type-specific setup.
        FreeCell tc = new FreeCell(tokenList, rectF);
        tokenList.setTokenCell(tc);
        addFreeCell(tc, true);
        return tc;
    }

    /**
     * 添加文字贴图
     *
     * @param text
     * @param bitmap
     * @return
     */
    public FreeCell addTextBitmap(String text, Bitmap bitmap) {
        FreeCell tc = new FreeCell(tokenList, text, bitmap);
        tokenList.setTokenCell(tc);
        addFreeCell(tc, true);
        return tc;
    }

    /**
     * 为结构设置监听类
     *
     * @param cell
     * @param translate
     */
    public void addFreeCell(final FreeCell cell, boolean translate) {
        // A cell made for another TokenList is rejected with a RuntimeException; a cell with no
        // list is adopted by the current one.
        if (cell.getTokenList() == null) {
            cell.setTokenList(tokenList);
        } else if (tokenList != cell.getTokenList()) {
            throw new RuntimeException("bad token list");
        }
        // Appended, so the new cell draws above the earlier ones.
        tokenList.add(cell);
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "xxw2", "FreeCell centerX:" + centerX + "  | centerY:" + centerY);
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "xxw2", "FreeCell centerTmpX:" + centerTmpX + "  | centerTmpY:" + centerTmpY);
        cell.setTranslateToCenter(translate);

        // Placement only happens once the view center is positive, that is after onLayout or
        // setCenterXY; otherwise onLayout later centers cells flagged through
        // setTranslateToCenter.
        if (translate) {
            if (centerX > 0 && centerY > 0) {
                // Text, cover text, effect, mosaic and dynamic text types go to the stored initial
                // offset; every other type goes to the view center.
                if (cell.type == 0 || cell.type == 8 || cell.type == 3 || cell.type == 5
                        || cell.type == 7) {
                    cell.translateToCenter((int) initOffsetX, (int) initOffsetY);
                } else {
                    cell.translateToCenter(centerX, centerY);
                }
                // Whichever branch runs, centerTmpX and centerTmpY equal centerX and centerY after
                // this block.
                if (centerTmpX == 0 && centerTmpY == 0) {
                    centerTmpX = centerX;
                    centerTmpY = centerY;
                } else if (centerX != centerTmpX || centerY != centerTmpY) {
                    centerTmpX = centerX;
                    centerTmpY = centerY;
                }
            }
        }
        // Any bitmap, visibility or text change on the cell redraws the view.
        cell.setOnCellChangedListener(new FreeCell.OnCellChangedListener() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                invalidate();
            }

            @Override
            public void onCellVisibilityChanged(boolean visibility) {
                invalidate();
            }

            @Override
            public void onTextChanged(String text) {
                invalidate();
            }
        });
        invalidate(); //重绘
    }

    /**
     * 添加特效
     *
     * @param moiveDragParameterClip
     * @return
     */
    public FreeCell addFxFreeCell(FxU3DEntity moiveDragParameterClip) {
        // Effects are type 3 with effect mode 2, sized from fx_width and fx_height. Unlike the
        // effect mosaic, no cached matrix is restored, so placement comes only from position,
        // scale and rotate_rest.
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewFxEntity");
        //type=3特效
        FreeCell freeCellMoiveDragParameterClip = addText("s", new int[]{
                        0, 0, moiveDragParameterClip.fx_width,
                        moiveDragParameterClip.fx_height}, 3, 2,
                moiveDragParameterClip.offset_x,
                moiveDragParameterClip.offset_y);
        freeCellMoiveDragParameterClip.setTime(moiveDragParameterClip.gVideoStartTime,
                moiveDragParameterClip.gVideoEndTime);
        freeCellMoiveDragParameterClip.setId(moiveDragParameterClip.id);

        float centerXClip = moiveDragParameterClip.getPositionX() * glViewWidth;
        float centerYClip = moiveDragParameterClip.getPositionY() * glViewHeight;
        float modScale = moiveDragParameterClip.fxInitScale
                * moiveDragParameterClip.getScale() * glViewWidth
                / freeCellMoiveDragParameterClip.getCellWidth();
        freeCellMoiveDragParameterClip.translateToCenter(centerXClip, centerYClip, modScale,
                moiveDragParameterClip.rotate_rest);

        float rotationInitClip = moiveDragParameterClip.rotate_init;
        if (rotationInitClip != 0) {
            freeCellMoiveDragParameterClip.rotationInit = rotationInitClip;
            freeCellMoiveDragParameterClip.initFlag = false;
        }

        PointF centerPoint = freeCellMoiveDragParameterClip.getCenter();
        if ((int) centerPoint.x != (int) centerXClip
                || (int) centerPoint.y != (int) centerYClip) {
            setCenterMatrix(centerXClip, centerYClip);
        }
        //记录matrix值
        freeCellMoiveDragParameterClip.getMatrix().getValues(moiveDragParameterClip.matrix_value);

        setDragSelectNot();
        setTouchDrag(true);
        return freeCellMoiveDragParameterClip;
    }

    /**
     * 更新特效的FreeCell
     *
     * @param moiveDragParameterClip
     * @return
     */
    public FreeCell updateFxFreeCell(FxU3DEntity moiveDragParameterClip) {
        // Returns null when there is no list or no type-3 cell with this id. Re-applies border,
        // time and placement, but unlike addFxFreeCell does not write the matrix back to the
        // entity.
        if (tokenList == null) {
            return null;
        }
        tokenList.switchIdToken(3, moiveDragParameterClip.id);
        setIsShowCurFreeCell(true);
        FreeCell freeCellMoiveDragParameterClip = tokenList.getToken();
        if (freeCellMoiveDragParameterClip == null) {
            return null;
        }
        freeCellMoiveDragParameterClip.setFxBorder(new int[]{
                0,
                0,
                moiveDragParameterClip.fx_width,
                moiveDragParameterClip.fx_height});
        freeCellMoiveDragParameterClip.setTime(moiveDragParameterClip.gVideoStartTime,
                moiveDragParameterClip.gVideoEndTime);
        freeCellMoiveDragParameterClip.setId(moiveDragParameterClip.id);

        float centerXClip = moiveDragParameterClip.getPositionX() * glViewWidth;
        float centerYClip = moiveDragParameterClip.getPositionY() * glViewHeight;
        float modScale = moiveDragParameterClip.fxInitScale
                * moiveDragParameterClip.getScale() * glViewWidth
                / freeCellMoiveDragParameterClip.getCellWidth();
        freeCellMoiveDragParameterClip.translateToCenter(centerXClip, centerYClip, modScale,
                moiveDragParameterClip.rotate_rest);

        float rotationInitClip = moiveDragParameterClip.rotate_init;
        if (rotationInitClip != 0) {
            freeCellMoiveDragParameterClip.rotationInit = rotationInitClip;
            freeCellMoiveDragParameterClip.initFlag = false;
        }

        PointF centerPoint = freeCellMoiveDragParameterClip.getCenter();
        if ((int) centerPoint.x != (int) centerXClip
                || (int) centerPoint.y != (int) centerYClip) {
            setCenterMatrix(centerXClip, centerYClip);
        }
        setDragSelectNot();
        setTouchDrag(true);
        return freeCellMoiveDragParameterClip;
    }

    /**
     * 马赛克 特效中的 (跟随拖动的马赛克)
     *
     * @param moiveDragParameterClip
     * @return
     */
    public FreeCell updateMosaicFxFreeCell(FxU3DEntity moiveDragParameterClip) {
        // Same as updateFxFreeCell for the type-5 effect mosaic; returns null when no matching
        // cell exists.
        if (tokenList == null) {
            return null;
        }
        tokenList.switchIdToken(5, moiveDragParameterClip.id);
        setIsShowCurFreeCell(true);
        FreeCell freeCellMoiveDragParameterClip = tokenList.getToken();
        if (freeCellMoiveDragParameterClip == null) {
            return null;
        }
        freeCellMoiveDragParameterClip.setFxBorder(new int[]{
                0,
                0,
                moiveDragParameterClip.fx_width,
                moiveDragParameterClip.fx_height});
        freeCellMoiveDragParameterClip.setTime(moiveDragParameterClip.gVideoStartTime,
                moiveDragParameterClip.gVideoEndTime);
        freeCellMoiveDragParameterClip.setId(moiveDragParameterClip.id);

        float centerXClip = moiveDragParameterClip.getPositionX() * glViewWidth;
        float centerYClip = moiveDragParameterClip.getPositionY() * glViewHeight;
        float modScale = moiveDragParameterClip.fxInitScale
                * moiveDragParameterClip.getScale() * glViewWidth
                / freeCellMoiveDragParameterClip.getCellWidth();
        freeCellMoiveDragParameterClip.translateToCenter(centerXClip, centerYClip, modScale,
                moiveDragParameterClip.rotate_rest);

        float rotationInitClip = moiveDragParameterClip.rotate_init;
        if (rotationInitClip != 0) {
            freeCellMoiveDragParameterClip.rotationInit = rotationInitClip;
            freeCellMoiveDragParameterClip.initFlag = false;
        }
        PointF centerPoint = freeCellMoiveDragParameterClip.getCenter();
        if ((int) centerPoint.x != (int) centerXClip
                || (int) centerPoint.y != (int) centerYClip) {
            setCenterMatrix(centerXClip, centerYClip);
        }
        setDragSelectNot();
        setTouchDrag(true);
        setIsShowCurFreeCell(true);
        return freeCellMoiveDragParameterClip;
    }

    /**
     * 新建贴图效果
     *
     * @param stickerEntity
     * @return
     */
    public FreeCell addStickerFreeCell(FxStickerEntity stickerEntity) {
        // Stickers are type 1; placement follows initStickerFreeCell.
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewStickerEntity");
        //type=1新建贴图
        FreeCell tc = addText("s", stickerEntity.getBorder(), 1, 0);
        initStickerFreeCell(stickerEntity, tc);
        return tc;
    }

    /**
     * 更新贴图效果
     *
     * @param stickerEntity
     */
    public void updateStickerFreeCell(EnMediaController midiaController, FxStickerEntity stickerEntity) {
        // Stickers, GIFs, doodles and mark stickers share one update path, told apart only by
        // type.
        updateFxStickerFreeCell(midiaController, stickerEntity, 1);
    }

    /**
     * 新建GIF动画
     *
     * @param stickerEntity
     * @return
     */
    public FreeCell addGifFreeCell(FxStickerEntity stickerEntity) {
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewGifEntity");
        //type=4 新建GIF动画
        FreeCell tc = addText("s", stickerEntity.getBorder(), 4, 0);
        initStickerFreeCell(stickerEntity, tc);
        return tc;
    }

    /**
     * 更新GIF动画
     *
     * @param stickerEntity
     */
    public void updateGifFreeCell(EnMediaController midiaController, FxStickerEntity stickerEntity) {
        updateFxStickerFreeCell(midiaController, stickerEntity, 4);
    }

    /**
     * 新建涂鸦效果
     *
     * @param stickerEntity
     * @return
     */
    public FreeCell addDrawFreeCell(FxStickerEntity stickerEntity) {
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewDrawEntity");
        //type=2新建涂鸦
        FreeCell tc = addText("s", stickerEntity.getBorder(), 2, 0);
        initStickerFreeCell(stickerEntity, tc);
        return tc;
    }

    /**
     * 更新涂鸦
     *
     * @param stickerEntity
     */
    public void updateDrawFreeCell(EnMediaController midiaController, FxStickerEntity stickerEntity) {
        updateFxStickerFreeCell(midiaController, stickerEntity, 2);
    }

    /**
     * 获取点击的FreeCell
     *
     * @return
     */
    public FreeCell getTouchedCell() {
        // The token of the current list, which may be null.
        return tokenList.getToken();
    }

    /**
     * 更新FX效果
     *
     * @param midiaController
     * @param stickerEntity
     * @param type
     */
    private void updateFxStickerFreeCell(EnMediaController midiaController, FxStickerEntity stickerEntity, int type) {
        // Reselects the cell of this type and id; only entities with motion keyframes are moved.
        // The cell is first placed from the stored position, scale and rotate, then, if a keyframe
        // exists for the render time, recentered on the keyframe position, used as is without
        // rescaling.
        if (tokenList == null) {
            return;
        }
        tokenList.switchIdToken(type, stickerEntity.id);
        setIsShowCurFreeCell(true);
        FreeCell freeCellClip = tokenList.getToken();
        if (midiaController != null && freeCellClip != null) {
            if (stickerEntity.moveDragList.size() != 0) {
                float renderTimeClip = midiaController.getRenderTime()
                        / 1000f;

                float posX = stickerEntity.getPositionX() * glViewWidth;
                float posY = stickerEntity.getPositionY() * glViewHeight;
                // Same scale rule as initStickerFreeCell: 0.1 × scale × surface height / cell
                // height.
                float modScale = .1f * stickerEntity.getScale()
                        * glViewHeight / freeCellClip.getCellHeight();
                freeCellClip.translateToCenter(posX, posY, modScale,
                        stickerEntity.rotate);

                FxMoveDragEntity dragEntity = stickerEntity.getMoveDragEntity(renderTimeClip);
                if (dragEntity != null) {
                    posX = dragEntity.posX;
                    posY = dragEntity.posY;
                }

                PointF centerPoint = freeCellClip.getCenter();
                if ((int) centerPoint.x != (int) posX
                        || (int) centerPoint.y != (int) posY) {
                    setCenterMatrix(posX, posY);
                }
            }
        }
    }

    /**
     * 新建文字效果
     *
     * @param textEntity
     * @return
     */
    public FreeCell addTextFreeCell(Context context, TextEntity textEntity) {
        // Text is type 0; the entity is attached to the cell before setup runs.
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewTextEntity");
        //type=0表示字幕
        FreeCell freeCellClip = addText(textEntity.title,
                textEntity.border, 0, textEntity.effectMode,
                textEntity.offset_x, textEntity.offset_y);
        freeCellClip.textEntity = textEntity;
        initTextFreeCell(context, textEntity, freeCellClip);
        return freeCellClip;
    }

    /**
     * 根据onMatrix值 更新文字FreeCell
     */
    public FreeCell updateTextFxEffectFreeCell(TextEntity textEntity) {
        // Acts on the token of whatever list is current, so the caller must already have switched
        // to the text list and selected the cell. Returns null if there is no token.
        FreeCell freeCellClip = getTokenList().token;
        if (freeCellClip == null) {
            return null;
        }
        freeCellClip.textEntity = textEntity;
        freeCellClip.setTime(textEntity.gVideoStartTime,
                textEntity.gVideoEndTime);
        freeCellClip.updateTextFxEffect(textEntity.border, 0,
                textEntity.effectMode, textEntity.offset_x,
                textEntity.offset_y);
        //记录matrix值
        freeCellClip.getMatrix().getValues(textEntity.matrix_value);
        return freeCellClip;
    }

    /**
     * 更新文字效果
     *
     * @param midiaController
     * @param textEntity
     */
    public void updateTextFreeCell(EnMediaController midiaController, TextEntity textEntity) {
        // Reselects the type-0 cell by id, refreshes its layout and initial angle, restores the
        // cached matrix if any, then moves it to the keyframe or stored offset for the render
        // time, rescaled to the current surface size. Nothing is moved without a controller or a
        // matching cell.
        if (tokenList == null || textEntity == null) {
            return;
        }
        tokenList.switchIdToken(0, textEntity.id);
        setIsShowCurFreeCell(true);
        FreeCell freeCellClip = tokenList.getToken();
        if (midiaController != null && freeCellClip != null) {
            float renderTime = midiaController.getRenderTime() / 1000f;
            int videoWidth = midiaController.glViewWidth;
            int videoHeight = midiaController.glViewHeight;
            freeCellClip.textEntity = textEntity;
            freeCellClip.updateTextFxEffect(textEntity.border, 0,
                    textEntity.effectMode, textEntity.offset_x,
                    textEntity.offset_y);
            float rotationInitClip = textEntity.rotate_init;
            if (rotationInitClip != 0) {
                freeCellClip.rotationInit = rotationInitClip;
                freeCellClip.initFlag = false;
            }

            //获取缓存的matrix值
            float[] floatsClip = textEntity.matrix_value;
            if (!SystemUtility.isArrayEmpty(floatsClip)) {
                Matrix matrixClip = new Matrix();
                matrixClip.setValues(textEntity.matrix_value);
                freeCellClip.setMatrix(matrixClip);
            }
            float oldWidth = textEntity.textModifyViewWidth != 0 ? textEntity.textModifyViewWidth : videoWidth;
            float oldHeight = textEntity.textModifyViewHeight != 0 ? textEntity.textModifyViewHeight : videoHeight;
            float posX = textEntity.offset_x;
            float posY = textEntity.offset_y;
            FxMoveDragEntity dragEntity = textEntity.getMoveDragEntity(renderTime);
            if (dragEntity != null) {
                posX = dragEntity.posX;
                posY = dragEntity.posY;
            }
            float centerX = posX * videoWidth / oldWidth;
            float centerY = posY * videoHeight / oldHeight;
            PointF centerPoint = freeCellClip.getCenter();
            if ((int) centerPoint.x != (int) centerX
                    || (int) centerPoint.y != (int) centerY) {
                setCenterMatrix(centerX, centerY);
            }
        }
    }

    /**
     * 更新动态文字效果
     *
     * @param textEntity
     */
    public void updateDynalTextFreeCell(TextEntity textEntity) {
        // Only selects and shows the type-7 cell; its layout and position are left as they are.
        if (tokenList == null) {
            return;
        }
        tokenList.switchIdToken(7, textEntity.id);
        setIsShowCurFreeCell(true);
    }

    /**
     * 根据font_type等参数更新文字FreeCell
     *
     * @param textEntity
     */
    public void updateTextFreeCellFontType(EnMediaController midiaController, TextEntity textEntity) {
        // Same as updateTextFreeCell except that the matrix produced by the new layout is written
        // to the entity instead of the cached one being restored, so the new layout wins.
        if (tokenList == null || textEntity == null) {
            return;
        }

        tokenList.switchIdToken(0, textEntity.id);
        setIsShowCurFreeCell(true);
        FreeCell freeCellClip = tokenList.getToken();
        if (midiaController != null && freeCellClip != null) {
            float renderTime = midiaController.getRenderTime() / 1000f;
            int videoWidth = midiaController.glViewWidth;
            int videoHeight = midiaController.glViewHeight;
            freeCellClip.textEntity = textEntity;
            freeCellClip.updateTextFxEffect(textEntity.border, 0, textEntity.effectMode,
                    textEntity.offset_x, textEntity.offset_y);
            float rotationInitClip = textEntity.rotate_init;
            if (rotationInitClip != 0) {
                freeCellClip.rotationInit = rotationInitClip;
                freeCellClip.initFlag = false;
            }
            //记录matrix值
            freeCellClip.getMatrix().getValues(textEntity.matrix_value);
            float oldWidth = textEntity.textModifyViewWidth != 0 ? textEntity.textModifyViewWidth : videoWidth;
            float oldHeight = textEntity.textModifyViewHeight != 0 ? textEntity.textModifyViewHeight : videoHeight;
            float posX = textEntity.offset_x;
            float posY = textEntity.offset_y;
            FxMoveDragEntity dragEntity = textEntity.getMoveDragEntity(renderTime);
            if (dragEntity != null) {
                posX = dragEntity.posX;
                posY = dragEntity.posY;
            }
            float centerX = posX * videoWidth / oldWidth;
            float centerY = posY * videoHeight / oldHeight;
            PointF centerPoint = freeCellClip.getCenter();
            if ((int) centerPoint.x != (int) centerX
                    || (int) centerPoint.y != (int) centerY) {
                setCenterMatrix(centerX, centerY);
            }
        }
    }

    /**
     * 根据onMatrix值 更新标记文字FreeCell
     */
    public FreeCell updateMarkTextFreeCell(TextEntity textEntity) {
        // Mark text uses type 6 in the layout call; like the other token-based update it needs the
        // right list and token selected first.
        FreeCell freeCellClip = getTokenList().token;
        if (freeCellClip == null) {
            return null;
        }
        freeCellClip.setTime(textEntity.gVideoStartTime,
                textEntity.gVideoEndTime);
        freeCellClip.updateTextFxEffect(textEntity.border, 6,
                textEntity.effectMode, textEntity.offset_x,
                textEntity.offset_y);
        //记录matrix值
        freeCellClip.getMatrix().getValues(textEntity.matrix_value);
        setIsShowCurFreeCell(true);
        return freeCellClip;
    }

    //封面文字
    public FreeCell addCoverTextFreeCell(Context context, TextEntity textEntity) {
        // Cover text is type 8. Unlike addTextFreeCell, the entity is not attached to the cell's
        // textEntity field.
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewCoverTextEntity");
        //type=8表示封面文字
        FreeCell freeCellClip = addText(textEntity.title,
                textEntity.border, 8, textEntity.effectMode,
                textEntity.offset_x, textEntity.offset_y);
        initTextFreeCell(context, textEntity, freeCellClip);
        return freeCellClip;
    }

    //更新COVERTEXT
    public void updateCoverTextFreeCell(EnMediaController midiaController, TextEntity textEntity) {
        // Same flow as updateTextFreeCell with type 8, except the entity is not attached to the
        // cell.
        if (tokenList == null || textEntity == null) {
            return;
        }
        tokenList.switchIdToken(8, textEntity.id);
        setIsShowCurFreeCell(true);
        FreeCell freeCellClip = tokenList.getToken();
        if (midiaController != null && freeCellClip != null) {
            float renderTime = midiaController.getRenderTime() / 1000f;
            int videoWidth = midiaController.glViewWidth;
            int videoHeight = midiaController.glViewHeight;
            freeCellClip.updateTextFxEffect(textEntity.border, 8,
                    textEntity.effectMode, textEntity.offset_x,
                    textEntity.offset_y);
            float rotationInitClip = textEntity.rotate_init;
            if (rotationInitClip != 0) {
                freeCellClip.rotationInit = rotationInitClip;
                freeCellClip.initFlag = false;
            }
            //获取缓存的matrix值
            float[] floatsClip = textEntity.matrix_value;
            if (!SystemUtility.isArrayEmpty(floatsClip)) {
                Matrix matrixClip = new Matrix();
                matrixClip.setValues(textEntity.matrix_value);
                freeCellClip.setMatrix(matrixClip);
            }
            float oldWidth = textEntity.textModifyViewWidth != 0 ? textEntity.textModifyViewWidth : videoWidth;
            float oldHeight = textEntity.textModifyViewHeight != 0 ? textEntity.textModifyViewHeight : videoHeight;
            float posX = textEntity.offset_x;
            float posY = textEntity.offset_y;
            FxMoveDragEntity dragEntity = textEntity.getMoveDragEntity(renderTime);
            if (dragEntity != null) {
                posX = dragEntity.posX;
                posY = dragEntity.posY;
            }
            float centerX = posX * videoWidth / oldWidth;
            float centerY = posY * videoHeight / oldHeight;
            PointF centerPoint = freeCellClip.getCenter();
            if ((int) centerPoint.x != (int) centerX
                    || (int) centerPoint.y != (int) centerY) {
                setCenterMatrix(centerX, centerY);
            }
        }
    }

    /**
     * 根据font_type等参数更新文字FreeCell
     *
     * @param textEntity
     */
    public void updateCoverTextFreeCellFontType(EnMediaController midiaController, TextEntity textEntity) {
        // Same as updateTextFreeCellFontType with type 8: the new layout's matrix is written to
        // the entity.
        if (tokenList == null || textEntity == null) {
            return;
        }
        tokenList.switchIdToken(8, textEntity.id);
        setIsShowCurFreeCell(true);
        FreeCell freeCellClip = tokenList.getToken();
        if (midiaController != null && freeCellClip != null) {
            float renderTime = midiaController.getRenderTime() / 1000f;
            int videoWidth = midiaController.glViewWidth;
            int videoHeight = midiaController.glViewHeight;
            freeCellClip.updateTextFxEffect(textEntity.border, 8,
                    textEntity.effectMode, textEntity.offset_x,
                    textEntity.offset_y);
            float rotationInitClip = textEntity.rotate_init;
            if (rotationInitClip != 0) {
                freeCellClip.rotationInit = rotationInitClip;
                freeCellClip.initFlag = false;
            }

            freeCellClip.getMatrix().getValues(textEntity.matrix_value);
            float oldWidth = textEntity.textModifyViewWidth != 0 ? textEntity.textModifyViewWidth : videoWidth;
            float oldHeight = textEntity.textModifyViewHeight != 0 ? textEntity.textModifyViewHeight : videoHeight;
            float posX = textEntity.offset_x;
            float posY = textEntity.offset_y;
            FxMoveDragEntity dragEntity = textEntity.getMoveDragEntity(renderTime);
            if (dragEntity != null) {
                posX = dragEntity.posX;
                posY = dragEntity.posY;
            }
            float centerX = posX * videoWidth / oldWidth;
            float centerY = posY * videoHeight / oldHeight;
            PointF centerPoint = freeCellClip.getCenter();
            if ((int) centerPoint.x != (int) centerX
                    || (int) centerPoint.y != (int) centerY) {
                setCenterMatrix(centerX, centerY);
            }
        }
    }

    //初始化封面文字列表
    public void initCoverTextListFreeCell(Context context, ArrayList<TextEntity> textList) {
        // Builds a cover-text cell for each entity flagged isCoverText; each add switches to the
        // cover list and the last one built ends as token.
        if (textList != null && textList.size() > 0) {
            for (TextEntity textEntity : textList) {
                if (textEntity.isCoverText) {
                    FreeCell freeCell = addCoverTextFreeCell(context, textEntity);
                    // Each created cell gets an empty init callback.
                    freeCell.SetCellInit((values, matrix) -> {
                    });
                }
            }
        }
    }

    //初始化draw列表
    public void initDrawListFreeCell(ArrayList<FxStickerEntity> drawStickerList) {
        if (drawStickerList != null && drawStickerList.size() > 0) {
            for (FxStickerEntity stickerEntity : drawStickerList) {
                FreeCell freeCell = addDrawFreeCell(stickerEntity);
                freeCell.SetCellInit((values, matrix) -> {
                });
            }
        }
    }

    //初始化标记列表(标记特效，标记文字)
    public void initMarkListFreeCell(Context context, MediaDatabase dbUtils) {
        // Mark stickers are built first. The text part needs a context and stops after the first
        // entity flagged isMarkText, so at most one mark text cell is built.
        if (dbUtils == null) return;
        ArrayList<FxStickerEntity> markStickerList = dbUtils.getMarkStickerList();
        if (markStickerList.size() > 0) {
            //初始化标记特效
            for (FxStickerEntity stickerEntity : markStickerList) {
                FreeCell freeCell = addMarkStickerFreeCell(stickerEntity);
                freeCell.SetCellInit((values, matrix) -> {
                });
            }
        }

        if (context == null) return;

        ArrayList<TextEntity> totalTextList = dbUtils.getTotalTextList();
        if (totalTextList.size() > 0) {
            //初始化标记文字
            for (TextEntity textEntity : totalTextList) {
                if (textEntity.isMarkText) {
                    FreeCell freeCell = addMarkTextFreeCell(context, textEntity);
                    freeCell.SetCellInit((values, matrix) -> {
                    });
                    break;
                }
            }
        }

    }

    //初始化fx列表
    public void initFxListFreeCell(ArrayList<FxU3DEntity> fxList) {
        // One effect cell per entity, in list order, so later effects draw above earlier ones.
        if (fxList != null && fxList.size() > 0) {
            FxU3DEntity fxStickerClip;
            for (int i = 0; i < fxList.size(); i++) {
                fxStickerClip = fxList.get(i);
                FreeCell freeCell = addFxFreeCell(fxStickerClip);
                freeCell.SetCellInit((values, matrix) -> {
                });
            }
        }
    }

    //初始化gif列表
    public void initGifListFreeCell(ArrayList<FxStickerEntity> gifStickerList) {
        if (gifStickerList != null && gifStickerList.size() > 0) {
            FxStickerEntity stickerEntity;
            for (int i = 0; i < gifStickerList.size(); i++) {
                stickerEntity = gifStickerList.get(i);
                FreeCell freeCell = addGifFreeCell(stickerEntity);
                freeCell.SetCellInit((values, matrix) -> {
                });
            }
        }
    }

    //初始化video列表
    public void initVideoListFreeCell(ArrayList<FxStickerEntity> videoStickerList) {
        if (videoStickerList != null && videoStickerList.size() > 0) {
            FxStickerEntity fxStickerEntity;
            for (int i = 0; i < videoStickerList.size(); i++) {
                fxStickerEntity = videoStickerList.get(i);
                FreeCell videoStickerCell = addVideoFreeCell(fxStickerEntity);
                videoStickerCell.SetCellInit((values, matrix) -> {
                });
            }
        }
    }

    //初始化mosaic列表
    public void initMosaicListFreeCell(MediaDatabase dbUtils) {
        // Builds plain mosaic cells first and then effect mosaics, all into the one mosaic list.
        if (dbUtils == null) return;
        ArrayList<MosaicParameter> mosaicList = dbUtils.getMosaicList();
        if (mosaicList.size() > 0) {
            MosaicParameter mosaicParameter;
            for (int i = 0; i < mosaicList.size(); i++) {
                mosaicParameter = mosaicList.get(i);
                FreeCell mosaic = addMosaicFreeCell(mosaicParameter);
                mosaic.SetCellInit((values, matrix) -> {
                });
            }
        }
        ArrayList<FxU3DEntity> mosaicFxList = dbUtils.getMosaicFxList();
        if (mosaicFxList.size() > 0) {
            FxU3DEntity fxStickerClip;
            for (int i = 0; i < mosaicFxList.size(); i++) {
                fxStickerClip = mosaicFxList.get(i);
                FreeCell mosaicFx = addMosaicFxFreeCell(fxStickerClip);
                mosaicFx.SetCellInit((values, matrix) -> {
                });
            }
        }
    }

    //初始化dynalText列表
    public void initDynalTextListFreeCell(Context context, ArrayList<TextEntity> textList) {
        // Only texts with a dynamic-text entity get a cell here; initTextListFreeCell skips
        // exactly those.
        if (textList != null && textList.size() > 0) {
            for (TextEntity textEntity : textList) {
                if (textEntity.fxDynalTextEntity == null) {
                    continue;
                }
                FreeCell freeCell = addDynalTextFreeCell(context, textEntity);
                freeCell.SetCellInit((values, matrix) -> {
                });
            }
        }
    }

    //初始化sticker列表
    public void initStickerListFreeCell(ArrayList<FxStickerEntity> stickerList) {
        if (stickerList != null && stickerList.size() > 0) {
            for (FxStickerEntity stickerEntity : stickerList) {
                FreeCell freeCell = addStickerFreeCell(stickerEntity);
                freeCell.SetCellInit((values, matrix) -> {
                });
            }
        }
    }

    //初始化文字列表
    public void initTextListFreeCell(Context context, ArrayList<TextEntity> textList) {
        // Skips dynamic, mark and cover texts, which each have their own list and init method.
        if (textList != null && textList.size() > 0) {
            for (TextEntity textEntity : textList) {
                if (textEntity.fxDynalTextEntity != null) {
                    continue;
                }
                if (textEntity.isMarkText) {
                    continue;
                }
                if (textEntity.isCoverText) {
                    continue;
                }

                FreeCell freeCell = addTextFreeCell(context, textEntity);
                freeCell.SetCellInit((values, matrix) -> {
                });
            }
        }
    }

    /**
     * 新建动态文字效果
     *
     * @param textEntity
     * @return
     */
    public FreeCell addDynalTextFreeCell(Context context, TextEntity textEntity) {
        // After normal text setup the move direction is copied to the cell; onTouchEvent uses it
        // on release to keep the left or top edge from passing zero.
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewDynalTextEntity");
        //type=7动态字幕
        FreeCell freeCell = addText(textEntity.title,
                textEntity.border, 7, textEntity.effectMode,
                textEntity.offset_x, textEntity.offset_y);
        initTextFreeCell(context, textEntity, freeCell);
        FxDynalTextEntity fxDynalTextEntity = textEntity.fxDynalTextEntity;
        if (fxDynalTextEntity != null)
            freeCell.setMoveDirection(fxDynalTextEntity.move_direction);
        return freeCell;
    }

    /**
     * 新建标记特效效果
     *
     * @param stickerEntity
     * @return
     */
    public FreeCell addMarkStickerFreeCell(FxStickerEntity stickerEntity) {
        // Mark stickers share type 6 with mark text but live in a separate list.
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewMarkStickerEntity");
        //type=6表示 标记特效
        FreeCell tc = addText("s", stickerEntity.getBorder(), 6, 0);
        initStickerFreeCell(stickerEntity, tc);
        return tc;
    }

    /**
     * 更新标记特效效果
     *
     * @param stickerEntity
     */
    public void updateMarkStickerFreeCell(EnMediaController midiaController, FxStickerEntity stickerEntity) {
        updateFxStickerFreeCell(midiaController, stickerEntity, 6);
    }

    //初始化标记文字
    public FreeCell addMarkTextFreeCell(Context context, TextEntity textEntity) {
        // Mark text is type 6 in its own list.
        setIsShowCurFreeCell(true);
        setTokenList("FreePuzzleViewMarkTextEntity");
        //type=6表示 标记文字
        FreeCell freeCellClip = addText(textEntity.title,
                textEntity.border, 6, textEntity.effectMode,
                textEntity.offset_x, textEntity.offset_y);
        initTextFreeCell(context, textEntity, freeCellClip);
        return freeCellClip;
    }

    /**
     * Recycles the offscreen bitmap and every handle icon and nulls the fields, so the icon
     * getters return null afterwards.
     */
    public void release() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
            scaleBitmap.recycle();
            scaleBitmap = null;
        }
        if (deleteBitmap != null && !deleteBitmap.isRecycled()) {
            deleteBitmap.recycle();
            deleteBitmap = null;
        }
        if (dragNormalBitmap != null && !dragNormalBitmap.isRecycled()) {
            dragNormalBitmap.recycle();
            dragNormalBitmap = null;
        }

        if (dragSelectBitmap != null && !dragSelectBitmap.isRecycled()) {
            dragSelectBitmap.recycle();
            dragSelectBitmap = null;
        }

        if (mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
            mirrorBitmap.recycle();
            mirrorBitmap = null;
        }
        if (rotateBitmap != null && !rotateBitmap.isRecycled()) {
            rotateBitmap.recycle();
            rotateBitmap = null;
        }

        if (overlayTrimBitmap != null && !overlayTrimBitmap.isRecycled()) {
            overlayTrimBitmap.recycle();
            overlayTrimBitmap = null;
        }

        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
            editBitmap = null;
        }
    }

    /**
     * Overrides the center normally taken in onLayout; addFreeCell places new cells only when both
     * values are positive.
     */
    public void setCenterXY(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public TokenList getTokenList() {
        return tokenList;
    }

    /**
     * 切换到key对应的TokenList，不存在时新建
     */
    public void setTokenList(String key) {
        // Lists made here get no token or cell listeners; redraws for them come from addFreeCell
        // and setIsShowCurFreeCell.
        if (map_tokenList.get(key) != null) {
            tokenList = map_tokenList.get(key);
        } else {
            tokenList = new TokenList(this);
            map_tokenList.put(key, tokenList);
        }
    }

    /**
     * 删除TokenList
     */
    public void removeTokenList(String key) {
        // Only drops the map entry; if that list is the current tokenList, it stays current.
        map_tokenList.remove(key);
    }

    /**
     * Handle icons for the cells to draw; each returns null after release.
     */
    public Bitmap getScaleBitmap() {
        return scaleBitmap;
    }

    public Bitmap getDeleteBitmap() {
        return deleteBitmap;
    }

    public Bitmap getDragNormalBitmap() {
        return dragNormalBitmap;
    }

    public Bitmap getDragSelectBitmap() {
        return dragSelectBitmap;
    }

    public Bitmap getMirrorBitmap() {
        return mirrorBitmap;
    }

    public Bitmap getRotateBitmap() {
        return rotateBitmap;
    }

    public Bitmap getOverlayTrimBitmap() {
        return overlayTrimBitmap;
    }

    public Bitmap getEditBitmap() {
        return editBitmap;
    }

    /**
     * Replaces the delete icon; release will recycle whatever bitmap is set here.
     */
    public void setDeleteBitmap(Bitmap deleteBitmap) {
        this.deleteBitmap = deleteBitmap;
    }

    public boolean isTouchDrag() {
        return isTouchDrag;
    }

    /**
     * 当isTouchDrag = true时候，可编辑，false不可编辑
     *
     * @param isTouchDrag
     */
    public void setTouchDrag(boolean isTouchDrag) {
        // Also locks the token when editing is disabled and unlocks it when enabled; with no token
        // only the flag changes.
        this.isTouchDrag = isTouchDrag;
        if (tokenList.token != null) {
            tokenList.token.setLock(!isTouchDrag);// 设置 freecell 是否锁定
        }
    }

    /**
     * Clears the gesture mode, so following moves edit nothing until the next ACTION_DOWN picks a
     * mode.
     */
    public void resetMode() {
        this.touchMode = NONE;
    }

    public void getPointCenter() {
        tokenList.getToken().getCenter();
    }

    /**
     * Background bitmap with the matrix that stretches it to the view size; paint is the FreeCell
     * default.
     */
    public class BackgroudCell {

        private Bitmap bitmap;
        private Matrix matrix;
        private Paint paint = FreeCell.defaultPaint;
    }

    public void addBackground(Bitmap bg) {
        // Appends after the current last background.
        addBackground(background.size(), bg);
    }

    /**
     * Stores bg at index, replacing what was there, scaled to fill the view; before layout
     * getWidth() is 0, so the scale is 0 until onLayout rescales. Example: with two entries, index
     * 0 removes the old first and inserts at 0, index 1 removes the old second and appends, and
     * index 5 just appends.
     */
    public void addBackground(int index, Bitmap bg) {
        BackgroudCell cell = new BackgroudCell();
        cell.bitmap = bg;
        cell.matrix = new Matrix();
        float sx = (float) getWidth() / bg.getWidth();
        float sy = (float) getHeight() / bg.getHeight();
        cell.matrix.setScale(sx, sy);
        if (background.size() > index) {
            background.remove(index);
        }
        if (background.size() > index) {
            background.add(index, cell);
        } else {
            background.add(cell);
        }
        invalidate(); //重绘
    }

    /**
     * Does not redraw by itself.
     */
    public void clearBackground() {
        background.clear();
    }

    /**
     * Erases the offscreen bitmap by painting with CLEAR, then puts the paint back to SRC for the
     * cell draws.
     */
    public void clearScreen() {
        if (paint != null && mCanvas != null) {
            paint.setXfermode(clearMode);
            mCanvas.drawPaint(paint);
            paint.setXfermode(srcMode);
        }
    }

    /**
     * 设置绘图模式下贴图是否选中
     */
    public void setDragSelectNot() {
        // Acts, and redraws, only when drag select was on.
        if (isDragSelect) {
            isDragSelect = false;
            isDragVideoStop = false;
            this.invalidate();
        }
    }

    /**
     * 设置绘图模式下贴图是否选中，并标记拖动时视频停止
     */
    public void setDragSelectNotVideoStop() {
        // Also sets the video-stop state, which makes onTouchEvent skip edits and clear the state
        // on the next release.
        if (isDragSelect) {
            isDragSelect = false;
            isDragVideoStop = true;
            this.invalidate();
        }
    }

    /**
     * View-level show flag: when false, onDraw draws nothing and onTouchEvent refuses touches.
     * setIsShowCurFreeCell and hideFreeCell set it.
     */
    private boolean isDrawShow;

    /**
     * Copies the offscreen bitmap to the screen, then redraws each cell of the current list into
     * it, clearing the bitmap before every cell, and finally redraws the token alone after one
     * more clear. While a gesture has a cell it also draws dashed guides: crosshairs over the cell
     * while the rotation snap holds, and the view's midlines while a drag snap holds.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (!isDrawShow) {
            return;
        }
        super.onDraw(canvas);
        // The copy to the screen happens before the cell loop below writes into the bitmap.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, 0, 0, paint);
        }
        // Recreates the bitmap and canvas if init ran out of memory; logs and stops drawing if
        // allocation fails again.
        if (mCanvas == null) {
            if (mBitmap == null || mBitmap.isRecycled()) {
                try {
                    mBitmap = Bitmap.createBitmap(width, hight,
                            Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError err) {
                    LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "xxw", "ERROR:FreePuzzleView.mBitmap not createBitmap" + err);
                    return;
                }
            }
            if (mBitmap != null) {
                mCanvas = new Canvas(mBitmap);
            }
        }
        // Each cell is drawn with the current overlay-trim setting.
        for (FreeCell t : tokenList) {
            //清屏
            paint.setXfermode(clearMode);
            mCanvas.drawPaint(paint);
            paint.setXfermode(srcMode);

            t.setShowOverlayTrim(isShowOverlayTrim);
            t.draw(mCanvas, mBitmap, true);
        }
        if (getTokenList().getToken() != null) {
            //清屏
            paint.setXfermode(clearMode);
            mCanvas.drawPaint(paint);
            paint.setXfermode(srcMode);

            getTokenList().getToken().setShowOverlayTrim(isShowOverlayTrim);
            // The token is drawn with a null bitmap argument, unlike the cells in the loop above.
            getTokenList().getToken().draw(mCanvas, null, true);
        }

        // Guide lines need a gesture cell; it is null between gestures, so the guides vanish on
        // release.
        if (mFreeCell != null) {
            /**
             * 画水平、垂直虚线
             */
            if (isShowCrosshairs) {
                //获取映射后的顶点
                float arr[] = mFreeCell.getMapPoint();
                //获取移动的矩形边框的宽
                float modifyWidth = arr[2] - arr[0];
                //获取移动的矩形边框的高
                float modifyHeight = arr[5] - arr[1];
                // Width is arr[2] − arr[0] and height arr[5] − arr[1] of the mapped corners.
                // Dashes of length dottedLineValue are drawn on even steps from a quarter into the
                // box until past three quarters, covering its middle half. Example: width 300 and
                // dash 9 draw steps 0, 2, … 16, nine dashes starting 75 px in.
                float k_width = modifyWidth / dottedLineValue;
                //线只显示在中间（横线）
                for (int i = 0; i < k_width; i++) {
                    float startWidth = dottedLineValue * i + modifyWidth / 4 + arr[0];
                    float stopWidth = dottedLineValue * i + dottedLineValue + modifyWidth / 4 + arr[0];
                    //水平线
                    if (i % 2 == 0 && startWidth <= 3 * modifyWidth / 4 + arr[0])
                        canvas.drawLine(startWidth, modifyHeight / 2 + arr[1], stopWidth, modifyHeight / 2 + arr[1], horizontalLinePaint);
                }
                // Same dash rule for the vertical line through the cell's center.
                float k_height = modifyHeight / dottedLineValue;
                //线只显示在中间（竖线）
                for (int i = 0; i < k_height; i++) {
                    float startHeight = dottedLineValue * i + modifyHeight / 4 + arr[1];
                    float stopHeight = dottedLineValue * i + dottedLineValue + modifyHeight / 4 + arr[1];
                    //垂直线
                    if (i % 2 == 0 && startHeight <= 3 * modifyHeight / 4 + arr[1])
                        canvas.drawLine(modifyWidth / 2 + arr[0], startHeight, modifyWidth / 2 + arr[0], stopHeight, horizontalLinePaint);
                }
            }
            // Horizontal midline as two dashed runs from each side edge, at most 30 steps each and
            // limited to the outer quarters. Example: width 1080 and dash 9 give even steps 0 to
            // 28 on the left, 15 dashes, and even steps 30 down to 0 on the right, from 810
            // outward.
            if (isShowHorizontalLine) {
                for (int i = 0; i < 30; i++) {
                    float startX = dottedLineValue * i;
                    float stopX = dottedLineValue * i + dottedLineValue;
                    if (i % 2 == 0 && startX <= getWidth() / 4)
                        canvas.drawLine(startX, getHeight() / 2, stopX, getHeight() / 2, horizontalLinePaint);
                }
                for (int i = 30; i >= 0; i--) {
                    float startX = getWidth() - dottedLineValue * i;
                    float stopX = getWidth() - dottedLineValue * i - dottedLineValue;
                    if (i % 2 == 0 && startX >= getWidth() * 3 / 4)
                        canvas.drawLine(startX, getHeight() / 2, stopX, getHeight() / 2, horizontalLinePaint);
                }

            }
            // Same two runs for the vertical midline, measured along the height.
            if (isShowVerticalLine) {
                for (int i = 0; i < 30; i++) {
                    float startY = dottedLineValue * i;
                    float stopY = dottedLineValue * i + dottedLineValue;
                    if (i % 2 == 0 && startY <= getHeight() / 4)
                        canvas.drawLine(getWidth() / 2, startY, getWidth() / 2, stopY, horizontalLinePaint);
                }
                for (int i = 30; i >= 0; i--) {
                    float startY = getHeight() - dottedLineValue * i;
                    float stopY = getHeight() - dottedLineValue * i - dottedLineValue;
                    if (i % 2 == 0 && startY >= getHeight() * 3 / 4)
                        canvas.drawLine(getWidth() / 2, startY, getWidth() / 2, stopY, horizontalLinePaint);
                }
            }

        }
    }

    /**
     * Runs only on a size or position change: the gesture mode resets, and if resetLayout is still
     * set the center is taken from the bounds, backgrounds are rescaled, cells flagged for
     * centering move to it, and resetLayout clears. Example: left 0 and right 1080 give centerX
     * 540.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            touchMode = NONE;
            if (resetLayout) {
                centerX = (left + right) / 2;
                centerY = (top + bottom) / 2;
                for (BackgroudCell cell : background) {
                    float sx = (float) getWidth() / cell.bitmap.getWidth();
                    float sy = (float) getHeight() / cell.bitmap.getHeight();
                    cell.matrix.setScale(sx, sy);
                }
                for (FreeCell cell : tokenList) {
                    if (cell.isTranslateToCenter()) {
                        cell.translateToCenter(centerX, centerY);
                    }
                }
                resetLayout = false;
                LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "xxw2", "onLayout changed:" + changed + " | resetLayout:" + resetLayout);
                LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "xxw2", "onLayout centerX:" + centerX + "  | centerY:" + centerY);
                LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "xxw2", "onLayout centerTmpX:" + centerTmpX + "  | centerTmpY:" + centerTmpY);
            }
        }
    }

    public void setResetLayout(boolean resetLayout) {
        this.resetLayout = resetLayout;
    }


    /**
     * @param useWidth 原图片宽度
     * @return 适合FreeCell的宽度比例
     */
    public float getWidthRate(int useWidth) {
        // Example: a 1080 px wide view and useWidth 640 give 1.6875.
        return getWidth() / (float) useWidth;
    }

    /**
     * @param useHeight 原图片高度
     * @return 适合FreeCell的高度比例
     */
    public float getHeightRate(int useHeight) {
        return getHeight() / (float) useHeight;
    }

    /**
     * 转换成FreeCell使用的模式
     *
     * @param border
     * @return
     */
    public float[][][] toAdaptedFloatArray(int border[][][]) {
        // Converts border boxes given on a 640×960 reference into view pixels; each entry's fifth
        // value is copied unchanged, so entries need at least five ints. Example: on a 1080×1620
        // view, x 320 becomes 540 and y 480 becomes 810.
        float[][][] floatArray = new float[border.length][][];
        for (int i = 0; i < border.length; i++) {
            floatArray[i] = new float[border[i].length][];
            for (int j = 0; j < border[i].length; j++) {
                int x = border[i][j][0];
                int y = border[i][j][1];
                int r = border[i][j][2];
                int b = border[i][j][3];
                int m = border[i][j][4];

                float left = x * getWidthRate(640);
                float top = y * getHeightRate(960);
                float right = r * getWidthRate(640);
                float bottom = b * getHeightRate(960);
                floatArray[i][j] = new float[]{left, top, right, bottom, m};
            }
        }
        return floatArray;
    }

    /**
     * Null leaves the previous values; an array shorter than 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setBorder(int[] border) {
        if (border == null) {
            return;
        }
        x = border[0];
        y = border[1];
        w = border[2];
        h = border[3];
    }

    /**
     * Moves every text cell up by its content top; restoreOffset applies the opposite shift, so
     * calling both in turn returns the cells to where they were if getContentTop has not changed.
     */
    public void clearOffset() {
        for (FreeCell t : tokenList) {
            if (t.getText() != null) {
                Matrix matrix = t.getMatrix();
                matrix.postTranslate(0, -t.getContentTop());
            }
        }
        invalidate(); //重绘
    }


    /**
     * 设置偏移值
     */
    public void restoreOffset() {
        for (FreeCell t : tokenList) {
            if (t.getText() != null) {
                Matrix matrix = t.getMatrix();
                matrix.postTranslate(0, t.getContentTop());
            }
        }
        invalidate(); //重绘
    }

    /**
     * 获取设置旋转
     */
    public float setCellRotationInit(FreeCell cell) {
        // Takes the angle from the cell center to the rotate handle center as the cell's initial
        // angle and marks it set, as ACTION_DOWN does on a cell's first rotate.
        mid = cell.getCenter();
        RectF rectF = cell.getRotateRectF();
        float rotationChange = getRotationXX(rectF.centerX(), rectF.centerY(), mid);
        cell.rotationInit = rotationChange;
        cell.initFlag = false;

        return rotationChange;
    }

    /**
     * 获取设置旋转
     */
    public float getCellCurRotation(FreeCell cell) {
        // Current handle angle minus the stored initial angle. Example: initial 45 and handle now
        // at 135 give 90; atan2 results lie in −180 to 180, so crossing that boundary shows as a
        // 360-degree jump.
        mid = cell.getCenter();
        RectF rectF = cell.getRotateRectF();
        float rotationChange = getRotationXX(rectF.centerX(), rectF.centerY(), mid);
        return rotationChange - cell.rotationInit;
    }

    /**
     * 获取两个触点之间的距离
     */
    private float getSpacing(MotionEvent event) {
        // Distance between the first two pointers; the event must carry at least two.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * 获取触点与mid之间的距离
     */
    private float getSpacing(MotionEvent event, PointF mid) {
        // Uses the primary pointer only, measured from mid.
        float dx = event.getX() - mid.x;
        float dy = event.getY() - mid.y;
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    /**
     * 获取点(x1,y1)与点(x2,y2)的rotation
     */
    private float getRotation(MotionEvent event) {
        // Angle of the line from pointer 1 to pointer 0, in degrees between −180 and 180.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 获取触点与mid的rotation
     */
    private float getRotation(MotionEvent event, PointF mid) {
        // Screen y grows downward, so a rising angle here turns clockwise on screen.
        double delta_x = (event.getX() - mid.x);
        double delta_y = (event.getY() - mid.y);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Same angle calculation for any point instead of a pointer.
     */
    private float getRotationXX(float dpx, float dpy, PointF mid) {
        double delta_x = (dpx - mid.x);
        double delta_y = (dpy - mid.y);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private PointF getMiddle(MotionEvent event) {
        PointF point = new PointF();
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
        return point;
    }

    /**
     * Set to 3 in init; the tap tests on release use their own 15 px limit.
     */
    private int touchSlop;    //判断滑动的阈值


    /**
     * Registers the listener for down, move, up, click and selection events of the edited cell; a
     * new call replaces the previous one.
     */
    public void OnCellDateListener(OnCellDateListener lst) {
        onCellDateListener = lst;
    }

    /**
     * Called by TokenList.removeCell when the delete handle is hit; the callback decides what
     * removal means.
     */
    public void OnCellDelete(OnCellDelete lst) {
        onCellDelete = lst;
    }

    /**
     * Mirror callback that mirrorCell uses for every type except picture-in-picture and editable
     * mosaics.
     */
    public void OnCellMirror(OnCellMirror lst) {
        onCellMirror = lst;
    }

    private OnCellOverlayTrim onCellOverlayTrim;

    /**
     * mirrorCell sends type 9 cells here.
     */
    public void setOnCellOverlayTrim(OnCellOverlayTrim lst) {
        onCellOverlayTrim = lst;
    }

    private OnCellEdit oncelledit;

    /**
     * mirrorCell sends type 5 cells with isShowEdit here.
     */
    public void setOnCellEdit(OnCellEdit lst) {
        oncelledit = lst;
    }

    /**
     * Fired on a short tap in drag mode that lands on text found by isTouchText.
     */
    public void setOnCellTextEditListener(OnCellTextEditListener lst) {
        onCellTextEditListener = lst;
    }

    private OnCellDateListener onCellDateListener;
    /**
     * Changed by setShowRotateOnly, which redraws; read through getShowRotateOnly.
     */
    private boolean isShowRotateOnly = false;   //仅仅显示旋转

    private OnCellDelete onCellDelete;

    private OnCellMirror onCellMirror;

    private OnCellTextEditListener onCellTextEditListener;

    /**
     * Passed to each cell on the next onDraw; does not redraw by itself.
     */
    public void setShowOverlayTrim(boolean isShowOverlayTrim) {
        this.isShowOverlayTrim = isShowOverlayTrim;
    }

    public boolean getShowEditIcon() {
        return isShowEditIcon;
    }

    public void setShowEditIcon(boolean showEditIcon) {
        isShowEditIcon = showEditIcon;
    }

    public void setShowRotateOnly(boolean isShowRotateOnly) {
        this.isShowRotateOnly = isShowRotateOnly;
        invalidate();
    }

    public boolean getShowRotateOnly() {
        return isShowRotateOnly;
    }

    //移动边框获取类
    public interface OnCellDateListener {
        /**
         * Called on ACTION_DOWN in rotate, drag and scale modes, and at pinch start, with the
         * drag-select state.
         */
        void onDownDateChanged(boolean isDragSelect);

        /**
         * Called on every matrix change from a move, pinch step, release clamp or edge correction.
         */
        void onDateChanged(CellData cellData);

        /**
         * Short tap in drag mode that did not hit text with a text listener set.
         */
        void onClick();

        /**
         * Called on release after a drag or rotate, and at pinch end.
         */
        void onUpDateChanged(CellData cellData);

        /**
         * Receives the new isScaleSelect value each time a scale starts.
         */
        void onTouchScale(boolean scale);

        /**
         * Tap that hit neither a handle nor the cell body, with its position.
         */
        void onTouchCell(float x, float y);

        /**
         * Receives the new isDragSelect value whenever it is toggled.
         */
        void onDragSelect(boolean isSelect);

        /**
         * Sent right after onUpDateChanged.
         */
        void onUp();
    }

    //边框编辑删除类
    public interface OnCellDelete {
        void oncelldelete(FreeCell cell);
    }

    //字幕边框编辑类
    public interface OnCellTextEditListener {
        void onClick(TextEntity textEntity);
    }

    //边框镜像类
    public interface OnCellMirror {
        void onCellMirror(FreeCell cell);
    }

    //画中画边框裁剪类
    public interface OnCellOverlayTrim {
        void onOverlayTrim(FreeCell cell);
    }

    //马赛克边框编辑类
    public interface OnCellEdit {
        void oncelledit(FreeCell cell);
    }

    //涂鸦边框编辑删除类
    public interface OnCellDrawDelete {
        void oncelldelete(FreeCell cell);
    }

    //涂鸦边框镜像类
    public interface OnCellDrawMirror {
        void oncellmirror(FreeCell cell);
    }

    //GIF边框编辑删除类
    public interface OnCellGifDelete {
        void oncelldelete(FreeCell cell);
    }

    //GIF边框镜像类
    public interface OnCellGifMirror {
        void oncellmirror(FreeCell cell);
    }

    //画中画边框删除类
    public interface OnCellVideoOverlayDelete {
        void oncelldelete(FreeCell cell);
    }

    //贴图边框编辑删除类
    public interface OnCellStickerDelete {
        void oncelldelete(FreeCell cell);
    }

    //贴图边框镜像类
    public interface OnCellStickerMirror {
        void oncellmirror(FreeCell cell);
    }

    //文字边框镜像类
    public interface OnCellTextMirror {
        void oncellmirror(FreeCell cell);
    }

    //马赛克边框编辑删除类
    public interface OnCellMosaicDelete {
        void oncelldelete(FreeCell cell);
    }

    private OnCellDelete oncellTextdelete;
    private OnCellTextMirror oncelltextmirror;
    private OnCellStickerMirror oncellstickermirror;
    private OnCellStickerDelete oncellStickerdelete;
    private OnCellDrawDelete oncellDrawdelete;
    private OnCellDrawMirror oncelldrawmirror;
    private OnCellGifDelete oncellGifdelete;
    private OnCellGifMirror oncellgifmirror;
    private OnCellMosaicDelete oncellMosaicdelete;
    private OnCellVideoOverlayDelete onCellVideoOverlayDelete;

    /**
     * Refuses touches while hidden or when no usable token exists. On ACTION_DOWN the handles are
     * tested in a fixed order, rotate, drag handle, delete, scale, cell body, mirror, and the
     * first hit sets touchMode. ACTION_MOVE edits a copy of the matrix saved on down, so each step
     * is relative to the down state, not the previous move. ACTION_UP clamps, fires callbacks and
     * clears mFreeCell.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDrawShow) {
            return false;
        }
        // obtainFreeCell returns true when there is no token or it is a preview cell.
        if (mFreeCell == null && obtainFreeCell()) {
            return false;
        }
        // Masking strips the pointer index bits, so pointer-down and pointer-up compare as plain
        // actions.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // Types 8 and 10 are not pinch-scaled; for the rest, once a pinch has begun the detector
        // owns the event.
        if (mScaleGestureDetector != null && mFreeCell.type != 8 && mFreeCell.type != 10) {
            mScaleGestureDetector.onTouchEvent(event);
            if (mIsMultiPointerScaled) {
                return true;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // With no token the down is consumed but does nothing.
                if (tokenList.isTokenNull()) {
                    return true;
                }

                if (obtainFreeCell()) {
                    return false;
                }
                px = event.getX();
                py = event.getY();

                // Snap state restarts at zero for each gesture.
                adsorbed_x = 0;
                adsorbed_y = 0;
                adsorbed_Offset_x = 0;
                adsorbed_Offset_y = 0;

                // Maps the touch point back into the cell's unscaled, unrotated space, so the body
                // test below can check 0 < x < cell width and 0 < y < cell height.
                Matrix downMatrix = new Matrix();
                downMatrix.set(mFreeCell.getMatrix());
                downMatrix.invert(downMatrix);
                float[] dpxy = new float[2];
                downMatrix.mapPoints(dpxy, new float[]{px, py});

                LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "abc", "px" + px + "qqpy" + py);
                // Rotate handle: records the finger's distance and angle around the center. On a
                // cell's first rotate the handle angle becomes its initial angle; rotationCz keeps
                // the gap between finger angle and handle angle.
                if (!isDragSelect && mFreeCell.getRotateRectF().contains(px, py)) {
                    touchMode = CENTER_ROTATE;
                    mid = mFreeCell.getCenter();
                    oldDist = getSpacing(event, mid);
                    oldRotation = getRotation(event, mid);
                    RectF rectF = mFreeCell.getRotateRectF();
                    if (mFreeCell.initFlag) {
                        rotationChange = getRotationXX(rectF.centerX(), rectF.centerY(), mid);
                        mFreeCell.rotationInit = rotationChange;
                        rotationCz = oldRotation - rotationChange;
                        mFreeCell.initFlag = false;
                    } else {
                        rotationChange = getRotationXX(rectF.centerX(), rectF.centerY(), mid);
                        rotationCz = oldRotation - rotationChange;
                    }

                    // The saved matrix is what every move step in this gesture starts from.
                    mFreeCell.saveMatrixState();
                    onClick = false; // 此锁旋转，缩放等操作不会被识别为点击事件
                    if (onCellDateListener != null)
                        onCellDateListener.onDownDateChanged(isDragSelect);
                } else if (mFreeCell.getDragRectF().contains(px, py)
                        && mFreeCell.type != 6) {
                    // Drag handle, not on type 6 cells: toggles drag select and still starts a
                    // drag, keeping half the mapped box size for the release clamp.
                    touchMode = DRAG;
                    mFreeCell.saveMatrixState();
                    pressTime = System.currentTimeMillis();
                    onClick = false;
                    oldMid = mFreeCell.getCenter();
                    int[] wh = mFreeCell.getMapPointWH();
                    curWidthHalf = wh[0] / 2;
                    curHeightHalf = wh[1] / 2;
                    if (isDragSelect) {
                        isDragSelect = false;
                    } else {
                        isDragSelect = true;
                    }
                    if (onCellDateListener != null)
                        onCellDateListener.onDragSelect(isDragSelect);
                    // onClick is set true after the listener calls, so a release without movement
                    // can still count as a tap.
                    onClick = true;
                    if (onCellDateListener != null)
                        onCellDateListener.onDownDateChanged(isDragSelect);
                } else if (!isDragSelect && mFreeCell.getDeleteRectF().contains(px, py)) {
                    // Delete handle: hands the cell to the delete callback through removeCell;
                    // move and release then skip the rest of this gesture.
                    touchMode = DELETE_CELL;
                    mFreeCell.saveMatrixState();
                    pressTime = System.currentTimeMillis();
                    onClick = true;
                    tokenList.removeCell(mFreeCell);
                } else if (!isDragSelect && mFreeCell.getScaleRectF().contains(px, py)) {
                    // Scale handle: the finger's x and y distances from the center become the
                    // divisors for per-axis scale in ACTION_MOVE.
                    touchMode = SCALE;
                    mid = mFreeCell.getCenter();
                    oldScaleX = Math.abs(event.getX() - mid.x);
                    oldScaleY = Math.abs(event.getY() - mid.y);
                    mFreeCell.saveMatrixState();
                    onClick = false; // 此锁旋转，缩放等操作不会被识别为点击事件
                    onCellScaleActionDown();
                } else if (mFreeCell.getXRectF().contains(px, py) &&
                        dpxy[0] > 0 && dpxy[0] < mFreeCell.getCellWidth()
                        && dpxy[1] > 0 && dpxy[1] < mFreeCell.getCellHeight()) {
                    // Touch inside the cell body, both its outer box and its unrotated bounds:
                    // drag without toggling drag select.
                    touchMode = DRAG;
                    mFreeCell.saveMatrixState();
                    pressTime = System.currentTimeMillis();
                    onClick = true;
                    oldMid = mFreeCell.getCenter();

                    int[] wh = mFreeCell.getMapPointWH();
                    curWidthHalf = wh[0] / 2;
                    curHeightHalf = wh[1] / 2;
                    if (onCellDateListener != null)
                        onCellDateListener.onDownDateChanged(isDragSelect);
                } else if (!isDragSelect
                        && mFreeCell.getMirrorRectF() != null && mFreeCell.getMirrorRectF()
                        .contains(px, py)) {
                    // Mirror handle: routed by cell type in mirrorCell; moves do nothing in this
                    // mode.
                    touchMode = MIRROR;
                    tokenList.mirrorCell(mFreeCell);
                }
                // A down that hit nothing becomes TOUCH_CELL and is reported on release through
                // onTouchCell; handle hits are passed to the cell's touchIn.
                if (touchMode != DELETE_CELL) {
                    if (touchMode != DRAG && touchMode != CENTER_ROTATE
                            && touchMode != SCALE && touchMode != TOUCH_DRAG
                            && touchMode != MIRROR) {
                        touchMode = TOUCH_CELL;
                    } else {
                        mFreeCell.touchIn(new PointF(px, py), action, isDragSelect);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers hides the snapped midlines.
                isShowHorizontalLine = false;
                isShowVerticalLine = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Type 10 cells are never moved by touch.
                if (mFreeCell != null && mFreeCell.type == 10) {
                    break;
                }
                // Edits need a handle mode, a cell, no video-stop state, isTouchDrag true, a token
                // and a cell that allows moving.
                if (touchMode != TOUCH_CELL && touchMode != DELETE_CELL && mFreeCell != null
                        && !isDragVideoStop) {
                    if (onClick) {
                        int x = (int) Math.abs(event.getX() - px);
                        int y = (int) Math.abs(event.getY() - py);
                        // Example: with touchSlop 3, a 2 px drift keeps onClick, while 3 px on
                        // either axis clears it.
                        onClick = x < touchSlop && y < touchSlop;
                    }
                    LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "isTouchDrag", isTouchDrag + "====isTouchDrag");
                    if (isTouchDrag) {
                        float dx;
                        float dy;
                        Matrix matrix = new Matrix();
                        if (!tokenList.isTokenNull() && mFreeCell.isTouchMoveable()) {
                            switch (touchMode) {
                                case DRAG:
                                    // Delta from the down point plus the offsets of snaps already
                                    // applied in this gesture, added to the saved matrix.
                                    mid = mFreeCell.getCenter();
                                    dy = event.getY() - py;
                                    dx = event.getX() - px;
                                    dy += (adsorbed_Offset_y);
                                    dx += (adsorbed_Offset_x);
                                    // Zero movement changes nothing and sends no callback.
                                    if (dx == 0 && dy == 0) {
                                        return true;
                                    }
                                    matrix.set(mFreeCell.getSaveMatrix());
                                    matrix.postTranslate(dx, dy);
                                    LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg117", "matrix:" + matrix.toString());
                                    LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg117", "lx:" + dx + ";ly:" + dy + ";y:" + mid.y);

                                    LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg114", "y:" + mid.y + ";(this.getHeight() / 2-y):" + (this.getHeight() / 2 - mid.y) + ";ly:" + dy + ";this.getHeight() / 2:" + (this.getHeight() / 2));

                                    //屏幕水平中心线
                                    if (Math.abs(this.getHeight() / 2 - mid.y) <= adsorbedValue) {
                                        //进入吸附区域时只吸附一次
                                        if (!isVerticalAdsorbArea) {
                                            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg117", "y:" + mid.y + ";(this.getHeight() / 2-y):" + (this.getHeight() / 2 - mid.y) + ";ly:" + dy + ";this.getHeight() / 2:" + (this.getHeight() / 2));
                                            // Snap to the view's horizontal midline when the
                                            // center is within adsorbedValue of it: shift by the
                                            // gap, show the line, and add the gap to
                                            // adsorbed_Offset_y so later moves keep the alignment.
                                            // Example: height 1920 and center y 955 shift by +5.
                                            matrix.postTranslate(0, this.getHeight() / 2 - mid.y);
                                            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg117", "matrix:" + matrix.toString());
                                            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg117", "lx:" + dx + ";ly:" + dy + ";y:" + mid.y);
                                            isShowHorizontalLine = true;
                                            vibratorVertical();
                                            adsorbed_y = event.getY();
                                            adsorbed_Offset_y = adsorbed_Offset_y + (this.getHeight() / 2 - mid.y);
                                            isVerticalAdsorbArea = true;
                                            isVerticalAdsorbed = true;
                                        }
                                    } else {
                                        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg113", "event.getY():" + event.getY() + ";py:" + py + ";ly:" + dy);
                                        // Leaving the snap takes the finger moving adsorbedValue
                                        // from where it snapped; the accumulated offset stays
                                        // applied until release.
                                        if (Math.abs(event.getY() - adsorbed_y) >= adsorbedValue) {
                                            isShowHorizontalLine = false;
                                            isVerticalVibrator = false;
                                            isVerticalAdsorbArea = false;
                                            LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "zdg112", "isVerticalVibrator:false");
                                        }
                                    }
                                    //屏幕竖直中心线
                                    if (Math.abs(this.getWidth() / 2 - mid.x) <= adsorbedValue) {
                                        if (!isHorizontalAdsorbArea) {
                                            // Same snap on the vertical midline using x and
                                            // adsorbed_Offset_x.
                                            matrix.postTranslate(this.getWidth() / 2 - mid.x, 0);
                                            isShowVerticalLine = true;
                                            vibratorHorizontal();
                                            adsorbed_Offset_x = adsorbed_Offset_x + (this.getWidth() / 2 - mid.x);
                                            adsorbed_x = event.getX();
                                            isHorizontalAdsorbArea = true;
                                            isHorizontalAdsorbed = true;
                                        }
                                    } else {
                                        if (Math.abs(event.getX() - adsorbed_x) >= adsorbedValue) {
                                            isShowVerticalLine = false;
                                            isHorizontalVibrator = false;
                                            isHorizontalAdsorbArea = false;
                                        }
                                    }
                                    // Drag and any snaps are set on the cell in one matrix.
                                    mFreeCell.setMatrix(matrix);
                                    if (onCellDateListener != null)
                                        onCellDateListener.onDateChanged(new CellData(touchMode, mFreeCell.getMatrix(), dx, dy, 0, 0, 0, mFreeCell.getMapPoints(), mid.x, mid.y, 0, 0, 0, isDragSelect));
                                    invalidate();
                                    break;
                                case SCALE:
                                    // Per-axis scale from the finger's current distance to mid
                                    // over the distance on down. Example: 100 px on down and 150
                                    // now give 1.5; a value below 0.1 on either axis skips the
                                    // step.
                                    mScaleX = Math.abs(event.getX() - mid.x) / oldScaleX;
                                    mScaleY = Math.abs(event.getY() - mid.y) / oldScaleY;
                                    Matrix matrix1 = new Matrix();
                                    if (mScaleX < 0.1 || mScaleY < 0.1) {
                                        break;
                                    }
                                    matrix1.set(mFreeCell.getSaveMatrix());
                                    matrix1.postScale(mScaleX, mScaleY, mid.x, mid.y);
                                    mFreeCell.setMatrix(matrix1);
                                    float aa = mFreeCell.rotationInit;
                                    if (onCellDateListener != null)
                                        onCellDateListener.onDateChanged(new CellData(touchMode, mFreeCell.getMatrix(), 0, 0, mScaleX, mScaleY, this.rotation, mFreeCell.getMapPoints(), mid.x, mid.y, aa, 0, mFreeCell.rotationInit, isDragSelect));
                                    invalidate();
                                    break;
                                case CENTER_ROTATE:
                                    // Rotation and uniform scale about the center from the
                                    // finger's angle and distance compared with the down values.
                                    // Shrinking stops once the mapped box is 10 px or less on a
                                    // side, but growing still works.
                                    float rotation = getRotation(event, mid);
                                    this.rotation = rotation - oldRotation;
                                    newDist = getSpacing(event, mid);
                                    mScale = newDist / oldDist;
                                    int[] wh = mFreeCell.getMapPointWH();
                                    if (mScale < 1f && (wh[0] <= 10 || wh[1] <= 10)) {
                                        break;
                                    }
                                    matrix.set(mFreeCell.getSaveMatrix());
                                    matrix.postScale(mScale, mScale, mid.x, mid.y);
                                    matrix.postRotate(this.rotation, mid.x, mid.y);
                                    mFreeCell.setMatrix(matrix);
                                    // Angle relative to the cell's initial angle with the down
                                    // offset removed.
                                    mCurRotationTmp = rotation - mFreeCell.rotationInit - rotationCz;

                                    if (onCellDateListener != null) {
                                        onCellDateListener.onDateChanged(new CellData(touchMode, mFreeCell.getMatrix(), 0, 0, mScale, mScale, this.rotation, mFreeCell.getMapPoints(), mid.x, mid.y, mCurRotationTmp, 0, mFreeCell.rotationInit, isDragSelect));
                                    }
                                    //接近初始角度5度以内时对齐到初始角度
                                    float nowRotationChange = getRotation(event, mid);
                                    float TmpRotation = nowRotationChange - mFreeCell.rotationInit - rotationCz;
                                    // Within 5 degrees of the initial angle but not exactly on it,
                                    // the rotation is corrected by −TmpRotation so the cell lands
                                    // on its initial angle, crosshairs show and vibrator() runs.
                                    // Example: TmpRotation 3 rotates 3 degrees back; 6 is left
                                    // alone.
                                    if (Math.abs(TmpRotation) > 0 && Math.abs(TmpRotation) <= 5) {
                                        newDist = getSpacing(event, mid);
                                        mScale = newDist / oldDist;
                                        rotation = nowRotationChange + (-TmpRotation);
                                        this.rotation = rotation - oldRotation;
                                        Matrix matrix2 = new Matrix();
                                        matrix2.set(mFreeCell.getSaveMatrix());
                                        matrix2.postScale(mScale, mScale, mid.x, mid.y);
                                        matrix2.postRotate(this.rotation, mid.x, mid.y);
                                        mFreeCell.setMatrix(matrix2);
                                        if (onCellDateListener != null)
                                            onCellDateListener.onDateChanged(new CellData(touchMode, mFreeCell.getMatrix(), 0, 0, mScale, mScale, this.rotation, mFreeCell.getMapPoints(), mid.x, mid.y, 0, 0, mFreeCell.rotationInit, isDragSelect));
                                        isShowCrosshairs = true;
                                        vibrator();
                                    } else {
                                        isShowCrosshairs = false;
                                        isVibrator = false;
                                    }
                                    invalidate();
                                    break;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears all snap state and offsets, redrawing if a midline was visible.
                isShowCrosshairs = false;
                isVibrator = false;
                isHorizontalVibrator = false;
                isVerticalVibrator = false;

                isHorizontalAdsorbArea = false;
                isVerticalAdsorbArea = false;
                isHorizontalAdsorbed = false;
                isVerticalAdsorbed = false;
                adsorbed_Offset_x = 0;
                adsorbed_Offset_y = 0;

                if (isShowHorizontalLine || isShowVerticalLine) {
                    isShowHorizontalLine = false;
                    isShowVerticalLine = false;
                    invalidate();  //进行重绘
                }
                if (mFreeCell != null && mFreeCell.type == 10) {
                    break;
                }

                // Full release handling runs only for a live gesture not started on delete and not
                // in video-stop state; otherwise the state is just reset.
                if (touchMode != DELETE_CELL && !tokenList.isTokenNull() && mFreeCell != null && !isDragVideoStop) {
                    if (touchMode == TOUCH_CELL) {

                        if (onCellDateListener != null)
                            onCellDateListener.onTouchCell(event.getX(), event.getY());
                    } else {
                        float dx = event.getX() - px;
                        float dy = event.getY() - py;

                        boolean clickFlag = false;
                        // A move under 15 px on both axes counts as a tap: a text hit goes to the
                        // text edit listener, otherwise to onClick, both only in drag mode.
                        if (Math.abs((int) dx) < 15 && Math.abs((int) dy) < 15) {
                            //检查是否点击到不规则的text
                            TextEntity textEntity = mFreeCell.isTouchText(event.getX(), event.getY());
                            invalidate();
                            if (null != textEntity && onCellTextEditListener != null && touchMode == DRAG) {
                                onCellTextEditListener.onClick(textEntity);
                            } else {
                                if (onCellDateListener != null && touchMode == DRAG) {
                                    onCellDateListener.onClick();
                                    clickFlag = true;
                                }
                            }
                        }

                        // Pull-back: if a drag left the center further than half the cell minus 20
                        // px past an edge, the move from the saved matrix is redone to land on
                        // that limit. Example: width 1080, half width 100, center 900 on down and
                        // 1200 now: the limit is 1160, so x moves 260. Horizontal limits use the
                        // screen width, vertical ones getTop and getBottom.
                        if (touchMode == DRAG) {
                            //超出边界时拉回
                            mid = mFreeCell.getCenter();
                            float tempDx = 0;
                            float tempDy = 0;
                            boolean isChangeX = false;
                            boolean isChangeY = false;
                            if (dx != 0) {
                                if (dx > 0 && mid.x > width + curWidthHalf - 20) {
                                    tempDx = (width + curWidthHalf - 20) - oldMid.x;
                                    isChangeX = true;
                                } else if (dx < 0 && mid.x < -curWidthHalf + 20) {
                                    tempDx = (-curWidthHalf + 20) - oldMid.x;
                                    isChangeX = true;
                                }
                            }
                            if (dy != 0) {
                                if (dy > 0 && mid.y > this.getBottom() + curHeightHalf - 20) {
                                    tempDy = (this.getBottom() + curHeightHalf - 20) - oldMid.y;
                                    isChangeY = true;
                                } else if (dy < 0 && mid.y < this.getTop() - curHeightHalf + 20) {
                                    tempDy = (this.getTop() - curHeightHalf + 20) - oldMid.y;
                                    isChangeY = true;
                                }
                            }
                            if (isChangeX || isChangeY) {
                                Matrix matrix = new Matrix();
                                matrix.set(mFreeCell.getSaveMatrix());
                                // An axis that stayed inside its limit keeps the raw delta.
                                if (isChangeX && isChangeY) {
                                    matrix.postTranslate(tempDx, tempDy);
                                } else if (isChangeY) {
                                    matrix.postTranslate(dx, tempDy);
                                } else {
                                    matrix.postTranslate(tempDx, dy);
                                }
                                mFreeCell.setMatrix(matrix);
                                if (onCellDateListener != null)
                                    onCellDateListener.onDateChanged(new CellData(touchMode, mFreeCell.getMatrix(), dx, dy, 0, 0, 0, mFreeCell.getMapPoints(), mid.x, mid.y, 0, 0, 0, isDragSelect));
                                mid = mFreeCell.getCenter();
                            }
                        } else if (touchMode == CENTER_ROTATE) {
                            invalidate();
                        }
                        // onUpDateChanged and onUp only follow drag and rotate gestures.
                        if (onCellDateListener != null)
                            if (touchMode == DRAG || touchMode == CENTER_ROTATE)
                                onCellDateListener.onUpDateChanged(new
                                        CellData(touchMode, mFreeCell.getMatrix(), dx, dy, mScale, mid.x, mid.y, clickFlag, isDragSelect));
                        if (onCellDateListener != null)
                            if (touchMode == DRAG || touchMode == CENTER_ROTATE)
                                onCellDateListener.onUp();
                        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), null, "action up.... ");
                        // notifyOnClick needs onClick still true, a release within 1000 ms and a
                        // token.
                        if (onClick && System.currentTimeMillis() - pressTime < 1000
                                && !tokenList.isTokenNull()) {
                            mFreeCell.notifyOnClick();
                        }
                        // A TOUCH_DRAG release within 1000 ms toggles drag select.
                        if (touchMode == TOUCH_DRAG
                                && System.currentTimeMillis() - pressTime < 1000) {
                            if (isDragSelect) {
                                isDragSelect = false;
                            } else {
                                isDragSelect = true;
                            }
                            if (onCellDateListener != null)
                                onCellDateListener.onDragSelect(isDragSelect);
                            this.invalidate();
                        }
                        // After any drag release isDragSelect ends false, with onDragSelect fired
                        // when it was true.
                        if (isDragSelect && touchMode == DRAG) {
                            if (isDragSelect) {
                                isDragSelect = false;
                            } else {
                                isDragSelect = true;
                            }
                            if (onCellDateListener != null)
                                onCellDateListener.onDragSelect(isDragSelect);
                            this.invalidate();
                        }
                    }

                    //移动方向0、1为水平，2、3为垂直
                    if (mFreeCell.move_direction == 0 || mFreeCell
                            .move_direction == 1) {
                        // Horizontal directions 0 and 1: if the cell's left edge is past 0 it
                        // shifts right to sit 1 px inside. Example: width 200, center 80: shift
                        // 100 − 80 + 1 = 21, new center 101. This runs on every non-delete
                        // release, including plain taps.
                        float w = mFreeCell.getCellWH().x;
                        float cx = mFreeCell.getCenter().x;
                        if (cx - w / 2 < 0) {
                            Matrix matrix = new Matrix();
                            matrix.set(mFreeCell.getMatrix());
                            float mDx = w / 2 - mFreeCell.getCenter().x;
                            mDx += 1;
                            matrix.postTranslate(mDx, 0);
                            mFreeCell.setMatrix(matrix);
                            invalidate();
                            if (onCellDateListener != null)
                                onCellDateListener.onDateChanged(new CellData(DRAG, mFreeCell.getMatrix(), mDx, 0, 0, 0, 0, mFreeCell.getMapPoints(), mFreeCell.getCenter().x, mFreeCell.getCenter().y, 0, 0, 0, isDragSelect));
                        }
                    } else if (mFreeCell.move_direction == 2 || mFreeCell
                            .move_direction == 3) {
                        // Vertical directions 2 and 3 do the same for the top edge.
                        float h = mFreeCell.getCellWH().y;
                        float cy = mFreeCell.getCenter().y;
                        if (cy - h / 2 < 0) {
                            Matrix matrix = new Matrix();
                            matrix.set(mFreeCell.getMatrix());
                            float mDy = h / 2 - mFreeCell.getCenter().y;
                            mDy += 1;
                            matrix.postTranslate(0, mDy);
                            mFreeCell.setMatrix(matrix);
                            invalidate();
                            if (onCellDateListener != null)
                                onCellDateListener.onDateChanged(new CellData(DRAG, mFreeCell.getMatrix(), 0, mDy, 0, 0, 0, mFreeCell.getMapPoints(), mFreeCell.getCenter().x, mFreeCell.getCenter().y, 0, 0, 0, isDragSelect));
                        }
                    }
                    // Clearing mFreeCell makes the next gesture resync with the token.
                    touchMode = NONE;
                    mFreeCell = null;
                } else {
                    touchMode = NONE;
                    mFreeCell = null;
                    isDragVideoStop = false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void logGesture(String tag, ScaleGestureDetector detector) {
        LogHelper.logTagged(EnVideoEditor.INSTANCE.getLogCategory(), "FreePuzzleView", tag + ": getScaleFactor: " + detector.getScaleFactor());
    }

    /**
     * Pinch path: onScaleBegin picks the cell, saves its matrix and enters rotate mode; each
     * onScale applies the factor from the previous call to the saved matrix about the cell center;
     * onScaleEnd reports the final state and clears the gesture.
     */
    private void setUpScaleGestureDetector() {
        mIsMultiPointerScaled = false;
        mScaleGestureDetector =
                new ScaleGestureDetector(getContext(), new ScaleGestureDetector
                        .OnScaleGestureListener() {
                    // True when onScaleBegin found no usable cell; onScale then only records the
                    // factor.
                    boolean isNull = true;

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        logGesture("onScale", detector);
                        //缩小时宽或高过小则不处理
                        int w = mFreeCell.getMapPointWH()[0];
                        int h = mFreeCell.getMapPointWH()[1];
                        // Shrinking stops once the mapped box is 10 px or less on a side; growing
                        // still goes through.
                        if (mLastScaleFactor < 1 && (w <= 10 || h <= 10)) {
                            return false;
                        }

                        if (!isNull) {
                            PointF mid = mFreeCell.getCenter();
                            Matrix matrix = new Matrix();
                            matrix.set(mFreeCell.getSaveMatrix());
                            matrix.postScale(mLastScaleFactor, mLastScaleFactor, mid.x, mid.y);
                            mFreeCell.setMatrix(matrix);
                            if (onCellDateListener != null) {
                                onCellDateListener.onDateChanged(
                                        new CellData(touchMode, mFreeCell.getMatrix(), 0, 0,
                                                mLastScaleFactor, mLastScaleFactor, rotation,
                                                mFreeCell.getMapPoints(),
                                                mid.x, mid.y, mCurRotationTmp, 0,
                                                mFreeCell.rotationInit,
                                                isDragSelect));
                            }
                            invalidate();
                        }
                        mLastScaleFactor = detector.getScaleFactor();

                        // Returning false keeps the detector measuring from the pinch start, so
                        // each factor is the total scale since onScaleBegin, which matches
                        // applying it to the matrix saved there.
                        return false;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        logGesture("onScaleBegin", detector);
                        // mIsMultiPointerScaled set here makes onTouchEvent stop single-finger
                        // handling until onScaleEnd; returning false when no cell is usable makes
                        // the detector drop the pinch.
                        mLastScaleFactor = detector.getScaleFactor();
                        mIsMultiPointerScaled = true;

                        isNull = obtainFreeCell();
                        mFreeCell.saveMatrixState();
                        touchMode = CENTER_ROTATE;
                        onCellScaleActionDown();
                        return !isNull;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        // Ends the pinch: reports the release and onUp, then clears mode and cell
                        // so the next touch resyncs.
                        logGesture("onScaleEnd", detector);
                        if (onCellDateListener != null) {
                            PointF mid = mFreeCell.getCenter();
                            onCellDateListener.onUpDateChanged(new
                                    CellData(touchMode, mFreeCell.getMatrix(), 0, 0, mScale, mid.x, mid.y, false, isDragSelect));
                            onCellDateListener.onUp();
                        }
                        touchMode = NONE;
                        mFreeCell = null;
                        mIsMultiPointerScaled = false;
                    }
                });
    }

    /**
     * 十字线出现时震动一次
     */
    private void vibrator() {
        // Calls doVibrator only on the first rotation snap until isVibrator clears on leaving the
        // snap or release.
        if (!isVibrator) {
            doVibrator();
            isVibrator = true;
        }
    }

    /**
     * 垂直虚线出现时震动一次
     */
    private void vibratorHorizontal() {
        // Same once-only rule for the vertical midline snap.
        if (!isHorizontalVibrator) {
            doVibrator();
            isHorizontalVibrator = true;
        }
    }

    /**
     * 水平虚线出现时震动一次
     */
    private void vibratorVertical() {
        // Same once-only rule for the horizontal midline snap.
        if (!isVerticalVibrator) {
            doVibrator();
            isVerticalVibrator = true;
        }
    }

    private void doVibrator() {
    }

    /**
     * Render surface size from setWidthHeight. It is 0 until set, which puts sticker and effect
     * cells at the origin with a placement scale of 0.
     */
    private int glViewWidth = 0;
    private int glViewHeight = 0;

    /**
     * Ordered cells of one overlay kind plus the selected one, the token. Changes are announced to
     * token and item listeners; the view's first list redraws on each.
     */
    public final static class TokenList implements Iterable<FreeCell> {

        /**
         * Order is draw order: onDraw iterates first to last, so later cells paint over earlier
         * ones.
         */
        private LinkedList<FreeCell> cells = new LinkedList<FreeCell>();

        /**
         * Selected cell, possibly null; it changes only through setTokenCell and remove.
         */
        private FreeCell token;

        private Activity context;

        private FreePuzzleView owner;

        private ArrayList<OnCellItemChangedListener> onCellItemChangedListeners = new
                ArrayList<OnCellItemChangedListener>();
        private ArrayList<OnTokenChangedListener> onTokenChangedListeners = new ArrayList<OnTokenChangedListener>();

        public TokenList(FreePuzzleView owner) {
            this.owner = owner;
            // The owner's context must be an Activity, or this cast throws ClassCastException.
            context = (Activity) owner.getContext();
            Collections.synchronizedCollection(cells);
        }

        public void addOnTokenChangedListener(OnTokenChangedListener l) {
            onTokenChangedListeners.add(l);
        }

        public void addOnCellItemChangedListener(OnCellItemChangedListener l) {
            onCellItemChangedListeners.add(l);
        }

        public final FreeCell getToken() {
            return token;
        }

        public FreePuzzleView getOwner() {
            return owner;
        }

        /**
         * First cell with this id regardless of type, or null.
         */
        public FreeCell findCellById(int id) {
            FreeCell cell;
            for (FreeCell c : cells) {
                cell = c;
                if (cell.getId() == id) {
                    return cell;
                }
            }
            return null;
        }

        public FreeCell findFreeCellById(int type, int id) {
            for (FreeCell cell : cells) {
                if (cell.type == type && id == cell.id) {
                    return cell;
                }
            }
            return null;
        }

        /**
         * First cell of the type whose time range includes newtime, both ends inclusive.
         */
        public FreeCell findFreeCellByTime(int type, int newtime) {
            for (FreeCell cell : cells) {
                if (cell.type == type) {
                    if (newtime >= cell.start_time
                            && newtime <= cell.end_time) {
                        return cell;
                    }
                }
            }
            return null;
        }

        /**
         * Among cells of the type active at newtime whose outer box contains the point, the one
         * with the highest id wins.
         */
        public FreeCell findFreeCellByTimePoint(int type, int newtime, float x, float y) {
            FreeCell newcell = null;
            for (FreeCell cell : cells) {
                if (cell.type == type) {
                    if (newtime >= cell.start_time
                            && newtime <= cell.end_time) {
                        RectF rect = cell.getXRectF();
                        if (rect.contains(x, y) && (newcell == null || cell.id > newcell.id)) {
                            newcell = cell;
                        }
                    }
                }
            }
            return newcell;
        }

        /**
         * Looks for a different cell of the same type and time under the point, checking the
         * unrotated cell bounds, and stops at the first found. If none and at least two are
         * active, it cycles to the active cell after oldid, wrapping. Example: active [a, b, c]
         * with oldid of c gives a; if oldid is absent, index stays 0 and b is chosen.
         */
        public FreeCell findFreeCellByTimePoint(int type, int oldid, int newtime, float x, float y) {
            FreeCell newcell = null;
            int index = 0;
            Matrix matrix = new Matrix();
            LinkedList<FreeCell> cellArray = new LinkedList<FreeCell>();
            for (FreeCell cell : cells) {
                if (cell.type == type) {
                    if (newtime >= cell.start_time
                            && newtime <= cell.end_time) {
                        cellArray.add(cell);
                        RectF rect = cell.getXRectF();
                        if (rect.contains(x, y) && oldid != cell.id) {
                            matrix.reset();
                            matrix.set(cell.getMatrix());
                            matrix.invert(matrix);
                            float[] dpxy = new float[2];
                            matrix.mapPoints(dpxy, new float[]{x, y});
                            //判断点是否在cell内
                            if (dpxy[0] > 0 && dpxy[0] < cell.getCellWidth()
                                    && dpxy[1] > 0 && dpxy[1] < cell.getCellHeight()) {
                                if (newcell == null) {
                                    newcell = cell;
                                } else if (cell.id > newcell.id) {
                                    newcell = cell;
                                }
                            }
                        }
                        if (newcell != null)
                            break;
                    }
                }
            }
            //循环选择贴图等
            if (newcell == null && cellArray.size() > 1) {
                for (int i = 0; i < cellArray.size(); i++) {
                    if (cellArray.get(i).id == oldid) {
                        index = i;
                    }
                }
                int idc = index + 1;
                if (idc >= cellArray.size()) {
                    newcell = cellArray.get(0);
                } else {
                    newcell = cellArray.get(idc);
                }
            }
            return newcell;
        }

        /**
         * Selects the first cell of the type with this id, or clears the token when none matches.
         */
        public void switchIdToken(int type, int id) {
            FreeCell newToken = null;
            for (FreeCell cell : cells) {
                if (cell.type == type) {
                    if (id == cell.id) {
                        newToken = cell;
                        break;
                    }
                }
            }
            setTokenCell(newToken);
        }

        /**
         * First cell of the type active at newtime becomes the token, or none.
         */
        public void switchTimeToken(int type, int newtime) {
            FreeCell newToken = null;
            for (FreeCell cell : cells) {
                if (cell.type == type) {
                    if (newtime >= cell.start_time
                            && newtime <= cell.end_time) {
                        newToken = cell;
                        break;
                    }
                }
            }
            setTokenCell(newToken);
        }

        /**
         * Prefers the active cell under the point with the latest start time, otherwise the active
         * cell with the latest start time; with no active cell the token becomes null.
         */
        public void switchTimeToken(int type, int newtime, PointF
                point) {
            FreeCell newToken = null;
            FreeCell firstToken = null;
            for (FreeCell cell : cells) {
                if (cell.type == type) {
                    if (newtime >= cell.start_time
                            && newtime <= cell.end_time) {
                        if (firstToken == null || cell.start_time > firstToken.start_time) {
                            firstToken = cell;
                        }
                        if (cell.getXRectF().contains(point.x, point.y)) {
                            if (newToken == null || cell.start_time > newToken.start_time) {
                                newToken = cell;
                            }
                        }
                    }
                }
            }
            if (newToken != null) {
                setTokenCell(newToken);
            } else {
                setTokenCell(firstToken);
            }
        }

        /**
         * Listeners are notified even when the token is unchanged; only the null-to-null case is
         * skipped.
         */
        public final void setTokenCell(FreeCell newToken) {
            if (newToken == null && token == null) {
                return;
            }
            token = newToken;
            for (OnTokenChangedListener l : onTokenChangedListeners) {
                l.onTokenChanged(token);
            }
        }

        public void printTextStatus() {
            if (cells != null) {
                for (FreeCell cell : cells) {
                }
            }
        }

        public boolean isTokenNull() {
            return token == null;
        }

        /**
         * Null throws NullPointerException; index must lie between 0 and size.
         */
        public void add(int index, FreeCell cell) {
            if (cell == null) {
                throw new NullPointerException("cell cannot be null");
            }
            cells.add(index, cell);
            for (OnCellItemChangedListener l : onCellItemChangedListeners) {
                l.onCellAdded(cell);
            }
        }

        public void add(FreeCell cell) {
            if (cell == null) {
                throw new NullPointerException("cell cannot be null");
            }
            cells.addLast(cell);
            for (OnCellItemChangedListener l : onCellItemChangedListeners) {
                l.onCellAdded(cell);
            }
        }

        /**
         * Replaces without telling any listener.
         */
        public void set(int index, FreeCell cell) {
            cells.set(index, cell);
        }

        /**
         * 画中画为裁剪，可编辑的马赛克为编辑，其余为镜像
         */
        public void mirrorCell(FreeCell cell) {
            if (cell.type == 9) {
                if (owner != null && owner.onCellOverlayTrim != null) {
                    owner.onCellOverlayTrim.onOverlayTrim(cell);
                }
            } else if (cell.type == 5 && cell.isShowEdit) {
                if (owner != null && owner.oncelledit != null) {
                    owner.oncelledit.oncelledit(cell);
                }
            } else {
                if (owner != null && owner.onCellMirror != null) {
                    owner.onCellMirror.onCellMirror(cell);
                }
            }
        }

        /**
         * Only hands the cell to the owner's delete callback; the list itself is unchanged here.
         */
        public void removeCell(FreeCell cell) {
            if (owner != null && owner.onCellDelete != null) {
                owner.onCellDelete.oncelldelete(cell);
            }
        }

        /**
         * If the cell is the token, the token is cleared and announced first; removal is announced
         * while the cell is still listed, then it is removed. Returns whether it was in the list.
         */
        public boolean remove(FreeCell cell) {
            if (cell == null) {
                throw new NullPointerException("cannot remove null cell");
            }
            if (cell.equals(token)) {
                token = null;
                for (OnTokenChangedListener l : onTokenChangedListeners) {
                    l.onTokenChanged(token);
                }
            }
            for (OnCellItemChangedListener l : onCellItemChangedListeners) {
                l.onCellRemoved(cell);
            }
            return cells.remove(cell);
        }

        public boolean removeToken() {
            if (token != null) {
                return remove(token);
            }
            return false;
        }

        /**
         * cell上移一层
         *
         * @param cell
         */
        public void layerUp(FreeCell cell) {
            // 获得将要上移的Cell的层级
            int index = cells.indexOf(cell);
            // Example: [A, B, C] with A becomes [B, A, C] and reports index 1; the last cell stays
            // put, and a cell not in the list throws.
            if (index == -1) {
                throw new IllegalArgumentException("can not find cell: " +
                        "[" + cell + "] in list");
            }
            // 如果不是最后一个的话，即可上升
            if (index < cells.size() - 1) {
                cells.remove(cell);
                cells.add(index + 1, cell);
                for (OnCellItemChangedListener l : onCellItemChangedListeners) {
                    l.onLayerChanged(cell, index + 1);
                }
            }

        }

        public void layerTokenUp() {
            if (token != null) {
                layerUp(token);
            }
        }

        /**
         * cell下移一层
         *
         * @param cell
         */
        public void layerDown(FreeCell cell) {
            // 获得将要下移的Cell的层级
            int index = cells.indexOf(cell);
            if (index == -1) {
                throw new IllegalArgumentException("can not find cell: " +
                        "[" + cell + "] in list");
            }
            // 如果不是首个的话,即可下移
            if (index > 0) {
                // Example: [A, B, C] with C becomes [A, C, B] and reports index 1.
                cells.remove(cell);
                cells.add(index - 1, cell);
                for (OnCellItemChangedListener l : onCellItemChangedListeners) {
                    l.onLayerChanged(cell, index - 1);
                }
            }
        }

        public void layerTokenDown() {
            if (token != null) {
                layerDown(token);
            }
        }

        /**
         * Moves the cell to the end so it draws last; a cell not yet in the list is simply
         * appended.
         */
        public void setTopLayer(FreeCell cell) {
            cells.remove(cell);
            cells.addLast(cell);
            for (OnCellItemChangedListener l : onCellItemChangedListeners) {
                l.onLayerChanged(cell, cells.size() - 1);
            }
        }

        /**
         * Asks cells from the top down whether the point hits them, stops at the first that
         * accepts, and calls touchIn once more on that cell, or on the current token when none
         * accepted.
         */
        public void switchToken(PointF point, int action) {
            FreeCell cell;
            FreeCell toke = getToken();
            for (int i = cells.size() - 1; i >= 0; i--) {
                cell = cells.get(i);
                if (cell.touchIn(point, action, owner.isDragSelect)) {
                    toke = cell;
                    break;
                }
            }
            toke.touchIn(point, action, owner.isDragSelect);

        }

        /**
         * Clears the cells without notifying listeners and without clearing the token.
         */
        public void clear() {
            cells.clear();
        }

        public int size() {
            return cells.size();
        }

        public int indexOf(FreeCell cell) {
            return cells.indexOf(cell);
        }

        public boolean contains(FreeCell cell) {
            return cells.contains(cell);
        }

        @Override
        public Iterator<FreeCell> iterator() {
            return cells.iterator();
        }

        public Activity getContext() {
            return context;
        }

        public static interface OnCellItemChangedListener {
            void onCellAdded(FreeCell cell);

            void onCellRemoved(FreeCell cell);

            void onLayerChanged(FreeCell cell, int newIndex);
        }

        public static interface OnTokenChangedListener {
            void onTokenChanged(FreeCell token);
        }

        /**
         * Identity comparison with the token.
         */
        public boolean isToken(FreeCell cell) {
            return cell == token;
        }
    }

    /**
     * CLEAR wipes the offscreen bitmap before each cell draw; SRC is then restored for normal
     * drawing.
     */
    private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final PorterDuffXfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);

    /**
     * Finger's x and y distance to the center on scale-handle down.
     */
    private float oldScaleX;

    private float oldScaleY;

    //删除一个FreeCell
    public void deleteFreeCell() {
        // Removes the token from the current list, then hides the cells and the view;
        // rotationChange resets even when there is no token.
        rotationChange = 0;
        if (tokenList != null) {
            FreeCell cell = tokenList.token;
            if (cell != null) {
                tokenList.remove(cell);
                hideFreeCell();
            }
        }
    }

    //隐藏所有FreeCell
    public void hideFreeCell() {
        // Sets the view flag false too, so onDraw and onTouchEvent stay inactive until
        // setIsShowCurFreeCell(true).
        isDrawShow = false;
        if (tokenList != null) {
            for (FreeCell c : tokenList) {
                c.isDrawShow = false;
            }
            invalidate();
        }
    }

    /**
     * Scales then rotates the token about its center, starting from its current matrix saved
     * first; a token must exist.
     */
    public void setPostScaleMatrix(float sx, float sy, float rotation) {
        FreeCell cell = tokenList.getToken();
        cell.saveMatrixState();
        mid = cell.getCenter();
        Matrix matrix = new Matrix();
        matrix.set(cell.getSaveMatrix());
        matrix.postScale(sx, sy, mid.x, mid.y);
        matrix.postRotate(rotation, mid.x, mid.y);
        cell.setMatrix(matrix);
        invalidate();
    }

    /**
     * Syncs mFreeCell with the token when unset or holding a different id. Returns true, meaning
     * unusable, when there is no token or the cell is a preview, and clears mFreeCell in the
     * preview case.
     */
    private boolean obtainFreeCell() {
        if (mFreeCell == null) {
            mFreeCell = tokenList.getToken();
        } else if (tokenList.getToken() != null && mFreeCell.id != tokenList.getToken()
                .id) {
            mFreeCell = getTokenList().getToken();
        }
        if (mFreeCell != null) {
            if (mFreeCell.isPreview) {
                mFreeCell = null; //重置为空
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Notifies down, flips isScaleSelect and reports the new value; both the scale handle and
     * pinch start use it.
     */
    private void onCellScaleActionDown() {
        if (onCellDateListener != null) {
            onCellDateListener.onDownDateChanged(isDragSelect);
        }
        if (isScaleSelect) {
            isScaleSelect = false;
        } else {
            isScaleSelect = true;
        }
        if (onCellDateListener != null) {
            onCellDateListener.onTouchScale(isScaleSelect);
        }
    }
}
