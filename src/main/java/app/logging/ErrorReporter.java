package app.logging;

/**
 * Interface to report error messages from anywhere with just one method call
 * */
public interface ErrorReporter {

    /**
     * Reports the message and the data with an available implementation of this interface
     * @param errorTitle message of the reporting error
     * @param data data parameters to save in the record
     * */
    void report(String errorTitle, Object... data);
}
