/*
 * Custom view that fills one vector path parsed from a binary NZIcon buffer. setIcon parses the
 * buffer into iconPath and iconBounds, fitPath scales and centers that path into the view size as
 * scaledPath, and onDraw fills scaledPath with fillPaint; onSizeChanged repeats the fit when the
 * size changes. The fill is an explicit color when one is set, else a default read from
 * configuration, and the invalidated flag collapses redraw requests made before the next draw into
 * one. Parse failures tint the background instead of drawing.
 */
package app.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Size;
import android.widget.FrameLayout;

import com.lanrevan.LanrevanUtils.Configuration.model.Conf;

import config.sync.ConfigManager;
import android.util.Log;
import utils.StringUtils;

public class NZIconView extends FrameLayout {

    /**
     * Shared by all instances, 24dp square by default; the static accessors read and replace it
     * under the NZIconView class lock.
     */
    public static Size defaultDrawableSize =
            new Size(
                    StringUtils.dpToPx(24),
                    StringUtils.dpToPx(24)
            );

    public final Paint fillPaint;
    /**
     * defaultFillColor applies only while hasExplicitFill is false; explicitFillColor holds the
     * last value passed to setFillColor(Integer).
     */
    public int defaultFillColor;
    public int explicitFillColor;
    public boolean hasExplicitFill = false;

    /**
     * Unscaled path in the icon's own coordinates; iconBounds holds its width and height, and
     * iconMatrix is reset and reused on each fit.
     */
    public final Path iconPath = new Path();
    public final RectF iconBounds = new RectF();
    public final Matrix iconMatrix = new Matrix();

    /**
     * True from the moment a redraw is requested until onDraw runs; while true, later changes only
     * update state and rely on the pending draw.
     */
    public boolean invalidated;

    /**
     * Only right and bottom are ever written, so left and top stay 0 and fitPath's centering
     * offsets start at the origin.
     */
    public final RectF viewBounds;
    public final Path scaledPath;

    public NZIconView(Context ctx) {
        super(ctx);
        ConfigManager configManager = ConfigManager.getInstance();
        float density = StringUtils.density;
        // Formats the bytes 0, 0, 0 and -1 as two hex digits each, giving "#000000ff", which is
        // written to the configuration when no default is stored.
        String fallbackColor = String.format(
                "#%s",
                String.format(
                        "%02x%02x%02x%02x",
                        (byte) 0,
                        (byte) 0,
                        (byte) 0,
                        (byte) -1
                )
        );
        Conf conf = configManager.conf;
        int color;
        if (conf != null) {
            String value = conf.getValue("NZIcon.FillColor.Default");
            if (StringUtils.hasText(value)) {
                try {
                    // Length picks the parser: 9 characters go to StringUtils.parseColor, 7 to
                    // Color.parseColor; any other length or a parse error gives black.
                    if (value.length() == 9) {
                        color = StringUtils.parseColor(value);
                    } else if (value.length() == 7) {
                        color = Color.parseColor(value);
                    } else {
                        color = Color.BLACK;
                    }
                } catch (Exception e) {
                    Log.e("Configuration.color", "Cannot parse value: " + value);
                    color = Color.BLACK;
                }
            } else {
                // When the key is empty or missing, the fallback string is stored for later reads,
                // but this instance still uses black.
                configManager.putValue("NZIcon.FillColor.Default", fallbackColor);
                color = Color.BLACK;
            }
        } else {
            configManager.putValue("NZIcon.FillColor.Default", fallbackColor);
            color = Color.BLACK;
        }
        defaultFillColor = color;

        invalidated = false;
        viewBounds = new RectF();
        scaledPath = new Path();
        // A non-null background, even a transparent one, clears the ViewGroup's will-not-draw
        // flag, so onDraw gets called.
        setBackgroundColor(Color.TRANSPARENT);
        // fillPaint starts with defaultFillColor; setDefaultFillColor and setFillColor update it.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(defaultFillColor);
    }

    public byte[] defaultIconData() {
        // hex-encoded placeholder NZIcon
        String bytes = "4e5a0a020000000000000000421240ec4210f2b04d4095ced941a50e22434095ced941ec4b924095ced941ec4b924095ced941a50e224340d829c741fcbbcd40b3af3341fcc61e4095faa241f56a3643417c04ea41fcbbcd417c04ea41fcbbcd40d829c741fcbbcd43417c04ea4210f007417c04ea4210f007417c04ea41fcbbcd43408ea2344210f007408ea2344210f007417c04ea4210f007430000000041fe8aa63c39fa1e420912904000708f4210fb5d430000000041a50e220000000041a50e220000000041fe8aa6434095ced941a50e224095ced941a50e220000000041a50e224d41ff0d504179b08a43421240834179b08a421240834179b08a41ff0d504179b08a4342124083408d566d42124083408d566d421240834179b08a4342006e983a1d4952420a3af2bc1fc0ff4212352b3ffbce724341a6820c3a1d495241a6820c3a1d495242006e983a1d49524341a6820c40947fcc41a6820c40947fcc41a6820c3a1d49524341ee776640947fcc41ee776640947fcc41a6820c40947fcc4341fa2a3940a7a03741f70dca409b4bfc41f2d88240946aac4341ff0e2240d63d7141ff08fc40c4b90041fd46a740b3f4714341ff0e224179b08a41ff0e224179b08a41ff0e2240d63d714d4206671e420fcccd434206095241ee7319420cd52c41fbe5df420cfee14208e04f43405fb7e900000000405fb7e9000000004206095241ee73194340010953404a7ad64003360c3ff994e040257e1d3f4dea674340543e4240ccf838401cfd0740b1a4503ffdb932408c159e43420551ec4210f2b0420551ec4210f2b040543e4240ccf8384342066752420fcc9842066752420fcc98420551ec4210f2b0";
        // Two hex characters per byte: Character.digit yields each nibble and the first is shifted
        // left four bits, so "a5" becomes 0xA5, stored as -91.
        byte[] result = new byte[bytes.length() / 2];

        for (int i = 0; i + 1 < bytes.length(); i += 2) {
            result[i / 2] = (byte) ((byte) (Character.digit(bytes.charAt(i), 16) << 4) + Character.digit(bytes.charAt(i + 1), 16));
        }
        return result;
    }

    public static float readFloat(int offset, byte[] src) {
        // Big-endian: the byte at offset is the most significant, and the four bytes are taken as
        // IEEE 754 bits, so 3F 80 00 00 gives 1.0f; offset + 3 must lie inside src.
        int asInt = ((src[offset] & 0xFF) << 24)
                     | ((src[offset + 1] & 0xFF) << 16)
                     | ((src[offset + 2] & 0xFF) << 8)
                     | (src[offset + 3] & 0xFF);
        return Float.intBitsToFloat(asInt);
    }

    /**
     * uniformly scales the srcPath to fit into the dstBounds, centered, and writes the result into scaledPath
     */
    public static void fitPath(
            RectF srcBounds,
            RectF dstBounds,
            Matrix matrix,
            Path srcPath,
            Path scaledPath /*dst*/
    ) {

        // Leaves scaledPath untouched when the source has zero width or height, which would divide
        // by zero, or when the target has no size yet, as before the first layout.
        if ((srcBounds.right - srcBounds.left) == 0 || (srcBounds.bottom - srcBounds.top) == 0
        || dstBounds.right == 0 || dstBounds.bottom == 0) {
            return;
        }

        matrix.reset();

        float scaleX = (dstBounds.right - dstBounds.left) / (srcBounds.right - srcBounds.left);
        float scaleY = (dstBounds.bottom - dstBounds.top) / (srcBounds.bottom - srcBounds.top);
        float scale;

        // Picks the factor that lets the whole path fit: a 24x24 source in a 48x96 view gives
        // scaleX 2 and scaleY 4; 24 * 2 = 48 fits the height of 96, so scale is 2.
        if (scaleX * (srcBounds.bottom - srcBounds.top) <= (dstBounds.bottom - dstBounds.top)) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }

        matrix.postScale(scale, scale);
        // Centers the scaled path: in that example the x offset is (48 - 48) / 2 = 0 and the y
        // offset (96 - 48) / 2 = 24; both rectangles are treated as starting at 0,0.
        matrix.postTranslate(
                (float) (
                        dstBounds.right - dstBounds.left - (
                                (srcBounds.right - srcBounds.left) * scale)) / 2,
                (float) (
                        dstBounds.bottom - dstBounds.top - (
                                (srcBounds.bottom - srcBounds.top) * scale)) / 2
        );
        srcPath.transform(
                matrix, scaledPath
        );
    }

    @Override
    public final void onDraw(Canvas ctx) {
        // Clearing the flag lets the next color or icon change request a fresh redraw.
        ctx.drawPath(scaledPath, fillPaint);
        invalidated = false;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewBounds.right = w;
        viewBounds.bottom = h;
        // Refits with the new size; a setIcon call made before layout sees width 0 and relies on
        // this call to build scaledPath.
        fitPath(iconBounds, viewBounds, iconMatrix, iconPath, scaledPath);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public static synchronized Size getDefaultDrawableSize() {
        return defaultDrawableSize;
    }

    public static synchronized void setDefaultDrawableSize(Size defaultSize) {
        NZIconView.defaultDrawableSize = defaultSize;
    }

    public Integer getFillColor() {
        // Null means the default fill is in effect, even though the paint always holds some color.
        return hasExplicitFill ? fillPaint.getColor() : null;
    }

    public void setDefaultFillColor(int color) {
        defaultFillColor = color;
        // A new default does not override an explicit fill; the paint is reset from whichever
        // color is in effect.
        if (hasExplicitFill) {
            fillPaint.setColor(explicitFillColor);
        } else {
            fillPaint.setColor(defaultFillColor);
        }

        if (!invalidated) {
            // invalidate() must run on the UI thread, so other threads use postInvalidate().
            if (Looper.myLooper() == Looper.getMainLooper()) {
                invalidate();
            } else {
                postInvalidate();
            }
            invalidated = true;
        }
    }

    public void setFillColor(Integer color) {
        if (color != null) {
            fillPaint.setColor(color);
            hasExplicitFill = true;
            explicitFillColor = color;
        } else {
            hasExplicitFill = false;
        }
        // Null only clears the flag, so the paint falls back to defaultFillColor;
        // explicitFillColor keeps its old value but is ignored.
        if (hasExplicitFill) {
            fillPaint.setColor(explicitFillColor);
        } else {
            fillPaint.setColor(defaultFillColor);
        }

        if (!invalidated) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                invalidate();
            } else {
                postInvalidate();
            }
            invalidated = true;
        }
    }

    /**
     * iconData contains the data required to draw a path on the local canvas.
     *
     * iconData is expected to be:
     *     an unsigned byte array of 8 bit len every element
     *     starting with header: [N, Z]
     *     followed by a type: [10: Icon]
     *     followed by a version: 2
     *     with the float width at offset 12 and the float height at offset 16
     *     followed, from offset 20, by commands: a command byte {M | L | C} and its float coordinates
     *     null or arrays shorter than 20 bytes fall back to defaultIconData().
     */
    public void setIcon(byte[] iconData) {
        int error_code = 0;

        Path local_iconPath = this.iconPath;
        // A null or, for example, 12-byte buffer is replaced by defaultIconData(), which
        // subclasses may override, before the header is checked.
        if (iconData == null || iconData.length < 20) {
            iconData = defaultIconData();
        }
        int compiledIn_type = 0, compiledIn_version = 0;

        RectF local_iconBounds = this.iconBounds;

        // Bytes 0 and 1 must be 'N' and 'Z', byte 2 the type and byte 3 the version; bytes 4 to 11
        // are not read.
        if ((iconData[0] & 0xFF) == (byte) 0x4E /*'N'*/
                && (iconData[1] & 0xFF) == (byte) 0x5A /*'Z'*/
        ) {
            compiledIn_type = iconData[2] & 0xFF;
            compiledIn_version = iconData[3] & 0xFF;
            if (compiledIn_type != (byte) 10/*ICON*/) {
                Log.e("NZ.NZIcon", "Invalid resource type passed to NZIcon. expected 10 received: " + compiledIn_type);

                error_code = -1;

            } else if (compiledIn_version != (byte) 2) {
                Log.e("NZ.NZIcon", "this release can only render v.=2 NZIcons. received: " + compiledIn_version);

                error_code = -2;
            } else /*compiledIn_version == (byte) 2*/{
                // parse bounds
                local_iconBounds.right = readFloat(12, iconData);
                // Only width and height are read, as right and bottom, so the icon's coordinate
                // space starts at 0,0.
                local_iconBounds.bottom = readFloat(16, iconData);

                // parse path

                local_iconPath.reset();

                // 20 is the offset where the 1st command should start
                for (int offset = 20; offset < iconData.length; ) {
                    byte cmd = (byte) (iconData[offset] & 0xFF);

                    // Sizes are one command byte plus two floats (9 bytes) for M and L, plus six
                    // floats (25 bytes) for C; unknown bytes get 0, so the truncation test never
                    // stops them.
                    int commandLength;
                    if (cmd == (byte) 0x43 /*C*/) {
                        commandLength = 25;
                    } else if (cmd == (byte) 0x4D /*M*/ || cmd == (byte) 0x4C /*L*/) {
                        commandLength = 9;
                    } else {
                        commandLength = 0;
                    }
                    // Stops at a partial command and keeps the path built so far; a C at offset 40
                    // in a 60-byte buffer needs 65 bytes and ends the loop.
                    if (offset + commandLength > iconData.length) {
                        Log.e("NZ.NZIcon", "truncated command at offset: " + offset);
                        break;
                    }

                    switch (cmd) {
                        case (byte) 0x4D: /*M*/ {
                            float x = readFloat(offset+1, iconData);
                            float y = readFloat(offset+5, iconData);
                            // Closing before each move makes every M start a separate closed
                            // subpath.
                            local_iconPath.close();
                            local_iconPath.moveTo(x, y);

                            offset = offset + 9;
                            break;
                        }
                        case (byte) 0x4C: /*L*/ {
                            float x = readFloat(offset+1, iconData);
                            float y = readFloat(offset+5, iconData);
                            local_iconPath.lineTo(x, y);

                            offset = offset + 9;
                            break;
                        }
                        case (byte) 0x43: /*C*/ {
                            // C carries three points, read at offsets +1, +9 and +17 of the
                            // command.
                            float x1 = readFloat(offset+1, iconData);
                            float y1 = readFloat(offset+5, iconData);

                            float x2 = readFloat(offset+9, iconData);
                            float y2 = readFloat(offset+13, iconData);

                            float x3 = readFloat(offset+17, iconData);
                            float y3 = readFloat(offset+21, iconData);

                            local_iconPath.cubicTo(
                                    x3,
                                    y3,
                                    x2,
                                    y2,
                                    x1,
                                    y1
                            );

                            offset = offset + 25;
                            break;
                        }
                        default:/*ERROR*/ {
                            Log.e("NZ.NZIcon", "unknown command: " + cmd);

                            // An unknown byte is logged and skipped as if it were a 9-byte
                            // command; if that passes the end, the loop condition ends parsing.
                            offset = offset + 9;
                            break;
                        }
                    }
                    error_code = 0;
                }
                local_iconPath.close();
            }
        } else {
            Log.e("NZ.NZIcon", "invalid buffer passed to setIcon. it doesn't look like a valid NZIcon!");
            error_code = -3;
        }

        // Only a successful parse refits and redraws; before layout the size is 0, so the fit is
        // left to onSizeChanged.
        if (error_code == 0) {
            viewBounds.right = getWidth();
            viewBounds.bottom = getHeight();
            fitPath(local_iconBounds, viewBounds, iconMatrix, iconPath, scaledPath);
            if (!invalidated) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invalidate();
                } else {
                    postInvalidate();
                }
                invalidated = true;
            }
        } else if (error_code == -1) {
            this.setBackgroundColor(Color.RED);
        } else if (error_code == -2) {
            this.setBackgroundColor(Color.GREEN);
        } else if (error_code == -3) {
            this.setBackgroundColor(Color.CYAN);
        }
    }
}
