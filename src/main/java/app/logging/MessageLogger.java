package app.logging;

/**
 * Interface to log message from anywhere with just one method call
 * */
public interface MessageLogger {

    /**
     * Logs the message and the data with an available implementation of this interface
     * @param logTitle message of the record
     * @param data data parameters to save in the record
     * */
    void log(String logTitle, Object... data);

}
