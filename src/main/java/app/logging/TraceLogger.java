package app.logging;

/**
 * Interface to log trace logs from anywhere with just one method call.
 * */
public interface TraceLogger {

    /**
     * Logs the trace with an available implementation of this interface
     * @param tag reference tag to the trace
     * @param message message parts of the trace
     * */
    void trace(String tag,Object... message);
}
