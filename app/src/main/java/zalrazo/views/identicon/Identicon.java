/*
 * Draws a 10 by 10 grid pattern that is mirrored left to right. show() hashes the input with
 * SHA-256, and setupColors() turns the hash into one RGB color plus an on/off state for each cell;
 * onDraw() then paints each cell as a rectangle. onSizeChanged sets the cell size, and onMeasure
 * forces the view to be square. Nothing is drawn until show() runs once and sets mReady.
 */
package zalrazo.views.identicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.security.MessageDigest;

/**
 * Draws a horizontally symmetric grid pattern derived from the SHA-256 hash of a string.
 */
public class Identicon
        extends View {

    private static final String HASH_ALGORITHM = "SHA-256";

    /**
     * Both counts are set from getters that return constants, so the grid is always 10 by 10.
     */
    private final        int   mRowCount    = getRowCount();
    private final        int   mColumnCount = getColumnCount();
    private static final int   CENTER_COLUMN_INDEX = 5;
    private final        Paint mPaint = new Paint();
    /**
     * Written in show() and read by the drawing and size callbacks.
     */
    private volatile     byte[]   mHash;
    private volatile     int[][]  mColors;
    private volatile     boolean  mReady;
    private volatile     int      mCellWidth;
    private volatile     int      mCellHeight;

    public Identicon(final Context context) {
        super(context);
        init();
    }

    public Identicon(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Identicon(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        setWillNotDraw(false);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void show(final String input) {
        if (input == null) {
            mHash = null;
        }
        else {
            try {
                final MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
                // getBytes() uses the platform's default charset, so the same text gives the same
                // hash only when that charset is the same.
                md.update(input.getBytes());
                mHash = md.digest();
            }
            catch (Exception e) {
                mHash = null;
            }
        }

        setupColors();

        // Set only after setupColors has filled mColors, so onDraw never reads a grid that is
        // still empty.
        mReady = true;

        // Request UI thread to redraw
        invalidate();
    }

    private void setupColors() {
        int iconColor;
        mColors = new int[mRowCount][mColumnCount];

        iconColor = getIconColor();

        for (int row = 0; row < mRowCount; row++) {
            for (int column = 0; column < mColumnCount; column++) {
                if (isCellVisible(row, column)) {
                    mColors[row][column] = iconColor;
                }
                else {
                    mColors[row][column] = 0;
                }
            }
        }
    }

    /**
     * A null hash, from null input or a hashing failure, makes every byte -128, so no cell is
     * visible and the icon color is black. Otherwise the index wraps modulo the 32-byte SHA-256
     * length; for example, index 50 reads byte 18.
     */
    private byte getByte(final int nIndex) {
        if (null == mHash) {
            return -128;
        }
        else {
            return mHash[nIndex % mHash.length];
        }
    }

    private boolean isCellVisible(final int nRowIndex, final int nColumnIndex) {
        // A cell is filled when its byte is non-negative. For example, row 2, column 7 mirrors to
        // column 2, so it reads byte 2*5+3+2 = 15. The highest index, row 9 and column 4, is 52,
        // which wraps to byte 20.
        return getByte((nRowIndex * CENTER_COLUMN_INDEX) + 3 + getSymmetricColumnIndex(nColumnIndex)) >= 0;
    }

    private int getIconColor() {
        // Signed bytes run from -128 to 127, and adding 128 maps them to the 0 to 255 range of a
        // color channel.
        return Color.rgb(getByte(0) + 128, getByte(1) + 128, getByte(2) + 128);
    }


    // Mirrors the right half of the grid onto the left half
    private int getSymmetricColumnIndex(final int nIndex) {
        // Columns 5 to 9 map to 4 down to 0; for example, 5 maps to 4 and 9 maps to 0.
        if (nIndex < CENTER_COLUMN_INDEX) {
            return nIndex;
        }
        else {
            return getColumnCount() - nIndex - 1;
        }
    }

    private int getColumnCount() {
        return 10;
    }

    private int getRowCount() {
        return 10;
    }

    @Override
    protected void onSizeChanged(final int nWidth, final int nHeight, final int nOld_width, final int nOldHeight) {
        super.onSizeChanged(nWidth, nHeight, nOld_width, nOldHeight);
        // Integer division: a width of 105 gives 10 px cells, leaving 5 px unpainted on the right.
        mCellWidth = nWidth / mColumnCount;
        mCellHeight = nHeight / mRowCount;
    }

    @Override
    protected void onMeasure(final int nWidthMeasureSpec, final int nHeightMeasureSpec) {
        super.onMeasure(nWidthMeasureSpec, nHeightMeasureSpec);
        // Uses the smaller measured side for both dimensions so the grid is square.
        final int nResult = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(nResult, nResult);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (mReady) {
            for (int y = 0; y < mRowCount; y++) {
                for (int x = 0; x < mColumnCount; x++) {
                    final int xOffset = mCellWidth * x;
                    final int yOffset = mCellHeight * y;
                    mPaint.setColor(mColors[y][x]);
                    // Hidden cells have color 0, which is fully transparent, so the background
                    // shows through them.
                    canvas.drawRect(xOffset, yOffset + mCellHeight, xOffset + mCellWidth, yOffset, mPaint);
                }
            }
        }
    }
}
