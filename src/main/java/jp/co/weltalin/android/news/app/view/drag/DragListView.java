package jp.co.weltalin.android.news.app.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to reorder them. With long press usable, a long press on a row
 * starts the drag; without it, a row is dragged by its handle area at the row's end (as wide as
 * the row is high) once the finger moves: a tap there stays a click, and touches elsewhere scroll
 * the list. The dragged row follows the finger and is moved in the {@link DraggableListAdapter}
 * to the row under the finger when it is dropped.
 * Header and footer rows are never dragged and never a drop target.
 */
public class DragListView extends ListView {

    private final int touchSlop;
    private boolean usableLongPress = true;
    private int gridColumnWidth;
    private int gridColumns;

    private int dragFrom = INVALID_POSITION;
    private int handleCandidate = INVALID_POSITION;
    private int downX;
    private int downY;
    private int dragOffsetY;
    private int dragY;
    private Bitmap dragImage;
    private final Runnable longPressStarter = new Runnable() {
        @Override
        public void run() {
            startDrag(pointToPosition(downX, downY));
            if (dragFrom != INVALID_POSITION) {
                // The list stops its own click or long click of this touch.
                long now = SystemClock.uptimeMillis();
                MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
                DragListView.super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
    };

    public DragListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Whether a long press on a row starts the drag (true, the default) or only the row's handle
     * area does (false).
     */
    public void setUsableLongPress(boolean usableLongPress) {
        this.usableLongPress = usableLongPress;
    }

    /**
     * The rows lie in columns of columnWidth px, at most columns of them side by side; the drop
     * target is looked up within that area.
     */
    public void setGridLayout(int columnWidth, int columns) {
        this.gridColumnWidth = columnWidth;
        this.gridColumns = columns;
    }

    private DraggableListAdapter<?> getDraggableAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof DraggableListAdapter ? (DraggableListAdapter<?>) adapter : null;
    }

    /** The adapter index of a list position, or -1 for a header, footer or no row. */
    private int toAdapterIndex(int position) {
        DraggableListAdapter<?> adapter = getDraggableAdapter();
        if (adapter == null || position == INVALID_POSITION) {
            return -1;
        }
        int index = position - getHeaderViewsCount();
        return index >= 0 && index < adapter.getCount() ? index : -1;
    }

    private int dropPosition(int x, int y) {
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight() - 1;
        if (gridColumnWidth > 0 && gridColumns > 0) {
            right = Math.min(right, left + gridColumnWidth * gridColumns - 1);
        }
        return pointToPosition(Math.max(left, Math.min(x, right)), y);
    }

    private boolean isOnHandle(int position, int x) {
        View row = getChildAt(position - getFirstVisiblePosition());
        return row != null && x >= row.getRight() - row.getHeight();
    }

    private void startDrag(int position) {
        if (toAdapterIndex(position) < 0) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        dragImage = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragImage));
        dragFrom = position;
        dragOffsetY = downY - row.getTop();
        dragY = downY;
        row.setVisibility(View.INVISIBLE);
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    private void stopDrag(boolean drop, int x, int y) {
        int from = toAdapterIndex(dragFrom);
        dragFrom = INVALID_POSITION;
        dragImage = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        if (drop) {
            int to = toAdapterIndex(dropPosition(x, y));
            DraggableListAdapter<?> adapter = getDraggableAdapter();
            if (adapter != null && from >= 0 && to >= 0) {
                adapter.move(from, to);
            }
        }
        invalidate();
    }

    /**
     * Without long press, a touch that went down on a row's handle area starts the drag once it
     * has moved by the touch slop; a tap there stays a click of the row.
     */
    private boolean startHandleDragIfMoved(MotionEvent ev) {
        if (usableLongPress || handleCandidate == INVALID_POSITION || dragFrom != INVALID_POSITION) {
            return false;
        }
        if (Math.abs((int) ev.getY() - downY) <= touchSlop) {
            return false;
        }
        int position = handleCandidate;
        handleCandidate = INVALID_POSITION;
        startDrag(position);
        return dragFrom != INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            int position = pointToPosition(downX, downY);
            handleCandidate = toAdapterIndex(position) >= 0 && isOnHandle(position, downX) ? position : INVALID_POSITION;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startHandleDragIfMoved(ev)) {
            return true;
        }
        return dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (usableLongPress && dragFrom == INVALID_POSITION) {
                    postDelayed(longPressStarter, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startHandleDragIfMoved(ev)) {
                    // The list stops its own scroll or click of this touch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragFrom != INVALID_POSITION) {
                    dragY = y;
                    invalidate();
                    return true;
                }
                if (Math.abs(y - downY) > touchSlop || Math.abs(x - downX) > touchSlop) {
                    removeCallbacks(longPressStarter);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressStarter);
                handleCandidate = INVALID_POSITION;
                if (dragFrom != INVALID_POSITION) {
                    stopDrag(ev.getActionMasked() == MotionEvent.ACTION_UP, x, y);
                    return true;
                }
                break;
            default:
                break;
        }
        return dragFrom != INVALID_POSITION || super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            canvas.drawBitmap(dragImage, getPaddingLeft(), dragY - dragOffsetY, null);
        }
    }
}
