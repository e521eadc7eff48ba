package unnamed;

import java.util.Hashtable;

public interface Logger {

    /**
     * Logs data specified by parameters.
     */
    public void logWithData(String logString, String domain, Hashtable parameters, RenderContext rc);

    /**
     * Logs throwable error
     */
    public void logError(String error , String type , Hashtable data , Throwable excp);

    public void logLevel(String msg, byte level, int color);
}
