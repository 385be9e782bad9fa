package app.socket;

import com.mixpanel.android.java_websocket.framing.Framedata;

/**
 * Interface for a frame that contains a message.
 */
public interface FrameWithMessage extends Framedata {

    /**
     * Returns the frame's message.
     * @return the frame's message.
     */
    String getMessage();

    /**
     * Returns the frame's code.
     * @return the frame's code.
     */
    int getCode();
}
