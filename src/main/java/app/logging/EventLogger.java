package app.logging;

/**
 * Interface to log events from anywhere with just one method call
 * */
public interface EventLogger {

    /**
     * Logs the event with an available implementation of this interface
     * @param event event action to save in the record
     * @param params data parameters to save in the record
     * */
    void logEvent(String event,Object... params);
}
