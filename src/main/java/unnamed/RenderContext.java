package unnamed;

/**
 * The context a log entry was made in (Logger.logWithData).
 */
public class RenderContext
{
}
