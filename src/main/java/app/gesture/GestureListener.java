package app.gesture;

/** Receiver of the pan, fling and scale gestures that TouchGestureHandler detects. */
public interface GestureListener {
}
