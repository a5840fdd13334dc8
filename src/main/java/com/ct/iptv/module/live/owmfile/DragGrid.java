/*
 * A GridView whose items can be reordered by dragging while edit mode is on; the first two cells
 * are never picked up or moved. A press on a later cell is handled in onInterceptTouchEvent: it
 * records where the finger sits inside the cell, puts a scaled bitmap copy of the cell into a
 * separate window and hides the real cell. onTouchEvent moves that copy on each move and calls
 * animateShift, which slides the cells between the old and new slot with translate animations.
 * When the target cell's animation ends, the adapter swaps the data. The animating flag blocks a
 * new shift until that swap. On lift or cancel the copy is removed and the adapter is told to
 * redraw. The adapter must be an L01_ChannelActivity.ChannelGridAdapter, or the casts fail.
 */
package com.ct.iptv.module.live.owmfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.iptv.device.ScreenUtils;
import com.ct.iptv.module.live.activity.L01_ChannelActivity;
import com.ct.itv.R;

/**
 * 可拖动排序的 GridView
 */
public class DragGrid extends GridView {

    /**
     * 拖动时跟随手指显示的View
     */
    private View dragView = null;
    /**
     * Looked up in showDragView, so it is null until the first drag begins.
     */
    private WindowManager windowManager = null;
    /**
     * Created again for each drag in showDragView and reused by moveDragView to move the same
     * window.
     */
    private WindowManager.LayoutParams windowParams = null;
    /**
     * DragGrid 的列数
     */
    private int columnCount = 4;
    /**
     * Set when any shift animation starts and cleared only in the end callback of the tagged
     * target animation; while it is set, moves do not start a new shift.
     */
    private boolean animating = false;
    /**
     * 滑动时候移动到新位置对应的item的位置索引
     */
    private int movePosition;
    /**
     * 开始拖动时，DragGrid对应的item的位置索引
     */
    private int dragStartPosition;
    /**
     * 拖动时，DragGrid对应的item的索引
     */
    public int dragPosition;
    /**
     * 拖动移动时，执行动画的item的索引
     */
    private int animPosition;

    /**
     * 选中的状态
     */
    private int selectedPosition;

    /**
     * 拖动结束后，交给适配器的item位置
     */
    private int highlightPosition;

    /**
     * 拖动开始点到item左侧的偏移量
     */
    private int touchOffsetX;

    /**
     * 拖动开始点到item上侧的偏移量
     */
    private int touchOffsetY;

    /**
     * 拖动grid的item的高度，宽度
     */
    private int itemWidth;
    /**
     * Both sizes are read from the pressed cell when a drag starts; animateShift divides the
     * spacing by them to express shifts in cell units.
     */
    private int itemHeight;


    /**
     * 最后一次操作完成后的动画 toString 的标记
     */
    private String lastAnimationTag;

    /**
     * 缩放比例
     */
    private double scale = 1.2;

    /**
     * 水平间距和垂直间距
     */
    private int horizontalSpacing = 15;
    /**
     * Holds dp until init converts both spacings to pixels; animateShift uses the pixel values.
     */
    private int verticalSpacing = 15;
    /**
     * 手指按下的点为(downX, downY)时的视图上点的坐标为(viewX, viewY)
     * 视图移动时，手指按下的点为(moveX, moveY)
     * 则此时应该显示的视图的左上角坐标应该为(moveX+viewX-downX, moveY+viewY-downY)
     */
    public int downX;
    public int downY;
    /**
     * 控制拖动编辑开关状态
     */
    private boolean editMode;

    /**
     * 拖动开始点相对于屏幕的偏移量
     */
    int rawOffsetX;
    int rawOffsetY;

    public int rawDownX;
    public int rawDownY;
    /**
     * Stays null in the layout editor, because init skips system services there.
     */
    private Vibrator vibrator;

    /**
     * Each constructor runs init, so the spacings are converted to pixels whichever constructor is
     * used.
     */
    public DragGrid(Context context) {
        super(context);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The null check lets showDragView and the lift handler call this when no overlay window
     * exists.
     */
    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * Uses screen coordinates minus the in-cell touch offset, so the finger stays at the same
     * point of the copy: raw (500, 300) with offset (40, 20) puts the window at (460, 280).
     */
    private void moveDragView(int x, int y, int moveX, int moveY) {
        if (dragView != null) {
            windowParams.alpha = 0.6f;
            windowParams.x = moveX - touchOffsetX;
            windowParams.y = moveY - touchOffsetY;
            windowManager.updateViewLayout(dragView, windowParams);
        }
    }

    /**
     * Turns the adapter's drop-item display off at drag start; updateDragTarget turns it back on
     * at lift.
     */
    private void exitAdapterEdit() {
        L01_ChannelActivity.ChannelGridAdapter adapter = (L01_ChannelActivity.ChannelGridAdapter) getAdapter();
        adapter.setShowDropItem(false);
    }

    /**
     * Runs on lift or cancel. If no shift happened since the press, selectedPosition still holds
     * the pressed cell, so that cell is handed to the adapter as selected; then the adapter
     * redraws with the drop item shown.
     */
    private void updateDragTarget(int x, int y) {
        movePosition = pointToPosition(x, y);
        L01_ChannelActivity.ChannelGridAdapter adapter = (L01_ChannelActivity.ChannelGridAdapter) getAdapter();
        // 选中的position不是-1的情况
        if (selectedPosition != -1) {
            adapter.setSelectedPosition(highlightPosition);
            highlightPosition = -1;
        }

        adapter.setShowDropItem(true);
        adapter.notifyDataSetChanged();

    }


    /**
     * dx and dy are multiples of the view's own size; fillAfter keeps the cell at its shifted
     * place after the 300 ms run.
     */
    public Animation createShiftAnimation(float dx, float dy) {
        TranslateAnimation shift = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dx, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, dy);
        shift.setFillAfter(true);
        shift.setDuration(300);
        return shift;
    }

    /**
     * 执行拖动动画
     * @param moveX 手指移动的x坐标
     * @param moveY 手指移动的y位置
     */
    public void animateShift(final int moveX, final int moveY) {

        // -1 means the point is between cells or outside the grid; 0 and 1 are the fixed cells, so
        // neither kind can be a target.
        int tempPosition = pointToPosition(moveX, moveY);
        if (tempPosition <= 1 || tempPosition == -1) {
            return;
        }
        if (tempPosition == dragPosition) {
            return;
        }

        movePosition = tempPosition;
        // After a finished swap, both indexes already equal the new slot, so this only matters
        // while a swap is still pending.
        if (dragPosition != dragStartPosition) {
            dragPosition = dragStartPosition;
        }

        // Equals the number of slots to cross: dragging from 5 to 9 gives 4, so cells 6 through 9
        // each move back one slot.
        int delta = (dragPosition != dragStartPosition && dragPosition == movePosition) ? 0 : (movePosition - dragPosition);

        selectedPosition = -1;
        if (delta == 0) {
            return;
        }


        // 操作view
        int absDelta = Math.abs(delta);
        // 移动的临时position
        if (tempPosition != dragPosition) {
            // Uses the adapter index directly as a child index.
            ViewGroup framelayout = (ViewGroup) getChildAt(dragPosition);
            framelayout.setVisibility(View.INVISIBLE);

            // One cell width plus spacing, in item widths: with spacing 30 px and width 200 px,
            // cellDx is 1.15.
            float cellDx = (float) horizontalSpacing / itemWidth + 1;
            float cellDy = (float) verticalSpacing / itemHeight + 1;

            // 水平移动，垂直移动的位移
            float dx = 0;
            float dy = 0;

            // 相邻的，移动动画
            for (int i = 0; i < absDelta; i++) {
                // Moving forward, each crossed cell moves back one slot. With 4 columns, dragging
                // from 2 to 6 moves 3 left, 4 up a row to column 3, and 5 and 6 left.
                if (delta > 0) {
                    animPosition = dragPosition + i + 1;
                    if (dragPosition / columnCount == animPosition / columnCount) {
                        dx = -cellDx;
                        dy = 0;

                    } else {
                        // Moving forward, an item in column 0 wraps to column 3 of the row above.
                        if (animPosition % columnCount == 0) {
                            dx = 3 * cellDx;
                            dy = -cellDy;
                        } else {
                            dx = -cellDx;
                            dy = 0;
                        }
                    }
                } else {
                    // Moving backward is the mirror case: cells move right, and a cell in column 3
                    // drops to column 0 of the next row.
                    animPosition = dragPosition - i - 1;
                    if (dragPosition / columnCount == animPosition / columnCount) {
                        dx = cellDx;
                        dy = 0;
                    } else {
                        if ((animPosition + 1) % columnCount == 0) {
                            dx = -3 * cellDx;
                            dy = cellDy;
                        } else {
                            dx = cellDx;
                            dy = 0;
                        }
                    }
                }
                ViewGroup viewGroup = (ViewGroup) getChildAt(animPosition);
                Animation animation = createShiftAnimation(dx, dy);
                viewGroup.startAnimation(animation);
                // Only the target cell's animation is tagged; its toString result is what
                // onAnimationEnd compares against.
                if (animPosition == movePosition) {
                    lastAnimationTag = animation.toString();
                }

                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // End callbacks of the other cells do nothing. The tagged one commits the
                        // data swap and moves both drag indexes to the new slot before clearing
                        // animating.
                        if (animation.toString().equalsIgnoreCase(lastAnimationTag)) {
                            L01_ChannelActivity.ChannelGridAdapter adapter = (L01_ChannelActivity.ChannelGridAdapter) getAdapter();
                            adapter.exchange(dragStartPosition, movePosition);
                            dragStartPosition = movePosition;
                            dragPosition = movePosition;
                            animating = false;
                        }
                    }
                });

            }
        }
    }

    /**
     * The layout editor skips this, so the spacings stay in dp and there is no vibrator there.
     */
    public void init(Context context) {
        if (!isInEditMode()) {
            // System services are unavailable in the layout editor. Both spacings start as 15
            // dp and are converted to pixels here.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            horizontalSpacing = ScreenUtils.dpToPx(context, horizontalSpacing);
            verticalSpacing = ScreenUtils.dpToPx(context, verticalSpacing);
        }
    }

    // 用于拖拽的过程中显示view的ImageView
    public void showDragView(Bitmap bitmap, int x, int y) {
        removeDragView();

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = x - touchOffsetX;
        windowParams.y = y - touchOffsetY;
        windowParams.width = (int) (scale * bitmap.getWidth());
        windowParams.height = (int) (scale * bitmap.getHeight());
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |

                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |

                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |

                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, windowParams);
        dragView = imageView;
    }

    /**
     * 首先记录了手指按下时的位置
     * 检查是否点中了某个可移动元素的位置，是则开始拖动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Drags can only begin after setEdit(true) and only on a press, never mid-gesture.
        if ((editMode) && (event.getAction() == MotionEvent.ACTION_DOWN)) {

            downX = (int) event.getX();
            downY = (int) event.getY();
            rawDownX = (int) event.getX();
            rawDownY = (int) event.getY();

            // All five indexes start at the pressed cell; a press between cells gives -1, which
            // the check below rejects.
            highlightPosition = selectedPosition = dragStartPosition = dragPosition = pointToPosition(downX, downY);

            // 选中
            if (dragStartPosition > 1) {

                // Converts the adapter position into the index of the child view on screen.
                int visiblePosition = dragPosition - getFirstVisiblePosition();
                ViewGroup dragViewGroup = (ViewGroup) getChildAt(visiblePosition);
                TextView textView = (TextView) dragViewGroup.findViewById(R.id.text_item);
                textView.setSelected(false);
                textView.setEnabled(true);

                itemHeight = dragViewGroup.getHeight();
                itemWidth = dragViewGroup.getWidth();

                // 判断的点是在其他项之中而不在空白项
                if (dragPosition != GridView.INVALID_POSITION) {

                    // The finger's position inside the cell: a press at (230, 410) on a cell at
                    // (200, 380) gives (30, 30).
                    touchOffsetX = rawDownX - dragViewGroup.getLeft();
                    touchOffsetY = rawDownY - dragViewGroup.getTop();
                    rawOffsetX = (int) (event.getRawX() - rawDownX);
                    rawOffsetY = (int) (event.getRawY() - rawDownY);

                    // Rebuilds the drawing cache so the copy shows the cell's current look;
                    // createBitmap makes a copy that outlives the cache.
                    dragViewGroup.destroyDrawingCache();
                    dragViewGroup.setDrawingCacheEnabled(true);
                    // 生成viewBitmap。
                    Bitmap bitmap = Bitmap.createBitmap(dragViewGroup.getDrawingCache());

                    // A 50 ms vibration marks the start of the drag.
                    vibrator.vibrate(50);

                    showDragView(bitmap, (int) event.getRawX(), (int) event.getRawY());
                    exitAdapterEdit();
                    dragViewGroup.setVisibility(View.INVISIBLE);
                    animating = false;
                    // Keeps parent views from taking the move events during the drag; this is
                    // released on ACTION_UP or ACTION_CANCEL.
                    requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        // Returns GridView's own answer, so this override only prepares the drag and does not
        // change interception.
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so the size is shifted right by two;
        // AT_MOST with this size lets the grid take the full height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    // 重新设置触摸事件
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        // Drag handling runs only while an overlay exists and the press hit a cell.
        if (dragView != null && dragPosition != -1) {
            int absMoveX = (int) event.getX();
            int absMoveY = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = (int) event.getX();
                    rawDownX = (int) event.getX();
                    downY = (int) event.getY();
                    rawDownY = (int) event.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    moveDragView(absMoveX, absMoveY, (int) event.getRawX(), (int) event.getRawY());
                    if (!animating) {
                        animateShift(absMoveX, absMoveY);
                    }
                    if (pointToPosition(absMoveX, absMoveY) == -1) {
                        //视图移出GridView
                        if (dragPosition != -1) {
                            return super.onTouchEvent(event);
                        }
                    }
                    break;
                }
                // A drag the system cancels ends like a lift, so the overlay goes and the item
                // shows again.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Removes the overlay first, then lets the adapter redraw, then lets parent
                    // views intercept touches again.
                    removeDragView();
                    updateDragTarget(absMoveX, absMoveY);
                    requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Affects only presses that come later; a drag already in progress goes on.
     */
    public void setEdit(boolean edit){
        editMode = edit;
    }
}
