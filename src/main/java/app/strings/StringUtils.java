package app.strings;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.network.call.CallState;
import app.network.call.ResponseCallback;

import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;

/**
 Utility class providing static methods for string operations and a linear scaling helper.
 */
public class StringUtils {

    /**
     Calculates the scaled and offset value of a float number.
     @param fractionToScale The float number to be scaled
     @param previousMinLinearScale The previous minimum linear scale
     @param previousScaleRatio The previous scale ratio
     @param newMinLinearScale The new minimum linear scale
     @return The scaled and offset value of the float number
     */
    public static float scaleAndOffset(float fractionToScale, float previousMinLinearScale, float previousScaleRatio, float newMinLinearScale) {
        // Example: scaleAndOffset(0.5f, 0.25f, 2f, 10f) = 10 + (0.5 - 0.25) * 2 = 10.5.
        return newMinLinearScale + (fractionToScale - previousMinLinearScale) * previousScaleRatio;
    }

    /**
     Appends a string describing the current position of an XmlPullParser to the provided StringBuilder
     @param parser An XmlPullParser object to retrieve the position description from
     @param debugInfo The StringBuilder object to append the description to
     @param additionalInfo Additional information to append to the debugInfo
     @return A String representation of the debugInfo StringBuilder object with the current position description appended to it
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder debugInfo, String additionalInfo) {
        debugInfo.append(parser.getPositionDescription());
        debugInfo.append(additionalInfo);
        return debugInfo.toString();
    }

    /** Creates a new StringBuilder with initial value. */
    public static StringBuilder newBuilder(String initial) {
        return new StringBuilder().append(initial);
    }

    /** Creates a new StringBuilder holding the two strings. */
    public static StringBuilder concatPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /** Logs a warning built in a buffer of the given capacity. */
    public static void logWarnParts(int cap, String p1, String p2, String p3, String tag) {
        // cap only sets the starting buffer size; longer text still fits because the buffer grows.
        Log.w(tag, new StringBuilder(cap).append(p1).append(p2).append(p3).toString());
    }

    /** Attaches a ResponseCallback wrapping the holder to the call. */
    public static void enqueue(CallState.LoggingHolder<JsonObject> holder, Call<JsonObject> call) {
        // a new call is traced again, even after the previous one on this state was cancelled
        holder.callState.cancelled = false;
        call.enqueue(new ResponseCallback<>(holder));
    }

    /** Appends the class's simple name, s1, the simple name again and s2, and returns the result. */
    public static String appendClassNames(Class clazz, StringBuilder sb, String s1, String s2) {
        sb.append(clazz.getSimpleName());
        sb.append(s1);
        sb.append(clazz.getSimpleName());
        sb.append(s2);
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) { return prefix + value; }
    public static String concatLong(String prefix, long value) { return prefix + value; }
    /**
     * A null value, or a null a or b, appears as the text "null" rather than throwing.
     */
    public static String concatObject(String a, Fragment value, String b) { return a + value + b; }
    public static String concat2(String a, String b) { return a + b; }
    public static String concat3(String a, String b, String c) { return a + b + c; }
    public static String concatType(String a, Type type) { return a + type; }
    /** Appends two strings on a StringBuilder and returns the result. */
    public static String appendPair(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
